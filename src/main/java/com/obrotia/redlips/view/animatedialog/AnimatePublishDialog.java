/*
 * A publishing progress dialog that pairs a progress bar with a percentage label and a text line,
 * all inflated from dialog_publish_animate in onCreate. Text given to setContent before creation
 * is buffered in dialog and written by initView; after creation it goes straight to the view.
 * setMsg before creation is dropped.
 */
package com.obrotia.redlips.view.animatedialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrotia.redlips.R;

/**
 * 加载的对话框
 */
public class AnimatePublishDialog extends ProgressDialog {
    private TextView msg;
    private ProgressBar probar;
    private TextView dialog_txt;
    private ImageView img;
    private String dialog;

    private Context mContext;

    public AnimatePublishDialog(Context context) {
        super(context, R.style.shopDialog);
        mContext = context;
    }

    public AnimatePublishDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_publish_animate);
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        msg = (TextView) findViewById(R.id.dialog_progressmsg);
        probar = (ProgressBar) findViewById(R.id.dialog_progressbar);
        img = (ImageView) findViewById(R.id.dialog_loading);
        dialog_txt = (TextView) findViewById(R.id.dialog_txt);
        msg.setText("0%");
        // Writes the text buffered by an earlier setContent call.
        dialog_txt.setText(dialog);
    }

    public void setMsg(int percent) {
        // Both views exist only after onCreate. For example, 30 sets the bar to 30 and the label
        // to "30%".
        if (probar != null && msg != null) {
            probar.setProgress(percent);
            msg.setText(percent + "%");
        }
    }

    /**
     * dialog的文字内容
     *
     * @param text
     */
    public void setContent(String text) {
        if(dialog_txt!=null){
            dialog_txt.setText(text);
        }else{
            // The buffer is filled only while the view is missing; later calls bypass it.
            dialog=text;
        }
    }
}
