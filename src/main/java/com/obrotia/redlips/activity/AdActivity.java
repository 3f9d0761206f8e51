/*
 * Shows a locally stored HTML ad page from the app's ad directory and then moves on to
 * MainActivity. initData reads the config.json next to index.html to decide whether to show a skip
 * button and whether a Timer should end the ad after the configured duration plus 4000 ms. When
 * there is no page or no usable config, it clears the cached ad key and goes straight on. The
 * paused, timeUp and mainCalled flags are shared by the lifecycle callbacks, the timer thread and
 * the WebView client: a timeout that fires while paused is deferred to onResume, and gotoMain does
 * its work only on its first accepted call. Touching the page cancels the timer, and tapping a
 * link hands the URL to JumpUtil and closes this screen.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.AdConfigBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AdActivity extends CheckLoginActivity implements View.OnClickListener {
    /**
     * Cache key for the ad data; initData writes an empty string under it whenever no usable ad is
     * found.
     */
    public static final String KEY_XHC_ADS = "xhc_ads";
    private WebView mWebView;
    private Button skip;
    /**
     * Set by onPause and by a link tap; while true, the timer records timeUp instead of leaving,
     * and link taps are not forwarded to JumpUtil.
     */
    private boolean paused = false;
    private boolean mainCalled = false;
    /**
     * Set by the timer when it fires during a pause, so that onResume can carry out the deferred
     * jump.
     */
    private boolean timeUp = false;
    private Timer timer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        bindViews();
        initData();
        setListeners();
    }
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // If the ad time ran out while this screen was in the background, leave as soon as it is
        // visible again.
        if (timeUp) {
            gotoMain(true);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    private void bindViews() {
        skip = (Button) findViewById(R.id.activity_ad_skip_btn);
        mWebView = (WebView) findViewById(R.id.activity_ad_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);//支持广告页缩放至合适大小
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        // Downloads started by the page are handed to whatever app handles ACTION_VIEW for the URL
        // instead of being fetched by the WebView.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }
    private void setListeners() {
        skip.setOnClickListener(this);
        // Any touch on the ad cancels auto-skip, so a user who is reading the page is not taken
        // away; returning false still lets the WebView handle the touch.
        mWebView.setOnTouchListener((v, event) -> {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            return false;
        });
    }
    private void initData() {
        String file = Util.getAdDirPath(this).getAbsolutePath();
        String url = file + "/index.html";
        File index = new File(url);
        // Only an existing regular file counts as an ad; anything else falls through to the else
        // branch and goes straight to the main screen.
        if(index.exists() && index.isFile()){
            String json = StringUtil.stringFromFile(file + "/config.json");
            AdConfigBean config = null;
            try {
                config = JSON.parseObject(json, AdConfigBean.class);
                // A parse failure is swallowed here, leaving config null, which is then handled
                // the same as having no ad.
                Log.e("bilang", "config=====" + config.toString());
            } catch (Exception e) {
            }
            if(config != null){
                // The delay adds 4000 ms to the configured duration, so a duration of 3000
                // schedules the jump after 7000 ms; a duration of zero or less means no auto-skip.
                if(config.isAuto_skip() && config.getDuration() >0){
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's background thread; while the screen is paused it
                            // only sets timeUp and leaves the jump to onResume.
                            if(!paused){
                                gotoMain(true);
                            } else {
                                timeUp = true;
                            }
                        }
                    },config.getDuration() + 4000);
                }
                if(config.isShow_skip_btn()){
                    skip.setVisibility(View.VISIBLE);
                }
                mWebView.loadUrl("file://" + url);
                BaseApplication.getInstance().setAdShowed();
            }else{
                gotoMain(true);
                NetWorkManager.getInstance().getCacheUtil().put(KEY_XHC_ADS, "");
            }
        }else{
            gotoMain(true);
            NetWorkManager.getInstance().getCacheUtil().put(KEY_XHC_ADS, "");
        }
    }
    @Override
    public void onBackPressed() {
        // The back key first steps back through the ad page's own history and only leaves the
        // screen when the page has no history.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    private boolean checkJumpType(String url) {
        return JumpUtil.JumpPlatfrom(this, url);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_ad_skip_btn:
                gotoMain(true);
                break;
            default:
                break;
        }
    }
    private void gotoMain(boolean isAd) {
        Log.e("bilang", "去到首页");
        if(mainCalled){
            return;
        }
        // Once the screen is finishing, the call is dropped without setting mainCalled.
        if (isFinishing()) {
            //如果广告启动页已要被销毁,直接返回，不增加计数
            return;
        }else{
            mainCalled = true;
        }
        // Reusing the launching intent carries its extras on to MainActivity; setClass then
        // redirects it, and a fresh explicit intent is used only if there is none.
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent(this, MainActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(this, MainActivity.class);
        if (BaseApplication.AppType) {
            intent.putExtra(MainActivity.TAB,2);
        } else {
            intent.putExtra(MainActivity.TAB,2);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        // Every call site here passes true, so the ad screen always closes after starting
        // MainActivity.
        if(isAd){
            finish();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(!paused){
                checkJumpType(url);
            }
            paused = true;
            finish();
            return true;
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            //如果键盘的返回键按下，且当前webview可以返回，那么就执行返回的操作
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                    && view.canGoBack()) {
                view.goBack();
                return true;
            }
            return super.shouldOverrideKeyEvent(view, event);
        }
    }
}
