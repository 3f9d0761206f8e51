/*
 * Feeds a list of discover channels, showing ten invisible placeholder cells until setLoad(true)
 * switches it to the real list. getView reuses rows through a ViewHolder kept in the view tag.
 * Once loading is flagged, it fills the icon, title and two counters from the FunnyChannelData at
 * that position.
 */
package com.obrotia.redlips.activity.discovernew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obrotia.redlips.R;

import java.util.List;

public class DiscoverAdapter extends BaseAdapter {

    private Context context;
    private List<FunnyChannelData> dataList;
    private boolean isLoad = false;

    public DiscoverAdapter(Context context, List<FunnyChannelData> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // Ten placeholders hold the layout's space while data is absent, and dataList is not read
        // in that state.
        return isLoad ? dataList.size() : 10;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the FunnyChannelData at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating without a parent means the item layout's root layout params are not
            // applied.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_discover_channel, null, false);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.contentNum = (TextView) convertView.findViewById(R.id.contentNum);
            holder.focusNum = (TextView) convertView.findViewById(R.id.focusNum);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Placeholder rows are INVISIBLE rather than GONE, so they still take up their cell.
        if (isLoad) {
            convertView.setVisibility(View.VISIBLE);
            Glide.with(context).load(dataList.get(position).icon).into(holder.icon);
            holder.title.setText(dataList.get(position).title);
            holder.contentNum.setText(dataList.get(position).contentNumber + "个内容");
            holder.focusNum.setText(dataList.get(position).followNumber + "人关注");
        } else {
            convertView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Only flips the flag; nothing is redrawn until the adapter is notified of a data change.
     */
    public void setLoad(boolean load) {
        isLoad = load;
    }

    class ViewHolder {
        ImageView icon;
        TextView title, contentNum, focusNum;
    }
}
