package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 底部弹出的分享/操作菜单. 分享项回调 40 QQ, 41 QQ空间, 42 新浪, 43 朋友圈, 44 微信;
 * 操作项回调 0 (deleteAndHome 为复制链接, reportAndHome 为举报) 与 1 (回首页)
 */
public class CustomPopuWindow extends PopupWindow {

    public enum StyleType {
        Home, reportAndHome, deleteAndHome
    }

    private final Context context;
    private PopuwindowItemClick onPopuwindowItemClick;

    public CustomPopuWindow(Context context, StyleType styleType) {
        super(context);
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout shareRow = row(root);
        String[] shares = {"QQ", "QQ空间", "微博", "朋友圈", "微信"};
        for (int i = 0; i < shares.length; i++) {
            item(shareRow, shares[i], 40 + i);
        }
        LinearLayout actionRow = row(root);
        if (styleType == StyleType.deleteAndHome) {
            item(actionRow, "复制链接", 0);
        } else if (styleType == StyleType.reportAndHome) {
            item(actionRow, "举报", 0);
        }
        item(actionRow, "首页", 1);
        item(row(root), "取消", -1);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private LinearLayout row(LinearLayout root) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private void item(LinearLayout row, String text, final int position) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 30, 0, 30);
        item.setOnClickListener(v -> {
            dismiss();
            if (position >= 0 && onPopuwindowItemClick != null) {
                onPopuwindowItemClick.onItemClick(position);
            }
        });
        row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnPopuwindowItemClick(PopuwindowItemClick onPopuwindowItemClick) {
        this.onPopuwindowItemClick = onPopuwindowItemClick;
    }

    public interface PopuwindowItemClick {
        void onItemClick(int position);
    }
}
