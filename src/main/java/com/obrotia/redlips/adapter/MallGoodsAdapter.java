/*
 * Shows mall goods as a list that mixes three row kinds, chosen by each MallGoods type string.
 * "topic" becomes a recommend cell, "title" a title cell, and anything else a standard cell.
 * getViewTypeCount and getItemViewType tell the list about the three kinds, so a recycled view
 * passed to CreatView always matches the kind being bound, which keeps the casts valid. Recommend
 * and title cells use only the first entry of data; standard cells take the whole list.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.MallGoods;
import com.obrotia.redlips.view.MallGoodsRecommendCell;
import com.obrotia.redlips.view.MallGoodsStandarCell;
import com.obrotia.redlips.view.MallGoodsTitleCell;

import java.util.List;

public class MallGoodsAdapter extends MeAdapter<MallGoods> {

	private static final int TYPE_RECOMMEND = 0;
	private static final int TYPE_STANDAR = 1;
	private static final int TYPE_TITLE = 2;
	private static final int TYPE_COUNT = 3;

	public MallGoodsAdapter(List<MallGoods> list, Context context) {
		super(list, context);
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// type is dereferenced directly, so a null type throws NullPointerException.
		return list.get(position).type.equals("topic") ? TYPE_RECOMMEND : list
				.get(position).type.equals("title") ? TYPE_TITLE : TYPE_STANDAR;
	}

	@Override
	public View CreatView(int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = null;
		List<GoodsListData> goodsData = list.get(position).data;
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_RECOMMEND:
			MallGoodsRecommendCell recommendCell = null;
			if (convertView == null) {
				recommendCell = new MallGoodsRecommendCell(context);
				layout = recommendCell;
			} else
				layout = recommendCell = (MallGoodsRecommendCell) convertView;
			// get(0) needs at least one element; an empty data list throws
			// IndexOutOfBoundsException.
			recommendCell.passValue(goodsData.get(0));
			break;
		case TYPE_STANDAR:
			MallGoodsStandarCell standerCell = null;
			if (convertView == null) {
				standerCell = new MallGoodsStandarCell(context);
			} else
				standerCell = (MallGoodsStandarCell) convertView;
			standerCell.setGoodsBean(goodsData);
			layout = standerCell;
			break;
		case TYPE_TITLE:
			MallGoodsTitleCell titleCell = null;
			if (convertView == null) {
				titleCell = new MallGoodsTitleCell(context);
			} else
				titleCell = (MallGoodsTitleCell) convertView;
			// The title cell shows only the text of the first goods entry.
			titleCell.passTitle(goodsData.get(0).text);
			layout = titleCell;
			break;
		}
		return layout;
	}
}
