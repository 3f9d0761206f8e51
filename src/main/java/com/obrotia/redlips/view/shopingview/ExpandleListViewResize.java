package com.obrotia.redlips.view.shopingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在列表里的ExpandableListView: 按全部条目的高度测量, 不自己滚动
 */
public class ExpandleListViewResize extends ExpandableListView {

    public ExpandleListViewResize(Context context) {
        super(context);
    }

    public ExpandleListViewResize(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限, 一次显示全部条目
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
