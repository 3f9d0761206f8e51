/*
 * Shows one shop order in detail and lets the user pay it, confirm receipt, follow logistics,
 * contact support and share group-buy posters. onCreate binds the views, then initData picks
 * loadGroupDetailData or loadView from the IS_NEW_GROUP_BUY extra. Both loaders parse the response
 * into the shared dataEntity and call resetView, which switches widgets by o_status, and bindData,
 * which fills prices and the address. Paying runs from the pay button through toGetOrderInfo and
 * showPaymentPop to a confirm request whose answer drives the Alipay, WeChat or UnifyPayPlugin
 * SDK; queryPay then reads the server status and either moves to the success flow or reloads. A
 * Timer started by showTime steps the shared day, hour, minute and second fields once a second
 * through handler, and the end of that countdown cancels or refreshes the order.
 */
package com.obrotia.redlips.activity.mall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.adapter.OrderWarehouseListAdapter;
import com.obrotia.redlips.activity.comment.data.UpdateOrderStatusNum;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.api.NameValuePairUtils;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.NetWorkManager.OnRequestListener;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.NeedPayInfoBean;
import com.obrotia.redlips.data.QiYuOrderEntity;
import com.obrotia.redlips.data.SaveGoodsPosterEvent;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.oderformbean.OderformDetail;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.data.event.UserCancelEvent;
import com.obrotia.redlips.data.event.UserValidateSuccessEvent;
import com.obrotia.redlips.record.CONSTANTS;
import com.obrotia.redlips.utils.AppManager;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.DipConvertUtils;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.QiYuServiceUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.GroupDetailOrderPop;
import com.obrotia.redlips.view.MyUseListview;
import com.obrotia.redlips.view.OrderDeatilPricePopWindow;
import com.obrotia.redlips.view.ShoppingCartDelDialog;
import com.obrotia.redlips.view.animatedialog.AnimateLoadingDialog;
import com.obrotia.redlips.view.countdown.CountdownView;
import com.obrotia.redlips.view.homecell.HomeHotChannelView;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.GiftRegisterPopupWindow;
import com.obrotia.redlips.view.shopingview.PayInfoSelectListener;
import com.obrotia.redlips.view.shopingview.PaymentPopWindow;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers with EventBus and with a broadcast receiver in onCreate and releases both in
 * onDestroy, so every subscriber below is live only between those two calls. The countdown Timer
 * must also be stopped in onDestroy, because its ticks keep writing into views.
 */
@SuppressLint({"HandlerLeak", "InflateParams", "ResourceAsColor"})
public class OrderFormActivity extends CheckLoginActivity implements OnClickListener {
    // Created in onCreate without an app id; sendPayReq registers Constants.APPPAY_ID on it right
    // before each request, so that id must already be set from the payment response.
    private IWXAPI msgApi;
    // One request object is reused for every WeChat payment; genPayReq overwrites all seven fields
    // before each sendPayReq, so no value from an earlier attempt survives into a new one.
    PayReq req;
    // Latest payment window built by showPaymentPop; onPause dismisses it so it does not stay open
    // over another screen.
    PaymentPopWindow pop;
    // Neither constant selects a layout: TYPE_CLICK is handed to showTime and becomes the message
    // what-code, and handler reacts only when what is 1, which is TYPE_CLICK's value.
    private final int TYPE_FIRST = 2;
    private final int TYPE_CLICK = 1;
    // Label beside the payment countdown; for status 4 resetView sets its text and then hides it.
    @SuppressLint("RtlHardcoded")
    private TextView cancelTextView;
    private OrderWarehouseListAdapter adapter;
    // Read from the PAY_OK extra. When it is true and a non-group order is in status 2, 4, 7, 8 or
    // 9, resetView opens the red packet window once and clears the flag, so later reloads fall
    // back to initWind.
    boolean isPay;
    // Field initializers run while the activity is constructed, so this holds the activity itself;
    // it is used for dialogs, preferences, broadcasts and starting screens.
    private Context context = this;
    // Copied from o_status in bindData; the pay button reads it to send a group order in status 5
    // to the share window instead of paying.
    private int status = 0;
    private NetWorkManager orderManager = null;
    // Starts as an empty entity so code that runs before the first response still has an object to
    // read; each successful load replaces it entirely, and every click handler reads the latest
    // copy.
    private OderformDetail.DataEntity dataEntity = new OderformDetail.DataEntity();
    // What-code the Alipay worker threads put on the message they send to mHandler once the SDK
    // returns.
    private static final int SDK_PAY_FLAG = 1;
    public static final String PAY_OK = "isPay";
    /**
     * 订单id
     */
    public String orderId = "";
    // When present it wins over orderId in both detail URLs, and closePop carries it into the
    // restarted screen.
    public String orderSn = "";
    private static final String GOODSNUM = "goodsnum";
    public static final String ORDERID = "orderId";
    // Static cache of the last isWXAppInstalledAndSupported result, shared by every instance of
    // this screen.
    private static boolean sIsWXAppInstalledAndSupported;
    private ProgressDialog dialog;
    private int payWayFlag = 1;
    // Becomes true after a load response only when isNewGroupBuy is set. resetView, bindData, the
    // pay button, the countdown end, the broadcast receiver, gotoPaySuccess and
    // gotoOrderFormActivity all branch on it.
    private boolean isfromeTuan = false;
    // From the IS_NEW_GROUP_BUY extra; it chooses the group detail endpoint, the bulkbuy_order
    // type sent when paying on the XHC channel and the bulkbuy flag added in queryPay.
    private boolean isNewGroupBuy;
    // Group-buy rule text filled by getTuanResportData; showRulesDialog does nothing while it is
    // empty.
    private String ruleContent = "";
    private MyBroadCastReceiver broadCastReceiver;
    // Vertical offset for the popups shown at the bottom; initView adds the navigation bar height
    // when the device has one, otherwise it stays 0.
    private int height = 0;
    private String jump_detail_url = "";
    private String jump_invite_url = "";
    // Pay channel of the order, noted in bindData as XHC, WECHAT or UNION. payNow in
    // showPaymentPop calls equals on it, so bindData must have run before a payment is confirmed.
    private String o_pay_type;
    // Set to true after any loadView answer, success or failure, and to false after any group load
    // answer. onResume reloads only while it is true, so a screen fed only by loadGroupDetailData
    // is not reloaded on resume; resetView status 4 copies the remaining member count into
    // share_info only while it is false.
    private boolean isFirstIn = false;
    private int rest_member_count;

    // Inflated once in onCreate and used as the anchor for every bottom popup.
    private View rootView;
    private View addrinfo;
    private View bottomBar;
    private TextView btnPayok;
    private TextView tvCallSaveMoney;
    private TextView tvTime;
    private TextView tvPaymentId;
    private TextView tvGoodsPrice;
    private TextView tvPostage;
    private TextView tvTax;
    private TextView tvPayeableprice;
    private TextView tvPayeablepriceName;
    private TextView tvPaymenttime;
    private RelativeLayout taxContainer;
    private LinearLayout rlOderformleft;
    private MyUseListview listview;
    private TextView warningTxt;
    private View mTuan;
    private LinearLayout mLayoutTuanContent;
    private HomeHotChannelView mChanneljoinUser;
    private LinearLayout mOrderstateLayout;
    private LinearLayout mUserIndifyLayout;
    private TextView tvOstatus;
    private TextView tvProgress;
    private TextView tvUsername;
    private TextView tvAddr;
    private TextView tvTel;
    private LinearLayout mLayoutDifferNum;
    private TextView mTvDifferNum;
    private TextView mTvHightNum;
    private TextView mTvJoinCode;
    private ImageView wxImg;

    // Gives code holding this activity the isfromeTuan flag; it stays false until a group load
    // response has arrived.
    public boolean isFromeTuan() {
        return this.isfromeTuan;
    }

