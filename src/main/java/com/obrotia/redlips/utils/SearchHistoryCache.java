package com.obrotia.redlips.utils;

import android.content.Context;

import java.util.List;

/**
 * 搜索历史(最新的在前)
 */
public class SearchHistoryCache {

    private final SharedPreferenceUtil store;

    public SearchHistoryCache(Context context, String name) {
        store = new SharedPreferenceUtil(context, name);
    }

    /**
     * 没有历史时为 null
     */
    public List<String> getHistory() {
        return store.read();
    }

    public void write(String keyword) {
        store.write(keyword);
    }

    public void clear() {
        store.clear();
    }
}
