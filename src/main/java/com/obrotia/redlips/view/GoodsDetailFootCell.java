package com.obrotia.redlips.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obrotia.redlips.R;

/**
 * 兑换商品详情的列表底部 (需另付金额的商品)
 */
public class GoodsDetailFootCell extends LinearLayout {

    public GoodsDetailFootCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cell_goods_detail_foot, this);
    }
}
