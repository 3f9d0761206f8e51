package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 单指操作的贴图 (水印): 拖动移动; 拖动控制点 (setControlLocation: 0 左上, 1 右上, 2 右下, 3 左下)
 * 缩放并旋转; 点击对角的删除点回调 CancelListener. 可编辑时画出边框和两个操作点.
 * 位置与大小保存在父 FrameLayout 的布局参数里, 因此 getLeft/getTop/getWidth/getHeight 即贴图所在区域.
 */
public class SingleTouchView extends View {

    public Bitmap mBitmap;
    private boolean editable;
    private int controlLocation = 2;
    private float degree;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float pointRadius;
    private OnSingleTouchOptListener optListener;
    private CancelListener cancelListener;
    private int mode;
    private float lastX, lastY;
    private float startDistance, startDegree, startSize;

    public SingleTouchView(Context context) {
        this(context, null);
    }

    public SingleTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointRadius = 8 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    public void setControlLocation(int location) {
        controlLocation = location;
        invalidate();
    }

    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            mBitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable != null) {
            mBitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            drawable.draw(new Canvas(mBitmap));
        }
        invalidate();
    }

    /**
     * 让贴图的中心落在父控件中的 point 处
     */
    public void setCenterPoint(PointF point) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        lp.leftMargin = (int) (point.x - lp.width / 2f);
        lp.topMargin = (int) (point.y - lp.height / 2f);
        setLayoutParams(lp);
    }

    public void setOnSingleTouchOptListener(OnSingleTouchOptListener listener) {
        optListener = listener;
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    /**
     * 缩略图: 原图按比例缩到最长边 100 像素
     */
    public Bitmap getThumbile() {
        float scale = 100f / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
        return Bitmap.createScaledBitmap(mBitmap, Math.max(1, (int) (mBitmap.getWidth() * scale)), Math.max(1, (int) (mBitmap.getHeight() * scale)), true);
    }

    /**
     * 当前显示的贴图 (含旋转, 不含边框), 大小与控件相同
     */
    public Bitmap getCurrentBitmap() {
        Bitmap out = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawBitmap(new Canvas(out));
        return out;
    }

    private RectF contentRect() {
        return new RectF(pointRadius, pointRadius, getWidth() - pointRadius, getHeight() - pointRadius);
    }

    private PointF corner(int location) {
        RectF r = contentRect();
        return new PointF(location == 0 || location == 3 ? r.left : r.right, location <= 1 ? r.top : r.bottom);
    }

    private void drawBitmap(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.save();
        canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(mBitmap, null, contentRect(), bitmapPaint);
        canvas.restore();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBitmap(canvas);
        if (editable) {
            canvas.drawRect(contentRect(), framePaint);
            PointF control = corner(controlLocation);
            PointF delete = corner((controlLocation + 2) % 4);
            canvas.drawCircle(control.x, control.y, pointRadius, framePaint);
            canvas.drawCircle(delete.x, delete.y, pointRadius, framePaint);
        }
    }

    private boolean near(PointF p, float x, float y) {
        return Math.hypot(p.x - x, p.y - y) <= pointRadius * 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            return false;
        }
        float rawX = event.getRawX(), rawY = event.getRawY();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (near(corner((controlLocation + 2) % 4), event.getX(), event.getY())) {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                    return true;
                }
                mode = near(corner(controlLocation), event.getX(), event.getY()) ? 2 : 1;
                startDistance = (float) Math.hypot(event.getX() - cx, event.getY() - cy);
                startDegree = (float) Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx)) - degree;
                startSize = lp.width;
                lastX = rawX;
                lastY = rawY;
                if (optListener != null) {
                    optListener.onTouchStateChange(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    lp.leftMargin += (int) (rawX - lastX);
                    lp.topMargin += (int) (rawY - lastY);
                } else if (mode == 2 && startDistance > 0) {
                    float dist = (float) Math.hypot(event.getX() - cx, event.getY() - cy);
                    int size = Math.max((int) (pointRadius * 4), (int) (startSize * dist / startDistance));
                    lp.leftMargin += (lp.width - size) / 2;
                    lp.topMargin += (lp.height - size) / 2;
                    lp.width = size;
                    lp.height = size;
                    degree = (float) Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx)) - startDegree;
                }
                lastX = rawX;
                lastY = rawY;
                setLayoutParams(lp);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = 0;
                if (optListener != null) {
                    optListener.onTouchStateChange(false);
                }
                break;
        }
        return true;
    }

    public interface OnSingleTouchOptListener {
        void onTouchStateChange(boolean isTouching);
    }

    public interface CancelListener {
        void onCancel();
    }
}
