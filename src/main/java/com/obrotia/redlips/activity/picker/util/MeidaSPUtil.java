package com.obrotia.redlips.activity.picker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 视频素材的本地记录(如已下载素材的版本)，保存在SharedPreferences文件media中
 */
public class MeidaSPUtil {
    private static final String FILE_NAME = "media";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
