package com.obrotia.redlips.activity.fragment.exchange;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.constant.XhcConstant;

/**
 * 兑换规则：显示口红兑换规则页面
 */
public class ExchangeRuleFragment extends BaseFragment {

    public static ExchangeRuleFragment newInstance() {
        return new ExchangeRuleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(XhcConstant.lipsRule);
        return webView;
    }
}
