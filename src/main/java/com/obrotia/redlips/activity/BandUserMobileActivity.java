/*
 * Lets a logged-in user bind a mobile number using an SMS code and a password. gotoGetVerifyCode
 * checks the number, disables the code button and requests a code. On success, a 60-second
 * TimeCount relabels the button each second and re-enables it at the end; on failure, the button
 * is re-enabled at once. gotoBind checks the number, a 6–16 character password and a non-empty
 * code, then sends the MD5 form of the password. On success it writes the number and the hashed
 * password into the stored main user and finishes with result 20002. Error code "1002" from either
 * request opens a dialog that offers customer service instead of showing a toast.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.QiYuServiceUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BandUserMobileActivity extends CheckLoginActivity {

	//标题相关
	private LinearLayout xhc_title;
	private ImageView actionbar_left;
	private TextView actionbar_title, actionbar_right;

	private EditText phone;
	private EditText verify_code;
	private EditText pwd;
	private Button ok;
	private Button verify_code_btn;
	/**
	 * Created only after a code request succeeds, so it stays null until then; onDestroy cancels
	 * it only if it is set.
	 */
	private TimeCount mTimeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_band_usermobile);
		initView();
	}

	private void initView() {
		phone = (EditText) findViewById(R.id.bind_phone_dialog_phone);
		verify_code = (EditText) findViewById(R.id.bind_phone_dialog_verify_code);
		pwd = (EditText) findViewById(R.id.bind_phone_dialog_pwd);
		ok = (Button) findViewById(R.id.bind_phone_dialog_bind_btn);
		verify_code_btn = (Button) findViewById(R.id.bind_phone_dialog_verify_code_btn);

		actionbar_right = (TextView) findViewById(R.id.xhc_title_right_btn);
		actionbar_right.setVisibility(View.INVISIBLE);
		actionbar_title = (TextView) findViewById(R.id.xhc_title_title);
		actionbar_left = (ImageView) findViewById(R.id.xhc_title_left_btn);
		actionbar_title.setText("绑定手机号");

		ok.setOnClickListener(this);
		verify_code_btn.setOnClickListener(this);
		actionbar_left.setOnClickListener(this);
		// The two watchers share one rule: the bind button turns red when the code is non-empty
		// and the password has at least 6 characters, and grey otherwise. This only changes the
		// colour; onClick still runs gotoBind either way.
		verify_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This counts the raw text, including spaces, whereas gotoBind checks the trimmed
				// password, so the colour and the actual check can disagree.
				if (s.length() > 0 && pwd.getText().length() >= 6) {
					ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_shape_tuan));
				} else {
					ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_grary_shape_tuan));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() >= 6 && verify_code.getText().length() > 0) {
					ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_red_shape_tuan));
				} else {
					ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_grary_shape_tuan));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Countdown that locks the code button after an SMS is sent; onFinish restores the button's
	 * click state and its original label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			verify_code_btn.setClickable(true);
			verify_code_btn.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Whole seconds left are found by integer division, so 59500 ms remaining shows as 59.
			verify_code_btn.setText("重新发送（" + millisUntilFinished / 1000 + "）");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.bind_phone_dialog_bind_btn:
				gotoBind();
				break;
			case R.id.bind_phone_dialog_verify_code_btn:
				gotoGetVerifyCode();
				break;
			case R.id.xhc_title_left_btn:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void gotoGetVerifyCode() {
		if (!isPhoneValid()) {
			ToastUtils.showAtCenter(this,R.string.input_correct_phone, Toast.LENGTH_SHORT);
			return;
		}
		// Disabled before the request so that repeated taps cannot send several SMS requests; it
		// is re-enabled in onFailure or by TimeCount.onFinish.
		verify_code_btn.setClickable(false);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("m", phone.getText().toString().trim()));
		NetWorkManager.getInstance().request("https://www.shop.example/api/auth/send_sms_icode", params, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean successBean) {
				ToastUtils.showAtCenter(BandUserMobileActivity.this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT);
				// 60000 ms in total, ticking every 1000 ms, which gives a 60-second resend lock.
				mTimeCount = new TimeCount(60000, 1000);
				mTimeCount.start();

			}

			@Override
			public void onFailure(ErrorRespBean respBean) {
				verify_code_btn.setClickable(true);
				// Code "1002" means the number already belongs to an account, which gets a dialog
				// instead of the server message.
				if(respBean.getCode().equals("1002")){

					ViewUtil.createDialog2BtnNorTitle(BandUserMobileActivity.this, "该手机号已建立账号，无法绑定", "联系客服","取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openLetterView();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});

				} else {
					ToastUtils.showAtCenter(BandUserMobileActivity.this, respBean.getMsg(), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	/**
	 * 判断手机号是否符合规范
	 * true为符合
	 */
	private boolean isPhoneValid() {
		// The number is trimmed before the format check, so surrounding spaces do not cause a
		// rejection.
		String phoneStr=phone.getText().toString().trim();
		return StringUtil.isPhoneNumber(phoneStr);
	}


	/**
	 * 绑定手机号
	 */
	private void gotoBind() {
		final String phoneStr=phone.getText().toString().trim();
		String pwdStr = pwd.getText().toString().trim();
		// The hash is computed before validation; only this hashed form is sent and later stored,
		// never the plain password.
		final String pwdStr1 = StringUtil.stringToMD5(pwdStr);
		String verify_codeStr=verify_code.getText().toString().trim();

		if (!isPhoneValid()) {
			ToastUtils.showAtCenter(this,R.string.input_correct_phone, Toast.LENGTH_SHORT);
			return;
		}
		// Length is measured after trimming, so "12345" and "12345 " are both rejected as 5
		// characters, and 17 or more characters are also rejected.
		if (pwdStr.isEmpty() || pwdStr.length()<6 ||pwdStr.length() > 16) {
			ToastUtils.showAtCenter(this,"请输入6-16位密码", Toast.LENGTH_SHORT);
			return;
		}
		if (verify_codeStr.isEmpty()) {
			ToastUtils.showAtCenter(this,"请输入验证码", Toast.LENGTH_SHORT);
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("m", phoneStr));
		params.add(new BasicNameValuePair("c", verify_codeStr));
		params.add(new BasicNameValuePair("p",pwdStr1));
		NetWorkManager.getInstance().request("https://www.shop.example/api/user/mobile_bind", params,
				new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean successBean) {

						ToastUtils.showAtCenter(BandUserMobileActivity.this, "绑定成功", Toast.LENGTH_SHORT);

						//更改本地化用户数据
						User user=BaseApplication.getInstance().getMainUser();
						user.setMobile(phoneStr);
						user.setPassword(pwdStr1);
						BaseApplication.getInstance().setMainUser(user, JSON.toJSONString(user));

						// Result code 20002 tells the calling screen that the binding succeeded.
						setResult(20002);
						finish();

					}

					@Override
					public void onFailure(ErrorRespBean respBean) {
						// Writing "1002".equals(...) also copes with a null code, which then gets
						// the plain toast.
						if (!"1002".equals(respBean.getCode())) {
							ToastUtils.showAtCenter(BandUserMobileActivity.this, respBean.getMsg(), Toast.LENGTH_SHORT);
							return;
						}
						ViewUtil.createDialog2BtnNorTitle(BandUserMobileActivity.this, "该手机号已建立账号,无法绑定", "联系客服","取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								openLetterView();
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
					}
				});

	}


	@Override
	protected void onDestroy() {
		// Cancelling stops later onTick and onFinish calls from touching this screen's button
		// after it is destroyed.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}
		super.onDestroy();
	}

	private void openLetterView() {
		// Opens the customer-service session in the after-sale console.
		QiYuServiceUtils.initQiYuConfig(mContext, QiYuServiceUtils.ConsoleType.AFTER_SALE, null);
	}
}
