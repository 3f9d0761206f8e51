package com.obrotia.redlips.activity.adapter;

import android.content.Context;

import java.util.List;

/**
 * 与 MeAdapter 相同的列表适配器基类（订单、物流列表用）
 */
public abstract class SpecialMeAdapter<T> extends MeAdapter<T> {

    public SpecialMeAdapter(List<T> list, Context context) {
        super(list, context);
    }
}
