/*
 * Lists past coupons with two kinds of cell: rows with c_status 2 use UsedTicketCell, and all
 * others use HistoryTicketCell. getViewTypeCount reports two kinds, so a recycled view only
 * returns to a row of its own kind, which the casts in CreatView rely on.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.view.HistoryTicketCell;
import com.obrotia.redlips.view.UsedTicketCell;

import java.util.List;

/**
 * 优惠券历史列表的adapter
 */
public class HistoryTicketsAdapter extends MeAdapter<CouponsBean> {

    /**
     * Must match the number of values getItemViewType can return.
     */
    private static final int TYPE_COUNT = 2;
    private static final int TYPE_USED = 0;
    private static final int TYPE_OUT_OF_DATE = 1;

    public HistoryTicketsAdapter(List<CouponsBean> list, Context context) {
        super(list, context);
    }

    @Override
    public int getItemViewType(int position) {
        // Any status other than 2, including unexpected values, falls into the out-of-date kind.
        int status = list.get(position).c_status;
        if (status == 2)
            return TYPE_USED;
        else
            return TYPE_OUT_OF_DATE;

    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        CouponsBean bean = list.get(position);
        //失效
        if (getItemViewType(position) == TYPE_OUT_OF_DATE) {
            HistoryTicketCell localHolder;
            if (convertView == null) {
                localHolder = new HistoryTicketCell(context);
            } else {
                localHolder = (HistoryTicketCell) convertView;
            }
            localHolder.passValue(bean);
            return localHolder;
        } else {
            UsedTicketCell localHolder;
            if (convertView == null) {
                localHolder = new UsedTicketCell(context);
            } else {
                localHolder = (UsedTicketCell) convertView;
            }
            localHolder.passValue(bean);
            return localHolder;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

}
