/*
 * Shows the user's orders in five status tabs: all, unpaid, awaiting shipment, shipped and
 * awaiting review. Each tab pages through a server cursor (last_id) with pull-to-refresh, and each
 * row can start payment, cancellation or receipt confirmation. Tab taps, pulls, row actions, a
 * broadcast and sticky EventBus events all lead to refresh or loadMore, which set mAction and
 * last_id before loadData fetches a page. The response fills the shared list, tab badges and
 * empty-state views, and only the newest request is applied. Paying fetches pay info, may first
 * require identity verification, then opens PaymentPopWindow; the choice is confirmed with the
 * server and handed to the Alipay, WeChat or UnifyPay SDK, after which a status query picks the
 * success page or the order form.
 */
package com.obrotia.redlips.activity.mall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.adapter.MyOrderAdapter1;
import com.obrotia.redlips.activity.comment.CommentedOrdersActivity;
import com.obrotia.redlips.activity.comment.data.UpdateOrderStatusNum;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NameValuePairUtils;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.NeedPayInfoBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.shoppingcartbean.MyOrderBean;
import com.obrotia.redlips.data.bean.shoppingcartbean.OrderType;
import com.obrotia.redlips.data.event.UserCancelEvent;
import com.obrotia.redlips.data.event.UserValidateSuccessEvent;
import com.obrotia.redlips.record.CONSTANTS;
import com.obrotia.redlips.utils.AppManager;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.ListItemClickListener;
import com.obrotia.redlips.view.NetworkErrorLayout;
import com.obrotia.redlips.view.shopingview.PayInfoSelectListener;
import com.obrotia.redlips.view.shopingview.PaymentPopWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The tab index pos (0 all, 1 unpaid, 2 awaiting shipment, 3 shipped, 4 awaiting review) is the
 * central state: the pull handlers, refresh(), the row actions and loadData's view updates all
 * branch on it. A new tab therefore has to be added to each of those if-chains as well as to
 * setCurrentTab. The class also implements ListItemClickListener, so the adapter routes per-row
 * buttons back into this activity.
 */
public class MyOrderListNewActivity extends CheckLoginActivity implements View.OnClickListener, ListItemClickListener {

