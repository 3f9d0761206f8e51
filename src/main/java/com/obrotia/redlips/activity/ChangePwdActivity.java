/*
 * Lets the user change their password from a screen with three fields and a title bar whose left
 * button closes it and whose right button submits. Submitting first runs isValiad, then posts the
 * old and new passwords, both passed through StringUtil.stringToMD5. On success it shows a toast,
 * passes nulls to the application's setmUser and starts MainActivity. On failure it shows the
 * server's message.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {
	private EditText sourcePwd, destPwd, confirmPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		bindViews();
	}

	private void bindViews() {
		// The title-bar fields are not declared in this class, so they come from BaseActivity;
		// they are looked up and styled here.
		xhc_leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
		((View) xhc_leftBtn.getParent()).setBackgroundColor(this.getResources()
				.getColor(android.R.color.white));
		xhc_title = (TextView) findViewById(R.id.xhc_title_title);
		xhc_title.setText("修改密码");
		xhc_title.setTextColor(this.getResources().getColor(
				android.R.color.black));

		xhc_rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
		xhc_rightBtn.setText("完成");
		xhc_rightBtn.setTextColor(this.getResources().getColor(
				android.R.color.black));
		xhc_leftBtn.setOnClickListener(this);
		xhc_rightBtn.setOnClickListener(this);

		sourcePwd = (EditText) findViewById(R.id.activity_change_pwd_pwd);
		sourcePwd.setTypeface(LtTextView.LT_NORMAL);
		destPwd = (EditText) findViewById(R.id.activity_change_pwd_dest);
		destPwd.setTypeface(LtTextView.LT_NORMAL);
		confirmPwd = (EditText) findViewById(R.id.activity_change_pwd_confirm);
		confirmPwd.setTypeface(LtTextView.LT_NORMAL);

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.xhc_title_left_btn:
				finish();
				break;
			case R.id.xhc_title_right_btn:
				gotoChangePwd();
				break;
			default:
				break;
		}
	}

	private void gotoChangePwd() {
		if (isValiad()) {
			// Trimmed the same way as in isValiad, so the checked value is the one that gets sent.
			String old = StringUtil.stringToMD5(sourcePwd.getText().toString()
					.trim());
			String newPwd = StringUtil.stringToMD5(destPwd.getText().toString()
					.trim());
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("o_pwd", old));
			params.add(new BasicNameValuePair("n_pwd", newPwd));
			NetWorkManager.getInstance().request("https://www.shop.example/api/user/update_passwd", params,
					new NetWorkManager.OnRequestListener() {
						@Override
						public void onSuccess(SuccessRespBean resp) {
							Toast.makeText(ChangePwdActivity.this, "已成功修改密码，请重新登录",
									Toast.LENGTH_SHORT).show();
							// Runs only after the server accepts the change, before MainActivity
							// is opened.
							BaseApplication.getInstance().setmUser(null, null);
							Intent intent = new Intent(ChangePwdActivity.this,
									MainActivity.class);
							startActivity(intent);
						}

						@Override
						public void onFailure(ErrorRespBean resp) {
							Toast.makeText(ChangePwdActivity.this,
									resp.getMsg(), Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Checks in order that the old password is non-empty, the new one is 6 to 16 characters after
	 * trimming, and the confirmation matches. The first check that fails shows its toast; e.g. a
	 * 5-character new password gives the 6-16 toast and false.
	 */
	private boolean isValiad() {
		boolean isPass = false;
		String old = sourcePwd.getText().toString().trim();
		if (!old.isEmpty()) {
			String newPwd = destPwd.getText().toString().trim();
			if (newPwd.length() >= 6 && newPwd.length() <= 16) {
				String newPwdConfirm = confirmPwd.getText().toString().trim();
				if (newPwd.equals(newPwdConfirm)) {
					isPass = true;
				} else {
					Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请输入6-16位新密码", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Shown only for an empty old password; it is not compared with the stored one here.
			Toast.makeText(this, "原密码错误", Toast.LENGTH_SHORT).show();
		}
		return isPass;
	}

	@Override
	public void onResume() {
		// Only delegates to the superclass, as onPause does.
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
