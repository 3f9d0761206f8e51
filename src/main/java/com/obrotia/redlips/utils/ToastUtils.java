package com.obrotia.redlips.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 屏幕中间的 Toast
 */
public class ToastUtils {

    public static void showAtCenter(Context context, String msg) {
        showAtCenter(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showAtCenter(Context context, int resId) {
        showAtCenter(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showAtCenter(Context context, int resId, int duration) {
        if (context != null) {
            showAtCenter(context, context.getString(resId), duration);
        }
    }

    public static void showAtCenter(Context context, String msg, int duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
