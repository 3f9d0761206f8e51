/*
 * Shows a phone-binding form that formats the number in 3-4-4 groups as it is typed, checks it
 * with the server and requests an SMS code only for a new user. A tap on the get-code button
 * validates the unformatted number, then a GET to the check endpoint picks the path: "NEW_USER"
 * leads to the SMS request, and "ALREADY_BIND" leads to the onGotoKeFu callback. The login button
 * makes no request; it hands the space-free number and the code to OnPhoneAndVerticodeBack. The
 * check reads the static CheckLoginActivity.users, which must be set before the get-code button is
 * pressed.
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.CountDownTimeHelper;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each constructor ends in initViews, so every creation path inflates the layout and attaches the
 * listeners.
 */
public class LoginBandPhoneView extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives close, back and the already-bound redirect. It must be set before the server can
     * answer ALREADY_BIND, because that branch calls it without a null guard.
     */
    OnPagereturn pagerCallback;
    OnPhoneAndVerticodeBack phoneAndVerticodeBack;
    LoginDialog.LoginType loginType;

    private Context mContext;
    private RelativeLayout relVerificationCode;
    private EditText etVerificationCode;
    private ImageView mIvVerificationBack;
    private EditText mEtVerificationPhoneNumber;
    private TextView tvVerificationCodeTitle;
    private ImageView mIvVerificationPhoneDelete;
    private TextView tvVerificationCodeLogin;
    private Button btnGetVerificationCode;
    private CountDownTimeHelper countDownTimeHelper;

    /**
     * The last number read from the field. The get-code branch stores it with formatting stripped,
     * but the login branch stores the formatted, trimmed text.
     */
    private String phoneNumber;
    private String vertiCode;


    public LoginBandPhoneView(Context context) {
        this(context, null);
    }

    public LoginBandPhoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginBandPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoginBandPhoneView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    private void initViews(Context context) {

        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_band_phone, this);
        tvVerificationCodeLogin = (TextView) findViewById(R.id.tvVerificationCodeLogin);
        tvVerificationCodeLogin.setOnClickListener(this);
        relVerificationCode = (RelativeLayout) findViewById(R.id.relVerificationCodePhone);
        relVerificationCode.setOnClickListener(this);
        ImageView mIvCheckLoginClose = (ImageView) findViewById(R.id.ivVerificationClose);
        mIvCheckLoginClose.setOnClickListener(this);

        mIvVerificationBack = (ImageView) findViewById(R.id.ivVerificationBack);
        mIvVerificationBack.setOnClickListener(this);

        mEtVerificationPhoneNumber = (EditText) findViewById(R.id.etVerificationPhoneNumber);
        mEtVerificationPhoneNumber.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // This may call setText and fire this watcher again. The length check below reads
                // the field itself, so it sees the formatted text.
                formatPhoneStyle(charSequence, start, before, count);
                if (TextUtils.isEmpty(charSequence) || !(charSequence.length() > 0)) {
                    tvVerificationCodeLogin.setVisibility(View.INVISIBLE);
                } else {
                    // Thirteen characters is a full 3-4-4 number with its two spaces, e.g. "138
                    // 1234 5678". At that length the get-code text turns red; below it, the text
                    // is grey.
                    if (mEtVerificationPhoneNumber.length() >= 13) {
                        btnGetVerificationCode.setTextColor(getResources().getColor(R.color.xhc_red));
                    } else {
                        btnGetVerificationCode.setTextColor(getResources().getColor(R.color.line_deep));
                    }
                    String etVerificationCodeContent = etVerificationCode.getText().toString().trim();
                    tvVerificationCodeLogin.setVisibility(TextUtils.isEmpty(etVerificationCodeContent) ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        tvVerificationCodeTitle = (TextView) findViewById(R.id.tvVerificationCodeTitle);

        mIvVerificationPhoneDelete = (ImageView) findViewById(R.id.ivVerificationPhoneDelete);
        mIvVerificationPhoneDelete.setOnClickListener(this);

        btnGetVerificationCode = (Button) findViewById(R.id.btnGetVerificationCode);
        btnGetVerificationCode.setOnClickListener(this);

        etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
        // Cleared before its watcher is attached, so this setText cannot fire the watcher.
        etVerificationCode.setText("");
        etVerificationCode.addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (TextUtils.isEmpty(charSequence) || !(charSequence.length() > 0)) {
                    tvVerificationCodeLogin.setVisibility(View.INVISIBLE);
                } else {
                    String mEtVerificationPhoneNumberContent = mEtVerificationPhoneNumber.getText().toString().trim();
                    tvVerificationCodeLogin.setVisibility(TextUtils.isEmpty(mEtVerificationPhoneNumberContent) ? View.INVISIBLE : View.VISIBLE);
                }
            }
        });

        // The helper gets the get-code button, its starting label and the two numeric settings
        // passed here. getVerificationCode reuses this instance.
        if (countDownTimeHelper == null) {
            countDownTimeHelper = new CountDownTimeHelper(btnGetVerificationCode, "获取验证码",
                    60, 1);
        }

    }


    //格式化输入手机
    private void formatPhoneStyle(CharSequence charSequence, int start, int before, int count) {
        // Empty text returns early, so clearing the field never calls setText from here.
        if (charSequence == null || charSequence.length() == 0) return;
        StringBuilder sb = new StringBuilder();

        // Rebuilds the text: a space is kept only at input indices 3 and 8, and any other space is
        // dropped. A space is also inserted before the character that makes the builder 4 or 9
        // long. Example: typing a fourth digit after "138" gives "1381", which becomes "138 1".
        for (int i = 0; i < charSequence.length(); i++) {
            if (i != 3 && i != 8 && charSequence.charAt(i) == ' ') {
                continue;
            } else {
                sb.append(charSequence.charAt(i));
                if ((sb.length() == 4 || sb.length() == 9)
                        && sb.charAt(sb.length() - 1) != ' ') {
                    sb.insert(sb.length() - 1, ' ');
                }
            }
        }

        // setText runs only when the string changed, so the re-entrant watcher call sees text
        // already in the right form and stops here.
        if (!sb.toString().equals(charSequence.toString())) {
            // The cursor goes after the edited character, skipping a space the rebuild placed at
            // that spot on insert, or stepping back on delete. Example: typing after "138" has
            // start 3 and before 0; sb.charAt(3) is a space, so index becomes 5, the end of "138
            // 1". Deleting the space in "138 1234" gives "1381234" with start 3 and before 1; the
            // rebuild restores the space and index becomes 3, just before it.
            int index = start + 1;
            if (start < sb.length() && sb.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                // On a plain one-character deletion the index drops back to start, where the
                // removed character was.
                if (before == 1) {
                    index--;
                }
            }
            mEtVerificationPhoneNumber.setText(sb.toString());
            // Math.min keeps the selection inside the new text when dropped spaces made it shorter
            // than index.
            mEtVerificationPhoneNumber.setSelection(Math.min(index, sb.length()));
        }
    }


    /**
     * Returns this so setters can be chained.
     */
    public LoginBandPhoneView setListener(OnPagereturn pagerCallback) {
        this.pagerCallback = pagerCallback;
        return this;
    }

    /**
     * Returns this for chaining; without a callback, login taps do nothing.
     */
    public LoginBandPhoneView setOnPhoneAndVerticodeBack(OnPhoneAndVerticodeBack phoneAndVerticodeBack) {
        this.phoneAndVerticodeBack = phoneAndVerticodeBack;
        return this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivVerificationClose:
                //退出登录界面
                if (pagerCallback != null) {
                    pagerCallback.onDismiss();
                }
                break;
            case R.id.ivVerificationBack:
                //返回到上一个界面
                if (pagerCallback != null) {
                    pagerCallback.onPageBack();
                }
                break;
            case R.id.ivVerificationPhoneDelete:
                //手机号码的输入框内容删除
                mEtVerificationPhoneNumber.setText("");
                break;
            case R.id.btnGetVerificationCode:
                //获取短信验证码
                phoneNumber = StringUtil.delFormatPhoneStyle(mEtVerificationPhoneNumber.getText().toString().trim());
                if (TextUtils.isEmpty(phoneNumber)) {
                    return;
                }
                if (!StringUtil.isPhoneNumber(phoneNumber.replaceAll(" ", ""))) {
                    ToastUtils.showAtCenter(view.getContext(), R.string.input_correct_phone);
                } else {
                    getVerificationCodeJudge();
                }
                break;
            case R.id.tvVerificationCodeLogin:
                if (phoneAndVerticodeBack != null) {
                    // Unlike the get-code branch, only spaces are removed here, and neither the
                    // number nor the code is validated before being handed to the callback.
                    phoneNumber = mEtVerificationPhoneNumber.getText().toString().trim();//获取输入的手机号码

                    String phone = phoneNumber.replaceAll(" ", "");

                    vertiCode = etVerificationCode.getText().toString().trim();
                    //接口返回
                    phoneAndVerticodeBack.onResBack(phone, vertiCode);
                }
                break;

        }
    }

    /**
     * Reads the phone field again rather than using phoneNumber from onClick. The GET request
     * carries mobile, source (the stored user's third type as text) and u_id, but u_id is sent
     * only when that user's uid is non-empty.
     */
    private void getVerificationCodeJudge() {
        final String delFormatPhoneStyle = StringUtil.delFormatPhoneStyle(mEtVerificationPhoneNumber.getText().toString().trim());
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("mobile", delFormatPhoneStyle));
        params.add(new BasicNameValuePair("source", CheckLoginActivity.users.getThird_type() + ""));
        if (!StringUtil.isEmpty(CheckLoginActivity.users.getUid())) {
            params.add(new BasicNameValuePair("u_id", CheckLoginActivity.users.getUid()));
        }

        NetWorkManager.getInstance().request("https://napi.app.example/user/check_mobile_and_source", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                // Only the response's "type" string picks the branch. Any other value leaves the
                // view unchanged with no message.
                String resData = JSON.parseObject(data.data).getString("type");
                //根据手机号的状态分别处理
                if (resData.equals("NEW_USER")) {
                    //获取验证码
                    getVerificationCode(delFormatPhoneStyle);
                } else if (resData.equals("ALREADY_BIND")) {
                    //说明已经绑定了手机号,需要跳转到客服
                    pagerCallback.onGotoKeFu();
                }
            }

            @Override
            public void onFailure(ErrorRespBean err) {
                // A failed check only shows the server message. The countdown has not started at
                // this point, because only getVerificationCode starts it.
                ToastUtils.showAtCenter(mContext, err.getMsg());

            }
        });
    }

    /**
     * The countdown starts and the button is disabled before the request. Both callbacks re-enable
     * the button; success moves focus to the code field, and failure resets the countdown and
     * shows the server's message.
     */
    private void getVerificationCode(String delFormatPhoneStyle) {
        if (countDownTimeHelper == null) {
            countDownTimeHelper = new CountDownTimeHelper(btnGetVerificationCode, "重新发送",
                    60, 1);
        }
        countDownTimeHelper.start();
        btnGetVerificationCode.setClickable(false);

        UploadParams params = new UploadParams.Builder()
                .addParams("m", delFormatPhoneStyle)
                .build();

        NetWorkManager.getInstance().request("https://www.app.example/api/auth/send_sms_login", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                btnGetVerificationCode.setClickable(true);
                ToastUtils.showAtCenter(mContext, R.string.valid_code_sended);
                etVerificationCode.requestFocus();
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

    //页面回调
    public interface OnPagereturn {

        void onPageBack();

        void onDismiss();

        void onGotoKeFu();
    }

    //输入的手机号码与验证码回调
    public interface OnPhoneAndVerticodeBack {

        /**
         * Receives the phone number with spaces removed and the trimmed code, both possibly empty.
         */
        void onResBack(String phoneNumber, String vertiCode);
    }


}
