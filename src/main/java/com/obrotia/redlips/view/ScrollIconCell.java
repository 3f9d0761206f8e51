/*
 * Inflates the find_scrollicon layout into this RelativeLayout and exposes its scrollicon_num text
 * view through the public text field, so the owner can set the number shown; all three
 * constructors go through init.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;

public class ScrollIconCell extends RelativeLayout implements View.OnClickListener {
    private Context context;
    public TextView text;

    public ScrollIconCell(Context context) {
        super(context);
        init(context);
    }

    public ScrollIconCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollIconCell(Context context, AttributeSet attrs, int layoutId) {
        super(context, attrs, layoutId);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindViews();
    }

    private void bindViews() {
        // Inflating with this as root attaches the layout to the cell, and the lookup runs on the
        // returned root, which is the cell itself.
        this.text = (TextView) LayoutInflater.from(context).inflate(R.layout.find_scrollicon, this).findViewById(R.id.scrollicon_num);
        setListeners();
    }

    private void setListeners() {
    }

    @Override
    public void onClick(View v) {
    	// The click is handed to NBSEventTrace before anything else runs.
    	NBSEventTrace.onClickEvent(v);
        v.getId();
    }
}
