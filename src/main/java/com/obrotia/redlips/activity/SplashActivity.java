package com.obrotia.redlips.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obrotia.redlips.record.Util;

import java.io.File;

/**
 * 启动页: 首次安装或升级后进引导页, 有缓存的启动广告时进广告页, 否则直接进首页
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        if (BaseApplication.getInstance().getVersionCode() != Util.getAppVersionCode(this)) {
            // 版本号在 MainActivity 里更新
            intent.setClass(this, GuideActivity.class);
        } else if (new File(Util.getAdDirPath(this), "index.html").exists()) {
            intent.setClass(this, AdActivity.class);
        } else {
            intent.setClass(this, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
