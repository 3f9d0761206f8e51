/*
 * Handles the callbacks that the WeChat SDK delivers to this activity, covering payment, login
 * authorization and message sharing. onCreate passes the launching intent to the SDK, which calls
 * back onReq or onResp. onResp branches on the response type, shows a toast and calls finish() in
 * every case; the network requests it starts keep running afterwards. A login code goes through
 * loadToken, which uses the "last_activity" preference to choose between a bind lookup and a login
 * check. The login check either stores the returned user and posts login events, or hands the
 * WeChat token data to checkBindState. Share results reach whichever static share screen instance
 * is set, and ShareBaseActivity's static parameter list is sent to the server.
 */
package com.obrotia.redlips.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.SelectHobbyActivity;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.sign.BeautySignActivity;
import com.obrotia.redlips.activity.sign.ShareActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.network.event.LoginSuccessEvent;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.WechatOpenidBean;
import com.obrotia.redlips.data.bean.activitybean.TabIndexObserver;
import com.obrotia.redlips.data.event.BindWxEvent;
import com.obrotia.redlips.data.event.CancleAuthEvent;
import com.obrotia.redlips.data.eventbus.LoginChangeEvent;
import com.obrotia.redlips.utils.LogUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.utils.XHCPushManager;
import com.obrotia.redlips.utils.analyizeutil.AnalyizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * Extends CheckLoginActivity to inherit checkBindState, setWxUser and the static progressDialog
 * used below.
 */
public class WXEntryActivity extends CheckLoginActivity implements IWXAPIEventHandler {

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI api;

