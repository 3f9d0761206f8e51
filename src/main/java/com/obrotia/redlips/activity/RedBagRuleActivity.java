/*
 * Shows a web page of red bag rules in a WebView and closes when the back image is tapped.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;

public class RedBagRuleActivity extends BaseActivity {
	private WebView webView;
	private String url = "http://i.app.example/red_regule.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redbag_rule);
		webView = (WebView) findViewById(R.id.activity_redbag_rule_webview);
		// Together, these two settings lay the page out at its viewport width and zoom out so the
		// whole width fits on screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.loadUrl(url);

		ImageView back = (ImageView) findViewById(R.id.activity_redbag_rule_back);
		// The back image finishes the activity straight away; no WebView history is walked first.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				finish();
			}
		});
	}
}
