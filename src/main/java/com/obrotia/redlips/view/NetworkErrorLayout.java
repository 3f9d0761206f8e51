/*
 * Error panel that inflates its own layout into itself on a white background and forwards taps on
 * its refresh text to a RefreshLister. The listener can be set at any time, because it is read on
 * each click; with none set, a tap does nothing.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class NetworkErrorLayout extends RelativeLayout{
    private TextView refresh;
    private RefreshLister lister;
    public void setLister(RefreshLister lister) {
        this.lister = lister;
    }

    public NetworkErrorLayout(Context context) {
        this(context,null);
    }

    public NetworkErrorLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public NetworkErrorLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Attaches the inflated layout as children of this view, which is why tv_refresh can be
        // found through this view's findViewById.
        LayoutInflater.from(context).inflate(R.layout.layout_network_error,this);

        // 在此设置背景颜色
        setBackgroundColor(Color.WHITE);
        refresh = (TextView) findViewById(R.id.tv_refresh);
        refresh.setOnClickListener((View v) -> {
            if (lister != null) {
                lister.netErrorRefresh();
            }
        });
    }

    public interface RefreshLister {
        void netErrorRefresh();
    }
}
