/*
 * A tag-style check box that starts with empty text, the btn_tag background and black_95 text, and
 * whose checked state can be frozen. While checking is disabled, every setChecked call is ignored,
 * including the one a tap makes through toggle.
 */
package com.obrotia.redlips.view.shopingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.obrotia.redlips.R;

public class ShopTagView extends CheckBox {
    private boolean mCheckEnable = true;

    public ShopTagView(Context context) {
        super(context);
        init();
    }

    public ShopTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShopTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    private void init() {
        setText("");
        setBackgroundResource(R.drawable.btn_tag);
        setTextColor(getResources().getColor(R.color.black_95));
    }

    /**
     * Disabling clears the check through super, because the overridden setChecked would refuse it.
     */
    public void setCheckEnable(boolean enable) {
        mCheckEnable = enable;
        if (!mCheckEnable) {
            super.setChecked(false);
        }
    }


    @Override
    public void setChecked(boolean checked) {
        if (mCheckEnable) {
            super.setChecked(checked);
        }
    }
}
