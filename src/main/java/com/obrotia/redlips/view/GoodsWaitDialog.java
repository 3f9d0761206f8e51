package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * 兑换排队等待框: 显示提示文字, 并播放给定的动画
 */
public class GoodsWaitDialog extends Dialog {

    public GoodsWaitDialog(Context context, String message, int animRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setPadding(40, 40, 40, 40);
        text.setBackgroundColor(0xcc000000);
        setContentView(text);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        text.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }
}
