/*
 * A draggable trim bar draws a handle at each edge and a translucent band between them. Touch
 * events move the view's own left or right edge through layout() and report the clamped position
 * to a listener. A drag starts on ACTION_DOWN when it hits a handle, which sets isDragLeft or
 * isDragRight and lastX. ACTION_MOVE uses these fields, and ACTION_UP or ACTION_CANCEL clears
 * them. setMaxWith should be called before the right handle is dragged, because m_width caps the
 * right edge.
 */
package com.obrotia.redlips.activity.picker.camerawriteview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.obrotia.redlips.R;

@SuppressLint("NewApi")
public class AdjustViewNew extends View {
    int lastX;
    LinearLayout layout;
    /**
     * The field is static, so all instances share it. It is the handle width in pixels, used for
     * drawing, hit tests and every clamp.
     */
    public static int m_imageWidth = 50;
    ImageView imageLeft, imageRight, space;
    private int m_startX, m_endX;
    private int m_width;
    private boolean isClicked = true;
    private int m_boundary = 0;
    private TextView captionView;
    private boolean isDragLeft = false;
    private boolean isDragRight = false;
    /**
     * This value has no alpha byte, so onDraw calls setAlpha(100) afterwards, about 39% opacity,
     * before painting the band.
     */
    private int indicatorColor = 0xFF3167;
    public boolean isShowButton = true;

    /**
     * Decoded once in the constructor and scaled into each handle rect on every draw.
     */
    private Bitmap bitmapLeft;
    private Bitmap bitmapRight;

