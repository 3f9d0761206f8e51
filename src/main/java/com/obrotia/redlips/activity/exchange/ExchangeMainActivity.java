/*
 * Shows a screen where the user's lip-print balance is spent on coupons and products. Three
 * network requests load the balance, a coupon response split into common and main-push coupons,
 * and a paged product list, which fill lists owned by the activity and shared with three adapters.
 * Confirming a coupon exchange posts a request and, on success, lowers the local balance and that
 * coupon's count. Main-push coupons show a per-second countdown driven by a Timer whose ticks are
 * passed to a main-thread Handler; onStop cancels it and onRestart may restart it by reloading
 * coupons. The field action, set before each product request, tells the shared callback whether to
 * replace or append products.
 */
package com.obrotia.redlips.activity.exchange;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.exchange.ChangeCoupon;
import com.obrotia.redlips.activity.adapter.exchange.EchangeNormalProAdapterOldApi;
import com.obrotia.redlips.activity.adapter.exchange.ExchangeMainCouponAdapter;
import com.obrotia.redlips.activity.adapter.exchange.ExchangeNormalCouponAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.data.GoodsType;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.exchange.ExchangeCoupon;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.DisplayConfig;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.GridViewForScrollView;
import com.obrotia.redlips.view.ListViewForScrollView;
import com.obrotia.redlips.view.overwrite.CouponChangeConfirmDialog;
import com.obrotia.redlips.view.overwrite.CouponChangeDialog;
import com.obrotia.redlips.view.overwrite.CouponChangeFailedDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ExchangeMainActivity extends CheckLoginActivity implements OnClickListener {
    private ListViewForScrollView mainCouponListView;
    private ExchangeNormalCouponAdapter couponNormalAdapter;
    private GridViewForScrollView couponGrid;
    private ExchangeMainCouponAdapter exchangeMainCouponAdapter;
    private GridViewForScrollView proGrid;
    private EchangeNormalProAdapterOldApi exchangeNormalProAdapter;
    private PullToRefreshScrollView refresh;
    private ImageView userIcon;
    private ImageView couponTitleLinear, proTitleLinear;
    /**
     * These lists are created once in initAdapter and handed to the adapters, so every later
     * update clears or appends in place and then notifies the adapter; assigning new lists would
     * leave the adapters showing the old ones.
     */
    private List<ExchangeCoupon.CouponsListBean> normalCouponsList, mainCouponsList;
    private List<GoodsBean> exchangeNormalPros;
    /**
     * Last parsed coupon response; besides the two coupon lists it supplies the section icon URLs
     * for both the coupon title and the product title, so the product title can only be set once
     * this has loaded.
     */
    private ExchangeCoupon exchangeCoupons;

    /**
     * Lip-print balance as a number, parsed from the userInfo response and lowered locally after
     * each successful exchange so the label updates without another request.
     */
    private int red;
    private TextView lipNum,getLip,liprank;
    /**
     * Non-null only while a countdown is running; cancelCouTimer sets it back to null, and
     * onRestart reads that null as the sign that the countdown was stopped.
     */
    private Timer couTimer;

    /**
     * Runs the countdown on the main thread. Each message 1 takes one second off every main coupon
     * whose time is still positive and rebuilds its display text. The tick in which a coupon
     * reaches zero still counts as active, so 00:00:00 is drawn; the first tick that finds no
     * positive time left cancels the timer instead of redrawing.
     */
    private Handler mMainHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    boolean isCancel = true;
                    for (int i = 0; i < mainCouponsList.size(); i++) {
                        ExchangeCoupon.CouponsListBean couponsListBean = mainCouponsList.get(i);
                        if (couponsListBean.time > 0) {
                            couponsListBean.time -= 1;
                            if (couponsListBean.time < 0) {
                                couponsListBean.time = 0;
                            }
                            isCancel = false;
                            couponsListBean.timeShow = formatTime(couponsListBean.time);
                        }
                    }
                    if (!isCancel) {
                        exchangeMainCouponAdapter.notifyDataSetChanged();
                    } else
                        cancelCouTimer();
                    break;
            }
        }
    };

    /**
     * Splits a count of seconds into days, hours, minutes and seconds, then folds days back into
     * hours, so the result is total hours:minutes:seconds. For 90061 s: day 1, hour 1, min 1,
     * second 1, giving "25:01:01".
     */
    private String formatTime(long time) {
        int day = (int) (time / 60 / 60 / 24);
        int hour = (int) ((time - day * 60 * 60 * 24) / 60 / 60);
        int min = (int) ((time - day * 60 * 60 * 24 - hour * 60 * 60) / 60);
        int second = (int) (time - (day * 60 * 60 * 24) - (hour * 60 * 60) - (min * 60));
        // Pads each part to at least two digits; hours above 99 simply print with more digits,
        // such as "100:00:00".
        DecimalFormat decimalFormat = new DecimalFormat("00");
        return decimalFormat.format(day * 24 + hour) + ":" + decimalFormat.format(min) + ":" + decimalFormat.format(second);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be looked up before initAdapter attaches adapters to them, and adapters must
        // exist before refreshData's callbacks notify them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_main);
        initView();
        initAdapter();
        refreshData();
    }

    private void initView() {
        initTitle();
        initConView();
    }

    private void initConView() {
        userIcon = (ImageView) findViewById(R.id.exchange_main_icon);
        lipNum = (TextView) findViewById(R.id.exchange_main_lipnum);
        TextView more = (TextView) findViewById(R.id.exchange_main_more);
        getLip = (TextView) findViewById(R.id.exchange_main_getlip);
        liprank = (TextView) findViewById(R.id.exchange_main_liprank);
        // Both start hidden; requestRedbag shows exactly one of them depending on the day's count.
        liprank.setVisibility(View.GONE);
        getLip.setVisibility(View.GONE);
        more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        more.getPaint().setAntiAlias(true);
        more.setOnClickListener(this);
        getLip.setOnClickListener(this);
        liprank.setOnClickListener(this);
        lipNum.setOnClickListener(this);
        refresh = (PullToRefreshScrollView) findViewById(R.id.exchange_main_refresh);
        // Pull down reloads everything and pull up loads the next product page; requestNormalPro
        // later narrows this to pull-down only once a page comes back empty.
        refresh.setMode(PullToRefreshBase.Mode.BOTH);
        initCouponView();
        initProView();
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        // This listener receives each pull direction separately: down reloads all three sections,
        // up pages products only.
        refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadMore();
            }
        });
    }

    /**
     * Action 1 makes requestNormalPro send the last product's id and append the result instead of
     * replacing the list.
     */
    private void loadMore() {
        action = 1;
        requestNormalPro();
    }

    private void initProView() {
        proTitleLinear = (ImageView) findViewById(R.id.exchange_main_protitlelinear);
        proGrid = (GridViewForScrollView) findViewById(R.id.exchange_main_normalpro);
        // A transparent selector keeps the grid from drawing its own highlight on touched items.
        proGrid.setSelector(R.drawable.transparent);
    }

    private void initCouponView() {
        couponTitleLinear = (ImageView) findViewById(R.id.exchange_main_coupontitlelinear);
        mainCouponListView = (ListViewForScrollView) findViewById(R.id.exchange_main_maincoupons);
        couponGrid = (GridViewForScrollView) findViewById(R.id.exchange_main_normalcoupons);
        couponGrid.setSelector(R.drawable.transparent);
    }

    private void initTitle() {
        View title = findViewById(R.id.exchange_main_title);
        ImageView xhc_leftBtn = (ImageView) title.findViewById(R.id.xhc_title_left_btn);
        TextView xhc_title = (TextView) title.findViewById(R.id.xhc_title_title);
        ImageView xhc_rightBtn= (ImageView) title.findViewById(R.id.xhc_title_right_btn_image);
        TextView xhc_rightBtnWord = (TextView) title.findViewById(R.id.xhc_title_right_btn);
        xhc_rightBtnWord.setVisibility(View.GONE);
        xhc_title.setTextColor(getResources().getColor(R.color.xhc_4c4c4c));
        xhc_title.setText("唇印兑换");
        xhc_rightBtn.setImageResource(R.drawable.more);
        xhc_rightBtn.setVisibility(View.VISIBLE);
        xhc_leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                finish();
            }
        });
        xhc_rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                gotoMore();
            }
        });
    }

    private void gotoMore() {
        Intent intent = new Intent(this, ExchangeMoreActivity.class);
        startActivity(intent);
    }

    /**
     * Each click callback gets a position from its adapter and reads the item from the same list
     * the adapter displays, which is why those lists are only ever changed in place.
     */
    private void initAdapter() {
        normalCouponsList = new ArrayList<>();
        mainCouponsList = new ArrayList<>();
        exchangeNormalPros = new ArrayList<>();
        couponNormalAdapter = new ExchangeNormalCouponAdapter(normalCouponsList, this, new ChangeCoupon() {
            @Override
            public void changeCoupon(View couponChangeView, int position) {
                ExchangeCoupon.CouponsListBean couponsListBean = normalCouponsList.get(position);
                whetherChangeCoupn(couponChangeView, couponsListBean, false);
            }
        });
        couponGrid.setAdapter(couponNormalAdapter);
        exchangeMainCouponAdapter = new ExchangeMainCouponAdapter(mainCouponsList, this, new ChangeCoupon() {
            @Override
            public void changeCoupon(View couponChangeView, int position) {
                ExchangeCoupon.CouponsListBean couponsListBean = mainCouponsList.get(position);
                whetherChangeCoupn(couponChangeView, couponsListBean, true);
            }
        });
        mainCouponListView.setAdapter(exchangeMainCouponAdapter);
        exchangeNormalProAdapter = new EchangeNormalProAdapterOldApi(exchangeNormalPros, this, new EchangeNormalProAdapterOldApi.OnproItemClick() {
            @Override
            public void proItemClick(int index) {
                gotoChangePro(exchangeNormalPros.get(index));
            }
        });
        proGrid.setAdapter(exchangeNormalProAdapter);
    }

    /**
     * Builds the text for the confirmation dialog from the coupon's first limit entries. With
     * total [100] and price [10] it reads "兑换优惠券", a line break, "满100元减10元 (title)"; with total
     * [0] and price [5] the second line is "5元无门槛 (title)". The flag isMain is passed through so
     * the right adapter is redrawn after a successful exchange.
     */
    private void whetherChangeCoupn(final View couponChangeView, final ExchangeCoupon.CouponsListBean couponsListBean, final boolean isMain) {
        StringBuilder str = new StringBuilder();
        str.append("兑换优惠券");
        str.append("\n");
        // Only the first element of the total and price lists is shown; a total above zero selects
        // the threshold wording, anything else the no-threshold wording.
        if (couponsListBean.getCs_limit().getTotal().get(0) > 0) {
            str.append("满");
            str.append(couponsListBean.getCs_limit().getTotal().get(0));
            str.append("元");
            str.append("减");
            str.append(couponsListBean.getCs_limit().getPrice().get(0));
            str.append("元");
        } else {
            str.append(couponsListBean.getCs_limit().getPrice().get(0));
            str.append("元");
            str.append("无门槛");
        }
        str.append(" (");
        str.append(couponsListBean.getRt_title());
        str.append(")");
        gotoChangeBuy(isMain, couponChangeView, couponsListBean, str.toString());
    }

    /**
     * Action 0 marks the product request as a first page, so its callback clears the old products
     * before adding new ones; the three requests run independently and may finish in any order.
     */
    private void refreshData() {
        action = 0;
        requestRedbag();
        requestCoupons();
        requestNormalPro();
    }

    private void requestNormalPro() {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        // The first page is asked for with id "0"; later pages send the id of the last product
        // held, as given by getLastVid.
        if (action == 0) {
            params.add(new BasicNameValuePair("id", "0"));
        } else {
            params.add(new BasicNameValuePair("id", getLastVid()));
        }
        NetWorkManager.getInstance().request("https://www.app.example/api2/product/index_android", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The refresh spinner is stopped first, whether or not any data came back.
                refresh.onRefreshComplete();
                if (resp.data != null) {
                    if (action == 0) {
                        exchangeNormalPros.clear();
                        proGrid.setVisibility(View.VISIBLE);
                    }
                    List<GoodsType> goodsType = JSONObject.parseArray(resp.data, GoodsType.class);
                    // A page with no groups means the end was reached, so pull-up is switched off
                    // until a later page has groups again.
                    if (goodsType.size() > 0) {
                        refresh.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    for (int i = 0; i < goodsType.size(); i++) {
                        // Only groups whose type is "standard", in any letter case, feed the grid;
                        // other groups are ignored.
                        if (goodsType.get(i).type.equalsIgnoreCase("standard")) {
                            exchangeNormalPros.addAll(goodsType.get(i).data);
                        }
                    }
                    //如果商品有返回
                    if (!ListUtils.isEmpty(goodsType))
                        exchangeNormalProAdapter.notifyDataSetChanged();
                } else {
                    // A null data field hides the grid only when nothing has been loaded yet, so a
                    // failed later page keeps what is already shown.
                    if (exchangeNormalPros.size() == 0)
                        proGrid.setVisibility(View.GONE);
                }
                // The product title icon comes from the coupon response; if that response has not
                // arrived yet, the title is left as it was.
                if (exchangeCoupons != null && exchangeCoupons.getSection_goodsIcon() != null) {//商品小标题的存在
                    if (exchangeNormalPros.size() > 0) {
                        ImageLoader.getInstance().displayImage(exchangeCoupons.getSection_goodsIcon(), proTitleLinear);
                        ViewGroup.LayoutParams proTitleLp = proTitleLinear.getLayoutParams();
                        proTitleLp.width = Util.getScreenWidth(getApplicationContext());
                        // The title is a full-width banner 7.5 times as wide as it is tall, e.g. a
                        // 1080 px screen gives a 144 px height.
                        proTitleLp.height = (int) (proTitleLp.width / 7.5);
                        proTitleLinear.setLayoutParams(proTitleLp);
                        proTitleLinear.setVisibility(View.VISIBLE);
                    } else
                        proTitleLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                refresh.onRefreshComplete();
            }
        });
    }

    /**
     * Returns the id of the last product held, or an empty string when the list is empty.
     */
    private String getLastVid() {
        String id = "";
        if (!ListUtils.isEmpty(exchangeNormalPros)) {
            id = exchangeNormalPros.get(exchangeNormalPros.size() - 1).id;
        }
        return id;
    }

    //请求唇印兑换优惠券列表
    private void requestCoupons() {
        NetWorkManager.getInstance().request("https://napi.app.example/lipstick/getLipstickCouponsList", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (!TextUtils.isEmpty(resp.getData())) {
                    // The parsed response is stored first because both coupon helpers below read
                    // their lists from it and the product callback reads its title icon from it.
                    exchangeCoupons = JSONObject.parseObject(resp.getData(), ExchangeCoupon.class);
                    requestNormalCoupons();
                    requestMainCoupon();
                    // The helpers have already refilled both lists, so this count reflects the new
                    // response; when both are empty the title's visibility is left unchanged.
                    if (normalCouponsList.size() + mainCouponsList.size() > 0 ) {//优惠券列表有数据
                        if (exchangeCoupons != null && exchangeCoupons.getSection_couponIcon() != null) {//小标题存在
                            ImageLoader.getInstance().displayImage(exchangeCoupons.getSection_couponIcon(), couponTitleLinear);
                            ViewGroup.LayoutParams couponTitleLp = couponTitleLinear.getLayoutParams();
                            couponTitleLp.width = Util.getScreenWidth(getApplicationContext());
                            couponTitleLp.height = (int) (couponTitleLp.width / 7.5);
                            couponTitleLinear.setLayoutParams(couponTitleLp);
                            couponTitleLinear.setVisibility(View.VISIBLE);
                        } else
                            couponTitleLinear.setVisibility(View.GONE);
                    }
                } else {//没有返回数据
                    // An empty data field hides the whole coupon section, both lists and their
                    // title.
                    couponGrid.setVisibility(View.GONE);
                    couponTitleLinear.setVisibility(View.GONE);
                    mainCouponListView.setVisibility(View.GONE);
                }
            }

            // A failed request changes nothing, so whatever coupons were shown before stay on
            // screen.
            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    /**
     * Copies the common coupons and, when their count is odd, appends a placeholder marked by
     * cs_id -1, so 3 coupons become 4 items and the count is always even.
     */
    private void requestNormalCoupons() {
        normalCouponsList.clear();
        normalCouponsList.addAll(exchangeCoupons.getCommonCouponsList());
        if (normalCouponsList.size() > 0) {
            couponGrid.setVisibility(View.VISIBLE);
            if (normalCouponsList.size() % 2 != 0) {
                ExchangeCoupon.CouponsListBean object = new ExchangeCoupon.CouponsListBean();
                object.setCs_id(-1);
                normalCouponsList.add(object);
            }
            couponNormalAdapter.notifyDataSetChanged();
        } else {
            couponGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the main-push coupons and, if there are any, starts their countdown; an empty list
     * hides the section and leaves any running timer as it is.
     */
    private void requestMainCoupon() {
        mainCouponsList.clear();
        mainCouponsList.addAll(exchangeCoupons.getMainPushCouponsList());
        if (mainCouponsList.size() > 0) {
            mainCouponListView.setVisibility(View.VISIBLE);
            refreshMainCouponsTime();
        }else{
            mainCouponListView.setVisibility(View.GONE);
        }
    }

    /**
     * Each coupon's time is its start time minus the server's current time, both in milliseconds,
     * divided by 1000: start 1000000 and current 940000 give 60 s, shown as "00:01:00". A start
     * already past gives a negative time, which the Handler never counts down.
     */
    private void refreshMainCouponsTime() {
        //当优惠券到了领取时间之前显示倒计时
        for (int i = 0; i < mainCouponsList.size(); i++) {
            ExchangeCoupon.CouponsListBean couponsListBean = mainCouponsList.get(i);
            couponsListBean.time = (couponsListBean.getCs_time_start() - couponsListBean.getCur_time())/1000;
            couponsListBean.timeShow = formatTime(couponsListBean.time);
        }
        exchangeMainCouponAdapter.notifyDataSetChanged();
        if (mainCouponsList.size() > 0) {
            // Any earlier timer is cancelled first so reloading coupons never leaves two timers
            // ticking at once.
            cancelCouTimer();
            couTimer = new Timer();
            // The task fires after one second and then every second; it runs on the Timer's own
            // thread, so it only posts a message and leaves list changes and redraws to the
            // main-thread Handler.
            couTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mMainHandler.sendMessage(message);
                }
            }, 1000, 1000);
        }
    }

    /**
     * Does nothing when no timer is running, so calling it from both the Handler and onStop is
     * harmless.
     */
    private void cancelCouTimer() {
        if (couTimer != null) {
            couTimer.cancel();
            // Queued tick messages are dropped as well, so a tick sent just before the cancel
            // cannot take another second off.
            mMainHandler.removeCallbacksAndMessages(null);
            couTimer = null;
        }
    }

    /**
     * Dispatches by view id for the four header views registered in initConView; any other id is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.exchange_main_lipnum:
                gotoMoney();
                break;
            case R.id.exchange_main_more:
                gotoLipIntroduce();
                break;
            case R.id.exchange_main_liprank:
                gotoRank();
                break;
            case R.id.exchange_main_getlip:
                gotoRedbag();
                break;
            default:
                break;
        }
    }

    private void gotoChangePro(GoodsBean pro) {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        intent.putExtra("goods", pro);
        startActivity(intent);
    }

    /**
     * The tapped button is disabled while the confirmation is open and the exchange request runs,
     * so it cannot start a second exchange; every exit path, whether success, failure, the
     * dialog's cancel button or the dialog being cancelled, enables it again. The string rt_title
     * is the full dialog text built by whetherChangeCoupn.
     */
    private void gotoChangeBuy(final boolean ismain, final View couponChangeView, final ExchangeCoupon.CouponsListBean coupon, String rt_title) {
        couponChangeView.setEnabled(false);
        CouponChangeConfirmDialog couponChangeConfirmDialog=new CouponChangeConfirmDialog(this, R.style.Dialog, new CouponChangeConfirmDialog.ConfirmCoupon() {
            @Override
            public void confirmCoupon() {
                //兑换后去申请优惠券
                NetWorkManager.getInstance().request("https://napi.app.example/lipstick/exchangeCoupons/"+coupon.getLsc_id(), null, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        //兑换成功后做自己(唇印个数,主界面唇印个数),优惠券数量修改
                        red -= coupon.getLsc_price();
                        String money = String.valueOf(red);
                        SpannableString ss = StringUtil.redColorString(getApplicationContext(),
                                money, 0, money.length());
                        lipNum.setText(ss);
                        User user = BaseApplication.getInstance().getmUser();
                        // The shared user object gets the new balance too, so other screens
                        // reading it see the same value.
                        user.red = money;
                        // Only the local count drops by one; the list is not reloaded from the
                        // server.
                        coupon.setCs_count(coupon.getCs_count() - 1);
                        // The list is redrawn so the new count is shown on screen.
                        if (ismain)
                            exchangeMainCouponAdapter.notifyDataSetChanged();
                        else
                            couponNormalAdapter.notifyDataSetChanged();
                        CouponChangeDialog couponChangeDialog=new CouponChangeDialog(ExchangeMainActivity.this, R.style.Dialog);
                        couponChangeDialog.show();
                        couponChangeView.setEnabled(true);
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        // Code 9205 shows the dedicated failure dialog; any other code shows the
                        // server's message as a centred toast.
                        if (9205==Integer.parseInt(resp.getCode())) {//尝试兑换9205错误码弹出失败窗口
                            CouponChangeFailedDialog couponChangeFailedDialog=new CouponChangeFailedDialog(ExchangeMainActivity.this, R.style.Dialog);
                            couponChangeFailedDialog.show();
                        }else {
                            ToastUtils.showAtCenter(ExchangeMainActivity.this, resp.getMsg(), Toast.LENGTH_SHORT);
                        }
                        couponChangeView.setEnabled(true);
                    }
                });
            }

            @Override
            public void cancel() {
                couponChangeView.setEnabled(true);
            }
        }, rt_title);
        // Dismissing the dialog by cancelling it, rather than through its buttons, must also
        // enable the button again.
        couponChangeConfirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                couponChangeView.setEnabled(true);
            }
        });
        couponChangeConfirmDialog.show();
    }

    private void gotoLipIntroduce() {
        Intent stampIntent = new Intent(this, BannerActivity.class);
        stampIntent.putExtra(BannerActivity.isZhuan, -1);
        stampIntent.putExtra("urlViewPager", "https://h5.app.example/howtogetcy");
        startActivity(stampIntent);
    }

    /**
     * Loads the day's claimable count and the balance, updates the header and the shared user
     * object, and sets red, which later exchanges subtract from.
     */
    private void requestRedbag() {
        NetWorkManager.getInstance().request("https://napi.app.example/lipstick/userInfo", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject json = JSONObject.parseObject(resp.data);
                int cnt=json.getInteger("todaySignInTimes");
                String money=json.getString("userCount");
                // A positive count shows the claim label with that count and hides the rank link;
                // zero or less shows the rank link instead.
                if (cnt> 0) {
                    getLip.setText(cnt+"个可领");
                    getLip.setVisibility(View.VISIBLE);
                    liprank.setVisibility(View.GONE);
                } else {
                    getLip.setVisibility(View.GONE);
                    liprank.setVisibility(View.VISIBLE);
                }
                SpannableString ss = StringUtil.redColorString(getApplicationContext(),money, 0, money.length());
                lipNum.setText(ss);
                User user = BaseApplication.getInstance().getmUser();
                user.red=money;
                // The balance arrives as a string; it is shown as received and parsed here into
                // the number used for local updates.
                red = Integer.valueOf(money);
                // Without an icon URL the default head image is shown in place of a loaded one.
                if (user.getIcon_url() != null) {
                    ImageLoader.getInstance().displayImage(user.getIcon_url(), userIcon, DisplayConfig.PERSONAL_OPTIONS);
                    userIcon.setVisibility(View.VISIBLE);
                } else
                    userIcon.setImageResource(R.drawable.default_head);

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }

    private void gotoRedbag() {
        Intent intent=new Intent(this, LuckyDrawActivity.class);
        startActivity(intent);
    }

    private void gotoRank() {
        Intent intent=new Intent(this, RedlipsRankActivity.class);
        startActivity(intent);
    }

    private void gotoMoney() {
        Intent intent=new Intent(this, RedlipsDetailActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The balance is reloaded on every return to the screen, whether or not the coupons are.
        requestRedbag();
        // The countdown is restarted only if onStop cancelled it and there are main coupons. The
        // coupons are fetched again so it is recomputed from a current server time.
        if (couTimer == null && mainCouponsList != null && mainCouponsList.size() > 0)
            requestCoupons();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the countdown here leaves couTimer null, which onRestart checks to decide
        // whether to reload the coupons.
        cancelCouTimer();
    }
}
