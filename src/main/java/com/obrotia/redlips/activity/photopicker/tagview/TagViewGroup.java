package com.obrotia.redlips.activity.photopicker.tagview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上的一组标签：一个圆点(位置为占本控件宽高的比例)，各条文字按方向摆在圆点的左上/左下/右上/右下，
 * 由折线连到圆点。本控件铺满父布局，只有圆点和文字接收触摸：点圆点、点文字、长按、拖动(可关闭)。
 */
public class TagViewGroup extends ViewGroup {
    private static final int TARGET_NONE = -2;
    private static final int TARGET_CIRCLE = -1;

    private final float mDensity;
    private final int mRadius;
    private final int mLineGap;
    private final int mTilt;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ITagView> mTags = new ArrayList<>();
    private final int[] mChildUsed = new int[4];
    private float mPercentX = 0.5f;
    private float mPercentY = 0.5f;
    private float mCenterX;
    private float mCenterY;
    private int mCurrentStyle;
    private boolean mCanScroll = true;
    private Animator mShowAnimator;
    private Animator mHideAnimator;
    private RippleView mRippleView;
    private OnTagGroupClickListener mOnTagGroupClickListener;
    private OnTouchInterceptSwitch mOnTouchInterceptSwitch;
    private final GestureDetector mGestureDetector;
    private final int mTouchSlop;
    private int mTouchTarget = TARGET_NONE;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mDownCenterX;
    private float mDownCenterY;

