/*
 * Shows goods entries in SearchGoodsListCell views. Each cell gets its goods item plus the same
 * topicId and is_topic that were given to the constructor.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.bean.sharebuy.GoodsBeans;
import com.obrotia.redlips.view.SearchGoodsListCell;

import java.util.List;

public class SearchGoodsListAdapter extends MeAdapter<GoodsBeans.GoodsEntity> {

    /**
     * Fixed for the adapter's life and shared by all rows.
     */
    String topicId;
    boolean is_topic;
    public SearchGoodsListAdapter(List<GoodsBeans.GoodsEntity> list, Context context,String topicId,boolean is_topic) {
        super(list, context);
        this.topicId = topicId;
        this.is_topic = is_topic;
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        SearchGoodsListCell cell;
        if (convertView == null) {
            cell = new SearchGoodsListCell(context);
        } else {
            // Recycled views are cast back, since this adapter only returns SearchGoodsListCell.
            cell = (SearchGoodsListCell) convertView;
        }
        cell.setGoods(list.get(position),topicId,is_topic);
        return cell;
    }

}
