package com.obrotia.redlips.activity.photopicker.utils;

import android.content.Context;

/**
 * dp与px换算
 */
public class DisplayUtil {
    private static DisplayUtil instance;
    private final float density;

    private DisplayUtil(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static synchronized DisplayUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DisplayUtil(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public int dip2px(float dpValue) {
        return (int) (dpValue * density + 0.5f);
    }

    public int dp2px(float dpValue) {
        return dip2px(dpValue);
    }
}
