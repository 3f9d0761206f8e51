package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.GoodsDetailHistoryBean;
import com.obrotia.redlips.view.GoodsDetailHistoryCell;

import java.util.List;

/**
 * 兑换商品详情页的兑换记录列表适配器
 */
public class GoodsDetailAdapter extends MeAdapter<GoodsDetailHistoryBean> {

    public GoodsDetailAdapter(Context context, List<GoodsDetailHistoryBean> list) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        GoodsDetailHistoryCell cell = convertView == null ? new GoodsDetailHistoryCell(context) : (GoodsDetailHistoryCell) convertView;
        cell.setHistoryBean(list.get(position));
        return cell;
    }
}
