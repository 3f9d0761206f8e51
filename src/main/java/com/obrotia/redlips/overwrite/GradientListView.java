/*
 * Draws a ListView whose top edge fades out. After the rows are drawn, a mask bitmap is painted
 * with DST_OUT over a strip as wide as the screen and 50 dp tall, which removes row pixels
 * wherever the mask is opaque. Each constructor switches the view to a software layer so the erase
 * acts on the view's own buffer.
 */
package com.obrotia.redlips.overwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;

public class GradientListView extends ListView {

    Paint paint = new Paint();
    private Context context;

    public GradientListView(Context context) {
        super(context);
        // Without an offscreen layer, DST_OUT can clear through to whatever lies behind the view
        // instead of only this view's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
    }

    public GradientListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
    }


    public GradientListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.context = context;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The mask is decoded again on every draw pass.
        Bitmap b = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.io);


        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));//X-像动感光圈一样逐渐失去视野
        int Width = Util.getScreenWidth(context);
        int height = Util.getScreenHeight(context);
        RectF rectF = new RectF(0, 0, Width, Util.dipToPX(context, 50));
        canvas.drawBitmap(b, null, rectF, paint);//画上去
        paint.setXfermode(null);

    }


}
