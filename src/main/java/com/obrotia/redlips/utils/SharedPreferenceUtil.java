package com.obrotia.redlips.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 SharedPreferences 文件里存一个字符串列表(历史记录、已读列表等)
 */
public class SharedPreferenceUtil {

    private static final String KEY = "list";
    /**
     * 搜索历史最多保留的条数
     */
    private static final int HISTORY_MAX = 10;
    private final SharedPreferences sp;

    public SharedPreferenceUtil(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 没有存过时为 null
     */
    public List<String> read() {
        String json = sp.getString(KEY, null);
        return json == null ? null : JSON.parseArray(json, String.class);
    }

    public void writeList(List<String> list) {
        sp.edit().putString(KEY, JSON.toJSONString(list)).apply();
    }

    /**
     * 历史记录: 只保留最前面的 HISTORY_MAX 条
     */
    public void writeList1(List<String> list) {
        writeList(list.size() > HISTORY_MAX ? new ArrayList<>(list.subList(0, HISTORY_MAX)) : list);
    }

    /**
     * 加到最前面, 去掉重复的
     */
    public void write(String value) {
        List<String> list = read();
        if (list == null) {
            list = new ArrayList<>();
        }
        list.remove(value);
        list.add(0, value);
        writeList1(list);
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
