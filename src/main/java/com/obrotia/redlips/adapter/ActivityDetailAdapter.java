/*
 * Fills a three-column grid of GIF cells from a list of GifBean. Each cell is a square, and the
 * cell at cur_selected shows its frame.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.GifBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.ActivityDetailCell;

import java.util.List;

public class ActivityDetailAdapter extends MeAdapter<GifBean> {
    public boolean  canPlay = true;
    /**
     * The position whose cell shows a frame. -1 matches no position, so no frame is shown.
     */
    public int cur_selected = -1;

    public ActivityDetailAdapter(List<GifBean> list, Context context) {
        super(list, context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ActivityDetailCell cell = null;
        if (convertView == null) {
            cell = new ActivityDetailCell(context);
            // Screen width less 20 dp less 2 px, split three ways. Example: 1080 px wide at
            // density 3 gives (1080 − 60 − 2) / 3 = 339 px.
            int size = (Util.getScreenWidth(context) - Util.dipToPX(context, 20) - 2) / 3;
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(size, size);
            cell.setLayoutParams(lp);
            cell.requestLayout();
        }else{
            cell = (ActivityDetailCell)convertView;
        }
        cell.setGifBean(list.get(position));
        if (position == cur_selected) {
            // Both branches set the frame, because a recycled cell may still show it from its
            // earlier position.
            cell.setFrameVisiblity(true);
        } else {
            cell.setFrameVisiblity(false);
        }
        return cell;
    }



}
