/*
 * Custom layout that inflates the login-protocol layout into itself during construction and loads
 * a fixed agreement page into the WebViewBanner found there.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.obrotia.redlips.R;

public class LoginProtocolView extends RelativeLayout {

    private final Context mContext;

    public LoginProtocolView(Context context) {
        this(context, null);
    }

    public LoginProtocolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginProtocolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated layout, so the returned view is this
        // container and findViewById searches its children.
        View inflate = inflate(mContext, R.layout.layout_login_protocol, this);
        WebViewBanner webView = (WebViewBanner) inflate.findViewById(R.id.web_view);
        webView.loadUrl("https://s.app.example/agreement.html");
    }

}
