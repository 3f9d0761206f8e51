package com.obrotia.redlips.activity.photopicker.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obrotia.redlips.activity.photopicker.HandleImageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 盖在图片上的贴纸层：绘制各贴纸(MyHighlightView)，贴纸模式下可点选、拖动、旋转缩放和删除
 */
public class MyImageViewDrawableOverlay extends ImageView {
    private final List<MyHighlightView> mOverlayViews = new ArrayList<>();
    private MyHighlightView mSelectedView;
    private HandleImageActivity.ImageHandleType mImageHandleType;
    private int mTouchMode = MyHighlightView.HIT_NONE;
    private float mLastX;
    private float mLastY;

    public MyImageViewDrawableOverlay(Context context) {
        super(context);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageViewDrawableOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageHandleType(HandleImageActivity.ImageHandleType imageHandleType) {
        mImageHandleType = imageHandleType;
    }

    /**
     * 图片坐标到view坐标的矩阵
     */
    public Matrix getImageViewMatrix() {
        return new Matrix(getImageMatrix());
    }

    public void addHighlightView(MyHighlightView highlightView) {
        if (!mOverlayViews.contains(highlightView)) {
            mOverlayViews.add(highlightView);
        }
        invalidate();
    }

    public void removeHightlightView(MyHighlightView highlightView) {
        mOverlayViews.remove(highlightView);
        if (mSelectedView == highlightView) {
            mSelectedView = null;
        }
        invalidate();
    }

    public void setSelectedHighlightView(MyHighlightView highlightView) {
        if (mSelectedView != null && mSelectedView != highlightView) {
            mSelectedView.setSelected(false);
        }
        mSelectedView = highlightView;
        if (highlightView != null) {
            highlightView.setSelected(true);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (MyHighlightView view : mOverlayViews) {
            view.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || (mImageHandleType != null && mImageHandleType != HandleImageActivity.ImageHandleType.IMAGE_STICKER)) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchMode = MyHighlightView.HIT_NONE;
                for (int i = mOverlayViews.size() - 1; i >= 0; i--) {
                    MyHighlightView view = mOverlayViews.get(i);
                    int hit = view.getHit(x, y);
                    if (hit != MyHighlightView.HIT_NONE) {
                        setSelectedHighlightView(view);
                        mTouchMode = hit;
                        break;
                    }
                }
                if (mTouchMode == MyHighlightView.HIT_NONE) {
                    setSelectedHighlightView(null);
                    return false;
                }
                if (mTouchMode == MyHighlightView.HIT_DELETE) {
                    mSelectedView.onDeleteClick();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSelectedView != null && mTouchMode == MyHighlightView.HIT_MOVE) {
                    mSelectedView.onMove(x - mLastX, y - mLastY);
                } else if (mSelectedView != null && mTouchMode == MyHighlightView.HIT_ROTATE_SCALE) {
                    mSelectedView.onRotateScale(mLastX, mLastY, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = MyHighlightView.HIT_NONE;
                break;
        }
        mLastX = x;
        mLastY = y;
        return true;
    }
}
