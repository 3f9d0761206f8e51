/*
 * A horizontally swipeable row that scrolls its own content left to reveal every visible child
 * after the first. onMeasure totals the widths of those revealed children into maxEditWidth.
 * dispatchTouchEvent follows the finger, keeps the scroll between 0 and maxEditWidth, and on
 * release snaps the row open or closed. onInterceptTouchEvent takes the gesture away from the
 * children once it turns into a swipe. The static lastView and isTouch are shared by all rows, so
 * one row is remembered as open and a new touch anywhere is refused while another gesture is still
 * active.
 */
package com.obrotia.redlips.view.HorizontalEditIos;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

public class EditFlowHorizontalView extends LinearLayout {
    private Context context;
    
    /**
     * for hand slide
     */
    private boolean isUserSwiped;
    /**
     * Set true at ACTION_DOWN and cleared once a single move step exceeds the touch slop; on
     * release it decides whether a tap on an open row's content closes the row.
     */
    boolean isUnMoved;
    /**
     * firstX is the raw X at ACTION_DOWN and measures total travel; lastX is the raw X of the
     * previous event and gives each move's delta.
     */
    private float firstX, lastX;
    /**
     * Scroll offset of a fully open row, recomputed on every measure pass.
     */
    private int maxEditWidth;
    private int mScaleTouchSlop;
    
    /**
     * Static, so these are shared by every instance: the row currently left open, and whether any
     * row is mid-gesture.
     */
    private static EditFlowHorizontalView lastView;
    private static boolean isTouch;
    
    ValueAnimator closeAnimator;
    ValueAnimator expandValueAnim;
    
    public EditFlowHorizontalView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    public EditFlowHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    /**
     * 得到上一个view的缓存
     */
    public static EditFlowHorizontalView getViewCache() {
        return lastView;
    }
    
    private void initView() {
        mScaleTouchSlop = ViewConfiguration.get(context.getApplicationContext()).getScaledTouchSlop();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // Reset before summing so repeated measure passes don't add up; child 0 is the content and
        // is skipped, e.g. visible buttons of 120 and 80 px give 200.
        maxEditWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                maxEditWidth += getChildAt(i).getMeasuredWidth();
            }
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getRawX() - firstX) > mScaleTouchSlop) {
                    isUserSwiped = true;
                }
                // Snap threshold is 40% in integer math: with maxEditWidth 200 the threshold is
                // 80, so scrollX 80 expands and 79 closes.
                if (Math.abs(getScrollX()) >= maxEditWidth * 4 / 10) {
                    expandAnimate();
                } else {
                    closeAnimate();
                }
                isTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left, which scrolls the content left and reveals
                // the buttons.
                float currentMoveX = lastX - ev.getRawX();
                if (closeAnimator != null && closeAnimator.isRunning()) {
                    closeAnimator.cancel();
                }
                // Past a fixed 10 px, the parent is asked not to intercept so a scrolling
                // container can't take over the swipe.
                if (Math.abs(getScrollX()) > 10 || Math.abs(currentMoveX) > 10) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scrollBy((int) (currentMoveX), 0);
                // Clamp to 0..maxEditWidth so the row can't scroll past fully open or right of
                // closed.
                if (getScrollX() > maxEditWidth) {
                    scrollTo(maxEditWidth, 0);
                } else if (getScrollX() < 0) {
                    scrollTo(0, 0);
                }
                if (Math.abs(currentMoveX) > mScaleTouchSlop) {
                    isUnMoved = false;
                }
                lastX = ev.getRawX();
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_DOWN:
                isUnMoved = true;
                isUserSwiped = false;
                // Returning false at ACTION_DOWN means this view receives no further events of
                // that gesture.
                if (isTouch) return false;
                
                isTouch = true;
                firstX = ev.getRawX();
                lastX = firstX;
                // Touching a different row closes the one left open.
                if (lastView != null) {
                    if (lastView != this) {
                        lastView.closeAnimate();
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                boolean handled = super.dispatchTouchEvent(ev);
                // When nothing handled the down, no ACTION_UP will arrive here, so the shared flag
                // is released now.
                if (!handled) isTouch = false;
                return handled;
        }
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // With the row open, a touch left of the revealed buttons (x < width - scrollX,
                // e.g. below 800 for width 1000 and scroll 200) is consumed so the content gets no
                // click; an unmoved tap also closes the row.
                if (Math.abs(getScrollX()) > mScaleTouchSlop) {
                    if (ev.getX() < (getWidth() - getScrollX())) {
                        if (isUnMoved) {
                            closeAnimate();
                        }
                        return true;
                    }
                }
                // A finished swipe is consumed so it doesn't also count as a click on a child.
                if (isUserSwiped) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Total drag beyond the slop turns the gesture into a swipe owned by this row.
                if (Math.abs(ev.getRawX() - firstX) > mScaleTouchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    @Override public boolean performLongClick() {
        // No long click while the row is visibly open.
        if (Math.abs(getScrollX()) > mScaleTouchSlop) {
            return false;
        }
        return super.performLongClick();
    }
    
    /**
     * 收起Item
     */
    public void closeAnimate() {
        if (expandValueAnim != null && expandValueAnim.isRunning()) {
            expandValueAnim.cancel();
        }
        
        // Cleared as soon as closing starts, so no other row will try to close this one.
        lastView = null;
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        // Animates from the current offset back to 0 over 300 ms.
        closeAnimator = ValueAnimator.ofInt(getScrollX(), 0);
        closeAnimator.setDuration(300);
        closeAnimator.start();
        closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((int) animation.getAnimatedValue(), 0);
            }
        });
    }
    
    /**
     * 展开Item
     */
    private void expandAnimate() {
        lastView = this;
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        
        expandValueAnim = ValueAnimator.ofInt(getScrollX(), maxEditWidth);
        // Overshoots slightly past maxEditWidth before settling there.
        expandValueAnim.setInterpolator(new OvershootInterpolator());
        expandValueAnim.setDuration(300);
        expandValueAnim.start();
        expandValueAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((int) animation.getAnimatedValue(), 0);
            }
        });
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // A detached open row is closed and forgotten so it isn't kept as the open row.
        if (this == lastView) {
            lastView.closeAnimate();
            lastView = null;
        }
        // A detached view gets no ACTION_UP, so the shared flag is cleared here.
        isTouch = false;
        super.onDetachedFromWindow();
    }
}
