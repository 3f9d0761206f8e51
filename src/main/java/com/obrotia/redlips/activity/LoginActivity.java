/*
 * Login screen that checks the phone number, then sends it along with an MD5 hash of the trimmed
 * password, and on success stores the user in the application and closes. Clicks on every
 * registered view go through onClick. The cancel row finishes the screen, and the container row
 * toggles password visibility. The two text links open ResetPwdActivity in register or reset mode,
 * and the three icons start the third-party logins. A static instance refers to the screen from
 * onCreate until its own onDestroy.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.personal.ResetPwdActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.view.overwrite.LoadingDialog;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.XHCPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends CheckLoginActivity implements
		View.OnClickListener {

	private LinearLayout containerView;
	private ImageView weixin;
	private ImageView qq;
	private ImageView sina;

	private TextView loginButton;
	private TextView forgetTextView;
	private TextView registerTextView;
	private LinearLayout loginCancel;
	private ImageView visiable;
	/**
	 * Static handle to the most recently created login screen; onDestroy clears it only if it
	 * still refers to that screen.
	 */
	public static LoginActivity instance = null;

	private EditText pwdEditText;
	private EditText phoneEditText;
	private LoadingDialog mLoadingDialog;

	/**
	 * True while the password is masked; each tap on the container row flips it together with the
	 * eye icon and the transformation method.
	 */
	private boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;

		// init must run first so that the views exist before listeners are attached to them.
		init();
		loginButton.setOnClickListener(this);
		forgetTextView.setOnClickListener(this);
		registerTextView.setOnClickListener(this);
		loginCancel.setOnClickListener(this);
		containerView.setOnClickListener(this);
		weixin.setOnClickListener(this);
		qq.setOnClickListener(this);
		sina.setOnClickListener(this);

	}

	private void init() {

		mLoadingDialog = new LoadingDialog(this);

		phoneEditText = (EditText) findViewById(R.id.editText_login_num);
		pwdEditText = (EditText) findViewById(R.id.editText_login_code);
		loginButton = (TextView) findViewById(R.id.button_login);
		forgetTextView = (TextView) findViewById(R.id.textView_login_forget);
		registerTextView = (TextView) findViewById(R.id.textView_login_regist);
		loginCancel = (LinearLayout) findViewById(R.id.login_cancel);
		visiable = (ImageView) findViewById(R.id.login_visable);
		containerView = (LinearLayout) findViewById(R.id.login_click_view);
		weixin = (ImageView) findViewById(R.id.container_wechats);
		qq = (ImageView) findViewById(R.id.container_qqs);
		sina = (ImageView) findViewById(R.id.container_weibos);
	}

	private void gotoLogin() {

		// The trimmed number is validated; an invalid one shows a toast and no request is sent.
		if (!StringUtil.isPhoneNumber(phoneEditText.getText().toString()
				.trim())) {
			Toast.makeText(this, "手机号错误", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog stays up until one of the two callbacks dismisses it.
			mLoadingDialog.show();
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("m", phoneEditText.getText()
					.toString().trim()));
			// The password is trimmed and hashed with StringUtil.stringToMD5 before it goes out as
			// p, next to the number sent as m.
			String pwd = StringUtil.stringToMD5(pwdEditText.getText()
					.toString().trim());
			params.add(new BasicNameValuePair("p", pwd));
			NetWorkManager.getInstance().request(
					"https://www.app-host.example/api/user/login", params,
					new NetWorkManager.OnRequestListener() {
						@Override
						public void onSuccess(SuccessRespBean resp) {
							mLoadingDialog.dismiss();
							User user = JSONObject.parseObject(resp.data,
									User.class);
							// Stores both the parsed User and the raw JSON string it came from.
							BaseApplication.getInstance().setmUser(user,
									resp.data);
							// Push alias binding and the subject channel fetch happen only after
							// the user has been stored.
							XHCPushManager.bindAlias(LoginActivity.this);
							XHCPushManager.getSubjectChannels(LoginActivity.this);
							// finish only schedules the close, so the broadcast and signIn below
							// still run in this callback.
							finish();
							// 发送广播,通知更新视图
							Intent intent = new Intent();
							intent.setAction("com.obrotia.redlips.login");
							sendBroadcast(intent);
							BaseApplication.getInstance().signIn();
						}

						@Override
						public void onFailure(ErrorRespBean resp) {
							mLoadingDialog.dismiss();
							// The server's message is shown as it is.
							Toast.makeText(LoginActivity.this, resp.getMsg(),
									Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);

		switch (v.getId()) {

		case R.id.login_cancel:
			finish();
			break;

		case R.id.login_click_view:
			// First tap: flag is true, so the password becomes readable, the icon switches to
			// login_view and flag becomes false; the next tap reverses all three.
			if (flag) {
				visiable.setImageResource(R.drawable.login_view);
				pwdEditText.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				flag = false;

			} else {

				visiable.setImageResource(R.drawable.login_noview);
				pwdEditText
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());

				flag = true;

			}

			break;

		case R.id.button_login:
			gotoLogin();
			break;
		case R.id.textView_login_forget:
			gotoResetPsw();
			break;
		case R.id.textView_login_regist:
			gotoRegist();
			break;
		case R.id.container_wechats:

			WXLogin();

			break;
		case R.id.container_qqs:

			QQLogin();

			break;
		case R.id.container_weibos:

			sinaLogin();

			break;
		default:

			break;
		}
	}

	private void gotoRegist() {
		// Registration and password reset share ResetPwdActivity; is_reset_psw false and this
		// title select the register mode.
		Intent intent = new Intent(LoginActivity.this,
				ResetPwdActivity.class);
		intent.putExtra("title", "手机注册");
		intent.putExtra("is_reset_psw", false);
		startActivity(intent);
	}

	private void gotoResetPsw() {
		// Same screen as registration, but with is_reset_psw set to true.
		Intent intent = new Intent(LoginActivity.this,
				ResetPwdActivity.class);
		intent.putExtra("title", "重置密码");
		intent.putExtra("is_reset_psw", true);
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Checks the handle first so that destroying an older screen does not clear a newer
		// screen's instance.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
