/*
 * Signs a user in through WeChat, Sina Weibo or QQ, or sends them to phone login, then asks the
 * app server whether that third-party account is already bound. Each third-party path shows the
 * shared static progress dialog and obtains a token. The Weibo and QQ paths then fetch the profile
 * and build a User, which userAction or setWxUser passes to checkBindState. A bind-check response
 * carrying "icon_token" opens CompleteInfoActivity. Any other response stores the user, binds
 * push, broadcasts LOGIN_SUCCESS_ACTION and signs in. Separately, getCart fetches a cart id and
 * caches it in static fields shared by every instance.
 */
package com.obrotia.redlips.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.orhanobut.Logger;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.overwrite.SelectNoLoginPopupWindow;
import com.obrotia.redlips.utils.XHCPushManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class CheckLoginActivity extends ShareBaseActivity implements View.OnClickListener{

    public static final String TAG = "CheckLoginActivity";
    /**
     * Broadcast after a bound account logs in. onCreate registers mLoginReceiver for it, and the
     * receiver calls freshUIIfNeccessery, which is empty here but protected so a subclass can
     * react.
     */
    public static final String LOGIN_SUCCESS_ACTION = "com.obrotia.redlips.login";
    UserInfo userInfo;
    private static SelectNoLoginPopupWindow menuWindow;

    /**
     * Static, so the QQ instance created lazily in QQLogin is reused by later instances of this
     * activity instead of being rebuilt.
     */
    public static Tencent mTencent;
    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler;
    /**
     * Cart id and goods count cached across all instances. Once cartId is non-empty, getCart
     * answers from it without a network request.
     */
    static String cartId = null;
    static int gcount = 0;

    /**
     * One static dialog shared by every login path. Each login method replaces it with a new one,
     * and most callbacks null-check it before dismissing.
     */
    public static ProgressDialog progressDialog;
    private Toast mToast;
    private AuthInfo mAuthInfo;

    /**
     * Sent to the server as the "source" parameter and stored in User.third_type to mark which
     * provider produced the user.
     */
    public static final int THIRD_TYPE_QQ = 1;
    public static final int THIRD_TYPE_WECHAT = 2;
    public static final int THIRD_TYPE_SINA = 3;
    /**
     * Receives the Weibo profile JSON requested in userInfoSina. A non-empty body becomes a User
     * that goes to userAction, which runs the bind check, and then the dialog is closed.
     */
    private final RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response) && "restrictions" != null) {
                User user = CheckLoginActivity.this.userDetailSina(response);
                CheckLoginActivity.this.userAction(user);
                progressDialog.dismiss();
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e(TAG, e.getMessage());
        }
    };
    UsersAPI mUsersAPI;
    //QQ
    private String mAppid = "YOUR_QQ_APP_ID";
    public IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_login);

        // The WeChat API object must be registered with the app id before WXLogin's sendReq can
        // reach the WeChat client.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        IntentFilter filter = new IntentFilter(LOGIN_SUCCESS_ACTION);
        // Registered with a permission so only senders holding it can deliver this action;
        // onDestroy unregisters the same receiver instance.
        registerReceiver(mLoginReceiver, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }
    /**
     * Entry point for the Weibo and QQ profile callbacks; a null user is ignored and no bind check
     * is made.
     */
    public void userAction(User user) {

        if (user != null) {

            checkBindState(user);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the receiver would outlive the
        // destroyed activity.
        unregisterReceiver(mLoginReceiver);
    }

    /**
     * Returns false and opens LoginActivity when the application holds no user, so a caller that
     * gets false should stop.
     */
    public boolean isLogin() {
        if (BaseApplication.getInstance().getmUser() == null) {

            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        // Reports the click to the instrumentation agent before dispatching on the view id.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.container_wechat:
                CheckLoginActivity.this.WXLogin();
                break;
        case R.id.container_weibo:
            CheckLoginActivity.this.sinaLogin();
                break;
        case R.id.container_qq:
            QQLogin();
                break;
            case R.id.container_phone:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the Weibo auth settings (app key, redirect URL and requested scopes) and starts SSO.
     * The result comes back through onActivityResult, whose authorizeCallBack call drives
     * AuthListener.
     */
    public void sinaLogin() {
        if (this != null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载中……");
            progressDialog.show();
        }

        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);

        mSsoHandler.authorize(new AuthListener());
    }

    /**
     * Requires a valid mAccessToken. The uid string is parsed as a long, so a non-numeric uid
     * throws NumberFormatException here.
     */
    private void userInfoSina() {
        mUsersAPI = new UsersAPI(this, "YOUR_WEIBO_APP_KEY", mAccessToken);
        long uid = Long.parseLong(mAccessToken.getUid());

        mUsersAPI.show(uid, mListener);
    }

    /**
     * getString throws JSONException when a key is absent; the catch then returns a User filled
     * only up to that key. optString yields "" for a missing id or "weihao".
     */
    private User userDetailSina(String _detail) {

        User user = new User();
        String gender = null;
        try {
            JSONObject detail = NBSJSONObjectInstrumentation.init(_detail);
            gender = detail.getString("gender");
            user.setUid(detail.optString("id"));
            user.setMobile("");
            user.setNick(detail.getString("name"));
            user.setIs_recommend("");
            user.setIcon(detail.getString("profile_image_url"));
            //新浪微博号
            user.weiboFriends = detail.optString("weihao");
            user.setDesc("");
            user.setDate_add("");
            user.setAccess_token(mAccessToken.getToken());
            user.third_type = THIRD_TYPE_SINA;
            user.openId = mAccessToken.getUid();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If parsing failed before "gender" was read, gender is null; equalsIgnoreCase(null) is
        // false, so the else branch applies.
        if("男".equalsIgnoreCase(gender)){
            gender = "其他";
        }else{
            gender = "女";
        }
        user.setSex(gender);

        return user;
    }

    public void sinaLogout() {

        mAccessToken = new Oauth2AccessToken();
        mAccessToken = null;

    }

    /**
     * The login result returns through onActivityResult, where Tencent.onActivityResultData passes
     * it to loginListener.
     */
    public void QQLogin() {
        if (this != null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载中……");
            progressDialog.show();
        }
            if (mTencent == null) {
            mTencent = Tencent.createInstance(mAppid, getApplicationContext());
            }
            mTencent.login(CheckLoginActivity.this, "all", loginListener);
    }

    public void QQlogout() {
        if (mTencent != null && mTencent.isSessionValid()) {
            mTencent.logout(CheckLoginActivity.this);
        }
    }

    /**
     * All three fields must be non-empty before the session is set. Any exception, such as a
     * missing key, is swallowed and leaves the session unset, so updateUserInfoQQ's isSessionValid
     * check then skips the profile fetch.
     */
    private void initOpenIdAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs only for a non-empty response. The token must be stored first, because updateUserInfoQQ
     * fetches the profile only when the session is valid.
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
     * user is final so the anonymous listener below can fill it; with no valid session, no request
     * is made and nothing further happens.
     */
    private void updateUserInfoQQ() {
        final User user = new User();
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {

                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                    Toast.makeText(CheckLoginActivity.this, e.errorMessage, Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onCancel() {

                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }

                }
                @Override
                public void onComplete(final Object response) {

                    JSONObject jsonObject = (JSONObject)response;
                    String gender = null;
                    try {
                        // A missing key throws and skips the remaining setters, so a partly filled
                        // user still reaches userAction.
                        gender = jsonObject.getString("gender");

                        user.setUid(mTencent.getOpenId());
                        user.setMobile("");
                        user.setNick(jsonObject.getString("nickname"));
                        user.setIs_recommend("");
                        user.setIcon(jsonObject.getString("figureurl_qq_1"));
                        user.setDesc("");
                        user.setDate_add("");
                        user.setAccess_token(mTencent.getAccessToken());
                        user.third_type = THIRD_TYPE_QQ;
                        user.openId = mTencent.getOpenId();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                    if("男".equalsIgnoreCase(gender)){
                        gender = "其他";
                    }else{
                        gender = "女";
                    }
                    user.setSex(gender);

                    CheckLoginActivity.this.userAction(user);

                    if(progressDialog !=  null){
                        progressDialog.dismiss();
                    }

                }
            };
            // Built from the token stored by initOpenIdAndToken; the profile arrives in the
            // listener above.
            userInfo = new UserInfo(this, mTencent.getQQToken());
            userInfo.getUserInfo(listener);
        }
    }
    /**
     * Only sends the authorization request and closes the dialog right away. No user is built
     * here; setWxUser accepts a user produced from the WeChat result and runs the same bind check.
     */
    public void WXLogin() {

        if (this != null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载中……");
            progressDialog.show();
        }

        if (isWXAppInstalledAndSupported()) {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
            progressDialog.dismiss();
        } else {
            progressDialog.dismiss();
            Toast.makeText(this, "还没有安装微信客户端", Toast.LENGTH_SHORT).show();
        }
    }
    public void setWxUser(User _user) {

        if (_user != null) {

            checkBindState(_user);
        }
    }

    /**
     * Both conditions are required: the WeChat client must be installed and must support the API
     * level this request uses.
     */
    private boolean isWXAppInstalledAndSupported() {

        boolean isPaySupported = api.isWXAppInstalled()
                && api.isWXAppSupportAPI();
        return isPaySupported;
    }

    /**
     * Turns the SSO result bundle into mAccessToken; only a valid session moves on to the profile
     * request.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                CheckLoginActivity.this.userInfoSina();
            }
        }

        @Override
        public void onCancel() {
            progressDialog.dismiss();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            Toast.makeText(CheckLoginActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * QQ 登录回调，结果非空时交给 doComplete 处理
     */
    private class BaseUiListener implements IUiListener {


        /**
         * A null response or an empty JSON object counts as a failed login and never reaches
         * doComplete.
         */
        @Override
        public void onComplete(Object response) {
            if (null == response) {

                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Log.d(TAG, "return null ,login failed");
                return;
            }

            doComplete((JSONObject) response);
        }

        /**
         * Empty by default; loginListener overrides it to store the token and fetch the profile.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {

            Logger.d(TAG, "onError: " + e.errorDetail);
        }

        @Override
        public void onCancel() {

            if(progressDialog != null){
                progressDialog.dismiss();
            }
            Logger.d(TAG, "onCancel: ");
        }
    }
    /**
    * 查询第三方账号的绑定状态
    * */
    private void checkBindState(final User _user) {

        // The open id is the user's uid. For QQ that is the openid; for Weibo it is the profile
        // "id" field.
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("source", "" + _user.third_type));
        params.add(new BasicNameValuePair("open_id", _user.getUid()));
        NetWorkManager.getInstance().request("https://www.app-server.example/api/user/query_sso_bind", params,
                new NetWorkManager.OnRequestListener() {

                    @Override
                    public void onSuccess(SuccessRespBean resp) {

                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }


                        // Whether the key "icon_token" is present in the response data decides the
                        // path: present means the account is not yet bound and must complete its
                        // profile, absent means data holds a full user.
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(resp.data);

                        if(jsonObject.containsKey("icon_token")) {

                            // Weibo users additionally get a silent share before going to the
                            // completion screen.
                            if(_user.third_type == THIRD_TYPE_SINA) //新浪登录要把数据分享到微博
                                shareToSinaSilent();

                            List<String> tokens = JSON.parseArray(jsonObject.getString("icon_token"), String.class);

                          gotoCompleteInfo(_user, (ArrayList<String>) tokens);

                        }else{
                            // has sync ,then login
                            User user = com.alibaba.fastjson.JSONObject.parseObject(resp.data, User.class);
                            // The user is stored before the push binding, the broadcast and
                            // signIn, so anything those calls read from the application already
                            // sees the new user.
                            BaseApplication.getInstance().setmUser(user, resp.data);

                            XHCPushManager.bindAlias(CheckLoginActivity.this);
                            XHCPushManager.getSubcriteChannels(CheckLoginActivity.this);

                            CheckLoginActivity.this.sendBroadcast(new Intent(CheckLoginActivity.LOGIN_SUCCESS_ACTION));

                            BaseApplication.getInstance().signIn();

                        }

                        // Runs on both branches, closing LoginActivity through its static
                        // reference if one is open.
                        if (LoginActivity.instance != null)
                            LoginActivity.instance.finish();

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        if (progressDialog != null)
                            progressDialog.dismiss();

                        Toast.makeText(CheckLoginActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                });

    }

    /**
     * Sends the request without a listener, so its result and any failure are not observed here.
     */
    public void uploadWeiboFriends(final User user){
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("open_id", user.openId));
        params.add(new BasicNameValuePair("source", user.third_type + ""));
        params.add(new BasicNameValuePair("other_id", user.weiboId));
        NetWorkManager.getInstance().request("https://www.app-server.example/api2/user/bind_other_uid", params);
    }
    /**
     * putExtra with a User compiles only because User is Serializable or Parcelable;
     * CompleteInfoActivity reads the extras "token" and "third_user".
     */
    private void gotoCompleteInfo(User _user, ArrayList<String> _tokens) {
        Intent intent = new Intent();
        intent.setClass(this, CompleteInfoActivity.class);
        intent.putExtra("token",_tokens);
        intent.putExtra("third_user", _user);
        startActivity(intent);
    }



    private LoginReceiver mLoginReceiver = new LoginReceiver();

    private class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            freshUIIfNeccessery();
        }
    }
    /**
     * QQ request codes are routed first. The Weibo handler is then called for every result
     * whenever an SSO login has been started, and the handler itself decides whether the codes are
     * its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //QQ登录 (11101: 登录, 10102: 应用吧)
        if(requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }


        super.onActivityResult(requestCode, resultCode, data);


        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Hook run by LoginReceiver; subclasses override it to refresh after a login.
     */
    protected void freshUIIfNeccessery(){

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
     * Once a cart id is cached, it is returned without a request. With hand=true and no user,
     * isLogin opens LoginActivity and returns false, so no request is made. With hand=false and no
     * user, nothing happens and cartEvent is never called. Because of &&, isLogin is evaluated
     * only when hand is true.
     */
    protected void getCart(final CartID cartEvent, boolean hand) {

        if (cartId != null && !cartId.equals("")) {

            cartEvent.onCart(cartId);
        } else if ((hand && this.isLogin()) || BaseApplication.getInstance().getmUser() != null) {

            NetWorkManager.getInstance().request("https://napi.app-server.example/cart/index_new",
                    null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            // Caching o_id statically makes every later getCart call return at
                            // once; the data string is parsed separately for each field.
                            cartId = com.alibaba.fastjson.JSONObject.parseObject(resp.data).getString("o_id");
                            gcount = com.alibaba.fastjson.JSONObject.parseObject(resp.data).getInteger("gcount");
                            cartEvent.onCart(cartId);

                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                            showToast(resp.getMsg(), Toast.LENGTH_LONG);
                        }

                    });
        }
    }

    /**
     * Reuses one Toast so rapid calls replace the shown text and duration rather than queueing new
     * toasts.
     */
    public void showToast(final String info, final int time) {

        if (mToast == null) {
            mToast = Toast.makeText(this, info, time);
        } else {
            mToast.setText(info);
            mToast.setDuration(time);
        }
        mToast.show();

    }

    public interface CartID {

        public void onCart(String cartId);
    }
    /**
     * After a 100 ms delay on the timer's background thread, toggles the soft keyboard twice, then
     * cancels the timer so its thread ends.
     */
    public static void ShoworHideInputWindow(final Context context) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 100);
    }

    /**
     * Back closes any pending login dialog, then default handling runs, so the dialog does not
     * stay up over the next screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:

                if(progressDialog != null){
                    progressDialog.dismiss();
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

}
