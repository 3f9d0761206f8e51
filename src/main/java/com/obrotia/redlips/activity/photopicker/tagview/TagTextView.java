package com.obrotia.redlips.activity.photopicker.tagview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 标签中的一条文字，direction决定它在圆点的哪一侧(见TagViewGroup)
 */
public class TagTextView extends TextView implements ITagView {
    private DIRECTION mDirection = DIRECTION.RIGHT_BOTTOM_TILT;

    public TagTextView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setShadowLayer(2, 0, 1, Color.argb(0x80, 0, 0, 0));
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding);
    }

    @Override
    public void setDirection(DIRECTION direction) {
        mDirection = direction;
        setGravity(direction.isLeft() ? Gravity.RIGHT : Gravity.LEFT);
    }

    @Override
    public DIRECTION getDirection() {
        return mDirection;
    }
}
