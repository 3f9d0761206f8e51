/*
 * Provides the password login page for a phone number supplied through setPhoneNumber, which shows
 * the number formatted and clears and focuses the password field. On submit, the shown number is
 * unformatted and validated and the password length is checked. The password is MD5-hashed and
 * posted with device and location fields. On success, a set of cached SPUtil strings is blanked,
 * the new user is stored, push is bound, the login is announced through EventBus and a broadcast,
 * and LoginListener is told. Close, back and switching to code login only forward to a
 * LoginRegisterView.OnPageCallBack.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.SelectHobbyActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.network.event.LoginSuccessEvent;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.XHCPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * 密码登录View
 */

public class LoginPasswordView extends RelativeLayout implements View.OnClickListener {


    private Context mContext;
    /**
     * True after a click that masked the password and false after one that revealed it; it starts
     * false, so the first click masks.
     */
    private boolean visibleFlag;
    /**
     * The raw number from setPhoneNumber, forwarded to the verification-code page; gotoXHCLogin
     * reads the displayed text instead.
     */
    private String phoneNumber;
    private ImageView ivPassVisible;
    private TextView etPassPhoneNumber;
    private EditText etPassCode;
    private TextView tvPasswordLogin;
    LoginListener loginListener;
    /**
     * Navigation events reuse LoginRegisterView's callback type, and each use checks it for null.
     */
    LoginRegisterView.OnPageCallBack onPageCallBack;

    public LoginPasswordView(Context context) {
        super(context);
        initViews(context);
    }

    public LoginPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoginPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoginPasswordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        this.mContext = context;
        View loginView = View.inflate(context, R.layout.layout_password, this);

        loginView.findViewById(R.id.ivPassBack).setOnClickListener(this);
        loginView.findViewById(R.id.ivPasswordClose).setOnClickListener(this);
        ivPassVisible = (ImageView) loginView.findViewById(R.id.ivPassVisible);
        ivPassVisible.setOnClickListener(this);

