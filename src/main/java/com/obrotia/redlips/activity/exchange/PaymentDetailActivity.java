/*
 * Displays one order fetched by the order_id extra and lets the user pay, confirm receipt or open
 * the logistics and goods screens. onCreate calls bindView, which looks up the views and starts
 * getOrderInfo. Its success callback stores orderInfo and calls resetView, which picks the visible
 * sections and buttons from orderInfo.status. For statuses -1 and 3 it also starts showTime's
 * countdown: a Timer posts a message every second to handler, which runs computeTime on the shared
 * day/hour/minute/second fields and refreshes the label until all reach zero. The click handlers
 * read orderInfo, so they assume the order has loaded.
 */
package com.obrotia.redlips.activity.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.data.OrderInfo;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.AppManager;
import com.obrotia.redlips.view.ExchangeTipDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * bindTitles, xhc_title, xhc_leftBtn and xhc_rightBtn come from CheckLoginActivity; bindView must
 * call bindTitles before it touches them.
 */
public class PaymentDetailActivity extends CheckLoginActivity implements View.OnClickListener{
    private RelativeLayout receiveContainer;
    private TextView receiveName;
    private TextView receivePhone;
    private TextView receiveAdd;

    private RelativeLayout goodsContainer;
    private ImageView goodsIcon;
    private TextView goodsName;
    private TextView goodsRedlips;

    private RelativeLayout logsiticsContainer;
    private ImageView logiscsIcon;
    private TextView logisticsName;
    private TextView cheng;
    private TextView logisticsNum;

    private RelativeLayout beizhuContainer;
    private TextView beizhu;

    private RelativeLayout totalContainer;
    private TextView redlipsCost;
    private TextView money;
    private TextView total;

    private RelativeLayout orderNumContainer;
    private TextView orderFlag;
    private TextView orderNum;

    private RelativeLayout orderTimeContainer;
    private TextView orderTime;

    private RelativeLayout payTimeContainer;
    private TextView orderPay;

    private RelativeLayout devilerTimeContainer;
    private TextView orderSend;

    private String orderId;
    private TextView confirmBtn;
    private TextView logisticsBtn;
    private TextView receiveStatus;
    private TextView logisticStatus;
    private TextView countDownTime;

    private RelativeLayout containerBottom;
    /**
     * Null until getOrderInfo succeeds; assigned only in its success callback and then read by
     * resetView and the click handlers.
     */
    OrderInfo orderInfo;

    private ExchangeTipDialog dialog;
    private ImageView statusIcon;
    private DisplayImageOptions options;

