package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrotia.redlips.data.OrderInfo;
import com.obrotia.redlips.view.ExchangeHistoryCell2;

import java.util.List;

/**
 * 兑换记录列表适配器
 */
public class ExchangeHistoryAdapter extends MeAdapter<OrderInfo> {

    public ExchangeHistoryAdapter(Context context, List<OrderInfo> list) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ExchangeHistoryCell2 cell = convertView == null ? new ExchangeHistoryCell2(context) : (ExchangeHistoryCell2) convertView;
        cell.setOrderBean(list.get(position));
        return cell;
    }
}