    public TagViewGroup(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mRadius = dp(4);
        mLineGap = dp(16);
        mTilt = dp(6);
        mPaint.setStrokeWidth(dp(1));
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mDragging || mOnTagGroupClickListener == null) {
                    return false;
                }
                if (mTouchTarget == TARGET_CIRCLE) {
                    mOnTagGroupClickListener.onCircleClick(TagViewGroup.this);
                } else if (mTouchTarget >= 0) {
                    mOnTagGroupClickListener.onTagClick(TagViewGroup.this, mTags.get(mTouchTarget), mTouchTarget);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!mDragging && mOnTagGroupClickListener != null) {
                    mOnTagGroupClickListener.onLongPress(TagViewGroup.this);
                }
            }
        });
    }

    private int dp(float value) {
        return (int) (value * mDensity + 0.5f);
    }

    public void addTag(ITagView tag) {
        mTags.add(tag);
        addView((View) tag);
    }

    public List<ITagView> getTagList() {
        return mTags;
    }

    /**
     * 加一个围绕圆点向外扩散的波纹，作为第0个子view
     */
    public TagViewGroup addRipple() {
        if (mRippleView == null) {
            mRippleView = new RippleView(getContext(), mRadius);
            addView(mRippleView, 0);
        }
        return this;
    }

    public TagViewGroup setShowAnimator(Animator animator) {
        mShowAnimator = animator;
        return this;
    }

    public TagViewGroup setHideAnimator(Animator animator) {
        mHideAnimator = animator;
        return this;
    }

    public void showWithAnimation() {
        setVisibility(VISIBLE);
        if (mHideAnimator != null && mHideAnimator.isRunning()) {
            mHideAnimator.cancel();
        }
        if (mShowAnimator != null) {
            mShowAnimator.start();
        }
    }

    public void setPercent(float percentX, float percentY) {
        mPercentX = percentX;
        mPercentY = percentY;
        requestLayout();
        invalidate();
    }

    public float getmPercentX() {
        return mPercentX;
    }

    public float getmPercentY() {
        return mPercentY;
    }

    public float getmCenterX() {
        return mCenterX;
    }

    public float getmCenterY() {
        return mCenterY;
    }

    /**
     * 文字和圆点占用的范围：{左, 上, 右, 下}
     */
    public int[] getmChildUsed() {
        return mChildUsed;
    }

    public int getCurrentStyle() {
        return mCurrentStyle;
    }

    public void setCurrentStyle(int currentStyle) {
        mCurrentStyle = currentStyle;
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void setOnTagGroupClickListener(OnTagGroupClickListener listener) {
        mOnTagGroupClickListener = listener;
    }

    public void setOnTouchInterceptSwitch(OnTouchInterceptSwitch interceptSwitch) {
        mOnTouchInterceptSwitch = interceptSwitch;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int textMax = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(widthSize / 2 - mLineGap, 0), MeasureSpec.AT_MOST);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(child == mRippleView ? unspecified : textMax, unspecified);
            contentWidth = Math.max(contentWidth, 2 * (child.getMeasuredWidth() + mLineGap));
            contentHeight += child.getMeasuredHeight();
        }
        contentHeight = 2 * (contentHeight + mTilt);
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? contentWidth : widthSize,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? contentHeight : heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        mCenterX = mPercentX * width;
        mCenterY = mPercentY * height;
        int cx = (int) mCenterX;
        int cy = (int) mCenterY;
        mChildUsed[0] = cx - mRadius;
        mChildUsed[1] = cy - mRadius;
        mChildUsed[2] = cx + mRadius;
        mChildUsed[3] = cy + mRadius;
        // 上方的文字从圆点往上叠，下方的文字从圆点往下叠
        int[] nextTop = new int[]{cy - mTilt, cy - mTilt};
        int[] nextBottom = new int[]{cy + mTilt, cy + mTilt};
        for (ITagView tag : mTags) {
            View child = (View) tag;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            DIRECTION direction = tag.getDirection();
            int side = direction.isLeft() ? 0 : 1;
            int left = direction.isLeft() ? cx - mLineGap - w : cx + mLineGap;
            int top;
            if (direction.isTop()) {
                top = nextTop[side] - h;
                nextTop[side] = top;
            } else {
                top = nextBottom[side];
                nextBottom[side] = top + h;
            }
            tag.layout(left, top, left + w, top + h);
            mChildUsed[0] = Math.min(mChildUsed[0], left);
            mChildUsed[1] = Math.min(mChildUsed[1], top);
            mChildUsed[2] = Math.max(mChildUsed[2], left + w);
            mChildUsed[3] = Math.max(mChildUsed[3], top + h);
        }
        if (mRippleView != null) {
            int size = mRippleView.getMeasuredWidth() / 2;
            mRippleView.layout(cx - size, cy - size, cx + size, cy + size);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 折线：圆点 -> 文字靠近圆点一侧的底边 -> 沿文字底边
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        for (ITagView tag : mTags) {
            DIRECTION direction = tag.getDirection();
            float y = tag.getBottom();
            float nearX = direction.isLeft() ? tag.getRight() : tag.getLeft();
            float farX = direction.isLeft() ? tag.getLeft() : tag.getRight();
            canvas.drawLine(mCenterX, mCenterY, nearX, y, mPaint);
            canvas.drawLine(nearX, y, farX, y, mPaint);
        }
        super.dispatchDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.argb(0x66, 0, 0, 0));
        canvas.drawCircle(mCenterX, mCenterY, mRadius * 1.6f, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mPaint);
    }

    private int hitTest(float x, float y) {
        float dx = x - mCenterX;
        float dy = y - mCenterY;
        float circleArea = mRadius * 4;
        if (dx * dx + dy * dy <= circleArea * circleArea) {
            return TARGET_CIRCLE;
        }
        for (int i = 0; i < mTags.size(); i++) {
            ITagView tag = mTags.get(i);
            if (x >= tag.getLeft() && x <= tag.getRight() && y >= tag.getTop() && y <= tag.getBottom()) {
                return i;
            }
        }
        return TARGET_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchTarget = hitTest(event.getX(), event.getY());
                if (mTouchTarget == TARGET_NONE) {
                    return false;
                }
                mDragging = false;
                mDownX = event.getX();
                mDownY = event.getY();
                mDownCenterX = mCenterX;
                mDownCenterY = mCenterY;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                float dy = event.getY() - mDownY;
                if (mCanScroll && !mDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    mDragging = true;
                    if (mOnTouchInterceptSwitch != null) {
                        mOnTouchInterceptSwitch.switchOn();
                    }
                }
                if (mDragging && getWidth() > 0 && getHeight() > 0) {
                    float x = Math.max(0, Math.min(getWidth(), mDownCenterX + dx));
                    float y = Math.max(0, Math.min(getHeight(), mDownCenterY + dy));
                    setPercent(x / getWidth(), y / getHeight());
                    if (mOnTagGroupClickListener != null) {
                        mOnTagGroupClickListener.onScroll(this, mPercentX, mPercentY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && mOnTouchInterceptSwitch != null) {
                    mOnTouchInterceptSwitch.switchOff();
                }
                break;
        }
        mGestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            mTouchTarget = TARGET_NONE;
        }
        return true;
    }

    public interface OnTagGroupClickListener {
        void onCircleClick(TagViewGroup group);

        void onTagClick(TagViewGroup group, ITagView tag, int index);

        void onLongPress(TagViewGroup group);

        void onScroll(TagViewGroup group, float percentX, float percentY);
    }

    public interface OnTouchInterceptSwitch {
        void switchOn();

        void switchOff();
    }

    /**
     * 圆点周围不断向外扩散、逐渐变淡的圆环
     */
    private static class RippleView extends View {
        private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mRadius;
        private ValueAnimator mAnimator;
        private float mFraction;

        RippleView(Context context, int radius) {
            super(context);
            mRadius = radius;
            mRipplePaint.setColor(Color.WHITE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(mRadius * 8, mRadius * 8);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(1500);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            mAnimator.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mRipplePaint.setAlpha((int) (0x99 * (1 - mFraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius + mFraction * mRadius * 3, mRipplePaint);
        }
    }
}
