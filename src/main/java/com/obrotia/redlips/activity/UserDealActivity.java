/*
 * Shows the user agreement in a WebView below a white title bar with a black title; the left title
 * button closes the screen.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;

public class UserDealActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout xhc_title;
	private TextView actionbar_title, actionbar_right;
	private ImageView actionbar_left;

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_deal);
        // init must run first, because it assigns webView before loadUrl uses it.
        init();
		webView.loadUrl("https://www.app.example/protocol.html?xhc_share=0");
	}

	/**
	 * Looks up the title bar views, sets their colours and text, and hides the right button. It
	 * registers only the left button with this listener, so onClick always means finish.
	 */
	private void init() {

		xhc_title = (LinearLayout) findViewById(R.id.actionbar_user_deal);
		xhc_title.setBackgroundColor(getResources().getColor(R.color.white));
		actionbar_title = (TextView) findViewById(R.id.xhc_title_title);
		actionbar_left = (ImageView) findViewById(R.id.xhc_title_left_btn);
		actionbar_right = (TextView) findViewById(R.id.xhc_title_right_btn);
		actionbar_title.setText("用户协议");
		actionbar_title.setTextColor(getResources().getColor(R.color.black));
		actionbar_right.setVisibility(View.INVISIBLE);
		actionbar_left.setImageResource(R.drawable.hide_person_back);
		actionbar_left.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView_deal);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Closes the screen whichever registered view was tapped, since only the back button uses
		// this listener.
		finish();
	}

}
