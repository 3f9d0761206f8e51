/*
 * Fades the bottom-right return-to-top ImageView out and in with NineOldAndroids alpha animations.
 * Each method returns early on a null view, or when the caller's animator for its own direction is
 * already running. Otherwise it cancels the opposite animator if that one is running, then builds
 * and starts a new 300 ms decelerating alpha animation. The caller owns both animator instances;
 * these methods only query and cancel them and never keep the one they start.
 */
package com.obrotia.redlips.utils;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 
 * 右下角的返回顶部ImageView收缩 与 展开动画
 *
 */
public class ReturnToTopUtils {


	/**
	 * 	收缩隐藏右下角的返回顶部的ImageView
	 * @param returnToTopImageView	右下角的返回顶部的ImageView
	 * @param animExpand		展开动画实例
	 * @param animShrink		收缩动画实例
	 */
	public static void shrinkTopBtn( ImageView returnToTopImageView ,
									 ObjectAnimator animExpand , ObjectAnimator animShrink  ) {
		if ( returnToTopImageView == null ){
			return ;
		}

		// 如果收缩隐藏动画正在进行中，不作任何操作
		if ( animShrink != null && animShrink.isRunning() ){
			return ;
		}

		//如果展开显示动画正在进行中，则优先中断展开显示动画
		if ( animExpand != null && animExpand.isRunning() ){
			// Cancelled first so the expand animation stops driving alpha while the fade-out
			// begins.
			animExpand.cancel();
		}

		//执行收缩隐藏动画
		if (returnToTopImageView.getVisibility() == View.VISIBLE) {
			// Only a VISIBLE view is faded, alpha 1 to 0; a view that is INVISIBLE or GONE is left
			// as it is.
			ObjectAnimator animScaleDown = ObjectAnimator.ofFloat( returnToTopImageView , "alpha" , 1.0F , 0F);
			animScaleDown.setDuration(300);
			animScaleDown.setInterpolator(new DecelerateInterpolator());
			animScaleDown.setRepeatCount(0);
			animScaleDown.setRepeatMode(ValueAnimator.REVERSE);
			animScaleDown.start();
		}

	}


	/**
	 * 	展开显示右下角的返回顶部的ImageView
	 * @param returnToTopImageView	右下角的返回顶部的ImageView
	 * @param animExpand		展开动画实例
	 * @param animShrink		收缩动画实例
	 */
    public static void expandTopBtn( ImageView returnToTopImageView ,
									 ObjectAnimator animExpand , ObjectAnimator animShrink ) {

		if ( returnToTopImageView == null ){
			return ;
		}

		// 如果展开显示动画正在进行中，不作任何操作
		if ( animExpand != null && animExpand.isRunning() ){
			return ;
		}

		//如果收缩隐藏动画在进行中，则优先中断收缩隐藏动画
		if ( animShrink != null && animShrink.isRunning() ){
			animShrink.cancel();
		}

		//执行展开显示动画
        if ( returnToTopImageView.getVisibility() != View.VISIBLE) {
			// Runs only when the view is not VISIBLE, fading alpha from 0 to 1.
			ObjectAnimator animScaleUp = ObjectAnimator.ofFloat(returnToTopImageView, "alpha", 0F, 1.0F);
			animScaleUp.setDuration(300);
			animScaleUp.setInterpolator(new DecelerateInterpolator());
			animScaleUp.setRepeatCount(0);
			animScaleUp.setRepeatMode(ValueAnimator.REVERSE);
			animScaleUp.start();
		}

	}






}
