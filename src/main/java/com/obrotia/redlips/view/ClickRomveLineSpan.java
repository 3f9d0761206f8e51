package com.obrotia.redlips.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 可点击的文字片段 (去掉下划线), 点击时回调 OnClickListener
 */
public class ClickRomveLineSpan extends ClickableSpan {

    private final OnClickListener mListener;

    public ClickRomveLineSpan(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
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
