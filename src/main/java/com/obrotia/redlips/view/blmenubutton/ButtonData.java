package com.obrotia.redlips.view.blmenubutton;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * 展开菜单中一个按钮的数据: 图标, 图标内边距(dp), 背景色
 */
public class ButtonData {

    private int iconResId;
    private float iconPaddingDp;
    private int backgroundColor;

    public static ButtonData buildIconButton(Context context, int iconResId, float iconPaddingDp) {
        ButtonData data = new ButtonData();
        data.iconResId = iconResId;
        data.iconPaddingDp = iconPaddingDp;
        return data;
    }

    public void setBackgroundColorId(Context context, int colorResId) {
        backgroundColor = ContextCompat.getColor(context, colorResId);
    }

    int getIconResId() {
        return iconResId;
    }

    float getIconPaddingDp() {
        return iconPaddingDp;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }
}
