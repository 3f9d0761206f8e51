package com.obrotia.redlips.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频编辑用的 SharedPreferences: 列表以 JSON 存在 fileName 文件的 key 下
 */
public class VideoSPUtil {

    public static void putList(Context context, String fileName, String key, List<String> list) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, JSON.toJSONString(list)).apply();
    }

    public static List<String> getList(Context context, String fileName, String key) {
        String json = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
        List<String> list = json == null ? null : JSON.parseArray(json, String.class);
        return list == null ? new ArrayList<>() : list;
    }

    public static void putListMap(Context context, String fileName, String key, List<Map<String, String>> list) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, JSON.toJSONString(list)).apply();
    }

    public static List<Map<String, String>> getListMap(Context context, String fileName, String key) {
        String json = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
        List<Map<String, String>> list = json == null ? null : JSON.parseObject(json, new TypeReference<List<Map<String, String>>>() {
        });
        return list == null ? new ArrayList<>() : list;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences("video_sp", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences("video_sp", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