    /**
     * Filled by loadUserInfo once the WeChat profile request succeeds.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the app id from Constants. The third argument, false, turns off the SDK's signature
        // check of the WeChat client.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, false);
        // 处理微信传入的Intent
        api.handleIntent(getIntent(), this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq baseReq) {
        // Requests sent from WeChat are not handled; the activity just closes.
        finish();
    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    public void onResume() {
        super.onResume();
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {

        /*支付后的交互过程*/
        if (baseResp.getType() == 19) {
            // Responses of type 19 go to the UnifyPayPlugin WeChat listener. This is a separate
            // if, not an else-if, so control then reaches the login and share checks and ends at
            // finish().
            UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
        }
        /*微信登陆交互过程*/
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Error codes other than the three cases listed do nothing here; the activity still
            // finishes below.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // The cast depends on the type check above matching COMMAND_SENDAUTH.
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    String code = resp.code;
                    Logger.e(WXEntryActivity.class.getName(), "weixin_Code" + code);
                    // The authorization code is passed on to the server requests chosen by
                    // loadToken.
                    loadToken(code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.showAtCenter(this,"用户取消授权",Toast.LENGTH_SHORT);
                    // CancleAuthEvent is posted only when the stored page is exactly
                    // "LoginActivity". An empty or different value shows the toast alone.
                    String lastActivity = SPUtil.getString(BaseApplication.getInstance(), "last_activity", "");
                    if (!TextUtils.isEmpty(lastActivity)) {
                        if (lastActivity.equals("LoginActivity")) {
                            //绑定或者登陆页面
                            CancleAuthEvent cancleAuthEvent = new CancleAuthEvent();
                            EventBus.getDefault().post(cancleAuthEvent);
                        }
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.showAtCenter(this,"用户拒绝授权",Toast.LENGTH_SHORT);
                    break;
            }

            /*微信分享交互过程*/
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Each case below assigns a message, so the toast never shows this empty default.
            String result = "";
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK: {
                    result = "分享成功";
                    /*把分享信息告诉服务器*/
                    shareSuc(ShareBaseActivity.currentShareType);
                    // The success callback goes to only one screen. ShareActivity takes priority,
                    // then BeautySignActivity, then ShareBaseActivity with flag 1.
                    if (ShareActivity.instance != null) {
                        ShareActivity.instance.shareSuccess();
                    } else {
                        if (BeautySignActivity.instance != null) {
                            BeautySignActivity.instance.shareSuccess();
                        } else {
                            if (ShareBaseActivity.Instance != null) {
                                ShareBaseActivity.Instance.success(1);
                            }
                        }
                    }
                    break;
                }

                case BaseResp.ErrCode.ERR_USER_CANCEL: {
                    result = "取消分享";
                    //设置到0 说明不是从登陆页面进来的取消授权且不走快速登陆了所以用这个判断标识
                    String lastActivity = SPUtil.getString(BaseApplication.getInstance(), "last_activity", "");
                    // Unlike the login branch above, the share-cancel path also clears
                    // "last_activity", so a later cancel is not treated as a login cancel.
                    if (!TextUtils.isEmpty(lastActivity)) {
                        if (lastActivity.equals("LoginActivity")) {
                            SPUtil.putString(this, "last_activity", "");
                            result = "用户取消授权";
                        }
                    }
                    // Flag 0 tells ShareBaseActivity that the share did not complete, as opposed
                    // to 1 on success.
                    if (ShareBaseActivity.Instance != null) {
                        ShareBaseActivity.Instance.success(0);
                    }
                    break;
                }

                case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                    if (ShareBaseActivity.Instance != null) {
                        ShareBaseActivity.Instance.success(0);
                    }
                    result = "分享失败";
                }
                // The break sits outside the braces, so the denied case ends here and does not
                // fall into default.
                break;
                default: {
                    result = "取消分享";
                }
                break;
            }
            // Shown for every share outcome, including unknown error codes, which map to the
            // cancel message.
            ToastUtils.showAtCenter(this,result,Toast.LENGTH_SHORT);
        }
        // Runs for every response type. The login requests started through loadToken report back
        // only after this call.
        finish();
    }


    public void loadToken(String code) {
        //此处的请求,防止我在最后一个页面取消授权需要跳回上一次的页面，我这里设定了一个最后一个页面last_activity，在取消授权的时候判断判断

        String lastActivity = SPUtil.getString(WXEntryActivity.this, "last_activity", "");
        if (!TextUtils.isEmpty(lastActivity)) {
            // Only "SettingActivity" leads to the bind lookup. Any other stored page, or an empty
            // value, ends in loadUserEntity.
            switch (lastActivity) {
                case "SettingActivity":
                    //设置页面
                    //需要判断当前用户是否有第三方登陆
                    initBindStatus(code);
                    break;
                case "LoginActivity":
                    //绑定或者登陆页面
                    loadUserEntity(code);
                    break;
                default:
                    //其他页面快速登陆
                    loadUserEntity(code);
                    break;
            }
        } else {
            loadUserEntity(code);
        }
    }

    private void initBindStatus(String code) {
        // The code goes into the query unencoded, together with source=2.
        String url = String.format("https://napi.shop.example/user/user_info_by_code?code=%s&source=2", code);
        NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                // Replies whose code is not "0" are ignored without any message.
                if ("0".equals(data.code)) {
                    WechatOpenidBean.DataBean userBean = JSON.parseObject(data.data, WechatOpenidBean.DataBean.class);
                    User user = new User();
                    // The open_id is stored as the uid, and third_type is set to 2, the same value
                    // the login paths below use.
                    user.setUid(userBean.getOpen_id());
                    user.third_type = 2;
                    BindWxEvent event = new BindWxEvent();
                    event.setUser(user);
                    // Posted for a subscriber such as the settings page to finish the binding;
                    // nothing else happens here.
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                // The server's error message is shown to the user as a toast.
                ToastUtils.showAtCenter(WXEntryActivity.this, error.getMsg());
            }
        });
    }

    /**
     * 此时表明已经授权成功，需要请求接口验证是否绑定或者登陆过
     * method: get
     */
    private void loadUserEntity(String code) {
        // An empty device id is sent as "" so the query does not carry String.format's "null"
        // text. For example, a null id would otherwise give device_id=null.
        String deviceId= AnalyizeUtils.getDeviceId(BaseApplication.getInstance());
        if(TextUtils.isEmpty(deviceId)){
            deviceId="";
        }
        String url = String.format("https://napi.shop.example/user/check_sso_code?code=%s&source=2&device_id=%s", code, deviceId);
        NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                if ("0".equals(data.code)) {
                    JSONObject jsonObject = JSON.parseObject(data.data);
                    // The has_register value is read but its result is not used.
                    jsonObject.getBoolean("has_register");
                    // True takes the login-complete branch. False passes the token data to
                    // checkBindState.
                    boolean force_bind_mobile =jsonObject.getBoolean("force_bind_mobile");
                    if (force_bind_mobile) {//登陆成功
                            // Cached upload-host, profile and image-size values are cleared before
                            // the new user is stored, so nothing from an earlier session carries
                            // over.
                            SPUtil.putString(WXEntryActivity.this, "sts_token", "");
                            SPUtil.putString(WXEntryActivity.this, "sts_img_host", "");
                            SPUtil.putString(WXEntryActivity.this, "qiniu_cover", "");
                            SPUtil.putString(WXEntryActivity.this, "qiniu_video", "");
                            SPUtil.putString(WXEntryActivity.this, "qiniu_img_host", "");
                            SPUtil.putString(WXEntryActivity.this, "personal_title", "");
                            SPUtil.putString(WXEntryActivity.this, "personal_url", "");
                            SPUtil.putString(WXEntryActivity.this, "small", "");
                            SPUtil.putString(WXEntryActivity.this, "small3x", "");
                            SPUtil.putString(WXEntryActivity.this, "big", "");
                            SPUtil.putString(WXEntryActivity.this, "big3x", "");
                            SPUtil.putString(WXEntryActivity.this, "icon", "");
                            SPUtil.putString(WXEntryActivity.this, "icon3x", "");
                            SPUtil.putString(WXEntryActivity.this, "avatars", "");
                            SPUtil.putString(WXEntryActivity.this, "avatars3x", "");
                            // The same payload that held the flags is parsed again as the full
                            // User.
                            User user = JSON.parseObject(data.data, User.class);
                            user.setThird_type(2);
                            // Receives both the parsed User and the raw JSON string.
                            BaseApplication.getInstance().setMainUser(user, data.data);
                            XHCPushManager.bindAlias(WXEntryActivity.this);
                            XHCPushManager.getSubjectChannels(WXEntryActivity.this);
                            /*把登录成功通知给首页*/
                            LoginSuccessEvent event=new LoginSuccessEvent();
                            EventBus.getDefault().post(event);
                            /*把登录状态成功改变通知给其他界面*/
                            LoginChangeEvent loginChangeEvent=new LoginChangeEvent(true);
                            EventBus.getDefault().post(loginChangeEvent);
                            // A broadcast alongside the two EventBus events, for receivers
                            // registered on this action string.
                            sendBroadcast(new Intent("com.obrotia.redlips.login"));
                            PushLogUtils.getConfig(WXEntryActivity.this);
                            // The activity finishes first. startActivity below still works because
                            // finish only schedules closing.
                            finish();
                        // The hobby picker opens only outside the mall and when the user has no
                        // recommendation yet.
                        if(!Util.isInsideMall()&&!user.isUser_has_recommend()){
                            WXEntryActivity.this.startActivity(new Intent(WXEntryActivity.this, SelectHobbyActivity.class));
                        }
                    } else {//需要检查绑定状态
                        String accessToken = jsonObject.getString("access_token");
                        String openId=jsonObject.getString("open_id");
                        String uid=jsonObject.getString("uid");
                        String unionId=jsonObject.getString("union_id");
                        // The arguments are passed in the order token, openId, unionId, uid, which
                        // differs from the order they are read above.
                        checkBindState(accessToken,openId,unionId,uid);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                // A failed check is only logged, and nothing is shown to the user.
                Logger.d("ppppppp", "======走到这里了" + error.getMsg());
            }
        });
    }

    //通过用户授权信息获取用户信息
    public void loadUserInfo(final String access_token, final String openId, final String uid) {
        //组装请求参数,拉取用户信息
        final List<NameValuePair> params = new ArrayList<>();
        // The parameter names match the {ACCESS_TOKEN} and {OPENID} placeholders in the request
        // URL.
        params.add(new BasicNameValuePair("ACCESS_TOKEN", access_token));
        params.add(new BasicNameValuePair("OPENID", openId));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.weixin.qq.com/sns/userinfo?access_token={ACCESS_TOKEN}&openid={OPENID}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                //得到个人信息
                JSONObject infoJSON = JSON.parseObject(data.data);
                user = new User();
                // The uid is set only when one was given, so an empty uid leaves the User's
                // default in place.
                if (!StringUtil.isEmpty(uid)) {
                    user.setUid(uid);
                }
                user.setMobile("");
                user.setNick(infoJSON.get("nickname").toString());
                user.setIs_recommend("");
                user.setIcon(infoJSON.get("headimgurl").toString());
                // openId is filled from the unionid field, not from the openid field.
                user.openId = infoJSON.get("unionid").toString();
                //0为女，其余为其他
                String sex;
                // Only "0" maps to 女. Any other value, for example "1" or "2", becomes 其他.
                if (infoJSON.get("sex").toString().equalsIgnoreCase("0")) {
                    sex = "女";
                } else {
                    sex = "其他";
                }
                user.setSex(sex);
                user.setDesc("");
                user.setDate_add("");
                user.setAccess_token(access_token);
                user.third_type = 2;

                // With a user already logged in, the profile goes to TabIndexObserver. Otherwise
                // setWxUser takes it as the WeChat user.
                if (BaseApplication.getInstance().getMainUser() != null) {
                    TabIndexObserver.newInstance().setUser(user);
                } else {
                    setWxUser(user);
                }
                // The progress dialog shared through CheckLoginActivity is dismissed and the field
                // cleared, so a later callback does not dismiss it again.
                ProgressDialog progressDialog = CheckLoginActivity.progressDialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    CheckLoginActivity.progressDialog = null;
                }
            }


            @Override
            public void onFailure(ErrorRespBean error) {
                LogUtils.e("error", error.getMsg());
            }
        });

    }

    /**
     * 微信分享成功后，把分享的信息发送到服务器
     *
     * @param chanelType 微信好友  3 微信朋友圈 4
     */
    private void shareSuc(int chanelType) {
        // Channel 3 adds target "wechat" and 4 adds "timeline". Any other value sends the
        // parameters with no target.
        if (chanelType == 3) {
            // The pair is appended to the static list owned by ShareBaseActivity, and that same
            // list is sent below.
            ShareBaseActivity.shareAnalyzeParams.add(new BasicNameValuePair("target", "wechat"));
        } else if (chanelType == 4) {
            ShareBaseActivity.shareAnalyzeParams.add(new BasicNameValuePair("target", "timeline"));
        }
        NetWorkManager.getInstance()
                .request("https://www.shop.example/api/user/analyze_share", ShareBaseActivity.shareAnalyzeParams, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean data) {
                        // The success result is only logged under the same tag as failures.
                        Logger.t("WXEntryActivity").e("onFailure : "+data.getData());
                    }

                    @Override
                    public void onFailure(ErrorRespBean error) {
                        Logger.t("WXEntryActivity").e("onFailure : "+error.getMsg());
                    }
                });
    }
}
