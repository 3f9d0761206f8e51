package com.obrotia.redlips.weex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.orhanobut.Logger;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

/**
 * 按URL渲染weex页面：页面生成的视图放进容器，渲染失败只记日志
 */
public class WeexRenderByURLActivity extends AppCompatActivity implements IWXRenderListener {

    public static final String URL = "url";
    public static final String HOST = "host";

    private FrameLayout container;
    private WXSDKInstance mWXSDKInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        setContentView(container);
        mWXSDKInstance = new WXSDKInstance(this);
        mWXSDKInstance.registerRenderListener(this);
        mWXSDKInstance.renderByUrl(getClass().getSimpleName(), getIntent().getStringExtra(URL));
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        Logger.e("weexlog", errCode + ": " + msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWXSDKInstance.onActivityDestroy();
    }
}
