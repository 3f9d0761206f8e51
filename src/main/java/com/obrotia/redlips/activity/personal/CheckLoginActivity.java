/*
 * Signs a user in through Weibo, QQ or WeChat, then asks the server whether that third-party
 * account is already bound. Each provider flow gets a token and a profile, builds a User and
 * passes it to checkBindState. If the server answers force_bind_mobile "true", the returned user
 * becomes the main user and a login-success event and broadcast go out. Otherwise the User is kept
 * in the static users field and LoginDialog2 is opened, and a later setPhoneNum call finishes
 * registration through gotoThirdRegister. The static progressDialog, users and mTencent are shared
 * by every instance, and onCreate must run before WXLogin because it creates the WeChat API
 * handle.
 */
package com.obrotia.redlips.activity.personal;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.orhanobut.Logger;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.LoginDialog2;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.SelectHobbyActivity;
import com.obrotia.redlips.activity.SettingActivity;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.network.event.LoginSuccessEvent;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.shareBean.LoginShareWeiBoBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.XHCPushManager;
import com.obrotia.redlips.view.animatedialog.CenterDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields outlive any single instance, so a login begun on one screen can be completed
 * from another that reads the same users or progressDialog.
 */
public class CheckLoginActivity extends ShareBaseActivity implements View.OnClickListener {

    /**
     * These values are sent as the "source" parameter and stored in User.third_type.
     * These numbers must not change.
     */
    public static final int THIRD_TYPE_QQ = 0x01;
    public static final int THIRD_TYPE_WECHAT = 0x02;
    public static final int THIRD_TYPE_SINA = 0x03;

    public static final String TAG = "CheckLoginActivity";
    /**
     * Serves both as the action broadcast after a successful login and as the filter registered in
     * onCreate, so every live instance hears its own and others' logins.
     */
    public static final String LOGIN_SUCCESS_ACTION = "com.obrotia.redlips.login";
    /**
     * Created lazily on the first QQLogin and reused afterwards, including by QQlogout and the
     * activity-result path.
     */
    public static Tencent mTencent;
    /**
     * Set in onCreate; WXLogin and isWXAppInstalledAndSupported dereference it, so they depend on
     * onCreate having run.
     */
    public IWXAPI api;
    /**
     * One spinner shared by all instances; each login start replaces it, and callbacks, the bind
     * check, onDestroy and the back key dismiss it or set it to null.
     */
    public static ProgressDialog progressDialog;
    /**
     * Holds the pending third-party user between the unbound branch of checkBindState and the
     * later setPhoneNum call.
     */
    public static User users;
    public static int gcount;
    /**
     * 当前购物车 id, 取到后各页面共用
     */
    public static String cartId;

    /**
     * Filled by AuthListener.onComplete; userInfoSina and userDetailSina read the uid and token
     * from it.
     */
    private Oauth2AccessToken mAccessToken;
    private AuthInfo mAuthInfo;
    /**
     * Non-null only after sinaLogin, which is what lets onActivityResult forward results to it.
     */
    private SsoHandler mSsoHandler;
    /**
     * Last known coordinates; getSuperLocation and its listener overwrite them, and they keep the
     * previous reading when no new fix is available.
     */
    private double latitude;
    private double longitude;
    /**
     * The single registered location listener; getSuperLocation replaces it and onDestroy removes
     * it.
     */
    private LocationListener mLocationListener;
    UsersAPI mUsersAPI;

