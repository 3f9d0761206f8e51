/*
 * Drives a mixed home feed whose list holds plain objects, showing user groups, advertisements and
 * videos in three different cells. getItemViewType classifies each object by its runtime class.
 * getView reuses that result to choose the cell class, cast any recycled view and bind the data.
 * Because the list view recycles views per type, getViewTypeCount must match the three codes.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obrotia.redlips.data.Advertisment;
import com.obrotia.redlips.data.UserGroupBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.view.HomeFragmentAdCell;
import com.obrotia.redlips.view.HomeFragmentUserCell;
import com.obrotia.redlips.view.HomeFragmentVideoCell3;

import java.util.List;

public class HomeFragmentAdapter extends BaseAdapter {
    private Context context;
    private List<Object> datas;

    public HomeFragmentAdapter(Context context, List<Object> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final static int VIEW_TYPE_VIDEO = 0;
    public final static int VIEW_TYPE_USER = 1;
    public final static int VIEW_TYPE_ADVER = 2;
    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a UserGroupBean nor an Advertisment counts as a video, and
        // getView then casts it to VideoBean, which throws ClassCastException for any other class.
        int tp = VIEW_TYPE_VIDEO;
        Object obj = datas.get(position);
        if (obj instanceof UserGroupBean) {
            tp = VIEW_TYPE_USER;
        } else if (obj instanceof Advertisment) {
            tp = VIEW_TYPE_ADVER;
        }
        return tp;
    }

    @Override
    public int getViewTypeCount() {
        // Covers VIEW_TYPE_VIDEO, VIEW_TYPE_USER and VIEW_TYPE_ADVER, so every code must stay
        // below this count.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int tp = getItemViewType(position);
        ViewGroup view ;
        if(tp == VIEW_TYPE_USER){
            HomeFragmentUserCell userCell;
            if(convertView == null){
                userCell =new HomeFragmentUserCell(context);
                view = userCell;
            }else{
                userCell = (HomeFragmentUserCell)convertView;
                view = userCell;
            }
            userCell.setUsers((UserGroupBean)datas.get(position));
        }else if(tp == VIEW_TYPE_VIDEO){
            HomeFragmentVideoCell3 cell;
            if(convertView == null){
                cell = new HomeFragmentVideoCell3(context);
                view = cell;
            }else{
                cell=(HomeFragmentVideoCell3)convertView;
                view = cell;
            }
            cell.setVideo((VideoBean) datas.get(position));
        }else {
            HomeFragmentAdCell adCell;
            if(convertView == null){
                adCell =new HomeFragmentAdCell(context);
                view = adCell;
            }else{
                adCell = (HomeFragmentAdCell)convertView;
                view = adCell;
            }
        }

        return view;
    }
}