    /**
     * Status values sent as the status query parameter of the list request and matched against the
     * type of each items_badge entry; each maps to one tab index, as in setCurrentTab and the pull
     * handlers.
     */
    public static final String ORDER_TYPE_TUNPAY = "unpaid";
    public static final String ORDER_TYPE_UNDELIVER = "wait_shipping";
    public static final String ORDER_TYPE_UNRECEIVE = "shipped";
    public static final String ORDER_TYPE_UNCOMMENT = "wait_comment";
    public static final String ORDER_TYPE_ALL = "total";
    /**
     * Values of mAction. API_REFRESH makes loadData clear the list before appending; API_LOADMORE
     * appends and may toast that nothing more came.
     */
    private final static int API_REFRESH = 0;
    private final static int API_LOADMORE = 1;
    private final static int API_ERROR = 2;
    /**
     * The what code that both Alipay worker threads post to mHandler once the SDK call returns.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Last result of isWXAppInstalledAndSupported, held statically and so shared by every instance
     * of this activity.
     */
    private static boolean sIsWXAppInstalledAndSupported = false;
    /**
     * Backing data for every adapter this activity creates. All adapters wrap this same list, so
     * loadData mutates it in place and then either notifies the adapter or installs a new one over
     * it.
     */
    private List<MyOrderBean> list = new ArrayList<>();
    private MyOrderAdapter1 adapter;
    private PullToRefreshListView listView;
    private View emptyView;
    private TextView tipsView;
    private RelativeLayout switchTabAllLayout;
    private TextView switchTabAllText;
    private TextView tvAllHint;
    private TextView tvUnPayHint;
    private TextView tvUnDeliverHint;
    private TextView tvUnReceiveHint;
    private TextView tvFinishHint;
    private View tabLineOne;
    private RelativeLayout switchTabUnPayLayout;
    private TextView switchTabUnPayText;
    private View tabLineTwo;
    private RelativeLayout switchTabUnDeliverLayout;
    private TextView switchTabUnDeliverText;
    private View tabLineThree;
    private RelativeLayout switchTabUnReceiveLayout;
    private TextView switchTabUnReceiveText;
    private View tabLineFour;
    private RelativeLayout switchTabFinishLayout;
    private TextView switchTabFinishText;
    private View tabLineFive;
    private RelativeLayout myPreOrder;
    private NetworkErrorLayout networkErrorLayout;
    private RelativeLayout rel_loading;
    /**
     * Either API_REFRESH or API_LOADMORE, set by refresh or loadMore just before loadData and read
     * when the response arrives. A newer call changes it while an older response may still be in
     * flight, but the sequence check in loadData discards such older responses.
     */
    private int mAction;
    /**
     * Guards against adding the tips header a second time in initView.
     */
    private boolean hasHeader;
    /**
     * Current tab index 0-4. It starts at 0 (all orders) and only setCurrentTab changes it.
     */
    private int pos;
    private RelativeLayout my_commented_Order;
    private ProgressDialog dialog;
    /**
     * Row view of the last pay tap, kept together with myOrderBean so the verification-success
     * event can resume payment for the same order with the same anchor view.
     */
    private View clickItem;
    private PayReq req;
    private IWXAPI msgApi;
    private LinearLayout tips_linear_myorder;
    private View inflate;
    private MyOrderBean myOrderBean;
    /**
     * Id of the last tapped order to pay. The pay confirmation, the status query, the success page
     * and the order form all read it later, so tapping pay on another row redirects all of these
     * to the new order.
     */
    public String orderId;
    String express_notify;
    /**
     * Payment channel of the tapped order as returned by getO_pay_type; the payment popup code
     * branches on the values UNION, WECHAT and XHC.
     */
    private String pay_type;
    /**
     * Selects the pay way in AlipayOrderTuan: 1 takes the Alipay signed-string path, 2 the WeChat
     * path.
     */
    private int payWayFlag = 1;
    /**
     * When true, the next successful list response on tabs 0, 1 and 3 keeps the current adapter
     * and only notifies it, which keeps the scroll position. loadData resets it to false after
     * that response.
     */
    private boolean isCache = false;
    PaymentPopWindow pop;
    /**
     * Created in a field initializer on the main thread, so it is bound to the main looper; the
     * Alipay worker threads post SDK_PAY_FLAG here and the status query then runs on the UI
     * thread. The SDK result in msg.obj is not inspected; the server-side order status decides the
     * outcome.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                queryPay(orderId, true);
            }
        }
    };
    private RelativeLayout rl_pre_order;
    /**
     * Copied from each list response; when 1, the pre-order entries (header row and empty-state
     * entry) are shown.
     */
    private int show_advance_sale;
    private RelativeLayout myCommentedOrder;
    /**
     * Badge entries (type, title, count, count_show) from the latest list response.
     */
    private List<OrderType> listHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // WeChat setup comes before the views because checkWechat reads msgApi. With an order_type
        // extra, the list is first loaded for that type while pos is still 0; setCurrentTab then
        // moves pos and issues a fresh refresh, and listRequestSeq lets only that second response
        // take effect. A missing or unrecognised extra falls back to the all tab, which needs no
        // setCurrentTab call because pos is already 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorderlist_new);
        msgApi = WXAPIFactory.createWXAPI(this,null);
        checkWechat();
        req = new PayReq();
        initView();
        initTipsData();
        String order = getIntent().getStringExtra("order_type");
        if (!StringUtil.isEmpty(order)) {
            initData(order);
            if (order.equals(ORDER_TYPE_TUNPAY)) {
                setCurrentTab(1);
            } else if (order.equals(ORDER_TYPE_UNDELIVER)) {
                setCurrentTab(2);
            } else if (order.equals(ORDER_TYPE_UNRECEIVE)) {
                setCurrentTab(3);
            } else if (order.equals(ORDER_TYPE_UNCOMMENT)) {
                setCurrentTab(4);
            } else {
                initData(ORDER_TYPE_ALL);
            }
        } else {
            initData(ORDER_TYPE_ALL);
        }
        bindListener();
        // Listens for the order-detail update action, which triggers refresh(); the permission
        // argument means a sender must hold that permission for delivery. gotoPaySuccess sends
        // this same action.
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONSTANTS.TUAN_ORDERDETAIL_UPDATE_DETAILS);
        broadCastReceiver = new MyBroadCastReceiver();
        registerReceiver(broadCastReceiver, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        //注册本类为EventBus的订阅者
        EventBus.getDefault().register(this);
    }

    /**
     * Sticky at high priority: registering in onCreate immediately delivers any previously posted
     * sticky UpdateOrderStatusNum, so the list may refresh right at start. isCache makes that
     * refresh keep the current adapter on tabs 0, 1 and 3.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void upDateStatusNum(UpdateOrderStatusNum updateOrderStatusNum) {
        isCache = true;
        refresh();
    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserValidateSuccessEvent(UserValidateSuccessEvent validateSuccessEvent) {
        // After identity verification succeeds (only events whose currentPage is 1), restarts the
        // pay-info fetch for the order remembered from the last pay tap. The bulk-buy or normal
        // order type follows that order's is_groupbuy flag. Nothing happens before any pay tap,
        // because myOrderBean is still null then.
        if (validateSuccessEvent.currentPage == 1) {
            if (myOrderBean != null) {
                if (myOrderBean.is_groupbuy) {
                    if(!StringUtil.isEmpty(orderId)){
                        toGetOrderInfo(clickItem,orderId,ConstantS.ORDER_TYPE_BULKBUY);
                    }
                } else {
                    if(!StringUtil.isEmpty(orderId)){
                        toGetOrderInfo(clickItem,orderId,ConstantS.ORDER_TYPE_NORMAL);
                    }
                }
            }
        }
    }

    private void initView() {
        // Each tab has a text, a badge hint and an underline view, all bound here for
        // setCurrentTab and loadData. The title and its left and right buttons come from the
        // parent's bindTitles, which must run before they are used.
        bindTitles();
        xhc_title.setText("我的订单");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        switchTabAllLayout = (RelativeLayout) findViewById(R.id.switch_tab_all);
        switchTabAllText = (TextView) findViewById(R.id.switch_tab_all_text);
        tvAllHint = (TextView) findViewById(R.id.tvAllOrderHint);
        tabLineOne = findViewById(R.id.switch_tab_all_line);
        switchTabUnPayLayout = (RelativeLayout) findViewById(R.id.switch_tab_unpay);
        switchTabUnPayText = (TextView) findViewById(R.id.switch_tab_unpay_text);
        tvUnPayHint = (TextView) findViewById(R.id.tvUnPayOrderHint);
        tabLineTwo = findViewById(R.id.switch_tab_unpay_line);
        switchTabUnDeliverLayout = (RelativeLayout) findViewById(R.id.switch_tab_undeliver);
        switchTabUnDeliverText = (TextView) findViewById(R.id.switch_tab_undeliver_text);
        tvUnDeliverHint = (TextView) findViewById(R.id.tvUndeliverOrderHint);
        tabLineThree = findViewById(R.id.switch_tab_undeliver_line);
        switchTabUnReceiveLayout = (RelativeLayout) findViewById(R.id.switch_tab_unreceive);
        switchTabUnReceiveText = (TextView) findViewById(R.id.switch_tab_unreceive_text);
        tvUnReceiveHint = (TextView) findViewById(R.id.tvUnreceiveOrderHint);
        tabLineFour = findViewById(R.id.switch_tab_unreceive_line);
        switchTabFinishLayout = (RelativeLayout) findViewById(R.id.switch_tab_finish);
        switchTabFinishText = (TextView) findViewById(R.id.switch_tab_finish_text);
        tvFinishHint = (TextView) findViewById(R.id.tvLAllOrderHint);
        tabLineFive = findViewById(R.id.switch_tab_finish_line);
        listView = (PullToRefreshListView) findViewById(R.id.list_myorder);
        emptyView = findViewById(R.id.order_empty);
        emptyView.setVisibility(View.GONE);
        myPreOrder = (RelativeLayout) findViewById(R.id.my_preorder);
        networkErrorLayout = (NetworkErrorLayout) findViewById(R.id.network_error_layout);
        //在此处刷新
        networkErrorLayout.setLister(() -> refresh());
        rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading);
        // When getNetworkType returns 0, the error layout replaces the loading spinner; a
        // successful list response hides both.
        if (com.obrotia.redlips.record.Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            rel_loading.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }


        // The header is inflated from the application context without a parent. Its tips banner,
        // pre-order row and commented-orders entry live in this header, while my_commented_Order
        // and myPreOrder are part of the activity layout itself.
        inflate = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_tips_my_order, null);//填充外部listview的view
        tipsView = (TextView) inflate.findViewById(R.id.tips_myorder);//设置外部listview填充的视图中的flagNotify提示文案
        tips_linear_myorder = (LinearLayout) inflate.findViewById(R.id.tips_linear_myorder);
        rl_pre_order = (RelativeLayout) inflate.findViewById(R.id.rl_pre_order);
        my_commented_Order = (RelativeLayout) findViewById(R.id.my_commented_order_1);//已评价订单第一部分
        myCommentedOrder = (RelativeLayout) inflate.findViewById(R.id.my_commented_order);//已评价订单

        if (!hasHeader) {
            hasHeader = true;
            listView.getRefreshableView().addHeaderView(inflate);
            // show_advance_sale is still 0 at first creation, so the pre-order row starts hidden
            // until a list response sets the flag.
            if (show_advance_sale == 1) {
                rl_pre_order.setVisibility(View.VISIBLE);
            } else {
                rl_pre_order.setVisibility(View.GONE);
            }
        }
    }

    private void initTipsData() {
        // Fetches the shipping notice for the header banner; it runs at start and on every refresh
        // of the all tab. Failures are ignored, so the banner keeps whatever state it had.
        NetWorkManager.getInstance().request("https://napi.store.example/order/express/notify", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                String tipsStr = successRespBean.data;
                // Reset before parsing, so a response with null data or without the field hides
                // the banner instead of keeping an older notice.
                express_notify = null;


                if (tipsStr != null) {
                    JSONObject tipsJson = JSON.parseObject(tipsStr);
                    if (tipsJson != null) {
                        express_notify = tipsJson.getString("express_notify");
                    }
                }


                if (!TextUtils.isEmpty(express_notify)) {
                    tips_linear_myorder.setVisibility(View.VISIBLE);
                    tipsView.setText(express_notify);
                } else {
                    tips_linear_myorder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean xhcErrorResponse) {

            }
        });
    }

    private void initData(String order_type) {
        // Creates the adapter over the shared list, starts the first load, then installs the pull
        // handlers. onCreate may call it twice, and each call replaces both the adapter and the
        // listener. Pull-down maps pos to a refresh of that tab's status; pull-up maps it to a
        // loadMore.
        adapter = new MyOrderAdapter1(MyOrderListNewActivity.this, list, MyOrderListNewActivity.this);
        listView.setAdapter(adapter);
        // mAction still holds its default 0 (API_REFRESH) and last_id is empty, so this first call
        // loads page one and clears the list on arrival.
        loadData(order_type);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pos == 0) {
                    refresh(ORDER_TYPE_ALL);
                } else if (pos == 1) {
                    refresh(ORDER_TYPE_TUNPAY);
                } else if (pos == 2) {
                    refresh(ORDER_TYPE_UNDELIVER);
                } else if (pos == 3) {
                    refresh(ORDER_TYPE_UNRECEIVE);
                } else if (pos == 4) {
                    refresh(ORDER_TYPE_UNCOMMENT);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (pos == 0) {
                    loadMore(ORDER_TYPE_ALL);
                } else if (pos == 1) {
                    loadMore(ORDER_TYPE_TUNPAY);
                } else if (pos == 2) {
                    loadMore(ORDER_TYPE_UNDELIVER);
                } else if (pos == 3) {
                    loadMore(ORDER_TYPE_UNRECEIVE);
                } else if (pos == 4) {
                    loadMore(ORDER_TYPE_UNCOMMENT);
                }
            }
        });

    }

    private void loadData(final String order_type) {

        // Requests one page with the given status, adding last_id as the cursor only when it is
        // set; an empty last_id means the first page. Each call bumps listRequestSeq and captures
        // the new value, so when tab switches or refreshes overlap, only the newest response
        // changes the list and views. On success the list is cleared for a refresh or extended for
        // a load-more; then badges, pull mode, empty state, header and adapter are updated for the
        // current tab.
        List<BasicNameValuePair> params = new ArrayList<>();

        if (!StringUtil.isStringEmpty(last_id)) {
            params.add(new BasicNameValuePair("last_id", last_id));
        }
        params.add(new BasicNameValuePair("status", order_type));
        final int requestSeq = ++listRequestSeq;

        NetWorkManager.getInstance().request("https://napi.store.example/v2/order/list", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                // Stale response: a later loadData has been issued since, for example after a tab
                // switch, and applying this one would mix another status's orders into the list.
                if (requestSeq != listRequestSeq) {
                    return;
                }
                networkErrorLayout.setVisibility(View.GONE);
                rel_loading.setVisibility(View.GONE);
                listView.onRefreshComplete();
                // Clearing here, inside the callback, rather than before the request keeps the old
                // rows on screen until the new page has arrived.
                if (mAction == API_REFRESH) {
                    list.clear();
                }
                String data = successRespBean.data;
                JSONObject allData = JSON.parseObject(data);
                // The server's next cursor. An empty or missing value means no further page
                // exists, and the code below then disables pull-up.
                last_id = allData.getString("last_id");

                List<MyOrderBean> loadList = JSON.parseArray(allData.getString("list"), MyOrderBean.class);

                list.addAll(loadList);

                // The empty-review entry in the activity layout appears only on the review tab
                // when it has no orders; otherwise it is hidden.
                if (list.size() == 0 && pos == 4) {
                    my_commented_Order.setVisibility(View.VISIBLE);
                } else {
                    my_commented_Order.setVisibility(View.GONE);
                }
                show_advance_sale = allData.getIntValue("show_advance_sale");

                if (show_advance_sale == 1) {
                    rl_pre_order.setVisibility(View.VISIBLE);
                } else {
                    rl_pre_order.setVisibility(View.GONE);
                }

                //从这里获取状态的对应的数字

                listHeader = new ArrayList<>();
                // items_badge holds one entry per status. A non-empty title renames the matching
                // tab, and count drives that tab's badge. The all-orders entry only renames its
                // tab, because that tab gets no badge here.
                String string = allData.getString("items_badge");
                listHeader = JSON.parseArray(string, OrderType.class);
                if (listHeader!=null&&listHeader.size()>0){
                    for (int i = 0; i < listHeader.size(); i++) {
                        if (listHeader.get(i).getType().equals(ORDER_TYPE_ALL)) {
                            if (listHeader.get(i).getTitle()!=null&&!"".equals(listHeader.get(i).getTitle())){
                                switchTabAllText.setText(listHeader.get(i).getTitle());
                            }
                        }
                        if (listHeader.get(i).getType().equals(ORDER_TYPE_TUNPAY)) {
                            if (listHeader.get(i).getTitle()!=null&&!"".equals(listHeader.get(i).getTitle())){
                                switchTabUnPayText.setText(listHeader.get(i).getTitle());
                            }
                            // Badge rule, the same for the other three tabs: a count of 0 or less
                            // hides the badge (INVISIBLE keeps its space); 1 to 98 shows the
                            // number itself, e.g. a count of 5 shows 5 on circle_normal; 99 and
                            // above show the server's count_show text on circle_unnormal.
                            if (listHeader.get(i).getCount() > 0) {
                                tvUnPayHint.setVisibility(View.VISIBLE);
                                if (listHeader.get(i).getCount() < 99) {
                                    tvUnPayHint.setText("" + listHeader.get(i).getCount());
                                    tvUnPayHint.setBackgroundResource(R.drawable.circle_normal);
                                } else {
                                    tvUnPayHint.setText(listHeader.get(i).getCount_show());
                                    tvUnPayHint.setBackgroundResource(R.drawable.circle_unnormal);
                                }
                            } else {
                                tvUnPayHint.setVisibility(View.INVISIBLE);
                            }
                        }

                        if (listHeader.get(i).getType().equals(ORDER_TYPE_UNDELIVER)) {
                            if (listHeader.get(i).getTitle()!=null&&!"".equals(listHeader.get(i).getTitle())){
                                switchTabUnDeliverText.setText(listHeader.get(i).getTitle());
                            }
                            if (listHeader.get(i).getCount() > 0) {
                                tvUnDeliverHint.setVisibility(View.VISIBLE);
                                if (listHeader.get(i).getCount() < 99) {
                                    tvUnDeliverHint.setText("" + listHeader.get(i).getCount());
                                    tvUnDeliverHint.setBackgroundResource(R.drawable.circle_normal);
                                } else {
                                    tvUnDeliverHint.setText(listHeader.get(i).getCount_show());
                                    tvUnDeliverHint.setBackgroundResource(R.drawable.circle_unnormal);
                                }
                            } else {
                                tvUnDeliverHint.setVisibility(View.INVISIBLE);
                            }
                        }


                        if (listHeader.get(i).getType().equals(ORDER_TYPE_UNRECEIVE)) {
                            if (listHeader.get(i).getTitle()!=null&&!"".equals(listHeader.get(i).getTitle())){
                                switchTabUnReceiveText.setText(listHeader.get(i).getTitle());
                            }
                            if (listHeader.get(i).getCount() > 0) {
                                tvUnReceiveHint.setVisibility(View.VISIBLE);
                                if (listHeader.get(i).getCount() < 99) {
                                    tvUnReceiveHint.setText("" + listHeader.get(i).getCount());
                                    tvUnReceiveHint.setBackgroundResource(R.drawable.circle_normal);
                                } else {
                                    tvUnReceiveHint.setText(listHeader.get(i).getCount_show());
                                    tvUnReceiveHint.setBackgroundResource(R.drawable.circle_unnormal);
                                }
                            } else {
                                tvUnReceiveHint.setVisibility(View.INVISIBLE);
                            }
                        }

                        if (listHeader.get(i).getType().equals(ORDER_TYPE_UNCOMMENT)) {
                            if (listHeader.get(i).getTitle()!=null&&!"".equals(listHeader.get(i).getTitle())){
                                switchTabFinishText.setText(listHeader.get(i).getTitle());
                            }
                            if (listHeader.get(i).getCount() > 0) {
                                tvFinishHint.setVisibility(View.VISIBLE);
                                if (listHeader.get(i).getCount() < 99) {
                                    tvFinishHint.setText("" + listHeader.get(i).getCount());
                                    tvFinishHint.setBackgroundResource(R.drawable.circle_normal);
                                } else {
                                    tvFinishHint.setText(listHeader.get(i).getCount_show());
                                    tvFinishHint.setBackgroundResource(R.drawable.circle_unnormal);
                                }
                            } else {
                                tvFinishHint.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }


                // No next cursor: stop the pull indicator and allow only pull-down. If the adapter
                // then holds no rows, the empty view shows, and the pre-order entry shows when
                // show_advance_sale is 1.
                if (StringUtil.isStringEmpty(last_id)) {
                    listView.onRefreshComplete();
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    if (adapter.getCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        if (show_advance_sale == 1) {
                            myPreOrder.setVisibility(View.VISIBLE);
                        } else {
                            myPreOrder.setVisibility(View.GONE);
                        }
                    }
                }

                // A load-more that returned zero rows tells the user there is nothing more;
                // refreshes stay silent.
                if (loadList.size() == 0 && mAction == API_LOADMORE) {
                    showToast("没有更多数据啦", 1000);
                }

                // Pull-up (BOTH) is enabled only when rows exist and a next cursor exists. An
                // empty list allows only pull-down, and with rows but no cursor the mode set just
                // above stays.
                if (list.size() <= 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    if (!StringUtil.isStringEmpty(last_id)) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }

                // Per-tab view update. Tabs 0 and 4 keep the tips header, removing it first so the
                // list holds one copy; tabs 1-3 drop it. On a refresh, tabs 2 and 4 always install
                // a new adapter, ignoring isCache.
                if (pos == 0) {//全部选项
                    if (list != null && list.size() > 0) {//全部有订单时
                        emptyView.setVisibility(View.GONE);
                        myPreOrder.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listView.getRefreshableView().removeHeaderView(inflate);
                        listView.getRefreshableView().addHeaderView(inflate);
                        myCommentedOrder.setVisibility(View.GONE);
                        // A load-more only notifies the adapter, which
                        // wraps the shared list. A plain refresh installs a new adapter, which
                        // resets the scroll position, unless isCache asked to keep it.
                        if (mAction == API_LOADMORE) {
                            adapter.notifyDataSetChanged();
                        } else {
                            if (isCache) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new MyOrderAdapter1(MyOrderListNewActivity.this, list, MyOrderListNewActivity.this);
                                listView.setAdapter(adapter);
                            }
                        }

                    } else {//全部无订单时
                        // On the all tab with no orders, the pre-order entry follows
                        // show_advance_sale; the other tabs always hide it in their empty case.
                        if (show_advance_sale == 1) {
                            myPreOrder.setVisibility(View.VISIBLE);
                        } else {
                            myPreOrder.setVisibility(View.GONE);
                        }
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else if (pos == 1) {//待付款选项
                    if (list != null && list.size() > 0) {//待付款有订单时
                        emptyView.setVisibility(View.GONE);
                        myPreOrder.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listView.getRefreshableView().removeHeaderView(inflate);
                        if (mAction == API_LOADMORE) {
                            adapter.notifyDataSetChanged();
                        } else {
                            if (isCache) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new MyOrderAdapter1(MyOrderListNewActivity.this, list, MyOrderListNewActivity.this);
                                listView.setAdapter(adapter);
                            }
                        }

                    } else {//待付款无订单时
                        myPreOrder.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else if (pos == 2) {//待发货选项
                    if (list != null && list.size() > 0) {//待发货有订单时
                        emptyView.setVisibility(View.GONE);
                        myPreOrder.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listView.getRefreshableView().removeHeaderView(inflate);
                        if (mAction == API_LOADMORE) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new MyOrderAdapter1(MyOrderListNewActivity.this, list, MyOrderListNewActivity.this);
                            listView.setAdapter(adapter);
                        }

                    } else {//待发货无订单时
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        myPreOrder.setVisibility(View.GONE);
                    }
                } else if (pos == 3) {//待收货选项
                    if (list != null && list.size() > 0) {//待收货有订单时
                        emptyView.setVisibility(View.GONE);
                        myPreOrder.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listView.getRefreshableView().removeHeaderView(inflate);
                        if (mAction == API_LOADMORE) {
                            adapter.notifyDataSetChanged();
                        } else {
                            if (isCache) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter = new MyOrderAdapter1(MyOrderListNewActivity.this, list, MyOrderListNewActivity.this);
                                listView.setAdapter(adapter);
                            }
                        }
                    } else {//待收货无订单时
                        emptyView.setVisibility(View.VISIBLE);
                        myPreOrder.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }
                } else if (pos == 4) {//待评价选项
                    if (list != null && list.size() > 0) {//待评价有订单时
                        emptyView.setVisibility(View.GONE);
                        myPreOrder.setVisibility(View.GONE);
                        // The review tab shows the commented-orders link inside the header and
                        // hides the shipping tips banner there.
                        myCommentedOrder.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.VISIBLE);
                        listView.getRefreshableView().removeHeaderView(inflate);//首先移除headerView
                        listView.getRefreshableView().addHeaderView(inflate);
                        tips_linear_myorder.setVisibility(View.GONE);
                        if (mAction == API_LOADMORE) {
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter = new MyOrderAdapter1(MyOrderListNewActivity.this, list, MyOrderListNewActivity.this);
                            listView.setAdapter(adapter);
                        }

                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        myPreOrder.setVisibility(View.GONE);
                        listView.setVisibility(View.GONE);
                    }

                }
                // Only this one response honours the flag; the next load ignores it unless a
                // caller sets it again.
                isCache = false;
            }

            @Override
            public void onFailure(ErrorRespBean xhcErrorResponse) {

                // Stale failures are dropped just like stale successes. A failure keeps any rows
                // already shown and allows only pull-down. It shows the empty view only when the
                // list is empty, and it does not touch the network error layout.
                if (requestSeq != listRequestSeq) {
                    return;
                }
                rel_loading.setVisibility(View.GONE);
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (show_advance_sale == 1) {
                        myPreOrder.setVisibility(View.VISIBLE);
                    } else {
                        myPreOrder.setVisibility(View.GONE);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                    myPreOrder.setVisibility(View.GONE);
                }
            }
        });
    }

    private void bindListener() {
        // Back, pre-order, empty-view, tab and both commented-order clicks all go to
        // onClick(View). The empty view is registered but has no case in that switch.
        xhc_leftBtn.setOnClickListener(this);
        myPreOrder.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        rl_pre_order.setOnClickListener(this);
        switchTabAllLayout.setOnClickListener(this);
        switchTabUnPayLayout.setOnClickListener(this);
        switchTabUnDeliverLayout.setOnClickListener(this);
        switchTabUnReceiveLayout.setOnClickListener(this);
        switchTabFinishLayout.setOnClickListener(this);
        myCommentedOrder.setOnClickListener(this);
        my_commented_Order.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // super.onClick runs first for every click; the view id then selects the action.
        super.onClick(v);
        Intent intent;
        switch (v.getId()) {

            case R.id.xhc_title_left_btn:
                // When this screen was opened from GoodsPaySuccessActivity (matched by simple
                // class name in the last_activity extra), back walks the app's activity stack from
                // top to bottom and finishes every activity that is not a MainActivity. This
                // screen is finished afterwards in every case.
                String activityName = getIntent().getStringExtra("last_activity");
                if (!TextUtils.isEmpty(activityName) && activityName.equals(GoodsPaySuccessActivity.class.getSimpleName())) {
                    Stack<Activity> activityStack = AppManager.getAppManager().getActivityStack();
                    if (activityStack != null && activityStack.size() > 0) {
                        for (int i = activityStack.size() - 1; i >= 0; i--) {
                            Activity activity = activityStack.get(i);
                            if (!(activity instanceof MainActivity)) {
                                activity.finish();
                            }
                        }
                    }
                }
                finish();
                break;
            case R.id.rl_pre_order:
            case R.id.my_preorder:
                // Both pre-order entries open the pre-order web page in BannerActivity, with the
                // new-task flag set on the intent.
                intent = new Intent(this, BannerActivity.class);
                intent.putExtra("urlViewPager", "https://static.store.example/store/orders/pre?xhc_share=0");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.switch_tab_all:
                setCurrentTab(0);
                break;
            case R.id.switch_tab_unpay:
                setCurrentTab(1);
                break;
            case R.id.switch_tab_undeliver:
                setCurrentTab(2);
                break;
            case R.id.switch_tab_unreceive:
                setCurrentTab(3);
                break;
            case R.id.switch_tab_finish:
                setCurrentTab(4);
                break;
            case R.id.my_commented_order:
            case R.id.my_commented_order_1:
                startActivity(new Intent(this, CommentedOrdersActivity.class));
                break;
        }
    }


    @Override
    public void onResume() {
        // One second after each resume, if the app is in the foreground and a UnifyPay payment was
        // started (unionAliPay), the order status is queried. The UnifyPay listener does nothing,
        // so this check on resume is how that payment's outcome is picked up. Once superBrandPay
        // has set the flag, every foreground resume repeats the query.
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BaseApplication.isBackGround) {//在前台
                    if (unionAliPay) {
                        queryPay(orderId, true);
                    }
                }
            }
        }, 1000);
    }

    private void setCurrentTab(int index) {
        // Selecting the tab that is already current does nothing, which also covers index 0 at
        // start, since pos begins at 0. Each case highlights its tab (bold black text, visible
        // underline), greys and un-bolds the others, sets pos, then refreshes that status from
        // page one. pos is set before refresh because refresh(String) and the response handler
        // both read it.
        if (index == pos)
            return;

        switch (index) {

            case 0:
                // Only the all tab hides the commented-orders link immediately; tabs 1-3 drop the
                // whole header when their response arrives.
                if (myCommentedOrder.getVisibility() != View.GONE)
                    myCommentedOrder.setVisibility(View.GONE);
                pos = 0;
                switchTabAllText.setTextColor(getResources().getColor(R.color.xhc_black));
                switchTabAllText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabLineOne.setVisibility(View.VISIBLE);

                switchTabUnPayText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineTwo.setVisibility(View.INVISIBLE);

                switchTabUnDeliverText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineThree.setVisibility(View.INVISIBLE);

                switchTabUnReceiveText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineFour.setVisibility(View.INVISIBLE);

                switchTabFinishText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineFive.setVisibility(View.INVISIBLE);
                switchTabUnPayText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabUnDeliverText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabUnReceiveText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabFinishText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                refresh(ORDER_TYPE_ALL);

                break;

            case 1:
                pos = 1;
                switchTabAllText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineOne.setVisibility(View.INVISIBLE);

                switchTabUnPayText.setTextColor(getResources().getColor(R.color.xhc_black));
                switchTabUnPayText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabLineTwo.setVisibility(View.VISIBLE);

                switchTabUnDeliverText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineThree.setVisibility(View.INVISIBLE);

                switchTabUnReceiveText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineFour.setVisibility(View.INVISIBLE);

                switchTabFinishText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineFive.setVisibility(View.INVISIBLE);

                switchTabAllText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabUnDeliverText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabUnReceiveText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabFinishText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                refresh(ORDER_TYPE_TUNPAY);
                break;

            case 2:
                pos = 2;
                switchTabAllText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineOne.setVisibility(View.INVISIBLE);

                switchTabUnPayText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineTwo.setVisibility(View.INVISIBLE);

                switchTabUnDeliverText.setTextColor(getResources().getColor(R.color.xhc_black));
                switchTabUnDeliverText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabLineThree.setVisibility(View.VISIBLE);

                switchTabUnReceiveText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineFour.setVisibility(View.INVISIBLE);

                switchTabFinishText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineFive.setVisibility(View.INVISIBLE);

                switchTabAllText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabUnPayText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabUnReceiveText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabFinishText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                refresh(ORDER_TYPE_UNDELIVER);
                break;

            case 3:
                pos = 3;
                switchTabAllText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineOne.setVisibility(View.INVISIBLE);

                switchTabUnPayText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineTwo.setVisibility(View.INVISIBLE);

                switchTabUnDeliverText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineThree.setVisibility(View.INVISIBLE);

                switchTabUnReceiveText.setTextColor(getResources().getColor(R.color.xhc_black));
                switchTabUnReceiveText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabLineFour.setVisibility(View.VISIBLE);

                switchTabFinishText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineFive.setVisibility(View.INVISIBLE);

                switchTabAllText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabUnPayText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabUnDeliverText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabFinishText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                refresh(ORDER_TYPE_UNRECEIVE);
                break;

            case 4:
                // The review tab hides the tips banner and shows the commented-orders link right
                // away, before its list arrives.
                if (index == 4) {
                    tips_linear_myorder.setVisibility(View.GONE);
                    if (myCommentedOrder.getVisibility() != View.VISIBLE)
                        myCommentedOrder.setVisibility(View.VISIBLE);
                } else {
                    if (myCommentedOrder.getVisibility() != View.GONE) {
                        myCommentedOrder.setVisibility(View.GONE);
                    }
                }
                pos = 4;
                switchTabAllText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineOne.setVisibility(View.INVISIBLE);

                switchTabUnPayText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineTwo.setVisibility(View.INVISIBLE);

                switchTabUnDeliverText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineThree.setVisibility(View.INVISIBLE);

                switchTabUnReceiveText.setTextColor(getResources().getColor(R.color.xhc_title_other));
                tabLineFour.setVisibility(View.INVISIBLE);

                switchTabFinishText.setTextColor(getResources().getColor(R.color.xhc_black));
                switchTabFinishText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                tabLineFive.setVisibility(View.VISIBLE);

                switchTabAllText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabUnPayText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabUnDeliverText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                switchTabUnReceiveText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                refresh(ORDER_TYPE_UNCOMMENT);
                break;

            default:
                break;
        }
    }

    public void toGetOrderInfo(final View v, final String orderId, final String order_type) {
        // Fetches pay info for one order: the URL is built from the template and the o_id pair,
        // and order_type (normal or bulk-buy) is appended as a query parameter. If the server
        // requires verification, the attestation dialog opens with the order id and the od_sn of
        // the last tapped order; its success event later calls this method again. Otherwise the
        // payment popup opens anchored to v. Errors show the server message centred.
        List<BasicNameValuePair> bnv = new ArrayList<>();
        BasicNameValuePair orderIdValue = new BasicNameValuePair("o_id", orderId);
        bnv.add(orderIdValue);
        String nameValuePairs = NameValuePairUtils.formatNameValuePairs("https://napi.store.example/v2/pay/{o_id}/pay_info", bnv);
        String url = nameValuePairs + "?order_type=" + order_type;
        NetWorkManager.getInstance().request(url, bnv, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                NeedPayInfoBean needPayInfoBean = JSON.parseObject(bean.data, NeedPayInfoBean.class);
                if (needPayInfoBean != null) {
                    if(needPayInfoBean.need_verify){
                        ViewUtil.createDialogForAttestation(MyOrderListNewActivity.this,orderId,myOrderBean.od_sn);
                    } else {
                        showPaymentPop(v, needPayInfoBean, order_type, isTuan, 2);
                    }
                }
            }
            @Override
            public void onFailure(ErrorRespBean xhcErrorResponse) {
                ToastUtils.showAtCenter(MyOrderListNewActivity.this, xhcErrorResponse.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onPause() {
        // Dismisses the payment popup whenever the activity pauses, including when a payment SDK
        // screen opens on top. pop keeps the old instance, and the next pay tap replaces it.
        super.onPause();
        if (pop != null) {
            pop.dismiss();
        }
    }

    private void showPaymentPop(final View v, final NeedPayInfoBean payInfoBean, String order_type, final boolean isNewGroup, final int pay_Flag) {
        // Builds and shows the payment popup for the fetched pay info. The popup reports the
        // user's choice through payNow, a close request through closePop and messages through
        // showTips. isNewGroup is the tapped row's group-buy flag.
        pop = new PaymentPopWindow(MyOrderListNewActivity.this,payInfoBean, order_type, isNewGroup, pay_type, new PayInfoSelectListener() {

            @Override
            public void payNow(int payWay, String money, String point) {
                // Maps pay_type and the chosen payWay to the server's pay_type value. UNION sends
                // cunw for way 2 and cuna otherwise; WECHAT always sends wx_native; any other
                // pay_type sends point for 10, wechat for 2 and ali otherwise. For example, an XHC
                // group-buy order paid with way 2 posts pay_type wechat and order_type
                // bulkbuy_order to the confirm endpoint.
                List<BasicNameValuePair> payParams = new ArrayList<>();

                if (pay_type.equals("UNION")) {
                    if (payWay == 2) {
                        payParams.add(new BasicNameValuePair("pay_type","cunw"));
                        unionPayTypeParams = "cunw";
                    }else {
                        payParams.add(new BasicNameValuePair("pay_type","cuna"));
                        unionPayTypeParams = "cuna";
                    }
                } else if (pay_type.equals("WECHAT")) {
                    payParams.add(new BasicNameValuePair("pay_type","wx_native"));
                } else {
                    if (payWay == 10) {
                        payParams.add(new BasicNameValuePair("pay_type","point"));
                    } else if (payWay == 2) {
                        payParams.add(new BasicNameValuePair("pay_type","wechat"));
                    } else {
                        payParams.add(new BasicNameValuePair("pay_type","ali"));
                    }
                }
                payParams.add(new BasicNameValuePair("oid", orderId));

                // Only XHC orders derive order_type from the group-buy flag and post to the older
                // confirm endpoint; all other pay types pass the popup's order_type and use
                // new_confirm.
                if (pay_type.equals("XHC")) {
                    if (isNewGroup) {
                        payParams.add(new BasicNameValuePair("order_type", "bulkbuy_order"));
                    } else {
                        payParams.add(new BasicNameValuePair("order_type", "order"));
                    }
                } else {
                    payParams.add(new BasicNameValuePair("order_type", order_type));
                }
                payParams.add(new BasicNameValuePair("money", money));
                payParams.add(new BasicNameValuePair("point", point));

                String url = "";
                if (pay_type.equals("XHC")) {
                    url = "https://napi.store.example/v2/pay/confirm";
                } else {
                    url = "https://napi.store.example/v2/pay/new_confirm";
                }
                NetWorkManager.getInstance().request(url, payParams, HttpRequest.HttpMethod.POST,new NetWorkManager.OnRequestListener() {
                            @Override
                            public void onSuccess(SuccessRespBean xhcResponse) {
                                // The response is routed by pay_type. UNION hands appPayRequest to
                                // superBrandPay. XHC way 1 starts Alipay, way 2 builds a WeChat
                                // request from the credential object, and way 10 goes straight to
                                // gotoPaySuccess. WECHAT reads the same WeChat fields from the top
                                // level of the response instead. Other pay_type values trigger
                                // nothing here.
                                JSONObject jsonObject = JSON.parseObject(xhcResponse.data);
                                JSONObject credential = jsonObject.getJSONObject("credential");
                                if (pay_type.equals("UNION")) {
                                    JSON appPayRequest = jsonObject.getJSONObject("appPayRequest");
                                    superBrandPay(payWay, appPayRequest.toString());
                                } else {
                                    if (pay_type.equals("XHC")) {
                                        if (payWay == 1) {
                                            String alipay_sign = credential.getString("sign");
                                            String alipay_body = credential.getString("sign_body");
                                            String order_string = jsonObject.getString("order_string");
                                            // Prefers a ready-made order_string on the payV2 path;
                                            // only when it is empty is the older signed form
                                            // assembled from sign_body and sign.
                                            if (StringUtil.isEmpty(order_string)) {
                                                pay(alipay_body, alipay_sign);
                                            } else {
                                                pay(order_string);
                                            }

                                        } else if (payWay == 2) {
                                            String sign = credential.getString("sign");
                                            String prepayid = credential.getString("prepayid");
                                            String noncestr = credential.getString("noncestr");
                                            String timestamp = credential.getString("timestamp");
                                            String partnerid = credential.getString("partnerid");
                                            String appid = credential.getString("appid");
                                            String packageValue = credential.getString("package");
                                            // Before launching WeChat, the application records
                                            // whether this is a group-buy or a normal order, plus
                                            // the prepay id with the order id. APPPAY_ID must be
                                            // set before sendPayReq, which registers it.
                                            if (isNewGroup) {
                                                BaseApplication.getInstance().setGoodsId("goodsTuanOrder", true);
                                            } else {
                                                BaseApplication.getInstance().setGoodsId("goodsOrder", true);
                                            }
                                            BaseApplication.getInstance().setPrePayId(prepayid, orderId);
                                            Constants.APPPAY_ID = appid;
                                            genPayReq(sign, prepayid, noncestr, timestamp, appid, partnerid, packageValue);
                                            sendPayReq();
                                        } else if (payWay == 10) {
                                            gotoPaySuccess();
                                        }
                                    } else if (pay_type.equals("WECHAT")) {
                                        String sign = jsonObject.getString("sign");
                                        String prepayid = jsonObject.getString("prepayid");
                                        String noncestr = jsonObject.getString("noncestr");
                                        String timestamp = jsonObject.getString("timestamp");
                                        String partnerid = jsonObject.getString("partnerid");
                                        String appid = jsonObject.getString("appid");
                                        String packageValue = jsonObject.getString("package");
                                        if (isNewGroup) {
                                            BaseApplication.getInstance().setGoodsId("goodsTuanOrder", true);
                                        } else {
                                            BaseApplication.getInstance().setGoodsId("goodsOrder", true);
                                        }
                                        BaseApplication.getInstance().setPrePayId(prepayid, orderId);
                                        Constants.APPPAY_ID = appid;
                                        genPayReq(sign, prepayid, noncestr, timestamp, appid, partnerid, packageValue);
                                        sendPayReq();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(ErrorRespBean xhcErrorResponse) {
                                showToast(xhcErrorResponse.getMsg(), 1000);
                            }
                        });
            }


            @Override
            public void closePop(String message) {
                // Restarts this screen: it finishes and starts a fresh instance without extras,
                // which opens on the all tab.
                finish();
                Intent intent = new Intent(MyOrderListNewActivity.this,MyOrderListNewActivity.class);
                startActivity(intent);
            }

            @Override
            public void showTips(String msg) {
                showToast(msg, 1000);
            }
        });
        pop.show();
    }

    /**
     * Paging cursor shared by all tabs. refresh() and refresh(String) reset it to empty, loadMore
     * keeps it, and each applied list response replaces it.
     */
    String last_id = "";

    /**
     * Incremented for every list request; only the response to the latest one is applied.
     */
    private int listRequestSeq;

    public void superBrandPay(int payType, String payInfo){
        // Starts a UnifyPay payment with the server's appPayRequest JSON as payData; payType 1
        // selects channel 02, and any other value selects 01. unionAliPay is set so onResume
        // queries the order status when the user returns, while the listener set here ignores the
        // result.
        UnifyPayPlugin unifyPayPlugin = UnifyPayPlugin.getInstance(MyOrderListNewActivity.this);
        UnifyPayRequest payRequest = new UnifyPayRequest();
        payRequest.payChannel= payType==1? "02":"01";
        payRequest.payData = payInfo;
        unifyPayPlugin.sendPayRequest(payRequest);
        unionAliPay = true;
        unifyPayPlugin.setListener(new UnifyPayListener() {
            @Override
            public void onResult(String s, String s1) {
            }
        });

    }



    @Override
    public void onClick(View clickItem, View v, int i, int flag) {
        // Row button handler called by the adapter: flag is the clicked button's id and i the
        // row's index in the shared list, so i refers to the list as it stands at the moment of
        // the tap.
        switch (flag) {
            case R.id.payfast://支付
                // Remembers the tapped order's id, pay type, bean, row view and group-buy flag in
                // fields that the pay-info request, the popup, the verification event, the status
                // query and the success page all read. An order with an empty id goes no further.
                orderId = list.get(i).getO_id();
                pay_type = list.get(i).getO_pay_type();
                myOrderBean = list.get(i);
                this.clickItem = clickItem;
                if (list.get(i).is_groupbuy) {
                    isTuan = true;
                    if(!StringUtil.isEmpty(orderId)){
                        toGetOrderInfo(clickItem,orderId,ConstantS.ORDER_TYPE_BULKBUY);
                    }
                } else {
                    isTuan = false;
                    if(!StringUtil.isEmpty(orderId)){
                        toGetOrderInfo(clickItem,orderId,ConstantS.ORDER_TYPE_NORMAL);
                    }
                }
                break;
            case R.id.surereceive://收货
                // Receipt confirmation fills an od_sn path part: the row's own od_sn if set, else
                // the first detail's od_sn, else the literal text null.
                List<BasicNameValuePair> bnvs = new ArrayList<>();
                BasicNameValuePair orderIdValue = new BasicNameValuePair("orderId", list.get(i).getO_id());
                bnvs.add(orderIdValue);
                if (!StringUtil.isStringEmpty(list.get(i).od_sn)) {
                    BasicNameValuePair od_sn = new BasicNameValuePair("od_sn", list.get(i).od_sn);
                    bnvs.add(od_sn);
                } else {
                    if (list.get(i).getO_detail().size() > 0) {
                        BasicNameValuePair od_sn = new BasicNameValuePair("od_sn", list.get(i).getO_detail().get(0).getOd_sn());
                        bnvs.add(od_sn);
                    } else {
                        BasicNameValuePair od_sn = new BasicNameValuePair("od_sn", "null");
                        bnvs.add(od_sn);
                    }
                }
                NetWorkManager.getInstance().nOldRequestGetU8("https://napi.store.example/v2/order/{orderId}/receive/{od_sn}", bnvs, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        // isCache keeps the scroll position; only the all and shipped tabs reload
                        // here, and other tabs are left as they are.
                        isCache = true;
                        if (pos == 0) {
                            refresh(ORDER_TYPE_ALL);
                        } else if (pos == 3) {
                            refresh(ORDER_TYPE_UNRECEIVE);
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean xhcErrorResponse) {
                        showToast(xhcErrorResponse.getMsg(), 1000);
                    }
                });
                break;
            case R.id.paycancel: {
                List<BasicNameValuePair> bnv = new ArrayList<>();
                // Cancels the order by POST, and on success reloads the current tab. For tabs 0
                // and 1, isCache is set right after refresh returns, which is still before the
                // asynchronous response arrives, so those reloads keep the adapter and scroll
                // position; tabs 2-4 get a new adapter.
                BasicNameValuePair cancelOrderIdValue = new BasicNameValuePair("orderId", list.get(i).getO_id() + "");
                bnv.add(cancelOrderIdValue);
                NetWorkManager.getInstance().nOldRequestGetU8("https://napi.store.example/v2/order/{orderId}/cancel", bnv, HttpRequest.HttpMethod.POST,
                        new NetWorkManager.OnRequestListener() {
                            @Override
                            public void onSuccess(SuccessRespBean xhcResponse) {
                                if (pos == 0) {
                                    refresh(ORDER_TYPE_ALL);
                                    isCache = true;
                                } else if (pos == 1) {
                                    refresh(ORDER_TYPE_TUNPAY);
                                    isCache = true;
                                } else if (pos == 2) {
                                    refresh(ORDER_TYPE_UNDELIVER);
                                } else if (pos == 3) {
                                    refresh(ORDER_TYPE_UNRECEIVE);
                                } else if (pos == 4) {
                                    refresh(ORDER_TYPE_UNCOMMENT);
                                }
                            }

                            @Override
                            public void onFailure(ErrorRespBean xhcErrorResponse) {
                                showToast(xhcErrorResponse.getMsg(), 1000);
                            }
                        });
                break;
            }
        }
    }

    private void checkWechat(){
        // Stores whether the WeChat app is installed in BaseApplication.weChatInstall; it needs
        // msgApi, which is why onCreate creates that first.
        BaseApplication.weChatInstall = isWXAppInstalledAndSupported(MyOrderListNewActivity.this,msgApi);
    }

    private void payWXOrder(String orderId) {
        // Requests WeChat pay parameters for an order through the older request path with payId
        // wechat. A blocking progress dialog stays up until either callback runs; on success the
        // prepay id is recorded and WeChat is launched through genPayReq and sendPayReq.
        dialog = ProgressDialog.show(MyOrderListNewActivity.this, "提示", "正在获取支付订单...");
        List<BasicNameValuePair> bnv = new ArrayList<>();
        BasicNameValuePair orderIdValue = new BasicNameValuePair("orderId", orderId);
        bnv.add(orderIdValue);
        BasicNameValuePair payId = new BasicNameValuePair("payId", "wechat");
        bnv.add(payId);
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.store.example/v2/order/{orderId}/pay/{payId}", bnv, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                isWXAppInstalledAndSupported(MyOrderListNewActivity.this, msgApi);
                String s = bean.data;
                // Each of the seven fields is parsed from the same data string again; all of them
                // are read from the top level.
                String sign = JSON.parseObject(s).getString("sign");
                String prepayid = JSON.parseObject(s).getString("prepayid");
                String noncestr = JSON.parseObject(s).getString("noncestr");
                String timestamp = JSON.parseObject(s).getString("timestamp");
                String partnerid = JSON.parseObject(s).getString("partnerid");
                String appid = JSON.parseObject(s).getString("appid");
                String packageValue = JSON.parseObject(s).getString("package");
                BaseApplication.getInstance().setGoodsId("goodsOrder", true);
                BaseApplication.getInstance().setPrePayId(prepayid, orderId);
                Constants.APPPAY_ID = appid;
                genPayReq(sign, prepayid, noncestr, timestamp, appid, partnerid, packageValue);
                sendPayReq();
            }

            @Override
            public void onFailure(ErrorRespBean xhcErrorResponse) {
                ToastUtils.showAtCenter(getApplicationContext(), xhcErrorResponse.getMsg(), Toast.LENGTH_SHORT);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void genPayReq(String sign, String prepayid, String noncestr, String timestamp, String appid, String partnerid,
                           String packageValue) {
        // Copies the server-signed parameters into the shared req unchanged. sendPayReq sends
        // whatever req holds, so this must run first.
        req.appId = appid;
        req.partnerId = partnerid;
        req.packageValue = packageValue;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
    }

    private void sendPayReq() {
        // Registers the app id last stored in Constants.APPPAY_ID, then sends req to the WeChat
        // app.
        msgApi.registerApp(Constants.APPPAY_ID);
        msgApi.sendReq(req);
    }

    private static boolean isWXAppInstalledAndSupported(MyOrderListNewActivity context, IWXAPI msgApi) {
        // Returns isWXAppInstalled from the WeChat API and also keeps that result in the static
        // flag.
        sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled();
        return sIsWXAppInstalledAndSupported;
    }

    private void AlipayOrder(String orderId) {
        // Fetches the Alipay signature pair for an order with payId ali and passes sign_body and
        // sign to pay(String, String). The progress dialog is dismissed on both outcomes, and
        // failures show the server message centred.
        dialog = ProgressDialog.show(MyOrderListNewActivity.this, "提示", "正在获取支付订单...");
        List<BasicNameValuePair> bnv = new ArrayList<>();
        // A null orderId leaves the orderId pair out of the parameters.
        if (orderId != null) {
            BasicNameValuePair orderIdValue = new BasicNameValuePair("orderId", orderId + "");
            bnv.add(orderIdValue);

        }
        BasicNameValuePair payId = new BasicNameValuePair("payId", "ali");
        bnv.add(payId);
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.store.example/v2/order/{orderId}/pay/{payId}", bnv, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                String sign = JSON.parseObject(bean.data).getString("sign");
                String signBody = JSON.parseObject(bean.data).getString("sign_body");
                pay(signBody, sign);
            }

            @Override
            public void onFailure(ErrorRespBean xhcErrorResponse) {
                ToastUtils.showAtCenter(getApplicationContext(), xhcErrorResponse.getMsg(), Toast.LENGTH_SHORT);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

    }

    private void pay(final String payInfo) {
        // 必须异步调用
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(MyOrderListNewActivity.this);
            Map<String, String> result = alipay.payV2(payInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void pay(String signBody, String sign) {
        try {
            // Builds the legacy Alipay pay string: the sign is URL-encoded as UTF-8, wrapped in
            // double quotes and appended after sign_body together with the RSA sign type. For
            // example, sign_body a=1 and sign x+y give a=1&sign="x%2By"&sign_type="RSA". UTF-8 is
            // a required charset in Java, so the catch does not run in practice.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        final String payInfo = signBody + "&sign=" + "\"" + sign + "\"&" + getSignType();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(MyOrderListNewActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // Same hand-off as the payV2 path, except that msg.obj here is the plain result
                // string.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
                Logger.e("aaaa", "吊起支付了");
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * 跳转到支付成功页面.
     */
    private void gotoPaySuccess() {
        // The broadcast also reaches this activity's own receiver, which calls refresh().
        // Group-buy orders additionally notify the group order pages and open the store order
        // detail, while normal orders open GoodsPaySuccessActivity with the order id. The order
        // form and submit pages are then closed if they exist, and this screen finishes.
        sendBroadcast(new Intent(CONSTANTS.TUAN_ORDERDETAIL_UPDATE_DETAILS));
        if ((isTuan)) {
            sendBroadcast(new Intent(CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS));
            JumpUtil.gotoStoreOrderDetail(MyOrderListNewActivity.this, orderId, isTuan);
        } else {
            Intent intent = new Intent(MyOrderListNewActivity.this, GoodsPaySuccessActivity.class);
            intent.putExtra("orderId", orderId);
            startActivity(intent);
        }
        if (AppManager.getAppManager().existActivity(SubmitGoodsActivity.class)) {
            AppManager.getAppManager().finishActivity(SubmitGoodsActivity.class);
        }
        if (AppManager.getAppManager().existActivity(OrderFormActivity.class)) {
            AppManager.getAppManager().finishActivity(OrderFormActivity.class);
        }
        finish();
    }

    private void gotoOrdderFormActivity() {
        // Opens the order form for the remembered orderId as not paid (isPay false) with the
        // group-buy flag, then finishes this screen. It runs when the status query finds no
        // payment or fails.
        Intent intent = new Intent(MyOrderListNewActivity.this, OrderFormActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("isPay", false);
        intent.putExtra("IS_NEW_GROUP_BUY", isTuan);
        startActivity(intent);
        finish();
    }

    /**
     * Group-buy flag of the last pay tap; it selects the bulk-buy status query, the popup's order
     * type and the success path.
     */
    public boolean isTuan;
    /**
     * Last UnifyPay pay_type value sent, cunw or cuna.
     */
    private String unionPayTypeParams = "";
    /**
     * Set once a UnifyPay payment starts, after which onResume queries the order status.
     */
    private boolean unionAliPay = false;


    /**
     * 拼团订单支付调用接口
     *
     * @param orderId
     */
    private void AlipayOrderTuan(String orderId) {
        // Group-buy payment through the bulk-buy pay-info endpoint. payWayFlag 1 sends pay_type 1
        // and takes the Alipay signed-string path; 2 sends 2 and builds a WeChat request, but only
        // if WeChat is installed, otherwise it returns before showing any dialog. The pay type is
        // sent both in the query string and as a parameter.
        String sPayId = "";
        if (1 == payWayFlag) {
            sPayId = "1";
        } else if (2 == payWayFlag) {
            if (isWXAppInstalledAndSupported(this, msgApi)) {
                sPayId = "2";
            } else {
                return;
            }
        }
        dialog = ProgressDialog.show(MyOrderListNewActivity.this, "提示", "正在获取支付订单...");
        List<BasicNameValuePair> bnv = new ArrayList<>();
        if (orderId != null) {
            BasicNameValuePair payWay = new BasicNameValuePair("pay_type", sPayId);
            bnv.add(payWay);
            BasicNameValuePair orderIdValue = new BasicNameValuePair("order_id", orderId);
            bnv.add(orderIdValue);
        }

        String url = String.format("https://napi.store.example/v1/bulkbuy/order/%s/pay_info/origin?pay_type=%s", orderId, sPayId);
        NetWorkManager.getInstance().request(url, bnv, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (1 == payWayFlag) {
                    JSONObject jsonObject = JSON.parseObject(bean.data);
                    JSONObject credentialObj = jsonObject.getJSONObject("credential");
                    String sign = credentialObj.getString("sign");
                    String signBody = credentialObj.getString("sign_body");
                    pay(signBody, sign);
                } else {
                    JSONObject jsonObject = JSON.parseObject(bean.data);
                    JSONObject credentialObj = jsonObject.getJSONObject("credential");
                    String sign = credentialObj.getString("sign");
                    String prepayid = credentialObj.getString("prepayid");
                    String noncestr = credentialObj.getString("noncestr");
                    // The timestamp arrives as a number and is turned into text for the WeChat
                    // request.
                    String timestamp = String.valueOf(credentialObj.getLong("timestamp"));
                    String partnerid = credentialObj.getString("partnerid");
                    String appid = credentialObj.getString("appid");
                    String packageValue = credentialObj.getString("package");
                    BaseApplication.getInstance().setGoodsId("goodsTuanOrderDetails", true);
                    BaseApplication.getInstance().setPrePayId(prepayid, orderId);
                    Constants.APPPAY_ID = appid;
                    genPayReq(sign, prepayid, noncestr, timestamp, appid, partnerid, packageValue);
                    sendPayReq();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(ErrorRespBean xhcErrorResponse) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MyBroadCastReceiver broadCastReceiver;

    @Override
    protected void onDestroy() {
        //解除注册广播接收器
        unregisterReceiver(broadCastReceiver);
        // Both registrations made in onCreate are removed here, so neither the broadcast nor
        // EventBus calls refresh on a destroyed activity.
        super.onDestroy();
        //解除注册订阅者
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key finishes directly, so the stack cleanup done by the title's back
        // button for the pay-success case does not happen here; the event then goes on to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 刷新当前选项卡对应的订单列表
     */
    private void refresh() {
        // Sets mAction and clears the cursor before loadData, because loadData sends last_id and
        // the response handler reads mAction. The tab type comes from pos, and on the all tab the
        // tips banner is fetched again. Used by the network retry, the broadcast and the
        // status-count event.
        mAction = API_REFRESH;
        last_id = "";
        if (pos == 0) {
            initTipsData();
            loadData(ORDER_TYPE_ALL);
        } else if (pos == 1) {
            loadData(ORDER_TYPE_TUNPAY);
        } else if (pos == 2) {
            loadData(ORDER_TYPE_UNDELIVER);
        } else if (pos == 3) {
            loadData(ORDER_TYPE_UNRECEIVE);
        } else if (pos == 4) {
            loadData(ORDER_TYPE_UNCOMMENT);
        }
    }

    /*
     *每次刷新清空之前的last_id这样刷新的时候才是第一页
     */
    private void refresh(String order_type) {
        // Unlike refresh(), the status comes from the caller, so callers pass the type that
        // matches pos; only pos 0 also reloads the tips banner.
        mAction = API_REFRESH;
        last_id = "";
        if (pos == 0) {
            initTipsData();
        }
        loadData(order_type);
    }

    /**
     * 加载更多
     *
     * @param order_type
     */
    private void loadMore(String order_type) {
        // Keeps last_id, so the request continues after the last loaded page and the response is
        // appended to the list.
        mAction = API_LOADMORE;
        loadData(order_type);
    }

    /**
     * 查询订单支付状态
     *
     * @param orderId
     */
    private void queryPay(String orderId, final boolean needBackActivity) {
        // Asks the server for the order's status after an SDK payment, adding the bulk-buy flag
        // when isTuan is set. A successful response first closes OrderFormActivity,
        // SubmitGoodsActivity and this activity class through AppManager. Then o_status 2 or
        // higher counts as paid and goes to gotoPaySuccess; lower values and failures open the
        // order form.
        List<BasicNameValuePair> bnv = new ArrayList<>();
        if (orderId != null) {
            BasicNameValuePair orderIdValue = new BasicNameValuePair("orderId", orderId + "");
            bnv.add(orderIdValue);
        }
        String statusURL = String.format("https://napi.store.example/order/%s/status", orderId);
        if (isTuan)
            statusURL += "?bulkbuy=bulkbuy";
        NetWorkManager.getInstance().nOldRequestGetU8(statusURL, bnv, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean xhcResponse) {
                JSONObject responseInfo = JSON.parseObject(xhcResponse.data);

                if (AppManager.getAppManager().existActivity(OrderFormActivity.class)) {
                    AppManager.getAppManager().finishActivity(OrderFormActivity.class);
                }

                if (AppManager.getAppManager().existActivity(SubmitGoodsActivity.class)) {
                    AppManager.getAppManager().finishActivity(SubmitGoodsActivity.class);
                }
                //查询支付结果之后，要关掉我的订单页面
                if (AppManager.getAppManager().existActivity(MyOrderListNewActivity.class)) {
                    AppManager.getAppManager().finishActivity(MyOrderListNewActivity.class);
                }

                // For example, o_status 1 opens the order form, while 2 or 3 opens the success
                // page.
                int orderStatus = responseInfo.getInteger("o_status");
                if (orderStatus >= 2) {
                    // 支付成功，跳转到支付成功页
                    gotoPaySuccess();
                } else {
                    // 未支付，跳转到订单页
                    gotoOrdderFormActivity();
                }
            }

            @Override
            public void onFailure(ErrorRespBean xhcErrorResponse) {
                gotoOrdderFormActivity();
            }
        });
    }

    /**
     * Receives UserCancelEvent at the same priority as the other handlers but takes no action.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserCancelEvent(UserCancelEvent event) {
    }

    /**
     * Refreshes the current tab whenever the order-detail update action arrives, including the one
     * that gotoPaySuccess sends.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CONSTANTS.TUAN_ORDERDETAIL_UPDATE_DETAILS)) {
                refresh();
            }
        }
    }
}
