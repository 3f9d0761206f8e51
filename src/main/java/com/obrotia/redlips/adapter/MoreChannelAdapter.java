/*
 * Lists MoreChannelList entries as rows with an image and two count labels; each count is followed
 * by a fixed Chinese suffix. getView inflates item_morechannel only for new rows and otherwise
 * reuses the Vholer cached in the row's tag. The list is held by reference, so its size at the
 * moment getCount runs decides how many rows appear.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.bean.sharebuy.MoreChannelList;

import java.util.List;

public class MoreChannelAdapter extends BaseAdapter{
    private Context context;
    private List<MoreChannelList> list;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }
    public MoreChannelAdapter(Context context, List<MoreChannelList> list){
        this.context = context;
        this.list = list;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Vholer holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_morechannel, parent, false);
            holder = new Vholer();
            holder.img = (ImageView) convertView.findViewById(R.id.morechannel_img);
            holder.shareTxt = (TextView) convertView.findViewById(R.id.morechannel_share);
            holder.useTxt = (TextView) convertView.findViewById(R.id.morechannel_use);
            convertView.setTag(holder);
        } else {
            holder = (Vholer) convertView.getTag();
        }

        holder.shareTxt.setText(list.get(position).getDt_count()+"晒单");

        holder.useTxt.setText(list.get(position).getDt_attach()+"订阅");
        // When there is no image, any pending load started for an earlier item on this reused view
        // is cancelled and the drawable is cleared, so no stale image appears.
        if(list.get(position).getDt_image()!=null){
            ImageLoader.getInstance().displayImage(list.get(position).getDt_image().toString(),holder.img, BaseApplication.getInstance().getDisplayDefaultImageView());
        }else{
            ImageLoader.getInstance().cancelDisplayTask(holder.img);
            holder.img.setImageDrawable(null);
        }

        return convertView;
    }
    /**
     * The private fields are still reachable from getView because Vholer is nested inside the
     * adapter.
     */
    public static class Vholer {
        private ImageView img;
        private TextView shareTxt;
        private TextView useTxt;
    }
}
