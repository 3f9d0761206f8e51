/*
 * Dialog shown when a coupon exchange fails. Its positive button closes it and opens
 * BannerActivity on a fixed web page, while the negative button or an outside touch only closes
 * it.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BannerActivity;

public class CouponChangeFailedDialog extends Dialog {
	private Context context;

	public CouponChangeFailedDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CouponChangeFailedDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

	}

	protected CouponChangeFailedDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_failed_coupon_dialog);
		setCanceledOnTouchOutside(true);
		initLinstener();
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Each handler dismisses the dialog before acting, so the dialog is closed whichever button is
	 * pressed.
	 */
	private void initLinstener() {
		findViewById(R.id.coupon_changefailed_positiveButton).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponChangeFailedDialog.this.dismiss();
				gotoLipIntroduce();
			}
		});
		findViewById(R.id.coupon_changefailed_negativeButton).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponChangeFailedDialog.this.dismiss();
			}
		});
	}

	/**
	 * Builds the intent with two extras: BannerActivity.isZhuan set to -1, and the page address
	 * under the key "urlViewPager", which BannerActivity reads.
	 */
	private void gotoLipIntroduce(){
		Intent intent = new Intent(context, BannerActivity.class);
		intent.putExtra(BannerActivity.isZhuan, -1);
		intent.putExtra("urlViewPager", "https://h5.app.example/howtogetcy");
		context.startActivity(intent);
	}
}
