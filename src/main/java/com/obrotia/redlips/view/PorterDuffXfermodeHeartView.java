/*
 * Draws a heart bitmap filled from the bottom by a second bitmap, up to a level kept in top. Both
 * are drawn into an offscreen layer with SRC_ATOP, so the fill shows only where the heart is
 * opaque. changeAnim moves the level, and a Timer may keep lowering it on a background thread.
 * onDraw bounds the level on every frame and stops that Timer when the level reaches its floor.
 * The Timer thread changes top and calls postInvalidate, so the level is shared by the UI thread
 * and the Timer thread.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.obrotia.redlips.R;

import java.util.Timer;
import java.util.TimerTask;

public class PorterDuffXfermodeHeartView  extends View {

    private Paint paint;
    private PorterDuffXfermode porterDuffXfermode;
    /**
     * Visible fill height in pixels, counted up from the bottom of the heart; onDraw draws the
     * fill at y = height - top.
     */
    private int top = 0;
    private Bitmap disBitmap;
    private Bitmap scrBitmap;
    /**
     * Non-null only while a fall is running; every stop path cancels it and sets it back to null,
     * so changeAnim starts at most one at a time.
     */
    public Timer timer;
    public PorterDuffXfermodeHeartView(Context context) {
        super(context);
        init(context);
    }

    public PorterDuffXfermodeHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PorterDuffXfermodeHeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // SRC_ATOP keeps the destination alpha and paints the source only over opaque destination
        // pixels, which clips the fill to the heart's shape.
        porterDuffXfermode =new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        disBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.live_zan)).getBitmap();
        scrBitmap = ((BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.heartflow)).getBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = disBitmap.getHeight();
        // The layer isolates the heart, so SRC_ATOP composes against it alone and not against
        // whatever the canvas already holds.
        canvas.saveLayer(0,0,disBitmap.getWidth(),height,null,Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(disBitmap,0,0,paint);
        paint.setXfermode(porterDuffXfermode);
        // Example with height 90: a top below 30 is raised to 30 and the fall stops; a top above
        // 100 is capped at 100, which draws the fill at y = -10.
        if (top < height/3) {
            top = height/3;
            if(timer!=null){
                timer.cancel();
                timer=null;
            }
        } else if (top > height+10) {
            top = height+10;
        }
        // With height 90 and top 30 the fill starts at y = 60, so only the bottom third of the
        // heart is covered.
        canvas.drawBitmap(scrBitmap, 0, height-top, paint);
        // The paint is reused for the heart on the next frame, which must draw normally, so the
        // mode is cleared before the layer is merged back.
        paint.setXfermode(null);
        canvas.restore();
    }

    /**
     * Raising adds 2 and stops any fall. Lowering takes 2 now, then after 500 ms takes 2 more
     * every 100 ms until onDraw clamps top and cancels the timer, or the view is detached.
     */
    public void changeAnim(boolean isIncrease) {
        if (isIncrease) {
            if(timer!=null){
                timer.cancel();
                timer=null;
            }
            top += 2;
        } else {
            top -= 2;
            if(timer==null) {
                timer = new Timer();
                // First run after 500 ms, then every 100 ms; each run lowers top by 2 from the
                // Timer thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        top = top - 2;
                        postInvalidate();
                    }
                }, 500, 100);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view is not drawn, so onDraw never cancels a running fall; stop it here.
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }
}
