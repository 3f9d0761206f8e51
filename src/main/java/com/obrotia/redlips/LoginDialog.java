/*
 * Runs a bottom-anchored login activity with three stacked panels: a guide page that takes the
 * account, a verification-code page shared by registration, forgot-password and badly formatted
 * input, and a password page. It slides between them, and currentLoginType records which panel is
 * on screen. Static checkLogin and runDelayLogin run a callback at once when a main user exists;
 * otherwise they park it in a static field and open this activity. When freshUIIfNeccessery fires,
 * the parked loginCallback runs, an agreement request goes out and the activity closes. finish
 * drops the parked callback, sets VideoDetailActivity.canWriteClick and may jump to MainActivity.
 */
package com.obrotia.redlips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.NetWorkManager.OnRequestListener;
import com.obrotia.redlips.api.network.event.LoginSuccessEvent;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.event.CancleAuthEvent;
import com.obrotia.redlips.data.eventbus.LoginChangeEvent;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.utils.WeakHandler;
import com.obrotia.redlips.view.LoginGuideView;
import com.obrotia.redlips.view.LoginListener;
import com.obrotia.redlips.view.LoginPasswordView;
import com.obrotia.redlips.view.LoginRegisterView;
import com.obrotia.redlips.view.LoginRegisterView.OnPageCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * 注册/登录类
 * 	1。普通登录
 * 	2.快速注册
 * 	3.忘记密码
 */

public class LoginDialog extends CheckLoginActivity implements Handler.Callback {

	private LoginGuideView relLoginGuide;// 引导页
	private LoginRegisterView loginRegisterView;// 注册
	private LoginPasswordView loginPasswordView;// 登录
	/**
	 * setLoginType reads this as the previous state before overwriting it. Starting at GUIDE_TYPE
	 * means a first move to GUIDE_TYPE matches neither of its branches and animates nothing.
	 */
	private LoginType currentLoginType = LoginType.GUIDE_TYPE;
	private WeakHandler weakHandler;
	/**
	 * Static reference set in onCreate to the most recently created instance.
	 */
	public static LoginDialog instace;
	/**
	 * Panel states for setLoginType: PASSWORD shows the password panel and GUIDE_TYPE returns to
	 * the guide. The other three all show the verification-code panel, with the type passed on to
	 * it.
	 */
	public enum LoginType {
		REGISTER, VERIFICATION_CODE, PASSWORD, GUIDE_TYPE, NOT_MATCH
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		instace = this;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		String phoneModel = Build.BRAND;
		// When Build.BRAND equals this one value, a separate layout is used, the window resizes
		// for the soft keyboard, and a tap on the full background closes the dialog. Every other
		// brand gets the normal layout with no background-tap handler here.
		if (phoneModel != null && phoneModel.equals("Meizu")) {
			setContentView(R.layout.activity_dialog);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			((RelativeLayout) findViewById(R.id.relAllBackground)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			setContentView(R.layout.activity_dialog_normal);
		}
		lp.gravity = Gravity.BOTTOM;
		// bindView looks up the three panels by id, so the content view must already be set.
		bindView();
		// Subscriber methods are sticky, so registering delivers at once any LoginSuccessEvent or
		// CancleAuthEvent posted sticky earlier; a sticky CancleAuthEvent closes the dialog right
		// away.
		EventBus.getDefault().register(this);
		// Only freshUIIfNeccessery uses this handler, to delay the post-login work.
		weakHandler = new WeakHandler(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the subscriptions made in onCreate so the bus no longer holds this activity.
		EventBus.getDefault().unregister(this);

	}

	// 登录成功
	@Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
	public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
		// Only re-enables the flag; this handler does not close the dialog.
		VideoDetailActivity.canWriteClick = true;
	}

	// 取消授权
	@Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
	public void cancleAuthEvent(CancleAuthEvent cancleAuthEvent) {
		finish();
	}

