/*
 * Bottom sheet of share targets shown as a PopupWindow. Choosing a target reports an integer code
 * to the registered OnShareSnsClickListener and then closes the sheet. The constructor picks one
 * of two layouts from BaseApplication.AppType, binds the buttons and makes touches above the menu
 * close it. Opening fades a background image to half alpha while the menu slides up from the
 * bottom edge. dismiss runs the reverse animations and closes the window through hide only once
 * the fade ends.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.record.Util;

public class ShareWeChatSheet extends PopupWindow implements View.OnClickListener {
	
	private Context context;
	private ImageView bgImageView;
	private View root;
	private LinearLayout menuContainer;
	private Button wechat,timeline,cancel,qq,qZone,sina;
	private OnShareSnsClickListener listener;
	
	public void setOnShareSnsClickListener(OnShareSnsClickListener listener) {
		this.listener = listener;
	}

	public ShareWeChatSheet(Activity act) {
		super(act);
		context = act;
		LayoutInflater inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(BaseApplication.AppType){
			root = inflater.inflate(R.layout.share_wechat_sheet, null);
		}else{
			root = inflater.inflate(R.layout.share_wechat_sheet1, null);
		}
		cancel = (Button) root.findViewById(R.id.share_wechat_sheet_cancel);
		wechat = (Button) root.findViewById(R.id.share_wechat_sheet_wechat);
		timeline = (Button) root.findViewById(R.id.share_wechat_sheet_timeline);
		
		qq = (Button) root.findViewById(R.id.share_action_sheet_qq);
		qZone = (Button) root.findViewById(R.id.share_action_sheet_qzone);
		sina = (Button) root.findViewById(R.id.share_action_sheet_sina);
		qq.setOnClickListener(this);
		qZone.setOnClickListener(this);
		sina.setOnClickListener(this);
		
		wechat.setOnClickListener(this);
		timeline.setOnClickListener(this);
		cancel.setOnClickListener(this);
	
		
		wechat.setTypeface(LtTextView.LT_NORMAL);
		timeline.setTypeface(LtTextView.LT_NORMAL);
		cancel.setTypeface(LtTextView.LT_NORMAL);
		
		
		menuContainer = (LinearLayout) root.findViewById(R.id.share_wechat_sheet_button_container);
		bgImageView = (ImageView) root.findViewById(R.id.share_wechat_sheet_bg);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A non-null background lets PopupWindow handle the back key and outside touches itself by
		// calling dismiss, which here runs the animated close. The zero alpha keeps that
		// background invisible.
		setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
		root.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A release above the menu's top edge counts as a tap on the dimmed area and
				// closes the sheet. Returning true consumes every touch on the root, so none pass
				// through.
				int y = menuContainer.getTop();
				int _y = (int) event.getY();
				if(event.getAction() == MotionEvent.ACTION_UP && _y < y) {
					dismiss();
				}
				return true;
			}
		});
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		bgImageView.setVisibility(View.VISIBLE);
		
		PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha", 0, 0.5f);
		ObjectAnimator.ofPropertyValuesHolder(bgImageView, holder).setDuration(400).start();
		
		// The slide runs from the screen height to that height minus the menu height from
		// Util.dipToPX. If that gives 520 on a 1920 screen, the menu's y goes from 1920 to 1400 in
		// 300 ms.
		float menuContainerHeight = Util.dipToPX(context, 260);
		float screenHeight = Util.getScreenHeight(context);
		PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("y", screenHeight, screenHeight - menuContainerHeight);
		ObjectAnimator.ofPropertyValuesHolder(menuContainer, holder2).setDuration(300).start();
		
	}
	
	@Override
	public void dismiss() {
		PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha", 0.5f, 0f);
		// The window is closed only when this 400 ms fade ends, so the 300 ms slide-out below
		// finishes while the sheet is still shown.
		ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(bgImageView, holder).setDuration(400);
		anim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				hide();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		anim.start();
		
		float menuContainerHeight = Util.dipToPX(context, 260);
		float screenHeight = Util.getScreenHeight(context);
		PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("y", screenHeight - menuContainerHeight,
				screenHeight);
		ObjectAnimator.ofPropertyValuesHolder(menuContainer, holder2).setDuration(300).start();
		
	}
	
	// 直接调用父类的隐藏方法
	private void hide() {
		// Goes straight to PopupWindow.dismiss; calling the overridden dismiss here would start
		// the closing animations again.
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing unless the sheet was built from a ShareBaseActivity and a listener is
		// set. Without these, even cancel does not close the sheet.
		if(context instanceof ShareBaseActivity){
			if(listener == null) return;
			int type = -1;
			// Codes sent to the listener are sina 0, qq 1, qZone 2, wechat 3 and timeline 4.
			// Cancel matches no case and only closes the sheet.
			switch (v.getId()) {
			case R.id.share_wechat_sheet_timeline:
				type = 4;
				listener.onSnsClick(type);
				break;
				
			case R.id.share_wechat_sheet_wechat:
				type = 3;
				listener.onSnsClick(type);
				break;
				
			case R.id.share_action_sheet_sina:
				type = 0;
				listener.onSnsClick(type);
				break;
				
			case R.id.share_action_sheet_qq:
				type = 1;
				listener.onSnsClick(type);
				break;
				
			case R.id.share_action_sheet_qzone:
				type = 2;
				listener.onSnsClick(type);
				break;
				
			default:
				break;
			}
			dismiss();
		}
	}
	
	public interface OnShareSnsClickListener{
		void onSnsClick(int type);
	}
}
