/*
 * Collects a phone number, checks its format locally, asks the server to send an SMS code, and on
 * success opens RegisterPwdActivity with the number. The boolean is_reset_psw extra picks which
 * SMS endpoint is called, and it is forwarded to the next screen unchanged. The title text comes
 * from the caller's "title" extra. One onClick handler covers the back button, the next-step
 * button and the agreement link.
 */
package com.obrotia.redlips.activity.personal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.UserDealActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra keys written here for RegisterPwdActivity to read.
	 */
	public static final String KEY_PHONE = "cellphone";
	public static final String KEY_RESET_TYPE = "is_reset_psw";
	private EditText editText_resetCode_num;
	private TextView textView_resetCode_deal;
	private TextView nextButton;
	private LinearLayout xhc_title;
	private ImageView xhc_title_left_btn;
	private TextView xhc_title_right_btn;
	private TextView xhc_title_title;
	private boolean isResetPsw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		// Defaults to false when the caller leaves the extra out, which selects the send_sms_icode
		// endpoint.
		isResetPsw = getIntent().getBooleanExtra(KEY_RESET_TYPE, false);
		editText_resetCode_num = (EditText) findViewById(R.id.editText_resetCode_num);
		textView_resetCode_deal = (TextView) findViewById(R.id.textView_resetCode_deal);
		nextButton = (TextView) findViewById(R.id.button_resetCode_nextStep);
		xhc_title = (LinearLayout) findViewById(R.id.actionbar_reset_code);
		xhc_title_left_btn = (ImageView) findViewById(R.id.xhc_title_left_btn);
		xhc_title_title = (TextView) findViewById(R.id.xhc_title_title);
		xhc_title_right_btn = (TextView) findViewById(R.id.xhc_title_right_btn);
		xhc_title.setBackgroundColor(this.getResources().getColor(R.color.white));
		Intent intent = getIntent();
		xhc_title_title.setText(intent.getStringExtra("title"));
		xhc_title_title.setTextSize(18);
		xhc_title_title.setTextColor(this.getResources().getColor(R.color.black));
		xhc_title_right_btn.setVisibility(View.INVISIBLE);
		xhc_title_left_btn.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		textView_resetCode_deal.setOnClickListener(this);

	}

	private void getVerificationCode() {
		// The trimmed text is what gets validated, sent as "m" and forwarded, so surrounding
		// spaces never reach the server.
		if (!StringUtil.isPhoneNumber(editText_resetCode_num
				.getText().toString().trim())) {
			// An invalid number only shows a dialog, and no request is made.
			new AlertDialog.Builder(this).setPositiveButton("确定", null)
					.setMessage(R.string.input_correct_phone).show();
		} else {
			final ProgressDialog mDialog = new ProgressDialog(this);
			mDialog.setMessage("正在获取验证码");
			// Not cancelable, so a second request cannot be started while one is pending. Both
			// callbacks dismiss it.
			mDialog.setCancelable(false);
			mDialog.show();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("m",
					editText_resetCode_num.getText().toString().trim()));
			NetWorkManager.getInstance().request(isResetPsw ? "https://www.app.example/api/user/send_sms_reset" : "https://www.app.example/api/user/send_sms_icode", params,
					new NetWorkManager.OnRequestListener() {
						@Override
						public void onSuccess(SuccessRespBean resp) {
							mDialog.dismiss();
							// Reading the field again here gives the number that was sent, because
							// the modal dialog blocks edits during the request.
							Intent intent = new Intent(ResetPwdActivity.this,
									RegisterPwdActivity.class);
							intent.putExtra(KEY_RESET_TYPE, isResetPsw);
							intent.putExtra(
									KEY_PHONE,
									editText_resetCode_num.getText()
											.toString().trim());
							startActivity(intent);
						}

						@Override
						public void onFailure(ErrorRespBean resp) {
							mDialog.dismiss();
							// The error text comes from the server response and is shown centered.
							// The user stays on this screen and can retry.
							ToastUtils.showAtCenter(ResetPwdActivity.this, resp.getMsg(), Toast.LENGTH_SHORT);
						}
					});

		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Each click is dispatched by view id. Ids without a case are ignored.
		switch (v.getId()) {
		case R.id.xhc_title_left_btn:
			finish();
			break;
		case R.id.button_resetCode_nextStep:
			getVerificationCode();
			break;
		case R.id.textView_resetCode_deal:
			Intent intent = new Intent(ResetPwdActivity.this, UserDealActivity.class);
			startActivity(intent);
			break;

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
