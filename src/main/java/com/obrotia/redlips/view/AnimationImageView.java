/*
 * An ImageView that loads the zan_item animation once at construction and can play it after
 * swapping in a new image. setChooseType always sets the given drawable resource, and it starts
 * the animation only when its flag is true.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.obrotia.redlips.R;

public class AnimationImageView extends ImageView {
	private Context context;
	private Animation mAnimation;

	public AnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each view loads its own Animation object here, so the same instance is reused every time
		// setChooseType animates.
		mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zan_item); // 加载动画资源文件
		setVisibility(View.VISIBLE);
	}
	public AnimationImageView(Context context) {
		super(context);
		mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.zan_item); // 加载动画资源文件
		setVisibility(View.VISIBLE);
	}


	public void setChooseType(final boolean animation, int resId) {
		if (animation) {
			setImageResource(resId);
			startAnimation(mAnimation);
		} else {
			setImageResource(resId);
		}
	}

}
