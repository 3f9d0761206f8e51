package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页的吸顶布局: 与搜索页相同, 头部可随列表上滑隐藏, 导航条吸顶
 */
public class HomeStickyLinearLayout extends SearchStickyLinearLayout {

    public HomeStickyLinearLayout(Context context) {
        super(context);
    }

    public HomeStickyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
