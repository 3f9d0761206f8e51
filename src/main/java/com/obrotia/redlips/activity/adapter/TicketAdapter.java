/*
 * Shows coupons in two cell kinds through MeAdapter's CreatView hook: a coupon whose c_status is 3
 * is drawn as a HistoryTicketCell set to TICKET_TYPE, and any other as a VaildTicketCell.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.view.HistoryTicketCell;
import com.obrotia.redlips.view.VaildTicketCell;

import java.util.List;

public class TicketAdapter extends MeAdapter<CouponsBean> {
    private static final int TYPE_VAILD = 0;
    private static final int TYPE_NO_EFFECT = 1;
    public static final int TICKET_TYPE = 1;
    /**
     * Two view types make Android recycle only cells of the same kind into a position, which keeps
     * the casts in CreatView valid.
     */
    private int TOTAL_COUNT = 2;


    public TicketAdapter(List<CouponsBean> list, Context context) {
        super(list, context);
    }

    @Override
    public int getViewTypeCount() {
        return TOTAL_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // c_status 3 gives TYPE_NO_EFFECT (1); any other value, e.g. 1, gives TYPE_VAILD (0).
        return list.get(position).c_status==3 ? TYPE_NO_EFFECT : TYPE_VAILD;
    }


    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        CouponsBean bean = list.get(position);
        if (type == TYPE_VAILD) {
            VaildTicketCell ticket;
            if (convertView == null) {
                ticket = new VaildTicketCell(context);
            } else {
                ticket = (VaildTicketCell) convertView;
            }
            // A recycled cell is refilled with this position's coupon, so no stale values remain.
            ticket.passValue(list.get(position));
            return ticket;
        } else {
            HistoryTicketCell cell;
            if (convertView == null) {
                cell = new HistoryTicketCell(context);
            } else {
                cell = (HistoryTicketCell) convertView;
            }
            cell.setTicketType(TICKET_TYPE);
            cell.passValue(bean);
            return cell;
        }

    }
}
