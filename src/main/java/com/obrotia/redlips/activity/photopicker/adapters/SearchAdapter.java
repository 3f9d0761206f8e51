/*
 * Fills a list of text rows from ComBean entries, and each row shows the one field picked by the
 * type given to the constructor. Callers fill the public list directly, and the adapter reads
 * straight from it.
 */
package com.obrotia.redlips.activity.photopicker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.beans.ComBean;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    /**
     * Type codes for the constructor: 0 shows getW_name, 1 shows getT_name and 2 shows getSt_name.
     */
    public static final int type_search_brand = 0;
    public static final int type_search_name = 1;
    public static final int type_search_tag = 2;
    private int mType;
    private Context mContext;
    public List<ComBean> list = new ArrayList<>();

    public SearchAdapter(Context context, int type) {
        this.mContext = context;
        mType = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ComBean getItem(int position) {
        return list.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against the parent without attaching gives the row the parent's layout
            // params.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search, parent, false);
            viewHolder.tv = (TextView) view.findViewById(R.id.item_tv_search);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

            // A type outside 0 to 2 sets no text, so a recycled row keeps its old text.
            if (mType == type_search_brand) {
                viewHolder.tv.setText(getItem(position).getW_name());
            }

            if (mType == type_search_name) {
                viewHolder.tv.setText(getItem(position).getT_name());
            }

            if (mType == type_search_tag) {
                viewHolder.tv.setText(getItem(position).getSt_name());
            }



        return view;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    class ViewHolder {
        TextView tv;

    }
}
