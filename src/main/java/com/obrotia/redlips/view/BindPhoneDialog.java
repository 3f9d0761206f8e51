/*
 * Shows a dialog that binds a phone number and password to the current user after checking a code
 * sent by SMS. The verify-code button validates the phone and posts it to the SMS endpoint. On
 * success a 60-second TimeCount countdown starts, and the button stays unclickable until the
 * countdown ends or the request fails. The bind button validates phone, password and code, then
 * posts them to the bind endpoint. On success it writes the new mobile and password hash into the
 * application's cached User and closes the dialog.
 */
package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BindPhoneDialog extends Dialog implements View.OnClickListener {

	private EditText phone;
	private EditText verify_code;
	private EditText pwd;
	private Button cancel;
	private Button ok;
	private Context context;
	private Button verify_code_btn;
	private TimeCount mTimeCount;

	public BindPhoneDialog(Context context, int theme) {
		super(context, theme);

		init(context);
	}

	public BindPhoneDialog(Context context) {
		super(context);
		init(context);

	}

	/**
	 * Runs from both constructors, so the no-title window feature is requested before onCreate
	 * calls setContentView, which Android requires.
	 */
	private void init(Context context) {
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_phone_dialog);
		bindViews();
		setListeners();
	}

	private void bindViews() {
		phone = (EditText) findViewById(R.id.bind_phone_dialog_phone);
		verify_code = (EditText) findViewById(R.id.bind_phone_dialog_verify_code);
		pwd = (EditText) findViewById(R.id.bind_phone_dialog_pwd);
		cancel = (Button) findViewById(R.id.bind_phone_dialog_cancel_btn);
		ok = (Button) findViewById(R.id.bind_phone_dialog_bind_btn);
		verify_code_btn = (Button) findViewById(R.id.bind_phone_dialog_verify_code_btn);
	}

	private void setListeners() {
		cancel.setOnClickListener(this);
		ok.setOnClickListener(this);
		verify_code_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		switch (view.getId()) {
		case R.id.bind_phone_dialog_verify_code_btn:
			gotoGetVerifyCode();
			break;
		case R.id.bind_phone_dialog_bind_btn:
			gotoBind();
			break;
		case R.id.bind_phone_dialog_cancel_btn:
			dismiss();
			break;
		}

	}

	/**
	 * Reads all three fields and checks them in order: phone, then password length, then a
	 * non-empty code. The first failed check shows a toast and sends nothing. Only when all checks
	 * pass is the request made.
	 */
	private void gotoBind() {
		final String phoneStr = phone.getText().toString().trim();
		String pwdStr = pwd.getText().toString().trim();
		// Hashed before validation so the final value can be captured by the success callback and
		// stored on the user. The trimmed password "abcdef" passes the 6-16 check, "abc" does not.
		final String pwdMd5 = StringUtil.stringToMD5(pwdStr);
		String verifyCodeStr = verify_code.getText().toString().trim();
		if (!isPhoneValid()) {
			ToastUtils.showAtCenter(context, R.string.input_correct_phone,
					Toast.LENGTH_SHORT);

		} else if (pwdStr.isEmpty() || pwdStr.length() < 6 || pwdStr.length() > 16) {
			ToastUtils.showAtCenter(context, "请输入6-16位密码",
					Toast.LENGTH_SHORT);

		} else if (verifyCodeStr.isEmpty()) {
			ToastUtils.showAtCenter(context, "请输入验证码",
					Toast.LENGTH_SHORT);
		} else {
			// The server receives the phone as "m", the code as "c" and the MD5 of the password as
			// "p", never the plain password.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("m", phoneStr));
			params.add(new BasicNameValuePair("c", verifyCodeStr));
			params.add(new BasicNameValuePair("p", pwdMd5));
			NetWorkManager.getInstance().request(
					"https://www.app.example/api/user/mobile_bind", params,
					new NetWorkManager.OnRequestListener() {
						@Override
						public void onSuccess(SuccessRespBean resp) {
							ToastUtils.showAtCenter(context, "绑定成功",
									Toast.LENGTH_SHORT);
							// The cached user is changed in place and then handed back to setmUser
							// with its JSON form, so the stored copy also carries the new mobile
							// and password hash.
							User user = BaseApplication.getInstance().getmUser();
							user.setMobile(phoneStr);
							user.setPassword(pwdMd5);
							BaseApplication.getInstance().setmUser(user, JSON.toJSONString(user));

							dismiss();
						}

						@Override
						public void onFailure(ErrorRespBean resp) {
							ToastUtils.showAtCenter(context, resp.getMsg(),
									Toast.LENGTH_SHORT);
						}
					});
		}

	}

	/**
	 * Unlike gotoBind, this only needs a valid phone number.
	 */
	private void gotoGetVerifyCode() {
		if (!isPhoneValid()) {
			ToastUtils.showAtCenter(context, R.string.input_correct_phone,
					Toast.LENGTH_SHORT);

		} else {

			// Made unclickable before the request, so repeated taps cannot send more codes. It
			// becomes clickable again only in onFailure or in TimeCount.onFinish.
			verify_code_btn.setClickable(false);

			// 去请求验证码
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("m", phone.getText().toString()
					.trim()));
			NetWorkManager.getInstance().request(
					"https://www.app.example/api/user/send_sms_icode", params,
					new NetWorkManager.OnRequestListener() {
						@Override
						public void onSuccess(SuccessRespBean resp) {
							ToastUtils.showAtCenter(context, "验证码已发送，请注意查收",
									Toast.LENGTH_SHORT);
							// 开始倒计时
							mTimeCount = new TimeCount(60000, 1000);
							// Kept in a field but never cancelled here, so a countdown keeps
							// updating the button after the dialog is dismissed.
							mTimeCount.start();
						}

						@Override
						public void onFailure(ErrorRespBean resp) {
							verify_code_btn.setClickable(true);
							ToastUtils.showAtCenter(context, resp.getMsg(),
									Toast.LENGTH_SHORT);
						}
					});
		}

	}

	/**
	 * Trims before checking, the same way both request methods trim the phone they send.
	 */
	private boolean isPhoneValid() {
		String phoneStr = phone.getText().toString().trim();

		return StringUtil.isPhoneNumber(phoneStr);
	}

	/**
	 * Inner class so its callbacks can reach verify_code_btn. The button label counts down while a
	 * sent code is pending.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button label and makes it clickable, which ends the lock set in
			// gotoGetVerifyCode.
			verify_code_btn.setClickable(true);
			verify_code_btn.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 59500 ms remaining shows 59 and the last tick before
			// onFinish can show 0.
			verify_code_btn.setText("重新发送（" + millisUntilFinished / 1000 + "）");
		}
	}

}
