/*
 * Shows a fixed rules page in a WebView and closes the screen when the back image is tapped.
 */
package com.obrotia.redlips.activity.exchange;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;

public class RedBagRuleActivity extends BaseActivity {
    private String url = "https://i.shop.example/red_regule_v1.html?xhc_share=0";
    private WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redbag_rule);
        webView = (WebView)findViewById(R.id.activity_redbag_rule_webview);
        // Wide viewport plus overview mode zooms the page out to fit the screen width instead of
        // showing it at full size.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(url);
        ImageView back = (ImageView)findViewById(R.id.activity_redbag_rule_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        });
    }
}
