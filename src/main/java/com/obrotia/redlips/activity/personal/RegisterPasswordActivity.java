/*
 * This activity takes a new password and runs one of four flows chosen by the "last_activity"
 * extra that started it: registration, reset with a verification code, reset from the
 * forgot-password screen, or change from a known old password. initData copies that caller's
 * extras into fields and tags the submit button with the caller name. onClick reads the tag back,
 * and checkLastActivity sends it to the matching network call. Passwords are trimmed, limited to
 * 6–16 characters and sent as MD5 digests from StringUtil. The code-reset and old-password flows
 * then sign in again through gotoLoginXhc, which stores the returned user in BaseApplication and
 * broadcasts a login action.
 */
package com.obrotia.redlips.activity.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.SelectHobbyActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PhoneInfo;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.event.SetPassWordEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.XHCPushManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * The fields below are read both by the dispatch in checkLastActivity and by the asynchronous
 * request callbacks, so they must be filled in initData before the submit button can act.
 */
public class RegisterPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtRegisterPassword;
    private ImageView mIvRegisterPwdVisible;
    private TextView mTvRegisterPassword, mTvRegisterPasswordHint;
    /**
     * Filled only in the RegisterActivity case, from the froget_password_code and
     * froget_password_phone extras, and used by gotoCheckRegistCode and gotoCompleteInfo.
     */
    private String registerCode;
    private String registerPhone;
    /**
     * True means the text is currently masked; it starts false while initData shows the text as a
     * visible-password input.
     */
    private boolean passwordVisibleFlag = false;
    /**
     * Plain-text old password, set only for the SetPasswordActivityOriginPassword caller; isValiad
     * compares against it and gotoChangePwd hashes it.
     */
    private String originalPassword;
    /**
     * Phone and code for the SetPasswordActivity caller, passed on to gotoRestPswBycode.
     */
    private String mCodeSetPhone;
    private String mCodeSetCode;
    /**
     * Code and phone for the FrogetPasswordActivity caller, passed on to gotoResetPsw.
     */
    private String froget_password_code;
    private String froget_password_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password);
        bindViews();
    }

    /**
     * The views must be looked up before initData runs, because initData changes their text,
     * visibility and tag.
     */
    private void bindViews() {
        bindTitles();
        xhc_rightBtn.setVisibility(View.GONE);

        xhc_leftBtn.setOnClickListener(this);
        mEtRegisterPassword = (EditText) findViewById(R.id.et_register_password);
        mIvRegisterPwdVisible = (ImageView) findViewById(R.id.iv_register_pwd_visible);
        mIvRegisterPwdVisible.setOnClickListener(this);
        mTvRegisterPassword = (TextView) findViewById(R.id.tv_register_password);
        mTvRegisterPassword.setOnClickListener(this);
        mTvRegisterPasswordHint = (TextView) findViewById(R.id.tv_register_password_hint);
        addTextWatchListener();
        initData();
    }

    private void initData() {
        // If the extra is missing or empty, nothing is configured and the submit button gets no
        // tag, so tapping it does nothing.
        String last_activity = getIntent().getStringExtra("last_activity");

        if (!TextUtils.isEmpty(last_activity)) {

            // An unknown caller name still reaches the setTag below, but checkLastActivity has no
            // case for it, so submitting does nothing.
            switch (last_activity) {
                case "SetPasswordActivity":
                    this.mCodeSetPhone = getIntent().getStringExtra("code_set_phone");
                    this.mCodeSetCode = getIntent().getStringExtra("code_set_code");
                    mTvRegisterPasswordHint.setVisibility(View.GONE);
                    xhc_title.setText("设置密码");
                    mTvRegisterPassword.setText("完成");
                    break;
                case "SetPasswordActivityOriginPassword":
                    this.originalPassword = getIntent().getStringExtra("original_password");
                    mTvRegisterPasswordHint.setVisibility(View.GONE);
                    xhc_title.setText("设置密码");
                    mTvRegisterPassword.setText("完成");
                    break;
                case "FrogetPasswordActivity":
                    this.froget_password_code = getIntent().getStringExtra("froget_password_code");
                    this.froget_password_phone = getIntent().getStringExtra("froget_password_phone");
                    mTvRegisterPasswordHint.setVisibility(View.GONE);
                    xhc_title.setText("设置密码");
                    mTvRegisterPassword.setText("完成");
                    break;
                // Registration keeps the layout's default title, hint and button label; only the
                // three password-setting callers hide the hint and relabel the screen.
                case "RegisterActivity":
                    this.registerCode = getIntent().getStringExtra("froget_password_code");
                    this.registerPhone = getIntent().getStringExtra("froget_password_phone");
                    break;
            }
            // The tag is the only link between this setup and the submit click, which reads it
            // back in onClick.
            mTvRegisterPassword.setTag(last_activity);
            // Starts with the password shown, with the matching "view" icon; passwordVisibleFlag
            // stays false to match.
            mEtRegisterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mIvRegisterPwdVisible.setImageResource(R.drawable.login_view);
        }
    }

    private void addTextWatchListener() {
        mEtRegisterPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checks only the minimum length on the raw text. For example, "  abcd" (6
                // characters) enables the button, but checkLastActivity trims it to 4 and rejects
                // it; the 16-character limit is checked there too.
                mTvRegisterPassword.setEnabled(!TextUtils.isEmpty(s) && s.length() >= 6);
                int color = ContextCompat.getColor(BaseApplication.getInstance(), R.color.btn_unable_color);
                // Enabled buttons get white text; disabled ones take the btn_unable_color
                // resource.
                mTvRegisterPassword.setTextColor(mTvRegisterPassword.isEnabled() ? Color.WHITE : color);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.tv_register_password:
                Object tag = v.getTag();
                // The tag is null when no last_activity was given, and the click is then ignored.
                if (tag != null)
                    checkLastActivity((String) tag);
                break;
            case R.id.iv_register_pwd_visible:
                // When the flag is true (masked), the code shows the text and sets the flag false;
                // otherwise it masks the text. Because the screen starts unmasked with the flag
                // false, the first tap masks it.
                if (passwordVisibleFlag) {
                    mIvRegisterPwdVisible.setImageResource(R.drawable.login_view);
                    mEtRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisibleFlag = false;

                } else {
                    mIvRegisterPwdVisible.setImageResource(R.drawable.login_noview);
                    mEtRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisibleFlag = true;
                }

                // Moves the cursor after the last character once the transformation has been
                // swapped.
                CharSequence etText = mEtRegisterPassword.getText();
                if (etText instanceof Spannable) {
                    Spannable spanText = (Spannable) etText;
                    Selection.setSelection(spanText, etText.length());
                }
                break;
        }
    }

    private void checkLastActivity(String tag) {
        // Shared gate for every flow: the trimmed text must be 6 to 16 characters long, otherwise
        // a toast is shown and nothing is sent.
        String trim = mEtRegisterPassword.getText().toString().trim();
        if (trim.length() < 6 || trim.length() > 16) {
            ToastUtils.showAtCenter(RegisterPasswordActivity.this, R.string.input_correct_password, Toast.LENGTH_SHORT);
            return;
        }

        // The digest is used only by the two verification-code flows; the registration and change
        // flows read the field again and hash it themselves.
        String psw = StringUtil.stringToMD5(trim);
        switch (tag) {
            case "RegisterActivity":
                gotoCheckRegistCode();
                break;
            case "SetPasswordActivity":
                gotoRestPswBycode(psw, this.mCodeSetCode, this.mCodeSetPhone);
                break;
            case "SetPasswordActivityOriginPassword":
                gotoChangePwd();
                break;
            case "FrogetPasswordActivity":
                gotoResetPsw(psw, froget_password_code, froget_password_phone);
                break;
        }
    }

    /**
     * Sends a PUT with the hashed new password, the phone, the code, the app version and the
     * location. On success it signs in again using the main user's mobile, if a user is stored.
     */
    private void gotoRestPswBycode(String psw, String code, String mCodeSetPhone) {
        String app_version = Util.getAppVersionName(BaseApplication.getInstance());
        String location = BaseApplication.getInstance().getLocation();
        // These are sent as "0.0" when the application has no location.
        String lng = "0.0";
        String lat = "0.0";
        if (!TextUtils.isEmpty(location)) {
            // location is bracketed "lng,lat"
            location = location.substring(1, location.length() - 1);
            String location_[] = location.split(",");
            lat = location_[1];
            lng = location_[0];
        }
        UploadParams params = new UploadParams.Builder()
                .addParams("new_password", psw)
                .addParams("mobile", mCodeSetPhone)
                .addParams("iden_code", code)
                .addParams("app_version", app_version)
                .addParams("lat", lat)
                .addParams("lng", lng)
                .build();
        NetWorkManager.getInstance().request("https://napi.example/user/password/iden/v2", params, HttpRequest.HttpMethod.PUT, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                ToastUtils.showAtCenter(RegisterPasswordActivity.this, "已成功修改密码", Toast.LENGTH_SHORT);
                User user = BaseApplication.getInstance().getMainUser();
                // Passes the plain trimmed text, because gotoLoginXhc checks the length and hashes
                // it itself.
                if (user != null)
                    gotoLoginXhc(user.getMobile(), mEtRegisterPassword.getText().toString().trim());
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                ToastUtils.showAtCenter(RegisterPasswordActivity.this, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Runs isValiad first, then sends both the old and the new password as MD5 digests in the PUT
     * body.
     */
    private void gotoChangePwd() {
        if (!isValiad()) return;
        String old_psw = StringUtil.stringToMD5(originalPassword);
        String new_psw = StringUtil.stringToMD5(mEtRegisterPassword.getText().toString().trim());

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("old_password", old_psw));
        params.add(new BasicNameValuePair("new_password", new_psw));
        NetWorkManager.getInstance().request("https://napi.example/user/password/old_password", params, HttpRequest.HttpMethod.PUT, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // Boolean.valueOf is true only for the string "true", ignoring case; any other
                // data, including null, takes the "failed" toast branch.
                Boolean data = Boolean.valueOf(respBean.data);
                if (data) {
                    ToastUtils.showAtCenter(RegisterPasswordActivity.this, "已成功修改密码", Toast.LENGTH_SHORT);
                    User user = BaseApplication.getInstance().getMainUser();
                    if (user != null)
                        gotoLoginXhc(user.getMobile(), mEtRegisterPassword.getText().toString().trim());
                } else {
                    ToastUtils.showAtCenter(RegisterPasswordActivity.this, "修改失败", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                ToastUtils.showAtCenter(RegisterPasswordActivity.this, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void gotoLoginXhc(String mobile, String password) {
        // An empty mobile skips the whole login with no message.
        if (!TextUtils.isEmpty(mobile)) {
            // Formatting is removed before the phone-number check, so only the cleaned number is
            // checked and sent.
            mobile = StringUtil.delFormatPhoneStyle(mobile);
            if (!StringUtil.isPhoneNumber(mobile)) {
                ToastUtils.showAtCenter(this, R.string.input_correct_phone);
                return;
            }
            if (password.length() < 6 || password.length() > 16) {
                ToastUtils.showAtCenter(this, R.string.input_correct_password, Toast.LENGTH_SHORT);
                return;
            }
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("mobile", mobile));
            String md5 = StringUtil.stringToMD5(password);
            params.add(new BasicNameValuePair("password", md5));
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // device_id is sent only when the telephony service returns a non-empty id.
            if (tm != null && !TextUtils.isEmpty(tm.getDeviceId())) {
                params.add(new BasicNameValuePair("device_id", tm.getDeviceId()));
            }
            String version = Util.getAppVersionName(this);
            params.add(new BasicNameValuePair("app_version", version));
            String lat = "0.0";
            String lng = "0.0";
            String location = BaseApplication.getInstance().getLocation();
            if (!TextUtils.isEmpty(location)) {
                // location is bracketed "lng,lat"
                location = location.substring(1, location.length() - 1);
                String location_[] = location.split(",");
                lat = location_[1];
                lng = location_[0];
            }
            params.add(new BasicNameValuePair("lat", lat));
            params.add(new BasicNameValuePair("lng", lng));
            // The device name is "android_" followed by Build.MODEL, for example "android_Pixel
            // 4".
            params.add(new BasicNameValuePair("device_name", "android_" + Build.MODEL));
            NetWorkManager.getInstance().request("https://napi.example/user/login/v2", params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean respBean) {
                    // These cached preference keys are reset to empty before the new user is
                    // stored.
                    SPUtil.putString(RegisterPasswordActivity.this, "sts_token", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "sts_img_host", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "qiniu_cover", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "qiniu_video", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "qiniu_img_host", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "personal_title", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "personal_url", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "small", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "small3x", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "big", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "big3x", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "icon", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "icon3x", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "avatars", "");
                    SPUtil.putString(RegisterPasswordActivity.this, "avatars3x", "");
                    User user = JSON.parseObject(respBean.data, User.class);
                    // Both the parsed User and the raw JSON string are handed to BaseApplication.
                    BaseApplication.getInstance().setMainUser(user, respBean.data);
                    XHCPushManager.bindAlias(RegisterPasswordActivity.this);
                    XHCPushManager.getSubjectChannels(RegisterPasswordActivity.this);
                    Intent intent = new Intent();
                    // Other components that listen for this action are told that a login happened.
                    intent.setAction("com.obrotia.redlips.login");
                    sendBroadcast(intent);
                    PushLogUtils.getConfig(RegisterPasswordActivity.this);
                    // SelectHobbyActivity opens only when isInsideMall is false and the user has
                    // no recommendation yet; in every case the event is posted and this screen
                    // finishes.
                    if (!com.obrotia.redlips.utils.Util.isInsideMall()) {
                        if (!user.isUser_has_recommend()) {
                            startActivity(new Intent(RegisterPasswordActivity.this, SelectHobbyActivity.class));
                        }
                    }
                    EventBus.getDefault().post(new SetPassWordEvent());
                    finish();
                }

                @Override
                public void onFailure(ErrorRespBean errorRespBean) {
                    ToastUtils.showAtCenter(RegisterPasswordActivity.this, errorRespBean.getMsg());
                }
            });
        }
    }

    /**
     * Repeats the 6–16 length check, then rejects a new password equal to the old one. The
     * comparison uses the trimmed plain text, before any hashing.
     */
    private boolean isValiad() {
        String trim = mEtRegisterPassword.getText().toString().trim();
        if (trim.length() < 6 || trim.length() > 16) {
            ToastUtils.showAtCenter(this, R.string.input_correct_password, Toast.LENGTH_SHORT);
            return false;
        }
        if (originalPassword.equals(trim)) {
            ToastUtils.showAtCenter(this, "新密码不应该与原密码一致", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Sends the same reset request as gotoRestPswBycode. Here, though, the response data is parsed
     * as the user and the sign-in happens directly, without a second login call.
     */
    private void gotoResetPsw(String psw, String code, String mCodeSetPhone) {
        String app_version = Util.getAppVersionName(BaseApplication.getInstance());
        String location = BaseApplication.getInstance().getLocation();
        String lng = "0.0";
        String lat = "0.0";
        if (!TextUtils.isEmpty(location)) {
            // location is bracketed "lng,lat"
            location = location.substring(1, location.length() - 1);
            String location_[] = location.split(",");
            lat = location_[1];
            lng = location_[0];
        }
        UploadParams params = new UploadParams.Builder()
                .addParams("new_password", psw)
                .addParams("mobile", mCodeSetPhone)
                .addParams("iden_code", code)
                .addParams("app_version", app_version)
                .addParams("lat", lat)
                .addParams("lng", lng)
                .build();
        NetWorkManager.getInstance().request("https://napi.example/user/password/iden/v2", params, HttpRequest.HttpMethod.PUT, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                User user = JSON.parseObject(respBean.data, User.class);
                BaseApplication.getInstance().setMainUser(user, respBean.data);
                XHCPushManager.bindAlias(RegisterPasswordActivity.this);
                XHCPushManager.getSubjectChannels(RegisterPasswordActivity.this);
                finish();
                Intent intent = new Intent();
                intent.setAction("com.obrotia.redlips.login");
                sendBroadcast(intent);
                ToastUtils.showAtCenter(RegisterPasswordActivity.this, "已成功修改密码", Toast.LENGTH_SHORT);

                // Users who already have a recommendation go to MainActivity; the others go to
                // SelectHobbyActivity first.
                if (user.isUser_has_recommend()) {
                    startActivity(new Intent(RegisterPasswordActivity.this, MainActivity.class));
                } else {
                    startActivity(new Intent(RegisterPasswordActivity.this, SelectHobbyActivity.class));
                }
                finish();
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                ToastUtils.showAtCenter(RegisterPasswordActivity.this, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void gotoMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Works on the untrimmed text, unlike checkLastActivity. It checks for empty input and the
     * 6–16 range, then verifies the registration code before any account is created.
     */
    private void gotoCheckRegistCode() {
        final String trim = mEtRegisterPassword.getText().toString();
        if (trim.isEmpty()) {
            ToastUtils.showAtCenter(this, "密码不能为空", Toast.LENGTH_SHORT);
            return;
        }
        if (trim.length() < 6 || trim.length() > 16) {
            ToastUtils.showAtCenter(this, R.string.input_correct_password, Toast.LENGTH_SHORT);
            return;
        }
        final ProgressDialog mDialog = new ProgressDialog(this);
        // The dialog cannot be cancelled, and both callbacks dismiss it, so the user waits for the
        // check to finish.
        mDialog.setCancelable(false);
        mDialog.setMessage("验证码校验中，请稍后");
        mDialog.show();
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("mobile", registerPhone));
        list.add(new BasicNameValuePair("iden_code", registerCode));
        // The names in the list match the mobile and iden_code placeholders in the URL template.
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.example/user/check_iden_code?mobile={mobile}&iden_code={iden_code}", list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                mDialog.dismiss();
                JSONObject jsonObject = JSON.parseObject(respBean.data);
                String qiniu;
                String uploadType;
                // If upload_token_using equals "qiniu", qiniu_token is used with type "1". Any
                // other value, including a missing field, uses wangsu_token with type "2".
                if ("qiniu".equals(jsonObject.getString("upload_token_using"))) {
                    qiniu = jsonObject.getString("qiniu_token");
                    uploadType = "1";
                } else {
                    qiniu = jsonObject.getString("wangsu_token");
                    uploadType = "2";
                }
                gotoCompleteInfo(qiniu, uploadType);
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                mDialog.dismiss();
                ToastUtils.showAtCenter(RegisterPasswordActivity.this, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Registers the account with the untrimmed password as an MD5 digest and an empty nick. On
     * success it stores the user and opens CompleteInfoActivity with the phone details, the upload
     * token and the type. This activity stays open.
     */
    private void gotoCompleteInfo(final String qiniu, final String type) {
        String password = mEtRegisterPassword.getText().toString();
        UploadParams params = new UploadParams.Builder()
                .addParams("mobile", registerPhone)
                .addParams("iden_code", registerCode)
                .addParams("password", StringUtil.stringToMD5(password))
                .addParams("nick", "")
                .build();
        NetWorkManager.getInstance().request("https://napi.example/user/register/mobile", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                String jsonString = respBean.data;
                User user = JSON.parseObject(respBean.data, User.class);
                BaseApplication.getInstance().setMainUser(user, jsonString);
                XHCPushManager.bindAlias(RegisterPasswordActivity.this);
                Intent intent = new Intent();
                intent.setClass(RegisterPasswordActivity.this, CompleteInfoActivity.class);
                PhoneInfo info = new PhoneInfo();
                info.cellPhone = registerPhone;
                // The digest is taken again from the field when the callback runs, so it reflects
                // the text at that moment.
                info.psw = StringUtil.stringToMD5(mEtRegisterPassword.getText().toString());
                info.verificationCode = registerCode;
                intent.putExtra("phone_user", info);
                intent.putExtra("token", qiniu);
                intent.putExtra("uploadType", type);
                startActivity(intent);
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                // Failures here use the base class's showToast with a long duration, unlike the
                // centred toasts in the other flows.
                showToast(errorRespBean.getMsg(), Toast.LENGTH_LONG);
            }
        });
    }
}
