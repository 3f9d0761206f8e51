/*
 * Confirmation dialog, built with the MyDialog style, asking whether to abandon a payment.
 * onCreate inflates the layout and sets the title and message text. The cancel button dismisses
 * the dialog and calls onCancle only when a listener is set, and otherwise leaves the dialog open.
 * The ok button just dismisses it.
 */
package com.obrotia.redlips.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class PayOrderDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private OnCancleClickListener cancleListener;
    /**
     * 确认放弃支付
     *        超过订单支付时效后，订单将被取消，请尽快完成支付
     *       [ 确认    取消 ]
     */
    private TextView title,message,okPay,cancle;
    public PayOrderDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    /**
     * The listener is read on each click, so it can be set or replaced before or after the dialog
     * is shown.
     */
    public void setOnCancleListener(OnCancleClickListener cancleListener) {
        this.cancleListener = cancleListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_payorder_dia);
        title  = (TextView) findViewById(R.id.title);
        message = (TextView) findViewById(R.id.message);
        okPay = (TextView) findViewById(R.id.dialog_exchange_tip_ok_btn);
        cancle = (TextView) findViewById(R.id.dialog_exchange_tip_cancle_btn);

        okPay.setOnClickListener(this);
        cancle.setOnClickListener(this);
        title.setText("确认放弃支付吗?");
        message.setText("超过订单支付时效后，订单将被取消，\n请尽快完成支付");

    }

    @Override
    public void onClick(View v) {
        // dismiss runs before onCancle, so the callback sees the dialog already closing.
        switch (v.getId()){
            case R.id.dialog_exchange_tip_cancle_btn:
                if(cancleListener != null){
                    dismiss();
                    cancleListener.onCancle();
                }
                break;
            case R.id.dialog_exchange_tip_ok_btn:
                dismiss();
                break;
        }
    }
    public interface  OnCancleClickListener{
        void onCancle();
    }
}
