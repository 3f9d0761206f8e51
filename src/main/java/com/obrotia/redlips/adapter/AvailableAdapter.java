/*
 * Binds each CouponsBean in the list to a TicketCell row, and reuses a recycled cell when one is
 * passed in.
 */
package com.obrotia.redlips.adapter;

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

		TicketCell cell;
		if (convertView == null) {
			cell = new TicketCell(context);
		} else {
			// Recycled views are cast straight to TicketCell, since this adapter creates no other
			// kind of row.
			cell = (TicketCell) convertView;
		}
		cell.passValue(list.get(position));
		
		return cell;
	}

}
