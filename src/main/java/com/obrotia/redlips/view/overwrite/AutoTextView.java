package com.obrotia.redlips.view.overwrite;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * 轮播文字: 每次设置新文字时淡入显示
 */
public class AutoTextView extends TextView {

    public AutoTextView(Context context) {
        super(context);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        super.setText(text);
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(300);
        startAnimation(in);
    }
}
