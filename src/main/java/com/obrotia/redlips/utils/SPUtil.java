package com.obrotia.redlips.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * SharedPreferences 读写; 默认文件 Xhc_SpUtil 在退出登录时清空
 */
public class SPUtil {

    public static final String FILE_NAME = "Xhc_SpUtil";
    /**
     * 不随退出登录清空的应用级配置(按 uid 的未读数等)
     */
    public static final String APPLICATION_FILE_NAME = "Xhc_Application";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getApplicationSharedPreferences(Context context) {
        return context.getSharedPreferences(APPLICATION_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    /**
     * 列表以 JSON 数组存到 fileName 文件的 key 下
     */
    public static void putList(Context context, String fileName, String key, List<String> list) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, JSON.toJSONString(list)).apply();
    }

    public static void clearAllSP(Context context, String fileName) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
