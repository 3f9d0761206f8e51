/*
 * Shows a list of past coupons, drawing used ones with UsedTicketCell and all others with
 * HistoryTicketCell. getItemViewType picks the type from each coupon's status. CreatView uses the
 * same type to choose and cast the recycled cell before passing it the coupon.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.view.HistoryTicketCell;
import com.obrotia.redlips.view.UsedTicketCell;

import java.util.List;

public class HistoryTicketsAdapter extends MeAdapter<CouponsBean> {

	public HistoryTicketsAdapter(List<CouponsBean> list, Context context) {
		super(list, context);
	}
	
	private static final int TYPE_USED=0;
	private static final int TYPE_OUT_OF_DATE=1;
	private static final int TYPE_COUNT=2;
	
	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		CouponsBean mbean = list.get(position);
		int tp = 0;
		// A status of 2 means used; any other value, 0 included, is treated as out of date.
		if(mbean.c_status == 2){
			tp = TYPE_USED;
		}else {
			tp = TYPE_OUT_OF_DATE;
		}
		return tp;
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		CouponsBean mbean = list.get(position);
		int tp = getItemViewType(position);
		RelativeLayout ticketCell;
		// The cast of convertView holds only because the list view recycles views within the type
		// reported by getItemViewType.
		if(tp == TYPE_OUT_OF_DATE){
			HistoryTicketCell htCell;
			if(convertView==null){
				htCell=new HistoryTicketCell(context);
				ticketCell = htCell;
			}else{
				htCell=(HistoryTicketCell)convertView;
				ticketCell = htCell;
			}
			htCell.passValue(mbean);
		}else{
			UsedTicketCell utCell;
			if(convertView==null){
				utCell=new UsedTicketCell(context);
				ticketCell =utCell;
			}else{
				utCell=(UsedTicketCell)convertView;
				ticketCell = utCell;
			}
			utCell.passValue(mbean);
		}
		return ticketCell;
	}

}
