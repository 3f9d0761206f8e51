/*
 * Shows goods rows in a list view, handing each item, along with the topic id and topic flag fixed
 * at construction, to a GoodsListCell.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.view.GoodsListCell;

import java.util.List;

public class GoodsListAdapter extends MeAdapter<GoodsListData> {
    
    boolean is_topic;
    String topicId;
    public GoodsListAdapter(List<GoodsListData> list, Context context,String topicId,boolean is_topic ) {
        super(list, context);
        this.topicId = topicId;
        this.is_topic = is_topic;
    }


    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast straight to GoodsListCell, which works because this adapter only
        // ever returns that one cell type.
        GoodsListCell goodsListCell;
        if(convertView == null){
            goodsListCell = new GoodsListCell(context);
            convertView = goodsListCell;
        }else {
            goodsListCell = (GoodsListCell) convertView;
        }
        goodsListCell.setGoods(list.get(position),topicId, is_topic);
        return convertView;
    }
}
