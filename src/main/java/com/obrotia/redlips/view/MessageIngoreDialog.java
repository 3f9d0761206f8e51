/*
 * Shows a confirm/cancel dialog whose views are inflated from dialog_message_ingore in onCreate,
 * so they exist only once the dialog has been shown. Cancel just dismisses, while the other button
 * runs the registered OnConfirmClickListener and then dismisses.
 */
package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class MessageIngoreDialog extends Dialog implements View.OnClickListener {
    private TextView message;
    private TextView cancelBtn;
    private TextView okBtn;
    private View divider;
    private String msg;
    /**
     * Can be set before or after showing, since the listener is read only at click time.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }
    private OnConfirmClickListener listener;

    public MessageIngoreDialog(Context context) {
        super(context, R.style.MyDialog);
    }
    public MessageIngoreDialog(Context context, int theme) {
        super(context, theme);
    }
    protected MessageIngoreDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_ingore);
        bindViews();
        setListeners();
    }
    private void bindViews() {
        message = (TextView) findViewById(R.id.dialog_exchange_tip_msg);
        cancelBtn = (TextView) findViewById(R.id.dialog_exchange_tip_cancel_btn);
        okBtn = (TextView) findViewById(R.id.dialog_exchange_tip_ok_btn);
        divider = findViewById(R.id.dialog_exchange_tip_divider);
        // The message uses the bold typeface shared through LtTextView.
        message.setTypeface(LtTextView.LT_BOLD);
    }
    private void setListeners() {
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not cancelBtn counts as OK; with no listener set, OK leaves the dialog
        // open.
        if (v == cancelBtn) {
            dismiss();
        } else {
            if (listener != null) {
                listener.onConfirm();
                dismiss();
            }
        }
    }

    public interface OnConfirmClickListener {
        public void onConfirm();
    }
}
