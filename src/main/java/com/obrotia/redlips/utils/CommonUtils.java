package com.obrotia.redlips.utils;

import android.content.Context;
import android.view.View;

/**
 * 尺寸工具
 */
public class CommonUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * view 所在窗口的状态栏高度
     */
    public static int getStatusBarHeight(View view) {
        return com.obrotia.redlips.record.Util.getStatusBarHeight(view.getContext());
    }
}
