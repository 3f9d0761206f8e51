package com.obrotia.redlips;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.Api;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.constant.XhcConstant;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.JumpUtil;

/**
 * 用户协议与隐私政策弹窗. 同意: 记下已同意(登录用户同时告诉服务器), 返回 Agreement=true;
 * 不同意(或返回键): 返回 Agreement=false, 首页随之关闭.
 */
public class AgreementDialog extends Activity implements View.OnClickListener {

    public static final int RESULT_CODE = 0x1A9;
    public static final String KEY_AGREEMENT = "Agreement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement_dialog);
        setFinishOnTouchOutside(false);
        TextView content = (TextView) findViewById(R.id.agreement_dialog_content);
        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用! 请在使用前仔细阅读");
        appendLink(text, "《用户协议》", XhcConstant.protocol);
        text.append("和");
        appendLink(text, "《隐私政策》", XhcConstant.privacy);
        text.append(", 点击\"同意\"即表示你已阅读并同意上述条款.");
        content.setText(text);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.agreement_dialog_agree).setOnClickListener(this);
        findViewById(R.id.agreement_dialog_disagree).setOnClickListener(this);
    }

    private void appendLink(SpannableStringBuilder text, String label, final String url) {
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JumpUtil.gotoHtml(AgreementDialog.this, url);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.agreement_dialog_agree) {
            agree();
        } else {
            done(false);
        }
    }

    @Override
    public void onBackPressed() {
        done(false);
    }

    private void agree() {
        getSharedPreferences("protocol_pop", Context.MODE_PRIVATE).edit().putBoolean("showed", true).apply();
        if (BaseApplication.getInstance().getMainUser() != null) {
            NetWorkManager.getInstance().request(Api.AGREE_PROTOCOL, null, HttpRequest.HttpMethod.PUT, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean respBean) {
                }

                @Override
                public void onFailure(ErrorRespBean errorBean) {
                }
            });
        }
        done(true);
    }

    private void done(boolean agreed) {
        Intent data = new Intent();
        data.putExtra(KEY_AGREEMENT, agreed);
        setResult(agreed ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}