    public AdjustViewNew(Context context) {
        super(context);
        bitmapLeft = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                R.drawable.iv_slider_left);
        bitmapRight = NBSBitmapFactoryInstrumentation.decodeResource(getResources(),
                R.drawable.iv_slider_left);
    }

    /**
     * Bounds right drags: the right edge may not pass m_width + 2 * m_imageWidth, e.g. 600 + 100 =
     * 700.
     */
    public void setMaxWith(int width) {
        m_width = width;
    }


    public void setShowHideLeftRight(boolean showHideLeftRight) {
        this.isShowButton = showHideLeftRight;
    }

    /**
     * Computed from the layout bounds, so it matches getWidth() once laid out.
     */
    public int getRealWith() {

        int with = (getRight() - getLeft());

        Log.e("test", with + "--长度");

        return with;
    }

    public int getRelaLeft() {
        return this.getLeft();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint p = new Paint();

        if (isShowButton) {
            p.setColor(Color.BLUE);
            RectF rectLeft = new RectF(0, 0, m_imageWidth, this.getHeight());
            canvas.drawBitmap(bitmapLeft, null, rectLeft, p);
        } else {
            p.setColor(0x00000000);
            RectF rectLeft = new RectF(0, 0, m_imageWidth, this.getHeight());
            canvas.drawRect(rectLeft, p);
        }


        p.setColor(indicatorColor);
        p.setAlpha(100);
        // The band spans only between the handles, from m_imageWidth to getWidth() - m_imageWidth.
        canvas.drawRect(m_imageWidth, 0,
                this.getWidth() - m_imageWidth, this.getHeight(), p);

        if (isShowButton) {
            p.setColor(Color.BLUE);
            RectF rectRight = new RectF(this.getWidth() - m_imageWidth, 0,
                    this.getWidth(), this.getHeight());
            canvas.drawBitmap(bitmapRight, null, rectRight, p);
        } else {
            p.setColor(0x00000000);
            RectF rectRight = new RectF(this.getWidth() - m_imageWidth, 0,
                    this.getWidth(), this.getHeight());
            canvas.drawRect(rectRight, p);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN: {

                if (isShowButton) {
                    // m_startX keeps its default 0 here, so with a handle width of 50 any touch at
                    // x < 50 counts as the left handle.
                    if (ev.getX() - m_startX < m_imageWidth
                            && ev.getY() < this.getHeight()) {
                        // Stops parent views from intercepting the rest of the gesture while a
                        // handle is dragged.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Raw screen X is used because layout() moves this view, which would shift
                        // view-local coordinates under the finger.
                        lastX = (int) ev.getRawX();
                        isDragLeft = true;
                    }

                    if (this.getWidth() - ev.getX() < m_imageWidth
                            && ev.getY() < this.getHeight()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        lastX = (int) ev.getRawX();
                        isDragRight = true;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (isShowButton) {
                    // Lets the parent intercept again and ends both drags.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    isDragLeft = false;
                    isDragRight = false;
                }
            }
            break;

            case MotionEvent.ACTION_MOVE:

                if (isShowButton) {
                    if (isDragLeft == true) {
                        // dx is the finger movement since the last event. The new left is clamped
                        // to at least 0 and at most getRight() - 3 * m_imageWidth. For example,
                        // right 400 and proposed left 300 give 400 - 50 - 300 = 50 < 100, so left
                        // becomes 250.
                        int dx = (int) ev.getRawX() - lastX;
                        int left = this.getLeft() + dx;
                        if (left < 0) {
                            left = 0;
                        }
                        Log.d("getWidth =  ", "" + this.getWidth());
                        Log.d("getRight =  ", "" + this.getRight());
                        Log.d("left =  ", "" + left);
                        Log.d("margen =  ", ""
                                + (this.getRight() - m_imageWidth - left));

                        if (this.getRight() - m_imageWidth - left < m_imageWidth * 2) {
                            left = this.getRight() - m_imageWidth - m_imageWidth
                                    * 2;
                        }
                        // Advanced on each move so that dx stays incremental.
                        lastX = (int) ev.getRawX();
                        if (onTrimInChangeListener != null && isShowButton) {
                            // The listener receives the clamped left edge as is, with no handle
                            // offset.
                            this.onTrimInChangeListener.onChange(left);
                        }
                        layout(left, this.getTop(), this.getRight(),
                                this.getBottom());
                    }
                    if (isDragRight == true) {
                        int dx = (int) ev.getRawX() - lastX;
                        // First the right edge is capped at m_width + 2 * m_imageWidth. Then it is
                        // raised to at least getLeft() + 3 * m_imageWidth, e.g. left 100 gives a
                        // minimum of 250.
                        int right = this.getRight() + dx;


                        Log.d("right start =  ", right + "----m_width=" + m_width);
                        if (right > m_width + m_imageWidth * 2) {
                            right = m_width + m_imageWidth * 2;
                        }
                        Log.d("right start1 =  ", right + "----m_width=" + m_width);

                        Log.d("getLeft =  ", "" + this.getLeft());
                        if (right - this.getLeft() - m_imageWidth < m_imageWidth * 2) {

                            right = this.getLeft() + m_imageWidth + m_imageWidth * 2;
                        }
                        Log.d("getWidth =  ", "" + this.getWidth());
                        Log.d("getLeft =  ", "" + this.getLeft());
                        Log.d("right =  ", "" + right);

                        lastX = (int) ev.getRawX();
                        if (onTrimOutChangeListener != null && isShowButton) {
                            // The reported value is the right edge minus 2 * m_imageWidth, e.g.
                            // 700 becomes 600, so the largest value reported equals m_width.
                            this.onTrimOutChangeListener.onChange(right - m_imageWidth * 2);
                        }
                        layout(this.getLeft(), this.getTop(), right,
                                this.getBottom());

                    }
                }

                break;

            default:
                break;

        }

        return true;
    }

    public void setBoundary(int boundary) {

        m_boundary = boundary;
    }

    public void setClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    /**
     * Both interfaces declare the same onChange(int) signature, so a lambda passed to these
     * overloads is ambiguous. Callers must pass a typed instance or cast the lambda.
     */
    public void setOnChangeListener(OnTrimInChangeListener onChangeListener) {
        this.onTrimInChangeListener = onChangeListener;
    }

    public void setOnChangeListener(OnTrimOutChangeListener onChangeListener) {
        this.onTrimOutChangeListener = onChangeListener;
    }

    private OnTrimInChangeListener onTrimInChangeListener;
    private OnTrimOutChangeListener onTrimOutChangeListener;

    public interface OnTrimInChangeListener {
        void onChange(int position);
    }

    public interface OnTrimOutChangeListener {
        void onChange(int position);
    }

}