	public void bindView() {
		// 引导页
		relLoginGuide = (LoginGuideView) findViewById(R.id.relLoginGuide);
		// Guide outcomes choose the next panel. A new user goes to registration and an existing
		// user to the password panel. A user without a password and an entry that fails the format
		// check both go to the code panel. In every code-panel case the number is handed over and
		// countDownTime is started.
		relLoginGuide.setOnGuideNextPage(new LoginGuideView.OnGuideNextPage() {

			@Override
			public void onDismiss() {
				VideoDetailActivity.canWriteClick = true;
				finish();
			}

			@Override
			public void newUser(String loginName) {
				// 下一步
				setLoginType(LoginType.REGISTER);
				// setLoginType has already switched the register panel to REGISTER, so the number
				// and countdown apply to that mode.
				loginRegisterView.setPhoneNumber(loginName);
				loginRegisterView.countDownTime();
			}

			@Override
			public void oldUser(String loginName) {
				// 输入密码的界面
				setLoginType(LoginType.PASSWORD);
				loginPasswordView.setPhoneNumber(loginName);
			}

			@Override
			public void noPassword(String loginName) {
				// 没密码，接收验证码
				setLoginType(LoginType.VERIFICATION_CODE);
				loginRegisterView.setPhoneNumber(loginName);
				loginRegisterView.countDownTime();
			}

			@Override
			public void notMatch(String loginName) {
				// 用户格式不对，但是账户不为空的判断
				// 当输入内容不正确的手机号的情况
				setLoginType(LoginType.NOT_MATCH);
				loginRegisterView.setPhoneNumber(loginName);
				loginRegisterView.countDownTime();
			}

		}).setOnThirdPartLogin(new LoginGuideView.OnThirdPartLogin() {

			// Each third-party button calls a login method inherited from the base activity.
			@Override
			public void onQQ() {
				QQLogin();
			}

			@Override
			public void onSina() {
				sinaLogin();
			}

			@Override
			public void onWechat() {
				WXLogin();
			}
		});

		// 快速注册+忘记密码 验证码页面
		loginRegisterView = (LoginRegisterView) findViewById(R.id.relVerificationCode);
		loginRegisterView.setOnPageCallBack(new OnPageCallBack() {

			@Override
			public void onPageNext(String loginName, LoginType type) {
			}

			@Override
			public void onPageBack() {
				// Back always returns to the guide; setLoginType picks which panel slides out from
				// currentLoginType.
				setLoginType(LoginType.GUIDE_TYPE);
			}

			@Override
			public void onDismiss() {
				VideoDetailActivity.canWriteClick = true;
				finish();
			}
		}).setLoginListener(new LoginListener() {

			@Override
			public void loginSuccess() {
				// A successful login broadcasts LoginChangeEvent(true) but does not close the
				// dialog here.
				EventBus.getDefault().post(new LoginChangeEvent(true));
				VideoDetailActivity.canWriteClick = true;
			}
		});

		// 密码登录
		loginPasswordView = (LoginPasswordView) findViewById(R.id.relLoginPassword);
		loginPasswordView.setOnPageCallBack(new OnPageCallBack() {

			@Override
			public void onPageNext(String loginName, LoginType type) {
				// The password panel hands over the next mode, for example VERIFICATION_CODE for a
				// forgotten password. setLoginType runs while currentLoginType is still PASSWORD,
				// so the forgot-password branch is taken. A code is then requested for the same
				// number.
				setLoginType(type);
				loginRegisterView.setPhoneNumber(loginName);
				loginRegisterView.getVerificationCode();
			}

			@Override
			public void onPageBack() {
				setLoginType(LoginType.GUIDE_TYPE);
			}

			@Override
			public void onDismiss() {
				VideoDetailActivity.canWriteClick = true;
				finish();
			}
		}).setLoginListener(new LoginListener() {

			@Override
			public void loginSuccess() {
				EventBus.getDefault().post(new LoginChangeEvent(true));
				VideoDetailActivity.canWriteClick = true;
			}
		});

		// 输入上次登录电话号码
		EditText etPhone = (EditText) relLoginGuide.findViewById(R.id.etPhoneNumber);
		// Prefills the guide's phone field from preferences under last_login_account, defaulting
		// to empty.
		etPhone.setText(SPUtil.getString(BaseApplication.getInstance(), "last_login_account", ""));
		// The cursor goes after the trimmed text: a stored eleven-digit number puts the selection
		// at index 11, the end of the field.
		int index = etPhone.getText().toString().trim().length();
		etPhone.setSelection(index);
	}

