/*
 * A screen for changing the account password, by one of two routes switched with two tabs: prove
 * the bound phone with an SMS code, or enter the current password. bindViews wires the views and
 * adds text watchers that keep each route's next button disabled until its input looks complete,
 * and onClick handles every tap. Each route checks its input locally, calls a server endpoint
 * through NetWorkManager, and on success opens RegisterPasswordActivity with extras naming the
 * route taken. The activity stays open underneath and closes itself when a SetPassWordEvent
 * arrives over EventBus, which it registers for in onCreate and leaves in onDestroy.
 */
package com.obrotia.redlips.activity.personal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.event.SetPassWordEvent;
import com.obrotia.redlips.utils.CountDownTimeButton;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.overwrite.LoadingMessageDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置密码
 */
public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Spinner shown while checkInputData verifies the SMS code; the original-password route does
     * not use it.
     */
    private LoadingMessageDialog mLoadingDialog;
    /**
     * Records the tab on show. It starts on the left (SMS code) tab, and setCurrentTabSelected
     * ignores a tap on the tab already recorded, so this code never styles the left tab's first
     * look.
     */
    private enum TabSelected { TAB_LEFT_SELECTED, TAB_RIGHT_SELECTED }
    private TabSelected currentTabSelected = TabSelected.TAB_LEFT_SELECTED;
    private TextView mtvSetpwdAlertMessage;
    private View mContentCodeSetpwd;
    private View mContentCommonSetpwd;
    private RelativeLayout mRelCodeSetpwdPhone;
    private ImageView mCodeSetpwdPhoneClear;
    private EditText mEtCodeSetpwdPhone;
    private EditText mEtCodeSetpwdCode;
    private Button mBtnCodeSetpwdGetcode;
    /**
     * Created on the first valid code request and reused for later ones; onDestroy and a failed
     * send both reset it.
     */
    private CountDownTimeButton countDownTimeHelper;
    private TextView mTvCodeSetpwdNext;
    private LinearLayout mCommonSetPasswordLayout;
    private EditText mEtCommonSetPassword;
    private ImageView mIvCommonSetpwdVisible;
    private TextView mTvCommonSetpwdNext;
    /**
     * True while the original password is masked; each tap on the eye icon flips it along with the
     * transformation method.
     */
    private boolean commonPassflag=true;

    /**
     * Intent extra keys under which the verified phone, the SMS code and the checked original
     * password go to RegisterPasswordActivity.
     */
    public static final String CODE_SET_PHONE = "code_set_phone";
    public static final String CODE_SET_CODE = "code_set_code";
    public static final String ORIGINAL_PASSWORD = "original_password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        mLoadingDialog = new LoadingMessageDialog(this);
        // Registering here lets the sticky subscriber at the end of the class receive a
        // SetPassWordEvent that was posted before this screen existed, because EventBus delivers
        // the latest sticky event on register.
        EventBus.getDefault().register(this);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        // The helper is null if no code was ever requested, hence the check before reset.
        if (countDownTimeHelper != null) { countDownTimeHelper.reset(); }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews() {
        // The xhc_ title-bar fields come from BaseActivity; bindTitles is called before they are
        // used.
        bindTitles();
        xhc_leftBtn.setOnClickListener(this);
        // The caller passes the title text in the "title" extra.
        String title = getIntent().getStringExtra("title");
        xhc_title.setText(title);
        xhc_rightBtn.setVisibility(View.GONE);

        findViewById(R.id.switch_tab_left).setOnClickListener(this);
        findViewById(R.id.switch_tab_right).setOnClickListener(this);
        mtvSetpwdAlertMessage= (TextView) findViewById(R.id.tv_setpwd_alert_message);
        /**
         * 验证码设置密码
         */
        mContentCodeSetpwd = findViewById(R.id.content_code_setpwd);
        /**
         * 通用设置密码
         */
        mContentCommonSetpwd = findViewById(R.id.content_common_setpwd);

        /**
         * 验证码设置密码页面
         */
        mRelCodeSetpwdPhone = (RelativeLayout) findViewById(R.id.rel_code_setpwd_phone);
        mCodeSetpwdPhoneClear = (ImageView) findViewById(R.id.code_setpwd_phone_clear);
        mCodeSetpwdPhoneClear.setOnClickListener(this);
        mEtCodeSetpwdPhone = (EditText) findViewById(R.id.et_code_setpwd_phone);
        mEtCodeSetpwdCode = (EditText) findViewById(R.id.et_code_setpwd_code);
        mBtnCodeSetpwdGetcode = (Button) findViewById(R.id.btn_code_setpwd_getcode);
        mBtnCodeSetpwdGetcode.setOnClickListener(this);
        mTvCodeSetpwdNext = (TextView) findViewById(R.id.tv_code_setpwd_next);
        mTvCodeSetpwdNext.setOnClickListener(this);
        // Fills in the logged-in user's bound mobile with the caret at its end. The watchers are
        // added only later, so this fill does not fire the phone watcher and the next button keeps
        // its first state until the user types.
        User user = BaseApplication.getInstance().getMainUser();
        if (user != null && !TextUtils.isEmpty(user.getMobile())) {
            mEtCodeSetpwdPhone.setText(user.getMobile());
            mEtCodeSetpwdPhone.setSelection(user.getMobile().length());
        }

        /**
         * 通用设置密码页面
         */
        mCommonSetPasswordLayout = (LinearLayout) findViewById(R.id.common_set_password_layout);
        mEtCommonSetPassword = (EditText) findViewById(R.id.et_common_set_password);
        // Starts masked, in step with commonPassflag starting as true.
        mEtCommonSetPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mIvCommonSetpwdVisible = (ImageView) findViewById(R.id.iv_common_setpwd_visible);
        mIvCommonSetpwdVisible.setOnClickListener(this);
        mIvCommonSetpwdVisible.setVisibility(View.GONE);
        mTvCommonSetpwdNext = (TextView) findViewById(R.id.tv_common_setpwd_next);
        mTvCommonSetpwdNext.setOnClickListener(this);

        // Watchers are added last, after every field they read has been bound.
        addTextWatcherListener();
    }

    /**
     * 添加文本框监听
     */
    private void addTextWatcherListener() {
        mEtCodeSetpwdPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the phone field has text. Next is enabled only
                // when the code field is also non-blank after trimming; unlike the code watcher,
                // this one does not ask for six characters or change the text color.
                mCodeSetpwdPhoneClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    boolean verifyCode = TextUtils.isEmpty(mEtCodeSetpwdCode.getText().toString().trim());
                    mTvCodeSetpwdNext.setEnabled(!verifyCode);
                } else {
                    mTvCodeSetpwdNext.setEnabled(false);
                }
            }
        });
        mEtCodeSetpwdCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The code needs at least six characters and the phone must be non-blank after
                // trimming. For example, code "12345" leaves next disabled, and "123456" with a
                // phone entered enables it and turns its text white. The text color always follows
                // the enabled state.
                if (!TextUtils.isEmpty(s) && s.length() >= 6) {
                    boolean verifyPhone = TextUtils.isEmpty(mEtCodeSetpwdPhone.getText().toString().trim());
                    if (verifyPhone){
                        mTvCodeSetpwdNext.setTextColor(Color.parseColor("#d6d6d7"));
                    } else{
                        mTvCodeSetpwdNext.setTextColor(Color.parseColor("#ffffff"));
                    }
                    mTvCodeSetpwdNext.setEnabled(!verifyPhone);
                } else {
                    mTvCodeSetpwdNext.setTextColor(Color.parseColor("#d6d6d7"));
                    mTvCodeSetpwdNext.setEnabled(false);//设置不可点击
                }
            }
        });
        mEtCommonSetPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables next once the raw text has six characters. Trimming and the upper bound
                // of 16 are applied only on click, so "  abc " enables the button but is then
                // rejected as three characters.
                if (!TextUtils.isEmpty(s) && s.length() >= 6) {
                    mTvCommonSetpwdNext.setTextColor(Color.parseColor("#ffffff"));
                    mTvCommonSetpwdNext.setEnabled(true);
                } else {
                    mTvCommonSetpwdNext.setTextColor(Color.parseColor("#d6d6d7"));
                    mTvCommonSetpwdNext.setEnabled(false);//设置不可点击
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for every click listener set in bindViews.
        switch (view .getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.btn_code_setpwd_getcode:
                getVerificationCode();
                break;
            case R.id.code_setpwd_phone_clear:
                // Clearing the phone fires its watcher, which hides the clear icon and disables
                // next.
                mEtCodeSetpwdPhone.setText("");
                break;
            case R.id.iv_common_setpwd_visible:
                // Switches between plain and masked text and updates the icon to match.
                if(commonPassflag){
                    mIvCommonSetpwdVisible.setImageResource(R.drawable.login_view);
                    //设置EditText文本为可见的
                    mEtCommonSetPassword.setTransformationMethod (HideReturnsTransformationMethod.getInstance());
                    commonPassflag=false;
                } else{
                    mIvCommonSetpwdVisible.setImageResource(R.drawable.login_noview);
                    //设置EditText文本为隐藏的
                    mEtCommonSetPassword.setTransformationMethod (PasswordTransformationMethod.getInstance());
                    commonPassflag=true;
                }
                // Changing the transformation method can move the caret, so it is set back to the
                // end of the text.
                Editable etable = mEtCommonSetPassword.getText();
                if (etable instanceof Spannable) {
                    Selection.setSelection(etable, etable.length());
                }
                break;
            case R.id.switch_tab_left:
                setCurrentTabSelected(TabSelected.TAB_LEFT_SELECTED);
                break;
            case R.id.switch_tab_right:
                setCurrentTabSelected(TabSelected.TAB_RIGHT_SELECTED);
                break;
            case R.id.tv_code_setpwd_next:
                checkInputData();
                break;
            case R.id.tv_common_setpwd_next:
                // Original-password route: it needs a bound mobile that starts with "1"; otherwise
                // it shows a toast and stops.
                final User user = BaseApplication.getInstance().getMainUser();
                if (user == null || user.getMobile()==null || user.getMobile().length() <1 || !user.getMobile().startsWith("1")) {
                    ToastUtils.showAtCenter(this, "绑定手机后才能修改密码", Toast.LENGTH_SHORT);
                    return;
                }
                String password = mEtCommonSetPassword.getText().toString().trim();
                // The trimmed length must be 6 to 16, so 5 or 17 characters are rejected before
                // any request.
                if (password.length() < 6 || password.length() > 16) {
                    ToastUtils.showAtCenter(this, R.string.input_incorrect_origin_pass, Toast.LENGTH_SHORT);
                    return;
                }
                // Sends the bound mobile, not the phone field, together with the password's MD5
                // digest from StringUtil.
                UploadParams uploadParams = (new UploadParams.Builder())
                        .addParams("mobile", user.getMobile())
                        .addParams("password", StringUtil.stringToMD5(password))
                        .build();
                NetWorkManager.getInstance().request("https://napi.app.example/user/check_password", uploadParams, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean respBean) {
                        // The response data is a JSON string whose is_match flag decides the
                        // result; false keeps the user here with the same message as a bad length.
                        boolean isMatch = JSON.parseObject(respBean.data).getBoolean("is_match");
                        if (isMatch) {
                            Intent intent = new Intent(SetPasswordActivity.this, RegisterPasswordActivity.class);
                            intent.putExtra("last_activity", "SetPasswordActivityOriginPassword");
                            // The plain original password is read again from the field when the
                            // response arrives and passed under ORIGINAL_PASSWORD. The
                            // last_activity marker tells RegisterPasswordActivity which route led
                            // there.
                            intent.putExtra(ORIGINAL_PASSWORD, mEtCommonSetPassword.getText().toString().trim());
                            startActivity(intent);
                        } else {
                            ToastUtils.showAtCenter(SetPasswordActivity.this, R.string.input_incorrect_origin_pass, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean error) {
                        // The server's error message is shown as it is.
                        ToastUtils.showAtCenter(SetPasswordActivity.this, error.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
                break;
        }
    }

    /**
     * 校验手机号与验证码
     */
    private void checkInputData() {
        String phone = mEtCodeSetpwdPhone.getText().toString().trim();
        // SMS route: the phone must pass StringUtil.isPhoneNumber and, if the user has a bound
        // mobile, equal it; with no bound mobile any valid number passes this step.
        if (!StringUtil.isPhoneNumber(phone)) {
            ToastUtils.showAtCenter(this, R.string.input_correct_phone, Toast.LENGTH_SHORT);
            return;
        }
        User user = BaseApplication.getInstance().getMainUser();
        if (user != null && !TextUtils.isEmpty(user.getMobile()) && !phone.equals(user.getMobile())) {
            ToastUtils.showAtCenter(this, R.string.input_correct_phone, Toast.LENGTH_SHORT);
            return;
        }
        String verifyCode = mEtCodeSetpwdCode.getText().toString().trim();
        // Only emptiness is checked here; the six-character minimum lives only in the code
        // watcher.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showAtCenter(this, "验证码不能为空", Toast.LENGTH_SHORT);
            return;
        }
        mLoadingDialog.show();
        // Phone and code are placed directly into the query string of a GET request.
        String checkVerifyCodeUrl = String.format("https://napi.app.example/user/check_iden_code?mobile=%s&iden_code=%s",
                phone, verifyCode);
        NetWorkManager.getInstance().request(checkVerifyCodeUrl, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // Both callbacks dismiss the loading dialog before doing anything else.
                mLoadingDialog.dismiss();
                Intent intent = new Intent(SetPasswordActivity.this, RegisterPasswordActivity.class);
                intent.putExtra("last_activity", "SetPasswordActivity");
                // Phone and code are read again from the fields when the response arrives, not
                // taken from the values that were sent.
                intent.putExtra(CODE_SET_PHONE, mEtCodeSetpwdPhone.getText().toString().trim());
                intent.putExtra(CODE_SET_CODE, mEtCodeSetpwdCode.getText().toString().trim());
                startActivity(intent);
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                mLoadingDialog.dismiss();
                ToastUtils.showAtCenter(SetPasswordActivity.this, error.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 根据文本框所填手机号获取验证码
     */
    private void getVerificationCode() {
        final String phone = mEtCodeSetpwdPhone.getText().toString().trim();
        // Runs the same phone checks as checkInputData, but a bound mobile is required here: a
        // missing one, or one not starting with "1", stops the request. An invalid phone also
        // moves focus back to the field.
        if (!StringUtil.isPhoneNumber(phone)) {
            ToastUtils.showAtCenter(this, R.string.input_correct_phone, Toast.LENGTH_SHORT);
            mEtCodeSetpwdPhone.requestFocus();
            return;
        }
        final User user = BaseApplication.getInstance().getMainUser();
        if (user == null || user.getMobile()==null || user.getMobile().length() <1 || !user.getMobile().startsWith("1")) {
            ToastUtils.showAtCenter(this, "绑定手机后才能修改密码");
            return;
        }
        if (!TextUtils.isEmpty(user.getMobile()) && !user.getMobile().equals(phone)) {
            ToastUtils.showAtCenter(this, R.string.input_correct_phone);
            return;
        }
        // The countdown is started before the request is sent, not on success.
        if (countDownTimeHelper == null) {
            countDownTimeHelper = new CountDownTimeButton(mBtnCodeSetpwdGetcode, "获取验证码", 60, 1);
        }
        countDownTimeHelper.start();
        final ProgressDialog mDialog = new ProgressDialog(this);
        mDialog.setMessage("正在获取验证码");
        // A dialog that cannot be cancelled covers the screen until either callback dismisses it.
        mDialog.setCancelable(false);
        mDialog.show();
        // The SMS endpoint takes the phone under the parameter m.
        UploadParams uploadParams = new UploadParams.Builder()
                .addParams("m", phone)
                .build();
        String url = "https://www.app.example/api/auth/send_sms_login";
        NetWorkManager.getInstance().request(url, uploadParams, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                mDialog.dismiss();
                ToastUtils.showAtCenter(SetPasswordActivity.this, R.string.valid_code_sended, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                mDialog.dismiss();
                // Resets the countdown started above, since no code was sent.
                if (countDownTimeHelper != null) { countDownTimeHelper.reset(); }
                ToastUtils.showAtCenter(SetPasswordActivity.this, error.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 设置当前选中的顶部标签
     * @param currentTabSelected TAB_LEFT_SELECTED 或 TAB_RIGHT_SELECTED
     */
    private void setCurrentTabSelected(TabSelected currentTabSelected) {
        // Each branch recolors both tab labels, swaps the underline and the hint text, and shows
        // only its own panel. The current tab is recorded last, after the view changes.
        switch (currentTabSelected) {
            case TAB_LEFT_SELECTED:
                if (this.currentTabSelected == TabSelected.TAB_LEFT_SELECTED) { //已经选中该项,直接返回
                    return;
                }
                ((TextView) findViewById(R.id.switch_tab_left_text)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.xhc_red));
                ((TextView) findViewById(R.id.switch_tab_right_text)).setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.gray));
                findViewById(R.id.switch_tab_left_line).setVisibility(View.VISIBLE);
                findViewById(R.id.switch_tab_right_line).setVisibility(View.GONE);
                mtvSetpwdAlertMessage.setText("为确保您的账户安全,设置密码前请验证手机号");
                mContentCommonSetpwd.setVisibility(View.GONE);
                mContentCodeSetpwd.setVisibility(View.VISIBLE);
                this.currentTabSelected = TabSelected.TAB_LEFT_SELECTED;
                break;
            case TAB_RIGHT_SELECTED:
                if (this.currentTabSelected == TabSelected.TAB_RIGHT_SELECTED) { //已经选中该项,直接返回
                    return;
                }
                ((TextView) findViewById(R.id.switch_tab_left_text)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.gray));
                ((TextView) findViewById(R.id.switch_tab_right_text)).setTextColor(ContextCompat.getColor(getApplicationContext(),R.color.xhc_red));
                findViewById(R.id.switch_tab_left_line).setVisibility(View.GONE);
                findViewById(R.id.switch_tab_right_line).setVisibility(View.VISIBLE);
                mtvSetpwdAlertMessage.setText("为确保您的账户安全,设置密码前请输入原密码");
                mContentCodeSetpwd.setVisibility(View.GONE);
                mContentCommonSetpwd.setVisibility(View.VISIBLE);
                this.currentTabSelected = TabSelected.TAB_RIGHT_SELECTED;
                break;
        }
    }

    // 修改密码后接收EventBus，关闭当前Activity
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1000, sticky = true)
    public void onCheckUpdateEvent(SetPassWordEvent event) {
        // Closes this screen on the main thread whenever a SetPassWordEvent is delivered,
        // including a sticky one posted before registration.
        finish();
    }

}
