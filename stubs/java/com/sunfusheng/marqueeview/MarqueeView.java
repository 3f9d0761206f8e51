// Replacement for MarqueeView (library not served): a ViewFlipper showing one notice line at a time, each sliding
// up after the previous one every 3 s; setNotices sets the lines, start shows them (flipping when there are two or
// more), startWithList does both.
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
    private List<String> notices = new ArrayList<>();

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        a.setDuration(500);
        return a;
    }

    public void setNotices(List<String> notices) {
        this.notices = notices == null ? new ArrayList<String>() : notices;
    }

    public boolean start() {
        stopFlipping();
        removeAllViews();
        if (notices.isEmpty()) {
            return false;
        }
        for (String notice : notices) {
            TextView tv = new TextView(getContext());
            tv.setText(notice);
            tv.setSingleLine();
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            addView(tv);
        }
        if (notices.size() > 1) {
            startFlipping();
        }
        return true;
    }

    public void startWithList(List<String> notices) {
        setNotices(notices);
        start();
    }
}
