/*
 * Supplies rows for a list of related goods, reusing the RelatedGoodsCell the list hands back when
 * there is one, otherwise creating one, and then binding the item at the row's position.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.model.GoodsRelative;
import com.obrotia.redlips.view.RelatedGoodsCell;

import java.util.List;

public class GoodsRelativeAdapter extends MeAdapter<GoodsRelative> {

	public GoodsRelativeAdapter(List<GoodsRelative> list, Context context) {
		super(list, context);
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new RelatedGoodsCell(context);
		}
		((RelatedGoodsCell) convertView).setData(list.get(position));
		return convertView;
	}

}
