/*
 * Adapter over GoodsEntity items, built on MeAdapter, that shows each item in a
 * SearchGoodsListCell. CreatView reuses the passed view as a cell when there is one, or else makes
 * a new cell, then binds the goods with the topic id and topic flag given at construction.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.GoodsEntity;
import com.obrotia.redlips.view.SearchGoodsListCell;

import java.util.List;

public class SearchGoodsListAdapter extends MeAdapter<GoodsEntity>{

    boolean is_topic;
    String topicId;

    public SearchGoodsListAdapter(List<GoodsEntity> list, Context context, String topicId,boolean is_topic) {
        super(list, context);
        this.topicId=topicId;
        this.is_topic=is_topic;
    }

    @Override
    public View CreatView(int position, View view, ViewGroup parent) {
        SearchGoodsListCell cell=null;
        if(view==null){
            cell=new SearchGoodsListCell(context);
        }else{
            cell=(SearchGoodsListCell) view;
        }
        cell.setGoods(list.get(position),topicId,is_topic);
        return cell;
    }

}
