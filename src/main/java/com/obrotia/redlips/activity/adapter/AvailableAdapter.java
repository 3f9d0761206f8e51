/*
 * MeAdapter for coupons that renders each CouponsBean in a TicketCell. It builds a new cell when
 * there is no view to recycle and otherwise reuses the convertView, then passes the bean and its
 * position to passValue.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.view.TicketCell;

import java.util.List;

public class AvailableAdapter extends MeAdapter<CouponsBean> {

    public AvailableAdapter(List<CouponsBean> list, Context context) {
        super(list, context);

    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        TicketCell cell = null;
        if (convertView == null) {
            cell = new TicketCell(context);
        } else {
            cell = (TicketCell) convertView;
        }
        cell.passValue(list.get(position), position);
        return cell;
    }

}
