/*
 * First step of a password reset: the user enters a phone number, asks for an SMS code, and
 * submits number and code for a server check. When the check passes, RegisterPasswordActivity
 * opens with the phone, the code and a last_activity marker. Two TextWatchers keep the Next button
 * enabled and white only while both fields hold input. One CountDownTimeHelper is shared by
 * getVerificationCode, its failure callback and onDestroy. It locks the Get Code button after each
 * request and is reset when sending fails or the screen is destroyed.
 */
package com.obrotia.redlips.activity.personal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.CountDownTimeHelper;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.overwrite.LoadingMessageDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 忘记密码: 验证手机号界面
 */
public class FrogetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mRelCodeSetpwdPhone;
	private ImageView mCodeSetpwdPhoneClear;
	private EditText mEtCodeSetpwdPhone;
	private EditText mEtCodeSetpwdCode;
	private Button mBtnCodeSetpwdGetcode;
	private TextView mTvCodeSetpwdNext;

	private CountDownTimeHelper countDownTimeHelper;

	/**
	 * Intent extra keys under which the verified phone and code are passed to the next screen.
	 */
	public static final String FROGET_PASSWORD_CODE = "froget_password_code";
	public static final String FROGET_PASSWORD_PHONE = "froget_password_phone";

	private LoadingMessageDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_froget_password);
		// Created before any click can happen, because checkInputData shows this dialog and both
		// of its callbacks dismiss it.
		mLoadingDialog = new LoadingMessageDialog(this);
		bindViews();
	}

	/**
	 * 初始化组件
	 */
	private void bindViews() {
		// bindTitles comes from BaseActivity and is called before the xhc_ title views are used
		// below.
		bindTitles();
		xhc_leftBtn.setOnClickListener(this);

		// 获取传递过来的标题
		String title = getIntent().getStringExtra("title");
		// If the caller passes no "title" extra, getStringExtra returns null and the title shows
		// empty.
		xhc_title.setText(title);

		xhc_rightBtn.setVisibility(View.GONE);

		mRelCodeSetpwdPhone = (RelativeLayout) findViewById(R.id.rel_code_setpwd_phone);
		mCodeSetpwdPhoneClear = (ImageView) findViewById(R.id.code_setpwd_phone_clear);
		mCodeSetpwdPhoneClear.setOnClickListener(this);
		mEtCodeSetpwdPhone = (EditText) findViewById(R.id.et_code_setpwd_phone);
		mEtCodeSetpwdCode = (EditText) findViewById(R.id.et_code_setpwd_code);
		mBtnCodeSetpwdGetcode = (Button) findViewById(R.id.btn_code_setpwd_getcode);
		mBtnCodeSetpwdGetcode.setOnClickListener(this);
		mTvCodeSetpwdNext = (TextView) findViewById(R.id.tv_code_setpwd_next);
		mTvCodeSetpwdNext.setOnClickListener(this);

		addTextWatcherListener();
	}

	/**
	 * 给输入文本框添加监听
	 */
	private void addTextWatcherListener() {

		mEtCodeSetpwdPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The clear icon appears only while the phone field has text.
				mCodeSetpwdPhoneClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);


				// 只有手机号不为空，验证码也不为空，才可以点击下一步
				if (TextUtils.isEmpty(s) || s.length() <= 0) {
					mTvCodeSetpwdNext.setEnabled(false);
				} else {
					String authCodeString = mEtCodeSetpwdCode.getText().toString().trim();
					boolean isEmpty = TextUtils.isEmpty(authCodeString);
					mTvCodeSetpwdNext.setEnabled(!isEmpty);
				}

				int unableColor = ContextCompat.getColor(BaseApplication.getInstance(), R.color.btn_unable_color);
				// Text colour tracks the enabled state: white when enabled, btn_unable_color when
				// disabled.
				mTvCodeSetpwdNext.setTextColor(mTvCodeSetpwdNext.isEnabled() ? Color.WHITE : unableColor);
			}
		});

		mEtCodeSetpwdCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// A code shorter than six characters always disables Next. For example, "12345"
				// disables it, and "123456" enables it only if the phone field is non-empty after
				// trimming.
				if (TextUtils.isEmpty(s) || s.length() < 6) {
					mTvCodeSetpwdNext.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.btn_unable_color));
					mTvCodeSetpwdNext.setEnabled(false);
				} else {
					String etLoginPsString = mEtCodeSetpwdPhone.getText().toString().trim();
					boolean isEmpty = TextUtils.isEmpty(etLoginPsString);
					if (isEmpty) {
						mTvCodeSetpwdNext.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.btn_unable_color));
					} else {
						mTvCodeSetpwdNext.setTextColor(Color.WHITE);
					}
					mTvCodeSetpwdNext.setEnabled(!isEmpty);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.xhc_title_left_btn://左上角返回键
				finish();
				break;
			case R.id.code_setpwd_phone_clear://输入的手机号清除按钮
				mEtCodeSetpwdPhone.setText("");
				break;
			case R.id.btn_code_setpwd_getcode://获取验证码
				getVerificationCode();
				break;
			case R.id.tv_code_setpwd_next://点击下一步按钮
				checkInputData();
				break;
			default:
				break;
		}

	}

	/**
	 * 跳转到设置密码界面, 先验证手机号和验证码是否正确
	 */
	private void checkInputData() {

		/*
		 * 先判断输入手机号和验证码是否有误？
		 */
		String mobile = mEtCodeSetpwdPhone.getText().toString().trim();
		// The button state is only a guard; the phone format and a non-empty code are checked
		// again here before any request is sent.
		if (!StringUtil.isPhoneNumber(mobile)) {
			ToastUtils.showAtCenter(this, R.string.input_correct_phone, Toast.LENGTH_SHORT);
			return;
		}

		final String validCode = mEtCodeSetpwdCode.getText().toString().trim();
		if (TextUtils.isEmpty(validCode)) {
			ToastUtils.showAtCenter(this, "验证码不能为空", Toast.LENGTH_SHORT);
			return;
		}


		/*
		 * 手机号和验证码输入无误，请求网络验证, 如果验证通过，跳转到密码设置界面; 否则提示错误信息
		 */
		mLoadingDialog.show();
		// Both values are URI-encoded, so characters such as & or + in the input cannot change the
		// query string; the request is a GET with no body parameters.
		String url = String.format("https://napi.app.example/user/check_iden_code?mobile=%s&iden_code=%s", Uri.encode(mobile), Uri.encode(validCode));

		NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean info) {
				// The loading dialog is dismissed in both callbacks, so it never stays on screen
				// after a response.
				mLoadingDialog.dismiss();

				//如果验证通过，则跳转到注册密码界面
				Intent intent = new Intent(FrogetPasswordActivity.this, RegisterPasswordActivity.class);
				//标明来源界面
				intent.putExtra("last_activity", "FrogetPasswordActivity");
				// The phone and code are read from the fields again when the response arrives.
				intent.putExtra(FROGET_PASSWORD_PHONE, mEtCodeSetpwdPhone.getText().toString().trim());
				intent.putExtra(FROGET_PASSWORD_CODE, mEtCodeSetpwdCode.getText().toString().trim());
				startActivity(intent);
			}

			@Override
			public void onFailure(ErrorRespBean errInfo) {
				mLoadingDialog.dismiss();

				//如果验证不通过，提示错误信息
				com.obrotia.redlips.utils.ToastUtils.showAtCenter(FrogetPasswordActivity.this, errInfo.getMsg(), Toast.LENGTH_SHORT);
			}
		});


	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode() {
		String numberString = mEtCodeSetpwdPhone.getText().toString().trim();
		if (!StringUtil.isPhoneNumber(numberString)) {
			ToastUtils.showAtCenter(this, R.string.input_correct_phone, Toast.LENGTH_SHORT);
			return;
		}

		// The progress dialog cannot be cancelled, so the user waits for the send to finish; both
		// callbacks dismiss it.
		final ProgressDialog mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在获取验证码");
		mDialog.setCancelable(false);
		mDialog.show();

		// Created lazily once, from the button, its restore label and the values 60 and 1, then
		// reused. It is started before the request so the button is locked while the send is in
		// flight.
		if(countDownTimeHelper == null){
			countDownTimeHelper = new CountDownTimeHelper(mBtnCodeSetpwdGetcode, "获取验证码", 60, 1);
		}
		countDownTimeHelper.start();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The trimmed phone is sent in the "m" field; it equals numberString, which has already
		// been checked.
		params.add(new BasicNameValuePair("m",
				mEtCodeSetpwdPhone.getText().toString().trim()));
		NetWorkManager.getInstance().request(
				"https://www.app.example/api/user/send_sms_reset",
				params, new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean info) {
						mDialog.dismiss();
						com.obrotia.redlips.utils.ToastUtils
								.showAtCenter(FrogetPasswordActivity.this,
										R.string.valid_code_sended, Toast.LENGTH_SHORT);
					}

					@Override
					public void onFailure(ErrorRespBean errInfo) {
						mDialog.dismiss();
						// A failed send resets the countdown so the user can ask for a code again
						// right away.
						if(countDownTimeHelper != null){
							countDownTimeHelper.reset();
						}
						com.obrotia.redlips.utils.ToastUtils
								.showAtCenter(FrogetPasswordActivity.this, errInfo.getMsg(), Toast.LENGTH_SHORT);
					}

				});
	}

	@Override
	protected void onDestroy() {
		// The countdown, if one was created, is reset when the screen is destroyed, just as after
		// a failed send.
		if(countDownTimeHelper != null){
			countDownTimeHelper.reset();
		}
		super.onDestroy();
	}
}
