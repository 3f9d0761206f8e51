/*
 * Feeds MayGoodsListCell views to a list, binding each goods item together with the topic id given
 * at construction.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.view.MayGoodsListCell;

import java.util.List;

public class MayGoodsListAdapter extends MeAdapter<GoodsListData>{

    String topicId;
    public MayGoodsListAdapter(List<GoodsListData> list, Context contexts,String topicId){
        super(list,contexts);
        this.topicId = topicId;

    }

    /**
     * Reuses the recycled view as a MayGoodsListCell when one is passed, otherwise creates a new
     * cell; every row receives the same topicId.
     */
    @Override
    public View CreatView(int i, View view, ViewGroup viewGroup) {
        MayGoodsListCell cell = null;
        if(view==null){
            cell = new MayGoodsListCell(context);
        }else{
            cell = (MayGoodsListCell)view;
        }
        cell.setGoods(list.get(i),topicId);
        return cell;
    }
}
