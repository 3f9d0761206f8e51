/*
 * An account-and-security settings screen that shows the user's phone and WeChat binding state and
 * routes taps to the profile, password, address, phone-binding, WeChat bind/unbind and logout
 * flows. onCreate wires the rows, and with type 1 each onResume calls checkBindState, which masks
 * the stored mobile locally and then asks the server for bound platforms. Those refreshes set
 * hasMobile, isWXBind and WXOpenId, which the click handlers read to choose between binding and a
 * dialog. A WeChat login result reaches bindThirdAccount through a sticky BindWxEvent or the
 * userAction/update callbacks. After the server accepts it, checkBindState runs again. Nickname
 * edits go through getNick and ModPerNick, which save the user locally and notify other screens.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.AddressActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.personal.SetPasswordActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.constant.PassType;
import com.obrotia.redlips.constant.XhcConstant;
import com.obrotia.redlips.data.BindPlatformBean;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.UserModitfyEvent;
import com.obrotia.redlips.data.bean.activitybean.TabIndexObserver;
import com.obrotia.redlips.data.event.BindWxEvent;
import com.obrotia.redlips.data.event.SetPassWordEvent;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.QiYuServiceUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.overwrite.PersonalNickDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for its own row clicks and, while a WeChat bind is pending, for TabIndexObserver
 * notifications.
 */
public class UserSafeSettingActivity extends CheckLoginActivity implements View.OnClickListener, Observer {

	private LinearLayout weixinLayout;
	private LinearLayout mobileLayout;
	private LinearLayout nickLayout, pwdLayout, addressLayout;
	private TextView pwdLayoutText;
	private TextView pwdLayoutTextcontent;
	private LinearLayout personal_pwd_layout;
	private ImageView actionbar_left;
	private TextView actionbar_title;
	private TextView actionbar_right;
	private LinearLayout linearLoginLayout;

	private User mUser;
	private TextView phone_state;
	private TextView weixin_state;
	private String WXOpenId;
	private boolean isWXBind;
	private List<String> netPathList = new ArrayList<String>();
	/**
	 * Chooses which platform's message bindThirdAccount shows on failure; gotoBindWX sets it to 2.
	 */
	int clickIndex;
	/**
	 * The "type" extra; 1 selects the account-and-security mode, and any other value selects the
	 * general-settings mode.
	 */
	int ftomType;

	/**
	 * Passed to AddressActivity under the "is_manager" key; these three statics are not final.
	 */
	public static String KEY_ADDRESS = "is_setting";
	