	/**
	 * Forward moves (PASSWORD, REGISTER, VERIFICATION_CODE, NOT_MATCH) make the target panel
	 * visible and start push_left_in on it. The other panels are hidden only when that animation
	 * ends, so the old panel stays behind the new one during the slide.
	 */
	private void setLoginType(LoginType type) {
		if (type == LoginType.PASSWORD) {
			// 输入密码的页面
			loginPasswordView.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					loginRegisterView.setVisibility(View.GONE);
					relLoginGuide.setVisibility(View.GONE);
				}
			});
			loginPasswordView.startAnimation(animation);
		} else if (type == LoginType.REGISTER) {
			loginRegisterView.setVisibility(View.VISIBLE);
			loginRegisterView.setLoginType(LoginType.REGISTER);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					relLoginGuide.setVisibility(View.GONE);
					loginPasswordView.setVisibility(View.GONE);
				}
			});
			loginRegisterView.startAnimation(animation);
		} else if (type == LoginType.VERIFICATION_CODE) {
			 if (currentLoginType == LoginType.PASSWORD) {// 密码login --> 验证码login(忘记密码)
				loginRegisterView.setVisibility(View.VISIBLE);
				loginRegisterView.setLoginType(LoginType.VERIFICATION_CODE);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						relLoginGuide.setVisibility(View.GONE);
						loginPasswordView.setVisibility(View.GONE);
					}
				});
				loginRegisterView.startAnimation(animation);
			}  else {// 快速注册（验证码login）
				loginRegisterView.setVisibility(View.VISIBLE);
				loginRegisterView.setLoginType(LoginType.VERIFICATION_CODE);
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						relLoginGuide.setVisibility(View.GONE);
						loginPasswordView.setVisibility(View.GONE);
					}
				});
				loginRegisterView.startAnimation(animation);
			  }
		} else if (type == LoginType.GUIDE_TYPE) {
			// Going back shows the guide at once and attaches push_right_out to the panel being
			// left, chosen by currentLoginType. When it ends, both non-guide panels are hidden. If
			// currentLoginType is already GUIDE_TYPE, neither branch matches and nothing changes.
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
			if (currentLoginType == LoginType.REGISTER || currentLoginType == LoginType.NOT_MATCH
					|| currentLoginType == LoginType.VERIFICATION_CODE) {
				relLoginGuide.setVisibility(View.VISIBLE);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						loginRegisterView.setVisibility(View.GONE);
						loginPasswordView.setVisibility(View.GONE);
					}
				});
				loginRegisterView.setAnimation(animation);
			} else if (currentLoginType == LoginType.PASSWORD) {
				relLoginGuide.setVisibility(View.VISIBLE);
				animation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						loginRegisterView.setVisibility(View.GONE);
						loginPasswordView.setVisibility(View.GONE);
					}
				});
				loginPasswordView.setAnimation(animation);
			}
		} else if (type == LoginType.NOT_MATCH) {
			loginRegisterView.setVisibility(View.VISIBLE);
			loginRegisterView.setLoginType(LoginType.NOT_MATCH);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					relLoginGuide.setVisibility(View.GONE);
					loginPasswordView.setVisibility(View.GONE);
				}
			});
			loginRegisterView.startAnimation(animation);
		}
		// Updated after every branch because the branches compare against the previous value. For
		// example, PASSWORD followed by VERIFICATION_CODE takes the forgot-password branch only
		// because this still reads PASSWORD.
		currentLoginType = type;
	}

	@Override
	public void finish() {
		super.finish();
		// Any close through finish re-enables canWriteClick, whichever panel was open.
		VideoDetailActivity.canWriteClick = true;
		Util.hideWindow(this);
		// Passing 0 for both removes the exit transition; it must follow the finish call to apply
		// to it.
		overridePendingTransition(0, 0);
		// Clearing the parked callback means a dismissed dialog never runs the deferred action.
		// That is why freshUIIfNeccessery invokes it before calling finish.
		if (loginCallback != null) {
			loginCallback = null;
		}
		switchMainIndex();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A back press drops the parked callback the same way finish does.
		if (loginCallback != null) {
			loginCallback = null;
		}
		switchMainIndex();
	}

	private void switchMainIndex() {
		// The redirect happens only when the launch intent's last_activity extra equals
		// NetWorkManager; any other value, or no extra, leaves navigation alone.
		String lastActivityName = getIntent().getStringExtra("last_activity");
		if (TextUtils.isEmpty(lastActivityName) || !"NetWorkManager".equals(lastActivityName)) {
			return;
		}
		Intent intent = new Intent(LoginDialog.this, MainActivity.class);
		intent.putExtra("index", 2);
		intent.putExtra("sub_index", 0);
		// If MainActivity is already in the task, the activities above it are closed; index 2 and
		// sub_index 0 travel with the intent.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	public interface LoginCallback {
		void onLogin();
	}

	/**
	 * A single shared slot: a second checkLogin call before login completes replaces the first
	 * callback, so only the last one can run.
	 */
	static LoginCallback loginCallback;

	// 任何牵扯到需要判断是否登录的操作，都调用此。
	public static void checkLogin(Context context, LoginCallback callback) {
		// With a main user, the callback runs synchronously on the caller's thread and no activity
		// opens.
		if (BaseApplication.getInstance().getMainUser() != null) {
			callback.onLogin();
		} else {
			loginCallback = callback;
			Intent intent = new Intent(context, LoginDialog.class);
			// Starting an activity from a context that is not an Activity, such as the
			// application, requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	// 任何延迟判断是否登录的，都调用此
	public static void runDelayLogin(Context context, LoginCallback callback) {
		if (BaseApplication.getInstance().getMainUser() != null) {
			callback.onLogin();
		} else {
			// Same check as checkLogin, but the pending action is stored in loginDelayCallback
			// rather than loginCallback.
			loginDelayCallback = callback;
			Intent intent = new Intent(context, LoginDialog.class);
			context.startActivity(intent);
		}
	}

	@Override
	protected void freshUIIfNeccessery() {
		// After 200 ms on weakHandler, the parked callback is invoked and cleared, then agree
		// sends its request. finish comes last because it would otherwise null the callback first.
		weakHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (loginCallback != null) {
					loginCallback.onLogin();
				}
				loginCallback = null;
				agree();
				finish();
			}
		}, 200);
	}

	public static LoginCallback loginDelayCallback;

	private void agree() {
		// Sends a PUT with no parameters to the agreement endpoint; both listener methods are
		// empty, so success or failure has no effect on the dialog.
		NetWorkManager.getInstance().request("https://napi.app.example/v1/user/agreement/agree", null, HttpMethod.PUT,
				new OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean successRespBean) {

					}

					@Override
					public void onFailure(ErrorRespBean errorRespBean) {

					}
				});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false so no message counts as handled; the handler is only used for postDelayed.
		return false;
	}
}
