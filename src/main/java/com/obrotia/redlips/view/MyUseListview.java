package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 展开全部条目的ListView (订单仓库列表), 用于嵌在可滚动的页面中
 */
public class MyUseListview extends ListView {

    public MyUseListview(Context context) {
        super(context);
    }

    public MyUseListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限, 一次显示全部条目
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
