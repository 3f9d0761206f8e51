/*
 * Runs the order-confirmation screen: it loads a priced order, shows its items, address, coupon
 * and member rebate, then creates the order and sends the user through payment. Pricing comes from
 * three places: the JSON passed in the intent, the cart calculation request in loadAccount, or the
 * group-buy confirm request in getNewGroupData. Each response is parsed into accountBean and drawn
 * by resetView. The current cCode, points and address are sent back with every recalculation.
 * Submitting calls errorPrint, then generateOrder or getNewGroupBuyOpen, then toGetOrderInfo and
 * showPaymentPop. The confirm response there drives the Alipay SDK, the WeChat SDK or
 * UnifyPayPlugin, and queryPay later reads the order status to pick the success page or the order
 * form.
 */
package com.obrotia.redlips.activity.mall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.orhanobut.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.SubmitWarehouseAdapter2;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NameValuePairUtils;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.UploadParams;
import com.obrotia.redlips.data.AccountBean;
import com.obrotia.redlips.data.AddressBean;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.CouponsBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.NeedPayInfoBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.goods.ShopingBean;
import com.obrotia.redlips.data.event.UserCancelEvent;
import com.obrotia.redlips.data.event.UserValidateSuccessEvent;
import com.obrotia.redlips.data.eventbus.CarNumsChangeEvent;
import com.obrotia.redlips.record.CONSTANTS;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.AppManager;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.BackDialog;
import com.obrotia.redlips.view.MyScrollView;
import com.obrotia.redlips.view.MyUseListview;
import com.obrotia.redlips.view.OrderDeatilPricePopWindow;
import com.obrotia.redlips.view.shopingview.PayInfoSelectListener;
import com.obrotia.redlips.view.shopingview.PaymentPopWindow;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提交订单页面
 */
public class SubmitGoodsActivity extends CheckLoginActivity implements View.OnClickListener {

    /**
     * Message code that both Alipay pay threads put on their result message; mHandler acts only on
     * messages carrying this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /***
     * 页面传入的订单数据
     */
    public static final String SUBMIT_GOODS_DATA = "submitgoodsdata";

    private NeedPayInfoBean needPayInfoBean;

    private RelativeLayout giftContainer;
    public static final int REQUEST_CODE_EM = 120;
    private MyUseListview listView;
    public static final String coupons = "coupons";
    public static final String FREE_GOODS = "freeGoods";
    private static SpannableString msp;

    private SubmitWarehouseAdapter2 adapter;
    private RelativeLayout addressContainer;
    private RelativeLayout addressInfo, addressInfoEmpty;
    private RelativeLayout payWay;
    // 优惠
    private TextView discountMoney;
    // 身份证
    private LinearLayout cardContainer;
    private EditText cardId;
    private ImageView alipayImg, weixinImg;
    private TextView addressName, addressPhone, addressDetail;

    private MyScrollView scrollViewContent;

    private RelativeLayout containerSubmit;
    /**
     * Raw "s" extra from the intent. When non-empty it is appended to the calculation URL as a
     * query parameter and also put into the itemListInfo JSON of both the calculation and the
     * order-creation request.
     */
    public String s;
    private DisplayImageOptions options;

    private TextView name;

    private ImageView vipIcon;
    private TextView pointTxt;

    /**
     * Starts at 1, which passes both pay-method checks in errorPrint: 0 is rejected outright, and
     * 2 requires WeChat to be installed.
     */
    private int payWayFlag = 1;
    private User user;
    private RelativeLayout relVipHintMessage;
    private TextView tvVipHintMessage;
    private TextView vipGoodsHint;
    private RelativeLayout relHasSelected;
    private TextView tvHasSelected;
    private RelativeLayout submitTishiLayout;
    private TextView tipsTxt;
    private TextView tvWechatPayTitle;
    private ImageView ivWeChatTitle;
    /**
     * Id of the chosen address. A null value makes errorPrint block submission and makes
     * resetCountry show the empty-address card.
     */
    private String aid = null;
    /**
     * One PayReq instance, created in onCreate, refilled by genPayReq before each WeChat payment
     * and sent by sendPayReq.
     */
    PayReq req;
    /**
     * Created in onCreate with a null app id; sendPayReq registers the app id returned by the pay
     * confirm response before each send.
     */
    private IWXAPI msgApi;
    float totalMoney;
    private final int SHOW_HINT = 2;

    private TextView submitTishiTv;

    /**
     * Address currently shown. resetView takes the server's address only while this is null, and
     * the address picker result replaces it. Its fields are serialized into every calculation and
     * order-creation request.
     */
    private AddressBean address = null;
    /**
     * Backing list shared with the adapter. Every pricing response clears it and refills it from
     * accountBean.shoping before notifyDataSetChanged.
     */
    private List<ShopingBean> list = new ArrayList<ShopingBean>();

    /**
     * Two-decimal money format used for every price label, e.g. 12.5 becomes "12.50" and 0 becomes
     * "0.00".
     */
    DecimalFormat df = new DecimalFormat("0.00");

    private String giftIds = "";
    private String fromWhere = "";
    private String gbr_id = "";
    private String gd_id = "";
    private String gb_code = "";
    private int gb_id;
    public String itemListStr;

    private TextView playBackTxt;
    private boolean fromJoinTuan = false; // 是否从加入团购
    private boolean isTuanShop = false; // 是否从开团购或者参团进入
    private boolean isNewGroupBuy = false; // 新团购
    private boolean isFromBuyNow = false;//是否来自立即购买按钮
    private String points = "";
    /**
     * "have_name" while no address is set, null once one is. A tap on the address row opens
     * AddAddressActivity when this is non-empty, and the address list otherwise.
     */
    private String some_flag = null;//添加地址时的标志位

    private String unionPayTypeParams;//银联支付方式

