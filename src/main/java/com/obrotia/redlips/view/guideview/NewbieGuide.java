package com.obrotia.redlips.view.guideview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导浮层: 盖在页面上的半透明黑色层, 在高亮控件处挖出圆形/矩形/椭圆的洞, 并在最后一个高亮区域下方显示提示图.
 * 点击任意处关闭, 并记下该类型的引导已显示过 (GuideViewManager.isNeedShow 读取这些记录).
 */
public class NewbieGuide {

    public static final int SHAPE_CIRCLE = 0;
    public static final int SHAPE_RECTANGLE = 1;
    public static final int SHAPE_OVAL = 2;

    private final Activity mActivity;
    private final List<RectF> mRects = new ArrayList<>();
    private final List<Integer> mShapes = new ArrayList<>();
    private final FrameLayout mLayer;
    private OnGuideChangedListener mListener;
    private int mType;

    public NewbieGuide(Activity activity) {
        mActivity = activity;
        mLayer = new FrameLayout(activity) {
            private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

            {
                setWillNotDraw(false);
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }

            @Override
            protected void onDraw(Canvas canvas) {
                canvas.drawColor(0xb2000000);
                for (int i = 0; i < mRects.size(); i++) {
                    RectF r = mRects.get(i);
                    if (mShapes.get(i) == SHAPE_CIRCLE) {
                        canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, clear);
                    } else if (mShapes.get(i) == SHAPE_OVAL) {
                        canvas.drawOval(r, clear);
                    } else {
                        canvas.drawRect(r, clear);
                    }
                }
            }
        };
        mLayer.setOnClickListener(v -> dismiss());
    }

    public void setOnGuideChangedListener(OnGuideChangedListener listener) {
        mListener = listener;
    }

    public void setType(int type) {
        mType = type;
    }

    private static RectF rectOf(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public void addHighLightView(View view, int shape, int type) {
        addHighLightView(rectOf(view), shape, type);
    }

    public void addHighLightView(RectF rect, int shape, int type) {
        mType = type;
        mRects.add(rect);
        mShapes.add(shape);
    }

    public void updateHighLightView(View view, int shape, int offx, int offy) {
        updateHighLightView(rectOf(view), shape, offx, offy);
    }

    /**
     * 用新的区域 (平移 offx/offy) 替换全部高亮区域
     */
    public void updateHighLightView(RectF rect, int shape, int offx, int offy) {
        mRects.clear();
        mShapes.clear();
        rect.offset(offx, offy);
        mRects.add(rect);
        mShapes.add(shape);
        mLayer.invalidate();
    }

    /**
     * 在最后一个高亮区域下方 (无高亮时在左上角) 加一张提示图, 偏移 offx/offy 像素
     */
    public NewbieGuide addIndicateImg(int resId, int offx, int offy) {
        ImageView img = new ImageView(mActivity);
        img.setImageResource(resId);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RectF anchor = mRects.isEmpty() ? new RectF() : mRects.get(mRects.size() - 1);
        lp.leftMargin = (int) anchor.left + offx;
        lp.topMargin = (int) anchor.bottom + offy;
        mLayer.addView(img, lp);
        return this;
    }

    public void show() {
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mLayer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mListener != null) {
            mListener.onShowed();
        }
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) mLayer.getParent();
        if (parent == null) {
            return;
        }
        parent.removeView(mLayer);
        recordShown();
        if (mListener != null) {
            mListener.onRemoved();
        }
    }

    private void recordShown() {
        switch (mType) {
            case GuideViewManager.TYPE_SIGN: {
                SharedPreferences sp = mActivity.getSharedPreferences("beauty_sign", Context.MODE_PRIVATE);
                sp.edit().putLong("show_time", System.currentTimeMillis())
                        .putInt("show_count", sp.getInt("show_count", 0) + 1).apply();
                break;
            }
            case GuideViewManager.TYPE_MESSAGE:
                mActivity.getSharedPreferences("message", Context.MODE_PRIVATE).edit().putBoolean("isShowed", true).apply();
                break;
            case GuideViewManager.TYPE_MEMBER:
                mActivity.getSharedPreferences("used", Context.MODE_PRIVATE).edit().putBoolean("isUsed", true).apply();
                break;
            case GuideViewManager.TYPE_MATERIALCANTER:
                mActivity.getSharedPreferences("material", Context.MODE_PRIVATE).edit().putBoolean("isShowed", true).apply();
                break;
        }
    }

    public interface OnGuideChangedListener {
        void onShowed();

        void onRemoved();
    }
}
