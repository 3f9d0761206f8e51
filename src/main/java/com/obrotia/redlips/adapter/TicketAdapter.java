/*
 * Adapter for coupons in which each row is a VaildTicketCell. The cell is created once and then
 * reused, and is refilled with its coupon through passValue.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.view.VaildTicketCell;

import java.util.List;

public class TicketAdapter extends MeAdapter<CouponsBean> {
    public TicketAdapter(List<CouponsBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position,View convertView,ViewGroup parent){
        VaildTicketCell cell = null;
        if(convertView == null){
            cell = new VaildTicketCell(context);
        }else {
            // A recycled view is assumed to be a VaildTicketCell, since this adapter creates only
            // those.
            cell = (VaildTicketCell) convertView;
        }
            cell.passValue(list.get(position));
        return cell;
    }
}
