/*
 * A two-button confirmation dialog with a message. The message may be set before or after showing,
 * because setMessage stores it and onCreate applies the stored value. needMoney hides both buttons
 * and the divider, leaving only the text. Cancel dismisses the dialog; any other click dismisses
 * it and then calls the confirm listener, but only when a listener is set.
 */
package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.orhanobut.Logger;
import com.obrotia.redlips.R;

public class BackDialog extends Dialog implements View.OnClickListener {

	private View divider;

	private TextView message;
	private TextView cancelBtn;
	private TextView okBtn;
	private String msg;
	private OnConfirmClickListener confirmListener;
	private Context context;
	private boolean needMoney =false ;

	public void setOnConfirmListener(OnConfirmClickListener listener) {
		confirmListener = listener;
	}

	public BackDialog(Context context,boolean needMoney) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.needMoney = needMoney;
	}

	public BackDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exchange_tip1);
		this.bindViews();
		this.setListeners();
		initData();
	}

	private void bindViews() {
		message = (TextView) findViewById(R.id.dialog_exchange_tip_msg);
		cancelBtn = (TextView) findViewById(R.id.dialog_exchange_tip_cancel_btn);
		okBtn = (TextView) findViewById(R.id.dialog_exchange_tip_ok_btn);
		divider = findViewById(R.id.dialog_exchange_tip_divider);
	}

	private void setListeners() {
		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

	/**
	 * Writes into a view bound in onCreate, so the dialog must already be created when this is
	 * called; the same holds for setCancel.
	 */
	public void setComfirm(String m){
		Logger.d("aass", m);
		okBtn.setText(m);
	}

	public void setCancel(String s){
		cancelBtn.setText(s);
	}

	/**
	 * Runs after bindViews, so both the needMoney hiding and any message stored by setMessage
	 * before creation reach real views.
	 */
	private void initData() {
		if(needMoney){
			divider.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			okBtn.setVisibility(View.GONE);
		}
		if (msg != null) {
			message.setText(this.msg);
		}
	}

	public void setMessage(String msg) {
		this.msg = msg;
		if (message != null) {
			message.setText(this.msg);
		}
	}

	@Override
	public void onClick(View view) {
		if (view == cancelBtn) {
			this.dismiss();
		} else if (confirmListener != null) {
			this.dismiss();
			confirmListener.onConfirm();
		}
	}

	public interface OnConfirmClickListener {
		public void onConfirm();
	}
}
