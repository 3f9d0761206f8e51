/*
 * Shows one product's detail page and drives its buy, share and poster actions. onCreate reads the
 * goods id and tracking extras, then starts several independent requests: detail, services,
 * related videos, brand, recommendations, subtitle ticker and ad banner. Each callback fills its
 * own section. getGoodsDetail is the central one. It stores the parsed GoodsDetail in goodsDetail,
 * which most click handlers and the share code read. It then picks the group-buy layout
 * (setGoodsViewData then changTuanOption) or the normal layout (resetGoodsView then
 * showTuanOtherTypeLayout(0)). The poster flow runs checkPerssionIndex, showGoodsPosterPop,
 * getGoodsPostUrl, downloadGoodsImage and then openSharePop. It leaves the file path in
 * downloadTarget, which savePosterFile and goodsPosterBack share; goodsPosterBack deletes the file
 * unless a save event set saveGoodsPoster.
 */
package com.obrotia.redlips.activity.mall;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.Logger;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.comment.CommentListForGoodsActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.api.NameValuePairUtils;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.LnBannerImgTextBean;
import com.obrotia.redlips.data.MallGoodsData;
import com.obrotia.redlips.data.SaveBannerEvent;
import com.obrotia.redlips.data.SaveGoodsPosterEvent;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.goods.GoodsBrandBean;
import com.obrotia.redlips.data.bean.goods.GoodsDetail;
import com.obrotia.redlips.data.bean.goods.GoodsServiceBean;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.data.bean.shoppingcartbean.PopupOrder;
import com.obrotia.redlips.data.eventbus.CarNumsChangeEvent;
import com.obrotia.redlips.db.operate.RecommendThread;
import com.obrotia.redlips.record.CONSTANTS;
import com.obrotia.redlips.utils.DeviceUtil;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.SharedPreferenceUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.utils.zfb.ParabolaAlgorithm;
import com.obrotia.redlips.view.BLScrollView;
import com.obrotia.redlips.view.GoodsBannerView;
import com.obrotia.redlips.view.GoodsDetailGoodCell;
import com.obrotia.redlips.view.GoodsDetailRecommendCell;
import com.obrotia.redlips.view.GoodsServicePopWindow;
import com.obrotia.redlips.view.GoodsShareBuyCardCell;
import com.obrotia.redlips.view.GoodsVideoCell;
import com.obrotia.redlips.view.GridViewForScrollView;
import com.obrotia.redlips.view.MyRatingBar;
import com.obrotia.redlips.view.MyRelativeLayout;
import com.obrotia.redlips.view.PromptGoodDialog;
import com.obrotia.redlips.view.ReleaseBitmap;
import com.obrotia.redlips.view.XhcPopupWindow;
import com.obrotia.redlips.view.adbannerview.AdBannerAdapter;
import com.obrotia.redlips.view.animatedialog.AnimateLoadingDialog;
import com.obrotia.redlips.view.animatedialog.TakeCouponDialog;
import com.obrotia.redlips.view.countdown.CountdownView;
import com.obrotia.redlips.view.homecell.HomeHotChannelView;
import com.obrotia.redlips.view.overwrite.AutoImageView;
import com.obrotia.redlips.view.overwrite.AutoTextView;
import com.obrotia.redlips.view.overwrite.TimeTextView;
import com.obrotia.redlips.view.shopingview.GoodsCategoryPopwindow;
import com.obrotia.redlips.view.tagview.FlowLayout;
import com.obrotia.redlips.view.tbview.ScrollViewContainer;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Every clickable view in the page, including views inside popups built here, registers this
 * activity as its listener, so all click behaviour is routed through the single onClick switch
 * below.
 */
public class GoodsDetail2Activity extends CheckLoginActivity implements View.OnClickListener {
    public static final String TAG = "GoodsDetail2Activity";
    /**
     * These source labels are values for the RECORD_SOURCE extra; the field source starts as MALL
     * but onCreate overwrites it with the intent extra, which is null when the caller did not
     * supply one.
     */
    public static final String MALL = "mall";//数据来源  商城
    public static final String TOPIC = "topic";//数据来源  专题
    public static final String VIDEO = "video";//数据来源 视频
    public static final String SHOPCART = "shopcart";//数据来源 购物车
    public static final String ORDER = "order";//数据来源 订单
    public static final String OTHER = "other";//数据来源 其他
    /**
     * These three keys serve twice: as intent extra names read in onCreate and as the map keys
     * recordClick sends, so renaming one changes both the launch contract and the recorded
     * payload.
     */
    public static final String RECORD_SOURCE = "referer";
    public static final String SOURCE_ID = "source";
    public static final String GOODS_ID = "g_id";
    /**
     * Replaced in onCreate by the g_id extra; every request and reload in this class passes this
     * value, so it must be set before initView runs loadData.
     */
    private String goodsId = "";
    private PromptGoodDialog promptGoodDialog;
    private RelativeLayout normaluserGoodsBottom;
    private LinearLayout vipGoodsBottom;
    private RelativeLayout rel_network_error;
    private RelativeLayout rel_loading;
    private RelativeLayout cartContainer;
    private TextView cartNumTextView;
    private LinearLayout ImgContainer;
    private LinearLayout commentLayout;
    private TextView favorableRate;
    private MyRatingBar myRatingBar;
    private RelativeLayout layoutMemberDetail;
    private TextView memberText;
    private TextView vip_profitTxt;
    private TextView titleName;
    private TextView goodsName, tvTimeStartSale;
    private TextView goodsTitle;
    private ImageView materialCenter;
    private ImageView shareNew;
    private RelativeLayout rl_material;
    private LinearLayout layout_goods;
    /**
     * Stays null until the first successful detail response; share, cart, popup and material
     * handlers either check it or rely on the buttons only being reachable after it is loaded.
     */
    private GoodsDetail goodsDetail;
    private DisplayImageOptions options;
    private ProgressDialog dialog;
    /**
     * Raw JSON of the related-videos response, stored by getRelatGoodsVideo; the material-center
     * click refuses to open until this is non-empty and forwards it with four leading spaces.
     */
    String dataString;
    /**
     * Set from the detail response: the title is the goods name and the content is g_desc.content
     * or an empty string when g_desc is absent.
     */
    String headerTitle;
    String headerContent;
    /**
     * Copied from the track_info extra; it is written into the tag of every clicked view and
     * appended to request URLs through StringUtil.getTrackUrl.
     */
    public String trackInfo;


    @Override
    protected void onNavigationBarStatusChanged() {
        super.onNavigationBarStatusChanged();
    }

    // 定时器 实现倒计时
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * Replaced on each startCustomBeginTime call after cancelling the previous one, so at most one
     * second-ticker created there is active.
     */
    private Timer timer;
    private TimerTask timetask;
    private LinearLayout videoRelatedTip, layoutYouLike;
    private TextView userLookMore, couponFirst, couponSecond, time_limit_couponFirst, time_limit_couponSecond, time_start_couponFirst, time_start_couponSecond;
    private TextView goCoupon, time_limit_goCoupon, time_start_goCoupon;
    private RelativeLayout coupon_rl, time_limit_coupon_rl, time_start_coupon_rl;
    private LinearLayout linearlayout_user_look, layoutYouLikecontent;
    private LinearLayout bannerLv;
    private ImageView animalBall;
    private FrameLayout splidContainer;
    private AutoTextView splidtxt;
    public AutoImageView img;
    private ImageView pop;
    ReleaseBitmap releaseBitmap;
    /**
     * Position of the ticker entry currently shown; TimePick increments it before reading, and
     * loadData does not reset it, so a reload continues from the previous position.
     */
    private int adIndex = 0;
    /**
     * Result of the stock scan in showTuanOtherTypeLayout: index of the first SKU with stock, or
     * the SKU count when none has stock.
     */
    private int stockIndex = 0;
    /**
     * Preference store named "advere" that holds ids of ticker entries already displayed; loadData
     * uses it to skip them and TimePick appends to it.
     */
    private SharedPreferenceUtil sharedPreferenceUtil;
    private RelativeLayout layoutBeforePresale;
    private TextView tvBeforePreSalePrice;
    private TextView tvBeforePreSaleTime;

    private TextView currentMoney;
    private TextView selectGoodTxt;
    private TextView vipBuy;
    private TextView vipSale;
    private TextView vipGoodsTag;
    private TextView addToCart;
    private TextView immediatelyBuy;
    private ImageView shareBtn;
    private FlowLayout goodsService;
    private LinearLayout mLayoutChooseShopTag;
    private HomeHotChannelView joinPersonListView;
    private TextView preTimeTxt;

    /**
     * Activity reference captured for inner callbacks and helper calls that need a Context.
     */
    private final Context context = this;

    /**
     * Parsed ad-banner entries; only those whose module type matches the requested one produce a
     * grid.
     */
    List<LnBannerImgTextBean.DataBean> dataBeans;

    /**
     * Ticker entries still to show, rebuilt by each loadData call from the subtitles response
     * minus already shown ids.
     */
    private List<PopupOrder.DataEntity> popupOrders;
    /**
     * Ids shown in the current session; TimePick appends to it and writes the whole list back
     * through sharedPreferenceUtil.
     */
    private List<String> ilist;
    private String source = MALL;//数据来源  1.商城，2.话题详情
    private String sourceId = "0";//来源id 1.商城没有sourceId，2.话题详情
    /**
     * Number of keyframes in the cart-ball animation, equal to the horizontal travel in pixels
     * computed in startAnimation.
     */
    int count; // 曲线个数

    /**
     * Fetches the goods-detail banner ads and appends one non-scrolling grid per matching entry to
     * bannerLv, with its column count taken from the entry; failures are ignored and the area
     * stays empty. Views are only added, so it is called once, from initView.
     */
    public void initAdBanner() {
        NetWorkManager.getInstance().request("https://api.mall.example/v1/advert?module_type=goods_detail_lnbanner", null, HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        if (resp != null) {
                            // Parsing is skipped on an empty payload so dataBeans is only assigned
                            // when there is something to parse.
                            if (!TextUtils.isEmpty(resp.data)) {
                                dataBeans = JSON.parseArray(resp.data, LnBannerImgTextBean.DataBean.class);
                                for (int i = 0; i < dataBeans.size(); i++) {
                                    if (dataBeans.get(i).getModule_type().equals("goods_detail_lnbanner")) {
                                        // Each matching entry gets its own grid and adapter, so
                                        // two matching entries produce two stacked grids.
                                        GridView gridView = new GridViewForScrollView(GoodsDetail2Activity.this);
                                        gridView.setNumColumns(dataBeans.get(i).getColumn());
                                        AbsListView.LayoutParams lap = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                                        AdBannerAdapter adapter = new AdBannerAdapter(GoodsDetail2Activity.this, dataBeans.get(i));
                                        gridView.setLayoutParams(lap);
                                        gridView.setAdapter(adapter);
                                        bannerLv.addView(gridView);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {

                    }
                });
    }

    /**
     * Coefficients of y = a·x² + b·x + c for the cart-ball arc; startAnimation sets them and getY
     * evaluates them.
     */
    float curveA = 0, curveB = 0, curveC = 0; //函数中的a,b,c


    private GoodsBannerView homeBannerView;
    /**
     * Message codes handled by mMainHandler: UPDATE_TIME per timer tick, ANIM_FINISH when the
     * countdown runs out, DISAPPEA_POP to hide the cart prompt.
     */
    private final static int UPDATE_TIME = 1;
    private final static int ANIM_FINISH = 2;
    private final static int DISAPPEA_POP = 3;
    /**
     * Created during field initialisation on the main thread, so its messages run on the UI
     * thread; the TimerTask posts UPDATE_TIME here because Timer runs tasks on its own background
     * thread and views may only be touched on the UI thread.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ANIM_FINISH:
                    // Stops further ticks before the page reloads, so the old countdown does not
                    // keep decrementing while the new detail arrives.
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The reload repeats the click record, detail and related-video requests for
                    // the same id.
                    if (!StringUtil.isStringEmpty(goodsId)) {
                        recordClick(goodsId);
                        getGoodsDetail(goodsId);
                        getRelatGoodsVideo(goodsId);
                    }

                    break;
                case DISAPPEA_POP:
                    pop.setVisibility(View.GONE);

                    break;
                case UPDATE_TIME:
                    computeTime();//倒计时

                    break;
            }
        }
    };

    /**
     * Sticky events are also delivered at register time if one was posted earlier, so this can run
     * during onCreate. Setting saveGoodsPoster makes goodsPosterBack keep the downloaded poster
     * instead of deleting it on exit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1000, sticky = true)
    public void onSaveGoodsPosterEvent(SaveGoodsPosterEvent saveGoodsPosterEvent) {
        saveGoodsPoster = true;
        savePosterFile();
    }

    /**
     * Saves the image of every gallery entry with gg_type 2 into the material folder and then into
     * the system gallery. Each image loads asynchronously, so several entries complete
     * independently and in any order.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1000, sticky = true)
    public void onSaveBannerEvent(SaveBannerEvent saveBannerEvent) {
        if (goodsDetail != null && goodsDetail.g_gallery != null) {
            for (int i = 0; i < goodsDetail.g_gallery.size(); i++) {
                if (goodsDetail.g_gallery.get(i).gg_type == 2) {
                    //视频保存
                    String finalFileName = Util.get16Md5Value(goodsDetail.g_gallery.get(i).gg_image);
                    String path = com.obrotia.redlips.record.Util.getMaterialPath(context);
                    String savePath = path + File.separator + finalFileName + ".jpg";
                    // The load is asynchronous; the path strings are computed before the call so
                    // the listener can capture them as effectively final locals.
                    ImageLoader.getInstance().loadImage(goodsDetail.g_gallery.get(i).gg_image, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // The gallery insert only happens when the bitmap was written
                            // successfully, so a failed write leaves no gallery entry.
                            if (FileUtil.saveBitmap(context, loadedImage, Uri.fromFile(new File(savePath)))) {
                                FileUtil.insertImageFile(context, savePath, finalFileName);
                            }
                        }
                    });
                }
            }
        }
    }

    //滑动栏
    private ScrollViewContainer scrollContainer;
    /**
     * Bottom offset for the service popup: 0, or the navigation-bar height when the device has
     * one, added in initView.
     */
    private int height = 0;
    /**
     * Scroll distance over which the title bar fades in; initView sets it to 350dp in pixels.
     */
    private int ScreenWith = 0;

    private View rootView;


    /**
     * Raw Y of the last ACTION_DOWN on the banner, compared on release in the banner touch
     * listener.
     */
    private float startY = 0;

    /**
     * Maps scroll offset y to title-bar appearance. With ScreenWith = 1050 px, y = 105 gives 0.1,
     * below 0.2, so the bar is transparent at full alpha. y = 525 gives a white bar at alpha 0.5.
     * Any y above 1050 gives an opaque white bar showing the goods name. setAlpha acts on the
     * whole bar view, children included.
     */
    private void showHideTitle(int y) {
        if (homeBannerView != null) {
            if (y <= ScreenWith) {
                float percent = (float) y / ScreenWith;
                if (percent - 0.2 < 0) {
                    topLayoutBg.setBackgroundResource(R.color.transparent);
                    topLayoutBg.setAlpha(1);
                } else {
                    topLayoutBg.setBackgroundColor(Color.WHITE);
                    topLayoutBg.setAlpha(percent);
                }
                titleName.setText("");
            } else {
                topLayoutBg.setBackgroundColor(Color.WHITE);
                topLayoutBg.setAlpha(1);
                if (goodsDetail != null)
                    titleName.setText(goodsDetail.g_name);
            }
        }
    }

    /**
     * 1 for normal purchase mode, 2 for group-buy mode; set by getGoodsDetail and changTuanOption
     * and read by the share button to choose between poster and plain share.
     */
    private int tuan = 1;
    /**
     * Parsed from the share_info part of the detail response and may be null; the poster flow
     * mutates its prices, icon URLs and local file path in place.
     */
    private ShareEntity shareEntity = null;
    private View guideLine;

    /**
     * Order matters. EventBus is registered first, so sticky poster events are handled at once.
     * The extras, image options and preference store are set before initView, because initView
     * starts loadData and initAdBanner, which use goodsId, trackInfo and sharedPreferenceUtil.
     * Listeners are bound before the detail requests start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_goods_detail2, null);
        setContentView(rootView);
        EventBus.getDefault().register(this);
        releaseBitmap = new ReleaseBitmap();
        initScrollContainer();
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so goodsId, source and sourceId can be
        // null when the caller omits them.
        goodsId = intent.getStringExtra(GOODS_ID);
        source = intent.getStringExtra(RECORD_SOURCE);
        sourceId = intent.getStringExtra(SOURCE_ID);
        trackInfo = getIntent().getStringExtra("track_info");
        options = BaseApplication.getInstance().getDisplayImageOptions();
        sharedPreferenceUtil = new SharedPreferenceUtil(getApplicationContext(), "advere");
        initView();
        initListener();
        bindListener();
        // These requests run in parallel and their callbacks can arrive in any order, so each one
        // only touches its own section; getRelatGoodsVideo reads goodsDetail only if it has
        // already arrived.
        recordClick(goodsId);
        getGoodsDetail(goodsId);
        getGoodsService(goodsId);
        getRelatGoodsVideo(goodsId);
        getGoodsBrand(goodsId);
        getRelatedGoods(goodsId);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS);
        broadCastReceiver = new MyBroadCastReceiver();
        // The receiver is registered on the application context with a permission, so only senders
        // holding that permission reach it; onDestroy unregisters it from the same context.
        getApplication().registerReceiver(broadCastReceiver, intentFilter, com.obrotia.redlips.Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }

    /**
     * Title bar view, also measured in initScrollContainer to size the pull-to-refresh frame.
     */
    View title;

    /**
     * Sizes the pull-to-refresh frame to the screen height minus the status bar, the title bar and
     * the add-to-cart bar. For example 2000 − 60 − 150 − 140 gives 1650 px. It then installs the
     * custom refresh header.
     */
    private void initScrollContainer() {
        title = findViewById(R.id.goods_detail_titlebar);
        View addShopBar = findViewById(R.id.add_shopcar_bar);
        scrollContainer = (ScrollViewContainer) findViewById(R.id.scrollContainer);
        refreshScrollView = (PtrFrameLayout) findViewById(R.id.pl_goods_info);
        //设置pl高度
        ViewGroup.LayoutParams layoutParams = refreshScrollView.getLayoutParams();
        layoutParams.height = DeviceUtil.getScreenHeight() - DeviceUtil.getStatusBarHeight()-title.getMeasuredHeight() - addShopBar.getMeasuredHeight();
        refreshScrollView.setLayoutParams(layoutParams);

        initRefreshView();
    }

    /**
     * 自定义刷新header
     */
    private ImageView header;

    /**
     * Replaces the default refresh header with an image whose drawable is cast to
     * AnimationDrawable on reset and on refresh start, so the layout must give ultra_refreshgift
     * an animation-list drawable or those casts throw.
     */
    private void initRefreshView() {
        View view = LayoutInflater.from(this).inflate(R.layout.ultrapulltorerefreshheader, null);
        header = (ImageView) view.findViewById(R.id.ultra_refreshgift);
        refreshScrollView.setHeaderView(view);
        refreshScrollView.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                ((AnimationDrawable) header.getDrawable()).stop();
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                ((AnimationDrawable) header.getDrawable()).start();

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

            }
        });
    }


