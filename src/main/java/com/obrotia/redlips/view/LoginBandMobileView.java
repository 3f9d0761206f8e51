/*
 * Shows a phone-number and SMS-code form that logs the user in. The get-code button strips the
 * display formatting from the phone field and posts it as "m" to the SMS endpoint. The login
 * button posts "mobile" and "iden_code", and a successful login stores the parsed User in
 * BaseApplication and binds push channels. Both text watchers follow one rule: the login button is
 * visible only while both fields hold non-blank text. Close and back taps go to OnPageCallBack,
 * and loginListener and loginType are read only when a login response arrives.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.CountDownTimeHelper;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.XHCPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * All four constructors end in initViews, so the view is wired the same way whether it is built in
 * code or inflated from XML. The four-argument form needs API 21.
 */
public class LoginBandMobileView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    private ImageView mIvVerificationBack;
    private EditText mEtVerificationPhoneNumber;
    private ImageView mIvVerificationPhoneDelete;
    private Button btnGetVerificationCode;
    private EditText etVerificationCode;
    private TextView tvVerificationCodeLogin;
    /**
     * Drives the get-code button's countdown. It is created once in initViews, started on each
     * send request and reset when a send fails.
     */
    private CountDownTimeHelper countDownTimeHelper;
    /**
     * Holds the raw number last passed to setPhoneNumber. The request methods read the text field
     * instead of this value.
     */
    private String phoneNumber;
    OnPageCallBack mOnPageCallBack;
    /**
     * Package-visible. When it equals REGISTER, the login button's label is restored to "完成" after
     * either response; otherwise it is restored to "登录".
     */
    LoginDialog.LoginType loginType;
    /**
     * Notified only on a successful login, and before the returned user is parsed and stored.
     */
    LoginListener loginListener;
    private TextView tv_login_identity_message;

    public LoginBandMobileView(Context context) {
        this(context, null);
    }

    public LoginBandMobileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginBandMobileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoginBandMobileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    private void initViews(Context context) {

        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_bandmobile_verification_code, this);

        ImageView mIvCheckLoginClose = (ImageView) findViewById(R.id.ivVerificationClose);
        mIvCheckLoginClose.setOnClickListener(this);

        mIvVerificationBack = (ImageView) findViewById(R.id.ivVerificationBack);
        mIvVerificationBack.setOnClickListener(this);

        mEtVerificationPhoneNumber = (EditText) findViewById(R.id.etVerificationPhoneNumber);
        mEtVerificationPhoneNumber.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An empty phone field hides the login button. Otherwise the button is shown only
                // if the code field also has non-blank text, so together the two watchers keep it
                // visible exactly when both fields are filled.
                if (TextUtils.isEmpty(charSequence) || !(charSequence.length() > 0)) {
                    tvVerificationCodeLogin.setVisibility(View.INVISIBLE);
                } else {
                    String etVerificationCodeContent = etVerificationCode.getText().toString().trim();
                    tvVerificationCodeLogin.setVisibility(TextUtils.isEmpty(etVerificationCodeContent) ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        mIvVerificationPhoneDelete = (ImageView) findViewById(R.id.ivVerificationPhoneDelete);
        mIvVerificationPhoneDelete.setOnClickListener(this);

        btnGetVerificationCode = (Button) findViewById(R.id.btnGetVerificationCode);
        btnGetVerificationCode.setTextColor(context.getResources().getColor(R.color.xhc_red));
        btnGetVerificationCode.setOnClickListener(this);

        etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
        // The field is cleared before its watcher is attached, so this setText cannot run the
        // watcher while tvVerificationCodeLogin, assigned below, is still null.
        etVerificationCode.setText("");
        etVerificationCode.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Mirrors the phone watcher, checking the trimmed phone text instead of the code
                // text.
                if (TextUtils.isEmpty(charSequence) || !(charSequence.length() > 0)) {
                    tvVerificationCodeLogin.setVisibility(View.INVISIBLE);
                } else {
                    String mEtVerificationPhoneNumberContent = mEtVerificationPhoneNumber.getText().toString().trim();
                    tvVerificationCodeLogin.setVisibility(TextUtils.isEmpty(mEtVerificationPhoneNumberContent) ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        tvVerificationCodeLogin = (TextView) findViewById(R.id.tvVerificationCodeLogin);
        tvVerificationCodeLogin.setOnClickListener(this);

        // The helper gets the button it updates, its starting label and the two numeric settings
        // passed here. getVerificationCode and countDownTime reuse this instance.
        if (countDownTimeHelper == null) {
            countDownTimeHelper = new CountDownTimeHelper(btnGetVerificationCode, "获取验证码",
                    60, 1);
        }

        tv_login_identity_message = (TextView) findViewById(R.id.tv_login_identity_message);
    }

    /* 设置手机号码 */
    public void setPhoneNumber(String phoneNumber) {
        // The raw number is kept in the field, and only the local copy is reformatted for display.
        // The code field is then cleared and focused so the SMS code can be typed next.
        this.phoneNumber = phoneNumber;
        if (mEtVerificationPhoneNumber != null && !TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = StringUtil.formatPhoneStyle(phoneNumber);
            mEtVerificationPhoneNumber.setText(phoneNumber);
            etVerificationCode.setText("");
            etVerificationCode.requestFocus();
        }
    }

    /* 直接进行倒计时 */
    public void countDownTime() {
        // Runs on the view's message queue after 500 ms and calls reset and then start on the
        // helper. The null guard skips the countdown if no helper exists.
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
     * Returns this so setters can be chained.
     */
    public LoginBandMobileView setOnPageCallBack(OnPageCallBack onPageCallBack) {
        this.mOnPageCallBack = onPageCallBack;
        return this;
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.ivVerificationClose:
                if (mOnPageCallBack != null) {
                    mOnPageCallBack.onDismiss();
                }
                break;
            case R.id.ivVerificationBack:
                if (mOnPageCallBack != null) {
                    mOnPageCallBack.onPageBack();
                }
                break;
            case R.id.ivVerificationPhoneDelete:
                mEtVerificationPhoneNumber.setText("");
                break;
            case R.id.btnGetVerificationCode:
                getVerificationCode();
                break;
            case R.id.tvVerificationCodeLogin:
                automaticLogin((TextView) view);
                break;
        }
    }


    /**
     * The countdown starts and the button is disabled before the request is sent, so a second tap
     * cannot send another request while one is pending. Both responses re-enable the button, and
     * only a failure resets the countdown.
     */
    public void getVerificationCode() {
        String phoneNumber = mEtVerificationPhoneNumber.getText().toString().trim();
        if (countDownTimeHelper == null) {
            countDownTimeHelper = new CountDownTimeHelper(btnGetVerificationCode, "重新发送",
                    60, 1);
        }
        countDownTimeHelper.start();
        btnGetVerificationCode.setClickable(false);
        // Removes the display formatting applied by setPhoneNumber before the number is sent as
        // "m".
        phoneNumber = StringUtil.delFormatPhoneStyle(phoneNumber);
        UploadParams params = new UploadParams.Builder()
                .addParams("m", phoneNumber)
                .build();

        NetWorkManager.getInstance().request("https://www.app.example/api/auth/send_sms_login", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                btnGetVerificationCode.setClickable(true);
                ToastUtils.showAtCenter(mContext, R.string.valid_code_sended);
            }

            @Override
            public void onFailure(ErrorRespBean err) {
                btnGetVerificationCode.setClickable(true);
                if (countDownTimeHelper != null) {
                    countDownTimeHelper.reset();
                }
                ToastUtils.showAtCenter(mContext, err.getMsg());
            }
        });
    }

    /**
     * Disables the tapped button and shows "登录中..." while the request runs. Both callbacks
     * re-enable it and restore the label chosen by loginType.
     */
    private void automaticLogin(final TextView loginButton) {
        String phoneCode = mEtVerificationPhoneNumber.getText().toString().trim();
        phoneCode = StringUtil.delFormatPhoneStyle(phoneCode);

        String verificationCode = etVerificationCode.getText().toString().trim();

        final List<NameValuePair> mPairs = new ArrayList<>();
        mPairs.add(new BasicNameValuePair("mobile", phoneCode));
        mPairs.add(new BasicNameValuePair("iden_code", verificationCode));

        loginButton.setClickable(false);
        loginButton.setText("登录中...");
        NetWorkManager.getInstance().request("https://napi.app.example/user/register/iden", mPairs, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                if (loginListener != null) {
                    loginListener.loginSuccess();
                }
                // data.data is parsed into the User, and the same raw JSON string is also passed
                // to setMainUser.
                final User users = JSON.parseObject(data.data, User.class);
                // 保存当前用户信息
                BaseApplication.getInstance().setMainUser(users, data.data);
                // 绑定推送
                XHCPushManager.bindAlias(mContext);
                // Both push calls come after setMainUser, so they run with the new user already
                // stored.
                XHCPushManager.getSubjectChannels(mContext);

                loginButton.setClickable(true);
                if (loginType == LoginDialog.LoginType.REGISTER) {
                    loginButton.setText("完成");
                } else {
                    loginButton.setText("登录");
                }
            }

            @Override
            public void onFailure(ErrorRespBean err) {
                ToastUtils.showAtCenter(mContext, err.getMsg());
                loginButton.setClickable(true);
                if (loginType == LoginDialog.LoginType.REGISTER) {
                    loginButton.setText("完成");
                } else {
                    loginButton.setText("登录");
                }
            }
        });
    }

    //设置登陆监听器
    public LoginBandMobileView setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
        return this;
    }

    //页面回调
    public interface OnPageCallBack {
        void onPageBack();

        void onPageNext(String phone, LoginDialog.LoginType loginType);

        void onDismiss();
    }

}
