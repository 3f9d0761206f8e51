/*
 * Adapts the goods list to MallAggrCell views for the collection grid, reusing a recycled cell
 * when one is passed in.
 */
package com.obrotia.redlips.activity.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.MallAggrBean;
import com.obrotia.redlips.view.MallAggrCell;

import java.util.List;

public class MallAggrAdapter extends MeAdapter<MallAggrBean.ListBean.DataBean> {

    public MallAggrAdapter(List<MallAggrBean.ListBean.DataBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View view, ViewGroup parent) {
        MallAggrCell cell;

        if (view == null) {
            cell = new MallAggrCell(context);
        } else {
            // The cast relies on recycled views being cells that this method created.
            cell = (MallAggrCell) view;
        }

        // Each call rebinds the cell to the item at position, so a reused cell shows current data.
        cell.setGoods(list.get(position));
        return cell;
    }
}
