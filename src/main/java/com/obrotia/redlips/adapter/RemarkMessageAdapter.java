/*
 * Shows MessageDetailBean items in RemarkDetailCell views built in code, reusing a recycled cell
 * when the list provides one.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.view.RemarkDetailCell;

import java.util.List;

public class RemarkMessageAdapter extends MeAdapter<MessageDetailBean> {

	public RemarkMessageAdapter(List<MessageDetailBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		RemarkDetailCell cell;
		if (convertView == null) {
			cell = new RemarkDetailCell(context);
		} else {
			// Recycled views are cast back, since this adapter only ever returns RemarkDetailCell.
			cell = (RemarkDetailCell) convertView;
		}
		// The row position is passed along with the bean.
		cell.setRemarkBean(list.get(position), position);
		return cell;
	}
}