        etPassPhoneNumber = (TextView) loginView.findViewById(R.id.etPassPhoneNumber);
        etPassCode = (EditText) loginView.findViewById(R.id.etPassCode);
        // Cleared before the watcher is added, so this setText cannot reach the watcher while
        // tvPasswordLogin is still unassigned.
        etPassCode.setText("");
        // Shows the login button only while the password field holds text.
        etPassCode.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    tvPasswordLogin.setVisibility(VISIBLE);
                } else {
                    tvPasswordLogin.setVisibility(INVISIBLE);
                }
            }
        });
        loginView.findViewById(R.id.tvCodeLogin).setOnClickListener(this);
        tvPasswordLogin = (TextView) loginView.findViewById(R.id.tvPasswordLogin);
        tvPasswordLogin.setOnClickListener(this);
    }

    /**
     * Close, back and code-login only forward to onPageCallBack, the code-login case passing the
     * stored phoneNumber and VERIFICATION_CODE; the login button starts the password request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPasswordClose:
                if (onPageCallBack != null)
                    onPageCallBack.onDismiss();
                break;
            case R.id.ivPassBack:
                if (onPageCallBack != null)
                    onPageCallBack.onPageBack();
                break;
            case R.id.tvCodeLogin:
                if (onPageCallBack != null)
                    onPageCallBack.onPageNext(phoneNumber, LoginDialog.LoginType.VERIFICATION_CODE);
                break;
            case R.id.tvPasswordLogin:
                gotoXHCLogin((TextView) v);
                break;
            case R.id.ivPassVisible:
                if (visibleFlag) {
                    ivPassVisible.setImageResource(R.drawable.login_view);
                    etPassCode.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    visibleFlag = false;
                } else {
                    ivPassVisible.setImageResource(R.drawable.login_noview);
                    etPassCode.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visibleFlag = true;
                }
                // Puts the cursor after the last character so typing continues at the end once the
                // masking changes.
                Editable etable = etPassCode.getText();
                if (etable != null)
                    Selection.setSelection(etable, etable.length());
                break;
        }
    }

    /**
     * The phone number comes from the displayed TextView, and this local shadows the phoneNumber
     * field.
     */
    private void gotoXHCLogin(final TextView textView) {
        String phoneNumber = etPassPhoneNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(phoneNumber)) {
            // Removes the display formatting that setPhoneNumber applied through formatPhoneStyle,
            // so validation sees digits only.
            phoneNumber = StringUtil.delFormatPhoneStyle(phoneNumber);
            if (!StringUtil.isPhoneNumber(phoneNumber)) {
                ToastUtils.showAtCenter(mContext, R.string.input_correct_phone);
                return;
            }
            // The password must be 6 to 16 characters, counted on the untrimmed field; otherwise
            // only a toast is shown and no request is sent.
            if (etPassCode.length() >= 6 && etPassCode.length() <= 16) {
                textView.setClickable(false);
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("mobile", phoneNumber));

                String password = etPassCode.getText().toString().trim();
                // The password is sent as StringUtil's MD5 digest of the trimmed text.
                password = StringUtil.stringToMD5(password);
                params.add(new BasicNameValuePair("password", password));
                params.add(new BasicNameValuePair("device_id", "unknown"));
                String appVersionName = Util.getAppVersionName(mContext);
                params.add(new BasicNameValuePair("app_version", appVersionName));
                String location = BaseApplication.getInstance().getLocation();
                String lat = "0.0";
                String lng = "0.0";
                // Drops one character at each end and splits on the comma, taking the second part
                // as latitude and the first as longitude. For example, (116.4,39.9) gives lat 39.9
                // and lng 116.4; an empty location sends 0.0 for both.
                if (!TextUtils.isEmpty(location)) {
                    String[] jw = location.substring(1, location.length() - 1).split(",");
                    lat = jw[1];
                    lng = jw[0];
                }
                params.add(new BasicNameValuePair("lat", lat));
                params.add(new BasicNameValuePair("lng", lng));
                params.add(new BasicNameValuePair("device_name", "android_" + Build.MODEL));
                // The button was made unclickable above and is relabelled while the request runs;
                // both callbacks restore the label.
                textView.setText("登录中...");
                NetWorkManager.getInstance().request("https://napi.app.example/user/login/v2", params, new NetWorkManager.OnRequestListener() {

                    @Override
                    public void onSuccess(SuccessRespBean success) {
                        // Blanks fifteen cached string values before the new user is stored.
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

                        // The same response data is parsed into User and also passed raw to
                        // setMainUser. After that, the push alias and channels are bound and the
                        // success is announced through EventBus and the com.obrotia.redlips.login
                        // broadcast.
                        User newUser = JSON.parseObject(success.data, User.class);
                        BaseApplication.getInstance().setMainUser(newUser, success.data);
                        XHCPushManager.bindAlias(mContext);
                        XHCPushManager.getSubjectChannels(mContext);
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        Intent intent = new Intent();
                        intent.setAction("com.obrotia.redlips.login");
                        mContext.sendBroadcast(intent);
                        PushLogUtils.getConfig(mContext); // 获取push日志配置

                        if (null != loginListener) {
                            loginListener.loginSuccess();
                        }
                        // Fully qualified because record.Util is imported under the same simple
                        // name; the hobby picker opens only when not inside the mall and the
                        // user's has-recommend flag is false.
                        if (!com.obrotia.redlips.utils.Util.isInsideMall() && !newUser.isUser_has_recommend()) {
                            mContext.startActivity(new Intent(mContext, SelectHobbyActivity.class));
                        }
                        textView.setText("登录");
                    }

                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {
                        // Makes the button clickable again, restores its label and shows the
                        // server's message.
                        textView.setClickable(true);
                        textView.setText("登录");
                        ToastUtils.showAtCenter(mContext, errorRespBean.getMsg());
                    }
                });
            } else
                ToastUtils.showAtCenter(mContext, R.string.input_correct_password, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Both setters return this so they can be chained.
     */
    public LoginPasswordView setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
        return this;
    }

    public LoginPasswordView setOnPageCallBack(LoginRegisterView.OnPageCallBack onPageCallBack) {
        this.onPageCallBack = onPageCallBack;
        return this;
    }

    /**
     * Always stores the raw number, but only a non-empty number on an initialised view updates the
     * display. In that case the number is shown formatted, and the password is cleared and focused
     * for fresh entry.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        if (etPassPhoneNumber != null&&!TextUtils.isEmpty(phoneNumber)){
            String pNumStr = StringUtil.formatPhoneStyle(phoneNumber);
           etPassPhoneNumber.setText(pNumStr);
           etPassCode.setText("");
           etPassCode.requestFocus();
        }
    }
}