    /**
     * Built on the first openPopuWindow call and then reused, so its text and button label reflect
     * goodsDetail at that first opening.
     */
    private XhcPopupWindow popupWindow;

    /**
     * Shows the bottom popup for goods with g_status 2 and needs goodsDetail loaded, since it
     * reads consume_present. Its two buttons route back into onClick as goodspop_mall and
     * goodspop_cancel. The activity id chooses between "view activity goods" and "go shopping".
     * The background is dimmed to 0.5 on every show.
     */
    public void openPopuWindow() {
        View layout = getWindow().getDecorView();
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_exchange_goods, null);
            TextView t_desc = (TextView) view.findViewById(R.id.goodspop_text);
            TextView t_mall = (TextView) view.findViewById(R.id.goodspop_mall);
            t_mall.setOnClickListener(this);
            view.findViewById(R.id.goodspop_cancel).setOnClickListener(this);
            t_desc.setText(goodsDetail.consume_present);
            if (goodsDetail.consume_present_activity_id != 0) {
                t_mall.setText("查看活动商品");
            } else {
                t_mall.setText("去购物");
            }
            popupWindow = new XhcPopupWindow(this, view, com.obrotia.redlips.record.Util.getScreenWidth(this), com.obrotia.redlips.record.Util.dipToPX(this, 127));
            popupWindow.setAnimationStyle(R.style.popwin_anim_seven_day_gift);

        }
        popupWindow.backgroundAlpha(0.5f);
        popupWindow.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * The cart count is refreshed on every return to the page, but only for a logged-in user; the
     * cart prompt is hidden each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseApplication.getInstance().getMainUser() != null) {
            loadCartNum();
        }
        pop.setVisibility(View.GONE);
    }

    /**
     * Tears down in reverse of setup: EventBus, cached bitmaps, the detail image views and all
     * queued handler work. Clearing mHandler stops the ticker runnable, which reschedules itself
     * on every run. The receiver is unregistered last and its reference dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        releaseBitmap.clearAllBitmap();
        if (ImgContainer != null) {
            ImgContainer.removeAllViews();
        }

        if (mMainHandler != null) {
            // A null token removes every pending message and runnable, including UPDATE_TIME and
            // ANIM_FINISH posts already queued by the timer.
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        getApplication().unregisterReceiver(broadCastReceiver);
        broadCastReceiver = null;
    }

    private LinearLayout mCustomTimeLayout;
    private TimeTextView mCustomTime;
    private LinearLayout mPriceTuanLayout;
    private LinearLayout layoutTuanPersonNum;
    private LinearLayout mNormalPriceLayout;
    private LinearLayout mTuanPriceLayout;
    private TextView mNormalPrice;
    private TextView mNormalPriceLeft;
    private TextView mTuanPrice;
    private TextView mTuanPriceLeft;
    private TextView mTuanPriceSave;
    private TextView mJoinTuanNum;
    private TextView mHaveJoinTuanNum;
    private TimeTextView mTuanCustomTimeTv;
    private LinearLayout mCallPersonJoinLayout;
    private TextView mJoinMousNum;
    private TextView mTvDifferNum;
    private TextView mTvDifferNumTypeTwo;
    private TextView mTvHasDifferNum;
    private LinearLayout mTuanRuleLayout;
    private RelativeLayout mLookTuanRuleLayout;
    private ImageView mTuanRuleImg;
    private RelativeLayout mOldPriceLayout;
    private RelativeLayout mAddShopCarLayout;
    private RelativeLayout mOtherTypeTitleLayout;
    private LinearLayout mOtherTypeLayout;
    private LinearLayout mTypeOneLayout;
    private LinearLayout mTypeTwoLayout;
    private TextView mTvOpenTuan;
    private TextView mTvJoinTuan;
    private TextView mTvStartDay;
    private TextView mTvStartTime;
    private TextView mTypeThreeLayout;
    private LinearLayout mTypeFourLayout;
    private TextView mTvJoinSevenTuan;
    private TextView mTypeSixLayout;
    private LinearLayout mTypeSevenLayout;
    private TextView mTypeEightLayout;
    private TextView noting;
    private TextView mTvBeginName;

    /**
     * Binds all views and sets the initial state: the normal bottom bar is shown, the VIP bar,
     * spec row and ticker are hidden, and either the loading or the error page shows based on the
     * network type. It ends by starting the ticker and banner requests.
     */
    private void initView() {
        goCoupon = (TextView) findViewById(R.id.go_coupon);
        couponFirst = (TextView) findViewById(R.id.coupon_first);
        couponSecond = (TextView) findViewById(R.id.coupon_second);
        coupon_rl = (RelativeLayout) findViewById(R.id.coupon_rl);
        time_limit_goCoupon = (TextView) findViewById(R.id.time_limit_go_coupon);
        time_limit_couponFirst = (TextView) findViewById(R.id.time_limit_coupon_first);
        time_limit_couponSecond = (TextView) findViewById(R.id.time_limit_coupon_second);
        time_limit_coupon_rl = (RelativeLayout) findViewById(R.id.time_limit_coupon_rl);
        time_start_goCoupon = (TextView) findViewById(R.id.time_start_go_coupon);
        time_start_couponFirst = (TextView) findViewById(R.id.time_start_coupon_first);
        time_start_couponSecond = (TextView) findViewById(R.id.time_start_coupon_second);
        time_start_coupon_rl = (RelativeLayout) findViewById(R.id.time_start_coupon_rl);

        bannerLv = (LinearLayout) findViewById(R.id.banner_gv);
        TextView tv_join_vip = (TextView) findViewById(R.id.tv_join_vip);
        // The UNDERLINE flag underlines the text; anti-aliasing is set on the same Paint so the
        // underlined text renders smoothly.
        tv_join_vip.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_join_vip.getPaint().setAntiAlias(true);//抗锯齿
        vipGoodsTag = (TextView) findViewById(R.id.vip_goods);

        commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
        favorableRate = (TextView) findViewById(R.id.favorable_rate);
        myRatingBar = (MyRatingBar) findViewById(R.id.rating_bar);
        layoutMemberDetail = (RelativeLayout) findViewById(R.id.goodsmember_layout);
        memberText = (TextView) findViewById(R.id.tv_member_name);
        vip_profitTxt = (TextView) findViewById(R.id.vip_profit);
        tvTimeStartSale = (TextView) findViewById(R.id.tvTimeStartSale);
        normaluserGoodsBottom = (RelativeLayout) findViewById(R.id.normal_bottom);
        vipGoodsBottom = (LinearLayout) findViewById(R.id.vip_bottom);
        vipBuy = (TextView) findViewById(R.id.vip_buy);
        vipSale = (TextView) findViewById(R.id.vip_sale);
        vipGoodsBottom.setVisibility(View.GONE);
        normaluserGoodsBottom.setVisibility(View.VISIBLE);

        titleName = (TextView) findViewById(R.id.goods_title);
        titleLeftbtn = (ImageView) findViewById(R.id.goods_title_left_btn);
        titleDiveder = findViewById(R.id.goods_title_divider);
        topLayoutBg = findViewById(R.id.goods_detail_titlebar);
        shareBtn = (ImageView) findViewById(R.id.sharebtn);
        refreshScrollView = (PtrFrameLayout) findViewById(R.id.pl_goods_info);
        homeBannerView = (GoodsBannerView) findViewById(R.id.goods_banner);
        layoutBeforePresale = (RelativeLayout) findViewById(R.id.layout_before_presale);
        layoutBeforePresale.setOnClickListener(this);
        tvBeforePreSalePrice = (TextView) findViewById(R.id.tvBeforePreSalePrice);
        tvBeforePreSaleTime = (TextView) findViewById(R.id.tvBeforePreSaleTime);
        currentMoney = (TextView) findViewById(R.id.tv_currentmoney);
        preTimeTxt = (TextView) findViewById(R.id.pre_time);
        goodsName = (TextView) findViewById(R.id.tv_goods_name);
        goodsTitle = (TextView) findViewById(R.id.tv_goods_title);
        materialCenter = (ImageView) findViewById(R.id.materialCenter);
        shareNew = (ImageView) findViewById(R.id.share_new);
        rl_material = (RelativeLayout) findViewById(R.id.rl_material);
        layout_goods = (LinearLayout) findViewById(R.id.layout_goods);
        timeLimitMaterialCenter = (ImageView) findViewById(R.id.timeLimitMaterialCenter);
        timeLimitShareNew = (ImageView) findViewById(R.id.timeLimitShare);
        tvTimeLimitGoodsDec = (TextView) findViewById(R.id.tvTimeLimitGoodsDec);
        tvTimeLimitGoodsTitle = (TextView) findViewById(R.id.tvTimeLimitGoodsTitle);
        timeLimitLayout = (RelativeLayout) findViewById(R.id.timeLimitLayout);
        timeLimitLayout_unStart = (RelativeLayout) findViewById(R.id.timeLimitLayout_unStart);
        tvLimitTimeName = (TextView) findViewById(R.id.tvLimitTimeName);
        limit_price_unStart = (TextView) findViewById(R.id.limit_price_unStart);
        mTvNotOpenPriceShop = (TextView) findViewById(R.id.tvNotOpenPriceShop);
        mTvNotOpenVipProfit = (TextView) findViewById(R.id.tvNotOpenVipProfit);
        mTvNotOpenRushStatus = (TextView) findViewById(R.id.tvNotOpenRushStatus);
        mSeparateLine = findViewById(R.id.separateLine);
        mTvBeginName = (TextView) findViewById(R.id.tvBeginName);
        mNotOpenCountDownView = (CountdownView) findViewById(R.id.notOpenCountDownView);
        mNotOpenCountDownView_Unstart = (CountdownView) findViewById(R.id.notOpenCountDownView_unStart);
        videoRelatedTip = (LinearLayout) findViewById(R.id.container_videoReleated);
        userLookMore = (TextView) findViewById(R.id.container_user_look_more);
        linearlayout_user_look = (LinearLayout) findViewById(R.id.linearlayout_user_look);
        ImgContainer = (LinearLayout) findViewById(R.id.container_img);
        animalBall = (ImageView) findViewById(R.id.animalBall);
        cartNumTextView = (TextView) findViewById(R.id.view_couter);
        cartContainer = (RelativeLayout) findViewById(R.id.container_cart);
        addToCart = (TextView) findViewById(R.id.addToCart);
        addToCart.setClickable(false);
        immediatelyBuy = (TextView) findViewById(R.id.immediatelybuy);
        rel_network_error = (RelativeLayout) findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading);
        rel_network_error.setOnClickListener(this);
        // 无网络时显示错误页
        if (com.obrotia.redlips.record.Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        } else {
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }

        pop = (ImageView) findViewById(R.id.pop);
        cartContainer = (RelativeLayout) findViewById(R.id.container_cart);
        splidContainer = (FrameLayout) findViewById(R.id.splidlayout);
        splidtxt = (AutoTextView) splidContainer.findViewById(R.id.splidTxt);
        img = (AutoImageView) splidContainer.findViewById(R.id.splidImg);
        // setTextSize(float) interprets the value in scaled pixels, so the ticker text follows the
        // user's font scale.
        splidtxt.setTextSize(12);
        splidtxt.setTextColor(getResources().getColor(R.color.white));
        splidContainer.setVisibility(View.GONE);
        topScrollview = (BLScrollView) findViewById(R.id.top_scrollview);
        layoutService = (MyRelativeLayout) findViewById(R.id.layout_service);
        goodsService = (FlowLayout) findViewById(R.id.flow_layout_service);
        mLayoutChooseShopTag = (LinearLayout) findViewById(R.id.choose_shop_tag);
        mLayoutChooseShopTag.setVisibility(View.GONE);
        selectGoodTxt = (TextView) findViewById(R.id.choose_shop_tagtxt);
        mLayoutChooseShopTag.setOnClickListener(this);
        mTuanRuleLayout = (LinearLayout) findViewById(R.id.layout_tuan_rule);
        mLookTuanRuleLayout = (RelativeLayout) findViewById(R.id.layout_look_tuan_rule);
        mLookTuanRuleLayout.setOnClickListener(this);
        mTuanRuleImg = (ImageView) findViewById(R.id.iv_tuan_rule);
        mPriceTuanLayout = (LinearLayout) findViewById(R.id.layout_tuan_money);
        layoutTuanPersonNum = (LinearLayout) findViewById(R.id.layout_tuan_person_num);
        mNormalPriceLayout = (LinearLayout) findViewById(R.id.layout_normal_price);
        mTuanPriceLayout = (LinearLayout) findViewById(R.id.layout_tuan_price);
        mNormalPrice = (TextView) findViewById(R.id.normal_price);
        mNormalPriceLeft = (TextView) findViewById(R.id.normal_price_left);
        mTuanPrice = (TextView) findViewById(R.id.tuan_price);
        mTuanPriceLeft = (TextView) findViewById(R.id.tuan_price_left);
        mTuanPriceSave = (TextView) findViewById(R.id.tv_tuan_save);
        mJoinTuanNum = (TextView) findViewById(R.id.tv_join_tuan_num);
        mHaveJoinTuanNum = (TextView) findViewById(R.id.tv_tuan_num);
        mCustomTime = (TimeTextView) findViewById(R.id.tv_custom_time);
        mCustomTimeLayout = (LinearLayout) findViewById(R.id.layout_custom_time);
        mTuanCustomTimeTv = (TimeTextView) findViewById(R.id.tv_customtime_tuan);
        mNormalPriceLayout.setOnClickListener(this);
        mTuanPriceLayout.setOnClickListener(this);
        mOldPriceLayout = (RelativeLayout) findViewById(R.id.layout_normal_money);
        mAddShopCarLayout = (RelativeLayout) findViewById(R.id.layout_add_shopcar);
        mOtherTypeTitleLayout = (RelativeLayout) findViewById(R.id.layout_shoptype_title);
        mOtherTypeLayout = (LinearLayout) findViewById(R.id.shop_type_content);
        mTvDifferNumTypeTwo = (TextView) findViewById(R.id.num_differ_type_two);
        mTypeOneLayout = (LinearLayout) findViewById(R.id.layout_tuan_type_readybeagin);
        mTypeTwoLayout = (LinearLayout) findViewById(R.id.layout_cantuan_typenormal);
        mTvOpenTuan = (TextView) findViewById(R.id.tv_open_shopgroup);
        mTvJoinTuan = (TextView) findViewById(R.id.tv_join_tuan);
        mTypeThreeLayout = (TextView) findViewById(R.id.layout_tuan_type_gotackmoney);
        mTypeFourLayout = (LinearLayout) findViewById(R.id.layout_tuan_typefour);

        mTypeSixLayout = (TextView) findViewById(R.id.layout_tuan_type_havebuy);
        mTypeSevenLayout = (LinearLayout) findViewById(R.id.layout_tuan_type_notiong_content);
        mTypeEightLayout = (TextView) findViewById(R.id.layout_tuan_type_opentuan);
        mCallPersonJoinLayout = (LinearLayout) findViewById(R.id.layout_call_person_join);
        mJoinMousNum = (TextView) findViewById(R.id.tv_join_mousnum);
        joinPersonListView = (HomeHotChannelView) findViewById(R.id.join_person_listView);
        mTvDifferNum = (TextView) findViewById(R.id.tv_num_differ);
        mTvHasDifferNum = (TextView) findViewById(R.id.tv_num_has_differ);
        mTvStartDay = (TextView) findViewById(R.id.tv_readystart_date);
        mTvStartTime = (TextView) findViewById(R.id.tv_readystart_time);
        mTvJoinSevenTuan = (TextView) findViewById(R.id.tv_join_tuan_type_seven);
        noting = (TextView) findViewById(R.id.goods_gray_backg);

        layoutGoodsFullGift = (LinearLayout) findViewById(R.id.container_preferential);
        tvGoodsFullGiftTitle0 = (TextView) findViewById(R.id.container_preferential_icon);
        tvGoodsFullGiftTitle = (TextView) findViewById(R.id.container_title_sub);
        tvGoodsFullGiftTitle2 = (TextView) findViewById(R.id.container_preferential_txt);
        tvGoodsFullGiftTitle2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvGoodsFullGiftTitle2.getPaint().setAntiAlias(true);//抗锯齿
        ivgServiceImage = (ImageView) findViewById(R.id.ivgServiceImage);
        layoutYouLike = (LinearLayout) findViewById(R.id.layout_you_like);
        layoutYouLikecontent = (LinearLayout) findViewById(R.id.layout_youlike_content);

        // Only devices with a navigation bar add its height, so the service popup is shown above
        // that bar.
        if (ViewUtil.checkDeviceHasNavigationBar(this)) {
            height += ViewUtil.getBottomStatusHeight(this);
        }
        // 350dp converted to pixels becomes the fade distance used by showHideTitle.
        ScreenWith = ViewUtil.convertDIP2PX(this, 350);
        // Ticker and ad banner requests start here and not in onCreate, because they need the
        // views bound above.
        loadData();
        initAdBanner();
    }


    private LinearLayout layoutGoodsFullGift;
    private TextView tvGoodsFullGiftTitle;
    private TextView tvGoodsFullGiftTitle0;
    private TextView tvGoodsFullGiftTitle2;
    private RelativeLayout timeLimitLayout, timeLimitLayout_unStart;
    private ImageView timeLimitMaterialCenter;
    private ImageView timeLimitShareNew;
    private TextView tvTimeLimitGoodsDec;
    private TextView tvLimitTimeName;
    private TextView tvTimeLimitGoodsTitle;
    private TextView mTvNotOpenPriceShop;
    private TextView mTvNotOpenVipProfit;
    private View mSeparateLine;
    private CountdownView mNotOpenCountDownView;
    private CountdownView mNotOpenCountDownView_Unstart;
    private TextView limit_price_unStart;

    /**
     * Wires scroll-driven title fading, countdown-finish reloads, banner touch handling and the
     * container's page-move callback, plus click listeners for views not covered by bindListener.
     */
    private void initListener() {
        animalBall.setOnClickListener(this);
        layoutMemberDetail.setOnClickListener(this);
        mTvJoinSevenTuan.setOnClickListener(this);
        mTvOpenTuan.setOnClickListener(this);
        mTvJoinTuan.setOnClickListener(this);
        mTypeThreeLayout.setOnClickListener(this);
        mCallPersonJoinLayout.setOnClickListener(this);
        mTypeEightLayout.setOnClickListener(this);
        layoutGoodsFullGift.setOnClickListener(this);
        layoutService.setOnClickListener(this);
        timeLimitMaterialCenter.setOnClickListener(this);
        timeLimitShareNew.setOnClickListener(this);
        materialCenter.setOnClickListener(this);
        shareNew.setOnClickListener(this);
        rl_material.setOnClickListener(this);
        goCoupon.setOnClickListener(this);
        time_limit_goCoupon.setOnClickListener(this);
        time_start_goCoupon.setOnClickListener(this);
        topScrollview.setScrollViewListener((x, y, oldx, oldy) -> showHideTitle(y));
        // When the page countdown ends, the timer is restarted, the detail and videos are
        // requested again and the display type is set to 3, so the new state from the server
        // replaces the expired countdown.
        mCustomTime.setTimeFinishListener(() -> {
            mCustomTime.starComputeTime();
            getGoodsDetail(goodsId);
            getRelatGoodsVideo(goodsId);
            mCustomTime.setTShowType(3);
        });
        // The group countdown only triggers a reload; the refreshed detail re-enters
        // showTuanOtherTypeLayout, which sets a new end time.
        mTuanCustomTimeTv.setTimeFinishListener(() -> {
            getGoodsDetail(goodsId);
            getRelatGoodsVideo(goodsId);
        });
        // Returns true in every branch, so the banner consumes every touch; the listener only
        // records the ACTION_DOWN position and compares it on release.
        homeBannerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float newY = event.getRawY();
                int act = event.getAction();
                if (act == MotionEvent.ACTION_DOWN) {
                    startY = newY;
                } else if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
                    if (Math.abs(startY - newY) > 5) {
                        return true;
                    }
                }
                return true;
            }
        });
        // When the container moves between pages, the banner's visible rectangle gives the
        // scrolled-off height: rect.top grows as the banner leaves the top, and only positive
        // values update the title.
        scrollContainer.setscrollviewMove(() -> {
            final Rect rect = new Rect();
            homeBannerView.getLocalVisibleRect(rect);
            int y = rect.top;
            if (y > 0) {
                showHideTitle(y);
            }
        });
    }

    /**
     * Binds bottom-bar clicks and configures the pull-to-refresh frame. Horizontal drags don't
     * trigger it, pull resistance is 1.7, and refresh starts at 1.2 times the header height. The
     * frame closes in 200 ms, or 1000 ms for the header, and keeps the header shown while
     * refreshing.
     */
    private void bindListener() {
        titleLeftbtn.setOnClickListener(this);
        addToCart.setOnClickListener(this);
        immediatelyBuy.setOnClickListener(this);
        cartContainer.setOnClickListener(this);
        vipBuy.setOnClickListener(this);
        vipSale.setOnClickListener(this);
        findViewById(R.id.more_comments).setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        refreshScrollView.disableWhenHorizontalMove(true);
        refreshScrollView.setResistance(1.7f);
        refreshScrollView.setRatioOfHeaderHeightToRefresh(1.2f);
        refreshScrollView.setDurationToClose(200);
        refreshScrollView.setDurationToCloseHeader(1000);
        refreshScrollView.setPullToRefresh(true);
        refreshScrollView.setKeepHeaderWhenRefresh(true);
        pop.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        refreshScrollView.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {


                // A pull is accepted only on the first page of the container and only when its top
                // view is scrolled to the top; otherwise the gesture is left to the content for
                // normal scrolling.
                if (scrollContainer.getCurrent() == 0 && scrollContainer.topView.getScrollY() <= 0) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                } else {
                    return false;
                }

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload starts 500 ms after the pull. getRelatGoodsVideo calls
                // refreshComplete as soon as it is invoked, so the header closes when that request
                // is sent, not when the data arrives.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordClick(goodsId);
                        getGoodsDetail(goodsId);
                        getRelatGoodsVideo(goodsId);
                        getGoodsBrand(goodsId);
                        getRelatedGoods(goodsId);
                    }
                }, 500);
            }
        });
    }


    /**
     * Fills the group-buy layout and needs goodsDetail.groupbuy and g_gallery to be non-null.
     * Prices are strings parsed as doubles: "199.00" and "159.00" give a saving of 40.0 before
     * formatting. Countdowns subtract half the request round trip as a one-way delay: a gap of
     * 60000 with a 400 ms round trip becomes 59800.
     */
    private void setGoodsViewData(GoodsDetail goodsDetail) {
        layoutMemberDetail.setVisibility(View.GONE);
        preTimeTxt.setVisibility(View.GONE);
        tvTimeStartSale.setVisibility(View.GONE);

        homeBannerView.setGoodsDetailBannerDatas(goodsDetail);
        goodsName.setText(goodsDetail.g_name);
        tvTimeLimitGoodsDec.setText(goodsDetail.g_name);
        currentMoney.setText(StringUtil.getFormatPrice(goodsDetail.g_price_shop));

        // Detail images are rebuilt from scratch on each load, keeping only gallery entries of
        // gg_type 3.
        ImgContainer.removeAllViews();
        for (int i = 0; i < goodsDetail.g_gallery.size(); i++) {
            GoodsDetail.GGalleryEntity ggalleryentity = goodsDetail.g_gallery.get(i);
            if (ggalleryentity.gg_type == 3) {
                imgContainerShow(ggalleryentity);
            }
        }
        mJoinTuanNum.setText(goodsDetail.groupbuy.min_num + "");
        mNormalPrice.setText(goodsDetail.g_price_shop);
        mTuanPrice.setText(goodsDetail.groupbuy.gb_price + " ");
        double priceSave = Double.valueOf(goodsDetail.g_price_shop) - Double.valueOf(goodsDetail.groupbuy.gb_price);
        mTuanPriceSave.setText("团购价省" + StringUtil.getFormatPrice(String.valueOf(priceSave)));
        mHaveJoinTuanNum.setText("已有" + goodsDetail.groupbuy.count + "人抱团");
        mTuanRuleLayout.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(goodsDetail.groupbuy.rule_url, mTuanRuleImg, options);
        // endConnectTime closes the window that getGoodsDetail opened with startConnectTime; its
        // difference is the round-trip time used in every countdown correction below.
        endConnectTime = System.currentTimeMillis();
        mOldPriceLayout.setVisibility(View.GONE);
        // Status 1 counts down to start_time with display type 2 and hides the timer once that
        // moment has passed; other statuses count down to end_time.
        if (1 == goodsDetail.groupbuy.gb_status) {
            if ((goodsDetail.groupbuy.start_time - goodsDetail.groupbuy.current_time - (endConnectTime - startConnectTime) / 2) > 0) {//没开始
                mCustomTime.starComputeTime();
                mCustomTime.setTShowType(2);
                mCustomTime.setCustomTime(goodsDetail.groupbuy.start_time - goodsDetail.groupbuy.current_time - (endConnectTime - startConnectTime) / 2);
            } else {
                mCustomTime.setVisibility(View.GONE);
            }
        } else {
            if ((goodsDetail.groupbuy.end_time - goodsDetail.groupbuy.current_time - (endConnectTime - startConnectTime)) > 0) {
                mCustomTime.starComputeTime();
                mCustomTime.setCustomTime(goodsDetail.groupbuy.end_time - goodsDetail.groupbuy.current_time - (endConnectTime - startConnectTime) / 2);
                mCustomTime.setVisibility(View.VISIBLE);
            } else {
                mCustomTime.setVisibility(View.GONE);
            }
        }
        // Status 2 maps to layout 2 only when join_show is true, otherwise to layout 8; every
        // other status picks the layout of the same number.
        if (2 == goodsDetail.groupbuy.gb_status) {
            if (goodsDetail.groupbuy.join_show) {
                showTuanOtherTypeLayout(goodsDetail.groupbuy.gb_status);
            } else {
                showTuanOtherTypeLayout(8);
            }
        } else {
            showTuanOtherTypeLayout(goodsDetail.groupbuy.gb_status);
        }
    }

    /**
     * Adds one full-width detail image whose height keeps the gallery aspect ratio. A 750×1500
     * entry on a 1080 px screen gives scale 2 and a 2160 px tall view. Missing dimensions fall
     * back to a square. Picasso loads it resized to exactly that size, without reading or writing
     * its memory cache.
     */
    private void imgContainerShow(GoodsDetail.GGalleryEntity ggalleryentity) {
        ImageView imageView = new ImageView(this);
        double scale = 1;
        if (ggalleryentity.img_width > 0 && ggalleryentity.img_height > 0) {
            scale = ggalleryentity.img_height / ggalleryentity.img_width;
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int windwidth = com.obrotia.redlips.record.Util.getScreenWidth(getApplicationContext());
        int height = (int) (windwidth * scale);
        Picasso.with(context).load(PictureUtils.getBigtUrl(ggalleryentity.gg_image, context)).error(R.drawable.loading_img).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.ARGB_8888).placeholder(R.drawable.loading_img).resize(windwidth, height).into(imageView);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(windwidth, height));
        ImgContainer.addView(imageView);
        ImgContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Switches the price and action area between the normal layout (type 0) and eight group-buy
     * variants. Each group branch shows one of the type sub-layouts and hides the others. Any
     * other type changes nothing. Branch 0 reads the field goodsDetail, so it must already be
     * assigned.
     */
    public void showTuanOtherTypeLayout(int type) {
        //普通商品
        if (type == 0) {
            mPriceTuanLayout.setVisibility(View.GONE);
            mOtherTypeLayout.setVisibility(View.GONE);
            mAddShopCarLayout.setVisibility(View.VISIBLE);
            if (goodsDetail.g_detail != null) {
                // stockIndex is a field and is reset here, so each call scans from the first
                // SKU. It ends on the first SKU with stock, or at size
                // when every SKU has gd_number 0. An empty list counts as sold out.
                stockIndex = 0;
                while (stockIndex < goodsDetail.g_detail.size()) {
                    if (goodsDetail.g_detail.get(stockIndex).gd_number == 0) {
                        stockIndex++;
                    } else {
                        break;
                    }
                }
                // Only when all SKUs are out of stock and g_status is 2 is the cart bar replaced
                // by the grey placeholder; other statuses keep the bar for variousGoodsContentShow
                // to style.
                if (stockIndex == goodsDetail.g_detail.size()) {
                    if (goodsDetail.g_status == 2) {
                        mAddShopCarLayout.setVisibility(View.GONE);
                        noting.setVisibility(View.VISIBLE);
                    }
                }
            }
            mTuanRuleLayout.setVisibility(View.GONE);
            mOtherTypeTitleLayout.setVisibility(View.GONE);
            // Flash-sale goods hide the normal name block: pre-sale shows the not-started panel,
            // an active sale shows the running panel and hides the old price, name and title.
            if (this.goodsDetail.is_pre_rushbuy || this.goodsDetail.is_rushbuy) {
                if (this.goodsDetail.is_pre_rushbuy) {
                    timeLimitLayout_unStart.setVisibility(View.VISIBLE);
                    timeLimitLayout.setVisibility(View.GONE);
                } else {
                    timeLimitLayout.setVisibility(View.VISIBLE);
                    timeLimitLayout_unStart.setVisibility(View.GONE);
                    mOldPriceLayout.setVisibility(View.GONE);
                    goodsName.setVisibility(View.GONE);
                    goodsTitle.setVisibility(View.GONE);
                }
                materialCenter.setVisibility(View.GONE);
            } else {
                mOldPriceLayout.setVisibility(View.VISIBLE);
                goodsName.setVisibility(View.VISIBLE);
                goodsTitle.setVisibility(View.VISIBLE);
                timeLimitLayout.setVisibility(View.GONE);
                timeLimitMaterialCenter.setVisibility(View.GONE);
            }
        } else if (1 == type) {
            //拼团预热中
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mAddShopCarLayout.setVisibility(View.GONE);
            mOtherTypeTitleLayout.setVisibility(View.GONE);
            mTypeOneLayout.setVisibility(View.VISIBLE);
            mTypeTwoLayout.setVisibility(View.GONE);
            mTypeThreeLayout.setVisibility(View.GONE);
            mTypeFourLayout.setVisibility(View.GONE);
            mTypeSixLayout.setVisibility(View.GONE);
            mTypeSevenLayout.setVisibility(View.GONE);
            mTypeEightLayout.setVisibility(View.GONE);
            // Both strings are formatted from the same start_time, one as month and day, the other
            // as hour:minute:second.
            String day = ViewUtil.formatTime(String.valueOf(goodsDetail.groupbuy.start_time), "MM月dd日");
            String time = ViewUtil.formatTime(String.valueOf(goodsDetail.groupbuy.start_time), "HH:mm:ss");
            mTvStartDay.setText(day);
            mTvStartTime.setText(time);
        } else if (2 == type) {
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mAddShopCarLayout.setVisibility(View.GONE);
            mOtherTypeTitleLayout.setVisibility(View.GONE);
            mTypeOneLayout.setVisibility(View.GONE);
            mTypeTwoLayout.setVisibility(View.VISIBLE);
            mTypeThreeLayout.setVisibility(View.GONE);
            mTypeFourLayout.setVisibility(View.GONE);
            mTypeSixLayout.setVisibility(View.GONE);
            mTypeSevenLayout.setVisibility(View.GONE);
            mTypeEightLayout.setVisibility(View.GONE);
        } else if (3 == type) {
            //返回团购金
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mAddShopCarLayout.setVisibility(View.GONE);
            mOtherTypeTitleLayout.setVisibility(View.GONE);
            mTypeOneLayout.setVisibility(View.GONE);
            mTypeTwoLayout.setVisibility(View.GONE);
            mTypeThreeLayout.setVisibility(View.VISIBLE);
            mTypeFourLayout.setVisibility(View.GONE);
            mTypeSixLayout.setVisibility(View.GONE);
            mTypeSevenLayout.setVisibility(View.GONE);
            mTypeEightLayout.setVisibility(View.GONE);
        } else if (4 == type) {
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mAddShopCarLayout.setVisibility(View.GONE);
            mTypeOneLayout.setVisibility(View.GONE);
            mTypeTwoLayout.setVisibility(View.GONE);
            mTypeThreeLayout.setVisibility(View.GONE);
            mTypeFourLayout.setVisibility(View.VISIBLE);
            mTypeSixLayout.setVisibility(View.GONE);
            mTypeSevenLayout.setVisibility(View.GONE);
            mTypeEightLayout.setVisibility(View.GONE);
            // Types 4 and 5 run identical code apart from this background drawable.
            mCallPersonJoinLayout.setBackgroundResource(R.drawable.bg_red_shape);
            // The join countdown targets gb_end_time with the same half-round-trip correction used
            // in setGoodsViewData.
            mTuanCustomTimeTv.setCustomTime(goodsDetail.groupbuy.gb_end_time - goodsDetail.groupbuy.current_time - (endConnectTime - startConnectTime) / 2);
            mTuanCustomTimeTv.setTShowType(1);
            if (goodsDetail.groupbuy.gb_code != null) {
                mJoinMousNum.setText("参团口令: " + goodsDetail.groupbuy.gb_code);
                mJoinMousNum.setVisibility(View.VISIBLE);
            } else {
                mJoinMousNum.setVisibility(View.INVISIBLE);
            }
            // With min_num 5 and 3 joined users, diff is 2 and the text reads 还差2人成团 with "2"
            // highlighted. Once user_list reaches min_num, the alternate text view is shown
            // instead. An empty list hides the title row.
            if (goodsDetail.groupbuy.user_list.size() > 0) {
                int diff = 0, hasDiffValue = 0;
                if (goodsDetail.groupbuy.user_list.size() >= goodsDetail.groupbuy.min_num) {
                    mTvDifferNum.setVisibility(View.GONE);
                    mTvDifferNumTypeTwo.setVisibility(View.VISIBLE);
                } else {
                    mTvDifferNum.setVisibility(View.VISIBLE);
                    mTvDifferNumTypeTwo.setVisibility(View.GONE);
                    diff = goodsDetail.groupbuy.min_num - goodsDetail.groupbuy.user_list.size();
                    mTvDifferNum.setText(colorChangeString("还差" + diff + "人成团", String.valueOf(diff).length()));
                }
                hasDiffValue = goodsDetail.groupbuy.user_list.size();
                mTvHasDifferNum.setText(colorChangeString("已有" + hasDiffValue + "人参团", String.valueOf(hasDiffValue).length()));

                // The users are copied into a fresh list, so the view receives its own list rather
                // than the response's.
                List<GoodsDetail.JoinUserList> tuanPerson = new ArrayList<>();
                for (int i = 0; i < goodsDetail.groupbuy.user_list.size(); i++) {
                    tuanPerson.add(goodsDetail.groupbuy.user_list.get(i));
                }
                joinPersonListView.setTuanJoinPersonData(tuanPerson);
                mOtherTypeTitleLayout.setVisibility(View.VISIBLE);
            } else {
                mOtherTypeTitleLayout.setVisibility(View.GONE);
            }

        } else if (5 == type) {
            // Type 5 repeats type 4 step for step, including the join code, missing-member count
            // and user strip; only the call-button background differs.
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mAddShopCarLayout.setVisibility(View.GONE);
            mTypeOneLayout.setVisibility(View.GONE);
            mTypeTwoLayout.setVisibility(View.GONE);
            mTypeThreeLayout.setVisibility(View.GONE);
            mTypeFourLayout.setVisibility(View.VISIBLE);
            mTypeSixLayout.setVisibility(View.GONE);
            mTypeSevenLayout.setVisibility(View.GONE);
            mTypeEightLayout.setVisibility(View.GONE);
            mCallPersonJoinLayout.setBackgroundResource(R.drawable.bg_origin_shape);
            mTuanCustomTimeTv.setCustomTime(goodsDetail.groupbuy.gb_end_time - goodsDetail.groupbuy.current_time - (endConnectTime - startConnectTime) / 2);
            mTuanCustomTimeTv.setTShowType(1);
            if (goodsDetail.groupbuy.gb_code != null) {
                mJoinMousNum.setText("参团口令: " + goodsDetail.groupbuy.gb_code);
                mJoinMousNum.setVisibility(View.VISIBLE);
            } else {
                mJoinMousNum.setVisibility(View.INVISIBLE);
            }
            if (goodsDetail.groupbuy.user_list.size() > 0) {
                int diff = 0, hasDiffValue = 0;
                if (goodsDetail.groupbuy.user_list.size() >= goodsDetail.groupbuy.min_num) {
                    mTvDifferNum.setVisibility(View.GONE);
                    mTvDifferNumTypeTwo.setVisibility(View.VISIBLE);
                } else {
                    mTvDifferNum.setVisibility(View.VISIBLE);
                    mTvDifferNumTypeTwo.setVisibility(View.GONE);
                    diff = goodsDetail.groupbuy.min_num - goodsDetail.groupbuy.user_list.size();
                    mTvDifferNum.setText(colorChangeString("还差" + diff + "人成团", String.valueOf(diff).length()));
                }
                hasDiffValue = goodsDetail.groupbuy.user_list.size();
                mTvHasDifferNum.setText(colorChangeString("已有" + hasDiffValue + "人参团", String.valueOf(hasDiffValue).length()));

                List<GoodsDetail.JoinUserList> tuanPerson = new ArrayList<>();
                for (int i = 0; i < goodsDetail.groupbuy.user_list.size(); i++) {
                    tuanPerson.add(goodsDetail.groupbuy.user_list.get(i));
                }
                joinPersonListView.setTuanJoinPersonData(tuanPerson);
                mOtherTypeTitleLayout.setVisibility(View.VISIBLE);
            } else {
                mOtherTypeTitleLayout.setVisibility(View.GONE);
            }
        } else if (6 == type) {
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mAddShopCarLayout.setVisibility(View.GONE);
            mTypeOneLayout.setVisibility(View.GONE);
            mTypeTwoLayout.setVisibility(View.GONE);
            mTypeThreeLayout.setVisibility(View.GONE);
            mTypeFourLayout.setVisibility(View.GONE);
            mTypeSixLayout.setVisibility(View.VISIBLE);
            mTypeSevenLayout.setVisibility(View.GONE);
            mTypeEightLayout.setVisibility(View.GONE);
            mOtherTypeTitleLayout.setVisibility(View.GONE);
        } else if (7 == type) {
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mAddShopCarLayout.setVisibility(View.GONE);
            mTypeOneLayout.setVisibility(View.GONE);
            mTypeTwoLayout.setVisibility(View.GONE);
            mTypeThreeLayout.setVisibility(View.GONE);
            mTypeFourLayout.setVisibility(View.GONE);
            mTypeSixLayout.setVisibility(View.GONE);
            mTypeSevenLayout.setVisibility(View.VISIBLE);
            mTypeEightLayout.setVisibility(View.GONE);
        } else if (8 == type) {
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mAddShopCarLayout.setVisibility(View.GONE);
            mTypeOneLayout.setVisibility(View.GONE);
            mTypeTwoLayout.setVisibility(View.GONE);
            mTypeThreeLayout.setVisibility(View.GONE);
            mTypeFourLayout.setVisibility(View.GONE);
            mTypeSixLayout.setVisibility(View.GONE);
            mTypeSevenLayout.setVisibility(View.GONE);
            mTypeEightLayout.setVisibility(View.VISIBLE);
            mOtherTypeTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Colours characters from index 2 to 2 + changeLength, which assumes a two-character prefix
     * before the number. For 还差12人成团 with length 2 it colours indices 2–3, the digits "12". A
     * changeLength past the string end makes setSpan throw.
     */
    private SpannableString colorChangeString(String string, int changeLength) {
        SpannableString spannableString = new SpannableString(string);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.xhc_red));
        spannableString.setSpan(colorSpan, 2, changeLength + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Splits the time left until beginTime (milliseconds) into whole days, hours, minutes and
     * seconds. 90061 seconds gives 1 d, 1 h, 1 min, 1 s. It then cancels any running timer and
     * starts a new one that ticks every second after a one-second delay.
     */
    private void startCustomBeginTime(long beginTime) {
        long totalSecond = beginTime / 1000 - System.currentTimeMillis() / 1000; // 总秒数
        if (timer != null) {
            timer.cancel();
        }
        day = (int) (totalSecond / (24 * 60 * 60)); // 天
        hour = (int) (totalSecond - day * 60 * 60 * 24) / 3600; // 时
        minute = (int) (totalSecond - day * 60 * 60 * 24 - hour * 60 * 60) / 60; // 分钟
        second = (int) (totalSecond - day * 60 * 60 * 24 - hour * 60 * 60 - minute * 60); // 秒
        timetask = new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts a message; the countdown state and views are updated
                // on the UI thread in computeTime.
                mMainHandler.sendEmptyMessage(UPDATE_TIME);
            }
        };
        timer = new Timer();
        timer.schedule(timetask, 1000, 1000);

    }

    /**
     * Decrements by one second and borrows upward. 0 d 1 h 0 min 0 s becomes 0 d 0 h 59 min 59 s.
     * When the hours go below zero, a day is taken and the countdown is re-seeded from
     * groupbuy.end_time, so groupbuy must be non-null by then. Once days go negative, ANIM_FINISH
     * stops the timer and reloads.
     */
    public void computeTime() {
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
                    startCustomBeginTime(goodsDetail.groupbuy.end_time);
                    if (day < 0) {
                        mMainHandler.sendEmptyMessage(ANIM_FINISH);
                    }
                }
            }
        }
    }

    /**
     * True when the first SKU carries VIP data and the goods are purchasable; set in
     * variousGoodsContentShow and used to pick the add-to-cart mode and spec-popup mode.
     */
    private boolean isVip;

    /**
     * Fills the normal (non-group) layout: the consumer tag, invite row, banner, prices, names,
     * the optional promotion block and the detail images. It then hands the button and coupon
     * states to variousGoodsContentShow.
     */
    private void resetGoodsView(GoodsDetail goodsDetail) {
        if (goodsDetail.g_consumer == 1) {
            vipGoodsTag.setVisibility(View.VISIBLE);
        } else {
            vipGoodsTag.setVisibility(View.GONE);
        }
        if (!StringUtil.isStringEmpty(goodsDetail.member_invite_decp)) {
            layoutMemberDetail.setVisibility(View.VISIBLE);
            memberText.setText(goodsDetail.member_invite_decp);
        } else {
            layoutMemberDetail.setVisibility(View.GONE);
        }
        homeBannerView.setGoodsDetailBannerDatas(goodsDetail);
        // The price goes through Double and back to a string before formatting, so "199" becomes
        // "199.0"; a null or non-numeric g_price_shop throws here.
        currentMoney.setText(StringUtil.getFormatPrice(String.valueOf(Double.valueOf(goodsDetail.g_price_shop))));
        mTvNotOpenPriceShop.setText(StringUtil.getFormatPrice(String.valueOf(Double.valueOf(goodsDetail.g_price_shop))));
        goodsName.setText(goodsDetail.g_name);
        goodsTitle.setText(goodsDetail.g_title);
        tvTimeLimitGoodsDec.setText(goodsDetail.g_name);
        tvTimeLimitGoodsTitle.setText(goodsDetail.g_title);
        // The promotion row appears only when the response includes an activity object; its click
        // handler reads activity.id, which relies on this visibility rule.
        if (goodsDetail.activity != null) {
            layoutGoodsFullGift.setVisibility(View.VISIBLE);
            tvGoodsFullGiftTitle0.setText(goodsDetail.activity.name);
            tvGoodsFullGiftTitle.setText(goodsDetail.activity.desc);
            tvGoodsFullGiftTitle2.setText(goodsDetail.activity.enter_desc);
        } else {
            layoutGoodsFullGift.setVisibility(View.GONE);
        }
        ImgContainer.removeAllViews();
        for (int i = 0; i < goodsDetail.g_gallery.size(); i++) {
            GoodsDetail.GGalleryEntity ggalleryentity = goodsDetail.g_gallery.get(i);
            if (ggalleryentity.gg_type == 3) {
                imgContainerShow(ggalleryentity);
            }
        }
        variousGoodsContentShow(goodsDetail);
    }

    /**
     * Decides the bottom buttons, flash-sale panels, VIP bar and coupon rows. It finds the first
     * SKU with stock the same way showTuanOtherTypeLayout does. It then branches on g_status 1, 2
     * or 0. An unavailable item cannot show the VIP bar.
     */
    private void variousGoodsContentShow(GoodsDetail goodsDetail) {
        // 售罄或不可售时不显示会员底栏
        boolean isUnavailable = false;
        if (goodsDetail.g_detail != null) {
            int gIndex = 0;
            while (gIndex < goodsDetail.g_detail.size()) {
                if (goodsDetail.g_detail.get(gIndex).gd_number == 0) {
                    gIndex++;
                } else {
                    break;
                }
            }

            preTimeTxt.setVisibility(View.GONE);
            tvTimeStartSale.setVisibility(View.GONE);
            if (goodsDetail.g_status == 1) {
                // Sold out while status is 1: the buy-now button is hidden and the cart button
                // becomes "coming soon", "sold out" or "notify on arrival", depending on the
                // flash-sale flags.
                if (gIndex == goodsDetail.g_detail.size()) {
                    isUnavailable = true;
                    immediatelyBuy.setVisibility(View.GONE);
                    addToCart.setBackgroundResource(R.drawable.bg_btn_red);
                    if (goodsDetail.is_pre_rushbuy) {
                        addToCart.setText("即将开抢");
                        addToCart.setBackgroundResource(R.drawable.bg_btn_red);
                    } else if (goodsDetail.is_rushbuy) {
                        addToCart.setText("已抢光");
                        addToCart.setBackgroundResource(R.drawable.bg_btn_gray);
                    } else {
                        addToCart.setBackgroundResource(R.drawable.bg_btn_red);
                        addToCart.setText("设置到货通知");
                    }

                    mLayoutChooseShopTag.setVisibility(View.GONE);
                } else {
                    // The spec row is shown only when the goods define SKU options; otherwise its
                    // visibility is left as it was.
                    if (goodsDetail.sku != null && goodsDetail.sku.size() > 0) {
                        mLayoutChooseShopTag.setVisibility(View.VISIBLE);
                    }
                    addToCart.setText("加入购物袋");
                    immediatelyBuy.setVisibility(View.VISIBLE);
                    addToCart.setBackgroundResource(R.drawable.bg_btn_black);
                }
            } else if (goodsDetail.g_status == 2) {
                mLayoutChooseShopTag.setVisibility(View.GONE);
                addToCart.setText("加入购物袋");
                immediatelyBuy.setVisibility(View.GONE);
                addToCart.setBackgroundResource(R.drawable.bg_btn_red);
                // For status 2, running out of stock on every SKU replaces the cart bar with the
                // grey placeholder, matching the check in showTuanOtherTypeLayout.
                if (gIndex == goodsDetail.g_detail.size()) {
                    mAddShopCarLayout.setVisibility(View.GONE);
                    noting.setVisibility(View.VISIBLE);
                }
            } else if (goodsDetail.g_status == 0) {
                isUnavailable = true;
                immediatelyBuy.setVisibility(View.GONE);
                mLayoutChooseShopTag.setVisibility(View.GONE);
                // Pre-sale items show their start-time text, unless a flash sale is involved, and
                // keep a clickable "coming soon" button. Other status-0 items get a grey,
                // unclickable "off shelf" button.
                if (goodsDetail.is_sale_pre) {
                    if (!goodsDetail.is_pre_rushbuy && !goodsDetail.is_rushbuy) {
                        tvTimeStartSale.setVisibility(View.VISIBLE);
                    }
                    tvTimeStartSale.setText(goodsDetail.start_time_str);
                    addToCart.setText("即将上架");
                    addToCart.setClickable(true);
                    addToCart.setBackgroundResource(R.drawable.bg_btn_red);
                } else {
                    preTimeTxt.setVisibility(View.GONE);
                    tvTimeStartSale.setVisibility(View.GONE);
                    addToCart.setClickable(false);
                    addToCart.setText("商品已下架");
                    addToCart.setBackgroundResource(R.drawable.bg_btn_gray);
                }
            }
            if (!goodsDetail.is_pre_rushbuy && !goodsDetail.is_rushbuy && !goodsDetail.is_sale_pre) {
                coupon_rl.setVisibility(View.VISIBLE);
            }
            if (goodsDetail.is_pre_rushbuy) {
                time_limit_coupon_rl.setVisibility(View.VISIBLE);
                timeLimitLayout.setVisibility(View.GONE);
                timeLimitLayout_unStart.setVisibility(View.VISIBLE);
                mOldPriceLayout.setVisibility(View.VISIBLE);
                limit_price_unStart.setText(StringUtil.getFormatPrice(goodsDetail.g_price_rushbuy));
                tvLimitTimeName.setVisibility(View.GONE);
                // The countdown starts one second past the server's pre_cuontdown; when it ends
                // the detail and videos are reloaded so the page switches to the running sale.
                mNotOpenCountDownView_Unstart.start(goodsDetail.pre_cuontdown + 1000L);
                mNotOpenCountDownView_Unstart.setOnCountdownEndListener(cv -> {
                    getGoodsDetail(goodsId);
                    getRelatGoodsVideo(goodsId);
                });
            } else if (goodsDetail.is_rushbuy) {
                time_start_coupon_rl.setVisibility(View.VISIBLE);
                timeLimitLayout_unStart.setVisibility(View.GONE);
                timeLimitLayout.setVisibility(View.VISIBLE);
                mOldPriceLayout.setVisibility(View.GONE);
                mTvNotOpenRushStatus.setText("抢购中");
                mTvBeginName.setText("距结束");
                tvLimitTimeName.setVisibility(View.VISIBLE);
                // The running-sale countdown likewise adds one second to countdown and triggers
                // the same reload on finish.
                mNotOpenCountDownView.start(goodsDetail.countdown + 1000L);
                mNotOpenCountDownView.setOnCountdownEndListener(cv -> {
                    getGoodsDetail(goodsId);
                    getRelatGoodsVideo(goodsId);
                });
            } else {
                coupon_rl.setVisibility(View.VISIBLE);
                timeLimitLayout.setVisibility(View.GONE);
                timeLimitLayout_unStart.setVisibility(View.GONE);
                mOldPriceLayout.setVisibility(View.VISIBLE);
                tvLimitTimeName.setVisibility(View.GONE);
            }

            // The VIP bottom bar needs a non-empty SKU list, a first SKU with VIP data and an
            // available item; every other case falls back to the normal bar with the VIP profit
            // texts hidden.
            if (!goodsDetail.g_detail.isEmpty() && goodsDetail.g_detail.get(0) != null && goodsDetail.g_detail.get(0).vip != null && !isUnavailable) {
                isVip = true;
                if (goodsDetail.g_detail.get(0).vip.good_price_desc != null) {
                    vip_profitTxt.setVisibility(View.VISIBLE);
                    // Every "#" in good_price_desc is stripped before display in both profit
                    // views.
                    vip_profitTxt.setText(goodsDetail.g_detail.get(0).vip.good_price_desc.replaceAll("#", ""));
                    mTvNotOpenVipProfit.setVisibility(View.VISIBLE);
                    mTvNotOpenVipProfit.setText(goodsDetail.g_detail.get(0).vip.good_price_desc.replaceAll("#", ""));
                } else {
                    vip_profitTxt.setVisibility(View.GONE);
                    mTvNotOpenVipProfit.setVisibility(View.GONE);
                }

                vipGoodsBottom.setVisibility(View.VISIBLE);
                normaluserGoodsBottom.setVisibility(View.GONE);
            } else {
                isVip = false;
                vip_profitTxt.setVisibility(View.GONE);
                mTvNotOpenVipProfit.setVisibility(View.GONE);
                normaluserGoodsBottom.setVisibility(View.VISIBLE);
                vipGoodsBottom.setVisibility(View.GONE);
            }
        }
        // Coupon rows are filled only for non-pre-sale goods with g_consumer other than 1. With 0
        // coupons all three rows are hidden. With 1, each row shows it and hides its second slot.
        // With 2 or more, the first two are shown and the rest ignored.
        if (!goodsDetail.is_sale_pre && goodsDetail.g_consumer != 1) {
            if (ListUtils.isEmpty(goodsDetail.getCan_use_coupons()) || goodsDetail.getCan_use_coupons().size() <= 1) {
                if (ListUtils.isEmpty(goodsDetail.getCan_use_coupons()) || goodsDetail.getCan_use_coupons().size() != 1) {
                    time_limit_coupon_rl.setVisibility(View.GONE);
                    coupon_rl.setVisibility(View.GONE);
                    time_start_coupon_rl.setVisibility(View.GONE);
                } else {
                    couponFirst.setText(goodsDetail.getCan_use_coupons().get(0));
                    couponSecond.setVisibility(View.GONE);
                    time_limit_couponFirst.setText(goodsDetail.getCan_use_coupons().get(0));
                    time_limit_couponSecond.setVisibility(View.GONE);
                    time_start_couponFirst.setText(goodsDetail.getCan_use_coupons().get(0));
                    time_start_couponSecond.setVisibility(View.GONE);
                }
            } else {
                couponFirst.setText(goodsDetail.getCan_use_coupons().get(0));
                couponSecond.setText(goodsDetail.getCan_use_coupons().get(1));
                time_limit_couponFirst.setText(goodsDetail.getCan_use_coupons().get(0));
                time_limit_couponSecond.setText(goodsDetail.getCan_use_coupons().get(1));
                time_start_couponFirst.setText(goodsDetail.getCan_use_coupons().get(0));
                time_start_couponSecond.setText(goodsDetail.getCan_use_coupons().get(1));
            }
        } else {
            time_limit_coupon_rl.setVisibility(View.GONE);
            coupon_rl.setVisibility(View.GONE);
            time_start_coupon_rl.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each literal backslash-n pair in instruction into a real newline, editing the shared
     * goodsDetail in place. The regex "\\\\n" in source is \\n, which matches a backslash followed
     * by n.
     */
    private void resetSettingGoods(GoodsDetail goodsDetail) {
        if (goodsDetail.instruction != null) {
            String instruction = goodsDetail.instruction.replaceAll("\\\\n", "\n");
            goodsDetail.instruction = instruction;
        }
    }

    /**
     * The tracking page and info tags are written before super.onClick runs, so they are on the
     * view when the superclass handles the same click.
     */
    @Override
    public void onClick(View view) {
        view.setTag(R.id.tag_track_page, "goods_detail_page");
        view.setTag(R.id.tag_track_info, TextUtils.isEmpty(trackInfo) ? "" : trackInfo);
        super.onClick(view);
        switch (view.getId()) {
            // Deletes an unsaved poster, then finishes. If no main activity is in the task, it
            // first opens the main activity on tab 2, so the user does not leave the app.
            // onKeyDown repeats this for the hardware back key.
            case R.id.goods_title_left_btn:
                goodsPosterBack();
                if (ViewUtil.isExsitMianActivity(this)) {
                    this.finish();
                } else {
                    Intent it = new Intent(this, MainActivity.class);
                    it.putExtra(MainActivity.TAB, 2);
                    startActivity(it);
                    this.finish();
                }
                break;
            // All three share buttons share this path. In normal mode, goods whose first SKU has
            // VIP data go through the storage permission and poster flow. Every other combination
            // opens the plain share popup with code 100.
            case R.id.sharebtn:
            case R.id.timeLimitShare:
            case R.id.share_new:
                if (goodsDetail == null) {
                    ToastUtils.showAtCenter(this, "正在加载中..", Toast.LENGTH_SHORT);
                    return;
                }
                if (tuan == 1) {
                    if (goodsDetail != null && goodsDetail.g_detail != null && goodsDetail.g_detail.size() > 0 && goodsDetail.g_detail.get(0).vip != null) {
                        checkPerssionIndex();
                    } else if (goodsDetail != null && goodsDetail.groupbuy != null) {
                        openSharePop(100, shareEntity);
                    } else {
                        openSharePop(100, shareEntity);
                    }
                } else if (tuan == 2) {
                    if (goodsDetail != null && goodsDetail.groupbuy != null) {
                        openSharePop(100, shareEntity);
                    } else {
                        openSharePop(100, shareEntity);
                    }
                }
                break;
            // After login: consumer-only goods (g_consumer 1) for a non-VIP user with a register
            // URL jump there. Status 2 opens the exchange popup. Status-0 pre-sale shows a toast.
            // Anything else goes to addToCart in the current VIP mode.
            case R.id.addToCart:
            case R.id.vip_buy:
                if (isLogin()) {
                    if (goodsDetail == null) {
                        return;
                    }
                    if (!isVip && goodsDetail.g_consumer == 1
                            && goodsDetail != null && !StringUtil.isStringEmpty(goodsDetail.register_jump_url)) {
                        JumpUtil.JumpPlatfrom(GoodsDetail2Activity.this, goodsDetail.register_jump_url);
                        return;
                    }
                    if (goodsDetail.g_status == 2) {
                        openPopuWindow();
                    } else if (goodsDetail.g_status == 0 && goodsDetail.is_sale_pre) {
                        ToastUtils.showAtCenter(GoodsDetail2Activity.this, "宝宝莫着急，马上上架啦~");
                    } else {
                        if (!isVip) {
                            addToCart(false);
                        } else {
                            addToCart(true);
                        }
                    }
                }

                break;
            // The animated ball and the cart icon both open the cart, which requires login.
            case R.id.animalBall:
            case R.id.container_cart:
                gotoCart();
                break;
            case R.id.more_comments:
                Intent intent1 = new Intent(this, CommentListForGoodsActivity.class);
                intent1.putExtra("gid", goodsId);
                startActivity(intent1);
                break;
            case R.id.pop:
                pop.setVisibility(View.GONE);
                gotoCart();
                break;
            // Consumer-only goods stop here, after jumping to the register URL when one exists;
            // other goods always call addToCart(true), so the spec popup opens in VIP mode
            // regardless of isVip.
            case R.id.immediatelybuy:
                if (goodsDetail != null && isLogin()) {
                    if (goodsDetail.g_consumer == 1) {
                        if (goodsDetail != null && !StringUtil.isStringEmpty(goodsDetail.register_jump_url)) {
                            JumpUtil.JumpPlatfrom(GoodsDetail2Activity.this, goodsDetail.register_jump_url);
                        }
                        return;
                    }
                    addToCart(true);
                }
                break;
            // The error page retries the detail, video, brand, recommendation and ticker requests;
            // the service list is not re-requested. The error view is hidden in the detail success
            // callback.
            case R.id.rel_network_error:
                getGoodsDetail(goodsId);
                getRelatGoodsVideo(goodsId);
                getGoodsBrand(goodsId);
                getRelatedGoods(goodsId);
                loadData();
                break;
            case R.id.goodsmember_layout:
                if (isLogin()) {
                    if (goodsDetail != null && !StringUtil.isStringEmpty(goodsDetail.register_jump_url)) {
                        JumpUtil.JumpPlatfrom(GoodsDetail2Activity.this, goodsDetail.register_jump_url);
                    }
                }
                break;
            case R.id.goodspop_cancel:
                popupWindow.dismiss();
                break;
            // With an activity id, the gift-activity page opens with the tracking info. Otherwise
            // the main activity opens with CLEAR_TOP on tab index 2 and this page finishes.
            case R.id.goodspop_mall:
                if (goodsDetail.consume_present_activity_id != 0) {
                    Intent it1 = new Intent(GoodsDetail2Activity.this, GoodsGiftActivity.class);
                    it1.putExtra("activity_id", goodsDetail.consume_present_activity_id + "");
                    it1.putExtra("track_info", trackInfo);
                    startActivity(it1);
                } else {
                    Intent i = new Intent(GoodsDetail2Activity.this, MainActivity.class);
                    i.putExtra("index", 2);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    GoodsDetail2Activity.this.finish();
                }
                break;
            case R.id.choose_shop_tag:
                if (isVip) {
                    showChooseShopTagPop(true);
                } else {
                    showChooseShopTagPop(false);
                }
                break;
            // The click target was stored as the view tag by getGoodsDetail; without a string tag
            // the click does nothing.
            case R.id.layout_before_presale:
                Object tag = view.getTag();
                if (tag != null && tag instanceof String) {
                    JumpUtil.JumpPlatfrom(this, (String) tag);
                }
                break;
            case R.id.layout_look_tuan_rule:
                showRulesDialog();
                break;
            // The two price tabs switch between normal and group-buy mode; only the normal tab
            // clears chooseOpenTuan.
            case R.id.layout_normal_price:
                chooseOpenTuan = false;
                changTuanOption(1);
                break;
            case R.id.layout_tuan_price:
                changTuanOption(2);
                break;
            case R.id.layout_call_person_join:
                if (goodsDetail != null) {
                    if (goodsDetail.groupbuy != null) {
                        openSharePop(100, shareEntity);
                    }
                }
                break;
            // These group-buy actions run after login and read g_detail.get(0), so the goods need
            // at least one SKU. Open and start-group both go to order submission with the group id
            // and first SKU. The refund action opens the order page with the order id.
            case R.id.layout_tuan_type_opentuan:
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        Intent intent = new Intent(getApplicationContext(), SubmitGoodsActivity.class);
                        intent.putExtra("fromWhere", CONSTANTS.FROM_SHOPING_TUAN);
                        intent.putExtra("gbr_id", "" + goodsDetail.groupbuy.gbr_id);
                        intent.putExtra("gd_id", "" + goodsDetail.g_detail.get(0).gd_id);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.tv_open_shopgroup:
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        chooseOpenTuan = true;
                        Intent intent = new Intent(getApplicationContext(), SubmitGoodsActivity.class);
                        intent.putExtra("fromWhere", CONSTANTS.FROM_SHOPING_TUAN);
                        intent.putExtra("gbr_id", "" + goodsDetail.groupbuy.gbr_id);
                        intent.putExtra("gd_id", "" + goodsDetail.g_detail.get(0).gd_id);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.layout_tuan_type_gotackmoney:
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        Intent intent = new Intent(getApplicationContext(), OrderFormActivity.class);
                        intent.putExtra("fromWhere", CONSTANTS.FROM_SHOPING_TUAN);
                        intent.putExtra("gbr_id", "" + goodsDetail.groupbuy.gbr_id);
                        intent.putExtra("gd_id", "" + goodsDetail.g_detail.get(0).gd_id);
                        intent.putExtra("orderId", "" + goodsDetail.groupbuy.order_id);
                        startActivity(intent);
                    }
                });
                break;
            // The service popup is created once, with the service list held at that moment, and
            // then reused. It is shown at the bottom, raised by the navigation-bar height.
            case R.id.layout_service:
                if (goodsDetail != null) {
                    if (servicePopWindow == null) {
                        servicePopWindow = new GoodsServicePopWindow(this, serviceBeanList, goodsDetail.g_provide);
                        servicePopWindow.getBackground().setAlpha(0);
                    }
                    servicePopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                }
                break;
            // This row is visible only when activity is non-null, so activity is not null-checked;
            // an id of -10086 opens nothing.
            case R.id.container_preferential:
                if (goodsDetail.activity.id != -10086) {
                    Intent intent = new Intent(this, GoodsGiftActivity.class);
                    intent.putExtra("track_info", trackInfo);
                    intent.putExtra("activity_id", goodsDetail.activity.id + "");
                    startActivity(intent);
                }
                break;
            case R.id.rl_material:
                rl_material.setVisibility(View.GONE);
                break;
            // Logs the click, then needs goodsDetail and the related-video JSON. Share price and
            // content are overridden from the first SKU's VIP data. The strings are passed with
            // four leading spaces, and the poster URL is built from vip.qr_code, which relies on
            // the button only being visible for VIP goods.
            case R.id.timeLimitMaterialCenter:
            case R.id.materialCenter:
                view.setTag(R.id.tag_track_component, "normal_goods_detail_material");
                PushLogUtils.PostSignUrl("view=normalGoodDetailTitleCellView&action=click&info=normalGoodDetailMaterialIn&trackInfo=" + trackInfo);
                if (goodsDetail == null || StringUtil.isEmpty(dataString)) {
                    return;
                }
                if (goodsDetail != null) {
                    if (goodsDetail.g_detail.get(0).vip != null && shareEntity != null) {
                        shareEntity.goodsPrice = goodsDetail.g_detail.get(0).vip.sale_price_title;
                        shareEntity.goodsContent = goodsDetail.g_detail.get(0).vip.sale_price_desc;
                    }
                }
                Intent intent = new Intent(GoodsDetail2Activity.this, MaterialManagerActivity_.class);
                intent.putExtra("dataString", "    " + dataString);
                intent.putExtra("headerTitle", "    " + headerTitle);
                intent.putExtra("headerContent", "    " + headerContent);
                intent.putExtra("goodsName", "    " + goodsDetail.g_name);
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("postUrl", "https://api.mall.example" + goodsDetail.g_detail.get(0).vip.qr_code);
                intent.putExtra("shareEntity", shareEntity);
                startActivity(intent);
                break;
            // The three coupon buttons share one TakeCouponDialog, created on first use after
            // login and reused afterwards.
            case R.id.go_coupon:
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        if (takeCouponDialog == null)
                            takeCouponDialog = new TakeCouponDialog(GoodsDetail2Activity.this, goodsId);
                        takeCouponDialog.show();
                    }
                });
                break;

            case R.id.time_limit_go_coupon:
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        if (takeCouponDialog == null)
                            takeCouponDialog = new TakeCouponDialog(GoodsDetail2Activity.this, goodsId);
                        takeCouponDialog.show();
                    }
                });
                break;
            case R.id.time_start_go_coupon:
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        if (takeCouponDialog == null)
                            takeCouponDialog = new TakeCouponDialog(GoodsDetail2Activity.this, goodsId);
                        takeCouponDialog.show();
                    }
                });
                break;
            case R.id.vip_sale:
                checkPerssionIndex();
                break;
            default:
                break;

        }
    }

    TakeCouponDialog takeCouponDialog;

    /**
     * Requests external-storage write permission. Once granted, an existing share entity with no
     * poster yet goes to poster generation. A null share entity or one whose poster URL is known
     * opens share code 98. A denial does nothing.
     */
    private void checkPerssionIndex() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (shareEntity != null && StringUtil.isStringEmpty(shareEntity.postBigUrl)) {
                    showGoodsPosterPop();
                } else {
                    openSharePop(98, shareEntity);
                }
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

            }
        };

        TedPermission.with(GoodsDetail2Activity.this).setPermissionListener(permissionlistener).setDeniedMessage("该功能需要存储权限\n\n请进入设置页面打开权限").setGotoSettingButtonText("前去开启").setDeniedCloseButtonText("返回").setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
    }

    /**
     * Buy-now bypasses the cart. It builds a one-item JSON array of strings, such as gd_id 123 and
     * num 2 giving [{"gd_id":"123","num":"2","sort":"<now ms>"}]. It then opens order submission
     * with the goods sign code.
     */
    private void gotoSubMitActivity(int gd_id, int num) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("gd_id", gd_id + "");
        jSONObject.put("num", num + "");
        jSONObject.put("sort", System.currentTimeMillis() + "");
        jsonArray.add(jSONObject);
        Intent intent = new Intent(getApplicationContext(), SubmitGoodsActivity.class);
        intent.putExtra("itemList", jsonArray.toString());
        intent.putExtra("signCode", goodsDetail.sign_code);
        intent.putExtra("isFromBuyNow", true);
        startActivity(intent);
    }

    /**
     * Fills the share entity from the first SKU's VIP data and requests the poster in pre-download
     * mode, so postBigUrl is only set once the file has downloaded.
     */
    private void prepareDownLoadShareBigImage() {
        shareEntity.goodsPrice = goodsDetail.g_detail.get(0).vip.sale_price_title;
        shareEntity.goodsContent = goodsDetail.g_detail.get(0).vip.sale_price_desc;
        shareEntity.normalWeiboIconUrl = shareEntity.weibo.icon_url;
        getGoodsPostUrl(true);
    }

    /**
     * Shows a loading dialog unless one is already up, then reuses or creates the poster. Every
     * branch that does not start a request dismisses and clears the dialog itself; the request
     * callbacks dismiss it otherwise. Needs shareEntity non-null whenever the first SKU has VIP
     * data.
     */
    private void showGoodsPosterPop() {
        if (loadingDialog == null) {
            loadingDialog = new AnimateLoadingDialog(this);
            loadingDialog.show();
        }
        if (goodsDetail != null) {
            if (goodsDetail.g_detail.get(0).vip != null) {
                shareEntity.goodsPrice = goodsDetail.g_detail.get(0).vip.sale_price_title;
                shareEntity.goodsContent = goodsDetail.g_detail.get(0).vip.sale_price_desc;
                if (StringUtil.isStringEmpty(shareEntity.postBigUrl)) {
                    shareEntity.normalWeiboIconUrl = shareEntity.weibo.icon_url;
                    getGoodsPostUrl(false);
                } else {
                    //分享的有小图icon_url，所以需要把海报图赋值给icon_url
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    shareEntity.weibo.icon_url = shareEntity.postBigUrl;
                    openSharePop(98, shareEntity);
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

            }
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    private AnimateLoadingDialog loadingDialog = null;

    /**
     * Requests the poster for the first SKU's qr_code, with a type read from preferences (default
     * 0). Both returned URLs are converted to full-size H5 URLs. The poster goes into the Weibo
     * icon and the thumbnail into posterUrlThemb. In non-pre-download mode postBigUrl is set at
     * once; then the image file is downloaded.
     */
    private void getGoodsPostUrl(final boolean isPreDownLoad) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        String type = SPUtil.getInt(this, "0", 0) + "";
        param.add(new BasicNameValuePair("type", type));
        String url = "https://api.mall.example" + goodsDetail.g_detail.get(0).vip.qr_code;
        NetWorkManager.getInstance().nNewRequestFilterGetU8(url, param, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject jsonObject = JSON.parseObject(resp.data);
                //获取到的海报url
                String shareImageUrl = jsonObject.getString("poster_url");
                String descShareImageUrl = jsonObject.getString("thum_url");
                final String thumPosterH5Url = PictureUtils.getH5BigtUrl(descShareImageUrl, GoodsDetail2Activity.this);
                final String posterH5Url = PictureUtils.getH5BigtUrl(shareImageUrl, GoodsDetail2Activity.this);
                Logger.t(TAG).d("大图下载地址==" + posterH5Url);
                if (!isPreDownLoad) {
                    shareEntity.postBigUrl = posterH5Url;
                }
                shareEntity.weibo.icon_url = posterH5Url;
                shareEntity.posterUrlThemb = thumPosterH5Url;
                //下载图片
                downloadGoodsImage(GoodsDetail2Activity.this, posterH5Url, isPreDownLoad);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // A failed poster request only closes the loading dialog; no share popup opens.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

            }
        });


    }

    /**
     * Set on each download attempt; savePosterFile and goodsPosterBack work on this path, so it
     * always refers to the latest poster.
     */
    public String finalFileName;
    public String downloadTarget;

    /**
     * Stores the poster as <poster dir>/<16-char MD5 of URL>.jpg and records the path in the share
     * entity. If a file at that path is already in the folder, the network is skipped: postBigUrl
     * is set, the dialog closed and, unless pre-downloading, the share popup opened. The same URL
     * maps to the same file, so sharing twice reuses it.
     */
    public void downloadGoodsImage(Context context, final String posterH5Url, final boolean isPrepareDownLoad) {
        finalFileName = Util.get16Md5Value(posterH5Url + "");
        downloadTarget = com.obrotia.redlips.record.Util.getPosterSavePath(context) + File.separator + finalFileName + ".jpg";
        shareEntity.localShareImageUrl = downloadTarget;
        String path = com.obrotia.redlips.record.Util.getPosterSavePath(context);
        File parentFile = new File(path);
        // 已下载过则不再下载
        if (parentFile.isDirectory()) {
            if (parentFile.listFiles().length > 0) {
                File[] listFile = parentFile.listFiles();
                boolean isExsit = false;
                for (File eachFile : listFile) {
                    if (eachFile.getAbsolutePath().equals(downloadTarget)) {
                        shareEntity.postBigUrl = posterH5Url;
                        isExsit = true;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        break;
                    }
                }
                if (isExsit) {
                    if (!isPrepareDownLoad) {
                        openSharePop(98, shareEntity);
                    }
                    return;
                }
            }
        }
        NetWorkManager.getInstance().getDownloadUtils().download(posterH5Url, downloadTarget, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // A visible download closes the dialog and opens share code 98; a pre-download
                // only records the poster URL for later reuse.
                if (!isPrepareDownLoad) {
                    //隐藏progressDialog
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    openSharePop(98, shareEntity);
                } else {
                    shareEntity.postBigUrl = posterH5Url;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Only a visible download owns the loading dialog, so a failed pre-download leaves
                // it untouched.
                if (!isPrepareDownLoad) {
                    //隐藏progressDialog
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            }
        });

    }

    /**
     * Shows the group-buy rules text from groupbuy.rule_content in a one-button dialog; the button
     * handler adds no action, and the entry point is only visible in group mode.
     */
    private void showRulesDialog() {
        ViewUtil.createDialog1BtnNew(this, goodsDetail.groupbuy.rule_content, "拼团说明", "知道啦", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Records the mode in tuan. Type 1 styles the normal tab as selected, hides the group parts
     * and re-runs variousGoodsContentShow to restore the normal buttons. Any other value selects
     * the group tab; the joined-users title row is shown only for gb_status 4 or 5, the statuses
     * that list users.
     */
    private void changTuanOption(int type) {
        tuan = type;
        if (1 == type) {
            mNormalPrice.setTextColor(getResources().getColor(R.color.black_95));
            mNormalPriceLeft.setTextColor(getResources().getColor(R.color.black_95));
            mTuanPrice.setTextColor(getResources().getColor(R.color.xhc_sub_title));
            mTuanPriceLeft.setTextColor(getResources().getColor(R.color.xhc_sub_title));
            mTuanPriceSave.setTextColor(getResources().getColor(R.color.xhc_sub_title));
            mNormalPriceLayout.setBackgroundResource(R.drawable.bg_tuan_money_down);
            mTuanPriceLayout.setBackgroundResource(R.drawable.bg_tuan_money_normal);
            layoutTuanPersonNum.setVisibility(View.GONE);
            mOtherTypeTitleLayout.setVisibility(View.GONE);
            mAddShopCarLayout.setVisibility(View.VISIBLE);
            mOtherTypeLayout.setVisibility(View.GONE);
            mCustomTimeLayout.setVisibility(View.GONE);
            mOldPriceLayout.setVisibility(View.VISIBLE);
            mTuanRuleLayout.setVisibility(View.GONE);
            if (goodsDetail != null) {
                variousGoodsContentShow(goodsDetail);
            }
        } else {
            mNormalPrice.setTextColor(getResources().getColor(R.color.common_gray));
            mNormalPriceLeft.setTextColor(getResources().getColor(R.color.common_gray));
            mTuanPrice.setTextColor(getResources().getColor(R.color.xhc_red));
            mTuanPriceLeft.setTextColor(getResources().getColor(R.color.xhc_red));
            mTuanPriceSave.setTextColor(getResources().getColor(R.color.black_95));
            mNormalPriceLayout.setBackgroundResource(R.drawable.bg_tuan_money_normal);
            mTuanPriceLayout.setBackgroundResource(R.drawable.bg_tuan_money_down);
            if (goodsDetail != null) {
                if (goodsDetail.groupbuy != null) {
                    if (4 == goodsDetail.groupbuy.gb_status || 5 == goodsDetail.groupbuy.gb_status) {
                        mOtherTypeTitleLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            layoutTuanPersonNum.setVisibility(View.VISIBLE);
            mAddShopCarLayout.setVisibility(View.GONE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mCustomTimeLayout.setVisibility(View.VISIBLE);
            mOldPriceLayout.setVisibility(View.GONE);
            mTuanRuleLayout.setVisibility(View.VISIBLE);
            preTimeTxt.setVisibility(View.GONE);
            tvTimeStartSale.setVisibility(View.GONE);
        }
    }

    private boolean chooseOpenTuan;
    /**
     * Replaced wholesale by each successful getGoodsService response.
     */
    List<GoodsServiceBean> serviceBeanList = new ArrayList<>();
    public GoodsServicePopWindow servicePopWindow = null;

    /**
     * 显示选择规格列表
     */
    private void showChooseShopTagPop(boolean isVip) {
        // The spec popup opens only after the login check succeeds, with the VIP mode captured
        // from the caller.
        LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {
                showChooseTagPop(isVip);
            }
        });
    }

    private GoodsCategoryPopwindow mCategoryPopwindow;

    /**
     * Builds a new spec popup on each call. The callback acts only when isAdd is true: applyNow
     * goes straight to order submission, otherwise the chosen SKU is added to the cart.
     * initSpecification and the first setIsVip argument use the field isVip, while vipMode comes
     * from the caller.
     */
    public void showChooseTagPop(boolean vipMode) {
        mCategoryPopwindow = new GoodsCategoryPopwindow(GoodsDetail2Activity.this, (gDetailEntity, num, isAdd, applyNow) -> {
            if (isAdd) {
                if (applyNow) {
                    gotoSubMitActivity(gDetailEntity.gd_id, num);
                } else {
                    addShopCar(gDetailEntity.gd_id, num, false);
                }
            }
        });
        if (goodsDetail != null) {
            mCategoryPopwindow.initSpecification(goodsDetail, isVip);
            mCategoryPopwindow.setIsVip(isVip, vipMode);
            mCategoryPopwindow.getBackground().setAlpha(0);
            mCategoryPopwindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BaseApplication.getInstance().getVirtualHeight());
        }
    }

    /**
     * 添加到购物车链接
     */
    private void addShopCar(int sid, final int num, final boolean orderNow) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("standardId", sid + ""));
        String url = "https://api.mall.example/v2/cart/add/{standardId}";
        String str = NameValuePairUtils.formatNameValuePairs(url, param);
        str += "?num=" + num;
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl(str, trackInfo), param, HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        EventBus.getDefault().post(new CarNumsChangeEvent());
                        ToastUtils.showAtCenter(context, "已成功加入购物袋～", Toast.LENGTH_SHORT);
                        animalBall.setVisibility(View.VISIBLE);
                        startAnimation(animalBall);
                        gcount = num + gcount;
                        ViewUtil.updateShopCarTips(cartNumTextView, gcount);
                    }

                    @Override
                    public void onFailure(ErrorRespBean err) {
                        if (err.getCode().equals("6020")) {
                            if (goodsDetail != null && !StringUtil.isStringEmpty(goodsDetail.register_jump_url)) {
                                JumpUtil.JumpPlatfrom(GoodsDetail2Activity.this, goodsDetail.register_jump_url);
                            } else {
                                ToastUtils.showAtCenter(context, err.getMsg(), Toast.LENGTH_SHORT);
                            }
                        } else {
                            ToastUtils.showAtCenter(context, err.getMsg(), Toast.LENGTH_SHORT);
                        }
                    }
                });
    }


    /**
     * 添加到购物车
     */
    public void addToCart(boolean isVip) {
        if (goodsDetail == null || goodsDetail.g_detail == null) {
            return;
        }
        int gIndex = 0;
        if (goodsDetail.sku != null && goodsDetail.sku.size() != 0) {
            while (gIndex < goodsDetail.g_detail.size()) {
                if (goodsDetail.g_detail.get(gIndex).gd_number == 0) {
                    gIndex++;
                } else {
                    break;
                }
            }
            if (gIndex == goodsDetail.g_detail.size()) {
                if (goodsDetail.is_pre_rushbuy) {
                    ToastUtils.showAtCenter(getApplicationContext(), "活动未开始");
                } else if (goodsDetail.is_rushbuy) {
                    ToastUtils.showAtCenter(getApplicationContext(), "商品已抢光");
                } else {
                    addZan(goodsDetail.g_id + "");
                }
            } else {
                showChooseShopTagPop(isVip);

            }
        } else {
            while (gIndex < goodsDetail.g_detail.size()) {
                if (goodsDetail.g_detail.get(gIndex).gd_number == 0) {
                    gIndex++;
                } else {
                    break;
                }
            }
            if (gIndex == goodsDetail.g_detail.size()) {
                if (goodsDetail.is_pre_rushbuy) {
                    ToastUtils.showAtCenter(getApplicationContext(), "活动未开始");
                } else if (goodsDetail.is_rushbuy) {
                    ToastUtils.showAtCenter(getApplicationContext(), "商品已抢光");
                } else {
                    addZan(goodsDetail.g_id + "");
                }
            } else {
                showChooseShopTagPop(isVip);


            }
        }


    }


    private void gotoCart() {
        if (isLogin()) {
            startActivity(new Intent(this, ShopCartNewActivity.class));
        }
    }

    /**
     * After login, asks for a phone number for restock notice; input shorter than 11 characters is
     * rejected with a toast and the dialog stays open, anything longer is sent and the dialog
     * closed.
     */
    private void addZan(final String gid) {
        LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {
                promptGoodDialog = new PromptGoodDialog(GoodsDetail2Activity.this, R.style.Dialog, num -> {
                    if (num.length() < 11) {
                        ToastUtils.showAtCenter(GoodsDetail2Activity.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                    } else {
                        replenishmentGoods(gid, num);
                        promptGoodDialog.dismiss();
                    }
                });
                promptGoodDialog.show();
            }
        });
    }

    /**
     * Sends the restock request; addZan passes the goods id as orderId, and both values fill the
     * URL template's placeholders through param.
     */
    public void replenishmentGoods(String orderId, String mobile) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("orderId", orderId));
        param.add(new BasicNameValuePair("mobile", mobile));
        String url = "https://api.mall.example/goods/{orderId}/support?mobile={mobile}";
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl(url, trackInfo), param, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                ToastUtils.showAtCenter(context, "收到指示啦", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(ErrorRespBean err) {
                ToastUtils.showAtCenter(context, err.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    //获取商品详情
    private long startConnectTime;
    private long endConnectTime;
    private TextView mTvNotOpenRushStatus;
    private PtrFrameLayout refreshScrollView;

    /**
     * Loads the full detail and rebuilds the page from it. Advance-sale goods with a jump URL
     * leave this page at once for that target, and the rest of the callback is skipped. Otherwise
     * it sets the presale entry, share entity, spec row, the group or normal layout, the service
     * image and the visible share buttons.
     */
    public void getGoodsDetail(String goodsId) {
        startConnectTime = System.currentTimeMillis();
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("goodsId", goodsId));
        String url = "https://api.mall.example/goods/{goodsId}/all";
        NetWorkManager.getInstance().nNewRequestFilterGetU8(StringUtil.getTrackUrl(url, trackInfo), param, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                rel_network_error.setVisibility(View.GONE);
                goodsDetail = JSON.parseObject(resp.data, GoodsDetail.class);
                headerContent = goodsDetail.g_desc != null ? goodsDetail.g_desc.content : "";
                headerTitle = goodsDetail.g_name;
                layoutBeforePresale.setVisibility(View.GONE);
                // The comment block is decided before any early return, so it is set even for
                // goods that redirect.
                initCommentLayout(goodsDetail.goods_score);
                if (goodsDetail.isAdvance && goodsDetail.advance_sell_info != null && !StringUtil.isEmpty(goodsDetail.advance_sell_info.jump_url)) {
                    finish();
                    overridePendingTransition(0, 0);
                    JumpUtil.JumpPlatfrom(GoodsDetail2Activity.this, goodsDetail.advance_sell_info.jump_url);
                    overridePendingTransition(0, 0);
                    // The loading overlay is hidden 1.5 s after the redirect on a new main-thread
                    // handler, while this page is finishing.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rel_loading.setVisibility(View.GONE);
                        }
                    }, 1500);
                    return;
                } else if (!goodsDetail.isAdvance && goodsDetail.advance_sell_info != null) {
                    //不是预售 显示入口
                    layoutBeforePresale.setVisibility(View.VISIBLE);
                    // advance_time_start is read as epoch milliseconds by Long.valueOf, so a
                    // non-numeric value throws here; it is shown as month, day and hour followed
                    // by "开抢".
                    tvBeforePreSalePrice.setText("¥" + StringUtil.getCorrectString(goodsDetail.advance_sell_info.advance_price_total));
                    String time = goodsDetail.advance_sell_info.advance_time_start;
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH点");
                    String timeStr = sdf.format(Long.valueOf(time));
                    tvBeforePreSaleTime.setText(timeStr + "开抢");
                    String jumpUrl = goodsDetail.advance_sell_info.jump_url;
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        layoutBeforePresale.setTag(jumpUrl);
                    }
                    rel_loading.setVisibility(View.GONE);
                } else {
                    rel_loading.setVisibility(View.GONE);
                }
                String shareInfo = "";
                // Failures while extracting share_info are swallowed, leaving an empty string, so
                // shareEntity can end up null and later code checks it.
                try {
                    shareInfo = ((JSONObject) JSON.parse(resp.data)).getString("share_info");
                } catch (Exception e) {

                }
                shareEntity = JSON.parseObject(shareInfo, ShareEntity.class);
                if (shareEntity != null) {
                    shareEntity.id = goodsDetail.g_id + "";
                }

                if (goodsDetail.sku != null && goodsDetail.sku.size() > 0) {
                    mLayoutChooseShopTag.setVisibility(View.VISIBLE);
                } else {
                    mLayoutChooseShopTag.setVisibility(View.GONE);
                }
                // Group-buy goods set tuan to 2 and select the group tab after filling the group
                // layout; other goods set tuan to 1 and get the normal layout with type 0.
                if (goodsDetail.groupbuy != null) {//拼团
                    setGoodsViewData(goodsDetail);
                    resetSettingGoods(goodsDetail);
                    tuan = 2;
                    changTuanOption(tuan);
                } else {
                    tuan = 1;
                    resetGoodsView(goodsDetail);
                    resetSettingGoods(goodsDetail);
                    showTuanOtherTypeLayout(0);
                }
                GoodsDetail.GPromise g_promise_img = goodsDetail.g_promise_img;
                if (g_promise_img != null && !TextUtils.isEmpty(g_promise_img.url)) {
                    float width = com.obrotia.redlips.record.Util.getScreenWidth(getApplicationContext());
                    // The promise image keeps the server aspect ratio at full width: a 1080 px
                    // screen with ratio 3.6 gives a 300 px tall image that links to jump_url.
                    float height = width / g_promise_img.aspect_ratio;
                    ivgServiceImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));
                    ImageLoader.getInstance().displayImage(g_promise_img.url, ivgServiceImage, BaseApplication.getInstance().getDisplayDefaultImageView());
                    ivgServiceImage.setVisibility(View.VISIBLE);
                    ivgServiceImage.setOnClickListener(view -> JumpUtil.JumpPlatfrom(GoodsDetail2Activity.this, g_promise_img.jump_url));
                } else {
                    ivgServiceImage.setVisibility(View.GONE);
                }
                // Share buttons depend on sale state and VIP data. No flash sale shows the
                // material button for VIP goods and plain share otherwise. A running sale uses the
                // flash-sale variants of those buttons. A not-yet-started sale falls back to the
                // normal ones.
                if (!goodsDetail.is_pre_rushbuy && !goodsDetail.is_rushbuy) {
                    if (!goodsDetail.g_detail.isEmpty() && goodsDetail.g_detail.get(0) != null && goodsDetail.g_detail.get(0).vip != null) {
                        timeLimitMaterialCenter.setVisibility(View.GONE);
                        materialCenter.setVisibility(View.VISIBLE);
                        shareNew.setVisibility(View.GONE);
                    } else {
                        materialCenter.setVisibility(View.GONE);
                        shareNew.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (goodsDetail.is_rushbuy) {
                        if (!goodsDetail.g_detail.isEmpty() && goodsDetail.g_detail.get(0) != null && goodsDetail.g_detail.get(0).vip != null) {
                            timeLimitMaterialCenter.setVisibility(View.VISIBLE);
                            timeLimitShareNew.setVisibility(View.GONE);
                            materialCenter.setVisibility(View.GONE);
                            shareNew.setVisibility(View.GONE);
                        } else {
                            timeLimitMaterialCenter.setVisibility(View.GONE);
                            timeLimitShareNew.setVisibility(View.VISIBLE);
                            materialCenter.setVisibility(View.GONE);
                            shareNew.setVisibility(View.GONE);
                        }
                    } else {
                        if (!goodsDetail.g_detail.isEmpty() && goodsDetail.g_detail.get(0) != null && goodsDetail.g_detail.get(0).vip != null) {
                            timeLimitMaterialCenter.setVisibility(View.GONE);
                            timeLimitShareNew.setVisibility(View.GONE);
                            materialCenter.setVisibility(View.VISIBLE);
                            shareNew.setVisibility(View.GONE);
                        } else {
                            timeLimitMaterialCenter.setVisibility(View.GONE);
                            timeLimitShareNew.setVisibility(View.GONE);
                            materialCenter.setVisibility(View.GONE);
                            shareNew.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }

            @Override
            public void onFailure(ErrorRespBean err) {
                // Error code 318 sends the same goods id and tracking info to the group-buy detail
                // page and finishes this one, adding NEW_TASK when mContext is not an Activity;
                // every failure hides the loading overlay.
                if ("318".equals(err.getCode())) {
                    finish();
                    overridePendingTransition(0, 0);
                    GroupBuyingDetailActivity_.IntentBuilder_ intentBuilder_ = GroupBuyingDetailActivity_.intent(mContext);
                    String trackInfo = GoodsDetail2Activity.this.getIntent().getStringExtra("track_info");
                    if (!TextUtils.isEmpty(trackInfo)) {
                        intentBuilder_.extra("track_info", trackInfo);
                    }
                    intentBuilder_.extra(GOODS_ID, goodsId);
                    if (!(mContext instanceof Activity)) {
                        intentBuilder_.flags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intentBuilder_.start();
                    overridePendingTransition(0, 0);
                }
                rel_loading.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Hides the rating block when there is no score or the score is zero or negative; otherwise
     * shows the percentage text and star count. Visibility is only changed when it differs.
     */
    private void initCommentLayout(GoodsDetail.GoodsScore goodsScore) {
        if (goodsScore == null || goodsScore.good_overall_score <= 0) {
            if (commentLayout.getVisibility() != View.GONE) {
                commentLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (commentLayout.getVisibility() != View.VISIBLE) {
            commentLayout.setVisibility(View.VISIBLE);
        }
        favorableRate.setText(goodsScore.good_overall_score_percent);
        myRatingBar.setSelectedNumber(goodsScore.good_overall_score);
    }

    /**
     * Marks the material guide as shown in the "material" preferences; apply() writes
     * asynchronously.
     */
    public void saveMaterialInfo() {
        SharedPreferences sharedPreferences = getSharedPreferences("material", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isShowed", true);
        editor.apply();
    }

    //查询商品服务
    private void getGoodsService(String objectId) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("gid", objectId));
        String url = "https://api.mall.example/goods/detail/instructions/{gid}";
        NetWorkManager.getInstance().nNewRequestFilterGetU8(StringUtil.getTrackUrl(url, trackInfo), param, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                serviceBeanList.clear();
                serviceBeanList = JSON.parseArray(resp.data, GoodsServiceBean.class);

                if (serviceBeanList.size() > 0) {
                    goodsService.removeAllViews();
                    for (int i = 0; i < serviceBeanList.size(); i++) {
                        View view = LayoutInflater.from(GoodsDetail2Activity.this).inflate(R.layout.item_goods_service, null);
                        TextView text = (TextView) view.findViewById(R.id.item_searchtxt);
                        text.setText(serviceBeanList.get(i).title);
                        goodsService.addView(view);
                    }
                    layoutService.setVisibility(View.VISIBLE);
                } else {
                    layoutService.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean err) {
                layoutService.setVisibility(View.GONE);
            }
        });
    }

    //获取品牌推荐
    private GoodsDetailRecommendCell recommendCell;

    /**
     * Shows the brand card when the response parses to a non-null bean and hides it on a null bean
     * or a failure; the view is looked up again on each call.
     */
    public void getGoodsBrand(String gid) {
        recommendCell = (GoodsDetailRecommendCell) findViewById(R.id.goodsdetail_recommend);
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("gid", gid));
        String url = "https://api.mall.example/goods/{gid}/brand";
        NetWorkManager.getInstance().nNewRequestFilterGetU8(StringUtil.getTrackUrl(url, trackInfo), param, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                GoodsBrandBean brandBean = JSON.parseObject(resp.data, GoodsBrandBean.class);

                if (brandBean != null) {
                    recommendCell.setVisibility(View.VISIBLE);
                    recommendCell.setBrandData(brandBean);
                } else {
                    recommendCell.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean err) {
                recommendCell.setVisibility(View.GONE);
            }
        });
    }

    //获取相关商品
    public void getRelatedGoods(String objectId) {
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("gId", objectId));
        String uid = "0";
        if (BaseApplication.getInstance().getMainUser() != null) {
            uid = BaseApplication.getInstance().getMainUser().getUid();
        }
        param.add(new BasicNameValuePair("uId", uid));
        String url = "https://api.mall.example/v2/goods/recommend?gid={gId}";
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl(url, trackInfo), param, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                List<MallGoodsData> goodList = JSON.parseArray(resp.data, MallGoodsData.class);
                if (goodList.size() > 0) {
                    layoutYouLike.setVisibility(View.VISIBLE);
                    layoutYouLikecontent.removeAllViews();
                    // 每行两个商品
                    for (int i = 0; i * 2 < goodList.size(); i++) {
                        GoodsDetailGoodCell goodsDetailGoodCell = new GoodsDetailGoodCell(context);
                        MallGoodsData data = goodList.get(i * 2);
                        MallGoodsData data2 = null;
                        if (i * 2 + 1 < goodList.size())
                            data2 = goodList.get(i * 2 + 1);
                        goodsDetailGoodCell.setMall(data, data2);
                        layoutYouLikecontent.addView(goodsDetailGoodCell);
                    }
                } else {
                    layoutYouLike.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean err) {
                layoutYouLike.setVisibility(View.GONE);
            }
        });

    }

    //获取商品相关视频
    private void getRelatGoodsVideo(String objectId) {
        refreshScrollView.refreshComplete();
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        String url = "https://api.mall.example/goods/detail/relations/" + objectId;

        NetWorkManager.getInstance().request(StringUtil.getTrackUrl(url, trackInfo), param, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                linearlayout_user_look.removeAllViews();
                dataString = resp.data;
                Logger.t("GoodsDetail2Activity").json(dataString);
                List<HomeListEntity> paihang = JSON.parseArray(resp.data, HomeListEntity.class);
                if (paihang.size() > 0) {
                    videoRelatedTip.setVisibility(View.VISIBLE);
                    for (int i = 0; i < paihang.size() && i <= 2; i++) {
                        HomeListEntity item = paihang.get(i);
                        if (item.type.equals("video")) {
                            GoodsVideoCell videoCell = new GoodsVideoCell(GoodsDetail2Activity.this);
                            videoCell.onBind(item);
                            linearlayout_user_look.addView(videoCell);
                        } else if (item.type.equals("sharebuy")) {
                            GoodsShareBuyCardCell shareBuyCardCell = new GoodsShareBuyCardCell(GoodsDetail2Activity.this);
                            shareBuyCardCell.onBind(item);
                            if (goodsDetail != null) {
                                shareBuyCardCell.setGoodsName(goodsDetail.g_name);
                            }
                            linearlayout_user_look.addView(shareBuyCardCell);
                        }
                    }
                    // After adding the cards the container is scrolled to (1, 1).
                    scrollContainer.scrollTo(1, 1);
                } else {
                    videoRelatedTip.setVisibility(View.GONE);
                    userLookMore.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean err) {
                videoRelatedTip.setVisibility(View.GONE);
                userLookMore.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the floating ticker. Both lists start fresh, and ids already saved in preferences are
     * filtered out. The container shows as soon as one new entry remains, and TimePick starts on
     * each successful load.
     */
    public void loadData() {
        popupOrders = new ArrayList<PopupOrder.DataEntity>();
        ilist = new ArrayList<String>();
        List<NameValuePair> param = new ArrayList<NameValuePair>();
        param.add(new BasicNameValuePair("goodsId", goodsId));
        String url = "https://api.mall.example/goods/{goodsId}/subtitles";
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl(url, trackInfo), param, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                List<PopupOrder.DataEntity> paihang = JSON.parseArray(resp.data, PopupOrder.DataEntity.class);
                popupOrders.clear();
                List<String> ilists = sharedPreferenceUtil.read();
                if (ilists != null && ilists.size() != 0) {
                    // 跳过已展示过的条目
                    for (int i = 0; i < paihang.size(); i++) {
                        Logger.d("share", ilists + "");
                        Logger.d("share", paihang.get(i).getS_id());
                        if (!ilists.contains(paihang.get(i).getS_id())) {
                            popupOrders.add(paihang.get(i));
                        }
                        if (popupOrders.size() > 0) {
                            splidContainer.setVisibility(View.VISIBLE);
                        }
                    }
                    TimePick();
                } else {
                    popupOrders.addAll(paihang);
                    if (popupOrders.size() > 0) {
                        splidContainer.setVisibility(View.VISIBLE);
                    }
                    TimePick();
                }
            }

            @Override
            public void onFailure(ErrorRespBean err) {

            }
        });
    }

    /**
     * Replaces the local badge count with the server value; a payload that is not an integer makes
     * Integer.valueOf throw, and failures leave the badge unchanged.
     */
    private void loadCartNum() {
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://api.mall.example/v2/cart/count", trackInfo), null, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                gcount = Integer.valueOf(resp.data);
                ViewUtil.updateShopCarTips(cartNumTextView, gcount);
            }

            @Override
            public void onFailure(ErrorRespBean err) {
            }
        });
    }

    private Handler mHandler;

    /**
     * Cancels any previous ticker loop and starts a new one at once. Each run shows the next
     * entry, records and saves its id, or hides the container once the last entry has been passed.
     * The next run is delayed by a random 3000–10000 ms, so a random value of 0.5 gives 6500 ms,
     * and it keeps rescheduling until onDestroy clears the handler.
     */
    public void TimePick() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adIndex < popupOrders.size() - 1) {
                    adIndex++;
                    // s_title holds the image URL here; ImageLoader then loads it into the same
                    // view.
                    img.setImageURI(Uri.parse((popupOrders.get(adIndex).getS_title())));
                    ImageLoader.getInstance().displayImage(popupOrders.get(adIndex).getS_title(), img, BaseApplication.getInstance().getDisplayImageOptions());
                    ilist.add(popupOrders.get(adIndex).getS_id());
                    sharedPreferenceUtil.writeList(ilist);
                    splidtxt.setText(popupOrders.get(adIndex).getS_content());
                } else {
                    splidContainer.setVisibility(View.GONE);
                }
                mHandler.postDelayed(this, (long) (Math.random() * 7000 + 3000));
            }
        });
    }


    /**
     * Packs the goods id, source and source id under the extra-key constants and hands them, with
     * the event name "goods_access", to a new RecommendThread.
     */
    private void recordClick(String goodsid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(GOODS_ID, goodsid);
        map.put(RECORD_SOURCE, source);
        map.put(SOURCE_ID, sourceId);
        new RecommendThread("goods_access", map);
    }

    /**
     * Moves the ball along a parabola fitted through (0,0), the vertex ((W−b)/2, 300) and (W−b,
     * 0), where b is 95dp. On a 1080 px screen with b = 285 that gives 795 keyframes at even time
     * steps, one per pixel. X goes left one pixel per step; Y is −getY(i), since screen y grows
     * downward. It lasts 1500 ms with a bounce and the ball is hidden at the end.
     */
    private void startAnimation(ImageView view) {
        int windW = com.obrotia.redlips.record.Util.getScreenWidth(context);//中间挪
        int start_X = (windW - com.obrotia.redlips.record.Util.dipToPX(context, 55)) / 2;//起始点

        int end_X = com.obrotia.redlips.record.Util.dipToPX(context, 55);
        int bottom_Y = com.obrotia.redlips.record.Util.dipToPX(context, 95);
        //中点、顶点
        float[][] points = {{0, 0},//起点值
                {(windW - bottom_Y) / 2, 300},//顶点
                {windW - bottom_Y, 0}};//终点值
        // ParabolaAlgorithm.calculate returns the coefficients a, b and c in that order, which
        // getY evaluates.
        float[] rs = ParabolaAlgorithm.calculate(points);
        curveA = rs[0];
        curveB = rs[1];
        curveC = rs[2];
        count = (int) (points[2][0] - points[0][0]);
        int length = count;
        Keyframe[] kf = new Keyframe[length];
        float interval = 1f / length;

        float t_x = interval;
        for (int i = 0; i < count; i++) {
            kf[i] = Keyframe.ofFloat(t_x, -(i) + 1);
            t_x += interval;//x设为匀速运动
        }
        int index = 0;
        PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofKeyframe("translationX", kf);
        t_x = interval;
        for (int i = 0; i < count; i++) {
            kf[i] = Keyframe.ofFloat(t_x, -getY(++index));
            t_x += interval;
        }
        PropertyValuesHolder valuesHolder2 = PropertyValuesHolder.ofKeyframe("translationY", kf);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, valuesHolder2, valuesHolder1).setDuration(1500);
        objectAnimator.setInterpolator(new BounceInterpolator());//利用反弹效果
        objectAnimator.start();
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animalBall.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Evaluates a·X² + b·X + c with the coefficients from the last startAnimation call.
     */
    private float getY(float X) {
        return curveA * X * X + curveB * X + curveC;
    }

    /**
     * When the superclass asks for a UI refresh, the same requests as onCreate are repeated,
     * except the ticker and ad banner.
     */
    @Override
    protected void freshUIIfNeccessery() {
        super.freshUIIfNeccessery();
        recordClick(goodsId);
        getGoodsDetail(goodsId);
        getGoodsService(goodsId);
        getRelatGoodsVideo(goodsId);
        getGoodsBrand(goodsId);
        getRelatedGoods(goodsId);
    }

    /**
     * Set by the sticky poster-save event; when false, leaving the page deletes the downloaded
     * poster file.
     */
    public boolean saveGoodsPoster;

    @Override
    public void onPause() {
        super.onPause();
        homeBannerView.pauseVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        homeBannerView.stopVideo();
    }

    /**
     * Makes the downloaded poster visible in the gallery. On OPPO brand devices it is inserted
     * into MediaStore. A media-scan broadcast is then sent for the file URI. If anything throws, a
     * MediaStore insert is tried again, and errors from that attempt are ignored.
     */
    public void savePosterFile() {
        if (StringUtil.isStringEmpty(downloadTarget)) {
            return;
        }
        File file = new File(downloadTarget);
        if (file.exists()) {
            try {
                if (Build.BRAND.equalsIgnoreCase("oppo")) { // 增加oppo兼容
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            downloadTarget, finalFileName + ".jpg", null);
                }
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + downloadTarget)));
            } catch (Exception e) {
                try {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            downloadTarget, finalFileName + ".jpg", null);
                } catch (Exception e1) {
                }
            }
        }

    }

    /**
     * Deletes the last downloaded poster unless a save event has marked it to keep; nothing
     * happens when no poster was downloaded.
     */
    public void goodsPosterBack() {
        if (StringUtil.isStringEmpty(downloadTarget)) {
            return;
        }
        if (!saveGoodsPoster) {
            File file = new File(downloadTarget);
            ViewUtil.deleteFile(file);
        }
    }

    /**
     * The back key repeats the title-bar back logic, then still passes the event to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //商品海报返回键
            goodsPosterBack();
            if (ViewUtil.isExsitMianActivity(this)) {
                this.finish();
            } else {
                Intent it = new Intent(this, MainActivity.class);
                it.putExtra(MainActivity.TAB, 2);
                startActivity(it);
                this.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private MyRelativeLayout layoutService;
    private ImageView ivgServiceImage;
    private BLScrollView topScrollview;
    private View topLayoutBg;
    private View titleDiveder;
    private ImageView titleLeftbtn;
    private MyBroadCastReceiver broadCastReceiver;

    /**
     * Reloads the detail and related videos when the group-order update broadcast arrives, so
     * group status and counts refresh while the page is open.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS.equals(action)) {
                getGoodsDetail(goodsId);
                getRelatGoodsVideo(goodsId);
            }
        }
    }
}