    UserInfo userInfo;
    /**
     * Receives the users/show reply; a non-empty body is turned into a User and sent to the bind
     * check, while an empty body leaves the spinner showing.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                User userB = userDetailSina(response);
                userAction(userB);
                if (progressDialog != null) {
                    progressDialog.dismiss();

                }

            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    };
    private String mAppid = "YOUR_QQ_APP_ID";
    /**
     * Used both by mTencent.login and by Tencent.onActivityResultData; the token must be stored
     * first because updateUserInfoQQ only runs when the session is valid.
     */
    IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            super.doComplete(values);
            initOpenIdAndToken(values);
            updateUserInfoQQ();
        }
    };
    /**
     * Filled only for Weibo users in the unbound branch; its title later becomes the status text
     * of the registration post.
     */
    LoginShareWeiBoBean shareEntitys = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering the WeChat app here is what allows WXLogin's sendReq to be handled.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        api.registerApp(Constants.APP_ID);
        IntentFilter intentFilter = new IntentFilter(LOGIN_SUCCESS_ACTION);
        // The receiver is registered with a permission, so only senders holding it reach it;
        // onDestroy unregisters it, and the two calls must stay paired.
        this.registerReceiver(mLoginReceiver, intentFilter, com.obrotia.redlips.Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }
    /**
     * Entry point for the Weibo and QQ profile callbacks; a null user is ignored.
     */
    public void userAction(User userBean){
        if (userBean != null) {
            checkBindState(userBean);
        }
    }

    /**
     * 设置layout
     */
    protected boolean setDefaultContentView() {

        return true;
    }



    private LoginReceiver mLoginReceiver = new LoginReceiver();

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent i) {
            // Every login broadcast lands here and calls the hook below, which is empty in this
            // class.
            CheckLoginActivity.this.freshUIIfNeccessery();
        }
    }
    protected void freshUIIfNeccessery() {
    }
    @Override
    protected void onDestroy() {
        // Must match the registration in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        this.unregisterReceiver(mLoginReceiver);
        // Stops the updates started by getSuperLocation so the listener does not outlive the
        // activity.
        if (mLocationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
            mLocationListener = null;
        }
        // Clears the last_activity marker that WXLogin writes when it is started from
        // SettingActivity.
        SPUtil.putString(CheckLoginActivity.this,"last_activity","");
        // The dialog is static, so it is dismissed and set to null to keep it from holding this
        // finished activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();

    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * sina Button Method here
     */
    public void sinaLogin() {
        // The spinner is dismissed by AuthListener on cancel or error, or by mListener once the
        // profile arrives.
        progressDialog = new ProgressDialog(CheckLoginActivity.this);
        progressDialog.setMessage("正在加载中……");
        progressDialog.show();
        mAuthInfo = new AuthInfo(this, SINA_APP_KEY, "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

        // The authorization result returns through onActivityResult, which calls
        // authorizeCallBack, and ends in AuthListener.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mSsoHandler.authorize(new AuthListener());
    }

    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // With an invalid token no profile is requested and the flow stops here.
            if (mAccessToken.isSessionValid()) {
                userInfoSina();
            }
        }

        @Override
        public void onCancel() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtils.showAtCenter(CheckLoginActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG);
        }
    }

    private void userInfoSina() {
        mUsersAPI = new UsersAPI(this, SINA_APP_KEY, mAccessToken);
        // The uid is parsed as a long, and Long.parseLong throws NumberFormatException if the uid
        // is not numeric.
        long uid = Long.parseLong(mAccessToken.getUid());
        // The reply is delivered asynchronously to mListener, which converts it and starts the
        // bind check.
        mUsersAPI.show(uid, mListener);
    }

    /**
     * Builds a User from the users/show JSON. getString throws JSONException on a missing key,
     * which stops the filling at that point, but the partly filled user is still returned. The
     * optional "weihao" is read with optString, so its absence stops nothing.
     */
    private User userDetailSina(String response) {

        User userBean = new User();
        org.json.JSONObject jsonObject;
        String genderStr = null;
        try {
            jsonObject = new org.json.JSONObject(response);
            genderStr = jsonObject.getString("gender");
            userBean.setUid(jsonObject.optString("id"));
            userBean.setMobile("");
            userBean.setNick(jsonObject.getString("name"));
            userBean.setIs_recommend("");
            userBean.setIcon(jsonObject.getString("profile_image_url"));
            userBean.weiboFriends = jsonObject.optString("weihao");
            userBean.setDesc("");
            userBean.setDate_add("");
            userBean.setAccess_token(mAccessToken.getToken());
            // These assignments come after the getString calls, so a missing name or
            // profile_image_url also skips setting third_type and openId.
            userBean.third_type = THIRD_TYPE_SINA;
            userBean.openId = mAccessToken.getUid();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String sex = StringUtil.isStringEmpty(genderStr) || !genderStr.equals("男") || !genderStr.equals("其他")
                ? "女" : "其他";
        userBean.setSex(sex);
        return userBean;
    }

    /**
     * Leaves mAccessToken null, so userInfoSina cannot run again until a new sinaLogin supplies a
     * token.
     */
    public void sinaLogout() {
        mAccessToken = new Oauth2AccessToken();
        mAccessToken = null;
    }

    /**
     * QQ Login
     */
    public void QQLogin() {
        progressDialog = new ProgressDialog(CheckLoginActivity.this);
        progressDialog.setMessage("正在加载中……");
        progressDialog.show();
        // Created once and kept in the static field for later logins and logout.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());
        }
        // The "all" scope requests every permission; results arrive through loginListener, either
        // directly or by way of onActivityResult.
        mTencent.login(this, "all", loginListener);
    }

    /**
     * qq logout
     */
    public void QQlogout() {
        // Logout is attempted only when an instance exists and its session is still valid.
        if (mTencent != null) {
            if (mTencent.isSessionValid()) {
                mTencent.logout(this);
            }
        }
    }

    /**
     * QQ 登录监听回调
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null or empty reply returns without calling doComplete, and the spinner is not
            // dismissed on these paths.
            if (null == response) {
                return;
            }

            // The cast assumes the SDK hands over a JSONObject; any other type throws
            // ClassCastException.
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Logger.d(TAG, "onError: " + e.errorDetail);
        }

        @Override
        public void onCancel() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Logger.d(TAG, "onCancel: ");
        }


    }

    /**
     * All three keys are required; a missing one throws JSONException, which is swallowed, leaving
     * the session unset so updateUserInfoQQ does nothing.
     */
    private void initOpenIdAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    private void updateUserInfoQQ() {
        final User user = new User();
        // Without a valid session no profile request is made and the spinner stays up.
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {
                @Override
                public void onError(UiError e) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showAtCenter(CheckLoginActivity.this, e.errorMessage, Toast.LENGTH_SHORT);
                }

                @Override
                public void onComplete(final Object response) {
                    JSONObject json = (JSONObject) response;
                    String genderStr = null;
                    String sex;
                    try {
                        genderStr = json.getString("gender");
                        // For QQ the uid is the open id, while the Weibo flow takes its uid from
                        // the profile's id field.
                        user.setUid(mTencent.getOpenId());
                        user.setMobile("");
                        user.setNick(json.getString("nickname"));
                        user.setIs_recommend("");
                        user.setIcon(json.getString("figureurl_qq_1"));
                        user.setDesc("");
                        user.setDate_add("");
                        user.setAccess_token(mTencent.getAccessToken());
                        user.third_type = THIRD_TYPE_QQ;
                        user.openId = mTencent.getOpenId();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // equalsIgnoreCase on a null argument returns false, so a missing gender
                    // yields "女"; "男" yields "其他".
                    sex = "男".equalsIgnoreCase(genderStr) ? "其他" : "女";
                    user.setSex(sex);

                    // The profile is handed to the bind check before the spinner is dismissed; the
                    // bind check dismisses the shared dialog again and sets it to null.
                    userAction(user);
                    if (progressDialog != null) {
                        progressDialog.dismiss();

                    }

                }

                @Override
                public void onCancel() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();

                    }
                }


            };
            // The profile request is built from the QQ token that initOpenIdAndToken stored.
            userInfo = new UserInfo(this, mTencent.getQQToken());
            userInfo.getUserInfo(listener);

        }
    }

    /**
     * wx login
     */
    public void WXLogin() {
        CheckLoginActivity.progressDialog = new ProgressDialog(CheckLoginActivity.this);
        CheckLoginActivity.progressDialog.setMessage("正在加载中……");
        CheckLoginActivity.progressDialog.show();
        // When WeChat is absent the spinner is closed and a toast is shown instead of sending a
        // request.
        boolean isAppInstalled = isWXAppInstalledAndSupported();
        if (isAppInstalled) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            // Records that the login came from SettingActivity, so code reading last_activity can
            // tell where to return; onDestroy clears it.
            if(this instanceof SettingActivity){
                SPUtil.putString(this,"last_activity","SettingActivity");
            }
            // Once the request is handed to WeChat the spinner is closed, since nothing in this
            // class receives the WeChat response.
            api.sendReq(req);
            if(CheckLoginActivity.progressDialog!=null){
                CheckLoginActivity.progressDialog.dismiss();

            }
        } else {
            if(CheckLoginActivity.progressDialog!=null){
                CheckLoginActivity.progressDialog.dismiss();

            }
            ToastUtils.showAtCenter(this, "还没有安装微信客户端", Toast.LENGTH_SHORT);
        }

    }

    /**
     * Public counterpart of userAction for a WeChat-derived user; null is ignored.
     */
    public void setWxUser(User userBean){
        if (userBean != null) {
            checkBindState(userBean);
        }
    }
    /**
     * 判断微信是否安装
     */
    private boolean isWXAppInstalledAndSupported() {
        boolean sIsWXAppInstalledAndSupported = api.isWXAppInstalled();

        return sIsWXAppInstalledAndSupported;
    }


    /**
     * QQ results are routed to loginListener first, then the superclass runs, then the Weibo SSO
     * handler gets the same result if a Weibo login was started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录 / QQ 应用栏的请求码
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);

        //sso 授权回调
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    /**
     * Completes registration with the phone number and code, using the user stored by the unbound
     * branch and the Weibo share title if one was parsed, or "" so the default status is posted.
     */
    public void setPhoneNum(String mobile,String iden_code){
        if (shareEntitys != null) {
            gotoThirdRegister(users, shareEntitys.title, mobile,iden_code);
        } else {
            gotoThirdRegister(users, "", mobile, iden_code);
        }
    }
    /**
     * WeChat-only bind check: source is fixed to 2, openId goes to access_id and union_id, unionId
     * goes to open_id, and uid is used only in the unbound branch when non-empty.
     */
    public void checkBindState(String access_token,String openId,String unionId,String uid) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        params.add(new BasicNameValuePair("source",THIRD_TYPE_WECHAT+""));
        params.add(new BasicNameValuePair("access_id",openId));
        params.add(new BasicNameValuePair("open_id",unionId));
        params.add(new BasicNameValuePair("union_id",openId));
        params.add(new BasicNameValuePair("access_token",access_token));
        String deviceId = Util.getDeviceId(CheckLoginActivity.this);
        params.add(new BasicNameValuePair("device_id", deviceId));
        // Each param key appears in braces in the URL template.
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.vendor.example/user/check_open_id?open_id={open_id}&union_id={union_id}&source={source}&access_token={access_token}&access_id={access_id}&device_id={device_id}",
                params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean response) {
                        // If LoginDialog.instace is null the exception is swallowed so the rest of
                        // the success path still runs.
                        try {
                            VideoDetailActivity.canWriteClick = true;
                            LoginDialog.instace.finish();
                        } catch (Exception e) {
                        }
                        if (CheckLoginActivity.progressDialog != null) {
                            CheckLoginActivity.progressDialog.dismiss();

                        }
                        // Setting the field to null makes later dismiss checks skip it.
                        CheckLoginActivity.progressDialog = null;
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response.data);
                        jsonObject.getString("has_register");
                        String force_bind_mobile = jsonObject.getString("force_bind_mobile");
                        // Only the exact string "true" takes the logged-in branch; any other value
                        // leads to phone binding.
                        if(force_bind_mobile.equals("true")) {
                            // These preference keys are blanked before the new main user is
                            // stored.
                            SPUtil.putString(CheckLoginActivity.this, "sts_token", "");
                            SPUtil.putString(CheckLoginActivity.this, "sts_img_host", "");
                            SPUtil.putString(CheckLoginActivity.this, "qiniu_cover", "");
                            SPUtil.putString(CheckLoginActivity.this, "qiniu_video", "");
                            SPUtil.putString(CheckLoginActivity.this, "qiniu_img_host", "");
                            SPUtil.putString(CheckLoginActivity.this, "personal_title", "");
                            SPUtil.putString(CheckLoginActivity.this, "personal_url", "");
                            SPUtil.putString(CheckLoginActivity.this, "small", "");
                            SPUtil.putString(CheckLoginActivity.this, "small3x", "");
                            SPUtil.putString(CheckLoginActivity.this, "big", "");
                            SPUtil.putString(CheckLoginActivity.this, "big3x", "");
                            SPUtil.putString(CheckLoginActivity.this, "icon", "");
                            SPUtil.putString(CheckLoginActivity.this, "icon3x", "");
                            SPUtil.putString(CheckLoginActivity.this, "avatars", "");
                            SPUtil.putString(CheckLoginActivity.this, "avatars3x", "");
                            PushLogUtils.getConfig(CheckLoginActivity.this);
                            User perDataFetcher = JSON.parseObject(response.data, User.class);
                            perDataFetcher.setThird_type(THIRD_TYPE_WECHAT);
                            // Stores both the parsed user and the raw JSON as the application's
                            // main user.
                            BaseApplication.getInstance().setMainUser(perDataFetcher, response.data);
                            XHCPushManager.bindAlias(CheckLoginActivity.this);

                            // Notifies EventBus subscribers and broadcast receivers, including
                            // every CheckLoginActivity through LoginReceiver.
                            EventBus.getDefault().post(new LoginSuccessEvent());
                            Intent i = new Intent(LOGIN_SUCCESS_ACTION);
                            CheckLoginActivity.this.sendBroadcast(i);

                            PushLogUtils.getConfig(CheckLoginActivity.this);

                            // A user whose recommendation flag is false is sent to
                            // SelectHobbyActivity.
                            if(!perDataFetcher.isUser_has_recommend()){
                                CheckLoginActivity.this.startActivity(new Intent(CheckLoginActivity.this, SelectHobbyActivity.class));
                            }
                        }else{
                            // Builds the pending user from the server's nick, icon and sex; a
                            // missing key makes get return null and toString throw.
                            com.alibaba.fastjson.JSONObject json = JSON.parseObject(response.data);
                            users = new User();
                            if(!StringUtil.isEmpty(uid)){
                                users.setUid(uid);
                            }
                            users.setMobile("");
                            users.setNick(json.get("nick").toString());
                            users.setIs_recommend("");
                            users.setIcon(json.get("icon").toString());
                            // A sex of "0" maps to "女" and any other value to "其他";
                            // gotoThirdRegister later turns these into "2" and "1".
                            String sex = json.get("sex").toString().equalsIgnoreCase("0") ? "女" : "其他";
                            users.setSex(sex);
                            users.setDesc("");
                            users.setDate_add("");
                            users.setAccess_token(access_token);
                            users.openId = openId;
                            users.unionId = unionId;
                            users.third_type = THIRD_TYPE_WECHAT;
                            // 需要根据手机号绑定，直接 ，点击弹框 登录账号，绑定手机号
                            CheckLoginActivity.this.startActivity(new Intent(CheckLoginActivity.this, LoginDialog2.class));
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean response) {
                        ToastUtils.showAtCenter(CheckLoginActivity.this,response.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }
    /**
     * Bind check for users from userAction and setWxUser: source is the user's third_type, and
     * access_id carries the open id only for WeChat and is "" otherwise.
     */
    private void checkBindState(User userBean) {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

        params.add(new BasicNameValuePair("source",userBean.third_type+""));
        if(THIRD_TYPE_WECHAT==userBean.third_type){
            params.add(new BasicNameValuePair("access_id",userBean.openId));
        }else{
            params.add(new BasicNameValuePair("access_id",""));
        }
        params.add(new BasicNameValuePair("open_id",userBean.openId));
        params.add(new BasicNameValuePair("access_token",userBean.getAccess_token()));
        String deviceId = Util.getDeviceId(CheckLoginActivity.this);
        params.add(new BasicNameValuePair("device_id", deviceId));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.vendor.example/user/check_open_id?open_id={open_id}&source={source}&access_token={access_token}&access_id={access_id}&device_id={device_id}",
                params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean response) {
                        try {
                            VideoDetailActivity.canWriteClick = true;
                            LoginDialog.instace.finish();
                        } catch (Exception e) {
                        }
                        if (CheckLoginActivity.progressDialog != null) {
                            CheckLoginActivity.progressDialog.dismiss();

                        }
                        CheckLoginActivity.progressDialog = null;
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response.data);
                        jsonObject.getString("has_register");
                        String force_bind_mobile = jsonObject.getString("force_bind_mobile");
                        if(force_bind_mobile.equals("true")) {
                            SPUtil.putString(CheckLoginActivity.this, "sts_token", "");
                            SPUtil.putString(CheckLoginActivity.this, "sts_img_host", "");
                            SPUtil.putString(CheckLoginActivity.this, "qiniu_cover", "");
                            SPUtil.putString(CheckLoginActivity.this, "qiniu_video", "");
                            SPUtil.putString(CheckLoginActivity.this, "qiniu_img_host", "");
                            SPUtil.putString(CheckLoginActivity.this, "personal_title", "");
                            SPUtil.putString(CheckLoginActivity.this, "personal_url", "");
                            SPUtil.putString(CheckLoginActivity.this, "small", "");
                            SPUtil.putString(CheckLoginActivity.this, "small3x", "");
                            SPUtil.putString(CheckLoginActivity.this, "big", "");
                            SPUtil.putString(CheckLoginActivity.this, "big3x", "");
                            SPUtil.putString(CheckLoginActivity.this, "icon", "");
                            SPUtil.putString(CheckLoginActivity.this, "icon3x", "");
                            SPUtil.putString(CheckLoginActivity.this, "avatars", "");
                            SPUtil.putString(CheckLoginActivity.this, "avatars3x", "");
                            PushLogUtils.getConfig(CheckLoginActivity.this);
                            User perDataFetcher = JSON.parseObject(response.data, User.class);
                            // The provider type of the incoming user is copied onto the stored
                            // user, since the parsed server data is not relied on for it.
                            perDataFetcher.setThird_type(userBean.third_type);
                            BaseApplication.getInstance().setMainUser(perDataFetcher, response.data);
                            XHCPushManager.bindAlias(CheckLoginActivity.this);

                            EventBus.getDefault().post(new LoginSuccessEvent());
                            Intent i = new Intent(LOGIN_SUCCESS_ACTION);
                            CheckLoginActivity.this.sendBroadcast(i);

                            PushLogUtils.getConfig(CheckLoginActivity.this);

                            if(!perDataFetcher.isUser_has_recommend()){
                                CheckLoginActivity.this.startActivity(new Intent(CheckLoginActivity.this, SelectHobbyActivity.class));
                            }
                        }else{
                           // users now refers to the same object as userBean, with the server's
                           // uid written over the provider's.
                           String uid = jsonObject.getString("uid");
                            users = userBean;

                            users.setUid(uid);
                            // For Weibo users the share text is parsed for later use; a parse
                            // failure leaves shareEntitys as it was.
                            if(THIRD_TYPE_SINA==users.third_type) {
                                try {
                                    String weiboShare = jsonObject.getString("weibo_share");
                                    shareEntitys = JSON.parseObject(weiboShare, LoginShareWeiBoBean.class);
                                }catch (Exception e){

                                }
                            }

                            // Unlike the WeChat overload, this path finishes the activity before
                            // opening LoginDialog2.
                            finish();
                            CheckLoginActivity.this.startActivity(new Intent(CheckLoginActivity.this, LoginDialog2.class));
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean response) {
                        ToastUtils.showAtCenter(CheckLoginActivity.this,response.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }
    /**
     * A null user does nothing; a Weibo user with a token first posts the share picture, which
     * runs asynchronously and is not awaited.
     */
    private void gotoThirdRegister(User userBean,String title,String mobile,String iden_code){
        if(userBean!=null) {
            if(userBean.third_type==THIRD_TYPE_SINA&&userBean.getAccess_token()!=null){
                shareweiboGif(userBean,title);
            }
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

            // Empty nick, sex and icon are left out of the request rather than sent blank.
            if (!TextUtils.isEmpty(userBean.getNick())) {
                params.add(new BasicNameValuePair("nick", userBean.getNick()));
            }
            if (!TextUtils.isEmpty(userBean.getSex())) {
                // "女" becomes "2" and anything else becomes "1", so "其他" becomes "1".
                String finalSex = userBean.getSex().equalsIgnoreCase("女") ? "2" : "1";
                params.add(new BasicNameValuePair("sex", finalSex));
            }
            if (!TextUtils.isEmpty(userBean.getIcon())) {
                params.add(new BasicNameValuePair("icon_url", userBean.getIcon()));
                params.add(new BasicNameValuePair("icon", userBean.getIcon()));
            }
            // geo is always "(0,0)"; the device's coordinates travel in local instead.
            params.add(new BasicNameValuePair("geo", "(0,0)"));
            // getSuperLocation also restarts location updates as a side effect.
            params.add(new BasicNameValuePair("local", getSuperLocation()));
            params.add(new BasicNameValuePair("release","2.0"));
            String deviceId = Util.getDeviceId(CheckLoginActivity.this);
            params.add(new BasicNameValuePair("device_id", deviceId));
            params.add(new BasicNameValuePair("source", "" + userBean.third_type));
            // open_id takes unionId while union_id and access_id take openId, the same pairing as
            // the WeChat bind check.
            params.add(new BasicNameValuePair("open_id", userBean.unionId));
            params.add(new BasicNameValuePair("union_id", userBean.openId));
            params.add(new BasicNameValuePair("access_id",userBean.openId));
            params.add(new BasicNameValuePair("access_token", userBean.getAccess_token()));
            params.add(new BasicNameValuePair("mobile", mobile));
            params.add(new BasicNameValuePair("iden_code",iden_code));

            NetWorkManager.getInstance().request("https://api.vendor.example/user/v4/register/sso", params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean response) {
                    // Friends are uploaded only when weiboId, openId and weiboFriends are all
                    // non-null.
                    if(userBean.weiboId!=null&&userBean.openId!=null&&userBean.weiboFriends!=null){
                        uploaderWeiboFriends(userBean);
                    }
                    User perDataFetcher = JSON.parseObject(response.data, User.class);
                    perDataFetcher.setThird_type(userBean.third_type);
                    BaseApplication.getInstance().setMainUser(perDataFetcher, response.data);
                    XHCPushManager.bindAlias(CheckLoginActivity.this);
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    Intent i = new Intent(LOGIN_SUCCESS_ACTION);
                    CheckLoginActivity.this.sendBroadcast(i);

                    // The activity finishes before CenterDialog may be launched for a "new_user"
                    // result.
                    CheckLoginActivity.this.finish();
                    if(perDataFetcher.getRegister_result().equals("new_user")){
                        CheckLoginActivity.this.startActivity(new Intent(CheckLoginActivity.this, CenterDialog.class));

                    }

                }

                @Override
                public void onFailure(ErrorRespBean response) {
                    CheckLoginActivity.this.showToast(response.getMsg(), Toast.LENGTH_LONG);
                }
            });
        }
    }
    /**
     * Posts a Weibo status with the bundled GIF; status defaults to the fixed promotional text
     * when the title is empty, and visible is "0".
     */
    private void shareweiboGif(User userBean,String status) {

        WeiboParameters params = new WeiboParameters(ShareBaseActivity.SINA_APP_KEY);
        LinkedHashMap<String, Object> paramMap = params.getParams();
        paramMap.put("access_token", userBean.getAccess_token());
        if(!StringUtil.isStringEmpty(status)) {
            paramMap.put("status", status);
        }else{
            paramMap.put("status", "我刚注册了@示例App ，这里是时尚好物推荐 真人视频分享社区。快和大家一起分享化妆美甲、减肥发型、美食星座的经验和话题吧。示例App，你的变美频道！下载链接戳这里 https://www.vendor.example ");
        }
        // The whole asset is copied into memory in 1 KB chunks; on IOException the buffer keeps
        // whatever was read and the upload still goes ahead.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        InputStream is;
        try {
            is = getAssets().open("weiboregister.gif");
            int length;
            while ((length = is.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            bos.close();
            is.close();
        } catch (IOException e) {
        }


        paramMap.put("visible", "0");
        // pic carries the ByteArrayOutputStream object itself, not a byte array.
        paramMap.put("pic", bos);
        AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(this);
        // The reply and any error are ignored, so registration never depends on this post.
        weiboRunner.requestAsync("https://upload.api.weibo.com/2/statuses/upload.json", params, "POST", new RequestListener() {
            @Override
            public void onComplete(String s) {

            }

            @Override
            public void onWeiboException(WeiboException e) {
            }
        });
    }
    /**
     * putExtra only compiles here because User is Serializable or Parcelable; token is the raw
     * response string.
     */
    private void gotoCompleteInfo(User userBean, String response, String uploadType) {
        Intent intent = new Intent();
        intent.setClass(this, CompleteInfoActivity.class);
        intent.putExtra("token", response);
        intent.putExtra("third_user", userBean);
        intent.putExtra("uploadType", uploadType);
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

    /**
     * show toast
     */
    @Override
    public void showToast(String text, int showtime) {
        ToastUtils.showAtCenter(CheckLoginActivity.this, text, showtime);
    }

    /**
     * 可以结束弹窗
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key dismisses the shared spinner and sets it to null unless the activity is
        // finishing, then default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (CheckLoginActivity.progressDialog != null && !CheckLoginActivity.this.isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A fire-and-forget request with a null listener, so the result is never seen here.
     */
    private void uploaderWeiboFriends(User user){
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("open_id", user.openId));
        list.add(new BasicNameValuePair("source", "" + user.third_type));
        list.add(new BasicNameValuePair("other_id", user.weiboId));
        list.add(new BasicNameValuePair("friends", user.weiboFriends));
        NetWorkManager.getInstance().request("https://www.vendor.example/api2/user/bind_other_uid", list, null);
    }
    /**
     * 获取当前经纬度，格式为 (经度,纬度)
     */
    public String getSuperLocation() {

        // With neither location permission granted the coordinates are set to 0 and the method
        // returns "(0.0,0.0)".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(");

        LocationManager LM = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            latitude = 0;
            longitude = 0;
        } else {
            //有权限，开始定位
            Location location = LM.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Without a last known network fix the previous field values are kept.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

            // The old listener is removed so only one stays registered.
            if (mLocationListener != null) {
                LM.removeUpdates(mLocationListener);
            }
            // Updates come at most every 1000 ms with no minimum distance; they only change the
            // fields for later calls, since this method returns at once.
            LM.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mLocationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (location != null) {
                        Logger.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }

                @Override
                public void onStatusChanged(String s, int i, Bundle bundle) {
                }

                @Override
                public void onProviderEnabled(String s) {
                }

                @Override
                public void onProviderDisabled(String s) {
                }
            });
        }
        // Longitude comes first; for longitude 12.5 and latitude 41.9 the result is "(12.5,41.9)".
        stringBuilder.append(longitude);
        stringBuilder.append(",");
        stringBuilder.append(latitude);
        stringBuilder.append(")");

        return stringBuilder.toString();
    }
}
