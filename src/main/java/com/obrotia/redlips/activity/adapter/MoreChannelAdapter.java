/*
 * Supplies rows for a list of MoreChannelList entries, each showing an image and two counts.
 * getView inflates item_morechannel only when no recycled view is given, caching the three child
 * views in a Vholer tag. On each bind it writes the dt_count and dt_attach values into the two
 * text views with their labels and starts an image load through the shared ImageLoader. When an
 * entry has no image, any pending load is cancelled and the picture is cleared.
 */
package com.obrotia.redlips.activity.adapter;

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
import com.obrotia.redlips.data.bean.sharebuy.MoreChannelList;

import java.util.List;

public class MoreChannelAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the caller and never copied; getCount and getItem read it live.
     */
    private List<MoreChannelList> list;

    public MoreChannelAdapter(Context context, List<MoreChannelList> list) {
        this.context = context;
        this.list = list;
    }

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Vholer vholer;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_morechannel, parent, false);
            vholer = new Vholer();
            vholer.img = (ImageView) convertView.findViewById(R.id.morechannel_img);
            vholer.shareTxt = (TextView) convertView.findViewById(R.id.morechannel_share);
            vholer.useTxt = (TextView) convertView.findViewById(R.id.morechannel_use);
            convertView.setTag(vholer);
        } else {
            vholer = (Vholer) convertView.getTag();
        }
        // The value is joined directly with its label, so a count of 12 reads "12晒单".
        vholer.shareTxt.setText(list.get(position).getDt_count() + "晒单");
        vholer.useTxt.setText(list.get(position).getDt_attach() + "订阅");
        // With a null image the load is skipped and the recycled row's picture is cleared.
        if (list.get(position).getDt_image() != null) {
            ImageLoader.getInstance().displayImage(list.get(position).getDt_image(), vholer.img, BaseApplication.getInstance().getDisplayDefaultImageView());
        } else {
            // Cancelling first stops a load still running for the row's previous entry from
            // arriving after the clear.
            ImageLoader.getInstance().cancelDisplayTask(vholer.img);
            vholer.img.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Cached in the row tag so that later binds skip the findViewById lookups.
     */
    public static class Vholer {
        private ImageView img;
        private TextView shareTxt;
        private TextView useTxt;
    }
}
