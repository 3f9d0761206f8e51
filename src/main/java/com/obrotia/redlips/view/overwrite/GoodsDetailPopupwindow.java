/*
 * Bottom menu with a delete and a cancel entry whose clicks go straight to a listener given by the
 * caller, which decides what happens and whether to close. The menu slides up with a backdrop fade
 * when shown. A tap above the menu plays the reverse animation and dismisses the window through a
 * delayed handler message.
 */
package com.obrotia.redlips.view.overwrite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class GoodsDetailPopupwindow extends PopupWindow {

	/**
	 * Message code matched in handleMessage; it is sent only by invokeStopAnim.
	 */
	protected final int DISMISS = 1212;
	private ImageView bgImageView;
	private Context context;
	private View mMenuView;

	/**
	 * Created without a Looper argument, so the delayed dismiss runs on the looper of the thread
	 * that built the popup.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DISMISS) {
				dismiss();
			}
		}
	};
	private LinearLayout menuContainer;
	private TextView delTextView;
	private TextView cancleTextView;

	/**
	 * Sets up a full-width, wrap-height, focusable window with a transparent background around the
	 * inflated menu.
	 */
	public GoodsDetailPopupwindow(Context context, View.OnClickListener onItemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.view_replyme_popupwindow, null);
		delTextView = (TextView) mMenuView.findViewById(R.id.textView_replyme_del);
		cancleTextView = (TextView) mMenuView.findViewById(R.id.textView_replyme_cancle);
		menuContainer = (LinearLayout) mMenuView
				.findViewById(R.id.container_replyme_report);
		bgImageView = (ImageView) mMenuView.findViewById(R.id.imageView_replyme_bg);
		// Both entries share the caller's listener, which must tell them apart by view id; the
		// popup does not dismiss itself on these taps.
		delTextView.setOnClickListener(onItemsOnClick);
		cancleTextView.setOnClickListener(onItemsOnClick);
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
		setBackgroundDrawable(dw);

		// A release above the container's top closes the popup: with the top at 600 px, releasing
		// at y = 250 starts the closing animation, while y = 700 does nothing here.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getTop and getY are both measured from the top of mMenuView, so they compare
				// directly.
				int height = mMenuView.findViewById(R.id.container_replyme_report).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						invokeStopAnim();
					}
				}
				// Every touch on the root view is consumed, whether or not it closes the popup.
				return true;
			}
		});
	}

	/**
	 * The entrance animation runs only after the window is attached, so the views it moves are
	 * already on screen.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		invokeStartAnim();
	}

	private void invokeStartAnim() {
		menuContainer.setVisibility(View.VISIBLE);
		AnimationSet bottomInTopAnimationSet = new AnimationSet(true);
		// The y offset runs from 1.0 to 0.0 of the container's own height over 300 ms, so the menu
		// rises into place from just below it.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(300);
		bottomInTopAnimationSet.addAnimation(mHiddenAction);
		menuContainer.startAnimation(bottomInTopAnimationSet);
		bgImageView.setVisibility(View.VISIBLE);
		AnimationSet mAnimationSet = new AnimationSet(true);
		AlphaAnimation mAlphaAnim = new AlphaAnimation(0.0f, 1.0f);
		mAlphaAnim.setDuration(300);
		mAnimationSet.addAnimation(mAlphaAnim);
		bgImageView.startAnimation(mAlphaAnim);

	}

	private void invokeStopAnim() {
		AnimationSet animationSetOut = new AnimationSet(true);
		// The reverse movement, from 0.0 to 1.0 of the container's height, slides the menu down
		// out of view.
		TranslateAnimation animationOut = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		animationOut.setDuration(300);
		animationSetOut.addAnimation(animationOut);
		menuContainer.startAnimation(animationSetOut);
		AnimationSet mAnimationSet = new AnimationSet(true);
		AlphaAnimation mAlphaAnim = new AlphaAnimation(1.0f, 0.0f);
		mAlphaAnim.setDuration(300);
		mAnimationSet.addAnimation(mAlphaAnim);
		bgImageView.startAnimation(mAlphaAnim);
		// The dismiss is delayed by the same 300 ms as the animations, so the window stays up
		// until they finish instead of cutting them off.
		mHandler.sendEmptyMessageDelayed(DISMISS, 300);
	}
}
