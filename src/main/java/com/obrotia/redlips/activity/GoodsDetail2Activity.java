/*
 * Shows one product's detail page: it loads the product named by the launching intent, renders its
 * prices, gallery, tags, service badges and a cart button whose state depends on stock, and
 * switches among group-buy layouts chosen by a status number when the response carries group-buy
 * data. getGoodsDetail stores the parsed response in the goodsDetail field, which click handlers,
 * dialogs, the popup and the countdown read afterwards, so those paths expect a detail to have
 * loaded. A java.util.Timer ticks once a second into mMainHandler, which decrements the day, hour,
 * minute and second fields through computeTime and reloads the page once they run out. A second
 * Handler rotates promotional items fetched by loadData and saves the ids it has shown in shared
 * preferences. Cart additions go through getCart and then addShopCar, which raises the shared cart
 * counter and plays a parabola-shaped fly-to-cart animation.
 */
package com.obrotia.redlips.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.goods.GoodsDetail;
import com.obrotia.redlips.bean.shoppingcartbean.PopupOrder;
import com.obrotia.redlips.dao.RecommendDao;
import com.obrotia.redlips.data.BaoYou;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.overwrite.AutoImageView;
import com.obrotia.redlips.overwrite.AutoTextView;
import com.obrotia.redlips.overwrite.TimeTextView;
import com.obrotia.redlips.record.CONSTANTS;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.SharedPreferenceUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.GoodsBannerView;
import com.obrotia.redlips.view.HomeHotChannelView;
import com.obrotia.redlips.view.RelatedVideoCell;
import com.obrotia.redlips.view.shopingview.ShopTagEntity;
import com.obrotia.redlips.view.shopingview.buyThingsPopwindow;
import com.obrotia.redlips.view.shopingview.checkChooseItemListener;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagListView;
import com.obrotia.redlips.zfb.ParabolaAlgorithm;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own click listener, the touch listener of the inner scroll view and the
 * pull-to-refresh listener, so onClick, onTouch and onPullDownToRefresh below handle events from
 * the views wired in initView, initListener and bindListener.
 */
