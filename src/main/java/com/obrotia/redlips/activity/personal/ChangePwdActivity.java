/*
 * Lets a signed-in user change their password, using the title bar's left button to close the
 * screen and its right button to submit. Submission first runs isValiad. It then hashes the
 * trimmed old and new passwords with StringUtil.stringToMD5 and posts them as o_pwd and n_pwd
 * through the NetWorkManager singleton. On success the stored user is cleared with
 * setMainUser(null, null) and MainActivity is opened so the user signs in again. On failure the
 * server's message is shown.
 */
package com.obrotia.redlips.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{

	private EditText sourcePwd;
	private EditText destPwd;
	private EditText confirmPwd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		bindViews();
	}
	
	private void bindViews(){
		// The xhc_ title views are not declared here, so they are fields inherited from
		// BaseActivity; they must be bound before onClick compares view ids against them.
		xhc_leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
		((View) xhc_leftBtn.getParent()).setBackgroundColor(getResources().getColor(android.R.color.white));
		xhc_title = (TextView) findViewById(R.id.xhc_title_title);
		xhc_title.setText("修改密码");
		xhc_title.setTextColor(getResources().getColor(android.R.color.black));
		xhc_rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
		xhc_rightBtn.setText("完成");
		xhc_rightBtn.setTextColor(getResources().getColor(android.R.color.black));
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
		switch (v.getId()) {
		case R.id.xhc_title_left_btn:
			finish();
			break;
		case R.id.xhc_title_right_btn:
			gotoChangePwd();
			break;
		}
	}

	private void gotoChangePwd() {
		if (isValiad()) {
			// Both values are trimmed exactly as in isValiad, so the string whose length was
			// checked is the one that gets hashed.
			String oPwd = StringUtil.stringToMD5(sourcePwd.getText().toString()
					.trim());
			String nPwd = StringUtil.stringToMD5(destPwd.getText().toString()
					.trim());
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("o_pwd", oPwd));
			params.add(new BasicNameValuePair("n_pwd", nPwd));
			NetWorkManager.getInstance().request(
					"https://www.app.example/api/user/update_passwd",
					params, new NetWorkManager.OnRequestListener() {

						@Override
						public void onSuccess(SuccessRespBean info) {
							ToastUtils.showAtCenter(ChangePwdActivity.this,
									"已成功修改密码，请重新登录",0);
							// Clearing the stored user after a successful change is what forces
							// the user to sign in with the new password.
							BaseApplication.getInstance().setMainUser(null,
									null);
							Intent intent = new Intent(ChangePwdActivity.this,
									MainActivity.class);
							startActivity(intent);
						}

						@Override
						public void onFailure(ErrorRespBean errInfo) {
							ToastUtils.showAtCenter(ChangePwdActivity.this, errInfo.getMsg(),Toast.LENGTH_SHORT);
						}

					});
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows its own toast: old
	 * password non-empty, new password 6 to 16 characters after trimming, and confirmation equal
	 * to the new one. For example, "  abc123 " trims to six characters and passes the length
	 * check.
	 */
	private boolean isValiad() {
		if (sourcePwd.getText().toString().trim().isEmpty()) {
			ToastUtils.showAtCenter(this,
					R.string.input_incorrect_origin_pass,0);
			return false;
		}
		String destPwdS = destPwd.getText().toString().trim();
		if (destPwdS.length() < 6 || destPwdS.length() > 16) {
			ToastUtils.showAtCenter(this, "请输入6-16位新密码",Toast.LENGTH_SHORT);
			return false;
		}
		// The confirmation is trimmed too, so surrounding spaces typed in only one field do not
		// cause a mismatch.
		if (!destPwdS.equals(confirmPwd.getText().toString().trim())) {
			ToastUtils.showAtCenter(this, "两次输入密码不一致",Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	/**
	 * These lifecycle overrides only forward to the superclass.
	 */
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	
	
}
