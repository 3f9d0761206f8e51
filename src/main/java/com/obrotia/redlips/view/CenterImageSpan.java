/*
 * An ImageSpan whose draw override places the drawable so that its vertical centre sits on the
 * middle of the text line, rather than on the baseline.
 */
package com.obrotia.redlips.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

/**
 * 使ImageSpan中的图片与文字垂直居中
 */
public class CenterImageSpan extends ImageSpan {
    public CenterImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // This is the line's midpoint, (y+ascent + y+descent)/2, minus half the drawable's height;
        // for example, y=100, ascent=-30, descent=10 and a bottom of 20 give 90-10=80, so the
        // image spans 80 to 100.
        int transy=(fm.descent+y+y+fm.ascent)/2- b.getBounds().bottom/2;
        canvas.save();
        canvas.translate(x, transy);
        b.draw(canvas);
        canvas.restore();
    }
}
