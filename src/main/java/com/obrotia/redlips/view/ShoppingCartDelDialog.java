/*
 * Message dialog with a cancel button and a confirm button, built on the dialog_exchange_tip
 * layout. Cancel closes the dialog, and confirm closes it and then calls
 * OnConfirmClickListener.onConfirm. The message can be set before or after the dialog is created.
 * The needMoney constructor flag hides the buttons entirely.
 */
package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class ShoppingCartDelDialog extends Dialog implements
        View.OnClickListener {

    private TextView message;
    private TextView cancelBtn, okBtn;
    private String msg;
    private Context context;

    private OnConfirmClickListener listener;

    public void setOnConfirmListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    // true hides the divider and both buttons
    private boolean needMoney;


    public ShoppingCartDelDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public ShoppingCartDelDialog(Context context, boolean needMoney) {
        super(context, R.style.MyDialog);
        this.context = context;
        this.needMoney = needMoney;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bindViews, otherwise findViewById finds nothing.
        // initData runs last so that a message set earlier is shown.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_tip);
        bindViews();
        setListeners();
        initData();
    }

    private View divider;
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
        if(needMoney) {
            divider.setVisibility(View.GONE);
            cancelBtn.setVisibility(View.GONE);
            okBtn.setVisibility(View.GONE);
        }
        if (msg != null) {
            message.setText(msg);
        }
    }

    /**
     * Stores the text so initData can apply it at creation, and also updates the view directly if
     * the dialog has already been created.
     */
    public void setMessage(String msg) {
        this.msg = msg;
        if (message != null) {
            message.setText(this.msg);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click that is not cancel is treated as confirm. With no listener set, the confirm
        // button does not even close the dialog.
        if (v == cancelBtn) {
            dismiss();
        } else {
            if (listener != null) {
                // The dialog is dismissed before the callback, so onConfirm runs with the dialog
                // already closing.
                dismiss();
                listener.onConfirm();
            }
        }
    }

    public interface OnConfirmClickListener {
        void onConfirm();
    }

}
