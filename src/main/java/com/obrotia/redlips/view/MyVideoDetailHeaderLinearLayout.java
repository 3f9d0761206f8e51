/*
 * A LinearLayout that takes a touch gesture over from its children once the finger has been held
 * still long enough. onInterceptTouchEvent records the down point and tests each move with
 * isLongPressed. Once the test passes, it returns true so the rest of the gesture goes to this
 * layout. UP or CANCEL resets the flags and lets the parent intercept again. onTouchEvent only
 * adjusts the parent's permission to intercept and otherwise keeps LinearLayout's handling.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class MyVideoDetailHeaderLinearLayout extends LinearLayout {

	float xDown, yDown, xUp;
	boolean onIntercept = false;
	/**
	 * 判断是否进入长按模式
	 */
	boolean isLongClickModule = false;
	/**
	 * 判断是否已是长按状态
	 */
	boolean isLongClicking = false;
	float startY = 0.0F;
	float startX = 0.0F;
	
	public MyVideoDetailHeaderLinearLayout(Context context) {
		super(context);
	}

	public MyVideoDetailHeaderLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			xDown = ev.getX();
			yDown = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			if (!isLongClickModule) {
				isLongClickModule = isLongPressed(xDown, yDown, ev.getX(),
						ev.getY(), ev.getDownTime(), ev.getEventTime(), 200);
			}
			if (isLongClickModule && !isLongClicking) {
				isLongClicking=true;
			}
			if (isLongClicking) {
				onIntercept = true;
			} else {
				// Until a long press is detected, moves are passed through to the children.
				onIntercept = false;
				return false;
			}
			// Returning true once hands the gesture to this layout. The flags are cleared right
			// away so the next gesture is tested from scratch.
			if (isLongClicking) {
				isLongClickModule = false;
				isLongClicking = false;
				onIntercept = true;
				return true;
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP||ev.getAction()==MotionEvent.ACTION_CANCEL) {
			if (isLongClicking) {
				isLongClickModule = false;
				isLongClicking = false;
			}
			
			xUp = ev.getX();
			onIntercept = false;
			// Ends the gesture by allowing the parent to intercept touches again.
			getParent().requestDisallowInterceptTouchEvent(false);
		}
        return super.onInterceptTouchEvent(ev);
	}
	//保持父类的触摸滑动事件，
	//通过onIntercept判断是否拦截或是放行父类与子类的touch事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (onIntercept == true) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);
			break; 
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.onTouchEvent(event);
	}
	/**
	 * 判断是否在长按条件下进行了的滑动距离，是否判定为长按
	 */
	private boolean isLongPressed(float downX, float downY, float moveX,
			float moveY, long downTime, long moveTime, long longPressTime) {

		float offsetX = Math.abs(moveX - downX);

		float offsetY = Math.abs(moveY - downY);

		long intervalTime = moveTime - downTime;

		// Both offsets must stay within 10px and the held time must reach the limit, which the
		// caller sets to 200ms. For example, down at (100,100) and a move at (105,108) 250ms later
		// is a long press, while the same move at 150ms is not.
		if (offsetX <= 10 && offsetY <= 10 && intervalTime >= longPressTime) {

			return true;

		}

		return false;

	}

	/**
	 * 设置监听
	 */
	requestListener requestListener;
	
	public void setRequestListener(
			MyVideoDetailHeaderLinearLayout.requestListener requestListener) {
		this.requestListener = requestListener;
	}

	/**
	 * 监听接口
	 */
	public interface requestListener {
		public void dispathRequestListener();
	}
}
