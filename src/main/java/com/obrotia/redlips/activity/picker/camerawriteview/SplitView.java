/*
 * View that draws a handle bitmap in its leftmost m_imageWidth pixels and is dragged sideways by
 * rewriting its own layout bounds. A touch that starts on the handle sets isDragLeft. Each
 * ACTION_MOVE then shifts both edges by the finger's raw-X delta, clamps them against 0,
 * setMaxWith's value and a minimum width, reports the new left edge, and relayouts. ACTION_UP or
 * ACTION_CANCEL ends the drag. Call setMaxWith before dragging; otherwise m_width is 0 and the
 * right-edge cap is only 3×m_imageWidth.
 */
package com.obrotia.redlips.activity.picker.camerawriteview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.obrotia.redlips.R;

/**
 * 左右拖动气泡控件
 */
@SuppressLint("NewApi")
public class SplitView extends View {
    /**
     * Stored as a raw screen X because the view itself moves during the drag, which would shift
     * local coordinates.
     */
    int lastX;// 拖动View水平起始位置
    ImageView space, imageLeft, imageRight;// 拖动条，左右两个气泡
    LinearLayout layout;
    /**
     * Static, so changing it alters the handle size and clamps of every SplitView.
     */
    public static int m_imageWidth = 50;// 左右两个气泡 和 拖动条的宽
    private int m_endX;// 终止位置
    private int m_startX;// 开始位置
    private int m_width;// 最大范围
    private TextView captionView;

    private boolean isClicked = true;
    private int m_boundary = 0;
    private boolean isDragLeft = false;// 左气泡移动
    private boolean isDragRight = false;// 右气泡移动

    private int indicatorColor = 0xfe4655;// 气泡颜色
    private Bitmap bitmapLeft;


    private OnTrimInChangeListener onTrimInChangeListener;
    private OnTrimOutChangeListener onTrimOutChangeListener;

    public SplitView(Context context) {
        super(context);
        bitmapLeft = BitmapFactory.decodeResource(getResources(), R.drawable.iv_split);
    }

    public void setMaxWith(int withmax) {
        m_width = withmax;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        // Stretches the bitmap over a strip m_imageWidth wide and the full view height at the left
        // edge.
        RectF destRectF = new RectF(0, 0, m_imageWidth, getHeight());
        canvas.drawBitmap(bitmapLeft, null, destRectF, paint);
    }

    @SuppressWarnings({"deprecation", "unused"})
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // m_startX is never assigned in this class and stays 0, so any touch with local x
                // under 50 starts a drag.
                if (motionEvent.getX() - m_startX < m_imageWidth && motionEvent.getY() < getHeight()) {

                    // Keeps a scrolling parent from stealing the following MOVE events while the
                    // handle is held.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    lastX = (int) motionEvent.getRawX();
                    isDragLeft = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDragLeft) {
                    int dx = (int) motionEvent.getRawX() - lastX;

                    // Both edges move by the same dx first, so the width changes only when a clamp
                    // below applies.
                    int left = this.getLeft() + dx;

                    int right = this.getRight() + dx;

                    if (left < 0) {
                        left = 0;
                    }

                    Log.d("getWidth =  ", "" + getWidth());
                    Log.d("getRight =  ", "" + getRight());
                    Log.d("left =  ", "" + left);
                    Log.d("margen =  ", "" + (getRight() - m_imageWidth - left));

                    // Caps the right edge at m_width + 3×m_imageWidth, which is m_width + 150 at
                    // the default size.
                    if (right >= m_width + (m_imageWidth * 3)) {
                        right = m_width + (m_imageWidth * 3);
                    }

                    // Keeps right at least 2×m_imageWidth past the current left, measured against
                    // getLeft() before the move.
                    if (right - getLeft() - m_imageWidth < m_imageWidth) {
                        right = getLeft() + m_imageWidth + m_imageWidth;
                    }

                    // Example: m_width=500, left/right 400/600 and dx=+100 gives 500/700. right is
                    // capped to 650, and 650-50-500=100 passes, so the view becomes 500..650 and
                    // narrows to 150.
                    if (right - m_imageWidth - left < m_imageWidth) {
                        left = right - m_imageWidth - m_imageWidth;
                    }

                    // Resetting the anchor each move makes dx incremental rather than measured
                    // from the initial touch.
                    lastX = (int) motionEvent.getRawX();

                    // 回调当前左边位置
                    if (onTrimInChangeListener != null) {
                        // Reports the clamped left before layout() applies it.
                        onTrimInChangeListener.onChange(left);
                    }

                    // Moves the view by setting its bounds directly rather than through layout
                    // params.
                    layout(left, this.getTop(), right, this.getBottom());
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.getParent().requestDisallowInterceptTouchEvent(false);
                isDragLeft = false;
                isDragRight = false;
                break;
        }
        // Consumes every event, even a DOWN that missed the handle, so this view keeps receiving
        // the rest of the gesture.
        return true;
    }

    public void setBoundary(int position) {
        this.m_boundary = position;
    }

    public void setClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    /**
     * The two overloads differ only by parameter type, so passing a bare null literal is ambiguous
     * and will not compile without a cast.
     */
    public void setOnChangeListener(
            OnTrimInChangeListener onTrimInChangeListener) {
        this.onTrimInChangeListener = onTrimInChangeListener;
    }

    public void setOnChangeListener(
            OnTrimOutChangeListener onTrimOutChangeListener) {
        this.onTrimOutChangeListener = onTrimOutChangeListener;
    }

    /**
     * 左边气泡移动接口
     */
    public interface OnTrimInChangeListener {
        public void onChange(int leftMargin);
    }

    /**
     * 右边气泡移动接口
     */
    public interface OnTrimOutChangeListener {
        public void onChange(int rightMargin);
    }


}
