package com.obrotia.redlips.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: 挂在目标控件上的小圆点/数字. 构造时把目标控件换成一个 FrameLayout (目标 + 角标), 位置由
 * setBadgePosition 决定: 1 左上, 2 右上, 3 左下, 4 右下, 5 居中
 */
public class BadgeView extends TextView {

    private int badgePosition = 2;

    public BadgeView(Context context, View target) {
        super(context);
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(context);
        if (parent != null) {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            parent.addView(container, index, lp);
        }
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setBadgePosition(badgePosition);
        setVisibility(GONE);
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (position) {
            case 1:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case 3:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case 4:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case 5:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * 显示时播放 animIn, 隐藏时播放 animOut (可为 null)
     */
    public void toggle(Animation animIn, Animation animOut) {
        if (isShown()) {
            hide();
            if (animOut != null) {
                startAnimation(animOut);
            }
        } else {
            show();
            if (animIn != null) {
                startAnimation(animIn);
            }
        }
    }
}
