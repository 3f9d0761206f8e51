/*
 * Shows an exchange order for confirmation and submits it. onCreate reads the order id, and
 * bindView greys out the submit button before getOrderInfo fetches the order. On success,
 * resetView fills the screen, calTime turns the remaining time into the minute and second fields,
 * and a one-second Timer posts ticks that handler uses to count down and, at zero, to disable the
 * button. The receiver address comes from the order or from AddressActivity through
 * onActivityResult, which stores it in addressBean. gotoPay sends whichever address is set and
 * then either finishes or opens PaymentActivity.
 */
package com.obrotia.redlips.activity.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.AddressActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.AddressBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.OrderInfo;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.ExchangeTipDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConfirmOrderActivity2 extends CheckLoginActivity implements View.OnClickListener {

    private EditText beizhuEdittext;
    private RelativeLayout receiveLayout;
    /**
     * Order id taken from the "goods" intent extra and sent as order_id to both the info request
     * and the submit request.
     */
    private String orderId;
    private DisplayImageOptions options;
    private ImageView orderIcon;
    private TextView orderName;
    private TextView redlips;
    private TextView gotoPay;
    private TextView orderDate;
    private TextView payTextView;
    private TextView receiveAdd;
    private TextView receiveName;
    private TextView receivePhone;
    private TextView leftTime;
    private TextView leftTimeTip;
    /**
     * Null until the order info request succeeds; onClick checks it before submitting.
     */
    OrderInfo orderInfo;
    private TextView logisticsMoney;
    /**
     * Prompt shown by resetView when the order has no address; onActivityResult dismisses it or
     * shows it again, depending on whether a receiver is on screen.
     */
    ExchangeTipDialog dialog;

    private final static String tag = "timerTask";

    /**
     * Posts a countdown tick every second from a background thread; created in getOrderInfo and
     * cancelled when the countdown ends or in onDestroy.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Countdown state shared by calTime, which sets it, and handler, which decrements it once per
     * tick; both at zero means the deal has ended.
     */
    long minute = 0;
    long second = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order2);
        orderId = getIntent().getStringExtra("goods");
        dialog = new ExchangeTipDialog(this, false);
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        bindView();
        bindListener();
    }

    public void bindView() {
        bindTitles();
        xhc_title.setText("确认订单");
        xhc_rightBtn.setVisibility(View.GONE);
        receiveLayout = (RelativeLayout) findViewById(R.id.container_receive);
        orderIcon = (ImageView) findViewById(R.id.order_icon);
        leftTime = (TextView) findViewById(R.id.left_time);
        leftTimeTip = (TextView) findViewById(R.id.left_time_tip);
        orderName = (TextView) findViewById(R.id.order_name);
        redlips = (TextView) findViewById(R.id.order_redlips);
        gotoPay = (TextView) findViewById(R.id.gotoPay);
        orderDate = (TextView) findViewById(R.id.order_date);
        payTextView = (TextView) findViewById(R.id.payTextView);
        receiveAdd = (TextView) findViewById(R.id.receive_address);
        receiveName = (TextView) findViewById(R.id.receive_name);
        receivePhone = (TextView) findViewById(R.id.receive_phone);
        logisticsMoney = (TextView) findViewById(R.id.logisticsMoney);
        beizhuEdittext = (EditText) findViewById(R.id.edittext_beizhu);

        // The submit button starts grey and disabled; resetView enables it again only if the order
        // has not timed out.
        gotoPay.setBackgroundColor(getResources().getColor(R.color.xhc_999999));
        gotoPay.setClickable(false);
        getOrderInfo();
    }

    private void bindListener() {
        receiveLayout.setOnClickListener(this);
        xhc_leftBtn.setOnClickListener(this);
        gotoPay.setOnClickListener(this);
    }

    public void gotoAddressActivity() {
        Intent intent = new Intent(this, AddressActivity.class);
        startActivityForResult(intent, 2);
    }

    public void resetView(OrderInfo orderInfo) {
        ImageLoader.getInstance().displayImage(orderInfo.img_url, orderIcon, this.options);
        orderName.setText(orderInfo.name);
        redlips.setText(orderInfo.sale_price + " 唇印");
        // Shows today's date from the device, not a date read from the order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy- MM- dd");
        orderDate.setText(sdf.format(new Date()));
        // now and timeout are compared as plain numbers; if now is at or past timeout, the button
        // stays disabled.
        if (orderInfo.now < orderInfo.timeout) {
            gotoPay.setBackgroundColor(getResources().getColor(R.color.xhc_red));
            gotoPay.setClickable(true);
        }

        // Without an address, the dialog's confirm opens the address picker, and its result
        // arrives in onActivityResult.
        if (orderInfo.address != null) {
            String address = orderInfo.address.provice + " " + orderInfo.address.city + " " + orderInfo.address.area + " " + orderInfo.address.detail;
            receiveAdd.setText(address);
            receivePhone.setText(orderInfo.address.mobile);
            receiveName.setText(orderInfo.address.receiver);
        } else {
            dialog.setMessage("还没有添加地址，快去添加收货地址吧！");
            dialog.setOnConfirmListener(new ExchangeTipDialog.OnConfirmClickListener() {
                @Override
                public void onConfirm() {
                    gotoAddressActivity();
                }
            });
            dialog.show();
        }
        // Both the shipping line and the total show pay_price.
        logisticsMoney.setText(" + ¥ " + orderInfo.pay_price + " ");
        payTextView.setText("合计： ¥ " + orderInfo.pay_price);
    }

    /**
     * Splits timeout minus now into whole minutes and leftover seconds, e.g. 125 gives minute 2
     * and second 5. If the difference is zero or negative, the fields keep their current values (0
     * on first load), so the first tick ends the countdown.
     */
    public void calTime(OrderInfo orderInfo) {
        long currentTime = orderInfo.now;
        long deadTime = orderInfo.timeout;
        long lastTime = deadTime - currentTime;

        if (lastTime > 0) {
            minute = lastTime / 60;
            second = lastTime - minute * 60;
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.container_receive:
                gotoAddressActivity();
                break;
            case R.id.gotoPay:
                // orderInfo is null until the info request succeeds, so a tap before then does
                // nothing.
                if (orderInfo != null) {
                    gotoPay();
                }
                break;

        }
    }

    private void getOrderInfo() {
        List<NameValuePair> params = new ArrayList<>();
        // Without a "goods" extra, the request is sent with no order_id.
        if (orderId != null) {
            params.add(new BasicNameValuePair("order_id", "" + orderId));
        }

        NetWorkManager.getInstance().request("https://shop.example/api2/order/info", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                Object object = JSONObject.parseObject(resp.data);
                // Only a JSON object response is handled; any other shape leaves the screen
                // unfilled and starts no timer.
                if (object instanceof JSONObject) {
                    orderInfo = JSONObject.parseObject(resp.data, OrderInfo.class);
                    // A zero pay_price changes the button label to submitting the order instead of
                    // paying.
                    if (orderInfo.pay_price == 0) {
                        gotoPay.setText("提交订单");
                    }
                    resetView(orderInfo);
                    calTime(orderInfo);
                    // calTime runs before the timer starts, so the first tick counts down from the
                    // loaded values. The task only posts a message and leaves view updates to
                    // handler.
                    timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    };
                    timer = new Timer();
                    // The first tick comes after one second, then one comes every second.
                    timer.schedule(timerTask, 1000, 1000);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                ToastUtils.showAtCenter(ConfirmOrderActivity2.this, resp.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Created on the main thread, so its messages run there and may touch views. Each tick removes
     * one second. At minute 0 and second 0 it marks the deal ended and stops the timer. When
     * second is 0 it borrows a minute, e.g. 2 minutes 0 seconds becomes 01分59秒. Otherwise it
     * decrements second. Values below 10 get a leading zero.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (minute == 0) {
                if (second == 0) {
                    leftTime.setText("抢购已结束!");
                    gotoPay.setClickable(false);
                    gotoPay.setBackgroundColor(getResources().getColor(R.color.xhc_999999));
                    gotoPay.setText("订单已失效");
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                } else {
                    // With minute 0, "0" + minute prints 00; e.g. second 1 becomes 00分00秒, and the
                    // next tick ends the deal.
                    second--;
                    if (second >= 10)
                        leftTime.setText("0" + minute + "分" + second + "秒");
                    else
                        leftTime.setText("0" + minute + "分0" + second + "秒");
                }
            } else {
                if (second == 0) {
                    second = 59;
                    minute--;
                    if (minute >= 10)
                        leftTime.setText(minute + "分" + second + "秒");
                    else
                        leftTime.setText("0" + minute + "分" + second + "秒");
                } else {
                    second--;
                    if (second >= 10) {
                        if (minute >= 10)
                            leftTime.setText(minute + "分" + second + "秒");
                        else
                            leftTime.setText("0" + minute + "分" + second + "秒");
                    } else {
                        if (minute >= 10)
                            leftTime.setText(minute + "分0" + second + "秒");
                        else
                            leftTime.setText("0" + minute + "分0" + second + "秒");
                    }
                }
            }
        }
    };

    /**
     * Checks that a full address is on screen, then submits the order with the chosen address id
     * and the typed note.
     */
    private void gotoPay() {
        //注意地址
        if (receiveAdd.getText().toString().equals("") || receiveName.getText().toString().equals("") || receivePhone.getText().toString().equals("")) {
            String err = "请完善地址信息";
            ToastUtils.showAtCenter(this, err, Toast.LENGTH_SHORT);
            return;
        }
        // In this class the three text views are set only by resetView from orderInfo.address or
        // by onActivityResult from addressBean, so passing the check means one of the two was
        // filled in.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("order_id", "" + orderId));
        // An address picked in AddressActivity takes priority over the one stored with the order.
        if (addressBean == null) {
            params.add(new BasicNameValuePair("address_id", "" + orderInfo.address.id));
        } else {
            params.add(new BasicNameValuePair("address_id", "" + addressBean.id));
        }
        String beizhu = beizhuEdittext.getText().toString();
        if (beizhu != null) {
            params.add(new BasicNameValuePair("note", beizhu));
        }

        NetWorkManager.getInstance().request("https://shop.example/api2/order/submit_order", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(resp.data);
                Integer success = obj.getInteger("success");
                // A success of 1 means the exchange is complete: a toast, a one-second pause, then
                // the screen closes. Any other value hands the order to PaymentActivity.
                if (success == 1) {
                    ToastUtils.showAtCenter(ConfirmOrderActivity2.this, "兑换成功!", Toast.LENGTH_LONG);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    finish();
                } else {
                    gotoPaymentActivity();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                ToastUtils.showAtCenter(ConfirmOrderActivity2.this, resp.getMsg(), Toast.LENGTH_SHORT);

            }
        });

    }

    private void gotoPaymentActivity() {
        Intent intent = new Intent();
        intent.setClass(this, PaymentActivity.class);
        // The whole OrderInfo object travels under the "orderId" key, together with jumpFlag "1".
        intent.putExtra("orderId", orderInfo);
        intent.putExtra("jumpFlag", "1");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the timer from posting more ticks to handler once the screen is being
        // torn down.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        minute = -1;
        second = -1;
        super.onDestroy();
    }

    /**
     * Address returned by AddressActivity; while it is null, gotoPay falls back to
     * orderInfo.address.
     */
    AddressBean addressBean;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode, not requestCode, is compared with AddressActivity.requestCode.
        if (resultCode == AddressActivity.requestCode) {
            if (data != null && data.getSerializableExtra("confirm") != null) {
                addressBean = (AddressBean) data.getSerializableExtra("confirm");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Unlike the line built in resetView, this address leaves out area.
                receiveAdd.setText(addressBean.provice + " " + addressBean.city + " " + addressBean.detail);
                receivePhone.setText(addressBean.mobile);
                receiveName.setText(addressBean.receiver);
            } else {
                // When no address comes back, a receiver already on screen means an address
                // exists, so the prompt is closed; otherwise the prompt is shown again.
                if(!receiveName.getText().toString().equals("")){
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }else{
                    if (!dialog.isShowing()){
                        dialog.show();
                    }
                }
            }
        }
    }
}
