/*
 * Lists search results as single lines of text. The type chosen at construction decides which
 * ComBean name field each row shows. Rows reuse the convert view through a ViewHolder.
 */
package com.obrotia.redlips.photopicker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.photopicker.beans.ComBean;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Rows are read straight from this public list, and getItemId returns the row position rather
     * than an id from the bean.
     */
    public List<ComBean> list = new ArrayList<ComBean>();
    public static final int type_search_brand = 0;
    public static final int type_search_name = 1;
    public static final int type_search_tag = 2;
    private int mType = type_search_brand;

    public SearchAdapter(Context mContext,int type) {
        this.mContext = mContext;
        mType = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ComBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        if(view == null){
            vh = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search,viewGroup,false);
            vh.tv = (TextView) view.findViewById(R.id.item_tv_search);
            view.setTag(vh);
        }else{
            vh = (ViewHolder) view.getTag();
        }
        // Brand shows W_name, name shows T_name and tag shows St_name. Any other type leaves the
        // text unchanged, so a recycled row keeps the text of its previous row.
        if(mType == type_search_brand){
            vh.tv.setText(getItem(i).getW_name());
        }
        if(mType == type_search_name){
            vh.tv.setText(getItem(i).getT_name());
        }
        if(mType == type_search_tag){
            vh.tv.setText(getItem(i).getSt_name());
        }

        return view;
    }

    class ViewHolder{
        TextView tv;
    }

}
