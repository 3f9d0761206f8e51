/*
 * Shows one item's detail screen: a header with the item, a pull-to-refresh list of its exchange
 * history, and an exchange button whose label and clickability follow the item's server state. A
 * refresh fetches history page 1 and the item detail in parallel, and the detail response replaces
 * the goods field and drives setBtnState. Pressing the button asks for confirmation, then joins an
 * order queue and polls the order status every five seconds until it yields an order to confirm or
 * an end message. When the sale starts within twelve hours, a Timer sends one message per second
 * to the handler, which counts down the shared day, hour, minute and second fields and refreshes
 * at zero.
 */
package com.obrotia.redlips.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.GoodsDetailAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.data.GoodsDetailHistoryBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.AppManager;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.ExchangeTipDialog;
import com.obrotia.redlips.view.GoodsDeatilFootCellStander;
import com.obrotia.redlips.view.GoodsDetailFootCell;
import com.obrotia.redlips.view.GoodsDetailHeadCell;
import com.obrotia.redlips.view.GoodsWaitDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Handles both pull directions and button clicks. The launching intent must carry a GoodsBean
 * under KEY_GOODS, because every request reads goods.id.
 */
public class GoodsDetailActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

    public static final String KEY_GOODS = "goods";
    private GoodsDetailAdapter adapter;
    private PullToRefreshListView listView;
    private TextView exchangeBtn;
    /**
     * Backing data for the adapter. It is cleared on a refresh response, appended on a load-more
     * response, and each change is followed by notifyDataSetChanged.
     */
    private List<GoodsDetailHistoryBean> list = new ArrayList<GoodsDetailHistoryBean>();
    private GoodsBean goods;
    private GoodsDetailHeadCell head;
    private GoodsDetailFootCell foot;
    private GoodsDeatilFootCellStander footStander;// 无货币兑换
    /**
     * Last history page loaded. A refresh response sets it to 1, and it is incremented only when a
     * load-more response succeeds, so a failed load-more asks for the same page again.
     */
    private int page;
    /**
     * The response callback reads this field when the response arrives, not when the request is
     * sent, so it reflects whichever operation started last.
     */
    private int action;//当前操作 0刷新、1加载
    GoodsWaitDialog dialog;
    /**
     * Set in onDestroy; a queued status poll checks it and skips its next request once the screen
     * is gone.
     */
    private boolean destroyed;
    private TextView redlipsNum;
    /**
     * Countdown state, split from a number of seconds in showTime and decremented once per tick by
     * computeTime on the handler's thread.
     */
    private int day, hour, minute, second;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        bindViews();
        initData();
        refresh();
        // Finishes a PaySuccessActivity if the app manager still tracks one.
        if (AppManager.getAppManager().existActivity(PaySuccessActivity.class)) {
            AppManager.getAppManager().finishActivity(PaySuccessActivity.class);
        }
    }

    private void bindViews() {
        listView = (PullToRefreshListView) findViewById(R.id.activity_goods_detail_listview);
        listView.setOnRefreshListener(this);
        ListViewModeUtils.setPullToRefreshMode(listView, this);
        // Set after ListViewModeUtils, so this mode takes effect: only pull-down refresh is
        // active, and setBtnState turns pulling off entirely during a countdown.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        exchangeBtn = (TextView) findViewById(R.id.cell_goods_detail_head_exchange_btn);
        redlipsNum = (TextView) findViewById(R.id.redlips_num);
        // The button stays inert until the detail response runs setBtnState.
        exchangeBtn.setClickable(false);
        exchangeBtn.setText("已兑换");
        exchangeBtn.setOnClickListener(this);
        bindTitles();
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        });
        xhc_title.setText("商品详情");
        head = new GoodsDetailHeadCell(this);
        foot = new GoodsDetailFootCell(this);
        footStander = new GoodsDeatilFootCellStander(this);
        // Only the header is attached here; the footer type is chosen on each history response
        // from pay_price.
        listView.getRefreshableView().addHeaderView(head);
    }

    /**
     * Compares the item's cost with the user's balance to choose the dialog text and mode; the
     * queue request starts only from the dialog's confirm callback.
     */
    private void showExchangeTip() {

        String msg = "";
        boolean needMoney = false;
        int redSum = 0;//兑换需要的唇印数

        int red = 0;//拥有的唇印数
        // A parse failure leaves the remaining value at 0; for example, if sale_price fails to
        // parse, both stay 0, red >= redSum holds and the plain confirm prompt is shown.
        try {
            redSum = Integer.valueOf(goods.sale_price);
            red = Integer.valueOf(BaseApplication.getInstance()
                    .getmUser().red);
        } catch (Exception e) {

        }
        if (red >= redSum) {
            msg = "确认兑换？";
            needMoney = false;
        } else {
            // For example, sale_price "100" and red "30" give a shortfall of 70 in the message,
            // and needMoney switches the dialog to its other mode.
            int money = redSum - red;
            msg = "还差" + money + "唇印哦";
            needMoney = true;
        }
        ExchangeTipDialog d = new ExchangeTipDialog(this, needMoney);
        d.setMessage(msg);
        d.setOnConfirmListener(new ExchangeTipDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                gotoLineUp();
            }
        });
        d.show();
    }

    /**
     * Shows a wait dialog and posts the item id to the order queue. A success value of 1 hands
     * over to gotoExchange with the dialog still up; any other value closes it and tells the user
     * they dropped out of the queue.
     */
    private void gotoLineUp() {
        /**
         * 请求排队，成功后查询兑换状态
         * */
        showDialog();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pid", goods.id));
        NetWorkManager.getInstance().request(
                "https://www.shop.example/api2/order/nbuy",
                params, new NetWorkManager.OnRequestListener() {

                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        JSONObject dataObject = JSONObject.parseObject(resp.data);
                        int status = dataObject.getInteger("success");
                        if (status == 1) {
                            gotoExchange();
                        } else {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            Toast.makeText(
                                    GoodsDetailActivity.this,
                                    "已掉队，请重新抢购",
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        dismissDialog();
                        Toast.makeText(GoodsDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Polls the order status for the item. Status 1 schedules another poll, 2 opens order
     * confirmation with the returned order id, and 3 shows the server's message and closes this
     * screen. The wait dialog from gotoLineUp is dismissed only on status 2, status 3 or a
     * failure.
     */
    private void gotoExchange() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pid", goods.id));
        NetWorkManager.getInstance().request("https://www.shop.example/api2/order/pstatus", params,
                new NetWorkManager.OnRequestListener() {

                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // Data that does not parse to a JSON object, such as an array, is ignored
                        // by this callback.
                        if (JSON.parse(resp.data) instanceof JSONObject) {
                            JSONObject dataObject = JSONObject.parseObject(resp.data);
                            int status = dataObject.getInteger("status");
                            if (status == 1) {
                                // 仍在排队，5秒后再次查询
                                // The next poll is posted 5 seconds later, so the thread that
                                // delivers this callback is not held. Polling repeats with no
                                // upper limit while status stays 1, and stops once the screen is
                                // destroyed.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!destroyed) {
                                            gotoExchange();
                                        }
                                    }
                                }, 5 * 1000);
                            } else {
                                if (dataObject.getInteger("status").intValue() == 2) {
                                    // The order id is read again from a fresh parse and cast to
                                    // int, so the server must send it as a JSON integer.
                                    int orderId = (int) ((JSONObject) JSONObject.parse(resp.data)).get("orderid");
                                    gotoConfirmOrderActivity(orderId);
                                }
                                if (dataObject.getInteger("status").intValue() == 3) {
                                    String message = JSONObject.parseObject(resp.data).getString("message");
                                    Toast.makeText(GoodsDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                                    gotoMoneyExchangeActivity();
                                }
                                return;
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        dismissDialog();
                        Toast.makeText(GoodsDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops pending status polls from issuing requests; cancelling the timer stops the
        // background thread from posting more countdown ticks.
        destroyed = true;
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 and the item detail whenever the screen returns to the foreground, for
        // example after the order confirmation screen.
        refresh();
    }

    private void gotoConfirmOrderActivity(int orderId) {
        if (dialog != null){
            dismissDialog();
        }
        Toast.makeText(GoodsDetailActivity.this, "已扣减" + goods.sale_price + "唇印，请确认订单~", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(GoodsDetailActivity.this, ConfirmOrderActivity2.class);
        // The order id is passed as a string under the same "goods" key that this screen reads a
        // GoodsBean from.
        intent.putExtra("goods", orderId + "");
        startActivity(intent);

    }

    /**
     * Status 3 path: closes the wait dialog and this screen instead of opening another one.
     */
    private void gotoMoneyExchangeActivity() {
        if (dialog != null){
            dismissDialog();
        }
        finish();
    }

    private void showDialog() {
        // Each call creates a new dialog and overwrites the field; it cannot be cancelled by back
        // or outside touch, so it stays until a response path dismisses it.
        dialog = new GoodsWaitDialog(this, "努力排队中...", R.anim.goods_wait);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Maps server fields to the button state. is_allow_buy 0 means off the shelf (status "0") or
     * already exchanged. Otherwise odstatus 0 means not yet started, and a started sale is either
     * sold out or open for exchange.
     */
    public void setBtnState(GoodsBean goods) {

        // Cleared first so each branch opts in; only the already-exchanged and in-stock branches
        // make the button clickable.
        exchangeBtn.setClickable(false);

        if (goods.is_allow_buy == 0) {
            if (goods.status.equals("0")) {
                exchangeBtn.setText("已下架");
                exchangeBtn.setBackgroundColor(this.getResources().getColor(R.color.xhc_999999));
                exchangeBtn.setClickable(false);
            } else {
                exchangeBtn.setText("已兑换");
                exchangeBtn.setBackgroundColor(this.getResources().getColor(R.color.xhc_999999));
                // Clickable so a tap reaches onClick, which answers with the already-exchanged
                // toast instead of the dialog.
                exchangeBtn.setClickable(true);
            }
        } else {
            if (goods.odstatus == 0) {
                exchangeBtn.setText("即将开始");
                exchangeBtn.setBackgroundColor(this.getResources().getColor(R.color.xhc_999999));
                // start_time and now are server strings parsed as numbers, and the 3600 * 12 bound
                // treats them as seconds. For example, 43199 seconds apart shows a countdown,
                // 43200 does not, and a start time already past shows only the upcoming label.
                long start_time0 = Long.valueOf(goods.start_time).longValue();
                long currentTime = Long.valueOf(goods.now).longValue();
                // 距开始不足12小时时显示倒计时
                if (start_time0 - currentTime < 3600 * 12 && start_time0 >= currentTime) {
                    // Pulling is off during the countdown and is restored when the handler reaches
                    // zero. Any running timer is cancelled first, so repeated detail responses
                    // never leave two timers that would each send a tick every second.
                    listView.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }
                    showTime(start_time0 - currentTime);
                }
            } else {
                // A storage of zero or less ends the exchange even though the sale has started.
                if (goods.storage <= 0) {
                    exchangeBtn.setText("兑换结束");
                    exchangeBtn.setBackgroundColor(this.getResources().getColor(R.color.xhc_999999));
                } else {
                    exchangeBtn.setBackgroundColor(this.getResources().getColor(R.color.xhc_red));
                    exchangeBtn.setClickable(true);
                    exchangeBtn.setText("马上兑换");
                }
            }
        }

    }

    /**
     * Must run before refresh, because the requests read goods.id and the callbacks notify the
     * adapter.
     */
    private void initData() {
        goods = (GoodsBean) getIntent().getSerializableExtra(KEY_GOODS);
        adapter = new GoodsDetailAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

    private void refresh() {
        // Disabled until the detail response decides the button state again.
        exchangeBtn.setClickable(false);
        action = 0;
        requestExchangeHistory(1);
        requestGoodsDetail();
    }

    private void loadMore() {
        action = 1;
        requestExchangeHistory(page + 1);
    }

    private void requestExchangeHistory(int p) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pid", goods.id));
        params.add(new BasicNameValuePair("page", p + ""));
        NetWorkManager.getInstance().request("https://www.shop.example/api2/order/index", params, HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {

                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // Called first so the pull indicator closes whatever the response
                        // contains.
                        listView.onRefreshComplete();
                        List<GoodsDetailHistoryBean> result = JSONObject.parseArray(resp.data, GoodsDetailHistoryBean.class);
                        if (action == 0) {
                            list.clear();
                            page = 1;
                        } else if (action == 1) {
                            page++;
                        }
                        list.addAll(result);
                        // After this, the chosen footer is removed and then added again, so
                        // exactly one copy stays attached even though every response adds it.
                        adapter.notifyDataSetChanged();
                        // pay_price为0没有货币兑换
                        if (goods.pay_price != 0) {
                            ((ListView) listView.getRefreshableView()).removeFooterView(foot);
                            ((ListView) listView.getRefreshableView()).addFooterView(foot);
                        } else {
                            ((ListView) listView.getRefreshableView()).removeFooterView(footStander);
                            ((ListView) listView.getRefreshableView()).addFooterView(footStander);
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        listView.onRefreshComplete();
                        // The no-more-data message is matched by its text. On a refresh, it means
                        // the item has no history, so the list is emptied. Other failures leave
                        // the list untouched and show nothing.
                        if (resp.getMsg().equalsIgnoreCase("没有更多数据")) {
                            if (action == 0) {// 刷新获取到没有数据，需要清空列表
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                            ((ListView) listView.getRefreshableView()).removeFooterView(foot);
                            ((ListView) listView.getRefreshableView()).addFooterView(foot);
                        }
                    }
                });
    }

    /**
     * Replaces goods with the server copy, so later clicks and requests use fresh fields. The
     * first image's URL is copied into img_url before the header cell is given the bean.
     */
    private void requestGoodsDetail() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pid", goods.id));
        NetWorkManager.getInstance().request("https://www.shop.example/api2/product/ndetail", params, HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {

                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        goods = JSONObject.parseObject(resp.data, GoodsBean.class);
                        if (goods.img_urls != null && goods.img_urls.size() > 0) {
                            goods.img_url = goods.img_urls.get(0).img_url;
                        }
                        head.setGoodsBean(goods);
                        setBtnState(goods);
                        redlipsNum.setText("" + goods.sale_price);
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        Toast.makeText(GoodsDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK for request code 2 is passed on to this screen's caller, and this screen
        // closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.cell_goods_detail_head_exchange_btn:
                // Guards against a click before goods is set; the label logic in setBtnState and
                // this branch both test is_allow_buy.
                if (goods != null) {
                    if (goods.is_allow_buy == 0) {
                        Toast.makeText(this, "商品已兑换，请到兑换记录里查看~", Toast.LENGTH_SHORT).show();
                    } else {
                        showExchangeTip();
                    }
                }
                break;
            default:
                break;
        }
    }

    Timer timer;
    TimerTask timerTask;
    /**
     * Created with the activity on the main thread, so it is bound to that looper. Each message
     * with what 1 is one countdown tick. Runnables posted by gotoExchange run their own code and
     * do not reach handleMessage.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    computeTime();
                    // The eight branches pad hours, minutes and seconds to two digits. For
                    // example, hour 1, minute 2 and second 5 match the all-below-ten branch and
                    // show 01:02:05. Days are not shown, and the twelve-hour window in setBtnState
                    // keeps day at 0.
                    if (hour < 10 && minute >= 10 && second >= 10) {
                        exchangeBtn.setText("0" + hour + ":" + minute + ":" + second);
                    }
                    if (hour < 10 && minute < 10 && second >= 10) {
                        exchangeBtn.setText("0" + hour + ":0" + minute + ":" + second);
                    }
                    if (hour < 10 && minute < 10 && second < 10) {
                        exchangeBtn.setText("0" + hour + ":0" + minute + ":" + "0" + second);
                    }
                    if (hour < 10 && minute >= 10 && second < 10) {
                        exchangeBtn.setText("0" + hour + ":" + minute + ":" + "0" + second);
                    }

                    if (hour >= 10 && minute < 10 && second < 10) {
                        exchangeBtn.setText(hour + ":0" + minute + ":" + "0" + second);
                    }
                    if (hour >= 10 && minute < 10 && second >= 10) {
                        exchangeBtn.setText(hour + ":0" + minute + ":" + second);
                    }
                    if (hour >= 10 && minute >= 10 && second < 10) {
                        exchangeBtn.setText(hour + ":" + minute + ":" + "0" + second);
                    }
                    if (hour >= 10 && minute >= 10 && second >= 10) {
                        exchangeBtn.setText(hour + ":" + minute + ":" + second);
                    }


                    // At 00:00:00, pulling is re-enabled and refresh requests the detail again so
                    // setBtnState re-evaluates the button; the timer is then cancelled and
                    // dropped.
                    if (hour <= 0 && minute <= 0 && second <= 0) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        refresh();
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask = null;
                        }
                    }
            }
        }
    };

    /**
     * Splits a number of seconds into units: 3725 gives day 0, hour 1, minute 2 and second 5. The
     * first tick comes one second later, then one per second.
     */
    public void showTime(long time) {
        day = (int) (time / (60 * 60 * 24));
        hour = (int) (time - day * 60 * 60 * 24) / (60 * 60);
        minute = (int) ((time - day * 60 * 60 * 24 - hour * 60 * 60)) / 60;
        second = (int) (time - day * 60 * 60 * 24 - hour * 60 * 60 - minute * 60);
        timerTask = new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        // The Timer runs on its own thread, and its task only sends a message, so every view
        // update happens on the handler's thread.
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * Borrows across units, so 1:00:00 becomes 0:59:59. From 0:00:00 every unit would wrap and day
     * would go negative, but the handler stops the timer on the tick that reaches 0:00:00.
     */
    private void computeTime() {
        second--;
        if (second < 0) {
            second = 59;
            minute = minute - 1;
            if (minute < 0) {
                minute = 59;
                hour = hour - 1;
                if (hour < 0) {
                    hour = 23;
                    day = day - 1;
                    if (day < 0) {
                        return;
                    }
                }
            }
        }

    }
}
