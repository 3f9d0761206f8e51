package com.obrotia.redlips.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

/**
 * 获取验证码后的第二步：填写短信验证码，再到 RegisterPasswordActivity 设置密码。
 * ResetPwdActivity 传入手机号（KEY_PHONE）和是否找回密码（KEY_RESET_TYPE）。
 */
public class RegisterPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText codeEdit;
    private String phone;
    private boolean isResetPsw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_pwd);
        phone = getIntent().getStringExtra(ResetPwdActivity.KEY_PHONE);
        isResetPsw = getIntent().getBooleanExtra(ResetPwdActivity.KEY_RESET_TYPE, false);
        bindTitles();
        xhc_title.setText(isResetPsw ? "找回密码" : "注册");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_leftBtn.setOnClickListener(this);
        codeEdit = (EditText) findViewById(R.id.register_pwd_code);
        findViewById(R.id.register_pwd_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.register_pwd_next) {
            finish();
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (StringUtil.isStringEmpty(code)) {
            ToastUtils.showAtCenter(this, "请输入验证码");
            return;
        }
        Intent intent = new Intent(this, RegisterPasswordActivity.class);
        intent.putExtra("last_activity", isResetPsw ? "FrogetPasswordActivity" : "RegisterActivity");
        intent.putExtra(FrogetPasswordActivity.FROGET_PASSWORD_PHONE, phone);
        intent.putExtra(FrogetPasswordActivity.FROGET_PASSWORD_CODE, code);
        startActivity(intent);
        finish();
    }
}
