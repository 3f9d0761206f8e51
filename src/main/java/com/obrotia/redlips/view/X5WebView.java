/*
 * A WebView from the com.tencent.smtt SDK that opens every link inside itself. It applies one set
 * of settings with JavaScript, DOM storage, zoom and no caching. Each constructor that takes
 * attributes installs the shared client, applies those settings and makes the inner view
 * clickable; the context-only constructor does none of this.
 */
package com.obrotia.redlips.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class X5WebView extends WebView {
    TextView title;
    /**
     * Shared by every constructor that installs it. Loading the URL here and returning true keeps
     * navigation inside this view.
     */
    private WebViewClient client = new WebViewClient() {
        /**
         * 防止加载网页时调起系统浏览器
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    };

    /**
     * Runs only the base constructor, so this view keeps the SDK's default client and settings.
     */
    public X5WebView(Context context) {
        super(context);

    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setWebViewClient(client);
        initWebViewSettings();
        // getView returns the SDK's inner view, and making it clickable lets it take taps.
        this.getView().setClickable(true);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The transparent background is set only by this constructor.
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setWebViewClient(client);
        initWebViewSettings();
        this.getView().setClickable(true);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        this.setWebViewClient(client);
        initWebViewSettings();
        this.getView().setClickable(true);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle, Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attrs, defStyle, javaScriptInterfaces, privateBrowsing);
        this.setWebViewClient(client);
        initWebViewSettings();
        this.getView().setClickable(true);
    }

    //初始化webView配置
    private void initWebViewSettings() {
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Scripts may open windows on their own, and setSupportMultipleWindows below lets pages
        // ask for new windows.
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setLoadWithOverviewMode(true);
        // Turning the app cache off here and setting LOAD_NO_CACHE below makes each load go to the
        // network instead of the cache.
        webSetting.setAppCacheEnabled(false);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setDomStorageEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Mixed content mode exists from Lollipop on. The constant comes from the platform
        // WebSettings and is passed to the SDK's setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Fixes text at 100 percent so the system font size does not rescale page text.
        webSetting.setTextZoom(100);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
