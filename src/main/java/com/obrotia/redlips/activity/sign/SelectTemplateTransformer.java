/*
 * Shrinks and fades pager pages by their distance from the center, floored at 0.9 scale and 0.5
 * alpha.
 */
package com.obrotia.redlips.activity.sign;

import android.support.v4.view.ViewPager;
import android.view.View;

public class SelectTemplateTransformer implements ViewPager.PageTransformer{

    private static final float MIN_SCALE_XY = 0.9f;
    private static final float MIN_SCALE_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setScaleX(MIN_SCALE_XY);
            page.setScaleY(MIN_SCALE_XY);
            page.setAlpha(MIN_SCALE_ALPHA);
        } else {
            // For position 0.05, scale is max(0.9, 0.95) = 0.95 and alpha is 0.95. At 0.3, scale
            // hits its 0.9 floor while alpha is 0.7.
            float scaleXY = Math.max(MIN_SCALE_XY, 1 - Math.abs(position));
            float scaleAlpha = Math.max(MIN_SCALE_ALPHA, 1 - Math.abs(position));
            page.setScaleY(scaleXY);
            page.setScaleX(scaleXY);
            page.setAlpha(scaleAlpha);
        }
    }
}
