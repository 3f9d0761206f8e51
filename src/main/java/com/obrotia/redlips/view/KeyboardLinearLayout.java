package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 能感知软键盘开关的LinearLayout: 高度明显变小视为键盘打开 (-3), 恢复视为键盘关闭 (-2)
 */
public class KeyboardLinearLayout extends LinearLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    private OnKeyBoardChangeListener mListener;

    public KeyboardLinearLayout(Context context) {
        super(context);
    }

    public KeyboardLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 宽度不变而高度变化超过 1/4 屏高才算键盘开关
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        if (mListener == null || oldh == 0 || w != oldw || Math.abs(h - oldh) < threshold) {
            return;
        }
        mListener.onKeyBoardStateChange(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
    }

    public interface OnKeyBoardChangeListener {
        void onKeyBoardStateChange(int state);
    }
}
