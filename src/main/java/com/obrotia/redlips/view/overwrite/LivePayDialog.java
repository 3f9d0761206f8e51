package com.obrotia.redlips.view.overwrite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrotia.redlips.activity.exchange.RedlipPayActivity;

/**
 * 直播间的唇印充值入口: 转到唇印购买页后关闭自己
 */
public class LivePayDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, RedlipPayActivity.class));
        finish();
    }
}
