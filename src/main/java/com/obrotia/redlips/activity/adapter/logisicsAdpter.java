/*
 * Shows logistics tracking entries as recycled logisiticsCell views, passing 0 to setBean for the
 * first row and 1 for every later row, so the first entry is flagged apart from the rest.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.logisticsBean;
import com.obrotia.redlips.view.logisiticsCell;

import java.util.List;

public class logisicsAdpter extends MeAdapter<logisticsBean> {

	public logisicsAdpter(List<logisticsBean> list, Context context) {
		super(list, context);
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		logisiticsCell cell;
		if (convertView==null) {
			cell = new logisiticsCell(context);
		}else {
			cell = (logisiticsCell) convertView;
		}
		if (position==0) {
			cell.setBean(list.get(position),0);
		}else {
			cell.setBean(list.get(position),1);
		}
		return cell;
	}

}
