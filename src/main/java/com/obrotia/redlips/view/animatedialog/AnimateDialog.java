/*
 * A progress dialog that shows either a percentage or a text message, with its views inflated from
 * dialog_animate in onCreate. setContent can be called before or after the dialog is created: text
 * set early is kept in content and replayed by initView. setMsg before creation does nothing,
 * because msg is still null then. Once text is set, the percentage label is hidden.
 */
package com.obrotia.redlips.view.animatedialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;

/**
 * 加载的对话框
 */
public class AnimateDialog extends ProgressDialog {
    private TextView msg;
    private TextView dialog_txt;
    private AnimationDrawable animator;
    private String content;

    public AnimateDialog(Context context) {
        // The one-argument form always applies the shopDialog style.
        super(context, R.style.shopDialog);
    }

    public AnimateDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_animate);
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        msg = (TextView) findViewById(R.id.dialog_progressmsg);
        dialog_txt = (TextView) findViewById(R.id.dialog_txt);
        msg.setText("0%");
        // Replays text given to setContent before the dialog was shown, which also hides the
        // percentage.
        if(content != null){
            setContent(content);
        }
    }

    public void setMsg(int percent){
        if(msg != null ){
            // For example, 42 shows "42%".
            msg.setText(percent+"%");
        }
    }

    /**
     * dialog的文字内容
     * @param text
     */
    public void setContent(String text){
        content = text;
        if(dialog_txt != null){
            dialog_txt.setText(text);
        }
        if(msg != null){
            // INVISIBLE keeps the label's layout space, so the text does not shift.
            msg.setVisibility(View.INVISIBLE);
        }
    }
}
