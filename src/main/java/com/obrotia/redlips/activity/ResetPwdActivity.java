/*
 * Collects a phone number, asks the server to send an SMS code to it, and on success opens
 * RegisterPwdActivity with that number. The caller's boolean KEY_RESET_TYPE extra selects either
 * the send_sms_reset or the send_sms_icode endpoint. The same flag is passed on under the same
 * key, so the next screen knows which flow it belongs to. The title comes from the caller's
 * "title" extra. Back, next-step and the textView_resetCode_deal link, which opens
 * UserDealActivity, all route through onClick.
 */
package com.obrotia.redlips.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.StringUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResetPwdActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key read here and forwarded to RegisterPwdActivity, so both screens must use
     * the same key.
     */
    public static final String KEY_RESET_TYPE = "is_reset_psw";
    /**
     * Key under which the trimmed phone number is handed to RegisterPwdActivity.
     */
    public static final String KEY_PHONE = "cellphone";
    private EditText editText_resetCode_num;
    private TextView textView_resetCode_deal;
    private TextView nextButton;

    private LinearLayout xhc_title;
    private ImageView xhc_title_left_btn;
    private TextView xhc_title_right_btn;
    private TextView xhc_title_title;
    /**
     * False when the extra is missing, which selects the send_sms_icode endpoint.
     */
    private boolean isResetPsw;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        isResetPsw = getIntent().getBooleanExtra(KEY_RESET_TYPE, false);
        initViews();
    }

    private void initViews() {
        editText_resetCode_num = (EditText) findViewById(R.id.editText_resetCode_num);
        textView_resetCode_deal = (TextView) findViewById(R.id.textView_resetCode_deal);
        nextButton = (TextView) findViewById(R.id.button_resetCode_nextStep);

        xhc_title = (LinearLayout) findViewById(R.id.actionbar_reset_code);
        xhc_title_left_btn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        xhc_title_title = (TextView) findViewById(R.id.xhc_title_title);
        xhc_title_right_btn = (TextView) findViewById(R.id.xhc_title_right_btn);

        // The title bar is styled in code: white background, an 18sp black title, and a right
        // button that is hidden but still takes its space.
        xhc_title.setBackgroundColor(getResources().getColor(R.color.white));
        Intent intent = getIntent();
        // A missing "title" extra gives null, which the TextView shows as empty text.
        xhc_title_title.setText(intent.getStringExtra("title"));

        xhc_title_title.setTextSize(18.0f);
        xhc_title_title.setTextColor(getResources().getColor(R.color.black));
        xhc_title_right_btn.setVisibility(View.INVISIBLE);

        xhc_title_left_btn.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        textView_resetCode_deal.setOnClickListener(this);
    }

    private void getVerificationCode() {
        // The number is trimmed before validation so that surrounding spaces do not fail
        // StringUtil.isPhoneNumber.
        String phoneNum = editText_resetCode_num.getText().toString().trim();
        if (!StringUtil.isPhoneNumber(phoneNum)) {
            // An invalid number stops here with an alert, and no request is sent.
            new AlertDialog.Builder(ResetPwdActivity.this).setPositiveButton("确定", null).setMessage("手机号错误")
                    .show();
        } else {
            final ProgressDialog mDialog = new ProgressDialog(this);
            mDialog.setMessage("正在获取验证码");
            // Not cancelable, so the dialog stays up until one of the callbacks dismisses it.
            mDialog.setCancelable(false);
            mDialog.show();
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The number is sent under the parameter name "m".
            params.add(new BasicNameValuePair("m", editText_resetCode_num.getText().toString().trim()));
            
            String url = isResetPsw ? "https://api.app-host.example/api/user/send_sms_reset"
                    : "https://api.app-host.example/api/user/send_sms_icode";
            NetWorkManager.getInstance().request(url,
                    params, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            // Each callback dismisses the dialog before doing anything else.
                            mDialog.dismiss();
                            Intent intent = new Intent(
                                    ResetPwdActivity.this,
                                    RegisterPwdActivity.class);
                            intent.putExtra(KEY_RESET_TYPE, isResetPsw);
                            intent.putExtra(KEY_PHONE, editText_resetCode_num.getText().toString().trim());
                            // This screen is not finished, so it stays in the back stack behind
                            // RegisterPwdActivity.
                            startActivity(intent);
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                            mDialog.dismiss();
                            // Shows the server's message from ErrorRespBean and leaves the user
                            // here to try again.
                            Toast.makeText(ResetPwdActivity.this, resp.getMsg(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.button_resetCode_nextStep:
                getVerificationCode();
                break;
            case R.id.textView_resetCode_deal:
                Intent intent = new Intent(this, UserDealActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * Only delegates to the superclass; the same holds for onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
