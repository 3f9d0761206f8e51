/*
 * Verification-code screen used for code login and quick registration. It inflates its layout once
 * during construction and wires its click handlers and text watchers, then relies on the host to
 * call setPhoneNumber, setLoginType and the callback setters. Requesting a code posts the
 * unformatted phone number to an SMS endpoint while a countdown helper drives the send button;
 * submitting posts the phone, the code and the device id to a register endpoint. A successful
 * login empties cached preference strings, stores the parsed user, rebinds push, notifies the
 * listener, posts an EventBus event and sends a broadcast. The loginType stored by setLoginType
 * chooses the titles and the submit label, including the label restored after each request.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.SelectHobbyActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.api.network.event.LoginSuccessEvent;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.CountDownTimeHelper;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.utils.XHCPushManager;
import com.obrotia.redlips.utils.analyizeutil.AnalyizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class LoginRegisterView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout relVerificationCode;
    private TextView tvVerificationCodeTitle;
    private ImageView mIvVerificationBack;
    private ImageView mIvVerificationPhoneDelete;
    private TextView mEtVerificationPhoneNumber;
    private Button btnGetVerificationCode;
    private EditText etVerificationCode;
    private TextView tvVerificationCodeLogin;

    /**
     * Raw number as passed to setPhoneNumber; requests read the phone field's text, not this
     * value.
     */
    private String phoneNumber;

    private Context mContext;
    /**
     * Drives the send-code button's countdown; created in initViews, started by
     * getVerificationCode or countDownTime, and reset when a send request fails.
     */
    private CountDownTimeHelper countDownTimeHelper;
    private TextView tv_login_identity_message;
    private RelativeLayout relRegisterBottom;
    /**
     * Set only through setLoginType; while it is null, the submit label reverts to the login text
     * after a request.
     */
    LoginDialog.LoginType loginType;

    /**
     * Every constructor calls initViews directly instead of chaining, so each one inflates the
     * layout exactly once.
     */
    public LoginRegisterView(Context context) {
        super(context);
        initViews(context);
    }

    public LoginRegisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginRegisterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoginRegisterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        mContext = context;
        View view = inflate(context, R.layout.layout_verification_code, this);
        relVerificationCode = (RelativeLayout) view.findViewById(R.id.relVerificationCode);
        ImageView ivVerificationClose = (ImageView) view.findViewById(R.id.ivVerificationClose);
        ivVerificationClose.setOnClickListener(this);
        mIvVerificationBack = (ImageView) view.findViewById(R.id.ivVerificationBack);
        mIvVerificationBack.setOnClickListener(this);
        mEtVerificationPhoneNumber = (TextView) view.findViewById(R.id.etVerificationPhoneNumber);
        // Shows the submit button only when both the phone field and the code field hold text; for
        // example, a typed phone with an empty code keeps it INVISIBLE. It uses fields assigned
        // further down, which works because it runs only on later text changes.
        mEtVerificationPhoneNumber.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    String trim = etVerificationCode.getText().toString().trim();
                    boolean empty = TextUtils.isEmpty(trim);
                    tvVerificationCodeLogin.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);

                } else {
                    tvVerificationCodeLogin.setVisibility(View.INVISIBLE);
                }
            }
        });
        tvVerificationCodeTitle = (TextView) view.findViewById(R.id.tvVerificationCodeTitle);
        mIvVerificationPhoneDelete = (ImageView) view.findViewById(R.id.ivVerificationPhoneDelete);
        mIvVerificationPhoneDelete.setOnClickListener(this);
        btnGetVerificationCode = (Button) view.findViewById(R.id.btnGetVerificationCode);
        btnGetVerificationCode.setOnClickListener(this);
        etVerificationCode = (EditText) view.findViewById(R.id.etVerificationCode);
        // Cleared before its watcher is attached on the next line, so this change does not reach
        // tvVerificationCodeLogin, which is still unassigned here.
        etVerificationCode.setText("");
        etVerificationCode.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    String trim = mEtVerificationPhoneNumber.getText().toString().trim();
                    boolean empty = TextUtils.isEmpty(trim);
                    tvVerificationCodeLogin.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);

                } else {
                    tvVerificationCodeLogin.setVisibility(View.INVISIBLE);
                }
            }
        });
        tvVerificationCodeLogin = (TextView) view.findViewById(R.id.tvVerificationCodeLogin);
        tvVerificationCodeLogin.setOnClickListener(this);
        if (countDownTimeHelper == null) {
            // Binds the countdown to the send-code button with its initial label.
            countDownTimeHelper = new CountDownTimeHelper(btnGetVerificationCode, "获取验证码", 60, 1);
        }
        tv_login_identity_message = (TextView) view.findViewById(R.id.tv_login_identity_message);
        relRegisterBottom = (RelativeLayout) view.findViewById(R.id.relRegisterBottom);
        TextView tvXhcRegular = (TextView) view.findViewById(R.id.tvXhcRegular);
        tvXhcRegular.setText("点击完成,即表示您同意《示例用户协议》");
        // Turns the agreement title inside the notice into a clickable span that opens the
        // protocol page through JumpUtil.gotoHtml.
        ViewUtil.clickNotifyRemoveLine(tvXhcRegular, "《示例用户协议》", new ClickRomveLineSpan.OnClickListener() {
            @Override
            public void onClick() {
                JumpUtil.gotoHtml(mContext, "https://static.app.example/protocol?xhc_share=0");
            }
        });
    }

    /**
     * Stores the raw number, then, when it is non-empty and the field exists, shows it in display
     * format, clears any earlier code and moves focus to the code field. A null or empty number
     * updates only the stored value.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        if (mEtVerificationPhoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
            // Only the local parameter is reformatted; requests strip this display format again
            // with delFormatPhoneStyle.
            phoneNumber = StringUtil.formatPhoneStyle(phoneNumber);
            mEtVerificationPhoneNumber.setText(phoneNumber);
            etVerificationCode.setText("");
            etVerificationCode.requestFocus();
        }
    }

    /**
     * Runs through postDelayed, so the reset and the start happen 500 ms later on the view's
     * thread, and only if the helper exists.
     */
    public void countDownTime() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countDownTimeHelper != null) {
                    countDownTimeHelper.reset();
                    countDownTimeHelper.start();
                }
            }
        }, 500);
    }

    /**
     * Setters return this so the host can chain them, e.g.
     * setLoginType(...).setOnPageCallBack(...).setLoginListener(...).
     */
    public LoginRegisterView setOnPageCallBack(OnPageCallBack onPageCallBack) {
        this.mOnPageCallBack = onPageCallBack;
        return this;
    }

    /**
     * Switches labels and visibility for three modes: REGISTER shows the agreement footer and
     * hides the identity message, VERIFICATION_CODE hides both, and NOT_MATCH shows only the
     * identity message. Any other value changes nothing on screen but is still stored for the
     * label reset after requests.
     */
    public LoginRegisterView setLoginType(LoginDialog.LoginType loginType) {
        this.loginType = loginType;
        if (loginType == LoginDialog.LoginType.REGISTER) {
            tvVerificationCodeTitle.setText("快速注册");
            tvVerificationCodeLogin.setText("完成");
            relRegisterBottom.setVisibility(VISIBLE);
            tv_login_identity_message.setVisibility(GONE);
        } else if (loginType == LoginDialog.LoginType.VERIFICATION_CODE) {
            tvVerificationCodeTitle.setText("验证码登录");
            tvVerificationCodeLogin.setText("登录");
            tv_login_identity_message.setVisibility(GONE);
            relRegisterBottom.setVisibility(GONE);
        } else if (loginType == LoginDialog.LoginType.NOT_MATCH) {
            tvVerificationCodeTitle.setText("验证码登录");
            tv_login_identity_message.setVisibility(VISIBLE);
            tvVerificationCodeLogin.setText("登录");
            relRegisterBottom.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; back and close go to the page callback and are
        // ignored when none is set.
        switch (v.getId()) {
            case R.id.ivVerificationBack:
                if (mOnPageCallBack != null) {
                    mOnPageCallBack.onPageBack();
                }
                break;
            case R.id.ivVerificationClose:
                if (mOnPageCallBack != null) {
                    mOnPageCallBack.onDismiss();
                }
                break;
            case R.id.ivVerificationPhoneDelete:
                // Clearing the phone also fires its watcher, which hides the submit button.
                mEtVerificationPhoneNumber.setText("");
                break;
            case R.id.btnGetVerificationCode:
                getVerificationCode();
                break;
            case R.id.tvVerificationCodeLogin:
                automaticLogin((TextView) v);
                break;
            default:
        }
    }

    /**
     * Starts the countdown and makes the button unclickable before the request goes out, so taps
     * are ignored while it is pending. Either outcome makes it clickable again, and a failure also
     * resets the countdown.
     */
    public void getVerificationCode() {
        String phone = mEtVerificationPhoneNumber.getText().toString().trim();
        if (countDownTimeHelper == null) {
            countDownTimeHelper = new CountDownTimeHelper(btnGetVerificationCode, "重新发送", 60, 1);
        }
        countDownTimeHelper.start();
        btnGetVerificationCode.setClickable(false);
        // Removes the display formatting added by setPhoneNumber, so the server receives the
        // unformatted number under the key m.
        phone = StringUtil.delFormatPhoneStyle(phone);
        UploadParams params = new UploadParams.Builder().addParams("m", phone)
                .build();
        NetWorkManager.getInstance().request("https://www.app.example/api/auth/send_sms_login", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean responseBean) {
                btnGetVerificationCode.setClickable(true);
                ToastUtils.showAtCenter(mContext, R.string.valid_code_sended);
            }

            @Override
            public void onFailure(ErrorRespBean errorBean) {
                btnGetVerificationCode.setClickable(true);
                if (countDownTimeHelper != null) {
                    countDownTimeHelper.reset();
                }
                ToastUtils.showAtCenter(mContext, errorBean.getMsg());
            }
        });

    }

    //自动登录
    private void automaticLogin(final TextView tvLogin) {
        // Builds the form pairs mobile, iden_code and device_id; the code is sent as entered, only
        // trimmed.
        String phone = mEtVerificationPhoneNumber.getText().toString().trim();
        phone = StringUtil.delFormatPhoneStyle(phone);
        String password = etVerificationCode.getText().toString().trim();
        List<BasicNameValuePair> valuePairList = new ArrayList<>();
        valuePairList.add(new BasicNameValuePair("mobile", phone));
        valuePairList.add(new BasicNameValuePair("iden_code", password));
        valuePairList.add(new BasicNameValuePair("device_id", AnalyizeUtils.getDeviceId(mContext)));
        // The button is disabled and relabelled while the request runs. Its label is restored on
        // both outcomes according to loginType, and the failure path also makes it clickable
        // again.
        tvLogin.setClickable(false);
        tvLogin.setText("登录中...");
        NetWorkManager.getInstance().request("https://napi.app.example/user/register/iden", valuePairList, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean responseBean) {
                // Each listed preference key is overwritten with an empty string before the new
                // user's data is stored.
                SPUtil.putString(mContext, "sts_token", "");
                SPUtil.putString(mContext, "sts_img_host", "");
                SPUtil.putString(mContext, "qiniu_cover", "");
                SPUtil.putString(mContext, "qiniu_video", "");
                SPUtil.putString(mContext, "qiniu_img_host", "");
                SPUtil.putString(mContext, "personal_title", "");
                SPUtil.putString(mContext, "personal_url", "");
                SPUtil.putString(mContext, "small", "");
                SPUtil.putString(mContext, "small3x", "");
                SPUtil.putString(mContext, "big", "");
                SPUtil.putString(mContext, "big3x", "");
                SPUtil.putString(mContext, "icon", "");
                SPUtil.putString(mContext, "icon3x", "");
                SPUtil.putString(mContext, "avatars", "");
                SPUtil.putString(mContext, "avatars3x", "");
                // Runs before the new user is parsed and passed to BaseApplication.
                if (loginListener != null){
                    loginListener.loginSuccess();
                }
                // The response data string is parsed into a User and is also handed raw to
                // setMainUser.
                User mUser = JSON.parseObject(responseBean.data, User.class);
                BaseApplication.getInstance().setMainUser(mUser, responseBean.data);
                XHCPushManager.bindAlias(mContext);
                XHCPushManager.getSubjectChannels(mContext);
                // Opens hobby selection only outside the mall context and only when the user's
                // recommendation flag is unset.
                if (!Util.isInsideMall() && !mUser.isUser_has_recommend()) {
                    mContext.startActivity(new Intent(mContext, SelectHobbyActivity.class));
                }
                // The event bus and the "com.obrotia.redlips.login" broadcast fire only after
                // the new user is set, so receivers read the logged-in state.
                EventBus.getDefault().post(new LoginSuccessEvent());
                Intent intent = new Intent();
                intent.setAction("com.obrotia.redlips.login");
                mContext.sendBroadcast(intent);
                PushLogUtils.getConfig(mContext);
                if (loginType == LoginDialog.LoginType.REGISTER) {
                    tvLogin.setText("完成");
                } else {
                    tvLogin.setText("登录");
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorBean) {
                // Shows the server's message, makes the button clickable again and restores its
                // label by loginType.
                ToastUtils.showAtCenter(mContext, errorBean.getMsg());
                tvLogin.setClickable(true);
                if (loginType == LoginDialog.LoginType.REGISTER) {
                    tvLogin.setText("完成");
                } else {
                    tvLogin.setText("登录");
                }
            }
        });
    }

    /**
     * Null until setOnPageCallBack is called; every use checks for null.
     */
    OnPageCallBack mOnPageCallBack;

    /**
     * Navigation hooks for the host: onPageBack is called for the back arrow and onDismiss for the
     * close icon.
     */
    public interface OnPageCallBack {
        void onDismiss();

        void onPageBack();

        void onPageNext(String phoneNumber, LoginDialog.LoginType loginType);
    }

    /**
     * Optional; when set, loginSuccess is the first thing a successful login response calls.
     */
    LoginListener loginListener;

    public LoginRegisterView setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
        return this;
    }
}
