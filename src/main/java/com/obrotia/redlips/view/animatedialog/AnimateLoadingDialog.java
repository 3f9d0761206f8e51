/*
 * A loading dialog whose only runtime choice is whether its text view is shown. A non-empty string
 * passed to the two-argument constructor hides dialog_txt once onCreate inflates
 * dialog_loading_animate. The string's content is never displayed; only whether it is empty
 * matters.
 */
package com.obrotia.redlips.view.animatedialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.StringUtil;

/**
 * 加载的对话框
 */
public class AnimateLoadingDialog extends ProgressDialog {
    private TextView dialog_txt;
    private String dialog;
    /**
     * The default "" keeps the text visible, including with the theme constructor.
     */
    private String hideString = "";

    private Context mContext;

    public AnimateLoadingDialog(Context context) {
        super(context, R.style.shopDialog);
        mContext = context;
    }

    public AnimateLoadingDialog(Context context, String str) {
        super(context, R.style.shopDialog);
        mContext = context;
        hideString = str;
    }

    public AnimateLoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_animate);
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        dialog_txt = (TextView) findViewById(R.id.dialog_txt);
        // Any non-empty hideString, checked with StringUtil.isStringEmpty, hides the text.
        if(!StringUtil.isStringEmpty(hideString)){
            // GONE also removes the view's layout space.
            dialog_txt.setVisibility(View.GONE);
        }
    }
}
