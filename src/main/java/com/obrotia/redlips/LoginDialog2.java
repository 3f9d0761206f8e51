/*
 * Runs a bottom-anchored activity with one phone-binding panel, choosing its layout by brand the
 * same way as the login dialog. The panel returns a phone number and code, which are checked for
 * presence and passed to setPhoneNum. Dismiss, back and a sticky LoginSuccessEvent all finish the
 * activity. If the panel reports the number already has an account, a dialog offers support: its
 * first button sends message 1200 to weakHandler. handleMessage then shows the stored support
 * number with a button that dials it. selfPermissionGranted reports whether a permission is
 * granted across SDK and target-SDK combinations.
 */
package com.obrotia.redlips;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.PermissionChecker;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.network.event.LoginSuccessEvent;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.utils.WeakHandler;
import com.obrotia.redlips.view.LoginBandPhoneView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 绑定手机类
 */

public class LoginDialog2 extends CheckLoginActivity implements Handler.Callback {

	private WeakHandler weakHandler;
	private LoginBandPhoneView loginBandPhoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		String phoneModel = Build.BRAND;
		if (phoneModel != null && phoneModel.equals("Meizu")) {
			setContentView(R.layout.activity_dialog2);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			((RelativeLayout) findViewById(R.id.relAllBackgrounds)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			setContentView(R.layout.activity_dialog2_normal);
		}
		lp.gravity = Gravity.BOTTOM;
		bindView();
		// Unlike the login dialog, a LoginSuccessEvent here closes the activity; because it is
		// sticky, one posted earlier closes it right after registration.
		EventBus.getDefault().register(this);// 登录成功
		weakHandler = new WeakHandler(this);
	}

	// 登录成功
	@Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
	public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
		VideoDetailActivity.canWriteClick = true;
		finish();
	}
	private void bindView() {
		loginBandPhoneView = (LoginBandPhoneView) findViewById(R.id.relLoginBandPhone);
		loginBandPhoneView.setListener(new LoginBandPhoneView.OnPagereturn() {
			@Override
			public void onDismiss() {
				VideoDetailActivity.canWriteClick = true;
				finish();
			}

			@Override
			public void onPageBack() {
				VideoDetailActivity.canWriteClick = true;
				finish();
			}

			@Override
			public void onGotoKeFu() {
				String str = "该手机号已建立账号，无法绑定";
				// Only the first button does work: it hands off to handleMessage through message
				// 1200 instead of showing the next dialog directly.
				ViewUtil.createDialog2BtnNorTitle(LoginDialog2.this, str, "联系客服", "取消", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 1200: 显示客服电话
						weakHandler.sendEmptyMessage(1200);
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		}).setOnPhoneAndVerticodeBack(new LoginBandPhoneView.OnPhoneAndVerticodeBack() {
			@Override
			public void onResBack(String phone, String verticode) {
				// Both values must be non-null and non-empty; no format check is made here, so
				// phone "123" with code "1" is passed on.
				if (phone == null || verticode == null || verticode.equals("") || phone.equals("")) {
					ToastUtils.showAtCenter(LoginDialog2.this, "请输入正确的手机号和验证码～");
				} else {
					setPhoneNum(phone, verticode);
				}
			}
		});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	@Override
	public boolean handleMessage(Message msg) {
		// 1200 is the only what value handled; the number read from SPUtil is both the dialog text
		// and what call dials.
		if (msg.what == 1200) {
			final String telephone = SPUtil.getString(mContext, "", "");
			ViewUtil.createDialog2BtnNorTitle(LoginDialog2.this, telephone, "呼叫", "取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					call(telephone);
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

		}
		// Returns false even for 1200, so the message is not marked handled.
		return false;
	}

	private void call(String telephone) {
		// An empty number does nothing and leaves the activity open. Otherwise hyphens are
		// stripped, so 400-123-4567 becomes tel:4001234567. ACTION_CALL dials directly and needs
		// the CALL_PHONE permission.
		if (!StringUtil.isStringEmpty(telephone)) {
			Uri uri = Uri.parse("tel:" + telephone.replaceAll("-", ""));
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			startActivity(intent);
			finish();
		}
	}

	public boolean selfPermissionGranted(String permission) {
		// Starts true, so only a failed check below turns the result false.
		boolean result = true;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Stays 0 if the package lookup fails, which sends the check down the
			// PermissionChecker path.
			int targetSdkVersion = 0;

			try {
				final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
				targetSdkVersion = info.applicationInfo.targetSdkVersion;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			// Apps targeting below M get their permissions at install, so
			// Context.checkSelfPermission would report them granted. PermissionChecker also
			// consults app ops and catches a permission the user has turned off.
			if (targetSdkVersion >= Build.VERSION_CODES.M) {
				// targetSdkVersion >= Android M, we can
				// use Context#checkSelfPermission
				result = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
			} else {
				// targetSdkVersion < Android M, we have to use
				// PermissionChecker
				result = PermissionChecker.checkSelfPermission(this, permission) == PermissionChecker.PERMISSION_GRANTED;
			}
		}else{
			// Below M, permissions are granted at install, so PackageManager.checkPermission for
			// this package decides the result.
			PackageManager pm = getPackageManager();
			if (pm.checkPermission(permission, getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				result =  false;
			}
		}

		return result;
	}
}
