package com.obrotia.redlips.utils;

import android.content.Context;

/**
 * dp → px
 */
public class DipConvertUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
