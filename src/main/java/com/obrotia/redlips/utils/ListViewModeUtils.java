package com.obrotia.redlips.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 列表的刷新模式与高度
 */
public class ListViewModeUtils {

    /**
     * 有网时可下拉刷新和上拉加载, 无网时只能下拉刷新
     */
    public static void setPullToRefreshMode(PullToRefreshBase<?> refreshView, Context context) {
        if (refreshView == null) {
            return;
        }
        if (com.obrotia.redlips.record.Util.getNetworkType(context) == 0) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    /**
     * 让 ListView 高度等于全部子项之和, 返回该高度
     */
    public static int setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        return params.height;
    }
}
