package com.obrotia.redlips.activity.activityreact;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.raltalix.MyReactRootView;
import com.raltalix.SingleReactInstanceManager;

/**
 * Shows the React component named by the "name" extra; the "bundle" extra (the JSON the page was opened with) is
 * passed on to it as the launch option "bundle".
 */
public class ReactViewActivity extends Activity implements DefaultHardwareBackBtnHandler {

    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReactRootView = new MyReactRootView(this);
        mReactInstanceManager = SingleReactInstanceManager.getInstance(this);
        Bundle options = new Bundle();
        options.putString("bundle", getIntent().getStringExtra("bundle"));
        mReactRootView.startReactApplication(mReactInstanceManager, getIntent().getStringExtra("name"), options);
        setContentView(mReactRootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mReactInstanceManager.onResume(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mReactInstanceManager.onPause();
    }

    @Override
    public void onBackPressed() {
        mReactInstanceManager.onBackPressed();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }
}