    private BackDialog dialog1 = null;
    /**
     * Pay type returned with the created order. showPaymentPop compares it with "UNION", "WECHAT"
     * and "XHC" to choose the pay_type values, the confirm endpoint and how the confirm response
     * is read.
     */
    private String payType;
    private boolean isVip = false;
    private static boolean sIsWXAppInstalledAndSupported;
    private LinearLayout linearCommanderLayout;
    private TextView tvSaveCommanderPrice;
    /**
     * Read in bindView from the "FREE_TICKER_ID" extra. When present, the commander row is shown,
     * the button text changes, the total is forced to 0, the ticket id is sent with the group
     * request, and an opened group goes straight to queryPay instead of the payment popup.
     */
    private String free_ticker_id;
    /**
     * Id of the order created by the last successful submit. Pay confirmation, status queries,
     * event handlers and navigation all read it.
     */
    private String orderId;
    private String signCode = "";
    // 支付宝返回后查询订单状态
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // The SDK result in msg.obj is not inspected; the server's order status alone
                // decides which page follows.
                queryPay(orderId, true);
            }
        }
    };
    private RelativeLayout vipLayout;
    private RelativeLayout notVipLayout;
    private TextView vipAccount;
    private View vipView1, vipView;

    /**
     * Latest parsed pricing response. The scroll listener and showHint read it after parsing, so
     * both run only once a response has arrived.
     */
    private AccountBean accountBean;
    private AccountBean.MemberInfoBean vipFanli;
    private AccountBean.NoVipFanLi noVipFanLi;
    private TextView tv_join_vip;
    private RelativeLayout layoutInvite;
    private TextView tvInvite;
    /**
     * Payment popup built in showPaymentPop; onPause dismisses it.
     */
    PaymentPopWindow pop;
    private View pop_order;
    private TextView submitTextView;
    /**
     * Coupon code sent as "couponCode". "-1" marks that the user chose no coupon and stops the
     * server's coupon from overriding that choice. Null means nothing is chosen yet, and
     * getNewGroupBuyOpen then sends "0".
     */
    private String cCode, bulkBuyId;
    /**
     * Progress dialog for order creation. generateOrder shows one only when this is null and
     * clears it after either response, so repeated taps do not stack dialogs.
     */
    private ProgressDialog dialog;
    private OrderDeatilPricePopWindow pricePopWindow = null;
    private View rootView;
    private String h5_jump_url;

    /**
     * Bottom offset for the price popup; initView adds the navigation bar height when the device
     * has one.
     */
    private int height = 0;
    private View netWorkLoadingStatus;
    /**
     * Amount shown in payTextView. A failed parse in resetView leaves the previous value in place.
     */
    private float money;
    private Object newGroupData;

    DisplayImageOptions opt = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.emptycart)
            .showImageOnFail(R.drawable.emptycart)
            .showImageForEmptyUri(R.drawable.emptycart).build();

    /**
     * 支付成功直接跳转到成功页面
     **/
    private void gotoPaySuccess() {
        // A group-buy order broadcasts a detail refresh and opens the store order detail. Any
        // other order opens GoodsPaySuccessActivity with the order id. Both paths finish this
        // page.
        if (isNewGroupBuy) {
            sendBroadcast(new Intent(CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS));
            JumpUtil.gotoStoreOrderDetail(this, orderId, isNewGroupBuy);
        } else {
            Intent intent = new Intent(SubmitGoodsActivity.this, GoodsPaySuccessActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("IS_NEW_GROUP_BUY", isNewGroupBuy);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept because the price popup is anchored to it in onClick.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_submit_goods, null);
        setContentView(rootView);
        msgApi = WXAPIFactory.createWXAPI(this, null);

        // loadAccount and generateOrder read uid and mobile from this user, so a main user must be
        // set before they run.
        user = BaseApplication.instance.getMainUser();
        getDisplayDefaultImageViewN();
        checkWechat();
        // Registering with AppManager lets queryPay close this activity by class.
        AppManager.getAppManager().addActivity(this);

        // Must run before bindView, because it creates the adapter that bindView configures and
        // attaches to the list.
        initArgs();
        // initArgs finishes the page for an old group buy without its group record; then nothing is
        // bound or requested.
        if (isFinishing()) {
            return;
        }
        bindView();
        initView();
        bindListener();

        req = new PayReq();

        // Posted so the measurement happens after layout; before layout getLocationOnScreen would
        // report 0. showVipHint compares against the stored y.
        containerSubmit.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                containerSubmit.getLocationOnScreen(location);
                containerSubmitPosY = location[1];
            }
        });

        // Loads the first pricing. onResume follows onCreate and requests pricing again.
        requsetData();

        screenHeight = Util.getScreenHeight(this);

        // Both subscribers are sticky, so a matching event posted before this call is delivered as
        // soon as registration happens.
        EventBus.getDefault().register(this);
    }

    public void requsetData() {
        if (isNewGroupBuy) {
            getNewGroupData();
        } else {
            // 优先使用传入的数据
            String submitData = getIntent().getStringExtra(SUBMIT_GOODS_DATA);
            if (TextUtils.isEmpty(submitData)) {
                loadAccount();
            } else {
                parseSubmitGoodsData(submitData);
            }
        }
    }

    /**
     * Unlike requsetData, ignores the intent JSON, so a return from the address picker without a
     * chosen address always refetches from the server.
     */
    public void requsetReultData() {
        if (isNewGroupBuy) {
            getNewGroupData();
        } else {
            loadAccount();
        }
    }

    // 检查是否安装了微信
    private void checkWechat() {
        // Only ever sets the global flag to true; it is never cleared here.
        if (isWXAppInstalledAndSupported(this, msgApi)) {
            BaseApplication.weChatInstall = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pricing reloads on every resume, picking up the address and coupon chosen in child
        // screens, because onActivityResult runs before onResume.
        if (isNewGroupBuy) {
            getNewGroupData();
        } else {
            loadAccount();
        }

        // One second after resuming, if the app is in the foreground and a UnifyPayPlugin payment
        // was started, the order status is queried, because that plugin's listener does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BaseApplication.isBackGround) {
                    if (unionAliPay) {
                        queryPay(orderId, true);
                    }
                }
            }
        }, 1000);

    }

    @Override
    public void onPause() {
        super.onPause();
        // A fresh popup is built on the next toGetOrderInfo, so the old one is only dismissed
        // here.
        if (pop != null) {
            pop.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        // Android calls onResume right after onRestart, so returning to this page triggers two
        // pricing requests.
        super.onRestart();
        if (isNewGroupBuy) {
            getNewGroupData();
        } else {
            loadAccount();
        }
    }

    private void initFreeViewGift(boolean visible) {
        View freegoods = findViewById(R.id.free_goods);
    }

    /**
     * 获得界面传过来的参数
     **/
    public void initArgs() {
        Intent intent = getIntent();
        // fromWhere is also forwarded to OrderFormActivity in gotoOrderFormActivity.
        fromWhere = intent.getStringExtra("fromWhere");
        // The old group flow requires gbr_id. Without it the page is finished and onCreate stops
        // after this method.
        if (CONSTANTS.FROM_SHOPING_TUAN.equals(fromWhere)) {
            isTuanShop = true;
            gbr_id = intent.getStringExtra("gbr_id");
            gd_id = intent.getStringExtra("gd_id");
            gb_id = intent.getIntExtra("gb_id", 0);
            gb_code = intent.getStringExtra("gb_code");
            fromJoinTuan = intent.getBooleanExtra("fromJoinTuan", false);
            if (StringUtil.isStringEmpty(gbr_id)) {
                ToastUtils.showAtCenter(this, "团购已结束");
                finish();
                return;
            }
        }
        //是否新团购
        isNewGroupBuy = intent.getBooleanExtra("IS_NEW_GROUP_BUY", false);
        if (isNewGroupBuy) {
            isTuanShop = true;
            gbr_id = intent.getStringExtra("gbr_id");
            gd_id = intent.getStringExtra("gd_id");
            // bulkBuyId is used only when joining an existing group in getNewGroupBuyOpen.
            bulkBuyId = intent.getStringExtra("BULK_BUY_ID");
        }

        // Forwarded to the coupon page so it lists coupons for the buy-now flow.
        isFromBuyNow = getIntent().getBooleanExtra("isFromBuyNow", false);

        // 免费赠品
        giftIds = intent.getStringExtra(FREE_GOODS);
        // 商品列表
        itemListStr = intent.getStringExtra("itemList");
        s = intent.getStringExtra("s");
        // Sent as "signcode" only when non-empty.
        signCode = intent.getStringExtra("signCode");
        // The adapter wraps the shared list, so later clear and addAll calls only need
        // notifyDataSetChanged.
        adapter = new SubmitWarehouseAdapter2(this, list);
        adapter.setGroupBuy(isNewGroupBuy);

    }

    private void bindView() {
        vipLayout = (RelativeLayout) findViewById(R.id.vip_layout);
        notVipLayout = (RelativeLayout) findViewById(R.id.not_vip_layout);
        vipAccount = (TextView) findViewById(R.id.vip_account);
        bindTitles();
        // pop_custom_treaty
        popCustomTreaty = findViewById(R.id.pop);
        pop_order = findViewById(R.id.pop_order);
        tvInvite = findViewById(R.id.tvInvite);
        layoutInvite = findViewById(R.id.layoutInvite);
        payTextView = findViewById(R.id.payTextView);
        linearCommanderLayout = (LinearLayout) findViewById(R.id.linearCommanderLayout);
        tvSaveCommanderPrice = (TextView) findViewById(R.id.tvSaveCommanderPrice);
        // Read here rather than in initArgs because the button text and adapter mode below depend
        // on it.
        free_ticker_id = getIntent().getStringExtra("FREE_TICKER_ID");

        submitTextView = (TextView) findViewById(R.id.submitTextView);
        tvVipHintMessage = (TextView) findViewById(R.id.tvVipHintMessage);
        vipGoodsHint = (TextView) findViewById(R.id.vip_goods_hint);

        containerSubmit = (RelativeLayout) findViewById(R.id.container_submit);
        relVipHintMessage = (RelativeLayout) findViewById(R.id.relVipHintMessage);
        // Without a free ticket the button submits a paid order; with one the adapter is switched
        // into free-ticket mode and the commander saving row is shown.
        if (TextUtils.isEmpty(free_ticker_id)) {
            linearCommanderLayout.setVisibility(View.GONE);
            submitTextView.setText("提交订单");
            adapter.setFreeTicker(false);
        } else {
            linearCommanderLayout.setVisibility(View.VISIBLE);
            submitTextView.setText("免费开团");
            adapter.setFreeTicker(true);

        }

        addressContainer = (RelativeLayout) findViewById(R.id.container_address);

        addressInfo = (RelativeLayout) findViewById(R.id.address_info);
        addressInfoEmpty = (RelativeLayout) findViewById(R.id.address_info_empty);
        addressName = (TextView) findViewById(R.id.order_name);
        addressPhone = (TextView) findViewById(R.id.order_phone);
        addressDetail = (TextView) findViewById(R.id.order_detail_address);
        giftContainer = (RelativeLayout) findViewById(R.id.container_gift);
        discountMoney = (TextView) findViewById(R.id.discount_money);

        relHasSelected = (RelativeLayout) findViewById(R.id.relHasSelected);
        tvHasSelected = (TextView) findViewById(R.id.tvHasSelected);
        tvWechatPayTitle = (TextView) findViewById(R.id.tv_wechatpay_title);
        ivWeChatTitle = (ImageView) findViewById(R.id.iv_wechat_title);

        listView = (MyUseListview) findViewById(R.id.view_submit_warehooselist);
        // The adapter is attached once here; every later pricing response only changes the list
        // contents.
        listView.setAdapter(adapter);
        netWorkLoadingStatus = findViewById(R.id.netWorkLoadingStatus);

        // 身份证相关
        cardContainer = (LinearLayout) findViewById(R.id.submit_personalcard);
        cardId = (EditText) findViewById(R.id.cell_edit_address_content1);
        alipayImg = (ImageView) findViewById(R.id.iv_oderform_choose1);
        weixinImg = (ImageView) findViewById(R.id.iv_oderform_choose2);
        scrollViewContent = (MyScrollView) findViewById(R.id.layout_scroll_content);

        // On every scroll, if the last response turned on the coupon description and gave its
        // text, showVipHint re-decides whether the hint is visible from the coupon row's position.
        scrollViewContent.setOnScrollListener((l, t, oldl, oldt) -> {
            if (accountBean != null && accountBean.coupons_use_desc_status && !TextUtils.isEmpty(accountBean.coupons_use_desc)) {
                showVipHint();
            }
        });

        submitTishiLayout = (RelativeLayout) findViewById(R.id.submit_tishi);
        submitTishiTv = (TextView) findViewById(R.id.tv_submit_tishi);
        // The verify-prompt row opens the price popup, handled under R.id.submit_tishi in onClick.
        submitTishiLayout.setOnClickListener(this);

        playBackTxt = (TextView)findViewById(R.id.vipback);
        vipView1 = findViewById(R.id.container_vipNo);
        vipIcon = (ImageView) findViewById(R.id.shop_cart_vipicon);
        pointTxt = (TextView) findViewById(R.id.shopcart_vip_point);
        name = (TextView) findViewById(R.id.shopcart_vip_name);
        tipsTxt = (TextView) findViewById(R.id.shopcart_vip_balance);
        tv_join_vip = (TextView) findViewById(R.id.tv_join_vip);
        // Opens h5_jump_url, which is set only when the non-member rebate info arrives.
        tv_join_vip.setOnClickListener(this);
        vipGoodsHint = (TextView) findViewById(R.id.vip_goods_hint);

    }

    /**
     * Hides the soft keyboard using the focused view's window token; it does nothing when no view
     * has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        //如果软键盘还显示，则隐藏
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 初始化标题和提交按钮
     **/
    private void initView() {
        // The submit button starts disabled and grey; resetView enables it once pricing has
        // arrived.
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText("确认订单");
        TextView rightBtn = (TextView) findViewById(R.id.xhc_title_title1);
        rightBtn.setText("确认订单");
        submitTextView.setClickable(false);
        submitTextView.setBackgroundResource(R.drawable.bg_square_gray);

        // The price popup is raised by the navigation bar height so it sits above that bar.
        if (ViewUtil.checkDeviceHasNavigationBar(this)) {
            height += ViewUtil.getBottomStatusHeight(this);
        }
    }

    /**
     * 添加事件监听器
     **/
    private void bindListener() {
        // Each listed view routes to the single onClick switch below.
        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.btn_order_divider).setOnClickListener(this);
        xhc_leftBtn.setOnClickListener(this);
        addressContainer.setOnClickListener(this);
        submitTextView.setOnClickListener(this);
        giftContainer.setOnClickListener(this);
        findViewById(R.id.closeInvite).setOnClickListener(this);
    }

    private void resetView(AccountBean account) {

        // 设置地址
        if (account.address != null) {
            // The server's address is applied only while none is chosen, so a picked address
            // survives reloads. A response without an address clears both the address and aid.
            if (address == null) {
                address = account.address;
                aid = address.id;
            }
        } else {
            aid = null;
            address = null;
        }

        resetCountry();

        // 处理滚动问题
        scrollViewContent.scrollTo(5, 5);

        totalMoney = 0;

        // The prompt row is only ever shown here, never hidden, so once it appears it stays for
        // the life of the page.
        if (!StringUtil.isStringEmpty(account.verifyPrompt)) {
            submitTishiLayout.setVisibility(View.VISIBLE);
            submitTishiTv.setText(account.verifyPrompt);
        }

        adapter.setCouponsBean(account.coupons);
        // Group-buy orders hide both the rebate row and the coupon row whatever the response says.
        if (isNewGroupBuy) {
            vipView1.setVisibility(View.GONE);
            giftContainer.setVisibility(View.GONE);
        } else {
            //是否显示优惠券
            if (account.is_show_coupons) {
                giftContainer.setVisibility(View.VISIBLE);
            } else {
                giftContainer.setVisibility(View.GONE);
            }

            if (account.coupons != null) {
                // With a server-chosen coupon and a non-zero count the label reads, e.g., "已选择 A-B
                // -¥5.00" for repository A, title B and c_price "5".
                if (account.c_count != 0) {
                    String income = "已选择 " + account.coupons.repository_name + "-" + account.coupons.cs_title + " -¥" + df.format(Double.valueOf(account.coupons.c_price));
                    discountMoney.setText(StringUtil.getCorrectString(income));
                }
            } else {
                relHasSelected.setVisibility(View.GONE);
                // With no server coupon, "-1" (the user removed the coupon) shows the available
                // count, e.g. "3张可用" for c_count 3; any other cCode shows the none-available text
                // in gray.
                if ("-1".equalsIgnoreCase(cCode)) {
                    discountMoney.setText(account.c_count + "张可用");
                    discountMoney.setTextColor(getResources().getColor(R.color.xhc_black));
                } else {
                    discountMoney.setText("无可用");
                    discountMoney.setTextColor(getResources().getColor(R.color.common_gray));
                }
            }
        }

        // Pricing is known now, so the submit button becomes clickable and turns red.
        submitTextView.setClickable(true);
        submitTextView.setBackgroundResource(R.drawable.bg_btn_red);

        // Group buys take the numeric total, which a free ticket forces to 0. Other orders parse
        // the total_price string, e.g. "99.9" becomes 99.9; if parsing fails, money keeps its
        // previous value, which starts at 0.
        if (isTuanShop) {
            money = account.total;

            if (!TextUtils.isEmpty(free_ticker_id)) {
                money = 0;
            }
        } else {
            try {
                money = Float.valueOf(account.total_price);
            } catch (NumberFormatException nfe) {

            }
        }

        // Shows, e.g., " ¥99.90" for money 99.9.
        payTextView.setText(" ¥" + df.format(money));

    }

    /**
     * 更新地址
     **/
    private void resetCountry() {
        // Shows the address card when an id is set and clears some_flag. Otherwise it shows the
        // empty card and sets some_flag, so the next tap opens AddAddressActivity.
        if (aid != null) {
            addressInfo.setVisibility(View.VISIBLE);
            addressInfoEmpty.setVisibility(View.GONE);
            addressDetail.setText(address.provice + " " + address.city + " " + address.detail);
            addressPhone.setText(address.mobile);
            addressName.setText(address.receiver);
            some_flag = null;
        } else {
            addressInfo.setVisibility(View.GONE);
            addressInfoEmpty.setVisibility(View.VISIBLE);
            some_flag = "have_name";
        }
    }

    /**
     * 确认错误提示
     **/
    private boolean errorPrint() {

        // Checks run in order (address, then pay method, then WeChat install when method 2 is
        // chosen). The first failure shows a toast and returns false, so no order request is sent.
        if (aid == null) {
            ToastUtils.showAtCenter(this, "请完善地址信息", Toast.LENGTH_SHORT);
            return false;
        }

        if (payWayFlag == 0) {
            ToastUtils.showAtCenter(this, "请选择支付方式", Toast.LENGTH_SHORT);
            return false;
        }

        boolean boo = Util.isWeiXinInstalled((this));
        if ((payWayFlag == 2) && !boo) {
            ToastUtils.showAtCenter(this, "请先安装微信客户端！", Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * 显示返回对话框
     **/
    public void showBackDialog() {

        // A new dialog is built on every call; confirming dismisses it and finishes the page.
        dialog1 = new BackDialog(this);
        dialog1.setMessage("便宜不等人哦,小主三思~");
        dialog1.setOnConfirmListener(new BackDialog.OnConfirmClickListener() {

            @Override
            public void onConfirm() {
                dialog1.dismiss();
                finish();
            }
        });
        dialog1.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                // The group-detail refresh broadcast goes out before the dialog, even if the user
                // then stays on the page.
                if (isTuanShop) {
                    sendBroadcast(new Intent(CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS));
                }
                showBackDialog();
                break;
            case R.id.container_address:
                // A non-empty some_flag means no address exists yet, so the add form opens.
                // Otherwise the address list opens with the current address preselected. Both use
                // request code 2, and onActivityResult reads only the result code.
                if (!StringUtil.isStringEmpty(some_flag)) {
                    Intent intent = new Intent(this, AddAddressActivity.class);
                    intent.putExtra("some_flag", some_flag);
                    startActivityForResult(intent, 2);
                } else {
                    gotoAddressActivity();
                }
                break;
            case R.id.container_gift:
                // isLogin comes from CheckLoginActivity; the coupon page opens only for a
                // logged-in user.
                if (isLogin()) {
                    gotoAvailableGiftActivity();
                }
                break;
            case R.id.btn_order_divider:
                // The button on the multi-order notice hides it and opens the unpaid order list.
                pop_order.setVisibility(View.GONE);
                Intent intent = new Intent(this, MyOrderListNewActivity.class);
                intent.putExtra("order_type", "unpaid");
                startActivity(intent);
                break;
            case R.id.submitTextView:
                if (errorPrint()) {
                    // Group buys go through the bulkbuy open or join requests; other orders go
                    // through generateOrder.
                    if (isNewGroupBuy) {
                        getNewGroupBuyOpen(aid);
                    } else {
                        generateOrder(aid);

                        // The "g_id" preferences file is cleared as soon as the request starts,
                        // without waiting for its result.
                        getSharedPreferences("g_id", Context.MODE_PRIVATE).edit().clear().apply();
                    }
                }
                break;
            case R.id.submit_tishi:
                // Price popup in mode 2 with a fully transparent background, shown at the bottom
                // and lifted by height.
                pricePopWindow = new OrderDeatilPricePopWindow(this, 2);
                pricePopWindow.getBackground().setAlpha(0);
                pricePopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                break;
            case R.id.tv_join_vip:
                // The button does nothing until a rebate response has supplied a jump URL.
                if (!StringUtil.isEmpty(h5_jump_url)) {
                    JumpUtil.JumpPlatfrom(this, h5_jump_url);
                }
                break;
            case R.id.btn_sure:
                // pop_custom_treaty
                popCustomTreaty.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    private void showPaymentPop(final NeedPayInfoBean needPayInfoBean, final String order_type, final boolean isTuan, final int requestType) {

        // payNow maps the popup's channel to the request. UNION sends "cunw" for payWay 2 and
        // "cuna" otherwise. WECHAT always sends "wx_native". Any other payType sends "point" for
        // 10, "wechat" for 2 and "ali" otherwise. For example, payType "XHC" with payWay 2 gives
        // pay_type "wechat".
        pop = new PaymentPopWindow(this, needPayInfoBean, order_type, isTuan, payType, new PayInfoSelectListener() {
            @Override
            public void payNow(final int payWay, String money, String point) {
                List<NameValuePair> parasNowPayList = new ArrayList<>();
                if (payType.equals("UNION")) {
                    if (payWay == 2) {
                        parasNowPayList.add(new BasicNameValuePair("pay_type", "cunw"));
                        unionPayTypeParams = "cunw";
                    } else {
                        parasNowPayList.add(new BasicNameValuePair("pay_type", "cuna"));
                        unionPayTypeParams = "cuna";
                    }
                } else if (payType.equals("WECHAT")) {
                    parasNowPayList.add(new BasicNameValuePair("pay_type", "wx_native"));
                } else {
                    if (payWay == 10) {
                        parasNowPayList.add(new BasicNameValuePair("pay_type", "point"));
                    } else if (payWay == 2) {
                        parasNowPayList.add(new BasicNameValuePair("pay_type", "wechat"));
                    } else {
                        parasNowPayList.add(new BasicNameValuePair("pay_type", "ali"));
                    }
                }

                parasNowPayList.add(new BasicNameValuePair("oid", orderId));
                // For "XHC" the order type follows the group flag ("bulkbuy_order" or "order");
                // other pay types reuse the order_type passed into this method.
                if (payType.equals("XHC")) {
                    if (isNewGroupBuy) {
                        parasNowPayList.add(new BasicNameValuePair("order_type", "bulkbuy_order"));
                    } else {
                        parasNowPayList.add(new BasicNameValuePair("order_type", "order"));
                    }
                } else {
                    parasNowPayList.add(new BasicNameValuePair("order_type", order_type));
                }
                // The amount and point strings come from the popup as entered there.
                parasNowPayList.add(new BasicNameValuePair("money", money));
                parasNowPayList.add(new BasicNameValuePair("point", point));

                String targetUrl = null;
                // "XHC" uses the older confirm endpoint; every other pay type uses the newer one.
                if (payType.equals("XHC")) {
                    targetUrl = "https://api.shop.example/v2/pay/confirm";
                } else {
                    targetUrl = "https://api.shop.example/v2/pay/new_confirm";
                }
                NetWorkManager.getInstance().request(targetUrl, parasNowPayList, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {


                    @Override
                    public void onSuccess(SuccessRespBean data) {
                        JSONObject obj = JSON.parseObject(data.data);
                        // The "credential" object is read up front but used only in the XHC
                        // branch.
                        JSONObject childObject = obj.getJSONObject("credential");
                        if (payType.equals("UNION")) {
                            // The "appPayRequest" object is handed to UnifyPayPlugin as a JSON
                            // string; payWay picks its channel in superBrandPay.
                            JSONObject unionObject = obj.getJSONObject("appPayRequest");
                            superBrandPay(payWay, unionObject.toString());
                        } else if (payType.equals("XHC")) {
                            if (payWay == 1) {
                                String sign = childObject.getString("sign");
                                String sign_body = childObject.getString("sign_body");
                                String order_string = obj.getString("order_string");
                                // Alipay: a ready order_string goes to payV2; when it is empty,
                                // the older call builds the order info from sign_body and sign.
                                if (StringUtil.isEmpty(order_string)) {
                                    pay(sign_body, sign);
                                } else {
                                    pay(order_string);
                                }

                            } else if (payWay == 2) {
                                String sign = childObject.getString("sign");
                                String prepayId = childObject.getString("prepayid");
                                String noncestr = childObject.getString("noncestr");
                                String timestamp = childObject.getString("timestamp");
                                String appid = childObject.getString("appid");
                                String partnerid = childObject.getString("partnerid");
                                String packageValue = childObject.getString("package");
                                // Before launching WeChat, a goods-order flag (the group variant
                                // for group buys) and the prepay id paired with the order id are
                                // stored on BaseApplication. APPPAY_ID is set because sendPayReq
                                // registers that id.
                                if (isTuan) {
                                    BaseApplication.getInstance().setGoodsId("goodsTuanOrder", true);
                                } else {
                                    BaseApplication.getInstance().setGoodsId("goodsOrder", true);
                                }
                                BaseApplication.getInstance().setPrePayId(prepayId, orderId);
                                Constants.APPPAY_ID = appid;
                                genPayReq(sign, prepayId, noncestr, timestamp, appid, partnerid, packageValue);

                                sendPayReq();
                            } else if (payWay == 10) {
                                gotoPaySuccess();
                            }
                        } else if (payType.equals("WECHAT")) {
                            // The WECHAT pay type carries the same fields at the top level of the
                            // response instead of under "credential".
                            String sign = obj.getString("sign");
                            String prepayId = obj.getString("prepayid");
                            String noncestr = obj.getString("noncestr");
                            String timestamp = obj.getString("timestamp");
                            String appid = obj.getString("appid");
                            String partnerid = obj.getString("partnerid");
                            String packageValue = obj.getString("package");
                            if (isTuan) {
                                BaseApplication.getInstance().setGoodsId("goodsTuanOrder", true);
                            } else {
                                BaseApplication.getInstance().setGoodsId("goodsOrder", true);
                            }
                            BaseApplication.getInstance().setPrePayId(prepayId, orderId);
                            Constants.APPPAY_ID = appid;
                            genPayReq(sign, prepayId, noncestr, timestamp, appid, partnerid, packageValue);

                            sendPayReq();
                        }

                    }

                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {
                        showToast(errorRespBean.getMsg(), 1000);
                    }
                });
            }

            @Override
            public void closePop(String orderId) {
                // Closing the popup opens the order form for the given order and finishes this
                // page.
                gotoOrderFormActivity(orderId);
            }

            @Override
            public void showTips(String str) {
                showToast(str, 1000);
            }
        });
        pop.show();
    }

    /**
     * 开团或者参团
     */
    private void getNewGroupBuyOpen(String aid) {
        // Replaces any current dialog reference; both responses dismiss it.
        dialog = ProgressDialog.show(this, "提示", "正在获取支付订单...");
        // GROUP_BUY_WAY defaults to 1, which opens a new group; any other value joins the existing
        // group bulkBuyId.
        int group_buy_way = getIntent().getIntExtra("GROUP_BUY_WAY", 1);
        if (group_buy_way == 1) {
            UploadParams.Builder builder = new UploadParams.Builder();
            builder.addParams("address_id", aid)
                    .addParams("c_code", cCode == null ? "0" : cCode)
                    .addParams("template_id", gbr_id);

            if (!TextUtils.isEmpty(free_ticker_id)) {
                builder.addParams("ticket_id", free_ticker_id);
            }
            UploadParams uploadParams = builder.build();

            String targetUrl = "https://api.shop.example/v1/bulkbuy/order/open/origin";
            NetWorkManager.getInstance().request(targetUrl, uploadParams, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean data) {
                    // The cart count changed, so subscribers are told to refresh.
                    EventBus.getDefault().post(new CarNumsChangeEvent());
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    JSONObject jsonObject = JSON.parseObject((data.data));
                    orderId = jsonObject.getString("order_id");
                    payType = jsonObject.getString("pay_type");
                    // With a free ticket there is nothing to pay, so the status is queried at once
                    // and queryPay routes to success or the order form. Otherwise pay info is
                    // fetched for the bulkbuy order type.
                    if (!TextUtils.isEmpty(free_ticker_id)) {
                        if (!StringUtil.isStringEmpty(orderId)) {
                            queryPay(orderId, false);
                        }
                    } else {
                        if (!StringUtil.isEmpty(orderId)) {
                            toGetOrderInfo(orderId, ConstantS.ORDER_TYPE_BULKBUY);
                        }
                    }

                    SPUtil.putString(SubmitGoodsActivity.this, "", "");
                }

                @Override
                public void onFailure(ErrorRespBean data) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ToastUtils.showAtCenter(SubmitGoodsActivity.this, data.getMsg());
                }
            });

        } else {//进入参团流程
            UploadParams.Builder builder = new UploadParams.Builder();
            // Joining sends only the address, the group id and an optional ticket; no coupon code
            // is sent.
            builder.addParams("address_id", aid)
                    .addParams("bulkbuy_id", bulkBuyId);
            if (!TextUtils.isEmpty(free_ticker_id)) {
                builder.addParams("ticket_id", free_ticker_id);
            }
            UploadParams uploadParams = builder.build();

            String targetUrl = "https://api.shop.example/v1/bulkbuy/order/join/origin";
            NetWorkManager.getInstance().request(targetUrl, uploadParams, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean data) {
                    Logger.e(this.getClass().getName(), data.data);
                    Logger.e(this.getClass().getName(), data.data);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    JSONObject jsonObject = JSON.parseObject((data.data));
                    orderId = jsonObject.getString("order_id");
                    payType = jsonObject.getString("pay_type");
                            // Joining always goes through pay info; unlike opening, there is no
                            // free-ticket shortcut.
                            if (!StringUtil.isEmpty(orderId)) {
                                toGetOrderInfo(orderId, ConstantS.ORDER_TYPE_BULKBUY);
                            }

                }

                @Override
                public void onFailure(ErrorRespBean data) {
                    Logger.e(this.getClass().getName(), data.getMsg());
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    ToastUtils.showAtCenter(SubmitGoodsActivity.this, data.getMsg());
                }
            });

        }
    }

    /**
     * 跳转到收货地址页面
     **/
    private void gotoAddressActivity() {
        // The current aid is passed as the default selection only when an address exists.
        Intent intent = new Intent(this, AddressActivity.class);
        if (address != null) {
            intent.putExtra("DEFAULTADD", aid);
        }
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 隐藏身份证
        cardContainer.setVisibility(View.GONE);

        // 选择地址
        if (resultCode == 1110 && data != null) {
            if (data.getSerializableExtra("confirm") == null) {
                requsetReultData();
            } else {
                address = (AddressBean) data.getSerializableExtra("confirm");
                if (address.id != null) {
                    some_flag = null;
                    addressDetail.setText(address.provice + " " + address.city + " " + address.detail);
                    addressPhone.setText(address.mobile);
                    addressName.setText(address.receiver);
                    aid = address.id;
                    addressInfo.setVisibility(View.VISIBLE);
                    addressInfoEmpty.setVisibility(View.GONE);
                    scrollViewContent.scrollTo(5, 5);
                }
            }
        }

        // 选择优惠券
        if (resultCode == 1113 && data != null) {
            CouponsBean coupons = (CouponsBean) data.getSerializableExtra("coupons");
            if (!StringUtil.isStringEmpty(coupons.c_code)) {
                cCode = coupons.c_code;
                String tmp = "已选择 " + coupons.repository_name + "-" + coupons.cs_title + " -¥" + df.format(Double.valueOf(coupons.c_price));
                discountMoney.setText(tmp);

                // Shows "¥0.00" when the coupon price is at least totalMoney, e.g. totalMoney 0
                // and c_price "5" gives -5.
                if (totalMoney - Double.valueOf(coupons.c_price) <= 0) {
                    payTextView.setText(" ¥0.00");
                }
            } else {
                cCode = "-1";
                discountMoney.setText("未使用");
            }
            // Points are dropped whenever the coupon changes, and loadAccount recalculates with
            // the new cCode.
            points = null;
            loadAccount();
        }

    }

    private void loadAccount() {
        // The button stays disabled until resetView handles the response.
        submitTextView.setClickable(false);
        submitTextView.setBackgroundResource(R.drawable.bg_square_gray);

        String targetUrl = "https://api.shop.example/v2/cart/calculate_order";
        List<NameValuePair> paras = new ArrayList<>();

        if (!StringUtil.isEmpty(s)) {
            targetUrl += "?s=" + s;
        }


        // itemListInfo holds uid, mobile, couponCode when set, points or JSON null, app version,
        // signcode when non-empty, the address object or null, the item list and s.
        JSONObject itemListInfoJson = new JSONObject();
        itemListInfoJson.put("uid", user.getUid());
        itemListInfoJson.put("mobile", user.getMobile());
        if(cCode!=null){
            itemListInfoJson.put("couponCode",cCode);
        }
        itemListInfoJson.put("points",points!=null&&!points.equals("")?points:null);
        itemListInfoJson.put("version", Util.getAppVersionName(this));
        if(!StringUtil.isStringEmpty(signCode)){
            itemListInfoJson.put("signcode", signCode);
        }
        JSONObject subJson = new JSONObject();
        if (address != null) {
            subJson.put("aid", address.id);
            subJson.put("user_id", address.user_id);
            subJson.put("provice", address.provice);
            subJson.put("city", address.city);
            subJson.put("area",address.area);
            subJson.put("detail",address.detail);
            subJson.put("receiver",address.receiver);
            subJson.put("is_master",address.is_master);
            subJson.put("date_add",address.date_add);
            // is_default carries isSelected; provice and province both carry the same value.
            subJson.put("is_default",address.isSelected);
            subJson.put("province",address.provice);
            subJson.put("mobile",address.mobile);
            itemListInfoJson.put("addressInfo",subJson);
        } else {
            itemListInfoJson.put("addressInfo",null);
        }
        if (itemListStr != null) {
            // Parsing turns the intent's item list into a nested JSON array rather than an
            // embedded string.
            itemListInfoJson.put("itemList", JSON.parseArray(itemListStr));
        } else {
            itemListInfoJson.put("itemList", null);
        }
        if (!StringUtil.isEmpty(s)) {
            itemListInfoJson.put("s", s);
        }
        // The whole JSON is sent as one form field, "itemListInfo".
        paras.add(new BasicNameValuePair("itemListInfo", itemListInfoJson.toString()));


        NetWorkManager.getInstance().request(targetUrl, paras, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                parseSubmitGoodsData(data.data);

                netWorkLoadingStatus.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                ToastUtils.showAtCenter(SubmitGoodsActivity.this, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
                // Every failure shows the message and closes the page. Codes 6010 and 6013 finish
                // at once; any other code finishes after 1500 ms on a Timer thread.
                if (!errorRespBean.getCode().equalsIgnoreCase("6010") && !errorRespBean.getCode().equalsIgnoreCase("6013")) {
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1500);
                } else {
                    finish();
                }
            }

        });


    }

    private void parseSubmitGoodsData(String rtnData) {
        // 处理返回的json数据
        list.clear();
        accountBean = JSON.parseObject(rtnData, AccountBean.class);
        // The custom treaty overlay appears at most once for each activity instance, guarded by
        // hasPopShowed.
        if (accountBean.show_custom_treaty && !hasPopShowed) {
            showPop();
        }

        boolean coupons_use_desc_status = accountBean.coupons_use_desc_status;
        String coupons_use_desc = accountBean.coupons_use_desc;
        if (coupons_use_desc_status && !TextUtils.isEmpty(coupons_use_desc)) {
            String text = "( * " + coupons_use_desc + " )";

            // The star sits at index 2 of the wrapped text, e.g. "( * X )" for description X, so
            // the red span covers index 2 to 3; the hint view is given the bare description.
            int firstIndex = text.indexOf("*");
            StringUtil.redColorString(this, text, firstIndex, firstIndex + 1);
            vipGoodsHint.setText(coupons_use_desc);
        } else {
            // Without a description both the hint row and the coupon hint are hidden, so the
            // scroll listener has nothing to show.
            relVipHintMessage.setVisibility(View.GONE);
            if (vipGoodsHint.getVisibility() != View.GONE) {
                vipGoodsHint.setVisibility(View.GONE);
            }
        }


        // The response must carry a non-null shoping list, because addAll rejects null.
        list.addAll(accountBean.shoping);
        // resetView still sees the previous cCode. cCode is only replaced when the server returns
        // a chosen coupon and the user has not removed the coupon ("-1").
        resetView(accountBean);
        if (accountBean.coupons != null && !"-1".equals(cCode)) {
            cCode = accountBean.coupons.c_code;
        }

        adapter.notifyDataSetChanged();

        netWorkLoadingStatus.setVisibility(View.GONE);
        // Hidden when coupons are hidden. Otherwise non-member rebate info (temptation_info) is
        // checked first, so it wins over member_info when both are present.
        if (!accountBean.is_show_coupons) {
            vipView1.setVisibility(View.GONE);
        } else if (accountBean.temptation_info != null) {
            vipView1.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.GONE);
            notVipLayout.setVisibility(View.VISIBLE);
            isVip = false;
            playBackTxt.setVisibility(View.GONE);
            noVipFanLi = accountBean.temptation_info;
            if (noVipFanLi != null) {
                // Shows the saving, e.g. "¥8.00" for save 8, and stores the jump URL used by the
                // join button.
                pointTxt.setText("¥" + df.format(noVipFanLi.save));
                h5_jump_url = noVipFanLi.register_jump_url;
            }

        } else if (accountBean.member_info != null) {
            vipView1.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.VISIBLE);
            notVipLayout.setVisibility(View.GONE);
            isVip = true;
            playBackTxt.setVisibility(View.VISIBLE);
            // A member sees the maximum cash back, e.g. "最高可返：¥3.50" for 3.5, plus the balance.
            playBackTxt.setText("最高可返：¥" + df.format(accountBean.member_info.cash_back));
            vipFanli = accountBean.member_info;
            if (vipFanli != null) {
                vipAccount.setText("¥" + df.format(vipFanli.blnc));
            }
        }
    }

    private DisplayImageOptions getDisplayDefaultImageViewN() {

        // Built on the first call and reused on every later call.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(R.drawable.loading_img)
                    .showImageOnFail(R.drawable.loading_img)
                    .showImageForEmptyUri(R.drawable.loading_img).build();
        }
        return options;
    }

    public void toGetOrderInfo(final String orderId, final String order_type) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("o_id", orderId));
        // NameValuePairUtils fills the {o_id} placeholder from params, then order_type is appended
        // as a query. For order "123" and type T the path ends in "/123/pay_info?order_type=T".
        String targetUrl = "https://api.shop.example/v2/pay/{o_id}/pay_info";
        targetUrl = NameValuePairUtils.formatNameValuePairs(targetUrl, params);
        targetUrl += "?" + "order_type" + "=" + order_type;

        NetWorkManager.getInstance().request(targetUrl, params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                NeedPayInfoBean needPayInfoBean = JSON.parseObject(data.data, NeedPayInfoBean.class);
                if (needPayInfoBean != null) {
                    // An order that needs verification opens the attestation dialog instead of the
                    // popup. onUserValidateSuccessEvent later calls this method again with the
                    // same order.
                    if (needPayInfoBean.need_verify) {
                        ViewUtil.createDialogForAttestation(SubmitGoodsActivity.this, orderId, null);
                    } else {
                        showToast("生成订单成功", 1000);
                        showPaymentPop(needPayInfoBean, order_type, isTuanShop, 0);

                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                ToastUtils.showAtCenter(SubmitGoodsActivity.this, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }

        });
    }

    /**
     * Set in superBrandPay and read by the delayed check in onResume. It stays true once set, so
     * every later resume repeats the status query.
     */
    private boolean unionAliPay = false;

    public void superBrandPay(int payWay, final String tnStr) {
        UnifyPayPlugin unifyPayPlugin = UnifyPayPlugin.getInstance(this);
        UnifyPayRequest payRequest = new UnifyPayRequest();
        // payWay 1 maps to channel "02"; any other value maps to "01".
        payRequest.payChannel = payWay == 1 ? "02" : "01";
        payRequest.payData = tnStr;
        unifyPayPlugin.sendPayRequest(payRequest);
        unionAliPay = true;
        // The listener is set after the request is sent and ignores its result; the outcome is
        // taken from queryPay on resume.
        unifyPayPlugin.setListener(new UnifyPayListener() {
            @Override
            public void onResult(String s, String s1) {

            }
        });
    }

    private void generateOrder(final String aid) {
        // Prevents repeat taps. Only the failure path re-enables the button; a success moves on to
        // payment.
        submitTextView.setClickable(false);
        if (dialog == null) {
            dialog = ProgressDialog.show(this, "提示", "正在获取支付订单...");
        }

        // Same JSON as in loadAccount, so the created order matches the price just shown.
        JSONObject itemListInfoJson = new JSONObject();
        itemListInfoJson.put("uid", user.getUid());
        itemListInfoJson.put("mobile", user.getMobile());
        if(cCode!=null){
            itemListInfoJson.put("couponCode",cCode);
        }
        itemListInfoJson.put("points",points!=null&&!points.equals("")?points:null);
        itemListInfoJson.put("version", Util.getAppVersionName(this));
        if(!StringUtil.isStringEmpty(signCode)){
            itemListInfoJson.put("signcode", signCode);
        }
        JSONObject subJson = new JSONObject();
        if (address != null) {
            subJson.put("aid", address.id);
            subJson.put("user_id", address.user_id);
            subJson.put("provice", address.provice);
            subJson.put("city", address.city);
            subJson.put("area",address.area);
            subJson.put("detail",address.detail);
            subJson.put("receiver",address.receiver);
            subJson.put("is_master",address.is_master);
            subJson.put("date_add",address.date_add);
            subJson.put("is_default",address.isSelected);
            subJson.put("province",address.provice);
            subJson.put("mobile",address.mobile);
            itemListInfoJson.put("addressInfo",subJson);
        } else {
            itemListInfoJson.put("addressInfo",null);
        }
        if (itemListStr != null) {
            itemListInfoJson.put("itemList", JSON.parseArray(itemListStr));
        } else {
            itemListInfoJson.put("itemList", null);
        }
        if (!StringUtil.isEmpty(s)) {
            itemListInfoJson.put("s", s);
        }


        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("itemListInfo", itemListInfoJson.toString()));
        String targetUrl = "https://api.shop.example/v2/cart/create_order_new";
        NetWorkManager.getInstance().request(targetUrl, params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                EventBus.getDefault().post(new CarNumsChangeEvent());
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                // The response is an array of orders. If it holds more than one and the notice has
                // not been shown, the notice opens and payment is skipped. Once the notice has
                // been shown, later submits pay the first order only.
                JSONArray jsonArray = JSON.parseArray(data.data);
                if (jsonArray.size() > 1 && !hasOrderPopShowed) {
                    showOrderPop();
                    return;
                } else {

                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    orderId = jsonObject.getString("o_id");
                    payType = jsonObject.getString("pay_type");

                    if (!StringUtil.isEmpty(orderId)) {
                        toGetOrderInfo(orderId, ConstantS.ORDER_TYPE_NORMAL);
                    }
                }

                // With no free gifts, the app-wide preference g_id is set to -1.
                if (StringUtil.isStringEmpty(giftIds)) {
                    SharedPreferences.Editor editor = BaseApplication.mSharedPreferences.edit();
                    editor.putInt("g_id", -1);
                    editor.apply();
                }
                SPUtil.putString(SubmitGoodsActivity.this, "", "");
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                submitTextView.setClickable(true);
                // 6009 shows a toast and the ID card field; 6010 and 7010 show the message and
                // finish; any other code only shows the message, and the button works again.
                if ("6009".equals(errorRespBean.getCode())) {
                    ToastUtils.showAtCenter(getApplicationContext(), "因亲有些商品在保税区,需要填写身份证咯!", Toast.LENGTH_SHORT);
                    cardContainer.setVisibility(View.VISIBLE);
                } else if ("6010".equals(errorRespBean.getCode())) {
                    ToastUtils.showAtCenter(getApplicationContext(), errorRespBean.getMsg(), Toast.LENGTH_SHORT);
                    finish();
                } else if (errorRespBean.getCode().equalsIgnoreCase("7010")) {
                    ToastUtils.showAtCenter(getApplicationContext(), errorRespBean.getMsg(), Toast.LENGTH_SHORT);
                    finish();
                } else {
                    ToastUtils.showAtCenter(getApplicationContext(), errorRespBean.getMsg(), Toast.LENGTH_SHORT);
                }
            }

        });
    }


    /**
     * 跳转到可用优惠券页面
     **/
    private void gotoAvailableGiftActivity() {
        // Passes the current coupon code, the gift ids, the group template and the item list so
        // the page can list matching coupons. Its result returns with code 1113.
        Intent intent = new Intent(this, AvailableGiftActivity.class);
        intent.putExtra("CODE", cCode);
        if (!StringUtil.isStringEmpty(giftIds)) {
            intent.putExtra("GDID", giftIds);
        }
        if (isTuanShop) {
            intent.putExtra("isTuanShop", true);
            intent.putExtra("gbr_id", gbr_id);
        }
        if (isFromBuyNow) {
            intent.putExtra("isFromBuyNow", true);
        }
        if (!StringUtil.isStringEmpty(itemListStr)) {
            intent.putExtra("itemList", itemListStr);
        }
        startActivityForResult(intent, 1113);
    }


    /**
     * Set by showPop; keeps the treaty overlay from reappearing on reloads.
     */
    private boolean hasPopShowed;

    /**
     * 支付宝支付
     */
    private void pay(final String orderInfo) {
        // PayTask blocks until the Alipay flow ends, so it runs on a new thread. The result map is
        // forwarded to mHandler under SDK_PAY_FLAG.
        Runnable payRunnable = () -> {
            PayTask alipay = new PayTask(this);
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void pay(final String path, final String sign) {
        // The sign is URL-encoded as UTF-8 and falls back to the raw sign if encoding fails. The
        // order info becomes path + "&sign=\"<encoded>\"&sign_type=\"RSA\"", and the older pay
        // call returns a string result.
        String info = sign;
        try {
            info = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        final String orderInfo = path + "&" + "sign=\"" + info + "\"&" + getSignType();
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(SubmitGoodsActivity.this);
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void queryPay(final String orderId, final boolean open) {
        String targetUrl = "";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // A null orderId is left out of the params, but String.format still places it in the path.
        if (orderId != null) {
            params.add(new BasicNameValuePair("orderId", orderId));
        }

        if (isNewGroupBuy) {
            // Group-buy orders add the bulkbuy query parameter to the status path.
            targetUrl = String.format("https://api.shop.example/order/%s/status?bulkbuy=bulkbuy", orderId);
        } else {
            targetUrl = String.format("https://api.shop.example/order/%s/status", orderId);
        }

        NetWorkManager.getInstance().nOldRequestGetU8(targetUrl, params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {

                // The order form, this page and the order list are closed through AppManager
                // before navigating; the new activity is still started from this context.
                if (AppManager.getAppManager().existActivity(OrderFormActivity.class)) {
                    AppManager.getAppManager().finishActivity(OrderFormActivity.class);
                }
                if (AppManager.getAppManager().existActivity(SubmitGoodsActivity.class)) {
                    AppManager.getAppManager().finishActivity(SubmitGoodsActivity.class);
                }
                if (AppManager.getAppManager().existActivity(MyOrderListNewActivity.class)) {
                    AppManager.getAppManager().finishActivity(MyOrderListNewActivity.class);
                }

                JSONObject jsonObject = JSON.parseObject(data.data);

                // Statuses of 2 and above lead to gotoPaySuccess, e.g. 2 or 3; lower values such
                // as 1 open the order form.
                int o_status = jsonObject.getInteger("o_status");
                if (o_status >= 2) {
                    gotoPaySuccess();
                } else {
                    gotoOrderFormActivity(orderId);
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                // A failed status query also falls back to the order form for this order.
                gotoOrderFormActivity(orderId);
            }

        });
    }

    private void gotoOrderFormActivity(String orderId) {
        // Group pages broadcast a detail refresh before leaving.
        if (isTuanShop)
            sendBroadcast(new Intent(CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS));
        // Passes the order id, the entry source and the group flag, then finishes this page.
        Intent intent = new Intent(SubmitGoodsActivity.this, OrderFormActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("fromWhere", fromWhere);
        intent.putExtra("IS_NEW_GROUP_BUY", isNewGroupBuy);
        startActivity(intent);
        finish();
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private String getSignType() {
        // Always returns sign_type="RSA", the suffix of the older Alipay order string.
        String getSignType = "sign_type=" + "\"" + "RSA" + "\"";
        return getSignType;
    }

    private void genPayReq(String sign, String prepayId, String noncestr, String timestamp, String appid, String partnerid, String packageValue) {
        // Copies the server's WeChat parameters into the shared req without changing them.
        req.appId = appid;
        req.partnerId = partnerid;
        req.packageValue = packageValue;
        req.prepayId = prepayId;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
    }

    private void sendPayReq() {
        // Registers the app id that the confirm handler stored in Constants.APPPAY_ID, then sends
        // the request to WeChat.
        msgApi.registerApp(Constants.APPPAY_ID);
        msgApi.sendReq(req);
    }

    private static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        // Also caches the answer in a static field.
        sIsWXAppInstalledAndSupported = api.isWXAppInstalled();
        return sIsWXAppInstalledAndSupported;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and shows the leave dialog; only its confirm button finishes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserCancelEvent(UserCancelEvent event) {
        // Only events for page 0 apply; the user is sent to the order form for the current order.
        if (event.currentPage == 0) {
            gotoOrderFormActivity(orderId);
        }
    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserValidateSuccessEvent(UserValidateSuccessEvent event) {
        // After successful verification, pay info is fetched again with the order type that
        // matches the group flag.
        if (event.currentPage == 0) {
            showToast("生成订单成功", 1000);
            if (isNewGroupBuy) {
                toGetOrderInfo(orderId, ConstantS.ORDER_TYPE_BULKBUY);
            } else {
                toGetOrderInfo(orderId, ConstantS.ORDER_TYPE_NORMAL);
            }

        }

    }

    /**
     * 获取到团购的结算
     */
    public void getNewGroupData() {
        // gbr_id fills the path; GROUP_BUY_WAY 1 (the default) adds is_open=true for opening a
        // group.
        String targetUrl = String.format("https://api.shop.example/v1/bulkbuy/%s/confirm_order", gbr_id);
        int group_buy_way = getIntent().getIntExtra("GROUP_BUY_WAY", 1);
        if (group_buy_way == 1) {//开团
            targetUrl += "?is_open=true";
        }
        NetWorkManager.getInstance().nOldRequestGetU8(targetUrl, null, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean data) {
                Logger.e(this.getClass().getName(), data.data);
                list.clear();
                accountBean = JSON.parseObject(data.data, AccountBean.class);
                // The adapter gets the whole bean as well as the rows.
                adapter.setAccountBean(accountBean);
                list.addAll(accountBean.shoping);
                // The total is shown unformatted as the commander saving, e.g. 12.5 gives
                // "-¥12.5".
                tvSaveCommanderPrice.setText("-¥" + accountBean.total);
                resetView(accountBean);
                adapter.notifyDataSetChanged();
                // Same coupon rule as parseSubmitGoodsData: the server's coupon is adopted unless
                // the user removed it with "-1".
                if (accountBean.coupons != null && !"-1".equals(cCode)) {
                    cCode = accountBean.coupons.c_code;
                }
                netWorkLoadingStatus.setVisibility(View.GONE);
                // With a promote text, the placeholder is shown and the invite banner slides in
                // after 500 ms.
                if (!StringUtil.isEmpty(accountBean.share_promote)) {
                    findViewById(R.id.placeholderLayout).setVisibility(View.VISIBLE);
                    layoutInvite.postDelayed(() -> showHint(), 500);
                }


            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                showToast(errorRespBean.getMsg(), Toast.LENGTH_LONG);
            }
        });

    }

    private void showHint() {
        int height = (int) this.getResources().getDimension(R.dimen.layout_invite_height);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutInvite.getLayoutParams();

        layoutInvite.setVisibility(View.VISIBLE);
        tvInvite.setText(accountBean.share_promote);

        // Animates topMargin from -height to 0 over one second, e.g. for height 40 px from -40 to
        // 0, so the banner slides down into place.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(-height, 0);
        valueAnimator.setDuration(1000);
        valueAnimator.addUpdateListener(animation -> {
            layoutParams.topMargin = (Integer) animation.getAnimatedValue();
            layoutInvite.setLayoutParams(layoutParams);
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end the placeholder is hidden and the animator drops its listeners.
                findViewById(R.id.placeholderLayout).setVisibility(View.GONE);
                valueAnimator.removeAllUpdateListeners();
                valueAnimator.cancel();
            }
        });
        valueAnimator.start();
    }

    /**
     * Reused buffer for the coupon row's screen position, so no array is allocated on each scroll.
     */
    int[] vipHintPos = new int[2];

    int screenHeight = 0;
    /**
     * Submit bar's y on screen, measured once after the first layout in onCreate.
     */
    int containerSubmitPosY = 0;

    /**
     * 优惠券栏位于底部提交栏之下时显示提示,否则隐藏.
     */
    private void showVipHint() {
        // Compares the coupon row's y with the submit bar's. For example, a row at 1900 against a
        // bar at 1700 shows the hint, and a row at 1200 hides it.
        giftContainer.getLocationOnScreen(vipHintPos);
        if (vipHintPos[1] > containerSubmitPosY) {
            if (vipGoodsHint.getVisibility() != View.VISIBLE) {
                vipGoodsHint.setVisibility(View.VISIBLE);
            }
        } else {
            if (vipGoodsHint.getVisibility() != View.GONE) {
                vipGoodsHint.setVisibility(View.GONE);
            }
        }
    }


    private TextView payTextView;

    private View popCustomTreaty;

    private void showPop() {
        // Shows the treaty overlay and records it so parseSubmitGoodsData will not show it again.
        popCustomTreaty.setVisibility(View.VISIBLE);
        hasPopShowed = true;
    }

    private boolean hasOrderPopShowed;

    private void showOrderPop() {
        // Shows the multi-order notice; its flag lets a later submit go straight to the first
        // order.
        pop_order.setVisibility(View.VISIBLE);
        hasOrderPopShowed = true;
    }
}
