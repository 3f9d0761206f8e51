/*
 * Dialog shown about a coupon exchange whose positive button closes it and opens
 * GiftCertificateActivity, while the negative button only closes it. Touching outside also cancels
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
import com.obrotia.redlips.activity.personal.GiftCertificateActivity;

public class CouponChangeDialog extends Dialog {
	private Context context;

	public CouponChangeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CouponChangeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

	}

	protected CouponChangeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_coupon_dialog);
		// Touching outside the content cancels the dialog, with the same effect as the negative
		// button.
		setCanceledOnTouchOutside(true);
		initLinstener();
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * The positive handler dismisses first and then starts the activity, so the dialog is not left
	 * open behind the new screen.
	 */
	private void initLinstener() {
		findViewById(R.id.coupon_change_positiveButton).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponChangeDialog.this.dismiss();
				gotoCouponDetail();
			}
		});
		findViewById(R.id.coupon_change_negativeButton).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponChangeDialog.this.dismiss();
			}
		});
	}
	/**
	 * Starts the activity from the context given at construction, so that context must be able to
	 * start activities.
	 */
	private void gotoCouponDetail(){
		Intent intent = new Intent(context, GiftCertificateActivity.class);
		context.startActivity(intent);
	}
}