	/**
	 * Other screens can listen for this action to receive the updated user under KEY_MUSER after a
	 * nickname or sex change.
	 */
	public static String ACTION_MUSER = "com.obrotia.redlips.muser.broadcast";
	public static String KEY_MUSER = "muser";
	/** 是否绑定了手机 */
	private boolean hasMobile = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_safe);
		// A missing extra defaults to 1, so the screen opens in account-and-security mode unless
		// told otherwise.
		ftomType = getIntent().getIntExtra("type", 1);
		// Registering delivers any sticky BindWxEvent or SetPassWordEvent that EventBus still
		// holds. A leftover SetPassWordEvent closes the screen right away; onDestroy unregisters.
		EventBus.getDefault().register(this);
		actionbar_title= (TextView) findViewById(R.id.xhc_title_title);
		actionbar_left= (ImageView) findViewById(R.id.xhc_title_left_btn);
		actionbar_right= (TextView) findViewById(R.id.xhc_title_right_btn);
		actionbar_right.setVisibility(View.INVISIBLE);
		actionbar_left.setOnClickListener(this);
		mUser = BaseApplication.getInstance().getMainUser();
		linearLoginLayout = (LinearLayout) findViewById(R.id.linearLoginStatus);
		personal_pwd_layout= (LinearLayout) findViewById(R.id.personal_pwd_layout);
		findViewById(R.id.layout_logout).setOnClickListener(this);
		initPersonal();
		initAccount();

		// Only mode 1 shows the login-status section, and only mode 1 refreshes bind state in
		// onResume.
		if (ftomType == 1) {
			actionbar_title.setText("账号管理和安全");
			linearLoginLayout.setVisibility(View.VISIBLE);
		} else {
			actionbar_title.setText("通用设置");
			linearLoginLayout.setVisibility(View.GONE);

		}
		// Registers the app with the WeChat SDK under Constants.APP_ID.
		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
		api.registerApp(Constants.APP_ID);
		if (ConstantS.CHECK_NETLIST.size() > 0) {
			netPathList.addAll(ConstantS.CHECK_NETLIST);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Removes the observer that gotoBindWX adds, so the shared TabIndexObserver stops holding
		// this activity.
		TabIndexObserver.newInstance().deleteObserver(this);
	}

	/**
	 * The three rows reuse one row layout, so each label is set through that row's
	 * personal_nickname and personal_attr views.
	 */
	private void initPersonal() {
		nickLayout = (LinearLayout) findViewById(R.id.personal_nick);
		pwdLayout = (LinearLayout) findViewById(R.id.personal_pwd);
		addressLayout = (LinearLayout) findViewById(R.id.personal_address);
		((TextView) nickLayout.findViewById(R.id.personal_nickname)).setText("个人信息");
		pwdLayoutText = (TextView) pwdLayout.findViewById(R.id.personal_nickname);
		pwdLayoutTextcontent = (TextView) pwdLayout.findViewById(R.id.personal_attr);
		pwdLayoutText.setText("登录密码");
		((TextView) addressLayout.findViewById(R.id.personal_nickname)).setText("收货地址");
		nickLayout.setOnClickListener(this);
		pwdLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		((TextView) nickLayout.findViewById(R.id.personal_attr)).setText("头像、昵称、简介");



	}
	private void initAccount() {
		mobileLayout = (LinearLayout) findViewById(R.id.account_mobile);
		weixinLayout = (LinearLayout) findViewById(R.id.account_weixin);

		// Both rows share a layout; textView_bind_img is the status text that checkBindState and
		// setBindState rewrite.
		phone_state=(TextView) mobileLayout.findViewById(R.id.textView_bind_img);
		weixin_state=(TextView) weixinLayout.findViewById(R.id.textView_bind_img);

		((TextView) weixinLayout.findViewById(R.id.weibo)).setText("微信");
		((TextView) mobileLayout.findViewById(R.id.weibo)).setText("手机号码");
		mobileLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);

	}

	private void gotoEditActivity() {
		startActivity(new Intent(UserSafeSettingActivity.this, EditPersonActivity.class));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.xhc_title_left_btn: {
				finish();
			}
			break;
			case R.id.personal_nick: {
				gotoEditActivity();
			}
			break;
			case R.id.personal_pwd: {// 修改密码，
				gotoChangePwd(PassType.LOGIN);
			}
			break;
			case R.id.personal_address: {// 地址管理，
				gotoAddress();
			}
			break;
			case R.id.account_weixin: {// 微信绑定
				gotoBindWX();
			}
			break;
			case R.id.account_mobile: {// 手机号绑定，手机号修改
				// hasMobile comes from the last checkBindState. A bound number only gets a dialog
				// offering customer service, because unbinding a phone is not offered here.
				if (hasMobile) {
					ViewUtil.createDialog2BtnNorTitle(this, "暂不支持解除手机绑定", "联系客服", "取消",
							new View.OnClickListener() {@Override public void onClick(View v) {gotoLetter();}},
							new View.OnClickListener() {public void onClick(View v) {}});
				} else {
					gotoBindPhone();
				}
			}
			break;
			case R.id.layout_logout: {
				// Logout is handled by a web page opened through JumpUtil, not by local code.
				JumpUtil.gotoHtml(mContext, XhcConstant.logout);
			}
			break;
		}
	}


	private void gotoLetter() {
		// The customer-service console opens only after LoginDialog confirms that a user is logged
		// in.
		LoginDialog.checkLogin(mContext, new LoginDialog.LoginCallback() {
			@Override
			public void onLogin() {
				QiYuServiceUtils.initQiYuConfig(mContext,QiYuServiceUtils.ConsoleType.AFTER_SALE,null);
			}
		});
	}


	private void checkBindState() {
		// A valid number is shown masked, keeping the first 3 and everything from index 7. For
		// example, 13812345678 becomes 138****5678. The password row is shown only in this branch.
		if (StringUtil.isPhoneNumber(BaseApplication.getInstance().getMainUser().getMobile())) {
			hasMobile = true;
			String number = BaseApplication.getInstance().getMainUser().getMobile().substring(0, 3) + "****"
					+ BaseApplication.getInstance().getMainUser().getMobile().substring(7);
			phone_state.setText(number);
			phone_state.setTextColor(getResources().getColor(R.color.grey_txt));
			mobileLayout.setClickable(true);
			pwdLayoutTextcontent.setText("定期更换更安全");
			pwdLayoutTextcontent.setTextColor(getResources().getColor(R.color.grey_txt));
			personal_pwd_layout.setVisibility(View.VISIBLE);

		} else {
			hasMobile = false;
			phone_state.setText("去绑定");
			phone_state.setTextColor(getResources().getColor(R.color.xhc_red));
			mobileLayout.setClickable(true);
			// Without a mobile the password row is hidden, which matches gotoChangePwd's own
			// refusal.
			personal_pwd_layout.setVisibility(View.GONE);
		}
		String url = "https://www.shop.example/api/user/get_user_bind";
		// The server list decides the WeChat row. On failure the callback does nothing, so the row
		// keeps its previous text and isWXBind keeps its last value.
		NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean bean) {
				List<BindPlatformBean> platformlist = JSON.parseArray(bean.data, BindPlatformBean.class);
				setBindState(platformlist);
			}

			@Override
			public void onFailure(ErrorRespBean bean) {
			}
		});
	}
	// source 为 "2" 表示微信
	private void setBindState(List<BindPlatformBean> bindPlatformBean) {

		// Reset before scanning so an empty list, or one without source "2", shows the unbound
		// state. When several entries match, the last one's open_id wins.
		isWXBind = false;
		for (int i = 0; i < bindPlatformBean.size(); i++) {
			if ("2".equals(bindPlatformBean.get(i).source)) {
				WXOpenId = bindPlatformBean.get(i).open_id;
				isWXBind = true;
			}
		}

		// Bound shows grey "已绑定". Unbound shows red "去绑定", the same red style as the unbound phone
		// row.
		weixin_state.setText(isWXBind ? "已绑定" : "去绑定");
		weixin_state.setTextColor(getResources().getColor(isWXBind ? R.color.grey_txt : R.color.xhc_red));
	}

	/*------------------------------------------微信第三方绑定----------------------------------*/

	@Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
	public void onBindWxEvent(BindWxEvent event) {
		// A null user is ignored, so a sticky event without a user triggers no bind request.
		if (event.getUser() != null) {
			bindThirdAccount(event.getUser());
		}
	}

	private void bindThirdAccount(User user) {
		final List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("open_id", user.getUid()));
		// The source is the user's third_type turned into a string, which tells the server which
		// platform open_id belongs to.
		params.add(new BasicNameValuePair("source", user.third_type + ""));
		String url = "https://www.shop.example/api/user/sso_bind";
		NetWorkManager.getInstance().request(url, params, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean bean) {
				checkBindState();
			}

			@Override
			public void onFailure(ErrorRespBean bean) {
				String text = "";
				// clickIndex values 1 to 3 pick the platform in the message; any other value
				// leaves the dialog text empty.
				if (clickIndex == 1) {
					text = "该微博号已建立账号，无法绑定";
				} else if (clickIndex == 2) {
					text = "该微信号已建立账号，无法绑定";
				} else if (clickIndex == 3) {
					text = "该QQ号已建立账号，无法绑定";
				}
				ViewUtil.createDialog2BtnNorTitle(UserSafeSettingActivity.this,
						text, "联系客服", "取消绑定", new View.OnClickListener() {
					@Override public void onClick(View v) {
						gotoLetter();
					}
				}, new View.OnClickListener() {public void onClick(View v) {}});
			}
		});
	}
	private void unBindThirdAccount(final String open_id, final String source) {
		final List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("open_id", open_id));
		params.add(new BasicNameValuePair("source", source));
		String url = "https://www.shop.example/api/user/sso_unbind";
		NetWorkManager.getInstance().request(url, params, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean bean) {
				ToastUtils.showAtCenter(UserSafeSettingActivity.this, "解绑成功");
				// The refresh after a successful unbind turns the WeChat row back to its unbound
				// look.
				checkBindState();
			}
			@Override
			public void onFailure(ErrorRespBean bean) {
				ToastUtils.showAtCenter(UserSafeSettingActivity.this, bean.getMsg());
			}
		});
	}

	private void gotoBindWX() {
		// When bound, confirming unbinds with the open_id kept by setBindState and source "2".
		// Otherwise a WeChat login is started.
		if (isWXBind) {
			ViewUtil.createDialog2BtnNorTitle(this, "确定要取消绑定吗", "确定", "取消",
					new View.OnClickListener() {
						@Override public void onClick(View v) { unBindThirdAccount(WXOpenId, "2"); }
					}, new View.OnClickListener() {public void onClick(View v) {}});
		} else {
			clickIndex = 2;
			// Subscribing here lets update() receive the user once the WeChat login reports back.
			TabIndexObserver.newInstance().addObserver(this);
			// Stores which screen started the WeChat login in shared preferences under
			// "last_activity".
			SPUtil.putString(this, "last_activity", "SettingActivity");
			WXLogin();
		}
	}

	private void gotoBindPhone() {
		Intent intent = new Intent(UserSafeSettingActivity.this, BandUserMobileActivity.class);
		// Request code 20002 ties the result back to onActivityResult, which refreshes bind state
		// only on RESULT_OK.
		startActivityForResult(intent, 20002);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 20002:
					checkBindState();
					break;
			}
		}
	}
	/*------------------微信------------------*/
	@Override
	public void userAction(User user) {
		// The user handed back from the WeChat login is bound straight to the current account.
		bindThirdAccount(user);// 微信
	}

	/**
	 * 修改密码
	 * */
	private void gotoChangePwd(PassType passType) {
		User mainUser = BaseApplication.getInstance().getMainUser();
		// Only a non-null mobile starting with "1" opens SetPasswordActivity. Otherwise a toast
		// asks the user to bind a phone first.
		if (mainUser != null && mainUser.getMobile() != null && mainUser.getMobile().length() >= 1
				&& mainUser.getMobile().startsWith("1")) {
			Intent intent = new Intent(UserSafeSettingActivity.this, SetPasswordActivity.class);
			intent.putExtra("title", "设置密码");
			startActivity(intent);
		} else {
			ToastUtils.showAtCenter(this, "绑定手机后才能修改密码");
		}
	}

	/**
	 * 地址管理
	 * */
	private void gotoAddress() {
		Intent intent = new Intent(UserSafeSettingActivity.this, AddressActivity.class);
		intent.putExtra("is_manager", KEY_ADDRESS);
		startActivity(intent);
	}

	public void getNick(String nick) {
		PersonalNickDialog pwd = new PersonalNickDialog(UserSafeSettingActivity.this, R.style.Dialog, nick);
		pwd.setOnNickChangeListener(new PersonalNickDialog.OnNickChangeListener() {
			@Override  public void changeNick(String name) {
				// An empty name is rejected. So is a name whose StringUtil.getLength exceeds 40.
				// Only names that pass both checks go to ModPerNick, with sex and desc left null.
				if(TextUtils.isEmpty(name)){ToastUtils.showAtCenter(UserSafeSettingActivity.this, "昵称不能为空哦");}
				else{
				if(StringUtil.getLength(name)>40){ToastUtils.showAtCenter(UserSafeSettingActivity.this,"名字不能超过20个汉字");}
				else{
					ModPerNick(name,null,null);
				}}
			}
		});
		pwd.show();

	}
	/**
	 * Sends all three fields even when sex or desc is null; the response decides which local
	 * fields change.
	 */
	private void ModPerNick(final String nick,final String sex,String desc) {
		String url = "https://www.shop.example/api/user/update_userinfo";
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nick", nick));
		params.add(new BasicNameValuePair("sex",sex));
		params.add(new BasicNameValuePair("desc",desc));

		NetWorkManager.getInstance().request(url, params, new NetWorkManager.OnRequestListener() {
			@Override public void onSuccess(SuccessRespBean bean) {
				JSONObject json = JSON.parseObject(bean.data);
				// The update counts only when the response data's "result" string is "true"; any
				// other result leaves local state untouched.
				if (json.getString("result").equals("true")) {
					// A blank nick does not overwrite the local name. A non-blank one updates the
					// row, saves the user through setMainUser and posts a sticky UserModitfyEvent
					// so later subscribers see it.
					if(nick!=null&&!"".equals(nick.trim())) {
						((TextView) nickLayout.findViewById(R.id.personal_attr)).setText(nick);
						mUser.setNick(nick);
						BaseApplication.getInstance().setMainUser(mUser, JSON.toJSONString(mUser));
						EventBus.getDefault().postSticky(new UserModitfyEvent());
					}
					if(sex!=null){
						// Any non-null sex other than "2" is stored as "1".
						if (sex.equals("2")) {
							mUser.setSex("2");
						} else {
							mUser.setSex("1");
						}
						BaseApplication.getInstance().setMainUser(mUser, JSON.toJSONString(mUser));
					}
					Intent intent = new Intent(ACTION_MUSER);
					// Limiting the broadcast to this package keeps the user object inside the app.
					intent.setPackage(getPackageName());
					intent.putExtra(KEY_MUSER, mUser);
					sendBroadcast(intent);
				}
			}
			@Override
			public void onFailure(ErrorRespBean bean) {
				// Uses the application context, so the toast still works if this activity has
				// gone.
				ToastUtils.showAtCenter(BaseApplication.getInstance(), bean.getMsg());
			}
		});
	}

	@Override public void onResume() {
		super.onResume();
		// Bind state is re-read each time the screen returns, for example after binding WeChat,
		// but only when a user is logged in and in mode 1.
		if (BaseApplication.getInstance().getMainUser() != null && ftomType == 1) checkBindState();
	}

	@Override public void onPause() {
		super.onPause();
	}

	@Override public void update(Observable observable, Object data) {
		// Reacts only when the payload is a User, and then takes the user from the observable
		// itself rather than from the payload.
		if (data instanceof User) setWxUser(((TabIndexObserver) observable).getUser());
	}

	@Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
	public void onCheckUpdateEvent(SetPassWordEvent event) {
		// Setting a password closes this screen. Because the event is sticky, the screen also
		// closes when it is opened while that event is still held.
		finish();
	}
}
