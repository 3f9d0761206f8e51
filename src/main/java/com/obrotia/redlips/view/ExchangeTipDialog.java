/*
 * Shows a styled tip dialog with a message and cancel and OK buttons, and reports OK through
 * OnConfirmClickListener. The constructor only stores state. The views exist after onCreate, which
 * binds them, attaches the click listener and then applies that state. setMessage may be called
 * before or after showing: it always records the text in msg and updates the view only once that
 * view exists.
 */
package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class ExchangeTipDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView message;
    private TextView cancelBtn;
    private TextView okBtn;
    private String msg;
    private View divider;
    private boolean needMoney;

    private OnConfirmClickListener confirmListener;
    public void setOnConfirmListener(OnConfirmClickListener listener){
        this.confirmListener = listener;
    }
    public ExchangeTipDialog(Context context, boolean needMoney) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.needMoney = needMoney;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_tip);
        bindViews();
        setListeners();
        initData();
    }

    private void bindViews() {
        message = (TextView) findViewById(R.id.dialog_exchange_tip_msg);
        cancelBtn = (TextView) findViewById(R.id.dialog_exchange_tip_cancel_btn);
        okBtn = (TextView) findViewById(R.id.dialog_exchange_tip_ok_btn);
        divider = findViewById(R.id.dialog_exchange_tip_divider);
        message.setTypeface(LtTextView.LT_BOLD);
    }

    private void setListeners() {
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
    }

    private void initData() {
        // When needMoney is true the divider and both buttons are hidden, so only the message is
        // shown and neither click path can run.
        if (needMoney){
            divider.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            okBtn.setVisibility(View.GONE);
        }
        if (msg!=null){
            message.setText(msg);
        }
    }

    public void setMessage(String msg){
        this.msg = msg;
        if (message!=null){
            message.setText(this.msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel only dismisses. Any other clicked view, here the OK button, dismisses and then
        // calls onConfirm, but only when a listener is set; without one the click does nothing.
        if (v==cancelBtn){
            dismiss();
        }else {
            if (confirmListener != null){
                dismiss();
                confirmListener.onConfirm();
            }
        }
    }
    public interface OnConfirmClickListener{
        public void onConfirm();
    }
}