    // Created anew on each tap of the identity-check entry; while it shows, the back key stops its
    // animation and is consumed instead of closing the screen.
    private OrderDeatilPricePopWindow pricePopWindow = null;
    // Parsed from the share_info object of each detail response; the red packet share button needs
    // it non-null and shows a toast otherwise.
    private ShareEntity shareEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_order_form, null);
        // The root is inflated by hand so the same view can anchor popups later.
        setContentView(rootView);
        // Must exist before checkWechat, which asks it whether WeChat is installed.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        // Registering here, before initView, delivers any sticky event at once while views, the
        // order id and the poster path are still unset; the subscribers below cope with that
        // through a null check or an early return on an empty path.
        EventBus.getDefault().register(this);
        checkWechat();
        isPay = false;
        req = new PayReq();
        // initView has to run before initData, since the network callbacks started there write
        // into the views it binds.
        initView();
        initData();
        bindListenner();
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONSTANTS.TUAN_ORDERDETAIL_UPDATE_DETAILS);
        broadCastReceiver = new MyBroadCastReceiver();
        // Registered with the app's own permission, so only senders holding it can trigger a
        // reload; onDestroy unregisters it.
        registerReceiver(broadCastReceiver, filter, com.obrotia.redlips.Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);

        // Resets the shared ConstantS.WECHAT_ISPAY flag each time this screen is created.
        ConstantS.WECHAT_ISPAY = false;
    }

    // Runs on the main thread for every identity validation success, including a sticky one
    // delivered during register in onCreate, which is why the upload entry is null-checked. It
    // hides that entry and, when the validation did not start from the upload button and
    // event.currentPage is 2, fetches the pay info again for the group or normal order type so
    // payment continues.
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1000)
    public void onUserValidateSuccessEvent(UserValidateSuccessEvent event) {
        if (this.TvUpuserInditify != null) {
            this.TvUpuserInditify.setVisibility(View.GONE);
        }
        if (currentClickId != R.id.tv_upusernumber && event.currentPage == 2) {//不是点击上传证件触发的验证 验证成功后继续支付
            if (isNewGroupBuy) {
                toGetOrderInfo(btnPayok, orderId, ConstantS.ORDER_TYPE_BULKBUY);
            } else {
                toGetOrderInfo(btnPayok, orderId, ConstantS.ORDER_TYPE_NORMAL);
            }
        }
    }

    //检查微信是否安装支持
    private void checkWechat() {
        // Stores the result in BaseApplication.weChatInstall.
        BaseApplication.weChatInstall = isWXAppInstalledAndSupported(OrderFormActivity.this, msgApi);
    }

    // Reloads only after loadView has answered once, so the first resume after onCreate does not
    // send a second request. One second later, if the app is in the foreground and superBrandPay
    // has been called, it asks the server for the payment result, because the UnifyPayPlugin
    // listener reports nothing back.
    @Override
    public void onResume() {
        super.onResume();
        // 页面再次可见时，重新请求订单数据，以更新状态。
        if (isFirstIn) {
            if (isNewGroupBuy) {
                loadGroupDetailData();
            } else {
                loadView();
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BaseApplication.isBackGround) {
                    if (unionAliPay) {//如果是银联支付并且 已经从支付界面返回了
                        queryPay(orderId, true);
                    }
                }
            }
        }, 1000);
    }

    // Unregisters EventBus and the receiver from onCreate, hides the red packet, clears the static
    // share-window flag so another screen can open its share window, and cancels the Timer so no
    // further ticks are posted to handler.
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        this.unregisterReceiver(broadCastReceiver);
        desWin();
        ShareBaseActivity.iSshowPop = false;
        if (null != timer)//停止倒计时
        {
            timer.cancel();
            timer = null;
        }
        if (null != timetask) {
            timetask = null;
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != pop) {
            pop.dismiss();
        }
    }

    // Asks the server to cancel orderId; on success the detail is reloaded so the cancelled status
    // appears, while a failure is only logged. The countdown end calls it for non-group orders.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void cancleOrderform() {
        List params = new ArrayList();
        params.add(new BasicNameValuePair(ORDERID, orderId + ""));

        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/v2/order/{orderId}/cancel", params, HttpRequest.HttpMethod.POST, new OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                loadView();
            }

            @Override
            public void onFailure(ErrorRespBean data) {
                Logger.d("error msg", data.getMsg());
            }
        });
    }

    // Binds every view and most click targets once; the loaders, bindData and resetView all assume
    // these fields are set.
    private void initView() {
        bindTitles();
        xhc_title.setText("订单详情");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        redbag = (ImageView)findViewById(R.id.view_orderform_redbag); //邀请好评红包
        relShareEarning = (RelativeLayout)findViewById(R.id.relShareEarning);
        // The share-and-earn bar goes through the storage permission check with type 1, the same
        // path as the share button in the bottom bar.
        relShareEarning.setOnClickListener(v -> checkPerssionIndex(1,""));
        tvEarningPrice = (TextView)findViewById(R.id.tvEarningPrice);
        tvOstatus = (TextView)findViewById(R.id.tv_payment_status);//订单状态
        tvProgress = (TextView)findViewById(R.id.tv_payment_progress);//订单进度(物流追踪信息)
        addrinfo = findViewById(R.id.view_oderform_info);//收货地址信息
        tvUsername = (TextView)addrinfo.findViewById(R.id.tv_payment_username);//收货人姓名
        tvAddr = (TextView)addrinfo.findViewById(R.id.tv_payment_addr);//收货地址
        tvTel = (TextView)addrinfo.findViewById(R.id.tv_payment_tel);//收货人手机
        bottomBar = findViewById(R.id.view_orderform_bar);
        btnPayok = (TextView)bottomBar.findViewById(R.id.tv_pay_ok);//确认付款按钮
        tvCallSaveMoney = (TextView)bottomBar.findViewById(R.id.tvCallSaveMoney);
        tvCallSaveMoney.setOnClickListener(this);

        tvTime = (TextView)bottomBar.findViewById(R.id.tv_time_play);//支付剩余时间
        cancelTextView = (TextView)bottomBar.findViewById(R.id.tv_time_txt);
        tvPaymentId = (TextView)findViewById(R.id.tv_payment_id);//订单编号／下单时间
        tvGoodsPrice = (TextView)findViewById(R.id.tv_goods_price);//商品金额
        tvPostage = (TextView)findViewById(R.id.tv_postage);//邮费
        tvTax = (TextView)findViewById(R.id.tv_goods_tax);//税费
        tvCoupons = (TextView)findViewById(R.id.tv_coupons);//优惠劵
        tvPayeableprice = (TextView)findViewById(R.id.tv_payeable_price);//应付金额
        tvPayeablepriceName = (TextView)findViewById(R.id.tv_payeable_price_name);//应付__名称
        tvPaymenttime = (TextView)findViewById(R.id.tv_payment_time);//下单时间
        taxContainer = (RelativeLayout)findViewById(R.id.container_tax);//税费
        container_commander_free = (RelativeLayout)findViewById(R.id.container_commander_free);//佣金抵用
        tv_commander_free = (TextView)findViewById(R.id.tv_commander_free);
        rlOderformleft = (LinearLayout)bottomBar.findViewById(R.id.rl_oderform_left);
        listview = (MyUseListview)findViewById(R.id.view_orderform_warehooselist);//仓库列表
        warningTxt = (TextView)findViewById(R.id.view_orderform_warningtxt);//合并警告
        mTuan = findViewById(R.id.view_tuan_state_layout);//拼团详情信息模块
        mLayoutTuanContent = (LinearLayout)mTuan.findViewById(R.id.layout_tuan_content);//团详情内容
        mChanneljoinUser = (HomeHotChannelView)mTuan.findViewById(R.id.join_person_listView);
        mOrderstateLayout = (LinearLayout)findViewById(R.id.layout_state);
        mUserIndifyLayout = (LinearLayout)findViewById(R.id.layout_user_inditify);
        mLookIndifity = (LinearLayout)findViewById(R.id.look_inditify);
        TvUpuserInditify = (TextView)findViewById(R.id.tv_upusernumber);
        layoutDiscountPrice = (RelativeLayout)findViewById(R.id.layout_price_discount);//折扣
        TvPriceDiscount = (TextView)findViewById(R.id.tv_goodsdiscout_price);//折扣金额
        mLookIndifity.setOnClickListener(this);
        TvUpuserInditify.setOnClickListener(this);
        // Adds the navigation bar height so popups placed with this y offset from the bottom sit
        // above the bar.
        if (ViewUtil.checkDeviceHasNavigationBar(this)) {
            height += ViewUtil.getBottomStatusHeight(this);
        }
        vipView = findViewById(R.id.view_orderform_vip);
        vipIcon = (ImageView)findViewById(R.id.view_orderform_vipicon);
        earnMoreTxt = (TextView)findViewById(R.id.view_orderform_vip_earnmore);
        viewBalanceTxt = (TextView)findViewById(R.id.view_orderform_vip_viewbalance);
        vipPlakBack = (TextView)findViewById(R.id.view_orderform_playback);
        vipPreferential = (TextView)findViewById(R.id.tv_vip);
        deductileView = findViewById(R.id.vip_deductile_view);
        linearCouponLayout = findViewById(R.id.linearCouponLayout);//优惠券布局

        earnMoreTxt.setOnClickListener(this);
        viewBalanceTxt.setOnClickListener(this);

        noVipView = findViewById(R.id.view_orderform_novip);
        shopcart_vip_point = (TextView)findViewById(R.id.shopcart_vip_point);
        view_orderform_join_vip = (TextView)findViewById(R.id.view_orderform_join_vip);
        view_orderform_join_vip.setOnClickListener(this);

        horizontalGroupMembers = (HorizontalScrollView)findViewById(R.id.horizontalGroupMembers);
        relLackMember = (RelativeLayout)findViewById(R.id.relLackMember);
        tvRestMemberCount = (TextView)findViewById(R.id.tvRestMemberCount);
        linearGroupMembers = (LinearLayout)findViewById(R.id.linearGroupMembers);
        linearGroupMembers.setOnClickListener(this);
        tvCheckRuler = (TextView)findViewById(R.id.tvCheckRuler);
        tvCheckRuler.setOnClickListener(this);
        linearLayoutCountDown = (LinearLayout)findViewById(R.id.linearLayoutCountDown);
        countdownView = (CountdownView)findViewById(R.id.groupBuyCountDownView);

        connacted_myorder = (TextView)findViewById(R.id.connacted_myorder);//联系客服
        track_order = (TextView)findViewById(R.id.track_order);//查看物流
        confirm = (TextView)findViewById(R.id.confirm);//确认收货

        track_order.setOnClickListener(this);
        confirm.setOnClickListener(this);
        TvUpuserInditify.setOnClickListener(this);
    }

    /***
     * 读取页面参数并加载订单数据
     */
    public void initData() {
        // Nothing loads when isLogin reports no login. The ids are read from the intent before
        // either loader runs, because both build their URL from them.
        if (isLogin()) {
            orderId = getIntent().getStringExtra(ORDERID);
            orderSn = getIntent().getStringExtra("orderSn");
            isPay = getIntent().getBooleanExtra(PAY_OK, false);
            isNewGroupBuy = getIntent().getBooleanExtra("IS_NEW_GROUP_BUY", false);
            if (isNewGroupBuy) {
                loadGroupDetailData();
            } else {
                loadView();
            }
        }
    }

    // Fetches a group-buy order: the order id fills the path, and the query adds od_sn when
    // orderSn is set, otherwise o_id, so orderId 123 with no orderSn gives a path ending in
    // 123?o_id=123. The success handler mirrors loadView but also copies group fields into
    // share_info, shows the share-and-earn bar, redraws the member strip and may request a poster.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadGroupDetailData() {
        String param_url = String.format("https://napi.shop.example/v1/bulkbuy/order/%s", orderId);
        List params = new ArrayList();
        if (!StringUtil.isStringEmpty(orderSn)) {
            param_url += "?od_sn=" + orderSn;
        } else if (!StringUtil.isStringEmpty(orderId)) {
            param_url += "?o_id=" + orderId;
        }
        NetWorkManager.getInstance().nOldRequestGetU8(param_url, params, new OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean data) {
                Logger.e(getClass().getName(), data.data);
                // dataEntity and shareEntity come from the same data string; share_info is read
                // separately, so a parse error there only leaves shareInfoData empty.
                dataEntity = JSON.parseObject(data.data, OderformDetail.DataEntity.class);
                String shareInfoData = "";
                try {
                    JSONObject object = (JSONObject)JSON.parse(data.data);
                    shareInfoData = object.getString("share_info");
                } catch (Exception e) {

                }
                shareEntity = JSON.parseObject(shareInfoData, ShareEntity.class);
                // Copies the group constraint type, role and earnings into share_info so the share
                // window gets them; this requires share_info in the response.
                dataEntity.share_info.bulkbuy_constraint_type = dataEntity.getBulkbuy_constraint_type();
                dataEntity.share_info.role = dataEntity.getRole();
                OderformDetail.DataEntity.ShareBtn shareBtn = dataEntity.getShare_btn();
                if (shareBtn != null) {
                    dataEntity.share_info.earings = shareBtn.earn_price;
                }
                if (shareBtn != null && shareBtn.show) {
                    // Html.fromHtml with a flags argument exists only from API 24, so older
                    // systems use the one-argument form.
                    String orderShareTitle = String.format("分享赚%s元", shareBtn.earn_price);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tvEarningPrice.setText(Html.fromHtml(orderShareTitle, Html.FROM_HTML_MODE_COMPACT));
                    } else {
                        tvEarningPrice.setText(Html.fromHtml(orderShareTitle));
                    }
                    relShareEarning.setVisibility(View.VISIBLE);

                } else {
                    relShareEarning.setVisibility(View.GONE);
                }
                // The merge warning shows when o_detail holds more than one entry and hides
                // otherwise.
                if (dataEntity.getO_detail().size() > 1) {
                    warningTxt.setVisibility(View.VISIBLE);
                } else {
                    warningTxt.setVisibility(View.GONE);
                }
                // A new adapter is built on each load; its callback sends the confirm-receipt tap
                // of one package to okDialog with that package's o_id and od_sn.
                adapter = new OrderWarehouseListAdapter(OrderFormActivity.this, dataEntity, new OrderWarehouseListAdapter.OKCallBack() {
                    @Override
                    public void getCommodity(String o_id, String od_sn) {
                        okDialog(o_id, od_sn);
                    }
                });
                listview.setAdapter(adapter);
                // Sets isfromeTuan before bindData and resetView below, both of which branch on
                // it.
                if (isNewGroupBuy) {//如果是新拼团的获取相关信息
                    getTuanResportData();
                    isfromeTuan = true;
                }
                // Stops any previous countdown before resetView may start a new one, so two Timers
                // never decrement the same fields.
                if (null != timer) {
                    timer.cancel();
                    timer = null;
                }
                if (null != timetask) {
                    timetask = null;
                }
                tvOstatus.setText(dataEntity.getO_status_title());//订单状态
                if (!TextUtils.isEmpty(dataEntity.getLatest_trace())) {
                    tvProgress.setText(dataEntity.getLatest_trace());
                } else {
                    tvProgress.setText(dataEntity.getO_status_desc());
                }
                // Status 3 replaces the progress text chosen just above.
                if (dataEntity.getO_status() == 3) {//需要用户实名认证 提示语变更
                    String errorTips = "应海关要求购买保税仓和香港仓商品需提交实名信息,请唇蜜尽快上传真实身份信息";
                    tvProgress.setText(errorTips);
                }
                OderformDetail.DataEntity.BulkBuyEntity bulkBuyEntity = dataEntity.getBulkbuy();
                // Here the state row is tappable only for statuses 6 to 9; loadView instead
                // enables it whenever latest_trace is present.
                if (dataEntity.getO_status() == 6 || dataEntity.getO_status() == 7 || dataEntity.getO_status() == 8 || dataEntity.getO_status() == 9) {
                    mOrderstateLayout.setClickable(true);
                    mOrderstateLayout.setEnabled(true);
                } else {
                    mOrderstateLayout.setClickable(false);
                    mOrderstateLayout.setEnabled(false);
                }
                // The member strip is drawn before resetView, which for statuses 10 to 12 redraws
                // it without waiting slots.
                resetMemberView(bulkBuyEntity);
                bindData(dataEntity);
                // Cleared before resetView so that status 4 writes the remaining member count into
                // share_info.
                isFirstIn = false;
                resetView(dataEntity.getO_status());
                if (dataEntity.getO_status() == 4) {//拼团中时获取海报分享数据
                    getPosterShareDate();
                }
            }

            @Override
            public void onFailure(ErrorRespBean data) {
                Logger.e(getClass().getName(), data.getMsg());
                isFirstIn = false;
            }
        });
    }

    // Requests the poster of the group when bulkbuy is present and template_id is not -1. On
    // success the original weibo icon is kept in normalWeiboIconUrl before the poster URL replaces
    // it, and the permission check with type 2 downloads the image. The loading dialog is created
    // only when none is open, so overlapping calls share one.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void getPosterShareDate() {
        if (dataEntity != null) {
            if (dataEntity.getBulkbuy() != null) {
                if (dataEntity.getBulkbuy().template_id != -1) {//template_id 为 -1 时不生成海报
                    if (loadingDialog == null) {
                        loadingDialog = new AnimateLoadingDialog(this);
                        loadingDialog.show();//显示加载 动画提示
                    }
                    List params = new ArrayList();
                    String url = "https://napi.shop.example/v1/bulkbuy/poster/" + dataEntity.getBulkbuy().getId();
                    NetWorkManager.getInstance().nOldRequestGetU8(url, params, new OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean data) {
                            JSONObject jsonObject = JSON.parseObject(data.data);
                            String imageUrl = jsonObject.getString("poster_url");
                            String thumb_url = jsonObject.getString("thum_url");
                            dataEntity.share_info.normalWeiboIconUrl = dataEntity.share_info.weibo.icon_url;
                            dataEntity.share_info.weibo.icon_url = imageUrl;//覆盖原来的链接
                            dataEntity.share_info.postBigUrl = imageUrl;//分享大图地址
                            dataEntity.share_info.posterUrlThemb = thumb_url;
                            //下载分享图到本地,然后从本地获取分享
                            checkPerssionIndex(2, imageUrl);
                        }

                        @Override
                        public void onFailure(ErrorRespBean data) {

                        }
                    });
                }
            }
        }
    }


    // Shared by the poster request, the permission check and both download callbacks; every
    // dismiss also sets it to null so the next null check creates a fresh dialog.
    private AnimateLoadingDialog loadingDialog = null;
    // Name derived from the order id with Util.get16Md5Value, so one order always maps to the same
    // poster file.
    public String finalFileName;
    // Full poster path; savePosterFile copies from it and goodsPosterBack deletes it unless the
    // poster was saved.
    public String downloadTarget;
    // Set when the red packet share window closes; desWin hides the red packet icon and clears it
    // again.
    boolean winImgExists;
    // Set by onSaveGoodsPosterEvent; while true, goodsPosterBack keeps the poster file.
    public boolean saveGoodsPoster;

    //下载大图 并且存到本地
    public void downloadGoodsImage(Context context, String bigPostUrl) {
        //检查本地是否存在海报图片----不存在 走下载流程----存在直接分享
        finalFileName = Util.get16Md5Value(dataEntity.getO_id() + "");
        downloadTarget = com.obrotia.redlips.record.Util.getPosterSavePath(context) + File.separator + finalFileName + ".jpg";
        dataEntity.share_info.localShareImageUrl = downloadTarget;
        String filePath = com.obrotia.redlips.record.Util.getPosterSavePath(context);
        final File f = new File(filePath);
        boolean exist = false;
        //判断是否存在这样的文件
        if (f.isDirectory() && f.listFiles().length > 0) {
            // Only an entry whose absolute path equals downloadTarget counts; for any order that
            // is the poster folder plus the derived name and .jpg, and an empty folder skips the
            // scan.
            File[] files = f.listFiles();
            for (File f1 : files) {
                String fileName = f1.getAbsolutePath();
                if (fileName.equals(downloadTarget)) {
                    exist = true;
                    break;
                }
            }
        }
        // A cached file skips the download: the dialog closes and share window 88 opens unless
        // ShareBaseActivity.iSshowPop reports one already showing.
        if (exist) {
            dataEntity.share_info.postBigUrl = bigPostUrl;
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            if (!ShareBaseActivity.iSshowPop) {
                openSharePop(88, dataEntity.share_info);
            }
            return;
        }
        //开始下载
        NetWorkManager.getInstance().getDownloadUtils().download(bigPostUrl, downloadTarget, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Dismissal sits inside try, so an exception from dismiss cannot stop the share
                // window from opening.
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } catch (Exception e) {

                }
                if (!ShareBaseActivity.iSshowPop) {
                    openSharePop(88, dataEntity.share_info);
                }
            }

            // A failed download only closes the dialog; localShareImageUrl still names the absent
            // file, so the next share tap finds it missing and downloads again.
            @Override
            public void onFailure(HttpException e, String s) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                } catch (Exception e1) {

                }
            }
        });
    }

    private LinearLayout linearGroupMembers;
    private ImageView redbag;
    private HorizontalScrollView horizontalGroupMembers;
    private RelativeLayout relLackMember;
    private TextView tvRestMemberCount;
    private TextView tvCheckRuler;
    private LinearLayout linearLayoutCountDown;
    private CountdownView countdownView;
    private TextView connacted_myorder;
    private TextView track_order;
    private TextView confirm;

    // Hides the member strip when the order has no bulkbuy data; otherwise it shows the
    // remaining-places hint, starts the group countdown and draws the avatars with waiting slots.
    private void resetMemberView(OderformDetail.DataEntity.BulkBuyEntity bulkBuyEntity) {
        if (bulkBuyEntity == null) {
            horizontalGroupMembers.setVisibility(View.GONE);
            return;
        }
        horizontalGroupMembers.setVisibility(View.VISIBLE);
        long rest_time = bulkBuyEntity.getRest_time();
        rest_member_count = bulkBuyEntity.getRest_member_count();
        if (bulkBuyEntity.getRest_member_count() > 0) {//还有剩余名额 显示名额提示
            String tiltle = "仅剩" + rest_member_count + "个名额";
            // Locates the count inside the title to color it red; for 3 places the title 仅剩3个名额 is
            // red from index 2 to index 3.
            int columnIndex = tiltle.indexOf("" + bulkBuyEntity.getRest_member_count());
            int columnLength = ("" + bulkBuyEntity.getRest_member_count()).length();
            SpannableString spannableString = StringUtil.redColorString(this, tiltle, columnIndex, columnIndex + columnLength);
            tvRestMemberCount.setText(spannableString);
            tvRestMemberCount.setVisibility(View.VISIBLE);
        } else {//没有名额了 隐藏
            tvRestMemberCount.setVisibility(View.GONE);
        }
        if (rest_time > 0) {//显示
            linearLayoutCountDown.setVisibility(View.VISIBLE);
            countdownView.start(rest_time + 5 * 1000);//预留5秒时间差
            // Each countdown end reloads the detail, which calls this method again and restarts
            // the view with the new rest_time.
            countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {//刷新页面
                    if (isNewGroupBuy) {
                        loadGroupDetailData();
                    } else {
                        loadView();
                    }
                }
            });
        } else {
            linearLayoutCountDown.setVisibility(View.GONE);
        }
        // isShowWait true adds placeholder avatars for the remaining places.
        showTuanNumberPerson(bulkBuyEntity, true);
    }


    //团成员列表
    List<OderformDetail.DataEntity.BulkBuyEntity.MemberListBean> members = new ArrayList<>();

    // Draws the same avatars as showTuanNumberPerson but with no 100-item cap and no more-item,
    // and it does not clear members first, so each call appends to that shared list.
    public void showTuanNumberPerson1(OderformDetail.DataEntity.BulkBuyEntity bulkBuyEntity, boolean isShowWait) {
        //移除所有视图
        linearGroupMembers.removeAllViews();
        List<OderformDetail.DataEntity.BulkBuyEntity.MemberListBean> memberList = bulkBuyEntity.getMember_list();
        members.addAll(memberList);
        // An empty member list returns after clearing the strip, so no waiting slots are drawn
        // either.
        if (ListUtils.isEmpty(memberList))
            return;
        for (OderformDetail.DataEntity.BulkBuyEntity.MemberListBean member : memberList) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_circle_image, null);
            CircleImageView circleImage = (CircleImageView)view.findViewById(R.id.userAvatarImageViews);
            String imageUrl = member.getAvatar();
            ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(imageUrl, this), circleImage, BaseApplication.getInstance().getDisplayImageOptions());
            member.getId();
            member.getNick();
            TextView txt = (TextView)view.findViewById(R.id.tvUserIdentity);
            txt.setVisibility(member.isIs_lead() ? View.VISIBLE : View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipConvertUtils.dip2px(this, 75), DipConvertUtils.dip2px(this, 75));
            params.leftMargin = DisplayUtil.getInstance(this).dip2px(5);
            linearGroupMembers.addView(view, params);
        }
        //剩余名单 增加用户数据
        if (bulkBuyEntity.getRest_member_count() > 0 && isShowWait) {//剩余名额
            for (int z = 0; z < bulkBuyEntity.getRest_member_count(); z++) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_circle_image, null);
                CircleImageView circleImage = (CircleImageView)view.findViewById(R.id.userAvatarImageViews);
                circleImage.setImageResource(R.drawable.group_waiting);
                TextView txt = (TextView)view.findViewById(R.id.tvUserIdentity);
                txt.setText("等待");
                txt.setTextColor(getResources().getColor(R.color.gray));
                txt.setBackgroundResource(R.drawable.waiting_circlered_shape);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipConvertUtils.dip2px(this, 75), DipConvertUtils.dip2px(this, 75));
                params.leftMargin = DisplayUtil.getInstance(this).dip2px(5);
                linearGroupMembers.addView(view, params);
            }
        }
    }


    //显示团成员头像 成员和等待位合计最多100个 超出时追加查看更多
    public void showTuanNumberPerson(OderformDetail.DataEntity.BulkBuyEntity bulkBuyEntity, boolean isShowWait) {
        linearGroupMembers.removeAllViews();//移除所有视图
        List<OderformDetail.DataEntity.BulkBuyEntity.MemberListBean> memberList = bulkBuyEntity.getMember_list();
        // members is cleared and refilled on every draw; the group popup created on the first
        // strip tap receives this same list object.
        members.clear();
        members.addAll(memberList);
        int restMemberCount = bulkBuyEntity.getRest_member_count();//名额数量
        int memberCount = memberList.size();
        // An empty member list returns here, leaving the strip empty with no waiting slots and no
        // more-item.
        if (ListUtils.isEmpty(memberList))
            return;
        // Cap on drawn items. With 97 members and 10 free places the loop draws 97 avatars, then 3
        // waiting slots because z = 3 reaches 100, then a more-item since 107 exceeds 100, for 101
        // views in all.
        int maxFullCount = 100;
        for (int i = 0; i < memberList.size(); i++) {
            if (i >= maxFullCount) {//超过100个就不显示了
                break;
            }
            OderformDetail.DataEntity.BulkBuyEntity.MemberListBean member = memberList.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_circle_image, null);
            CircleImageView circleImage = (CircleImageView)view.findViewById(R.id.userAvatarImageViews);
            String imageUrl = member.getAvatar();
            ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(imageUrl, this), circleImage, BaseApplication.getInstance().getDisplayImageOptions());
            member.getId();
            member.getNick();
            TextView txt = (TextView)view.findViewById(R.id.tvUserIdentity);
            // The identity label serves as the leader badge and shows only for the lead member.
            txt.setVisibility(member.isIs_lead() ? View.VISIBLE : View.GONE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipConvertUtils.dip2px(this, 75), DipConvertUtils.dip2px(this, 75));
            params.leftMargin = DisplayUtil.getInstance(this).dip2px(5);
            linearGroupMembers.addView(view, params);
        }
        //剩余名单 增加用户数据
        if (bulkBuyEntity.getRest_member_count() > 0 && isShowWait) {//剩余名额
            for (int z = 0; z < bulkBuyEntity.getRest_member_count(); z++) {
                //现有人数加要添加的等待位达到100就不再添加
                if (z + memberCount >= maxFullCount) {
                    break;
                }
                View view = LayoutInflater.from(this).inflate(R.layout.layout_circle_image, null);
                CircleImageView circleImage = (CircleImageView)view.findViewById(R.id.userAvatarImageViews);
                circleImage.setImageResource(R.drawable.group_waiting);
                TextView txt = (TextView)view.findViewById(R.id.tvUserIdentity);
                txt.setText("等待");
                txt.setTextColor(getResources().getColor(R.color.gray));
                txt.setBackgroundResource(R.drawable.waiting_circlered_shape);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipConvertUtils.dip2px(this, 75), DipConvertUtils.dip2px(this, 75));
                params.leftMargin = DisplayUtil.getInstance(this).dip2px(5);
                linearGroupMembers.addView(view, params);
            }
        }
        //人数超过 100-就多显示一个 更多人员信息
        if ((memberCount + restMemberCount) > maxFullCount && isShowWait) {//超过100 人
            //显示查看全部人员信息
            addLastItem();
        }
    }

    //用来添加最后一个 查看全部人员的图标
    private void addLastItem() {
        // Reuses the avatar layout with the more-members picture and overlay and hides the badge;
        // tapping the strip as a whole opens the member popup.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_circle_image, null);
        CircleImageView circleImage = (CircleImageView)view.findViewById(R.id.userAvatarImageViews);
        circleImage.setImageResource(R.drawable.group_more_member);
        View moreMember = view.findViewById(R.id.moreMember);
        moreMember.setVisibility(View.VISIBLE);
        TextView txt = (TextView)view.findViewById(R.id.tvUserIdentity);
        txt.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipConvertUtils.dip2px(this, 75), DipConvertUtils.dip2px(this, 75));
        params.leftMargin = DisplayUtil.getInstance(this).dip2px(5);
        linearGroupMembers.addView(view, params);
    }


    private void bindListenner() {
        // Attaches the remaining click targets to onClick; the others were attached in initView.
        btnPayok.setOnClickListener(this);
        xhc_leftBtn.setOnClickListener(this);//头部返回按钮
        redbag.setOnClickListener(this);
        mOrderstateLayout.setOnClickListener(this);
        connacted_myorder.setOnClickListener(this);
    }

    /**
     * 获取订单详情
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadView() {
        // Fetches a normal order by od_sn when orderSn is set, else by o_id, else with no query.
        // The handler matches the group load except that it enables the state row from
        // latest_trace, runs resetView before bindData, and sets isFirstIn to true on success and
        // failure alike.
        List params = new ArrayList();
        String url = "https://napi.shop.example/v2/order/detail";
        if (!StringUtil.isStringEmpty(orderSn)) {
            url = "https://napi.shop.example/v2/order/detail?od_sn=" + orderSn;
        } else if (!StringUtil.isStringEmpty(orderId)) {
            url = "https://napi.shop.example/v2/order/detail?o_id=" + orderId;
        }
        orderManager = NetWorkManager.getInstance();//获取订单管理器
        orderManager.nOldRequestGetU8(url, params, new OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {//成功回调
                dataEntity = JSON.parseObject(data.data, OderformDetail.DataEntity.class);

                String shareInfoData = "";
                try {
                    JSONObject object = (JSONObject)JSON.parse(data.data);
                    shareInfoData = object.getString("share_info");
                } catch (Exception e) {

                }
                shareEntity = JSON.parseObject(shareInfoData, ShareEntity.class);

                if (dataEntity.getO_detail().size() > 1) {
                    warningTxt.setVisibility(View.VISIBLE);
                } else {
                    warningTxt.setVisibility(View.GONE);
                }
                adapter = new OrderWarehouseListAdapter(OrderFormActivity.this, dataEntity, new OrderWarehouseListAdapter.OKCallBack() {
                    @Override
                    public void getCommodity(String o_id, String od_sn) {
                        okDialog(o_id, od_sn);
                    }
                });
                listview.setAdapter(adapter);
                // Only for new group orders; until then isfromeTuan stays false for the resetView
                // and bindData calls below.
                if (isNewGroupBuy) {//如果是新拼团的获取相关信息
                    getTuanResportData();
                    isfromeTuan = true;
                }
                if (null != timer) {
                    timer.cancel();
                    timer = null;
                }
                if (null != timetask) {
                    timetask = null;
                }
                tvOstatus.setText(dataEntity.getO_status_title());//订单状态
                if (!TextUtils.isEmpty(dataEntity.getLatest_trace())) {
                    tvProgress.setText(dataEntity.getLatest_trace());
                    mOrderstateLayout.setClickable(true);
                    mOrderstateLayout.setEnabled(true);
                } else {
                    tvProgress.setText(dataEntity.getO_status_desc());
                    mOrderstateLayout.setClickable(false);
                    mOrderstateLayout.setEnabled(false);
                }
                if (dataEntity.getO_status() == 3) {//需要用户实名认证 提示语变更
                    String errorTips = "应海关要求购买保税仓和香港仓商品需提交实名信息 , 请唇蜜尽快上传真实身份信息";
                    tvProgress.setText(errorTips);
                }
                // resetView reads dataEntity directly, so running it before bindData still sees
                // the new order.
                resetView(dataEntity.getO_status());
                bindData(dataEntity);
                // Marks that an answer arrived, which enables the reload in onResume.
                isFirstIn = true;
            }

            @Override
            public void onFailure(ErrorRespBean data) {
                Logger.d("error msg", data.getMsg());
                isFirstIn = true;
            }
        });
    }

    //获取拼团规则详情
    @SuppressWarnings({"rawtypes"})
    private void getTuanResportData() {
        // Loads the group rule text into ruleContent; a failure shows the server message as a long
        // toast.
        List params = new ArrayList();
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/groupbuy/explain", params, new OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                JSONObject jsonObject = JSON.parseObject(data.data);
                ruleContent = jsonObject.getString("content");
            }

            @Override
            public void onFailure(ErrorRespBean data) {
                showToast(data.getMsg(), Toast.LENGTH_LONG);
            }
        });
    }

    /***
     * 填充数据
     *
     * @param dataEntity
     */
    private void bindData(OderformDetail.DataEntity dataEntity) {
        o_pay_type = dataEntity.getO_pay_type();//记录支付方式（XHC / WECHAT / UNION）
        // status is later read by the pay button, and o_pay_type by the payment window.
        status = dataEntity.getO_status();

        // The order number label joins o_id and the creation time with no separator;
        // gotoLogisticsActivity builds refund_order the same way.
        tvPaymentId.setText("订单号:" + dataEntity.getO_id() + dataEntity.getO_time_create());

        OderformDetail.DataEntity.OAddressEntity receiver = dataEntity.getO_address();
        // The address block hides when the receiver name is null, yet name, phone and address are
        // still written into its views.
        if (receiver.getReceiver() == null) {
            addrinfo.setVisibility(View.GONE);
        } else {
            addrinfo.setVisibility(View.VISIBLE);
        }
        tvUsername.setText(receiver.getReceiver()); // 收货人
        tvTel.setText(receiver.getMobile()); // 联系方式
        // 详细地址
        StringBuilder builder = new StringBuilder();
        // Province, city, area and detail are appended with no separator, skipping empty parts:
        // province A, empty city, area B and detail C give ABC.
        String province = receiver.getProvice();
        if (!TextUtils.isEmpty(province)) {
            builder.append(province);
        }
        String city = receiver.getCity();
        if (!TextUtils.isEmpty(city)) {
            builder.append(city);
        }
        String area = receiver.getArea();
        if (!TextUtils.isEmpty(area)) {
            builder.append(area);
        }
        String detail = receiver.getDetail();
        if (!TextUtils.isEmpty(detail)) {
            builder.append(detail);
        }
        tvAddr.setText(builder.toString());
        // Amounts arrive as strings and are shown with two decimals, so 12.5 reads 12.50;
        // Double.valueOf throws on null or non-numeric text, which makes o_total and total_postage
        // required.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        tvGoodsPrice.setText("¥" + decimalFormat.format(Double.valueOf(dataEntity.o_total)));// 商品总价

        //商品折扣
        if (!StringUtil.isStringEmpty(dataEntity.activity_discount)) {
            layoutDiscountPrice.setVisibility(View.VISIBLE);
            TvPriceDiscount.setText("- ¥ " + decimalFormat.format(Double.valueOf(dataEntity.activity_discount)));
        } else {
            layoutDiscountPrice.setVisibility(View.GONE);
        }

        tvPostage.setText("+ ¥ " + decimalFormat.format(Double.valueOf(dataEntity.total_postage)));// 运费
        // Tax shows only for non-group orders with o_tariff set; nothing in this method hides the
        // row in the other case.
        if (!isfromeTuan && dataEntity.o_tariff != null) {//拼团不显示税费
            taxContainer.setVisibility(View.VISIBLE);
            tvTax.setText("+ ¥ " + decimalFormat.format(Double.valueOf(dataEntity.o_tariff)));// 税费
        }
        // A missing coupon value shows as zero.
        if (dataEntity.getO_coupon() != null) {
            tvCoupons.setText("- ¥ " + decimalFormat.format(Double.valueOf(dataEntity.getO_coupon())));
        } else {
            tvCoupons.setText("- ¥ 0.00");
        }
        if (dataEntity.is_ticket_free) {//如果使用佣金抵用券
            tvPayeableprice.setText("¥0.00");
        } else {
            // A missing or non-positive need_pay shows 0.00, so a negative amount never appears.
            if (dataEntity.need_pay == null || Double.valueOf(dataEntity.need_pay) <= 0) {
                tvPayeableprice.setText("¥0.00");
            } else {
                tvPayeableprice.setText("¥" + decimalFormat.format(Double.valueOf(dataEntity.need_pay)));
            }
        }
        // dateFormat takes the creation time as epoch milliseconds.
        tvPaymenttime.setText("下单时间:" + dateFormat(dataEntity.getO_time_create()));
        // Group orders hide the coupon, extra discount and product discount rows; with a
        // commission voucher the whole o_total shows as the deduction and the tax row hides.
        if (isNewGroupBuy) {
            linearCouponLayout.setVisibility(View.GONE);//优惠券隐藏
            deductileView.setVisibility(View.GONE);//更多优惠隐藏
            layoutDiscountPrice.setVisibility(View.GONE);//商品折扣隐藏
            if (dataEntity.is_ticket_free) {//佣金抵用券使用
                String free_mmount = decimalFormat.format(Double.valueOf(dataEntity.o_total));
                tv_commander_free.setText("-¥" + free_mmount);
                taxContainer.setVisibility(View.GONE);
                container_commander_free.setVisibility(View.VISIBLE);
            } else {
                container_commander_free.setVisibility(View.GONE);
            }
        } else {
            linearCouponLayout.setVisibility(View.VISIBLE);
            container_commander_free.setVisibility(View.GONE);
            deductileView.setVisibility(View.VISIBLE);
            layoutDiscountPrice.setVisibility(StringUtil.isStringEmpty(dataEntity.activity_discount) ? View.GONE : View.VISIBLE);
        }
        //获得vip 更多优惠信息
        if (dataEntity.vip != null) {
            // VIP data shows the VIP block and its payback text; the deduction row appears only
            // when the absolute vip_discount is above zero.
            vipView.setVisibility(View.VISIBLE);
            noVipView.setVisibility(View.GONE);
            vipPlakBack.setText(ExpressionUtil.getContentColor(context
                    , dataEntity.vip.getPay_back(), getResources().getColor(R.color.vip_pay_tips)));
            jump_detail_url = dataEntity.vip.getJump_detail_url();
            jump_invite_url = dataEntity.vip.getJump_invite_url();
            if (Math.abs(dataEntity.vip.getVip_discount()) <= 0) {
                deductileView.setVisibility(View.GONE);
            } else {
                deductileView.setVisibility(View.VISIBLE);
                vipPreferential.setText("¥" + decimalFormat.format(Math.abs(dataEntity.vip.getVip_discount())));
            }
        }
        // Runs after the VIP block, so when both vip and temptation_info are present the non-VIP
        // offer wins, and its register link is what the join button opens.
        if (dataEntity.temptation_info != null) {
            vipView.setVisibility(View.GONE);
            noVipView.setVisibility(View.VISIBLE);
            deductileView.setVisibility(View.GONE);
            shopcart_vip_point.setText("¥" + decimalFormat.format(dataEntity.temptation_info.getSave()));
            jump_url = dataEntity.temptation_info.getRegister_jump_url();
        }
    }

    /***
     * 重置页面
     */
    @TargetApi(16)
    private void resetView(int status) {

        // Every bottom button and the countdown start hidden and support starts visible, so each
        // status below turns on only what it needs and a reload never keeps buttons from an
        // earlier status.
        tvCallSaveMoney.setVisibility(View.GONE);
        linearLayoutCountDown.setVisibility(View.GONE);
        rlOderformleft.setVisibility(View.GONE);//隐藏倒计时
        btnPayok.setVisibility(View.GONE);
        track_order.setVisibility(View.GONE);
        confirm.setVisibility(View.GONE);
        connacted_myorder.setVisibility(View.VISIBLE);
        TvUpuserInditify.setVisibility(View.GONE);
        // The rule link shows for group orders; status 3 hides it again.
        if (isfromeTuan) {
            tvCheckRuler.setVisibility(View.VISIBLE);
        } else {
            tvCheckRuler.setVisibility(View.GONE);
        }
        // Status names come from the comments on each case; any status not listed gets only the
        // reset above.
        switch (status) {
            case 0: // 未生成
                if (isfromeTuan) {
                    mTuan.setVisibility(View.GONE);
                }
                tvPayeablepriceName.setText("应付金额:");
                mUserIndifyLayout.setVisibility(View.GONE);
                break;
            case 1:
                if (isfromeTuan) {
                    mTuan.setVisibility(View.GONE);
                    redbag.setVisibility(View.GONE);//藏好评红包
                }
                // 处理剩余时间
                long out_time = dataEntity.getO_time_out() / 1000;
                // o_time_out is divided by 1000 into seconds, so 90500 becomes 90 and showTime
                // starts at 1 minute 30 seconds; zero or less leaves the pay button hidden.
                if (out_time <= 0) {
                    rlOderformleft.setVisibility(View.GONE);
                } else {
                    btnPayok.setVisibility(View.VISIBLE);
                    showTime(out_time, TYPE_CLICK);
                    btnPayok.setClickable(true);// 能点击
                    rlOderformleft.setVisibility(View.VISIBLE);
                }
                tvPayeablepriceName.setText("应付金额:");
                mOrderstateLayout.setVisibility(View.VISIBLE);
                mUserIndifyLayout.setVisibility(View.GONE);
                break;
            case 2: // 已付款
                if (isfromeTuan) {//如果是新的团结构显示团信息
                    mTuan.setVisibility(View.VISIBLE);
                } else {//其他情况隐藏团信息
                    mTuan.setVisibility(View.GONE);
                    // The red packet window opens once for a fresh payment, and later reloads call
                    // initWind instead.
                    if (isPay) {// 支付成功
                        initPop();
                        isPay = false;
                    } else {
                        initWind();
                    }
                }
                tvPayeablepriceName.setText("已付金额:");
                mOrderstateLayout.setVisibility(View.VISIBLE);
                mUserIndifyLayout.setVisibility(View.GONE);
                track_order.setVisibility(View.VISIBLE);
                break;
            case 3: // 需实名认证
                if (isfromeTuan) {//拼团订单显示团信息
                    mTuan.setVisibility(View.VISIBLE);
                    redbag.setVisibility(View.GONE);//藏好评红包
                } else {
                    mTuan.setVisibility(View.GONE);
                }

                mOrderstateLayout.setVisibility(View.VISIBLE);//第一模块
                TvUpuserInditify.setVisibility(View.VISIBLE);//点去验证需要显示
                mLookIndifity.setVisibility(View.VISIBLE);//点去验证需要显示

                if (tvCheckRuler.getVisibility() != View.GONE)
                    tvCheckRuler.setVisibility(View.GONE);

                break;
            case 4: // 拼团中
                if (isfromeTuan) {//拼团订单显示团信息
                    mTuan.setVisibility(View.VISIBLE);
                } else {
                    mTuan.setVisibility(View.GONE);
                    if (isPay) {// 支付成功
                        initPop();
                        isPay = false;
                    } else {
                        initWind();
                    }
                }
                // Status 4 requires bulkbuy data in the response, because rest_time and the
                // remaining member count are read from it without a check.
                tvPayeablepriceName.setText("已付金额:");
                mOrderstateLayout.setVisibility(View.VISIBLE);
                mUserIndifyLayout.setVisibility(View.GONE);
                redbag.setVisibility(View.GONE);//藏好评红包
                //显示倒计时
                if (dataEntity.getBulkbuy().getRest_time() > 0) {
                    linearLayoutCountDown.setVisibility(View.VISIBLE);
                } else {
                    linearLayoutCountDown.setVisibility(View.GONE);
                }
                //拼团的定时器
                long out_time_group = dataEntity.getO_time_out() / 1000;
                // The payment countdown still runs for a group in progress even though its text,
                // label and area stay hidden; its end reloads the group and broadcasts the update.
                if (out_time_group > 0) {
                    showTime(out_time_group, TYPE_CLICK);
                } else {
                    tvTime.setText("0时0分0");
                    rlOderformleft.setVisibility(View.GONE);
                }
                tvTime.setVisibility(View.GONE);
                cancelTextView.setText("自动取消组团");
                cancelTextView.setVisibility(View.GONE);
                // The share-to-earn button takes the place of the hidden pay controls while the
                // group waits for members.
                tvCallSaveMoney.setVisibility(View.VISIBLE);
                //设置剩下的拼团人数
                if (dataEntity.share_info != null && !isFirstIn) {
                    // Runs after every group load, and after a normal load only before its first
                    // answer has set isFirstIn.
                    dataEntity.share_info.diffNumTuan = dataEntity.getBulkbuy().getRest_member_count();
                    dataEntity.share_info.isFromeTuan = true;
                }
                break;
            case 5: // 物流
            case 6: // 已签收
                if (isfromeTuan) {//拼团订单显示团信息
                    mTuan.setVisibility(View.VISIBLE);
                    redbag.setVisibility(View.GONE);//藏好评红包
                } else {
                    mTuan.setVisibility(View.GONE);
                }
                mOrderstateLayout.setVisibility(View.VISIBLE);
                mUserIndifyLayout.setVisibility(View.GONE);
                track_order.setVisibility(View.VISIBLE);
                break;
            case 7:
                if (isfromeTuan) {//拼团订单显示团信息
                    mTuan.setVisibility(View.VISIBLE);
                } else {
                    mTuan.setVisibility(View.GONE);
                    if (isPay) {// 支付成功
                        initPop();
                        isPay = false;
                    } else {
                        initWind();
                    }
                }

                tvPayeablepriceName.setText("已付金额:");
                mOrderstateLayout.setVisibility(View.VISIBLE);
                mUserIndifyLayout.setVisibility(View.GONE);
                redbag.setVisibility(View.GONE);//藏好评红包
                track_order.setVisibility(View.VISIBLE);
                break;
            // Status 8 has no break, so after showing the confirm-receipt button it also runs
            // every status-9 step below, none of which touch that button.
            case 8:
                if (isfromeTuan) {//拼团订单显示团信息
                    mTuan.setVisibility(View.VISIBLE);
                } else {
                    mTuan.setVisibility(View.GONE);
                    if (isPay) {// 支付成功
                        initPop();
                        isPay = false;
                    } else {
                        initWind();
                    }
                }
                tvPayeablepriceName.setText("已付金额:");
                mOrderstateLayout.setVisibility(View.VISIBLE);
                mUserIndifyLayout.setVisibility(View.GONE);
                redbag.setVisibility(View.GONE);//藏好评红包
                track_order.setVisibility(View.VISIBLE);
                confirm.setVisibility(View.VISIBLE);// 确认收货
            case 9: // 已完成
                if (isfromeTuan) {//拼团订单显示团信息
                    mTuan.setVisibility(View.VISIBLE);
                } else {
                    mTuan.setVisibility(View.GONE);
                    if (isPay) {// 支付成功
                        initPop();
                        isPay = false;
                    } else {
                        initWind();
                    }
                }
                tvPayeablepriceName.setText("已付金额:");
                mOrderstateLayout.setVisibility(View.VISIBLE);
                mUserIndifyLayout.setVisibility(View.GONE);
                redbag.setVisibility(View.GONE);//藏好评红包
                track_order.setVisibility(View.VISIBLE);
                break;
            case 10: // 已取消
            case 11: // 已退款
            case 12: // 已退货
                // Cancelled, refunded and returned group orders hide the remaining-places count
                // and redraw the member strip without waiting slots.
                if (isfromeTuan) {//拼团订单显示团信息
                    mTuan.setVisibility(View.VISIBLE);
                    tvRestMemberCount.setVisibility(View.GONE);
                    showTuanNumberPerson(dataEntity.getBulkbuy(), false);
                }
                redbag.setVisibility(View.GONE);//藏好评红包
                mOrderstateLayout.setVisibility(View.VISIBLE);
                mUserIndifyLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // Returns the highest od_status among the packages, skipping 3, or 3 when nothing above 0 is
    // found: [3, 5, 2] gives 5, while [3, 3] and an empty list give 3.
    private int initOd_s() {
        int status = 0;
        int i = 0;
        for (i = 0; i < dataEntity.getO_detail().size(); i++) {
            int dStatus = dataEntity.getO_detail().get(i).getOd_status();
            if (dStatus == 3)
                continue;
            if (dStatus >= status)
                status = dStatus;
        }
        return status == 0 ? 3 : status;// 单子是否等于0
    }

    // Returns the index of the package with the highest od_status, skipping 3 and preferring the
    // later one on ties, but only when the order status is at least 3; otherwise it returns 0.
    // Statuses [2, 5, 5] give index 2.
    private int initid() {
        // 找出状态最大的那个商品位置
        int status = dataEntity.getO_status();
        int pst = 0;
        int dStatus = 0;
        int maxStatus = 0;
        if (status >= 3) {
            for (int i = 0; i < dataEntity.getO_detail().size(); i++) {
                dStatus = dataEntity.getO_detail().get(i).getOd_status();
                if (dStatus == 3)
                    continue;
                if (dStatus >= maxStatus) {
                    pst = i;
                    maxStatus = dStatus;
                }
            }
        }
        return pst;
    }

    /**
     * 确认收货
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void okDialog(final String o_id, final String od_sn) {

        // Asks for confirmation before reporting the package as received; an empty od_sn is sent
        // as the text null. On success it posts UpdateOrderStatusNum, hides the confirm button and
        // calls queryPay, which opens the success flow when o_status is 2 or more and reloads
        // otherwise.
        final ShoppingCartDelDialog dialog = new ShoppingCartDelDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage("唇蜜确定自己已经收到心爱的宝贝了?");
        dialog.setOnConfirmListener(new ShoppingCartDelDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm() {
                List params = new ArrayList();
                params.add(new BasicNameValuePair(ORDERID, o_id));
                if (StringUtil.isStringEmpty(od_sn)) {
                    params.add(new BasicNameValuePair("od_sn", "null"));

                } else {
                    params.add(new BasicNameValuePair("od_sn", od_sn));
                }
                NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/v2/order/{orderId}/receive/{od_sn}", params, new OnRequestListener() {

                    @Override
                    public void onSuccess(SuccessRespBean data) {
                        EventBus.getDefault().post(new UpdateOrderStatusNum());
                        confirm.setVisibility(View.GONE);
                        queryPay(o_id, false);
                    }

                    @Override
                    public void onFailure(ErrorRespBean data) {
                        showToast(data.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
            }
        });
        dialog.show();
    }


    // Records cunw or cuna for the last UnifyPayPlugin payment choice.
    private String unionPayTypeParams;

    /**
     * 获取支付信息 需要实名验证时弹出验证框 否则显示支付弹窗
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void toGetOrderInfo(final View clickView, final String orderId, final String orderType) {
        // Fetches pay info for the given order type: o_id fills the path template and order_type
        // is appended as a query. need_verify opens the identity dialog, and a later
        // UserValidateSuccessEvent for page 2 calls this again; otherwise the payment window
        // opens, and a null bean does nothing.
        List params = new ArrayList();
        params.add(new BasicNameValuePair("o_id", orderId));
        String url = NameValuePairUtils.formatNameValuePairs("https://napi.shop.example/v2/pay/{o_id}/pay_info", params)
                + "?order_type=" + orderType;
        NetWorkManager.getInstance().request(url, params, HttpRequest.HttpMethod.GET, new OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                NeedPayInfoBean needPayInfoBean = JSON.parseObject(data.data, NeedPayInfoBean.class);
                if (needPayInfoBean != null) {
                    if (needPayInfoBean.need_verify) {//需要实名验证
                        String odSn = dataEntity != null ? dataEntity.od_sn : null;
                        ViewUtil.createDialogForAttestation(OrderFormActivity.this, orderId, odSn);
                    } else {
                        showPaymentPop(clickView, needPayInfoBean, orderType, isNewGroupBuy, 1);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean data) {
                ToastUtils.showAtCenter(OrderFormActivity.this, data.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * @param requestType 1-重新请求 2-不重新请求
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void showPaymentPop(final View clickView, final NeedPayInfoBean needPayInfoBean, final String payType, final boolean isTuan, final int requestType) {
        //只负责UI呈现
        pop = new PaymentPopWindow(OrderFormActivity.this, needPayInfoBean, payType, isTuan, o_pay_type, new PayInfoSelectListener() {
            // payNow turns the chosen payWay and the order's o_pay_type into a confirm request.
            // UNION sends cunw for payWay 2 and cuna otherwise, WECHAT always sends wx_native, and
            // any other channel sends point for 10, wechat for 2 and ali otherwise. XHC orders
            // post to the confirm endpoint with bulkbuy_order or order; the rest go to new_confirm
            // with the order type passed in.
            @Override
            public void payNow(final int payWay, String money, String point) {
                List params = new ArrayList();
                if (o_pay_type.equals("UNION")) {//银联
                    if (payWay == 2) {
                        params.add(new BasicNameValuePair("pay_type", "cunw"));//微信
                        unionPayTypeParams = "cunw";
                    } else {
                        params.add(new BasicNameValuePair("pay_type", "cuna"));//阿里
                        unionPayTypeParams = "cuna";
                    }
                } else if (o_pay_type.equals("WECHAT")) {//微信原生支付
                    params.add(new BasicNameValuePair("pay_type", "wx_native"));
                } else {
                    if (payWay == 10) {
                        params.add(new BasicNameValuePair("pay_type", "point"));//佣金
                    } else if (payWay == 2) {
                        params.add(new BasicNameValuePair("pay_type", "wechat"));//微信
                    } else {
                        params.add(new BasicNameValuePair("pay_type", "ali"));//阿里
                    }
                }
                params.add(new BasicNameValuePair("oid", orderId));
                if (o_pay_type.equals("XHC")) {
                    if (isNewGroupBuy) {
                        params.add(new BasicNameValuePair("order_type", "bulkbuy_order"));//新拼团订单
                    } else {
                        params.add(new BasicNameValuePair("order_type", "order"));//正常订单
                    }
                } else {
                    params.add(new BasicNameValuePair("order_type", payType));
                }
                params.add(new BasicNameValuePair("money", money));
                params.add(new BasicNameValuePair("point", point));
                String url = "";
                if (o_pay_type.equals("XHC")) {
                    url = "https://napi.shop.example/v2/pay/confirm";
                } else {
                    url = "https://napi.shop.example/v2/pay/new_confirm";
                }
                NetWorkManager.getInstance().request(url, params, HttpRequest.HttpMethod.POST, new OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean data) {
                        // The response picks the SDK: UNION hands appPayRequest to superBrandPay,
                        // XHC reads the signing fields under credential, and WECHAT reads the same
                        // fields from the root of data.
                        JSONObject jsonObject = JSON.parseObject(data.data);
                        JSONObject credential = jsonObject.getJSONObject("credential");
                        if (o_pay_type.equals("UNION")) {//如果是银联支付 收回数据就直接去调用
                            JSON appPayRequest = jsonObject.getJSONObject("appPayRequest");
                            //调用银联支付操作 传入支付方式ALI  或者 WECHAT payWay
                            superBrandPay(payWay, appPayRequest.toString());
                        } else if (o_pay_type.equals("XHC")) {//走普通支付流程
                            if (payWay == 1) {//支付宝支付
                                String sign = credential.getString("sign");
                                String sign_body = credential.getString("sign_body");
                                String order_info = jsonObject.getString("order_string");
                                // Without order_string the signed body and sign are joined by the
                                // two-argument pay; with it, the one-argument pay uses the string
                                // as it is.
                                if (StringUtil.isEmpty(order_info)) {
                                    pay(sign_body, sign);
                                } else {//有 order_string 时直接用它支付
                                    pay(order_info);
                                }
                            } else if (payWay == 2) {//微信支付
                                String sign = credential.getString("sign");
                                String prepayId = credential.getString("prepayid");
                                String nonceStr = credential.getString("noncestr");
                                String timeStamp = credential.getString("timestamp");
                                String partnerId = credential.getString("partnerid");
                                String appId = credential.getString("appid");
                                String packageValue = credential.getString("package");
                                // The order kind and the prepay id with its order id are stored in
                                // BaseApplication before WeChat is opened.
                                if (isTuan) {//是拼团的
                                    BaseApplication.getInstance().setGoodsId("goodsTuanOrder", true);
                                } else {
                                    BaseApplication.getInstance().setGoodsId("goodsOrder", true);
                                }
                                BaseApplication.getInstance().setPrePayId(prepayId, orderId);
                                Constants.APPPAY_ID = appId;
                                // 生成订单信息
                                genPayReq(sign, prepayId, nonceStr, timeStamp, appId, partnerId, packageValue);
                                sendPayReq();
                            } else if (payWay == 10) { // 佣金支付
                                // Commission payment needs no SDK and goes straight to the success
                                // flow without querying the status.
                                gotoPaySuccess();
                            }
                        } else if (o_pay_type.equals("WECHAT")) { // 此处处理微信支付返回的json字段在根下，不在credential里面，注意
                            String sign = jsonObject.getString("sign");
                            String prepayId = jsonObject.getString("prepayid");
                            String nonceStr = jsonObject.getString("noncestr");
                            String timeStamp = jsonObject.getString("timestamp");
                            String partnerId = jsonObject.getString("partnerid");
                            String appId = jsonObject.getString("appid");
                            String packageValue = jsonObject.getString("package");
                            if (isTuan) {//是拼团的
                                BaseApplication.getInstance().setGoodsId("goodsTuanOrder", true);
                            } else {
                                BaseApplication.getInstance().setGoodsId("goodsOrder", true);
                            }
                            BaseApplication.getInstance().setPrePayId(prepayId, orderId);

                            Constants.APPPAY_ID = appId;
                            // 生成订单信息
                            genPayReq(sign, prepayId, nonceStr, timeStamp, appId, partnerId, packageValue);
                            sendPayReq();
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean data) {
                        showToast(data.getMsg(), 1000);
                    }
                });
            }

            @Override
            public void closePop(String orderId) {
                // Finishes this screen and starts a fresh copy with the same orderSn and group
                // flag; the ORDERID extra uses the closePop parameter, which shadows the field
                // here.
                finish();
                final Intent intent = new Intent(context, OrderFormActivity.class);
                if (!StringUtil.isStringEmpty(orderSn)) {
                    intent.putExtra("orderSn", orderSn);
                }
                if (!StringUtil.isStringEmpty(orderId)) {
                    intent.putExtra(ORDERID, orderId);
                }
                intent.putExtra("IS_NEW_GROUP_BUY", isNewGroupBuy);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }

            @Override
            public void showTips(String data) {
                showToast(data, 1000);
            }
        });
        pop.show();
    }

    /***
     * 银联支付
     */
    public void superBrandPay(final int payWayFlag, String appPayRequest) {
        //读取服务器返回的appPayRequest, 传递到支付插件进行支付
        UnifyPayPlugin plugin = UnifyPayPlugin.getInstance(this);
        // payWayFlag 1 selects payChannel 02 and any other value 01; the payWay chosen in the
        // payment window is what arrives here.
        UnifyPayRequest payRequest = new UnifyPayRequest();
        payRequest.payChannel = payWayFlag == 1 ? "02" : "01";
        payRequest.payData = appPayRequest;//json 串
        plugin.sendPayRequest(payRequest);
        //支付结果在onResume中再查询一次
        unionAliPay = true;//已经调用过银联支付了-Ali-Or-WeChat
        // onResult does nothing, so the outcome is learned only through queryPay in onResume once
        // unionAliPay has been set.
        plugin.setListener(new UnifyPayListener() {
            @Override
            public void onResult(String resultCode, String resultInfo) {
            }
        });
    }

    private TextView viewBalanceTxt;//查看余额
    private ImageView vipIcon;
    private TextView earnMoreTxt;//购买/赚更多
    private TextView vipPlakBack;//vip 回血提示
    private View vipView;//vip 整体
    private View noVipView;//vip 没有情况
    private View deductileView;

    private TextView shopcart_vip_point;
    private View linearCouponLayout;

    private String jump_url;

    private TextView TvGroupState;
    private TextView TvUpuserInditify;
    // Set to the upload button's id when it is tapped; onUserValidateSuccessEvent then skips the
    // payment retry.
    private int currentClickId;
    private LinearLayout mLookIndifity;
    private TextView TvPriceDiscount;
    private RelativeLayout layoutDiscountPrice;
    private TextView view_orderform_join_vip;
    private RelativeLayout container_commander_free;
    private TextView tv_commander_free;
    private TextView vipPreferential;
    // Built on the first member strip tap and reused afterwards.
    private GroupDetailOrderPop popup;
    private RelativeLayout relShareEarning;
    private TextView tvEarningPrice;


    // Dispatches by view id every click target registered in initView, bindListenner and the red
    // packet window built by initPop.
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCallSaveMoney://立即分销赚钱
                checkPerssionIndex(1,"");
                break;
            case R.id.linearGroupMembers://点击团显示团态数据
                // Built once with the shared members list and three fifths of the screen height;
                // it opens above the navigation bar offset and dims the window to 0.3.
                if (popup == null) {
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_group_detail_pop, null);
                    popup = new GroupDetailOrderPop(this, view, ViewGroup.LayoutParams.MATCH_PARENT, com.obrotia.redlips.record.Util.getScreenHeight(this) * 3 / 5, members);
                }
                popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                backgroundAlpha(0.3f);
                break;
            case R.id.xhc_title_left_btn: // 返回
                // Closing the submit and cart screens first keeps back from landing on them;
                // goodsPosterBack deletes an unsaved poster.
                if (AppManager.getAppManager().existActivity(SubmitGoodsActivity.class)) {
                    AppManager.getAppManager().finishActivity(SubmitGoodsActivity.class);
                }
                if (AppManager.getAppManager().existActivity(ShopCartNewActivity.class)) {
                    AppManager.getAppManager().finishActivity(ShopCartNewActivity.class);
                }
                goodsPosterBack();
                finish();
                break;
            case R.id.layout_state:
                gotoLogisticsActivity();
                break;
            case R.id.view_orderform_redbag: // 红包
                initPop();
                break;
            // popup_deletepng and popup_sharebag belong to the red packet window, which initPop
            // builds with this activity as its click listener.
            case R.id.popup_deletepng:
                giftRegisterPopupWindow.dismiss();
                initWind();
                break;
            case R.id.popup_sharebag:
                giftRegisterPopupWindow.dismiss();
                desWin();
                if (shareEntity != null) {
                    // When the share window closes, the red packet icon returns and winImgExists
                    // is set so desWin can hide it later.
                    opensharewithShareBag(shareEntity, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initPop();
                        }
                    }, new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            redbag.setVisibility(View.VISIBLE);
                            winImgExists = true;
                        }
                    });
                } else {
                    ToastUtils.showAtCenter(this, "本订单的红包已经发放完毕哦!", Toast.LENGTH_SHORT);
                    return;
                }
                // 红包分享上报
                List params = new ArrayList();
                // The share report sends the order id as couponsId and ignores the answer; it runs
                // only when shareEntity exists, because the else branch returns.
                params.add(new BasicNameValuePair("couponsId", dataEntity.getO_id()));
                NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/coupons/{couponsId}/share", params, new OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean data) {
                    }

                    @Override
                    public void onFailure(ErrorRespBean data) {
                    }
                });
                break;
            case R.id.track_order:
                gotoLogisticsActivity();
                break;
            case R.id.confirm:
                // Confirming receipt from the bottom bar always targets the first package's od_sn.
                okDialog(dataEntity.o_id, dataEntity.getO_detail().get(0).getOd_sn());
                break;
            case R.id.connacted_myorder://连接客服
                // Support opens only for a loaded order and only when serconfig_customer matches
                // the expected value; the entity uses the first goods of the first package, and a
                // need_pay that fails to parse shows as 0.00.
                if (!StringUtil.isStringEmpty(dataEntity.o_id)) {
                    //切换客服平台--如果是七鱼
                    String configCustomer = SPUtil.getString(context, "serconfig_customer", "");
                    if (null != configCustomer && !TextUtils.isEmpty(configCustomer) && "qiyu".equals(configCustomer)) {
                        OderformDetail.DataEntity.ODetailEntity entity = dataEntity.getO_detail().get(0);
                        OderformDetail.DataEntity.ODetailEntity.OgGoodsEntity ogGoodsEntity = entity.getOg_goods().get(0);
                        double totlePrice = 0;
                        try {
                            totlePrice = Double.valueOf(dataEntity.need_pay);//得到后台给的总的费用
                            Logger.e("aaaa", "总价格---" + totlePrice);
                        } catch (Exception e) {

                        }
                        String orderPriceSize = "";
                        if (totlePrice <= 0) {
                            orderPriceSize = "¥" + "0.00";
                        } else {
                            orderPriceSize = "¥" + ViewUtil.douckumenNumberDouble(totlePrice);
                        }
                        QiYuOrderEntity qiYuOrderEntity = new QiYuOrderEntity(dataEntity.getO_id() + "", ogGoodsEntity.getGd_name(), orderPriceSize,
                                ogGoodsEntity.getG_image());
                        QiYuServiceUtils.initQiYuConfig(context, QiYuServiceUtils.ConsoleType.ORDER_CONSOLE, qiYuOrderEntity.oid);
                    }
                }
                break;
            case R.id.tv_pay_ok: // 确认付款
                if (isfromeTuan) {//如果是新的拼团逻辑--处理
                    // A group order in status 5 opens share window 88 when groupbuy and share_info
                    // exist, and never starts a payment.
                    if (status == 5) {
                        if (dataEntity != null) {
                            if (dataEntity.groupbuy != null) {
                                if (dataEntity.share_info != null) {
                                    openSharePop(88, dataEntity.share_info);
                                }
                            }
                        }
                        break;
                    }
                    if (!StringUtil.isEmpty(orderId)) {
                        toGetOrderInfo(v, orderId, ConstantS.ORDER_TYPE_BULKBUY);
                    }
                } else {//普通订单支付
                    if (!StringUtil.isEmpty(orderId)) {
                        toGetOrderInfo(v, orderId, ConstantS.ORDER_TYPE_NORMAL);
                    }
                }
                break;
            case R.id.view_orderform_vip_earnmore://购买赚更多
                if (!StringUtil.isEmpty(jump_invite_url)) {
                    JumpUtil.JumpPlatfrom(this, jump_invite_url);
                }
                break;
            case R.id.view_orderform_vip_viewbalance://查看余额
                if (!StringUtil.isEmpty(jump_detail_url)) {
                    JumpUtil.JumpPlatfrom(this, jump_detail_url);
                }
                break;
            case R.id.view_orderform_join_vip:
                if (!StringUtil.isEmpty(jump_url)) {
                    JumpUtil.JumpPlatfrom(this, jump_url);
                }
                break;
            case R.id.look_inditify://点击验证
                // Identity-check popup of type 2 with a fully transparent background, placed with
                // the same bottom offset as the other popups.
                pricePopWindow = new OrderDeatilPricePopWindow(OrderFormActivity.this, 2);
                pricePopWindow.getBackground().setAlpha(0);
                pricePopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                break;
            case R.id.tv_upusernumber://上传证件  因为默认是验证弹窗弹出
                // This local orderSn shadows the field and takes od_sn from the loaded order;
                // currentClickId marks the upload so a validation success does not start a
                // payment.
                String orderSn = null;
                if (dataEntity != null)
                    orderSn = dataEntity.od_sn;
                currentClickId = R.id.tv_upusernumber;
                ViewUtil.createDialogForAttestation(OrderFormActivity.this, orderId, orderSn);
                break;
            case R.id.tvCheckRuler://点击了拼团说明
                String constraint = dataEntity.getBulkbuy_constraint_type();
                // ZY_MEMBER_USER and JM_MEMBER_USER groups open the rule page sent by the server;
                // every other constraint opens the fixed rule page.
                List<String> group_list = new ArrayList<String>(Arrays.asList("ZY_MEMBER_USER", "JM_MEMBER_USER"));
                if (group_list.contains(constraint)) {
                    JumpUtil.gotoHtml(OrderFormActivity.this, dataEntity.getRule_jump());
                } else {
                    String url = "https://static.shop.example/groupbuy/rule?xhc_share=0";
                    JumpUtil.gotoHtml(OrderFormActivity.this, url);
                }
                break;
        }
    }


    // Sticky, so an event left from earlier arrives during register in onCreate; downloadTarget is
    // still null then and savePosterFile returns, but saveGoodsPoster stays true and a poster
    // downloaded later is kept on exit.
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1000)
    public void onSaveGoodsPosterEvent(SaveGoodsPosterEvent event) {
        //执行保存图片 到本地业务
        saveGoodsPoster = true;
        savePosterFile();
    }

    // Deletes the downloaded poster when leaving unless the user asked to save it; nothing happens
    // when no download path was built.
    public void goodsPosterBack() {
        if (StringUtil.isStringEmpty(downloadTarget))
            return;
        if (!saveGoodsPoster) {//如果没有收到 保存本地图片回调 才删除
            ViewUtil.deleteFile(new File(downloadTarget));
        }
    }

    /***
     * 保存到图片到相册
     */
    public void savePosterFile() {
        // Inserts the poster into the media store for the brand matched below and asks the media
        // scanner to index the file; if either step throws, insertImage is tried once more and its
        // failure is ignored.
        if (StringUtil.isStringEmpty(downloadTarget))
            return;
        File file = new File(downloadTarget);
        if (file.exists()) {//existence mean download success
            try {
                //兼容oppo系统
                if (Build.BRAND.equalsIgnoreCase("oppo")) {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), downloadTarget,
                            finalFileName + ".jpg", null);
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downloadTarget)));
            } catch (Exception e) {
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), downloadTarget,
                            finalFileName + ".jpg", null);
                } catch (Exception ex) {
                }
            }
        }
    }

    // Opens Logistics2Activity for the first package: goods counts are summed, so lines of 2 and 1
    // items send 3, and the shipping company and number are added only when od_shipping exists.
    private void gotoLogisticsActivity() {
        if (dataEntity.getO_detail() != null) {
            if (dataEntity.getO_detail().get(0) != null) {
                OderformDetail.DataEntity.ODetailEntity dEntity = dataEntity.getO_detail().get(0);
                Intent intent = new Intent();
                intent.putExtra("logisticsId", dataEntity.getO_id());
                intent.putExtra("logisticsSn", dEntity.getOd_sn());
                int shu = 0;
                for (int i = 0; i < dEntity.getOg_goods().size(); i++) {
                    shu += dEntity.getOg_goods().get(i).getOg_number();
                }
                intent.putExtra("logisticsGoodsNum", shu + "");
                if (dEntity.getOd_shipping() != null) {
                    intent.putExtra("logisticsname", dEntity.getOd_shipping().getCompany());
                    intent.putExtra("logisticsNum", dEntity.getOd_shipping().getNo());
                }
                intent.putExtra("o_status", dataEntity.getO_status() + "");
                intent.putExtra("refund_order", "" + dataEntity.getO_id() + dataEntity.getO_time_create());
                intent.setClass(context, Logistics2Activity.class);
                context.startActivity(intent);
            }
        }
    }

    //弹出拼团说明
    private void showRulesDialog() {
        // Shows ruleContent in a one-button dialog; nothing appears until getTuanResportData has
        // filled it.
        if (StringUtil.isStringEmpty(ruleContent))
            return;
        ViewUtil.createDialog1BtnNew(this, ruleContent, "拼团说明", "知道啦", new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void desWin() {
        // Acts only after the red packet share window has set winImgExists.
        if (winImgExists) {
            redbag.setVisibility(View.GONE);
            winImgExists = false;
        }
    }

    // 时间戳转换成标准时间
    public String dateFormat(long time) {
        // Formats in the device's default time zone, so the same order time reads differently
        // across zones.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        Date date = new Date(time);
        return format.format(date);
    }

    // Messages come from the Timer thread of showTime but are handled on the main thread, where
    // the views may be changed.
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // computeTime steps the fields down one second before they are shown.
                computeTime();
                // With days left the text reads D天H时M分S秒 without padding; under a day with no
                // hours, minutes and seconds get two digits, so 5 minutes 7 seconds show 05分07秒;
                // with hours left no padding is used.
                if (day > 0) {
                    if (hour <= 0) {
                        tvTime.setText(day + "天0时" + minute + "分" + second + "秒");
                    } else {
                        tvTime.setText(day + "天" + hour + "时" + minute + "分" + second + "秒");
                    }
                } else {
                    if (hour <= 0) {
                        if (minute >= 10) {
                            if (second >= 10) {
                                tvTime.setText(minute + "分" + second + "秒");
                            } else {
                                tvTime.setText(minute + "分0" + second + "秒");
                            }
                        } else {
                            if (second >= 10) {
                                tvTime.setText("0" + minute + "分" + second + "秒");
                            } else {
                                tvTime.setText("0" + minute + "分0" + second + "秒");
                            }
                        }
                    } else {
                        tvTime.setText(hour + "时" + minute + "分" + second + "秒");
                    }
                }
                // The end is the tick where every part reaches zero: showTime(60) starts at 1
                // minute 0 seconds, the first tick borrows to 0 minutes 59 seconds, and the
                // sixtieth tick ends it.
                if (day <= 0 && hour <= 0 && minute <= 0 && second == 0) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    tvTime.setText("0时0分0");
                    rlOderformleft.setVisibility(View.GONE);
                }
                // timetask is cleared on every tick, which does not stop the Timer, so the check
                // below is true only after the end branch has cancelled and cleared timer.
                if (null != timetask) {
                    timetask = null;
                }
                if (null == timer && null == timetask) {
                    // A group order reloads and broadcasts the update; a normal order is cancelled
                    // and reloaded, and the cancel success reloads once more.
                    if (isfromeTuan) {
                        loadGroupDetailData();
                        Intent intent = new Intent(CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS);
                        sendBroadcast(intent);
                    } else {
                        cancleOrderform();//取消订单
                        loadView();
                    }
                }
            }
        }
    };

    // Splits a count of seconds into parts, so 90061 gives 1 day, 1 hour, 1 minute and 1 second.
    // The new Timer fires first after one second and then every second, posting type as the
    // what-code; callers stop any earlier Timer first.
    public void showTime(long timeArgume, int type) {
        day = (int)(timeArgume / 24 / 60 / 60);
        hour = (int)(timeArgume - day * 60 * 60 * 24) / (60 * 60);
        minute = (int)(timeArgume - day * 60 * 60 * 24 - hour * 60 * 60) / 60;
        second = (int)(timeArgume - day * 60 * 60 * 24 - hour * 60 * 60 - minute * 60);
        timetask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = type;
                handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        timer.schedule(timetask, 1000, 1000);
    }

    // Decrements with borrowing, so 1 hour 0 minutes 0 seconds becomes 0 hours 59 minutes 59
    // seconds. Days stop at 0, and handler ends the countdown before the parts can go lower.
    private void computeTime() {
        second--;
        if (second < 0) {
            minute--;
            second = 59;
            if (minute < 0) {
                minute = 59;
                hour--;
                if (hour < 0) {
                    hour = 23;
                    day--;
                    if (day < 0) {
                        // 倒计时结束
                        day = 0;
                    }
                }
            }
        }
    }

    // Countdown state shared by showTime, computeTime and handler, all of which run on the main
    // thread.
    private int day, hour, minute, second;
    private Timer timer;
    private TimerTask timetask;
    private TextView tvCoupons;

    /*-----支付宝支付逻辑-------------------------------------------------*/
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // Ignores the Alipay result in msg.obj and always asks the server for the order status;
        // group orders also broadcast the update.
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // 支付宝返回后查询订单支付状态
                queryPay(orderId, true);

                if (isfromeTuan) {
                    Intent intent = new Intent(CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS);
                    sendBroadcast(intent);
                }
            }
        }

    };

    /**
     * 获取sign
     *
     * @return
     */
    private String getSignType() {
        // Appended by the two-argument pay right after the quoted sign.
        return "sign_type=\"RSA\"";
    }

    /**
     * 支付宝支付
     *
     * @param orderInfo - 后台返回的字符串
     */
    private void pay(final String orderInfo) {
        // payV2 blocks until the user leaves the Alipay screen, so it runs on its own thread and
        // reports back through mHandler.
        Runnable payRunnable = () -> {
            PayTask aliPay = new PayTask(OrderFormActivity.this);
            Map<String, String> result = aliPay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝支付 拼接签名后的订单信息
     *
     * @param paramValue - 待签名的订单信息
     * @param paramName  - 签名
     */
    private void pay(String paramValue, String paramName) {
        // Encodes the signature as UTF-8 URL text and wraps it in quotes: body a=1 with sign x+y
        // becomes a=1&sign="x%2By"&sign_type="RSA". If encoding throws, the raw signature is used.
        try {
            paramName = URLEncoder.encode(paramName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String orderInfo = paramValue + "&sign=\"" + paramName
                + "\"&" + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(OrderFormActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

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

    // Builds an order string of quoted key=value pairs joined by &, in the order of the statements
    // below; the values are inserted without escaping.
    private String getOrderInfo(String subject, String body, String price, String callBack, String orderId, String partnerId) {
        // 签约合作者身份ID
        String orderInfo = "partner=\"" + "YOUR_ALIPAY_PARTNER_ID" + "\"";

        orderInfo += "&seller_id=" + "\"" + "pay@shop.example" + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + orderId + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        orderInfo += "&extra_common_param=" + "\"" + partnerId + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + callBack + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";

        return orderInfo;
    }

    //好评红包弹窗
    private void initPop() {
        // Hides any red packet icon and replaces an open red packet window with a new one that
        // sends its button clicks to onClick; closing it calls initWind.
        desWin();
        if (giftRegisterPopupWindow != null) {
            giftRegisterPopupWindow.dismiss();
        }
        giftRegisterPopupWindow = new GiftRegisterPopupWindow(this, this);
        View parent = getWindow().getDecorView();
        giftRegisterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                initWind();
            }
        });
    }

    private GiftRegisterPopupWindow giftRegisterPopupWindow;

    // Hides the red packet icon; resetView uses it whenever the red packet window is not opened.
    private void initWind() {
        redbag.setVisibility(View.GONE);
    }

    /*-----支付成功之后的所有验证操作-------------------------------------------*/
    boolean unionAliPay;

    // Reads o_status from the status endpoint, adding bulkbuy=bulkbuy for new group orders. Any
    // answer closes the submit and order list screens; 2 or more also closes every
    // OrderFormActivity and opens the success flow, while a lower status or a failure reloads this
    // screen.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void queryPay(final String orderId, boolean isPayFormAli) {
        List params = new ArrayList();
        if (orderId != null) {
            params.add(new BasicNameValuePair("orderId", orderId));
        }
        // String.format writes a missing orderId as the text null.
        String param_url = String.format("https://napi.shop.example/order/%s/status", orderId);
        if (isNewGroupBuy) {
            param_url = param_url + "?bulkbuy=bulkbuy";
        }
        NetWorkManager.getInstance().nOldRequestGetU8(param_url, params, new OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                JSONObject object = JSON.parseObject(data.data);

                if (AppManager.getAppManager().existActivity(SubmitGoodsActivity.class)) {
                    AppManager.getAppManager().finishActivity(SubmitGoodsActivity.class);
                }
                if (AppManager.getAppManager().existActivity(MyOrderListNewActivity.class)) {
                    AppManager.getAppManager().finishActivity(MyOrderListNewActivity.class);
                }
                int status = object.getInteger("o_status");
                if (status >= 2) {//订单状态已支付成功
                    if (AppManager.getAppManager().existActivity(OrderFormActivity.class)) {
                        AppManager.getAppManager().finishActivity(OrderFormActivity.class);
                    }
                    gotoPaySuccess();
                } else {
                    // refresh order detial info.
                    gotoOrderFormActivity(orderId);
                }
            }

            @Override
            public void onFailure(ErrorRespBean data) {
                gotoOrderFormActivity(orderId);
            }
        });
    }

    // Group orders broadcast the update and open the store order detail; normal orders open
    // GoodsPaySuccessActivity with the order id. Both close the submit and order list screens and
    // finish this one.
    private void gotoPaySuccess() {
        if (isfromeTuan) {//如果是拼团
            Intent intent = new Intent(CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS);
            sendBroadcast(intent);
            JumpUtil.gotoStoreOrderDetail(this, orderId, isfromeTuan);
        } else {//普通支付
            Intent intent = new Intent(OrderFormActivity.this, GoodsPaySuccessActivity.class);
            intent.putExtra(ORDERID, orderId);
            startActivity(intent);
        }
        if (AppManager.getAppManager().existActivity(SubmitGoodsActivity.class)) {
            AppManager.getAppManager().finishActivity(SubmitGoodsActivity.class);
        }
        if (AppManager.getAppManager().existActivity(MyOrderListNewActivity.class)) {
            AppManager.getAppManager().finishActivity(MyOrderListNewActivity.class);
        }

        finish();
    }

    // Reloads through the group or normal loader, chosen by isfromeTuan.
    private void gotoOrderFormActivity(String orderId2) {
        if (isfromeTuan) {//如果是拼团
            loadGroupDetailData();
        } else {
            loadView();
        }
    }

    /***
     * 微信支付操作
     *
     * @param orderId
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void payWXOrder(final String orderId) {
        // Returns without a message when WeChat is missing; otherwise the pay button is disabled
        // behind a progress dialog until either callback restores it. Here the signing fields sit
        // at the root of data.
        if (!isWXAppInstalledAndSupported(this, msgApi)) {
            return;
        }

        btnPayok.setClickable(false);
        dialog = ProgressDialog.show(this, "提示", "正在获取支付订单...");
        List params = new ArrayList();
        params.add(new BasicNameValuePair("orderId", orderId));
        params.add(new BasicNameValuePair("payId", "wechat"));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/v2/order/{orderId}/pay/{payId}", params, new OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // 唤起微信应用
                String sign = JSON.parseObject(data.data).getString("sign");//加密字符串
                String prepayid = JSON.parseObject(data.data).getString("prepayid");
                String noncestr = JSON.parseObject(data.data).getString("noncestr");
                String timestamp = JSON.parseObject(data.data).getString("timestamp");// 时间戳
                String partnerid = JSON.parseObject(data.data).getString("partnerid");// 商家id
                String appid = JSON.parseObject(data.data).getString("appid");// appid
                String package1 = JSON.parseObject(data.data).getString("package");
                BaseApplication.getInstance().setGoodsId("goodsOrder", true);
                BaseApplication.getInstance().setPrePayId(prepayid, orderId);
                Constants.APPPAY_ID = appid;
                // 生成订单信息
                genPayReq(sign, prepayid, noncestr, timestamp, appid, partnerid, package1);
                sendPayReq();
                btnPayok.setClickable(true);
            }

            @Override
            public void onFailure(ErrorRespBean data) {
                ToastUtils.showAtCenter(OrderFormActivity.this, data.getMsg(), Toast.LENGTH_SHORT);
                if (dialog != null) {
                    dialog.dismiss();
                }
                btnPayok.setClickable(true);
            }
        });
    }

    private void genPayReq(String sign, String prepayid, String noncestr, String timestamp, String appid, String partnerid, String packagevalue) {
        // Copies the seven signing fields into the shared req.
        req.appId = appid;
        req.partnerId = partnerid;
        req.packageValue = packagevalue;
        req.prepayId = prepayid;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
    }

    private void sendPayReq() {
        // Registers whichever app id was last stored in Constants.APPPAY_ID before sending.
        msgApi.registerApp(Constants.APPPAY_ID);// 将该app注册到微信
        msgApi.sendReq(req);
    }

    private static boolean isWXAppInstalledAndSupported(Context context, IWXAPI msgApi) {
        // Checks only whether WeChat is installed and caches the answer in the static field.
        sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled();
        return sIsWXAppInstalledAndSupported;
    }

    public void backgroundAlpha(float bgAlpha) {
        // Sets the window alpha with FLAG_DIM_BEHIND; 0.3 is used when the member popup opens.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //监听物理返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, poster cleanup and closing the submit and cart screens happen before the price
        // popup check, so they run even when the popup consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goodsPosterBack();
            if (AppManager.getAppManager().existActivity(SubmitGoodsActivity.class)) {
                AppManager.getAppManager().finishActivity(SubmitGoodsActivity.class);
            }
            if (AppManager.getAppManager().existActivity(ShopCartNewActivity.class)) {
                AppManager.getAppManager().finishActivity(ShopCartNewActivity.class);
            }
            if (pricePopWindow != null) {
                if (pricePopWindow.isShowing()) {
                    pricePopWindow.invokeStopAnim();
                    return true;
                }
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the screen; the steps after it still run within
        // this call.
        super.onBackPressed();
        if (AppManager.getAppManager().existActivity(SubmitGoodsActivity.class)) {
            AppManager.getAppManager().finishActivity(SubmitGoodsActivity.class);
        }
        if (AppManager.getAppManager().existActivity(ShopCartNewActivity.class)) {
            AppManager.getAppManager().finishActivity(ShopCartNewActivity.class);
        }
        goodsPosterBack();
        finish();
    }

    // Receives UserCancelEvent without acting on it.
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1000)
    public void onUserCancelEvent(UserCancelEvent event) {
    }

    private class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads through the loader chosen by isfromeTuan whenever a
            // TUAN_ORDERDETAIL_UPDATE_DETAILS broadcast arrives.
            if (intent.getAction().equals(CONSTANTS.TUAN_ORDERDETAIL_UPDATE_DETAILS)) {
                if (isfromeTuan) {//如果是新的拼团逻辑--处理
                    loadGroupDetailData();
                } else {
                    loadView();
                }
            }
        }
    }

    //分享之前检查存储权限
    private void checkPerssionIndex(int type, String goodsBigPosterUrl) {//type:1-点击立即分享赚钱 2-分享图片下载逻辑
        // Requests WRITE_EXTERNAL_STORAGE before any poster work. Type 1 shares: group orders
        // reuse a downloaded local poster or download postBigUrl, showing the loading dialog only
        // when a local path was already set, and other orders open share window 100 with the
        // server data. Type 2 downloads the given URL, and a denial just closes the loading
        // dialog.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (type == 1) {//1-点击立即分享赚钱
                    if (isNewGroupBuy) {//新拼团---用本地生成的海报分享
                        // Requires share_info from the detail response.
                        if (!StringUtil.isStringEmpty(dataEntity.share_info.localShareImageUrl)) {//不为空说明设置过本地海报路径
                            File file = new File(dataEntity.share_info.localShareImageUrl);
                            if (file.exists()) {//已下载过就直接分享
                                openSharePop(88, dataEntity.share_info);
                            } else {
                                if (loadingDialog == null) {
                                    loadingDialog = new AnimateLoadingDialog(OrderFormActivity.this);
                                    loadingDialog.show();//显示加载 动画提示
                                }
                                downloadGoodsImage(OrderFormActivity.this, dataEntity.share_info.postBigUrl);
                            }
                        } else {
                            downloadGoodsImage(OrderFormActivity.this, dataEntity.share_info.postBigUrl);
                        }
                    } else {
                        openSharePop(100, dataEntity.share_info);//非新拼团直接用服务器给的分享数据
                    }
                } else if (type == 2) {//2-去主动下载分享图
                    downloadGoodsImage(OrderFormActivity.this, goodsBigPosterUrl);
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

            }
        };
        TedPermission.Builder builder = TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only type 1 shows a denial message with a settings button; the automatic poster download
        // of type 2 is refused without a message.
        if (type == 1) {
            builder.setDeniedMessage("该功能需要存储权限\n\n请进入设置页面打开权限").setGotoSettingButtonText("前去开启")
                    .setDeniedCloseButtonText("返回");
        }
        builder.check();
    }


}
