package com.obrotia.redlips.view;

import android.view.View;

/**
 * 拼团详情弹窗的回调定义
 */
public class GroupDetailPopWindow {

    public interface PopItemClickListener {
        void onItemClick(View v);
    }
}
