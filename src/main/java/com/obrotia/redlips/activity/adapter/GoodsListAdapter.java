/*
 * Fills a product list with GoodsListCell rows and gives each row its position plus the topic id
 * and topic flag passed at construction. The five-argument constructor also sets isFromComment,
 * which the four-argument one leaves false.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.view.GoodsListCell;

import java.util.List;

/**
 * 商品列表适配器
 */
public class GoodsListAdapter extends MeAdapter<GoodsListData> {
    String topicId;
    boolean is_topic;
    boolean  isFromComment;

    public GoodsListAdapter(List<GoodsListData> list, Context context, String topicIdss,
                            boolean topic) {
        super(list, context);
        this.topicId = topicIdss;
        this.is_topic = topic;
    }
    public GoodsListAdapter(List<GoodsListData> list, Context context, String topicIdss,
                            boolean topic,boolean isFromComment) {
        super(list, context);
        this.topicId = topicIdss;
        this.is_topic = topic;
        this.isFromComment=isFromComment;
    }
    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        GoodsListCell localHolder;
        if (convertView == null) {
            // isFromComment reaches the cell only when the cell is created; a recycled cell is
            // reused as is.
            localHolder = new GoodsListCell(context,isFromComment);
        } else {
            localHolder = (GoodsListCell) convertView;

        }
        // Position and goods data are pushed again on every bind, because the cell may have been
        // showing another row.
        localHolder.setPos(position);
        localHolder.setGoods(list.get(position), topicId, is_topic);
        convertView = localHolder;
        return convertView;
    }
}
