/*
 * Draws a list whose top band is faded out by erasing it with a mask bitmap after the rows have
 * been drawn.
 */
package com.obrotia.redlips.view.overwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;

public class GradientListView extends ListView {
    private Context context;
    Paint paint = new Paint();

    /**
     * Every constructor switches to a software layer, which gives the view its own bitmap, so the
     * DST_OUT mask in dispatchDraw erases only this list's pixels.
     */
    public GradientListView(Context context) {
        super(context);
        //关闭硬件加速
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
    }

    public GradientListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
    }

    public GradientListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The mask is decoded again on every draw pass.
        Bitmap srcImg = BitmapFactory.decodeResource(getResources(), R.drawable.io);

        Paint paint = this.paint;
        // DST_OUT keeps the drawn rows only where the mask is transparent and clears them in
        // proportion to the mask's alpha. The band is screen width by 50 dp at the top, for
        // example 1080 by 150 px if dipToPX returns 150.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        int w = Util.getScreenWidth(context);
        Util.getScreenHeight(context);
        float n = Util.dipToPX(context, 50);
        RectF rectF = new RectF(0, 0, w, n);
        canvas.drawBitmap(srcImg, null, rectF, paint);

        // Clears the mode so the shared paint does not carry it into the next pass.
        paint.setXfermode(null);
    }
}