    /**
     * showTime creates both; the handler and onDestroy cancel and clear them.
     */
    Timer timer;
    TimerTask timerTask;
    /**
     * Remaining countdown split into parts. showTime sets them and computeTime counts them down,
     * both on the main thread.
     */
    int day;
    int hour;
    int minute;
    int second;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so ticks posted from the Timer thread update views on the UI thread. what=1 is the
     * payment countdown and what=2 the receipt countdown, matching the flag given to showTime.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what){
               case 1:
                   // The decrement runs before the label is set, so the first tick, one second
                   // after showTime, already shows one second less than showTime computed.
                   computeTime();
                   countDownTime.setText(minute +"分"+ second+"秒后自动取消订单");
                   // Example: at 0 d 0 h 0 m 1 s the tick brings second to 0, every part is <= 0,
                   // and the timer stops. Cancelling stops further ticks; the label then says the
                   // order closed on timeout and the pay bar is hidden.
                   if(day<=0&&hour<=0&&minute<=0&&second<=0){
                       if(timer!=null){
                           timer.cancel();
                           timer = null;
                       }
                       if(timerTask!=null){
                           timerTask = null;
                       }
                       countDownTime.setText("超时关闭");
                       containerBottom.setVisibility(View.GONE);
                   }
                   break;
               case 2:
                   computeTime();
                   countDownTime.setText(day +"天"+hour+"时"+minute +"分"+ second+"秒后自动确认收货");
                   // Same stop rule as the payment case. Here, reaching zero replaces the label
                   // with the auto-confirmed text and hides the confirm button.
                   if(day<=0&&hour<=0&&minute<=0&&second<=0){
                       if(timer!=null){
                           timer.cancel();
                           timer = null;
                       }
                       if(timerTask!=null){
                           timerTask = null;
                       }
                       countDownTime.setText("已自动确认");
                       confirmBtn.setVisibility(View.GONE);
                   }
                   break;
           }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);
        // Null when the extra is absent; getOrderInfo then sends its request without an order_id
        // parameter.
        this.orderId = getIntent().getStringExtra("order_id");
        // Shared display options used for the goods image and the logistics icon.
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        // bindView must run first because bindListener attaches to the views it finds; bindView
        // also starts the order request.
        bindView();
        bindListener();
    }
    @Override
    protected void onDestroy() {
        // Cancelling stops the Timer thread from posting more ticks, and
        // removeCallbacksAndMessages(null) drops ticks already queued, so the handler never
        // touches views after destruction.
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        timerTask = null;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private void bindView(){
        bindTitles();
        xhc_title.setText("订单详情");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        // resetView makes the back button clickable again once an order has been shown.
        xhc_leftBtn.setClickable(false);

        receiveStatus = (TextView)findViewById(R.id.flag_receive);
        countDownTime = (TextView)findViewById(R.id.countDownTime);
        statusIcon = (ImageView)findViewById(R.id.statusIcon);
        // 收货人信息
        receiveContainer = (RelativeLayout)findViewById(R.id.container_receive);
        receiveName = (TextView)findViewById(R.id.receive_name);
        receivePhone = (TextView)findViewById(R.id.receive_phone);
        receiveAdd = (TextView)findViewById(R.id.receive_address);
        // 商品信息
        goodsContainer = (RelativeLayout)findViewById(R.id.container_goods_detail);
        goodsName = (TextView)goodsContainer.findViewById(R.id.goodsName);
        goodsRedlips = (TextView)goodsContainer.findViewById(R.id.redlips_num);
        goodsIcon = (ImageView)goodsContainer.findViewById(R.id.goodsIcon);
        // 物流信息
        logsiticsContainer = (RelativeLayout)findViewById(R.id.container_logistics);
        // Stays hidden until resetView shows it for statuses 3 and 1 or for any order with a
        // non-empty shipping_order.
        logsiticsContainer.setVisibility(View.GONE);
        // The logistics section reuses the goods item layout, so its name, number and icon are
        // found under the goods ids inside this container.
        logisticStatus = (TextView)logsiticsContainer.findViewById(R.id.order_info);
        logisticStatus.setText("物流信息");
        logisticsName = (TextView)logsiticsContainer.findViewById(R.id.goodsName);
        logisticsNum = (TextView)logsiticsContainer.findViewById(R.id.redlips_num);
        logisticsNum.setTextColor(getResources().getColor(R.color.xhc_373737));
        logiscsIcon = (ImageView)logsiticsContainer.findViewById(R.id.goodsIcon);
        logiscsIcon.setImageResource(R.drawable.logistics_icon);
        cheng = (TextView)logsiticsContainer.findViewById(R.id.cheng1);
        cheng.setVisibility(View.INVISIBLE);
        // 买家留言
        beizhuContainer = (RelativeLayout)findViewById(R.id.container_order_remark);
        beizhu = (TextView)findViewById(R.id.order_beizhu);
        // 价格信息
        totalContainer = (RelativeLayout)findViewById(R.id.container_redlips_cost);
        redlipsCost = (TextView)findViewById(R.id.redlips_discount);
        money = (TextView)findViewById(R.id.payment_logsitics);
        total = (TextView)findViewById(R.id.total_cost);
        // 订单号
        orderNumContainer = (RelativeLayout)findViewById(R.id.order_num);
        // The four rows below share one row layout with order_flag/order_number ids. orderFlag is
        // reassigned for each row, so each label is set right after its lookup, and the field ends
        // up holding the dispatch row's label.
        orderFlag = (TextView)orderNumContainer.findViewById(R.id.order_flag);
        orderNum = (TextView)orderNumContainer.findViewById(R.id.order_number);
        // 下单时间
        orderTimeContainer = (RelativeLayout)findViewById(R.id.order_book_time);
        orderFlag = (TextView)orderTimeContainer.findViewById(R.id.order_flag);
        orderTime = (TextView)orderTimeContainer.findViewById(R.id.order_number);
        orderFlag.setText("下单时间");
        // 提交时间
        payTimeContainer = (RelativeLayout)findViewById(R.id.order_pay_time);
        orderFlag = (TextView)payTimeContainer.findViewById(R.id.order_flag);
        orderPay = (TextView)payTimeContainer.findViewById(R.id.order_number);
        orderFlag.setText("提交时间");
        // 发货时间
        devilerTimeContainer = (RelativeLayout)findViewById(R.id.order_ship_time);
        orderFlag = (TextView)devilerTimeContainer.findViewById(R.id.order_flag);
        orderSend = (TextView)devilerTimeContainer.findViewById(R.id.order_number);
        orderFlag.setText("发货时间");
        // bottom按钮
        containerBottom = (RelativeLayout)findViewById(R.id.container_bottom);
        confirmBtn = (TextView)findViewById(R.id.confirmBtn);
        logisticsBtn = (TextView)findViewById(R.id.logisticsBtn);
        getOrderInfo();
    }
    /**
     * The server sends seconds; multiplying by 1000 gives the milliseconds Date expects, e.g. 60
     * becomes 60000. The text uses the device's default time zone.
     */
    private String dateFormat(long time){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy - MM - dd HH:mm:ss");
        return sdf.format(new Date(time * 1000));
    }
    private void bindListener(){
        xhc_leftBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        logisticsBtn.setOnClickListener(this);
        goodsContainer.setOnClickListener(this);
        logsiticsContainer.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Dispatches on the clicked view's id. Every branch except the back button and goods
        // detail reads orderInfo fields.
        switch (v.getId()){
            case R.id.container_logistics:
                gotoLogisticsActivity();
                break;
            case R.id.xhc_title_left_btn:
                // Finishes the order-flow screens that AppManager tracks. Then it either returns
                // to an existing ExchangeMoreActivity by finishing this screen or starts a new
                // one.
                if(AppManager.getAppManager().existActivity(ConfirmOrderActivity2.class)){
                    AppManager.getAppManager().finishActivity(ConfirmOrderActivity2.class);
                }
                if(AppManager.getAppManager().existActivity(PaymentActivity.class)){
                    AppManager.getAppManager().finishActivity(PaymentActivity.class);
                }
                if(AppManager.getAppManager().existActivity(PaySuccessActivity.class)){
                    AppManager.getAppManager().finishActivity(PaySuccessActivity.class);
                }
                if(AppManager.getAppManager().existActivity(PaymentDetailActivity.class)){
                    AppManager.getAppManager().finishActivity(PaymentDetailActivity.class);
                }
                if(AppManager.getAppManager().existActivity(ExchangeMoreActivity.class)){
                    finish();
                }else{
                    Intent intent = new Intent(this,ExchangeMoreActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.confirmBtn:
                // Status -1 is the pending-payment state in resetView's labels and opens payment.
                // Status 3, pending receipt, asks before confirming receipt.
                if(orderInfo.status== -1){
                    gotoPaymentActivity();
                }
                if(orderInfo.status==3){
                    gotoConfirmOrder();
                }
                if(orderInfo.pay_price==0){
                }
                break;
            case R.id.logisticsBtn:// 物流信息
                // Only completed (1) and pending-receipt (3) orders have shipping data to show.
                if( orderInfo.status==1|| orderInfo.status == 3){
                    gotoLogisticsActivity();
                }
                break;
            case R.id.container_goods_detail:// 商品详情

                gotoGoodsDetailActivity();
                break;
        }
    }
    /**
     * Builds a GoodsBean holding only the product id, turned into a string by concatenation, and
     * pay_price. CLEAR_TOP closes activities above an existing GoodsDetailActivity in the task.
     * Nothing happens while orderInfo is null.
     */
    private void gotoGoodsDetailActivity(){
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        GoodsBean goods = new GoodsBean();
        if(orderInfo!=null){
            goods.id = ""+orderInfo.pid;
            goods.pay_price = orderInfo.pay_price;
            intent.putExtra("goods",goods);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
    private void gotoPaymentActivity(){
        Intent intent = new Intent();
        intent.setClass(this,PaymentActivity.class);
        // The "orderId" key carries the whole OrderInfo object, not the id string.
        intent.putExtra("orderId",orderInfo);
        intent.putExtra("jumpFlag","0");
        startActivity(intent);
    }
    /**
     * Posts order_id to the receive endpoint and starts no activity. On success the confirm button
     * is relabelled, made unclickable and restyled; on failure only a toast is shown.
     */
    private void gotoPaySuccessActivity(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("order_id",orderId));
        NetWorkManager.getInstance().request("https://www.shop.example/api2/order/receive",params
                ,new NetWorkManager.OnRequestListener(){
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                            confirmBtn.setText("已确认");
                            confirmBtn.setClickable(false);
                            confirmBtn.setBackgroundResource(R.drawable.order_confirmed);
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        Toast.makeText(PaymentDetailActivity.this, "确认收货失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    private void gotoConfirmOrder(){
        // The receipt request is sent only when the user confirms this dialog.
        dialog = new ExchangeTipDialog(this,false);
        dialog.setMessage("确认收货吗？");
        dialog.setOnConfirmListener(new ExchangeTipDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                gotoPaySuccessActivity();
            }
        });
        dialog.show();
    }
    private void gotoLogisticsActivity(){
        Intent intent = new Intent(this,LogisticsActivity.class);
        // Passes the carrier name and waybill number that LogisticsActivity receives.
        intent.putExtra("logisticsName",orderInfo.shipping);
        intent.putExtra("logisticsNum", orderInfo.shipping_order);
        startActivity(intent);
    }
    private void resetView(OrderInfo orderInfo){
        // Defaults first: countdown visible and bottom bar hidden. The switch then overrides them
        // per status, and any status not listed keeps them. The sections after the switch fill in
        // for every status.
        countDownTime.setVisibility(View.VISIBLE);
        containerBottom.setVisibility(View.GONE);
        switch (orderInfo.status){
            case 2:// 失效
                receiveStatus.setText("已失效");
                logsiticsContainer.setVisibility(View.GONE);
                countDownTime.setVisibility(View.VISIBLE);
                countDownTime.setText("超时关闭");
                containerBottom.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.order_close);
                break;
            case 0:// 待发货
                receiveStatus.setText("待发货");
                countDownTime.setVisibility(View.GONE);
                logsiticsContainer.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.order_wait_send);
                break;
            case -1:// 待支付
                receiveStatus.setText("待支付");
                // Both times come from the server, so the device clock does not affect the
                // countdown. For example, timeout − now = 3725 starts at 0 d 1 h 2 m 5 s; no
                // countdown starts once the deadline has passed.
                if(orderInfo.timeout>orderInfo.now){
                    showTime(orderInfo.timeout-orderInfo.now,1);
                }
                statusIcon.setImageResource(R.drawable.order_wait_pay);
                logsiticsContainer.setVisibility(View.GONE);
                containerBottom.setVisibility(View.VISIBLE);
                confirmBtn.setVisibility(View.VISIBLE);
                confirmBtn.setText("立即支付");
                break;
            case 3:// 待收货
                receiveStatus.setText("待收货");
                if(orderInfo.timeout>orderInfo.now){
                    showTime(orderInfo.timeout-orderInfo.now,2);
                }
                statusIcon.setImageResource(R.drawable.order_wait_receive);
                containerBottom.setVisibility(View.VISIBLE);
                logsiticsContainer.setVisibility(View.VISIBLE);
                logisticsName.setText(orderInfo.shipping);
                logisticsNum.setText(orderInfo.shipping_order);
                ImageLoader.getInstance().displayImage(orderInfo.shipping_url, logiscsIcon, options);
                confirmBtn.setVisibility(View.VISIBLE);
                logisticsBtn.setVisibility(View.VISIBLE);
                confirmBtn.setText("确认收货");
                break;
            case 1:// 已完成
                receiveStatus.setText("已完成");
                statusIcon.setImageResource(R.drawable.order_receive);
                countDownTime.setVisibility(View.GONE);
                logsiticsContainer.setVisibility(View.VISIBLE);
                logisticsName.setText(orderInfo.shipping);
                containerBottom.setVisibility(View.VISIBLE);
                logisticsBtn.setVisibility(View.VISIBLE);
                logisticsName.setText(orderInfo.shipping);
                logisticsNum.setText(orderInfo.shipping_order);
                ImageLoader.getInstance().displayImage(orderInfo.shipping_url, logiscsIcon, options);
                // Completed orders get a fixed 83×33 dp logistics button, right-aligned with a 10
                // dp margin and vertically centred. The size is converted from dp to pixels for
                // this screen, and the new params replace the button's layout params entirely.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dipToPX(this,83)
                        ,Util.dipToPX(this,33));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = Util.dipToPX(this,10);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                logisticsBtn.setBackgroundResource(R.drawable.order_logistics);
                logisticsBtn.setLayoutParams(params);
                break;
        }
        // 恢复收货人地址信息
        if(orderInfo.address!=null&&!orderInfo.address.receiver.equalsIgnoreCase("")){
            receiveContainer.setVisibility(View.VISIBLE);
            receiveName.setText(orderInfo.address.receiver);
            receiveAdd.setText(orderInfo.address.provice+" "+orderInfo.address.city+" "+orderInfo.address.detail);
            receivePhone.setText(orderInfo.address.mobile);
        }
        ImageLoader.getInstance().displayImage(orderInfo.img_url,goodsIcon,options);
        goodsName.setText(orderInfo.name);
        goodsRedlips.setText(orderInfo.sale_price+"唇印");
        // Runs after the switch, so any order with a waybill number shows the logistics section,
        // even for statuses the switch hid. It also overwrites the number with a prefixed label.
        if(orderInfo.shipping_order!=null&&!"".equalsIgnoreCase(orderInfo.shipping_order)){
            logsiticsContainer.setVisibility(View.VISIBLE);
            logisticsNum.setText("运单编号："+orderInfo.shipping_order);
            logisticsName.setText(orderInfo.shipping);
            ImageLoader.getInstance().displayImage(orderInfo.shipping_url,logiscsIcon,options);
        }
        // note must be non-null here; an empty note leaves the remark section as the layout
        // defines it.
        if(!orderInfo.note.equals("")){
            beizhuContainer.setVisibility(View.VISIBLE);
            beizhu.setText(orderInfo.note);
        }
        // The price summary appears only when both the lipprint amount and the cash amount are
        // non-zero.
        if(orderInfo.sale_price!=0&&orderInfo.pay_price!=0){
            totalContainer.setVisibility(View.VISIBLE);
            redlipsCost.setText(orderInfo.sale_price+"唇印");
            money.setText("¥"+orderInfo.pay_price);
            total.setText("¥"+orderInfo.pay_price+"+"+orderInfo.sale_price+"唇印");
        }
        if(orderInfo.order_nums!=null&&!"".equalsIgnoreCase(orderInfo.order_nums)){
            orderNumContainer.setVisibility(View.VISIBLE);
            orderNum.setText(orderInfo.order_nums);
        }
        // A zero timestamp means the step has not happened, so that row stays hidden.
        if(orderInfo.date_add!=0){
            orderTimeContainer.setVisibility(View.VISIBLE);
            orderTime.setText(dateFormat(orderInfo.date_add));
        }
        if(orderInfo.pay_date!=0){
            payTimeContainer.setVisibility(View.VISIBLE);
            orderPay.setText(dateFormat(orderInfo.pay_date));
        }
        if(orderInfo.dispatch_date!=0){
            devilerTimeContainer.setVisibility(View.VISIBLE);
            orderSend.setText(dateFormat(orderInfo.dispatch_date));
        }
        // The back button is re-enabled only after a successful load has been rendered.
        xhc_leftBtn.setClickable(true);
    }
    /**
     * 获取订单信息
     */
    private void getOrderInfo(){
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        if(orderId!=null){
            params.add(new BasicNameValuePair("order_id",orderId));
        }
        NetWorkManager.getInstance().request("https://www.shop.example/api2/order/info",params
                ,new NetWorkManager.OnRequestListener(){
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        Object obj;
                        // Parses the data once to check that it is a JSON object, then parses it
                        // again into OrderInfo; any other JSON shape leaves orderInfo and the
                        // screen unchanged.
                        obj = JSONObject.parseObject(resp.data);
                        if(obj instanceof JSONObject){
                            orderInfo = JSONObject.parseObject(resp.data,OrderInfo.class);
                            resetView(orderInfo);
                        }
                    }
                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        Toast.makeText(PaymentDetailActivity.this, "订单信息加载失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    /**
     * 显示剩余时间
     * @param time 剩余秒数
     * @param flag 倒计时消息类型
     */
    public void showTime(long time,final int flag){
        // Splits seconds into parts by subtracting each larger unit. Example: 90061 s → day 1
        // (86400), hour (3661)/3600 = 1, minute (61)/60 = 1, second 1.
        day=(int)(time/(24*60*60));
        hour=(int)(time-(day*60*60*24))/3600;
        minute=(int)(time-(day*60*60*24)-(hour*60*60))/60;
        second=(int)(time-(day*60*60*24)-(hour*60*60)-(minute*60));
        // run() executes on the Timer's background thread and only posts a message, leaving all
        // view work to handler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = flag;
                handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        // The first tick comes after one second, then one every second until the handler cancels
        // the timer.
        timer.schedule(timerTask,1000,1000);
    }
    /**
     * Counts down one second with cascading borrows, like subtraction. Example: 1 d 0 h 0 m 0 s
     * becomes 0 d 23 h 59 m 59 s. Values are not clamped at zero; the handler's <= 0 checks end
     * the countdown.
     */
    private void computeTime(){
        second--;
        if(second<0){
            minute--;
            second=59;
            if(minute<0){
                minute=59;
                hour--;
                if(hour<0){
                    hour=23;
                    day--;
                    if(day<0){
                    }
                }
            }
        }
    }
}
