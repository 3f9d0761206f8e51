package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView里的GridView: 按全部条目的高度测量, 不自己滚动
 */
public class GridViewForScrollView extends GridView {

    public GridViewForScrollView(Context context) {
        super(context);
    }

    public GridViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限, 一次显示全部条目
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onAttachedToWindow() {
        // 重新挂上窗口时(如RecyclerView重新绑定它所在的头部)列表把数据标为已变, 要再布局一次才接受点击
        super.onAttachedToWindow();
        requestLayout();
    }
}