public class GoodsDetail2Activity extends CheckLoginActivity implements View.OnClickListener,
        View.OnTouchListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Product id taken from the GOODS_ID extra in onCreate and used as the key for every request
     * and for the click record; getStringExtra returns null when the extra is absent, which
     * replaces this empty default.
     */
    private String goodsId = "";
    private PullToRefreshScrollView refreshScrollView;
    private GoodsBannerView homeBannerView;
    private TextView currentMoney, preMoney;
    private TextView goodsTitle, goodsDesc;
    private TextView goodsCity;
    private TextView goodsDiscount;
    private TextView mail, quality, quit;
    private ImageView bao, zheng, tui, guarntee;
    private TextView usermanual, tips;
    private LinearLayout ImgContainer;
    private RelativeLayout manualTipContainer;
    private RelativeLayout useTipContainer;
    private ImageView titleLeftbtn, titleBtn, shareBtn;
    private TextView titleName;
    /**
     * Kept as a field so the anonymous request callbacks can show toasts with the activity as
     * their context.
     */
    private Context context = this;
    private TagListView taglist;
    private TextView cartNumTextView;
    private ImageView pop, animalBall;
    private RelativeLayout cartContainer;
    private RelativeLayout videoRelatedTip;
    private LinearLayout videoRelated;
    private FrameLayout splidContainer;
    public AutoImageView img;
    private AutoTextView splidtxt;
    private TextView addToCart;
    private TextView added;
    /**
     * Promotional entries left to rotate, filtered by loadData against the ids already saved in
     * preferences and read by the TimePick runnable.
     */
    private List<PopupOrder.DataEntity> dd;
    /**
     * Ids of promotional entries already displayed; TimePick inserts into it and writes the whole
     * list back to preferences after each step.
     */
    private List<String> ilist;
    /**
     * Index of the promotional entry on screen; it starts at 0, only grows, and TimePick advances
     * it before each display.
     */
    private int i = 0;
    /**
     * Created anew by each TimePick call to run the rotation runnable; onDestory clears its queue,
     * which ends the self-rescheduling loop.
     */
    private Handler mHandler;
    /**
     * Where the user came from, replaced by the RECORD_SOURCE extra and stored with the click
     * record together with sourceId.
     */
    private String source = "mall";
    private String sourceId = "0";
    /**
     * Set by the size and colour popup; when true, the next successful cart add opens the cart and
     * resets the flag to false.
     */
    private boolean isBuyNow = false;
    /**
     * Raw Y of the last ACTION_DOWN on the banner, compared against later events of the same
     * gesture.
     */
    private float startY = 0;
    /**
     * The inflated root, kept so the size and colour popup can be anchored to it at the bottom of
     * the screen.
     */
    private View rootView;

    /* 导购 */
    private LinearLayout zhiyouContainer;
    private ImageView zhiyouIcon;
    private TextView zhiyouText;

    /**
     * Default image options from the application, used for the gallery, tag icons, service badges
     * and the rule image.
     */
    private DisplayImageOptions options;
    /**
     * Last parsed detail response, null until the first getGoodsDetail succeeds. The share button
     * checks for null; other click handlers and computeTime dereference it directly, so they
     * depend on the load having finished.
     */
    private GoodsDetail goodsDetail;
    /**
     * Receiver registered in onCreate and unregistered in onDestory; it reloads the page when a
     * group-order update broadcast arrives.
     */
    private MyBroadCastReceiver broadCastReceiver;

    private LinearLayout zhongcaoLayout;
    private TextView zhongcaoDetail;
    private ImageView zhongcaoImg;
    private TextView buyerDetail;
    private LinearLayout buyerLayout;
    private ImageView buyerImg;
    /**
     * Expanded state of the two collapsible text sections; each tap in onClick flips the matching
     * flag along with the visibility.
     */
    private boolean isguideShow, isbuyerShow;

    /**
     * Preference store named "advere" that holds the ids of promotional items already shown, read
     * by loadData and written by TimePick.
     */
    private SharedPreferenceUtil sharedPreferenceUtil;

    /***************** 团购 **********************/

    private LinearLayout mPriceTuanLayout;
    private LinearLayout mTuanPiceLayoutContent;
    private LinearLayout mTuanNormalPriceLayout;
    private FrameLayout mTuanPriceLayout;
    private LinearLayout mNormalPriceLayout;
    private TextView mNormalPrice;
    private TextView mNormalPriceLeft;
    private TextView mTuanPrice;
    private TextView mTuanPriceLeft;
    private TextView mTuanPriceSave;
    private TextView mJoinTuanNum;
    private TextView mHaveJoinTuanNum;
    private TimeTextView mCustomTime;
    private LinearLayout mCustomTimeLayout;
    private TimeTextView mTuanCustomTimeTv;
    private ImageView mTuanRuleImg;
    private LinearLayout mTuanRuleLayout;
    private RelativeLayout mOldPriceLayout;
    private RelativeLayout mAddShopCarLayout;
    private RelativeLayout mOtherTypeTitleLayout;
    private LinearLayout mOtherTypeLayout;
    private LinearLayout mTypeOneLayout;
    private LinearLayout mTypeTwoLayout;
    private TextView mTypeThreeLayout;
    private LinearLayout mTypeFourLayout;
    private TextView mTvOpenTuan;
    private TextView mTvJoinTuan;
    private TextView mTypeSixLayout;
    private TextView mTypeSevenLayout;
    private TextView mTypeEightLayout;
    private LinearLayout mCallPersonJoinLayout;
    private TextView mJoinMousNum;
    private HomeHotChannelView joinPersonListView;
    private TextView mTvDifferNum;
    private LinearLayout mTvDifferNumTypeOne;
    private TextView mTvDifferNumTypeTwo;
    private RelativeLayout mLayoutChooseShopTag;
    private RelativeLayout mLookTuanRuleLayout;

    /**
     * Drives the start countdown. startCustomBeginTime cancels the old Timer and creates a new one
     * each time, since a cancelled java.util.Timer cannot accept new tasks.
     */
    private Timer timer;
    private TimerTask timetask;
    /**
     * Remaining time split into parts by startCustomBeginTime and counted down one second per tick
     * by computeTime.
     */
    private int day;
    private int hour;
    private int minute;
    private int second;
    /**
     * Number of keyframes in the fly-to-cart path, set in startAnimation from the horizontal
     * distance between the start and end points.
     */
    int count;

    /**
     * True after the user starts opening a group purchase; addShopCar then skips the animation.
     * Tapping the normal price resets it to false.
     */
    private boolean chooseOpenTuan;

    /*********************************/

    private buyThingsPopwindow shopTagPop;
    /**
     * Related videos from the last successful video request; getRelatGoodsVideo replaces it with
     * the parsed list.
     */
    List<VideoBean> videoBeans = new ArrayList<VideoBean>();
    /**
     * These three names serve both as intent extra keys read in onCreate and as map keys in
     * recordClick.
     */
    public static final String GOODS_ID = "g_id";
    public static final String RECORD_SOURCE = "referer";
    public static final String SOURCE_ID = "source";
    // Access 来源
    public static final String TOPIC = "topic";
    public static final String VIDEO = "video";
    public static final String MALL = "mall";
    public static final String SHOPCART = "shopcart";
    public static final String ORDER = "order";
    public static final String OTHER = "other";
    /**
     * Storage helper for click records; it must exist before recordClick, so onCreate creates it
     * first.
     */
    RecommendDao rd;

    // 抛物线系数 a, b, c
    float parabolaA = 0, parabolaB = 0, parabolaC = 0;

    /**
     * Reads the extras before initView because initView ends in loadData, which sends goodsId. The
     * image options and preference helper are created first for the same reason: gallery rendering
     * and promotional filtering use them. The click record, detail and related videos are then
     * requested, and a receiver is registered on the application context so a group-order update
     * reloads the page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating into a field rather than passing a layout id keeps a handle on the root for
        // anchoring the popup later.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_goods_detail2, null);
        setContentView(rootView);

        Intent intent = getIntent();
        goodsId = intent.getStringExtra(GOODS_ID);
        source = intent.getStringExtra(RECORD_SOURCE);
        sourceId = intent.getStringExtra(SOURCE_ID);
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        sharedPreferenceUtil = new SharedPreferenceUtil(getApplicationContext(), "advere");
        initView();
        initListener();
        rd = new RecommendDao(this);
        bindListener();
        recordClick(goodsId);
        getGoodsDetail(goodsId);
        getRelatGoodsVideo(goodsId);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS);
        broadCastReceiver = new MyBroadCastReceiver();
        // Registered with a permission so only senders holding it can deliver the update; the same
        // application context unregisters it in onDestory.
        getApplication().registerReceiver(broadCastReceiver, intentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }

    /**
     * Each time the page comes back to the foreground the cart id is resolved, the badge count is
     * refetched, and the pop badge that the add-to-cart animation reveals is hidden again.
     */
    @Override
    public void onResume() {
        super.onResume();
        getCart(new CartID() {

            @Override
            public void onCart(String cart) {
                loadCartNum();
            }
        }, false);
        pop.setVisibility(View.GONE);
    }

    /**
     * Undoes what onCreate and the timers set up: it unregisters the receiver, cancels the
     * countdown and drops queued messages on both handlers, which stops the rotating promotional
     * runnable and any reload message still pending.
     */
    @Override
    protected void onDestory() {
        super.onDestory();
        getApplication().unregisterReceiver(broadCastReceiver);
        broadCastReceiver = null;
        if (timer != null) {
            timer.cancel();
        }
        mMainHandler.removeCallbacksAndMessages(null);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Looks up every view in the inflated layout and wires the group-buy click targets. The layout
     * is hidden or shown later by setGoodsViewData, resetGoodsView and showTuanOtherTypeLayout
     * once data arrives.
     */
    private void initView() {
        titleName = (TextView) findViewById(R.id.goods_title);
        titleLeftbtn = (ImageView) findViewById(R.id.goods_title_left_btn);
        titleBtn = (ImageView) findViewById(R.id.ic_laucher);
        titleName.setText("示例商城");

        shareBtn = (ImageView) findViewById(R.id.shareBtn);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pl_goods_info);
        homeBannerView = (GoodsBannerView) findViewById(R.id.goods_banner);
        currentMoney = (TextView) findViewById(R.id.tv_currentmoney);
        preMoney = (TextView) findViewById(R.id.tv_prevmoney);
        goodsTitle = (TextView) findViewById(R.id.tv_goods_title);
        goodsDesc = (TextView) findViewById(R.id.tv_goods_info);
        goodsCity = (TextView) findViewById(R.id.goods_country);
        goodsDiscount = (TextView) findViewById(R.id.tv_discount);
        bao = (ImageView) findViewById(R.id.bao);
        zheng = (ImageView) findViewById(R.id.zheng);
        tui = (ImageView) findViewById(R.id.tui);
        mail = (TextView) findViewById(R.id.tv_mail);
        quality = (TextView) findViewById(R.id.tv_quality);
        quit = (TextView) findViewById(R.id.tv_goods_active);
        added = (TextView) findViewById(R.id.tv_goods_extraiinfo);
        videoRelated = (LinearLayout) findViewById(R.id.videoReleated);
        videoRelatedTip = (RelativeLayout) findViewById(R.id.container_videoReleated);
        ImgContainer = (LinearLayout) findViewById(R.id.container_img);
        guarntee = (ImageView) findViewById(R.id.guarntee);
        usermanual = (TextView) findViewById(R.id.tv_useguide_detail);
        tips = (TextView) findViewById(R.id.tv_tips_detail);
        manualTipContainer = (RelativeLayout) findViewById(R.id.container_manual_tip);
        useTipContainer = (RelativeLayout) findViewById(R.id.container_use_tip);
        animalBall = (ImageView) findViewById(R.id.animalBall);
        zhongcaoLayout = (LinearLayout) findViewById(R.id.zhongcao_instructions);
        zhongcaoDetail = (TextView) findViewById(R.id.zhongcao_detail);
        buyerLayout = (LinearLayout) findViewById(R.id.buyer_notice);
        buyerDetail = (TextView) findViewById(R.id.buyer_detail);

        zhongcaoImg = (ImageView) findViewById(R.id.zhongcao_shrink);
        buyerImg = (ImageView) findViewById(R.id.buyer_shrink);

        zhiyouContainer = (LinearLayout) findViewById(R.id.container_detail_intro);
        zhiyouIcon = (ImageView) findViewById(R.id.iv_zhiyou);
        zhiyouText = (TextView) findViewById(R.id.tv_zhiyou);

        cartNumTextView = (TextView) findViewById(R.id.view_couter);
        cartContainer = (RelativeLayout) findViewById(R.id.container_cart);
        addToCart = (TextView) findViewById(R.id.addToCart);

        // The cart button starts grey and unclickable; setGoodsViewData or resetGoodsView later
        // enables it or relabels it according to status and stock.
        addToCart.setBackgroundResource(R.drawable.bg_addcar_typetwo_shape);
        addToCart.setClickable(false);

        guarntee.setClickable(false);
        pop = (ImageView) findViewById(R.id.pop);
        cartContainer = (RelativeLayout) findViewById(R.id.container_cart);
        splidContainer = (FrameLayout) findViewById(R.id.splidlayout);
        // The promotional text and image are looked up inside splidContainer, so they belong to
        // the banner that loadData reveals and TimePick hides.
        splidtxt = (AutoTextView) splidContainer.findViewById(R.id.splidTxt);
        img = (AutoImageView) splidContainer.findViewById(R.id.splidImg);
        splidtxt.setTextSize(12);
        splidtxt.setTextColor(getResources().getColor(R.color.white));
        taglist = (TagListView) findViewById(R.id.goods_tag);
        // Hidden until loadData finds at least one promotional item that has not been shown
        // before.
        splidContainer.setVisibility(View.GONE);


        /************************** 团购页面 **********************/
        mLayoutChooseShopTag = (RelativeLayout) findViewById(R.id.choose_shop_tag);
        // These group-buy targets get their listener here rather than in initListener or
        // bindListener; onClick handles them all by id.
        mLayoutChooseShopTag.setOnClickListener(this);
        mTuanRuleLayout = (LinearLayout) findViewById(R.id.layout_tuan_rule);
        mLookTuanRuleLayout = (RelativeLayout) findViewById(R.id.layout_look_tuan_rule);
        mLookTuanRuleLayout.setOnClickListener(this);
        mTuanRuleImg = (ImageView) findViewById(R.id.iv_tuan_rule);
        mPriceTuanLayout = (LinearLayout) findViewById(R.id.layout_tuan_money);
        mTuanPiceLayoutContent = (LinearLayout) findViewById(R.id.layout_tuan_price_content);
        mTuanNormalPriceLayout = (LinearLayout) findViewById(R.id.layout_normal_price_content);
        mNormalPriceLayout = (LinearLayout) findViewById(R.id.layout_normal_price);
        mTuanPriceLayout = (FrameLayout) findViewById(R.id.layout_tuan_price);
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
        mTvDifferNumTypeOne = (LinearLayout) findViewById(R.id.num_differ_type_one);
        mTvDifferNumTypeTwo = (TextView) findViewById(R.id.num_differ_type_two);
        mTypeOneLayout = (LinearLayout) findViewById(R.id.layout_tuan_type_readybeagin);
        mTypeTwoLayout = (LinearLayout) findViewById(R.id.layout_cantuan_typenormal);
        mTvOpenTuan = (TextView) findViewById(R.id.tv_open_shopgroup);
        mTvJoinTuan = (TextView) findViewById(R.id.tv_join_tuan);
        mTypeThreeLayout = (TextView) findViewById(R.id.layout_tuan_type_gotackmoney);
        mTypeFourLayout = (LinearLayout) findViewById(R.id.layout_tuan_typefour);
        mTypeSixLayout = (TextView) findViewById(R.id.layout_tuan_type_havebuy);
        mTypeSevenLayout = (TextView) findViewById(R.id.layout_tuan_type_notiong);
        mTypeEightLayout = (TextView) findViewById(R.id.layout_tuan_type_opentuan);
        mCallPersonJoinLayout = (LinearLayout) findViewById(R.id.layout_call_person_join);
        mJoinMousNum = (TextView) findViewById(R.id.tv_join_mousnum);
        joinPersonListView = (HomeHotChannelView) findViewById(R.id.join_person_listView);
        mTvDifferNum = (TextView) findViewById(R.id.tv_num_differ);
        mTuanRobImg = (ImageView) findViewById(R.id.iv_tuan_finish);
        mTvStartDay = (TextView) findViewById(R.id.tv_readystart_date);
        mTvStartTime = (TextView) findViewById(R.id.tv_readystart_time);
        // Starts the promotional request as soon as the views exist; goodsId must already hold the
        // intent extra at this point.
        loadData();

    }

    /**
     * Wires the group-buy buttons and both countdown views. When either countdown finishes, the
     * detail and videos are reloaded, so a group-buy phase that ends on screen refreshes the
     * layout without user action.
     */
    private void initListener() {
        mTvOpenTuan.setOnClickListener(this);
        mTvJoinTuan.setOnClickListener(this);
        mTypeThreeLayout.setOnClickListener(this);
        mCallPersonJoinLayout.setOnClickListener(this);
        mTypeEightLayout.setOnClickListener(this);
        mCustomTime.setTimeFinishListener(new TimeTextView.timerFinishListener() {
            @Override
            public void timeFinished() {
                getGoodsDetail(goodsId);
                getRelatGoodsVideo(goodsId);
            }
        });
        mTuanCustomTimeTv.setTimeFinishListener(new TimeTextView.timerFinishListener() {
            @Override
            public void timeFinished() {
                getGoodsDetail(goodsId);
                getRelatGoodsVideo(goodsId);
            }
        });
        // Records the raw Y at ACTION_DOWN and measures the offset on later events; returning true
        // reports every event of the gesture as consumed by this listener.
        homeBannerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float currentY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = currentY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float offset = currentY - startY;
                        if (offset > 0) {
                            // 向下滚动
                        } else {
                            // 向上滚动
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(startY - currentY) > 5) {
                        }
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Rebuilds the tag row from the field goodsDetail, not from a parameter. removeAllViews runs
     * first so a reload does not duplicate tags. A null or empty attribute list makes the row
     * INVISIBLE, which keeps its space. Tapping a tag opens GoodsTagActivity with that tag's text.
     */
    public void setLabel() {

        taglist.removeAllViews();
        if (goodsDetail.g_desc.attr != null && goodsDetail.g_desc.attr.size() != 0) {
            List<String> attr = goodsDetail.g_desc.attr;
            for (int i = 0; i < attr.size(); i++) {
                Tag tag = new Tag();
                tag.setTitle(attr.get(i));
                tag.setGoodsTag(attr.get(i));
                taglist.addTag(tag, R.layout.videotag);
            }
            taglist.setVisibility(View.VISIBLE);
        } else {
            taglist.setVisibility(View.INVISIBLE);
        }
        taglist.setOnTagViewClickListener(new TagListView.OnTagViewClickListener() {

            @Override
            public void onTagViewClick(View tagView, Tag tag) {
                String tags = tag.getGoodsTags();
                Intent intent = new Intent(GoodsDetail2Activity.this, GoodsTagActivity.class);
                // NEW_TASK is added to the intent even though it is started from an activity
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("goodsTag", tags);
                startActivity(intent);
            }
        });
    }

    /**
     * Wires click handling for the remaining views and attaches this activity as both the refresh
     * listener and the touch listener of the scroll view inside the pull-to-refresh wrapper.
     */
    @SuppressWarnings("deprecation")
    private void bindListener() {
        zhongcaoLayout.setOnClickListener(this);
        buyerLayout.setOnClickListener(this);
        titleLeftbtn.setOnClickListener(this);
        addToCart.setOnClickListener(this);
        cartContainer.setOnClickListener(this);
        refreshScrollView.setOnRefreshListener(this);
        refreshScrollView.getRefreshableView().setOnTouchListener(this);
        pop.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        guarntee.setOnClickListener(this);
        zhiyouContainer.setOnClickListener(this);

    }

    /**
     * Renders a detail that carries group-buy data; getGoodsDetail calls it only after checking
     * that groupbuy is non-null, because the second half reads groupbuy fields directly. Beyond
     * the plain fields shared with resetGoodsView, it fills the group-buy prices, counts, rule
     * image and countdown, and ends by choosing a group-buy layout.
     */
    private void setGoodsViewData(GoodsDetail goodsDetail) {

        homeBannerView.setGoodsDetailBannerDatas(goodsDetail);
        // The title is shown as the bracketed g_title followed by g_name.
        goodsTitle.setText("【" + goodsDetail.g_title + "】" + goodsDetail.g_name);
        goodsDesc.setText(goodsDetail.g_desc.content);
        currentMoney.setText("￥" + goodsDetail.g_price_shop);
        addStrikeSpan("￥" + goodsDetail.g_price_market, preMoney);
        // Discount is shown in tenths, written as 折: a shop price of 59 and a market price of 118
        // give 59 / 118 * 10 = 5.0, displayed as (5.0折). Both prices arrive as strings and are
        // parsed here, so a non-numeric value throws NumberFormatException.
        double result = Double.valueOf(goodsDetail.g_price_shop)
                / Double.valueOf(goodsDetail.g_price_market) * 10;
        DecimalFormat df = new DecimalFormat("0.0");
        goodsDiscount.setText("(" + df.format(result) + "折)");

        // A null or whitespace-only manual hides both its heading container and its text; this
        // method never sets them back to VISIBLE.
        if (goodsDetail.g_desc.usermanual == null || "".equals(goodsDetail.g_desc.usermanual.trim())) {
            manualTipContainer.setVisibility(View.GONE);
            usermanual.setVisibility(View.GONE);
        } else {
            usermanual.setText(goodsDetail.g_desc.usermanual);
        }

        if (goodsDetail.g_desc.tips == null || "".equals(goodsDetail.g_desc.tips.trim())) {
            useTipContainer.setVisibility(View.GONE);
            tips.setVisibility(View.GONE);
        } else {
            tips.setText(goodsDetail.g_desc.tips);
        }

        // Only gallery entries with gg_type 3 become inline images. The container is cleared first
        // so a reload does not stack a second copy.
        ImgContainer.removeAllViews();
        for (int i = 0; i < goodsDetail.g_gallery.size(); i++) {
            if (goodsDetail.g_gallery.get(i).gg_type == 3) {
                ImageView img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(
                        goodsDetail.g_gallery.get(i).gg_image, img, options);
                // The height is the screen width less dipToPX(20), the same width left after the
                // 10dp left and right margins, so each image is laid out square when the container
                // spans the screen.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, Util.getScreenWidth(this)
                        - Util.dipToPX(this, 20));
                params.leftMargin = Util.dipToPX(this, 10);
                params.rightMargin = Util.dipToPX(this, 10);
                params.topMargin = Util.dipToPX(this, 10);
                params.bottomMargin = Util.dipToPX(this, 10);
                img.setLayoutParams(params);
                ImgContainer.addView(img);
                ImgContainer.setVisibility(View.VISIBLE);
            }
        }
        addToCart.setClickable(true);
        // Scans for the first spec in g_detail whose gd_number is not 0. Stocks [0, 0, 4] leave i
        // = 2; stocks [0, 0] leave i = 2, equal to the size, which means nothing is in stock.
        // addToCart repeats this scan to choose the spec it adds.
        int i = 0;
        if (goodsDetail.g_detail != null) {
            for (; i < goodsDetail.g_detail.size()
                    && goodsDetail.g_detail.get(i).gd_number == 0; i++)
                ;
        }

        // g_status 1 is the on-sale case: with no specs or no stock the button asks for a restock,
        // which addToCart turns into an addZan call; otherwise it becomes a normal red add button.
        if (goodsDetail.g_status == 1) {
            if (goodsDetail.g_detail == null || i == goodsDetail.g_detail.size()) {
                addToCart.setText("求 补 货");
                addToCart.setBackgroundResource(R.drawable.bg_addcar_typeone_shape);
            } else {
                addToCart.setText("加 入 购 物 车");
                addToCart.setBackgroundResource(R.drawable.bg_red_shape);
                addToCart.setClickable(true);
            }
        }

        // Statuses 2 and 0 disable the button with their own label and background; any other
        // status keeps the clickable state set above and the initial grey look.
        if (goodsDetail.g_status == 2) {
            addToCart.setClickable(false);
            addToCart.setBackgroundResource(R.drawable.bg_addcar_typeone_shape);
            addToCart.setText("此 为 满 赠 商 品");
        }

        if (goodsDetail.g_status == 0) {
            addToCart.setClickable(false);
            addToCart.setText("商 品 已 下 架");
            addToCart.setBackgroundResource(R.drawable.bg_addcar_typetwo_shape);
        }

        // curTime - curTime % 86400000 rounds epoch milliseconds down to a whole day (00:00 UTC),
        // so the t query changes once a day and the icon URL stays the same within a day. For
        // example, 172805000 becomes 172800000.
        final long curTime = System.currentTimeMillis();
        if (goodsDetail.g_service == null || goodsDetail.g_service.icon == null) {
            guarntee.setVisibility(View.GONE);
        } else {
            guarntee.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    goodsDetail.g_service.icon + "?t=" + (curTime - curTime % 86400000L),
                    guarntee,
                    options
            );
        }

        guarntee.setClickable(true);
        // setLabel reads the field goodsDetail; getGoodsDetail assigns that field before calling
        // this method, so it is the same object as the parameter here.
        setLabel();

        // Hides the type badge when the type or its icon is missing; unlike resetGoodsView, a null
        // description alone does not hide it here.
        if (goodsDetail.g_type == null || goodsDetail.g_type.icon == null) {
            zhiyouContainer.setVisibility(View.GONE);
        } else {
            zhiyouContainer.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(goodsDetail.g_type.icon, zhiyouIcon, options);
            zhiyouText.setText(goodsDetail.g_type.desc);

        }
        // From here on groupbuy is dereferenced without a check, which holds only because
        // getGoodsDetail routes null groupbuy to resetGoodsView instead.
        mJoinTuanNum.setText(goodsDetail.groupbuy.min_num + "");
        mCustomTime.setCustomTime(goodsDetail.groupbuy.end_time);
        mNormalPrice.setText(goodsDetail.g_price_shop);
        mTuanPrice.setText(goodsDetail.groupbuy.gb_price + "元");
        // The saving is formatted with at most two decimals; 59.0 - 39.0 shows as "20".
        mTuanPriceSave.setText("团购价省" + new DecimalFormat("0.##").format(Double.valueOf(goodsDetail.g_price_shop) - Double.valueOf(goodsDetail.groupbuy.gb_price)));
        mHaveJoinTuanNum.setText("已有" + goodsDetail.groupbuy.count + "人抱团");
        mTuanRuleLayout.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(goodsDetail.groupbuy.rule_url, mTuanRuleImg, options);
        // end_time is in epoch milliseconds and compared with currentTimeMillis; a past end time
        // hides the countdown instead of starting it.
        if (goodsDetail.groupbuy.end_time - System.currentTimeMillis() > 0) {
            mCustomTime.setCustomTime(goodsDetail.groupbuy.end_time);
        } else {
            mCustomTime.setVisibility(View.GONE);
        }
        // Group-buy status 2 gets layout 2 only when join_show is true and otherwise layout 8;
        // every other status maps to the layout with the same number.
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
     * Shows one group-buy state by toggling a fixed set of containers. Type 0 brings back the
     * plain price and cart bar. Types 1 to 8 hide them, show the group-buy price block and exactly
     * one state row, and types 4 and 5 share mTypeFourLayout. A type outside 0 to 8 changes
     * nothing. getGoodsDetail calls it with 0 when the response has no group-buy data.
     */
    public void showTuanOtherTypeLayout(int type) {

        if (type == 0) {
            mPriceTuanLayout.setVisibility(View.GONE);
            mOldPriceLayout.setVisibility(View.VISIBLE);
            mOtherTypeLayout.setVisibility(View.GONE);
            mAddShopCarLayout.setVisibility(View.VISIBLE);
            mTuanRuleLayout.setVisibility(View.GONE);
            mOtherTypeTitleLayout.setVisibility(View.GONE);

        } else if (1 == type) {
            // Type 1: the group has not started yet; the start date is printed and a per-second
            // countdown to end_time fills the time label.
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOldPriceLayout.setVisibility(View.GONE);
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
            // Formats end_time as month and day for the start-date label; the time of day is shown
            // by the countdown started below rather than by a fixed label.
            String day = ViewUtil.formatTime(String.valueOf(goodsDetail.groupbuy.end_time), "MM月dd日");
            String second = ViewUtil.formatTime(String.valueOf(goodsDetail.groupbuy.end_time), "HH:mm:ss");

            mTvStartDay.setText(day);
            // Starts the Timer that ticks through mMainHandler; when it expires, message 2 reloads
            // the detail.
            startCustomBeginTime(goodsDetail.groupbuy.end_time);

        } else if (2 == type) {
            // Type 2: shows the row with the open-group and join-group buttons, which onClick
            // sends to SubmitGoodsActivity or the join-code dialog.
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOldPriceLayout.setVisibility(View.GONE);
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
            // Type 3: shows only the row that onClick maps to OrderFormActivity for the existing
            // group order.
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOldPriceLayout.setVisibility(View.GONE);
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
            // Type 4: the user's group is in progress; this shows the invite row with a countdown
            // to gb_end_time, an optional join code and the participant list.
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOldPriceLayout.setVisibility(View.GONE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mAddShopCarLayout.setVisibility(View.GONE);
            mTypeOneLayout.setVisibility(View.GONE);
            mTypeTwoLayout.setVisibility(View.GONE);
            mTypeThreeLayout.setVisibility(View.GONE);
            mTypeFourLayout.setVisibility(View.VISIBLE);
            mTypeSixLayout.setVisibility(View.GONE);
            mTypeSevenLayout.setVisibility(View.GONE);
            mTypeEightLayout.setVisibility(View.GONE);
            mCallPersonJoinLayout.setBackgroundResource(R.drawable.bg_red_shape);
            // Counts down to the group's own gb_end_time rather than end_time; show type 1 is
            // passed to the countdown view for its display style.
            mTuanCustomTimeTv.setCustomTime(goodsDetail.groupbuy.gb_end_time);
            mTuanCustomTimeTv.setTShowType(1);
            // A null gb_code makes the code label INVISIBLE, so the row keeps its height.
            if (goodsDetail.groupbuy.gb_code != null) {
                mJoinMousNum.setText("参团口令: " + goodsDetail.groupbuy.gb_code);
                mJoinMousNum.setVisibility(View.VISIBLE);
            } else {
                mJoinMousNum.setVisibility(View.INVISIBLE);
            }


            // With at least one participant, the count is compared with min_num: reaching it shows
            // the full variant, otherwise the number still needed, for example min_num 5 with 3
            // users shows 2. With no participants the participant title row stays hidden.
            if (goodsDetail.groupbuy.user_list.size() > 0) {
                if (goodsDetail.groupbuy.user_list.size() >= goodsDetail.groupbuy.min_num) {
                    mTvDifferNumTypeOne.setVisibility(View.GONE);
                    mTvDifferNumTypeTwo.setVisibility(View.VISIBLE);
                } else {
                    mTvDifferNumTypeOne.setVisibility(View.VISIBLE);
                    mTvDifferNumTypeTwo.setVisibility(View.GONE);
                    mTvDifferNum.setText(goodsDetail.groupbuy.min_num - goodsDetail.groupbuy.user_list.size() + "");
                }

                // The participants are copied into a new list before being handed to the avatar
                // view.
                List<GoodsDetail.JoinUserList> list = new ArrayList<GoodsDetail.JoinUserList>();
                for (int i = 0; i < goodsDetail.groupbuy.user_list.size(); i++) {
                    GoodsDetail.JoinUserList entity = goodsDetail.groupbuy.user_list.get(i);
                    list.add(entity);
                }
                joinPersonListView.setTuanJoinPersonData(list);
                mOtherTypeTitleLayout.setVisibility(View.VISIBLE);
            } else {
                mOtherTypeTitleLayout.setVisibility(View.GONE);
            }
        } else if (5 == type) {
            // Type 5 matches type 4 in every step except the invite button background below.
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOldPriceLayout.setVisibility(View.GONE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mAddShopCarLayout.setVisibility(View.GONE);
            mTypeOneLayout.setVisibility(View.GONE);
            mTypeTwoLayout.setVisibility(View.GONE);
            mTypeThreeLayout.setVisibility(View.GONE);
            mTypeFourLayout.setVisibility(View.VISIBLE);
            mTypeSixLayout.setVisibility(View.GONE);
            mTypeSevenLayout.setVisibility(View.GONE);
            mTypeEightLayout.setVisibility(View.GONE);
            // Type 5 uses bg_origin_shape for the invite button, where type 4 uses the red shape.
            mCallPersonJoinLayout.setBackgroundResource(R.drawable.bg_origin_shape);
            mTuanCustomTimeTv.setCustomTime(goodsDetail.groupbuy.gb_end_time);
            mTuanCustomTimeTv.setTShowType(1);
            if (goodsDetail.groupbuy.gb_code != null) {
                mJoinMousNum.setText("参团口令: " + goodsDetail.groupbuy.gb_code);
                mJoinMousNum.setVisibility(View.VISIBLE);
            } else {
                mJoinMousNum.setVisibility(View.INVISIBLE);
            }

            if (goodsDetail.groupbuy.user_list.size() > 0) {
                if (goodsDetail.groupbuy.user_list.size() >= goodsDetail.groupbuy.min_num) {
                    mTvDifferNumTypeOne.setVisibility(View.GONE);
                    mTvDifferNumTypeTwo.setVisibility(View.VISIBLE);
                } else {
                    mTvDifferNumTypeOne.setVisibility(View.VISIBLE);
                    mTvDifferNumTypeTwo.setVisibility(View.GONE);
                    mTvDifferNum.setText(goodsDetail.groupbuy.min_num - goodsDetail.groupbuy.user_list.size() + "");
                }

                List<GoodsDetail.JoinUserList> list = new ArrayList<GoodsDetail.JoinUserList>();
                for (int i = 0; i < goodsDetail.groupbuy.user_list.size(); i++) {
                    GoodsDetail.JoinUserList entity = goodsDetail.groupbuy.user_list.get(i);
                    list.add(entity);
                }
                joinPersonListView.setTuanJoinPersonData(list);
                mOtherTypeTitleLayout.setVisibility(View.VISIBLE);
            } else {
                mOtherTypeTitleLayout.setVisibility(View.GONE);
            }
        } else if (6 == type) {
            // Type 6: shows the already-bought row and hides the participant title.
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOldPriceLayout.setVisibility(View.GONE);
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
            // Type 7 also reveals mTuanRobImg and leaves the participant title row as it was.
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOldPriceLayout.setVisibility(View.GONE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mAddShopCarLayout.setVisibility(View.GONE);
            mTypeOneLayout.setVisibility(View.GONE);
            mTypeTwoLayout.setVisibility(View.GONE);
            mTypeThreeLayout.setVisibility(View.GONE);
            mTypeFourLayout.setVisibility(View.GONE);
            mTypeSixLayout.setVisibility(View.GONE);
            mTypeSevenLayout.setVisibility(View.VISIBLE);
            mTypeEightLayout.setVisibility(View.GONE);
            mTuanRobImg.setVisibility(View.VISIBLE);
        } else if (8 == type) {
            // Type 8, also used for status 2 when join_show is false, shows the open-group entry
            // that onClick sends to SubmitGoodsActivity after a login check.
            mPriceTuanLayout.setVisibility(View.VISIBLE);
            mOldPriceLayout.setVisibility(View.GONE);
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
     * Start date and start countdown labels plus the finished image; initView binds them and the
     * type 1 and type 7 layouts use them.
     */
    private TextView mTvStartDay, mTvStartTime;
    private ImageView mTuanRobImg;

    /**
     * Converts the target (epoch milliseconds) into whole seconds remaining and splits it: 90061 s
     * gives day 1, hour (90061 - 86400) / 3600 = 1, minute (3661 - 3600) / 60 = 1, second 1. A
     * target already past gives negative parts; for -5 s, day, hour and minute are 0 and second is
     * -5, so the first tick borrows through to a negative day and sends the reload message.
     */
    private void startCustomBeginTime(long customTime) {
        long begin = customTime / 1000;
        long now = System.currentTimeMillis() / 1000;
        long end = begin - now;
        if (timer != null) {
            timer.cancel();
        }

        day = (int) (end / (60 * 60 * 24));
        hour = (int) (end - day * 60 * 60 * 24) / (60 * 60);
        minute = (int) (end - day * 60 * 60 * 24 - hour * 60 * 60) / 60;
        second = (int) (end - day * 60 * 60 * 24 - hour * 60 * 60 - minute * 60);

        // The TimerTask runs on the Timer's background thread, so it only posts a message; the
        // labels are updated on the handler's thread.
        timetask = new TimerTask() {
            @Override
            public void run() {
                mMainHandler.sendEmptyMessage(1);
            }
        };

        // First tick after 1000 ms, then every 1000 ms until the timer is cancelled here on
        // restart, by message 2 or in onDestory.
        timer = new Timer();
        timer.schedule(timetask, 1000, 1000);

    }

    /**
     * Created in a field initializer with no Looper argument, so it is bound to the thread that
     * constructs the activity, the main thread. Message 1 is a countdown tick and message 2 means
     * the countdown has expired.
     */
    private Handler mMainHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    computeTime();
                    // The parts are joined without zero padding and without days, so 1 hour, 5
                    // minutes and 9 seconds shows as 1:5:9.
                    mTvStartTime.setText(hour + ":" + minute + ":" + second);
                    break;
                case 2:
                    // Stops further ticks, then records a click and reloads the detail and videos;
                    // if the reloaded status is 1 again, setGoodsViewData starts a new countdown.
                    if (timer != null) {
                        timer.cancel();
                    }
                    //刷新页面数据
                    if (!StringUtil.isStringEmpty(goodsId)) {
                        recordClick(goodsId);
                        getGoodsDetail(goodsId);
                        getRelatGoodsVideo(goodsId);
                    }
                    break;
            }
        }
    };

    /**
     * Counts down one second with borrowing: second → minute → hour. When the hour underflows and
     * the day count stays non-negative, the four fields are recomputed from end_time and the timer
     * is restarted. A negative day triggers the reload message instead.
     */
    public void computeTime() {
        // Example: day 2 with 0:0:0 left; second drops to -1, so minute, hour and day borrow in
        // turn to give day 1 at 23:59:59, and because day is not negative the parts are then
        // recomputed from end_time.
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
                        mMainHandler.sendEmptyMessage(2);
                    } else {
                        // Recomputing from end_time replaces the values counted down tick by tick
                        // with ones taken from the current clock, and it also replaces the Timer.
                        startCustomBeginTime(goodsDetail.groupbuy.end_time);
                    }
                }
            }
        }
    }

    /**
     * Renders a detail without group-buy data and leaves the group-buy views alone; getGoodsDetail
     * calls showTuanOtherTypeLayout(0) after it to bring back the cart bar. The rendering matches
     * the plain part of setGoodsViewData step for step, including the discount formula, gallery
     * sizing, stock scan and daily icon URL.
     */
    private void resetGoodsView(GoodsDetail goodsDetail) {
        homeBannerView.setGoodsDetailBannerDatas(goodsDetail);
        currentMoney.setText("￥" + goodsDetail.g_price_shop);
        goodsTitle.setText("【" + goodsDetail.g_title + "】" + goodsDetail.g_name);
        goodsDesc.setText(goodsDetail.g_desc.content);
        addStrikeSpan("￥" + goodsDetail.g_price_market, preMoney);
        double result = Double.valueOf(goodsDetail.g_price_shop)
                / Double.valueOf(goodsDetail.g_price_market) * 10;
        DecimalFormat df = new DecimalFormat("0.0");
        goodsDiscount.setText("(" + df.format(result) + "折)");


        // Blank or null manual and tips hide their sections exactly as in setGoodsViewData, and
        // nothing here shows them again.
        if (goodsDetail.g_desc.usermanual == null || "".equals(goodsDetail.g_desc.usermanual.trim())) {
            manualTipContainer.setVisibility(View.GONE);
            usermanual.setVisibility(View.GONE);
        } else {
            usermanual.setText(goodsDetail.g_desc.usermanual);
        }


        if (goodsDetail.g_desc.tips == null || "".equals(goodsDetail.g_desc.tips.trim())) {
            useTipContainer.setVisibility(View.GONE);
            tips.setVisibility(View.GONE);
        } else {
            tips.setText(goodsDetail.g_desc.tips);
        }

        ImgContainer.removeAllViews();
        for (int i = 0; i < goodsDetail.g_gallery.size(); i++) {
            if (goodsDetail.g_gallery.get(i).gg_type == 3) {
                ImageView img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(
                        goodsDetail.g_gallery.get(i).gg_image, img, options);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, Util.getScreenWidth(this)
                        - Util.dipToPX(this, 20));
                params.leftMargin = Util.dipToPX(this, 10);
                params.rightMargin = Util.dipToPX(this, 10);
                params.topMargin = Util.dipToPX(this, 10);
                params.bottomMargin = Util.dipToPX(this, 10);
                img.setLayoutParams(params);
                ImgContainer.addView(img);
                ImgContainer.setVisibility(View.VISIBLE);
            }
        }

        // The button is made clickable before the status checks; statuses 2 and 0 then disable it
        // again.
        addToCart.setClickable(true);
        int i = 0;
        if (goodsDetail.g_detail != null) {
            for (; i < goodsDetail.g_detail.size()
                    && goodsDetail.g_detail.get(i).gd_number == 0; i++)
                ;
        }

        // Status 1 labels the button restock when every spec has zero stock, that is when the scan
        // reached the end of g_detail, and labels it add to cart otherwise.
        if (goodsDetail.g_status == 1) {
            if (i == goodsDetail.g_detail.size()) {
                addToCart.setText("求 补 货");
                addToCart.setBackgroundResource(R.drawable.bg_addcar_typeone_shape);
            } else {
                addToCart.setText("加 入 购 物 车");
                addToCart.setBackgroundResource(R.drawable.bg_red_shape);
            }
        }

        if (goodsDetail.g_status == 2) {
            addToCart.setClickable(false);
            addToCart.setBackgroundResource(R.drawable.bg_addcar_typeone_shape);
            addToCart.setText("此 为 满 赠 商 品");
        }

        if (goodsDetail.g_status == 0) {
            addToCart.setClickable(false);
            addToCart.setText("商 品 已 下 架");
            addToCart.setBackgroundResource(R.drawable.bg_addcar_typetwo_shape);
        }

        // Same day-rounded query as in setGoodsViewData, so within one UTC day both methods build
        // the same icon URL.
        long time = System.currentTimeMillis();
        if (goodsDetail.g_service == null || goodsDetail.g_service.icon == null) {
            guarntee.setVisibility(View.GONE);
        } else {
            guarntee.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(
                    goodsDetail.g_service.icon + "?t=" + (time - time % 86400000L),
                    guarntee,
                    options);
        }

        guarntee.setClickable(true);
        setLabel();
        // Here the type badge also requires a non-null description before it is shown.
        if (goodsDetail.g_type == null || goodsDetail.g_type.icon == null
                || goodsDetail.g_type.desc == null) {
            zhiyouContainer.setVisibility(View.GONE);
        } else {
            zhiyouContainer.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(goodsDetail.g_type.icon, zhiyouIcon, options);
            zhiyouText.setText(goodsDetail.g_type.desc);

        }

    }

    /**
     * Fills up to three service badges from tags in order: the first goes to bao and mail, the
     * second to zheng and quality, the third to tui and quit; later tags are ignored. Badges are
     * only ever made visible here, so a reload with fewer tags leaves earlier badges showing.
     */
    private void resetSettingGoods(GoodsDetail zhongCao) {
        List<BaoYou> list = zhongCao.tags;
        if (list != null && list.size() > 0) {
            bao.setVisibility(View.VISIBLE);
            mail.setVisibility(View.VISIBLE);
            mail.setText(list.get(0).text);
            // The -x40 suffix is appended to every badge icon URL before loading.
            ImageLoader.getInstance().displayImage(list.get(0).icon + "-x40", bao, options);
            if (list.size() > 1) {
                zheng.setVisibility(View.VISIBLE);
                quality.setVisibility(View.VISIBLE);
                quality.setText(list.get(1).text);
                ImageLoader.getInstance().displayImage(list.get(1).icon + "-x40", zheng, options);
            }
            if (list.size() > 2) {
                tui.setVisibility(View.VISIBLE);
                quit.setVisibility(View.VISIBLE);
                quit.setText(list.get(2).text);
                ImageLoader.getInstance().displayImage(list.get(2).icon + "-x40", tui, options);
            }
        }
        if (zhongCao.instruction != null) {
            // The Java literal with four backslashes is the regex backslash-backslash-n, which
            // matches the two characters backslash and n; each such pair becomes a real line
            // break, so text received as a\nb shows on two lines. The field itself is overwritten
            // with the converted text.
            zhongCao.instruction = zhongCao.instruction.replaceAll("\\\\n", "\n");
            buyerDetail.setText(zhongCao.instruction);
        }
    }

    /**
     * Calls the superclass handler first and then dispatches on view id. Apart from share, the
     * cases that read goodsDetail expect it to be loaded, and the group-buy cases take the first
     * spec, g_detail.get(0), as the item to buy.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.container_detail_intro:
                // Opens the type badge's page only when a URL is present; the badge is visible
                // only when setGoodsViewData or resetGoodsView found a type icon.
                if (goodsDetail.g_type.url != null) {
                    gotoH5(goodsDetail.g_type.url);
                }
                break;
            case R.id.guarntee:
                if (goodsDetail.g_service.url != null) {
                    gotoH5(goodsDetail.g_service.url);
                }

                break;
            case R.id.pop:
                pop.setVisibility(View.GONE);
                gotoCart();
                break;
            case R.id.goods_title_left_btn:
                finish();
                break;
            case R.id.shareBtn:
                // Share is the one detail-dependent action that checks for a missing detail; it
                // shows a loading toast and returns.
                if (goodsDetail == null) {
                    Toast.makeText(GoodsDetail2Activity.this, "正在加载中..", Toast.LENGTH_SHORT).show();
                    return;
                }
                openShareSheetWithGoods(1, goodsDetail, 0);
                break;
            case R.id.container_cart:
                gotoCart();
                break;
            case R.id.addToCart:
                addToCart();
                break;

            /********** 团购 *************/
            case R.id.tv_join_tuan:
                // Joining and opening a group both require isLogin() to return true; otherwise the
                // tap does nothing more here.
                if (isLogin()) {
                    showJoinCodeDialog();
                }
                break;
            case R.id.tv_open_shopgroup:
                if (isLogin()) {
                    // Marks the open-group path so a later cart add skips the fly-to-cart
                    // animation.
                    chooseOpenTuan = true;
                    Intent intent = new Intent(getApplicationContext(), SubmitGoodsActivity.class);
                    intent.putExtra("fromWhere", CONSTANTS.FROM_SHOPING_TUAN);
                    intent.putExtra("gbr_id", goodsDetail.groupbuy.gbr_id + "");
                    intent.putExtra("gd_id", goodsDetail.g_detail.get(0).gd_id + "");
                    startActivity(intent);
                }

                break;
            // Opens the order screen for an existing group order with the group id, first spec and
            // order_id, and no login check.
            case R.id.layout_tuan_type_gotackmoney:
                Intent intent1 = new Intent(getApplicationContext(), OrderFormActivity.class);
                intent1.putExtra("fromWhere", CONSTANTS.FROM_SHOPING_TUAN);
                intent1.putExtra("gbr_id", goodsDetail.groupbuy.gbr_id + "");
                intent1.putExtra("gd_id", goodsDetail.g_detail.get(0).gd_id + "");
                intent1.putExtra("orderId", goodsDetail.groupbuy.order_id + "");
                startActivity(intent1);
                break;
            case R.id.layout_call_person_join:
                // Shares the group-buy share payload from the response, the invite action in
                // layouts 4 and 5.
                openShareSheetWithTuanDetails(goodsDetail.groupbuy.share);
                break;
            case R.id.layout_tuan_type_opentuan:
                // Same launch as the open-group button, but chooseOpenTuan is left unchanged.
                if (isLogin()) {
                    Intent submitIntent = new Intent(getApplicationContext(), SubmitGoodsActivity.class);
                    submitIntent.putExtra("fromWhere", CONSTANTS.FROM_SHOPING_TUAN);
                    submitIntent.putExtra("gbr_id", goodsDetail.groupbuy.gbr_id + "");
                    submitIntent.putExtra("gd_id", goodsDetail.g_detail.get(0).gd_id + "");

                    startActivity(submitIntent);
                }

                break;
            case R.id.layout_normal_price:
                // Returning to the normal price clears the open-group flag, so the next successful
                // cart add plays the animation again.
                chooseOpenTuan = false;
                changTuanOption(1);
                break;
            // Only restyles the price blocks; chooseOpenTuan keeps its current value.
            case R.id.layout_tuan_price:
                changTuanOption(2);
                break;
            // Opens the size and colour popup, whose choice ends in addToCart.
            case R.id.choose_shop_tag:
                showChooseShopTagPop();
                break;
            case R.id.layout_look_tuan_rule:
                showRulesDialog();
                break;

            //原有的
            case R.id.zhongcao_instructions:
                // Each tap flips the text's visibility and the flag together, so the flag always
                // records whether the section is open.
                if (isguideShow) {
                    zhongcaoDetail.setVisibility(View.GONE);
                    isguideShow = false;
                } else {
                    zhongcaoDetail.setVisibility(View.VISIBLE);
                    isguideShow = true;
                }
                break;
            case R.id.buyer_notice:
                // Same toggle as above, but it also swaps the arrow icon to point up when open and
                // down when closed.
                if (isbuyerShow) {
                    buyerDetail.setVisibility(View.GONE);
                    buyerImg.setImageResource(R.drawable.arrow_down);
                    isbuyerShow = false;
                } else {
                    buyerDetail.setVisibility(View.VISIBLE);
                    buyerImg.setImageResource(R.drawable.arrow_up);
                    isbuyerShow = true;
                }
                break;
        }
    }

    /**
     * Shows rule_content in a single-button dialog; the listener is empty, so the button triggers
     * no action in this class.
     */
    private void showRulesDialog() {
        ViewUtil.createDialog1BtnNew(GoodsDetail2Activity.this, goodsDetail.groupbuy.rule_content, "拼团说明", "知道啦", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
    }

    /**
     * The dialog receives gbr_id and returns the entered code through sureJoinCode, which opens
     * SubmitGoodsActivity flagged fromJoinTuan with the group id, gb_id, the code and order_id.
     */
    private void showJoinCodeDialog() {
        ViewUtil.createDialogJoinCode(GoodsDetail2Activity.this, goodsDetail.groupbuy.gbr_id + "", new ViewUtil.sureClickListener() {
            @Override
            public void sureJoinCode(String code) {
                Intent intent1 = new Intent(getApplicationContext(), SubmitGoodsActivity.class);
                intent1.putExtra("fromWhere", CONSTANTS.FROM_SHOPING_TUAN);
                intent1.putExtra("fromJoinTuan", true);
                intent1.putExtra("gbr_id", goodsDetail.groupbuy.gbr_id + "");
                intent1.putExtra("gb_id", goodsDetail.groupbuy.gb_id);
                intent1.putExtra("gb_code", code);
                intent1.putExtra("orderId", goodsDetail.groupbuy.order_id + "");
                startActivity(intent1);
            }
        });
        // Called right after the dialog is built, on the activity, so the keyboard state changes
        // as the code dialog opens.
        ShoworHideInputWindow(GoodsDetail2Activity.this);
    }

    /**
     * Value 1 highlights the normal price, brings back the cart bar and hides the group-buy rows;
     * any other value highlights the group price and shows the state rows and countdown. It swaps
     * only colours, backgrounds and visibility and does not call showTuanOtherTypeLayout, so the
     * state row picked at load time is the one revealed.
     */
    private void changTuanOption(int tuan) {
        if (1 == tuan) {
            mNormalPrice.setTextColor(getResources().getColor(R.color.black_95));
            mNormalPriceLeft.setTextColor(getResources().getColor(R.color.black_95));
            mTuanPrice.setTextColor(getResources().getColor(R.color.xhc_sub_title));
            mTuanPriceLeft.setTextColor(getResources().getColor(R.color.xhc_sub_title));
            mTuanPriceSave.setTextColor(getResources().getColor(R.color.xhc_sub_title));
            mNormalPriceLayout.setBackgroundResource(R.drawable.bg_tuan_money_down);
            mTuanPriceLayout.setBackgroundResource(R.drawable.bg_tuan_money_normal);
            mTuanPiceLayoutContent.setBackgroundResource(R.drawable.bg_tuan_white_shape);
            mTuanNormalPriceLayout.setBackgroundResource(R.drawable.bg_tuan_red_shape);
            mOtherTypeTitleLayout.setVisibility(View.GONE);
            mAddShopCarLayout.setVisibility(View.VISIBLE);
            mOtherTypeLayout.setVisibility(View.GONE);
            mCustomTimeLayout.setVisibility(View.GONE);
        } else {
            mNormalPrice.setTextColor(getResources().getColor(R.color.common_gray));
            mNormalPriceLeft.setTextColor(getResources().getColor(R.color.common_gray));
            mTuanPrice.setTextColor(getResources().getColor(R.color.xhc_red));
            mTuanPriceLeft.setTextColor(getResources().getColor(R.color.xhc_red));
            mTuanPriceSave.setTextColor(getResources().getColor(R.color.black_95));
            mNormalPriceLayout.setBackgroundResource(R.drawable.bg_tuan_money_normal);
            mTuanPriceLayout.setBackgroundResource(R.drawable.bg_tuan_money_down);
            mTuanPiceLayoutContent.setBackgroundResource(R.drawable.bg_tuan_red_shape);
            mTuanNormalPriceLayout.setBackgroundResource(R.drawable.bg_tuan_white_shape);
            // The participant title returns only for statuses 4 and 5, the two layouts that fill
            // the participant list.
            if (goodsDetail.groupbuy.gb_status == 4
                    || goodsDetail.groupbuy.gb_status == 5) {
                mOtherTypeTitleLayout.setVisibility(View.VISIBLE);
            }

            mAddShopCarLayout.setVisibility(View.GONE);
            mOtherTypeLayout.setVisibility(View.VISIBLE);
            mCustomTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new popup on every tap, priced from the loaded detail and filled with the fixed
     * colour and size lists. The chosen size and colour are not used by this class; only the
     * buy-now flag is kept.
     */
    private void showChooseShopTagPop() {

        shopTagPop = new buyThingsPopwindow(this, new checkChooseItemListener() {

            @Override
            public void chooseOption(String size, String color, boolean isBuyNow) {
                // The flag is stored before addToCart because addShopCar's success handler reads
                // it to decide whether to open the cart; both branches then make the same call.
                GoodsDetail2Activity.this.isBuyNow = isBuyNow;
                if (isBuyNow) {
                    addToCart();
                } else {
                    addToCart();

                }
            }
        });
        // Both prices are passed as the raw strings from the detail response.
        shopTagPop.setPrice(goodsDetail.g_price_shop, goodsDetail.g_price_market);
        shopTagPop.setColorList(setList());
        shopTagPop.setSizeList(setsizeList());

        // Alpha 0 makes the popup background fully transparent.
        shopTagPop.getBackground().setAlpha(0);
        // Anchored to the inflated root at the bottom center, the only place rootView is used
        // after setContentView.
        shopTagPop.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Returns twelve fixed colour options with ids 1 to 12, each unchecked and with a picture URL;
     * nothing from the loaded detail goes into it.
     */
    public List<ShopTagEntity> setList() {
        List<ShopTagEntity> list = new ArrayList<ShopTagEntity>();
        ShopTagEntity entity = new ShopTagEntity();
        entity.setTitle("绿");
        entity.setChecked(false);
        entity.setId(1);
        entity.setPic_url("http://img.mall.example/Fnvpg7G5MP00vv-MwVxKv0Y5dIMZ-optimize");
        list.add(entity);

        ShopTagEntity entity1 = new ShopTagEntity();
        entity1.setTitle("绿阿三");
        entity1.setChecked(false);
        entity1.setId(2);
        entity1.setPic_url("http://img.mall.example/FpZDu34Pd88CK_MnS0Jw3OHnFuDI-optimize");
        list.add(entity1);

        ShopTagEntity entity2 = new ShopTagEntity();
        entity2.setTitle("是三");
        entity2.setChecked(false);
        entity2.setId(3);
        entity2.setPic_url("http://img.mall.example/FhoRhJHBrR3aCry8IJEPdl9LgcO_-optimize");
        list.add(entity2);
        ShopTagEntity entity3 = new ShopTagEntity();
        entity3.setTitle("白1");
        entity3.setChecked(false);
        entity3.setId(4);
        entity3.setPic_url("http://img.mall.example/FhoRhJHBrR3aCry8IJEPdl9LgcO_-optimize");
        list.add(entity3);
        ShopTagEntity entity4 = new ShopTagEntity();
        entity4.setTitle("黄4");
        entity4.setChecked(false);
        entity4.setId(5);
        entity4.setPic_url("http://img.mall.example/FpZDu34Pd88CK_MnS0Jw3OHnFuDI-optimize");
        list.add(entity4);
        ShopTagEntity entity5 = new ShopTagEntity();
        entity5.setTitle("白啊啊啊啊");
        entity5.setChecked(false);
        entity5.setId(6);
        entity5.setPic_url("http://img.mall.example/Fnvpg7G5MP00vv-MwVxKv0Y5dIMZ-optimize");
        list.add(entity5);

        ShopTagEntity entity6 = new ShopTagEntity();
        entity6.setTitle("绿哈哈");
        entity6.setChecked(false);
        entity6.setId(7);
        entity6.setPic_url("http://image.baidu.com/search/detail?ct=503316480&z=0&ipn=d&word=图片小图320*480&step_word=&pn=7&spn=0&di=42648726671&pi=&rn=1&tn=baiduimagedetail&is=&istype=2&ie=utf-8&oe=utf-8&in=&cl=2&lm=-1&st=-1&cs=3126915755%2C2645309586&os=3835352178%2C186860700&simid=3311138435%2C271025339&adpicid=0&ln=1999&fr=&fmq=1461210747875_R&fm=result&ic=0&s=undefined&se=&sme=&tab=0&width=&height=&face=undefined&ist=&jit=&cg=&bdtype=0&oriquery=&objurl=http%3A%2F%2Fwww.desk-site.com%2Fuploads%2Fuploads%2Fallimg%2F101122%2F1-101122201540.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fooo_z%26e3B1jfh-ftpj_z%26e3Bv54AzdH3Ftri5gjAzdH3Fda8a88dd_88bc_z%26e3Bip4s&gsm=0&rpstart=0&rpnum=0");
        list.add(entity6);

        ShopTagEntity entity7 = new ShopTagEntity();
        entity7.setTitle("绿阿1");
        entity7.setChecked(false);
        entity7.setId(8);
        entity7.setPic_url("http://img.mall.example/Fnvpg7G5MP00vv-MwVxKv0Y5dIMZ-optimize");
        list.add(entity7);


        ShopTagEntity entity8 = new ShopTagEntity();
        entity8.setTitle("试试");
        entity8.setChecked(false);
        entity8.setId(9);
        entity8.setPic_url("http://image.baidu.com/search/detail?ct=503316480&z=0&ipn=d&word=图片小图320*480&step_word=&pn=9&spn=0&di=243289701500&pi=&rn=1&tn=baiduimagedetail&is=&istype=2&ie=utf-8&oe=utf-8&in=&cl=2&lm=-1&st=-1&cs=2398966264%2C425412526&os=1994003432%2C3495588121&simid=4261950394%2C709877958&adpicid=0&ln=1999&fr=&fmq=1461210747875_R&fm=result&ic=0&s=undefined&se=&sme=&tab=0&width=&height=&face=undefined&ist=&jit=&cg=&bdtype=15&oriquery=&objurl=http%3A%2F%2Fimgsrc.baidu.com%2Fforum%2Fw%3D580%2Fsign%3D1c4915a49313b07ebdbd50003cd69113%2F6e41da2a6059252d33918f81349b033b59b5b9ee.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fptjkw_z%26e3Bkwt17_z%26e3Bv54AzdH3FrAzdH3F8b8lllm8lb%3Frt1%3Ddnm8daaa808%26fjj_sz%3D8&gsm=0&rpstart=0&rpnum=0");
        list.add(entity8);
        // The variable entity8 is reused for the tenth entry; the ninth object is already in the
        // list, so the reassignment does not remove it.
        entity8 = new ShopTagEntity();
        entity8.setTitle("白2");
        entity8.setChecked(false);
        entity8.setId(10);
        entity8.setPic_url("http://img.mall.example/FhoRhJHBrR3aCry8IJEPdl9LgcO_-optimize");
        list.add(entity8);


        ShopTagEntity entity9 = new ShopTagEntity();
        entity9.setTitle("黄4");
        entity9.setChecked(false);
        entity9.setId(11);
        entity9.setPic_url("http://image.baidu.com/search/detail?ct=503316480&z=0&ipn=d&word=图片小图320*480&step_word=&pn=12&spn=0&di=93935377360&pi=&rn=1&tn=baiduimagedetail&is=&istype=2&ie=utf-8&oe=utf-8&in=&cl=2&lm=-1&st=-1&cs=1557917580%2C1237454506&os=2401066203%2C1867138605&simid=3373492515%2C357109713&adpicid=0&ln=1999&fr=&fmq=1461210747875_R&fm=result&ic=0&s=undefined&se=&sme=&tab=0&width=&height=&face=undefined&ist=&jit=&cg=&bdtype=0&oriquery=&objurl=http%3A%2F%2Fimg4.duitang.com%2Fuploads%2Fitem%2F201307%2F01%2F20130701125438_WiHrf.thumb.600_0.jpeg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fooo_z%26e3B17tpwg2_z%26e3Bv54AzdH3Frj5rsjAzdH3F4ks52AzdH3Fblndn00aAzdH3F1jpwtsAzdH3F&gsm=0&rpstart=0&rpnum=0");
        list.add(entity9);

        ShopTagEntity entity10 = new ShopTagEntity();
        entity10.setTitle("黑试试");
        entity10.setChecked(false);
        entity10.setId(12);
        entity10.setPic_url("http://img.mall.example/FhoRhJHBrR3aCry8IJEPdl9LgcO_-optimize");
        list.add(entity10);

        ShopTagEntity entity11 = new ShopTagEntity();
        return list;

    }

    /**
     * Returns nine fixed size options with ids 22 to 30, all unchecked, in the order the popup
     * shows them.
     */
    public List<ShopTagEntity> setsizeList() {
        List<ShopTagEntity> list = new ArrayList<ShopTagEntity>();
        ShopTagEntity entity = new ShopTagEntity();
        entity.setTitle("X");
        entity.setChecked(false);
        entity.setId(22);
        entity.setPic_url("http://img.mall.example/Fnvpg7G5MP00vv-MwVxKv0Y5dIMZ-optimize");
        list.add(entity);

        ShopTagEntity entity1 = new ShopTagEntity();
        entity1.setTitle("L");
        entity1.setChecked(false);
        entity1.setId(23);
        entity1.setPic_url("http://img.mall.example/FpZDu34Pd88CK_MnS0Jw3OHnFuDI-optimize");
        list.add(entity1);

        ShopTagEntity entity2 = new ShopTagEntity();
        entity2.setTitle("XL");
        entity2.setChecked(false);
        entity2.setId(24);
        entity2.setPic_url("http://img.mall.example/FhoRhJHBrR3aCry8IJEPdl9LgcO_-optimize");
        list.add(entity2);

        ShopTagEntity entity3 = new ShopTagEntity();
        entity3.setTitle("XXL");
        entity3.setChecked(false);
        entity3.setId(25);
        entity3.setPic_url("http://image.baidu.com/search/detail?ct=503316480&z=0&ipn=d&word=图片小图320*480&step_word=&pn=10&spn=0&di=191843318481&pi=&rn=1&tn=baiduimagedetail&is=&istype=2&ie=utf-8&oe=utf-8&in=&cl=2&lm=-1&st=-1&cs=3642995797%2C4188529848&os=1624274579%2C82005480&simid=0%2C0&adpicid=0&ln=1999&fr=&fmq=1461210747875_R&fm=result&ic=0&s=undefined&se=&sme=&tab=0&width=&height=&face=undefined&ist=&jit=&cg=&bdtype=0&oriquery=&objurl=http%3A%2F%2Fphoto.enterdesk.com%2F2008-12-22%2F200812211428593418.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fooo_z%26e3Bjgpj61jfh_z%26e3Bv54AzdH3Fri5p5fAzdH3Faaaall-v5s56-c8lln&gsm=0&rpstart=0&rpnum=0");
        list.add(entity3);

        ShopTagEntity entity4 = new ShopTagEntity();
        entity4.setTitle("XXXL");
        entity4.setChecked(false);
        entity4.setId(26);
        entity4.setPic_url("http://img.mall.example/Fnvpg7G5MP00vv-MwVxKv0Y5dIMZ-optimize");
        list.add(entity4);
        ShopTagEntity entity5 = new ShopTagEntity();
        entity5.setTitle("M");
        entity5.setChecked(false);
        entity5.setId(27);
        entity5.setPic_url("http://img.mall.example/FpZDu34Pd88CK_MnS0Jw3OHnFuDI-optimize");
        list.add(entity5);
        ShopTagEntity entity6 = new ShopTagEntity();
        entity6.setTitle("S");
        entity6.setChecked(false);
        entity6.setId(28);
        entity6.setPic_url("http://img.mall.example/FhoRhJHBrR3aCry8IJEPdl9LgcO_-optimize");
        list.add(entity6);
        ShopTagEntity entity7 = new ShopTagEntity();
        entity7.setTitle("SS");
        entity7.setChecked(false);
        entity7.setId(29);
        entity7.setPic_url("http://image.baidu.com/search/detail?ct=503316480&z=0&ipn=d&word=图片小图320*480&step_word=&pn=13&spn=0&di=136319235700&pi=&rn=1&tn=baiduimagedetail&is=&istype=2&ie=utf-8&oe=utf-8&in=&cl=2&lm=-1&st=-1&cs=1925936876%2C1509461362&os=377959506%2C203053380&simid=3282142755%2C330799659&adpicid=0&ln=1999&fr=&fmq=1461210747875_R&fm=result&ic=0&s=undefined&se=&sme=&tab=0&width=&height=&face=undefined&ist=&jit=&cg=&bdtype=15&oriquery=&objurl=http%3A%2F%2Fhiphotos.baidu.com%2Fwisegame%2Fpic%2Fitem%2F6df41bd5ad6eddc4611ac47839dbb6fd536633b7.jpg&fromurl=ippr_z2C%24qAzdH3FAzdH3Fwf_z%26e3Bkwt17_z%26e3Bv54AzdH3FwAzdH3Ftpj4%3F15vt1%3D8a9nnbl%26r6j%3Dojk_w4_wf2w4j%26r5f%3Dwf2w4j_8a8n_8n9%26u%3Dojk_w4_tg1jxi5p%259awf2w4j_8a8n_8n9&gsm=0&rpstart=0&rpnum=0");
        list.add(entity7);
        ShopTagEntity entity8 = new ShopTagEntity();
        entity8.setTitle("MM");
        entity8.setChecked(false);
        entity8.setId(30);
        entity8.setPic_url("http://img.mall.example/Fnvpg7G5MP00vv-MwVxKv0Y5dIMZ-optimize");
        list.add(entity8);
        return list;
    }


    /**
     * Opens a URL in BannerActivity with its isZhuan extra set to 1; the type badge and the
     * service badge both use it.
     */
    public void gotoH5(String url) {
        Intent intent = new Intent(this, BannerActivity.class);
        intent.putExtra(BannerActivity.isZhuan, 1);
        intent.putExtra("urlViewPager", url);
        startActivity(intent);
    }

    /**
     * The scan runs inside the getCart callback and uses the cartId field, not the callback's cart
     * argument. Without a loaded detail or spec list it returns silently. When every spec has zero
     * stock it sends a restock request through addZan with the product id; otherwise it adds the
     * first spec in stock, so stocks [0, 2, 5] add g_detail.get(1).
     */
    public void addToCart() {
        getCart(new CartID() {
            @Override
            public void onCart(String cart) {
                if (goodsDetail == null || goodsDetail.g_detail == null) {
                    return;
                }
                int i = 0;
                for (; i < goodsDetail.g_detail.size()
                        && goodsDetail.g_detail.get(i).gd_number == 0; i++)
                    ;
                if (i == goodsDetail.g_detail.size()) {
                    addZan(goodsDetail.g_id + "");
                } else {
                    addShopCar(cartId, goodsDetail.g_detail.get(i).gd_id);
                }
            }
        }, true);
    }

    /**
     * Opens SubmitGoodsActivity without extras once getCart has resolved a cart.
     */
    private void gotoSubmit() {
        getCart(new CartID() {
            @Override
            public void onCart(String cart) {
                Intent intent = new Intent(GoodsDetail2Activity.this, SubmitGoodsActivity.class);
                startActivity(intent);
            }
        }, true);
    }

    /**
     * Opens the shopping cart only after getCart has resolved a cart, the same order that
     * addToCart follows.
     */
    private void gotoCart() {
        getCart(new CartID() {
            @Override
            public void onCart(String cart) {
                Intent intent = new Intent(GoodsDetail2Activity.this, ShoppingCartActivity.class);
                startActivity(intent);
            }
        }, true);
    }

    /**
     * Sends the given id under the name orderId, which matches the placeholder in the request URL;
     * addToCart passes the product id. Success shows nothing, failure shows the server message.
     */
    private void addZan(String orderId) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("orderId", orderId));
        NetWorkManager.getInstance().nrequest("https://api.mall.example/goods/{orderId}/support", params,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Replaces goodsDetail with the parsed response before rendering. A non-null groupbuy sends it
     * to setGoodsViewData; otherwise resetGoodsView renders it and layout 0 brings back the plain
     * cart bar. Both paths then fill the service badges and buyer notes. It runs at start, on
     * pull-down, when either countdown view finishes, on the broadcast and from message 2.
     */
    public void getGoodsDetail(String goodsId) {

        List<NameValuePair> goods = new ArrayList<NameValuePair>();
        goods.add(new BasicNameValuePair("goodsId", goodsId));
        NetWorkManager.getInstance().nrequest("https://api.mall.example/goods/with_repo/{goodsId}", goods,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // goodsDetail is set before the null test on groupbuy, so the click
                        // handlers see the new detail even if rendering throws.
                        goodsDetail = JSONObject.parseObject(resp.data,
                                GoodsDetail.class);
                        if (goodsDetail.groupbuy != null) {
                            setGoodsViewData(goodsDetail);
                            resetSettingGoods(goodsDetail);
                        } else {
                            resetGoodsView(goodsDetail);
                            resetSettingGoods(goodsDetail);
                            showTuanOtherTypeLayout(0);
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 获取商品有关的视频列表
     */
    private void getRelatGoodsVideo(String goodsId) {
        // The refresh indicator is closed when the request is sent, not when the response arrives.
        refreshScrollView.onRefreshComplete();
        List<NameValuePair> goods = new ArrayList<NameValuePair>();
        goods.add(new BasicNameValuePair("goodsId", goodsId));
        NetWorkManager.getInstance().nrequest("https://api.mall.example/goods/{goodsId}/videos", goods,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {

                        videoBeans.clear();
                        // The row is rebuilt from scratch: old cells are removed, the header shows
                        // only for a non-empty list, and one RelatedVideoCell is added per video
                        // in response order.
                        videoBeans = JSONObject.parseArray(resp.data, VideoBean.class);
                        videoRelated.removeAllViews();
                        videoRelatedTip.setVisibility(View.GONE);
                        if (videoBeans.size() > 0) {
                            videoRelatedTip.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < videoBeans.size(); i++) {
                            RelatedVideoCell cell = new RelatedVideoCell(GoodsDetail2Activity.this,
                                    videoBeans.get(i));
                            videoRelated.addView(cell);
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {

                    }
                });
    }

    /**
     * Resets the rotation lists and fetches promotional items. On success, entries whose s_id is
     * already saved are dropped, or all are kept when nothing is saved; the banner is revealed if
     * any remain, and TimePick starts the rotation. On failure the banner stays hidden and no
     * rotation starts.
     */
    public void loadData() {

        // New lists on every call; the rotation runnable reads dd and ilist, so replacing them
        // also changes what a running rotation sees.
        dd = new ArrayList<PopupOrder.DataEntity>();
        ilist = new ArrayList<String>();

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("goodsId", goodsId));
        NetWorkManager.getInstance().nrequest("https://api.mall.example/goods/{goodsId}/subtitles", params,
                new NetWorkManager.OnRequestListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        List<PopupOrder.DataEntity> list = JSONObject.parseArray(resp.data,
                                PopupOrder.DataEntity.class);
                        dd.clear();
                        // Saved ids are compared as strings with getS_id().toString(), so the
                        // saved list must hold the same string forms.
                        List<String> shareList = sharedPreferenceUtil.read();

                        if (shareList == null || shareList.size() == 0) {
                            dd.addAll(list);
                            if (dd.size() > 0) {
                                splidContainer.setVisibility(View.VISIBLE);
                            }
                            TimePick();
                            return;
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                Logger.d("share", "" + shareList);
                                Logger.d("share", list.get(i).getS_id().toString());
                                // Each entry whose id was never saved is kept; for ids [7, 8, 9]
                                // with 8 saved, dd becomes the entries with ids 7 and 9.
                                if (!shareList.contains(list.get(i).getS_id().toString())) {
                                    dd.add(list.get(i));
                                }
                                if (dd.size() > 0) {
                                    splidContainer.setVisibility(View.VISIBLE);
                                }
                            }
                            TimePick();
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                    }
                });
    }

    /**
     * Posts a runnable that reschedules itself after a random delay until onDestory clears the
     * handler. Each run advances the index before showing, so with three entries and i at 0 the
     * first run shows dd[1], the next dd[2], and the third hides the banner, as do all later runs.
     */
    public void TimePick() {
        mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (i < dd.size() - 1) {
                    i = i + 1;
                    // s_title is treated as an image address: it is set as a URI first and then
                    // loaded through ImageLoader with the application's display options.
                    img.setImageURI(Uri.parse(dd.get(i).getS_title().toString()));
                    ImageLoader.getInstance().displayImage(dd.get(i).getS_title().toString(), img, BaseApplication.getInstance().getDisplayImageOptions());
                    // The shown id goes into ilist at position i - 1 (0 for the first run, 1 for
                    // the second) and the whole list is saved, so loadData skips it on the next
                    // visit.
                    ilist.add(i - 1, dd.get(i).getS_id().toString());
                    sharedPreferenceUtil.writeList(ilist);
                    splidtxt.setText(dd.get(i).getS_content().toString());
                } else {
                    splidContainer.setVisibility(View.GONE);
                }
                // Math.random() falls in [0, 1), so the delay lies in [3000, 10000) ms; 0.5 gives
                // 0.5 * 7000 + 3000 = 6500 ms.
                int mRandomDelay = (int) (Math.random() * (10000 - 3000) + 3000);
                mHandler.postDelayed(this, mRandomDelay);
            }
        });

    }

    /**
     * Fetches the cart size into the shared gcount field and shows it on the badge; zero or less
     * hides the badge. A failed request leaves the badge unchanged.
     */
    private void loadCartNum() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("cartId", cartId));

        NetWorkManager.getInstance().nrequest("https://api.mall.example/cart/index_new/{cartId}/count", params,
                new NetWorkManager.OnRequestListener() {

                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // Integer.valueOf throws NumberFormatException if the response body is not
                        // a plain integer.
                        gcount = Integer.valueOf(resp.data);
                        if (gcount > 0) {
                            cartNumTextView.setVisibility(View.VISIBLE);
                            cartNumTextView.setText("" + gcount);
                        } else {
                            cartNumTextView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                    }
                });
    }

    /**
     * Strikes through the whole string; INCLUSIVE_INCLUSIVE also extends the span over text
     * inserted at either end.
     */
    private void addStrikeSpan(String prePrice, TextView prePriceTextView) {
        SpannableString spannable = new SpannableString(prePrice);
        spannable.setSpan(new StrikethroughSpan(), 0, prePrice.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        prePriceTextView.setText(spannable);
    }

    /**
     * Adds one unit of the given spec to the given cart. On success the shared counter is
     * incremented locally and shown, with no refetch.
     */
    private void addShopCar(String cartId, int gdId) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cartId", cartId));
        params.add(new BasicNameValuePair("standardId", gdId + ""));

        NetWorkManager.getInstance().nrequest("https://api.mall.example/cart/index_new/{cartId}/add/{standardId}", params,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // gcount is the counter shared through CheckLoginActivity, so other
                        // screens that read it see the increment.
                        cartNumTextView.setText("" + ++CheckLoginActivity.gcount);
                        if (CheckLoginActivity.gcount > 0) {
                            cartNumTextView.setVisibility(View.VISIBLE);
                        }
                        // The open-group path skips both the animation and the buy-now jump.
                        if (!chooseOpenTuan) {
                            animalBall.setVisibility(View.VISIBLE);
                            startAnimation(animalBall);

                            // A pending buy-now choice opens the cart once the add succeeds and
                            // clears the flag, so later adds stay on this page.
                            if (isBuyNow) {
                                pop.setVisibility(View.GONE);
                                gotoCart();
                                isBuyNow = false;
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        Toast.makeText(context, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Stores the product id, source and source id under the same keys the intent used, and passes
     * them to RecommendDao.checkSize under the name goods_access.
     */
    private void recordClick(String goodsId) {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put(GOODS_ID, goodsId);
        info.put(RECORD_SOURCE, source);
        info.put(SOURCE_ID, sourceId);

        rd.checkSize("goods_access", info);
    }

    /**
     * Builds the fly-to-cart path from three points in pixels, moves the ball along it for 1500
     * ms, then raises the pop badge over the cart.
     */
    private void startAnimation(ImageView imageView) {
        int screenWidth = Util.getScreenWidth(context);

        int startX = (screenWidth - Util.dipToPX(context, 55)) / 2
                + Util.dipToPX(context, 55);

        // Integer division happens before the values widen to float: on a 1080 px screen the
        // points are (520, 0), (255, 100) and (10, 0).
        float[][] points = new float[][]{
                new float[]{screenWidth / 2 - 20, 0},
                new float[]{((screenWidth / 2 - 30) / 2), 100},
                new float[]{10, 0}};

        // The three values returned by ParabolaAlgorithm are kept in order as the a, b and c
        // coefficients that getY evaluates.
        float[] value = ParabolaAlgorithm.calculate(points);
        parabolaA = value[0];// 系数a
        parabolaB = value[1];// 系数b
        parabolaC = value[2];// 系数c
        // Keyframe count equals the horizontal distance from the first to the last point; for the
        // 1080 px example, 520 - 10 = 510.
        count = (int) (points[0][0] - points[2][0]);

        Keyframe[] keyframes = new Keyframe[count];

        // Fractions step by 1/count, so keyframe i sits at (i + 1)/count and the last one at about
        // 1.0; with 510 frames each step is about 0.00196.
        float keyStep = 1f / count;
        float key = keyStep;

        for (int i = 0; i < count; ++i) {
            // translationX goes 1, 0, -1 and on, one pixel left per frame, ending at -(count - 2),
            // which is -508 for 510 frames.
            keyframes[i] = Keyframe.ofFloat(key, -i + 1);
            key += keyStep;
        }

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("translationX",
                keyframes);

        key = keyStep;
        for (int i = 0; i < count; ++i) {
            // translationY is the negated curve value at x = i + 1, so positive curve values move
            // the ball up the screen.
            keyframes[i] = Keyframe.ofFloat(key, -getY(i + 1));
            key += keyStep;
        }

        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("translationY",
                keyframes);

        // Both keyframe sets drive one animator, so X and Y advance together over 1500 ms.
        ObjectAnimator yxBouncer = ObjectAnimator.ofPropertyValuesHolder(imageView, pvhY, pvhX)
                .setDuration(1500);

        // The bounce interpolator remaps elapsed time, so the ball overshoots and settles near the
        // end of the path rather than moving at a steady pace.
        yxBouncer.setInterpolator(new BounceInterpolator());
        yxBouncer.start();

        // Moves pop from translationY 1 to -50dp over 1000 ms while its X stays at 1.
        PropertyValuesHolder pvScaleXOut = PropertyValuesHolder.ofFloat(
                "translationX", 1f, 1f);
        PropertyValuesHolder pvScaleYOut = PropertyValuesHolder.ofFloat(
                "translationY", 1f, -Util.dipToPX(context, 50));
        final ObjectAnimator translateAnimation = ObjectAnimator.ofPropertyValuesHolder(
                pop, pvScaleXOut, pvScaleYOut);
        translateAnimation.setDuration(1000);
        // pop becomes visible only when this second animation starts, which happens after the ball
        // lands.
        translateAnimation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {
                pop.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        // Chains the two animations: when the ball's path ends, the ball is hidden and the pop
        // animation starts. onResume and a tap on pop hide the badge again.
        yxBouncer.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animalBall.setVisibility(View.INVISIBLE);
                translateAnimation.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Evaluates a*x*x + b*x + c with the coefficients stored by the last startAnimation call; for
     * x = 0 it returns c.
     */
    private float getY(float x) {
        return parabolaA * x * x + parabolaB * x + parabolaC;
    }

    @Override
    protected void freshUIIfNeccessery() {
        super.freshUIIfNeccessery();
    }

    /**
     * Reloads only the detail and the related videos; the promotional items and the cart count are
     * not refetched.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getGoodsDetail(goodsId);
        getRelatGoodsVideo(goodsId);

    }

    /**
     * Pulling up triggers nothing.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Switches the title on release depending on where the finger lifted: above 350dp it shows the
     * product name and hides titleBtn, below it shows the default title and titleBtn. A release at
     * exactly 350dp, or any release before the detail loads, changes nothing.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        Logger.d("ddfdffsfdsf", motionEvent.getRawY() + "");
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (motionEvent.getRawY() < Util.dipToPX(this, 350) && goodsDetail != null) {
                titleName.setText(goodsDetail.g_name);
                titleBtn.setVisibility(View.GONE);
            }
            if (motionEvent.getRawY() > Util.dipToPX(this, 350) && goodsDetail != null) {
                titleName.setText("示例商城");
                titleBtn.setVisibility(View.VISIBLE);
            }
        }
        // Returning false lets the scroll view process the event and keep scrolling.
        return false;
    }

    /**
     * The back key first closes an open size and colour popup and is consumed; only when no popup
     * is showing does it fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The field is cleared after closing, so the next back press goes to super.onKeyDown.
            if (shopTagPop != null && shopTagPop.isShowing()) {
                shopTagPop.invokeStopAnim();
                shopTagPop = null;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Inner class, so onReceive can call the activity's request methods with the current goodsId.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the group-order update action triggers a reload; other actions are ignored.
            if (CONSTANTS.TUAN_GITORDER_UPDATE_DETAILS.equals(action)) {
                getGoodsDetail(goodsId);
                getRelatGoodsVideo(goodsId);
            }
        }
    }

}
