package com.obrotia.redlips.view.homecell.HomeHolder;

import android.view.View;

/**
 * 首页列表各类条目的基类: 持有条目的根控件, 由 onBind 绑定数据
 */
public abstract class BaseViewHolder<T> {

    public final View itemView;

    public BaseViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public abstract void onBind(int position, T data);
}
