package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 个人页的下拉放大布局: 登录状态变化时可整体替换头部与放大图
 */
public class PersonLinearLayout extends CustomPullToZoomScrollViewEx {

    public PersonLinearLayout(Context context) {
        super(context);
    }

    public PersonLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateHeadView(View headView, View zoomView) {
        setHeaderView(headView);
        setZoomView(zoomView);
    }
}
