package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.bean.sharebuy.GoodsBeans;
import com.obrotia.redlips.view.SearchGoodsListCell;

import java.util.List;

/**
 * 按标签搜商品的格子: 与 SearchGoodsListAdapter 相同的 cell, 但绑定带 rank 的 GoodsBeans.GoodsEntity
 */
public class SearchGoodsTagAdapter extends MeAdapter<GoodsBeans.GoodsEntity> {

    boolean is_topic;
    String topicId;

    public SearchGoodsTagAdapter(List<GoodsBeans.GoodsEntity> list, Context context, String topicId, boolean is_topic) {
        super(list, context);
        this.topicId = topicId;
        this.is_topic = is_topic;
    }

    @Override
    public View CreatView(int position, View view, ViewGroup parent) {
        SearchGoodsListCell cell = view == null ? new SearchGoodsListCell(context) : (SearchGoodsListCell) view;
        cell.setGoods(list.get(position), topicId, is_topic);
        return cell;
    }
}
