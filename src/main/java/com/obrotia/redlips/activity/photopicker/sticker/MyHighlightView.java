package com.obrotia.redlips.activity.photopicker.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * 叠在图片上的一张贴纸：选中时显示边框、左上角删除按钮和右下角旋转缩放按钮。
 * 位置(mCropRect)存为图片坐标，经显示矩阵换算到view坐标绘制。
 */
public class MyHighlightView {
    public static final int HIT_NONE = 0;
    public static final int HIT_MOVE = 1;
    public static final int HIT_DELETE = 2;
    public static final int HIT_ROTATE_SCALE = 3;

    private final View mParent;
    private final StickerDrawable mDrawable;
    private final float mHandleRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Matrix mMatrix = new Matrix();
    private RectF mCropRect = new RectF();
    private final RectF mDrawRect = new RectF();
    private float mRotation;
    private int mPadding;
    private boolean mSelected;
    private OnDeleteClickListener mOnDeleteClickListener;

    public MyHighlightView(Context context, View parent, int styleId, StickerDrawable drawable) {
        mParent = parent;
        mDrawable = drawable;
        mHandleRadius = 12 * context.getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setup(Context context, Matrix imageMatrix, Rect imageRect, RectF cropRect, boolean maintainAspectRatio) {
        mMatrix = new Matrix(imageMatrix);
        mCropRect = new RectF(cropRect);
        mRotation = 0;
        computeLayout();
    }

    public void setPadding(int padding) {
        mPadding = padding;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
        mParent.invalidate();
    }

    private void computeLayout() {
        mMatrix.mapRect(mDrawRect, mCropRect);
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(mRotation, mDrawRect.centerX(), mDrawRect.centerY());
        mDrawable.setBounds((int) mDrawRect.left, (int) mDrawRect.top, (int) mDrawRect.right, (int) mDrawRect.bottom);
        mDrawable.draw(canvas);
        if (mSelected) {
            RectF frame = new RectF(mDrawRect);
            frame.inset(-mPadding, -mPadding);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(frame, mPaint);
            drawHandle(canvas, frame.left, frame.top, true);
            drawHandle(canvas, frame.right, frame.bottom, false);
        }
        canvas.restore();
    }

    private void drawHandle(Canvas canvas, float x, float y, boolean delete) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(delete ? Color.rgb(0xff, 0x33, 0x66) : Color.WHITE);
        canvas.drawCircle(x, y, mHandleRadius, mPaint);
        mPaint.setColor(delete ? Color.WHITE : Color.rgb(0xff, 0x33, 0x66));
        float arm = mHandleRadius / 2;
        if (delete) {
            canvas.drawLine(x - arm, y - arm, x + arm, y + arm, mPaint);
            canvas.drawLine(x - arm, y + arm, x + arm, y - arm, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(x, y, arm, mPaint);
        }
    }

    /**
     * 触点(view坐标)落在贴纸的哪个部分
     */
    public int getHit(float x, float y) {
        float[] point = new float[]{x, y};
        Matrix unrotate = new Matrix();
        unrotate.setRotate(-mRotation, mDrawRect.centerX(), mDrawRect.centerY());
        unrotate.mapPoints(point);
        RectF frame = new RectF(mDrawRect);
        frame.inset(-mPadding, -mPadding);
        if (near(point, frame.left, frame.top)) {
            return HIT_DELETE;
        }
        if (near(point, frame.right, frame.bottom)) {
            return HIT_ROTATE_SCALE;
        }
        return frame.contains(point[0], point[1]) ? HIT_MOVE : HIT_NONE;
    }

    private boolean near(float[] point, float x, float y) {
        float dx = point[0] - x;
        float dy = point[1] - y;
        return dx * dx + dy * dy <= mHandleRadius * mHandleRadius * 2;
    }

    public void onDeleteClick() {
        if (mOnDeleteClickListener != null) {
            mOnDeleteClickListener.onDeleteClick();
        }
    }

    /**
     * 平移dx, dy(view坐标)
     */
    public void onMove(float dx, float dy) {
        float[] values = new float[9];
        mMatrix.getValues(values);
        float scaleX = values[Matrix.MSCALE_X] == 0 ? 1 : values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y] == 0 ? 1 : values[Matrix.MSCALE_Y];
        mCropRect.offset(dx / scaleX, dy / scaleY);
        computeLayout();
        mParent.invalidate();
    }

    /**
     * 拖动右下角按钮从(lastX, lastY)到(x, y)：绕中心旋转并按到中心的距离比例缩放
     */
    public void onRotateScale(float lastX, float lastY, float x, float y) {
        float cx = mDrawRect.centerX();
        float cy = mDrawRect.centerY();
        double lastAngle = Math.atan2(lastY - cy, lastX - cx);
        double angle = Math.atan2(y - cy, x - cx);
        mRotation += (float) Math.toDegrees(angle - lastAngle);
        float lastDistance = (float) Math.hypot(lastX - cx, lastY - cy);
        float distance = (float) Math.hypot(x - cx, y - cy);
        if (lastDistance > 0) {
            float scale = distance / lastDistance;
            float width = mCropRect.width() * scale;
            float height = mCropRect.height() * scale;
            if (width >= mDrawable.getMinWidth() && height >= mDrawable.getMinHeight()) {
                float centerX = mCropRect.centerX();
                float centerY = mCropRect.centerY();
                mCropRect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
            }
        }
        computeLayout();
        mParent.invalidate();
    }

    public interface OnDeleteClickListener {
        void onDeleteClick();
    }
}
