/*
 * Dialog that asks the user to confirm a coupon exchange, with an optional message. Its layout is
 * inflated in onCreate, and each button closes the dialog before telling the ConfirmCoupon
 * listener which choice was made.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class CouponChangeConfirmDialog extends Dialog {
	private Context context;
	private ConfirmCoupon confirmCoupon;
	private String con;

	public interface ConfirmCoupon {
		void confirmCoupon();
        void cancel();
	}

	public CouponChangeConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * This constructor alone supplies the listener and the message that the buttons and the text
	 * view depend on.
	 */
	public CouponChangeConfirmDialog(Context context, int theme, ConfirmCoupon confirmCoupon,String con) {
		super(context, theme);
		this.context = context;
		this.confirmCoupon = confirmCoupon;
		this.con=con;

	}

	protected CouponChangeConfirmDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_coupon_confirm_dialog);
		TextView tv_con=(TextView)findViewById(R.id.change_con);
		// A null message leaves the layout's own text in place.
		if(con!=null){
			tv_con.setText(con);
		}
		setCanceledOnTouchOutside(true);
		initLinstener();
		// The value 0 is a fully transparent colour, so only the layout's own drawn shape is
		// visible, not the default window frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Both handlers call confirmCoupon without a null check, so the dialog needs the constructor
	 * that supplies it whenever these buttons can be pressed.
	 */
	private void initLinstener() {
		findViewById(R.id.coupon_changeconfirm_positiveButton).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponChangeConfirmDialog.this.dismiss();
				confirmCoupon.confirmCoupon();
			}
		});
		findViewById(R.id.coupon_changeconfirm_negativeButton).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponChangeConfirmDialog.this.dismiss();
				confirmCoupon.cancel();
			}
		});
	}
}
