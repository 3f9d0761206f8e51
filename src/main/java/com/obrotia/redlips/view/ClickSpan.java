package com.obrotia.redlips.view;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字片段 (带下划线), 点击时回调 OnClickListener
 */
public class ClickSpan extends ClickableSpan {

    private final OnClickListener mListener;

    public ClickSpan(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick();
        }
    }

    public interface OnClickListener {
        void onClick();
    }
}
