/*
 * Shows one group-buying product: getBulkBuyDetail fetches the detail, stores it in goodsDetail
 * and bulkBuyStatus, and uses that status to pick which price blocks, bottom bars and buttons are
 * visible. Separate asynchronous requests fill the related-content cells, the service tags, the
 * brand card, the recommended goods and the ad grid. Pull-to-refresh, a login from the rules link
 * and the end of any group countdown all rerun most of the same requests. The share and poster
 * paths read and write the static ShareBaseActivity.shareEntity, which each detail response
 * replaces. A handler loop alternately shows and collapses a header message for each open group.
 */
package com.obrotia.redlips.activity.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.alibaba.fastjson.JSONObject;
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
import com.orhanobut.Logger;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.comment.CommentListForGoodsActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.LnBannerImgTextBean;
import com.obrotia.redlips.data.MallGoodsData;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.goods.GoodsBrandBean;
import com.obrotia.redlips.data.bean.goods.GoodsGroupDetail;
import com.obrotia.redlips.data.bean.goods.GoodsServiceBean;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.record.CONSTANTS;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.SharedPreferenceUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.utils.WeakHandler;
import com.obrotia.redlips.utils.zfb.ParabolaAlgorithm;
import com.obrotia.redlips.view.BLScrollView;
import com.obrotia.redlips.view.GoodsDetailGoodCell;
import com.obrotia.redlips.view.GoodsDetailRecommendCell;
import com.obrotia.redlips.view.GoodsGroupBannerView;
import com.obrotia.redlips.view.GoodsServicePopWindow;
import com.obrotia.redlips.view.GoodsShareBuyCardCell;
import com.obrotia.redlips.view.GoodsVideoCell;
import com.obrotia.redlips.view.GridViewForScrollView;
import com.obrotia.redlips.view.MoreGroupBuyPopwindow;
import com.obrotia.redlips.view.MyRatingBar;
import com.obrotia.redlips.view.MyRelativeLayout;
import com.obrotia.redlips.view.PromptGoodDialog;
import com.obrotia.redlips.view.adbannerview.AdBannerAdapter;
import com.obrotia.redlips.view.animatedialog.AnimateLoadingDialog;
import com.obrotia.redlips.view.countdown.CountdownView;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.GoodsPopupWindow;
import com.obrotia.redlips.view.tagview.FlowLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.apache.http.message.BasicNameValuePair;

@EActivity(R.layout.activity_group_buying)
public class GroupBuyingDetailActivity extends CheckLoginActivity implements Handler.Callback {


    /**
     * Parsed group-buy detail from the most recent successful getBulkBuyDetail call. It stays null
     * until that first response arrives, which is why most click handlers check it before they
     * act.
     */
    private GoodsGroupDetail goodsDetail;
    /**
     * Set by initAddToCartStatus: true when the first SKU carries vip data and no stock or shelf
     * status blocked the VIP bottom bar.
     */
    private boolean isVip;
    private DisplayImageOptions displayImageOptions;
    /**
     * Preference store opened under the name "advere" with the application context.
     */
    private SharedPreferenceUtil sharedPreferenceUtil;
    private View topLayoutBg;
    private View titleDiveder;
    private ImageView titleLeftbtn;
    private ImageView shareBtn;
    private TextView titleName;
    private TextView vipBuy;
    private TextView vipSale;

    private TextView tv_more_groupbuy;

    /**
     * Holds the normal-mode goods description. It is hidden in pre-hot mode and also hidden when
     * the detail has no description text.
     */
    @ViewById(R.id.container_details)
    LinearLayout container_details;
    /**
     * Bottom bar for ordinary goods. initAddToCartStatus makes it and vipGoodsBottom mutually
     * exclusive.
     */
    @ViewById(R.id.normal_bottom)
    RelativeLayout normaluserGoodsBottom;
    @ViewById(R.id.vip_bottom)
    LinearLayout vipGoodsBottom;
    /**
     * Column of long detail images, rebuilt by initImageDetails on every detail load and emptied
     * in onDestroy.
     */
    @ViewById(R.id.container_img)
    LinearLayout ImgContainer;

    @ViewById(R.id.goodsdetail_recommend)
    GoodsDetailRecommendCell goodsdetail_recommend;

    @ViewById(R.id.comment_layout)
    LinearLayout commentLayout;
    @ViewById(R.id.rating_bar)
    MyRatingBar myRatingBar;
    @ViewById(R.id.favorable_rate)
    TextView favorableRate;

    @ViewById(R.id.vip_profit)
    TextView vip_profitTxt;

    /**
     * Cart badge, set from loadCartNum and incremented after each successful add to cart.
     */
    @ViewById(R.id.view_couter)
    TextView cartNumTextView;

    @ViewById(R.id.layout_you_like)
    LinearLayout layoutYouLike;

    @ViewById(R.id.layout_youlike_content)
    LinearLayout layoutYouLikecontent;

    /**
     * Bound to the same view id as layoutYouLike, so both fields refer to one view.
     */
    @ViewById(R.id.layout_you_like)
    LinearLayout layout_you_like;
    /**
     * Ball drawn along a parabola by startAnimation after an item is added to the cart. It is made
     * invisible when the animation ends.
     */
    @ViewById(R.id.animalBall)
    ImageView animalBall;
    /**
     * Hidden on both the success and the failure path of getRelatGoodsVideo.
     */
    @ViewById(R.id.container_user_look_more)
    TextView userLookMore;
    @ViewById(R.id.linearContainerVideoReleated)
    LinearLayout videoRelatedTip;
    /**
     * Receives the video and share-buy cells built by getRelatGoodsVideo. It is cleared on each
     * successful response.
     */
    @ViewById(R.id.linearRelativeUserLook)
    LinearLayout linearlayout_user_look;

    /**
     * Service row. getGoodsService decides its visibility from the tag list, but getBulkBuyDetail
     * hides it again on each load unless the status is pre-hot.
     */
    @ViewById(R.id.layout_service)
    MyRelativeLayout layoutService;
    @ViewById(R.id.flow_layout_service)
    FlowLayout flowLayoutService;

    @ViewById(R.id.addToCart)
    TextView addToCart;

    @ViewById(R.id.layout_add_shopcar)
    RelativeLayout mAddShopCarLayout;

    /**
     * Banner at the top of the page, filled from goodsDetail. Its 350dp height is the range over
     * which showHideTitle fades the title bar.
     */
    @ViewById(R.id.goods_banner)
    GoodsGroupBannerView homeBannerView;

    /**
     * Main scroll view. Its scroll offset drives the title bar fade and decides whether a
     * pull-to-refresh may start.
     */
    @ViewById(R.id.top_scrollview)
    BLScrollView top_scrollview;

    /**
     * Full-page loading cover, hidden once the first detail response succeeds.
     */
    @ViewById(R.id.relLoadingView)
    RelativeLayout relLoadingView;

    /**
     * Container that handleMessage adds the looping group message view to and removes it from.
     */
    @ViewById(R.id.relLooperMessageView)
    RelativeLayout relLooperMessageView;

    @ViewById(R.id.relGroupWithoutFreeCommand)
    LinearLayout relGroupWithoutFreeCommand;

    @ViewById(R.id.relGroupStatusNotStart)
    RelativeLayout relGroupStatusNotStart;

    @ViewById(R.id.layoutNotPreHot)
    LinearLayout layoutNotPreHot;

    @ViewById(R.id.linearStartGroupNow)
    LinearLayout linearStartGroupNow;

    @ViewById(R.id.relGroupStatusSaleOut)
    LinearLayout relGroupStatusSaleOut;

    @ViewById(R.id.relGroupAddCart)
    FrameLayout relGroupAddCart;

    @ViewById(R.id.layoutPreHot)
    LinearLayout layoutPreHot;

    /**
     * Pull-to-refresh frame. It is closed through refreshComplete in both getBulkBuyDetail
     * callbacks and at the start of getRelatGoodsVideo.
     */
    @ViewById(R.id.pl_goods_info)
    PtrClassicFrameLayout pullToRefreshLayout;

    @ViewById(R.id.ivGroupBuyRulerImage)
    ImageView ivGroupBuyRulerImage;

    @ViewById(R.id.tvGroupBuyRulerDetail)
    TextView tvGroupBuyRulerDetail;

    @ViewById(R.id.ivgServiceImage)
    ImageView ivgServiceImage;

    @ViewById(R.id.tvGroupBuyGoodsDescriptions)
    TextView tvGroupBuyGoodsDescriptions;

    @ViewById(R.id.tvGroupBuyGoodsDescription)
    TextView tvGroupBuyGoodsDescription;

    @ViewById(R.id.tvGroupBuyGoodsTitlePre)
    TextView tvGroupBuyGoodsTitlePre;

    @ViewById(R.id.tvGroupBuyGoodsName)
    TextView tvGroupBuyGoodsName;

    @ViewById(R.id.tvGroupBuyGoodsNamePre)
    TextView tvGroupBuyGoodsNamePre;

    @ViewById(R.id.tvGroupMemberRequired)
    TextView tvGroupMemberRequired;

    @ViewById(R.id.tvBulkBuyPrice)
    TextView tvBulkBuyPrice;

    @ViewById(R.id.tvFree)
    TextView tvFree;

    @ViewById(R.id.tvSavePrice)
    TextView tvSavePrice;

    @ViewById(R.id.tvOriginalPrice)
    TextView tvOriginalPrice;

    @ViewById(R.id.tvAlreadyJoin)
    TextView tvAlreadyJoin;

    /**
     * Section listing other users' open groups. It is shown only when bulkbuy_list is not empty.
     */
    @ViewById(R.id.linearRelativeGroups)
    LinearLayout relRelativeGroups;

    @ViewById(R.id.linearGroupBuyRelativeOthers)
    LinearLayout linearGroupBuyRelativeOthers;

    /**
     * Background behind the open-group rows. getBulkBuyDetail sizes its height to the number of
     * rows.
     */
    @ViewById(R.id.relWhiteBackground)
    RelativeLayout relWhiteBackground;

    @ViewById(R.id.tvTimeToStart)
    TextView tvTimeToStart;

    @ViewById(R.id.tvPriceShop)
    TextView tvPriceShop;
    @ViewById(R.id.immediatelybuy)
    TextView immediatelybuy;

    @ViewById(R.id.tvGroupBuyPay)
    TextView tvGroupBuyPay;

    @ViewById(R.id.tvFightThePriceValue)
    TextView tvFightThePriceValue;

    @ViewById(R.id.tvInviteDescription)
    TextView tvInviteDescription;

    @ViewById(R.id.tvMoreGroups)
    TextView tvMoreGroups;

    @ViewById(R.id.tvStartGroupBuyNow)
    TextView tvStartGroupBuyNow;

    @ViewById(R.id.materialCenter)
    ImageView materialCenter;

    @ViewById(R.id.materialCenterPre)
    ImageView materialCenterPre;

    @ViewById(R.id.shareNewPre)
    ImageView shareNewPre;

    @ViewById(R.id.shareNew)
    ImageView shareNew;

    @ViewById(R.id.layoutNormal)
    RelativeLayout layoutNormal;

    // 开团相关的一些常量
    private static final int GROUP_ABOUT_TO_START = 0;
    /**
     * Server bulkbuy status codes that the switch in getBulkBuyDetail maps to layouts. Elsewhere
     * the literal 0 is compared with bulkBuyStatus directly, and it means the same thing as
     * GROUP_ABOUT_TO_START.
     */
    private static final int GROUP_WITHOUT_ORDER = 1;
    private static final int GROUP_SALE_OUT = 2;
    private static final int GROUP_WITH_ORDER = 3;
    private static final int GROUP_WITH_FREE_OCCUPATION = 4;
    private static final int GROUP_WITHOUT_FREE_OCCUPATION = 5;

    private static final int LOOPER_DURATION = 5000; // 头部Looper的间隔时间
    /**
     * Message code for the header loop. getBulkBuyDetail, handleMessage and finish remove pending
     * messages with this code before they schedule a new one or stop.
     */
    private static final int LOOPER_TYPE = 1;

    /**
     * Countdown timer created by startCustomBeginTime. It is cancelled before a new one is started
     * and when message 2 arrives, so at most one of them ticks.
     */
    private Timer timer;

    /**
     * Remaining days, hours, minutes and seconds. computeTime decrements them once per second on
     * the main thread.
     */
    private int day;
    private int hour;
    private int minute;
    private int second;
    private TimerTask timetask;

    /**
     * Open groups from the latest detail response. handleMessage reads it to choose which user to
     * show in the header loop.
     */
    private List<GoodsGroupDetail.BulkBuyBean.BulkbuyListBean> bulkbuy_list;
    /**
     * Step counter for the header loop. Even values show a message and odd values collapse it;
     * half the value, modulo the list size, picks the group.
     */
    private int currentLoopIndex = 0;
    /**
     * Message view currently in relLooperMessageView, or null when none is shown.
     */
    View inflateView;
    private WeakHandler weakHandler;

    @ViewById(R.id.pop)
    ImageView pop;
    /**
     * When true, a successful addShopCar hides pop, opens the cart and then resets the flag.
     */
    private boolean isBuyNow = false;

    /**
     * Template id from the latest detail. It is 0 until then, and gotoPay and startGroupBuy do
     * nothing while it is 0.
     */
    private int bulkbuyTemplateId;
    /**
     * Order id from the latest detail, passed to the order form by gotoPay.
     */
    private String order_id;

    private static final int COLLAPSE_DURATION = 500; // 头部Looper折叠动画的时间

    // Banner数组
    List<LnBannerImgTextBean.DataBean> dataBeans;

    /**
     * Holds the ad grids that initAdBanner adds.
     */
    @ViewById(R.id.banner_gv)
    LinearLayout bannerGv;


    /**
     * Opens the comment list for this goods, passing goodsId under the key "gid".
     */
    @Click(R.id.comment_layout)
    void gotoComment() {
        Intent intent = new Intent(this, CommentListForGoodsActivity.class);
        intent.putExtra("gid", goodsId);
        startActivity(intent);
    }

    /**
     * 跳转到素材管理中心
     */
    @Click(R.id.materialCenter)
    void gotoMaterialCenter(View v) {
        // Attaches page, track-info and component tags to the clicked view for the tracking code;
        // an empty string replaces a missing trackInfo.
        if (v != null) {
            v.setTag(R.id.tag_track_page, "goods_detail_page");
            v.setTag(R.id.tag_track_info, TextUtils.isEmpty(trackInfo) ? "" : trackInfo);
            v.setTag(R.id.tag_track_component, "bulk_good_detail_material_in");
        }
        // Reports the click through PushLogUtils before any navigation, so the click is logged
        // even when the screen below is not opened.
        PushLogUtils.PostSignUrl("view=bulkGoodDetailTitleCellView&action=click&info=bulkGoodDetailMaterialIn");
        // Requires both the detail and dataString, which only a successful related-content
        // response sets. Until both requests have returned, the tap is only logged.
        if (goodsDetail != null && !StringUtil.isEmpty(dataString)) {
            Intent toAdvertPicIntent = new Intent(this, MaterialManagerActivity_.class);
            // Each text extra is sent with four leading spaces added, so the receiving screen gets
            // the prefixed strings.
            toAdvertPicIntent.putExtra("dataString", "    " + dataString);
            toAdvertPicIntent.putExtra("headerTitle", "    " + headerTitle);
            toAdvertPicIntent.putExtra("headerContent", "    " + headerContent);
            toAdvertPicIntent.putExtra("goodsName", "    " + goodsDetail.g_name);
            toAdvertPicIntent.putExtra("goodsId", this.goodsId);
            // Passes the static share entity as it stands. It is null when the detail response had
            // no usable share_info.
            toAdvertPicIntent.putExtra("shareEntity", ShareBaseActivity.shareEntity);
            startActivity(toAdvertPicIntent);
        }
    }

    /**
     * 跳转到素材管理中心
     */
    @Click(R.id.materialCenterPre)
    void gotoMaterialCenterPre(View v) {
        // Same behaviour as gotoMaterialCenter. showMaterialPic shows this icon instead of that
        // one while the status is pre-hot.
        if (v != null) {
            v.setTag(R.id.tag_track_page, "goods_detail_page");
            v.setTag(R.id.tag_track_info, TextUtils.isEmpty(trackInfo) ? "" : trackInfo);
            v.setTag(R.id.tag_track_component, "bulk_good_detail_material_in");
        }
        PushLogUtils.PostSignUrl("view=bulkGoodDetailTitleCellView&action=click&info=bulkGoodDetailMaterialIn");
        if (goodsDetail != null && !StringUtil.isEmpty(dataString)) {
            Intent toAdvertPicIntent = new Intent(this, MaterialManagerActivity_.class);
            toAdvertPicIntent.putExtra("dataString", "    " + dataString);
            toAdvertPicIntent.putExtra("headerTitle", "    " + headerTitle);
            toAdvertPicIntent.putExtra("headerContent", "    " + headerContent);
            toAdvertPicIntent.putExtra("goodsName", "    " + goodsDetail.g_name);
            toAdvertPicIntent.putExtra("goodsId", this.goodsId);
            toAdvertPicIntent.putExtra("shareEntity", ShareBaseActivity.shareEntity);
            startActivity(toAdvertPicIntent);
        }
    }

    /**
     * 跳转到规则详情
     */
    @Click(R.id.tvGroupBuyRulerDetail)
    void gotoRulerDetail() {
        // Opens the group-buy rules page through JumpUtil.
        JumpUtil.JumpPlatfrom(this, "https://static.shop.example/groupbuy/rule?xhc_share=0");
    }

    /**
     * 显示服务说明
     */
    @Click(R.id.layout_service)
    void showServicePopuWindow() {
        // Returns only when neither a popup nor the detail exists. Once built, the popup is
        // reused, so it keeps the service list and provider it was created with, even after later
        // refreshes.
        if (servicePopWindow == null && goodsDetail == null) {
            return;
        }
        if (servicePopWindow == null) {
            // Built from the serviceBeanList and g_provide current at first use. Its background
            // alpha is set to 0.
            servicePopWindow = new GoodsServicePopWindow(this, serviceBeanList, goodsDetail.g_provide);
            servicePopWindow.getBackground().setAlpha(0);
        }
        View view = getWindow().getDecorView();
        // The y offset is height, which holds the navigation bar height when the device has one.
        // This lifts the popup above that bar.
        servicePopWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);

    }

    @Click(R.id.goods_title_left_btn)
    void goBack() {
        finish();
    }

    /**
     * initViews also registers this activity as click listener of the same view. A view keeps a
     * single click listener, so whichever was set last handles the tap: this jump or
     * getMoreGroupBuyList.
     */
    @Click(R.id.tv_more_groupbuy)
    void gotoMoreGroups() {
        if (goodsDetail != null) {
            GoodsGroupDetail.BulkBuyBean bulkbuyBean = goodsDetail.bulkbuy;
            if (bulkbuyBean != null) {
                // Jumps to the "more group goods" URL from the bulkbuy template.
                JumpUtil.JumpPlatfrom(this, bulkbuyBean.getBulkbuy_template().getMore_bulkbuy_goods_jump_url());
            }
        }
    }

    /**
     * Bound to two ids; both open the same "more group goods" URL as gotoMoreGroups.
     */
    @Click({R.id.tvMoreGroups, R.id.relRelativeGroups})
    void gotoOtherGroup() {
        if (goodsDetail != null) {
            GoodsGroupDetail.BulkBuyBean bulkbuyBean = goodsDetail.bulkbuy;
            if (bulkbuyBean != null) {
                JumpUtil.JumpPlatfrom(this, bulkbuyBean.getBulkbuy_template().getMore_bulkbuy_goods_jump_url());
            }
        }
    }

    @Click(R.id.shareBar)
    void clictActivity() {
        // Requires a login, then opens the cart.
        LoginDialog.checkLogin(this, () -> {
            gotoCart();
        });
    }

    @Click(R.id.addToCart)
    void clickCart() {
        // After login the choice depends on g_status: 2 opens the goods popup, 0 with is_sale_pre
        // shows a "coming soon" toast, and any other status goes through addToCart.
        LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {
                if (goodsDetail != null) {
                    if (goodsDetail.g_status == 2) {
                        openPopuWindow();
                    } else if (goodsDetail.g_status == 0 && goodsDetail.is_sale_pre) {
                        ToastUtils.showAtCenter(GroupBuyingDetailActivity.this, "宝宝莫着急，马上上架啦~");
                    } else {
                        addToCart();
                    }
                }
            }
        });
    }

    /**
     * Finds the first SKU in g_detail with nonzero gd_number. With no sku list it adds that SKU to
     * the cart; with a sku list it goes to showChooseShopTagPop. When no SKU has stock, including
     * an empty g_detail, it shows a rush-buy toast or falls back to the arrival-notice flow in
     * addZan. Example: stocks [0, 0, 5] leave i at 2, so the third SKU's gd_id is added.
     */
    public void addToCart() {
        if (!isLogin()) {

            return;
        }
        int i = 0;
        if (goodsDetail  != null && goodsDetail .g_detail != null) {
            if (goodsDetail .sku == null || goodsDetail .sku.size() == 0) {
                // Empty-bodied loop: it only advances i past SKUs whose stock is 0.
                for (; i < goodsDetail .g_detail.size() && goodsDetail .g_detail.get(i).gd_number == 0; i++) ;
                if (i == goodsDetail .g_detail.size()) {
                    // Out of stock with no sku list: a rush buy that has not started or is sold
                    // out gets a toast, and only ordinary goods offer the arrival notice.
                    if (goodsDetail .is_pre_rushbuy) {
                        ToastUtils.showAtCenter(getApplicationContext(), "活动未开始");
                    } else if (goodsDetail .is_rushbuy) {
                        ToastUtils.showAtCenter(getApplicationContext(), "商品已抢光");
                    } else {
                        addZan(goodsDetail .g_id + "");
                    }
                } else {
                    addShopCar(goodsDetail .g_detail.get(i).gd_id);
                }
            } else {
                for (; i < goodsDetail .g_detail.size() && goodsDetail .g_detail.get(i).gd_number == 0; i++) ;

                if (i == goodsDetail .g_detail.size()) {
                    addZan(goodsDetail .g_id + "");
                } else {
                    showChooseShopTagPop();
                }
            }
        }
    }

    private void showChooseShopTagPop() {
        LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {

            }
        });
    }

    /**
     * Adds one standard to the cart. Its id goes in the standardId pair, which is named after the
     * placeholder in the URL, and the intent's track_info is added to the URL.
     */
    private void addShopCar(int id) {
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("standardId", id + ""));
        String trackInfoUrl = getIntent().getStringExtra("track_info");
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://api.shop.example/v2/cart/add/{standardId}", trackInfoUrl), list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                ToastUtils.showAtCenter(GroupBuyingDetailActivity.this, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(SuccessRespBean successRespBean) {

                // Pre-increments gcount, so the badge already counts the item just added.
                ViewUtil.updateFansTips(cartNumTextView, ++gcount);
                animalBall.setVisibility(View.VISIBLE);
                // The ball starts only after the server confirms the add, never on failure.
                startAnimation(animalBall);
                if (isBuyNow) {
                    pop.setVisibility(View.GONE);
                    gotoCart();
                    isBuyNow = false;
                }
            }
        });
    }

    /**
     * Runs on every return to the screen. The cart count is reloaded only for a logged-in user,
     * and the material/share icons are recomputed because the login state may have changed while
     * away.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseApplication.getInstance().getMainUser() != null) {
            loadCartNum();
        }
        pop.setVisibility(View.GONE);
        showMaterialPic();
    }

    /**
     * Logged-in users see the material-center icon and others see the share icon. The "Pre"
     * variants are used only in pre-hot status. Before the first load bulkBuyStatus is -1, so the
     * normal variants are used.
     */
    private void showMaterialPic() {
        if (BaseApplication.getInstance().getMainUser() != null) {
            if (bulkBuyStatus == GROUP_ABOUT_TO_START) {
                materialCenterPre.setVisibility(View.VISIBLE);
                shareNewPre.setVisibility(View.GONE);
            } else {

                materialCenter.setVisibility(View.VISIBLE);
                shareNew.setVisibility(View.GONE);
            }
        } else {
            if (bulkBuyStatus == GROUP_ABOUT_TO_START) {
                materialCenterPre.setVisibility(View.GONE);
                shareNewPre.setVisibility(View.VISIBLE);
            } else {
                materialCenter.setVisibility(View.GONE);
                shareNew.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadCartNum() {
        // Errors are ignored, so the badge keeps its last value. Integer.valueOf throws
        // NumberFormatException if data is not a plain integer string.
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://api.shop.example/v2/cart/count", trackInfo), null, new NetWorkManager.OnRequestListener() {
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {

            }

            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                gcount = Integer.valueOf(successRespBean.data);
                ViewUtil.updateFansTips(cartNumTextView, gcount);
            }
        });
    }

    private void gotoCart() {
        Intent intent = new Intent(this, ShopCartNewActivity.class);
        startActivity(intent);
    }


    /**
     * Counts down one second and borrows down the units. Example: 1d 0h 0m 0s becomes 0d 23h 59m
     * 59s. Each time the hours wrap it recomputes all four fields and restarts the timer from
     * goodsDetail.groupbuy.end_time. The day check that follows therefore sees the recomputed
     * value, and a negative day sends message 2.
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
                        mMainHandler.sendEmptyMessage(2);
                    }
                }
            }
        }
    }

    /**
     * Created on the main thread together with the activity, so messages posted from the Timer's
     * background thread are handled on the UI thread. 1 is a countdown tick, 2 stops the timer and
     * reloads the detail and related content, and 3 hides pop.
     */
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    computeTime();
                    break;
                case 2:
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (!StringUtil.isStringEmpty(goodsId)) {
                        getBulkBuyDetail();
                        getRelatGoodsVideo(goodsId);
                    }
                    break;
                case 3:
                    pop.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * endTime is in milliseconds and the remaining time b is in seconds. Example: b = 90061 gives
     * 1 day, 1 hour, 1 minute and 1 second. Cancelling the previous timer first keeps only one
     * ticking; the new TimerTask posts a tick every 1000 ms, starting after 1000 ms.
     */
    private void startCustomBeginTime(long endTime) {
        long now = System.currentTimeMillis() / 1000;//系统当前的时间---->秒
        long b = (endTime / 1000 - now);


        if (timer != null) {
            timer.cancel();
        }
        // Each later unit subtracts the larger units already taken, so every field falls in its
        // normal range whenever b is not negative.
        day = (int) (b / (24 * 60 * 60));//天
        hour = (int) (b - day * 60 * 60 * 24) / (60 * 60);//时
        minute = (int) (b - day * 60 * 60 * 24 - hour * 60 * 60) / (60);//分
        second = (int) (b - day * 60 * 60 * 24 - hour * 60 * 60 - minute * 60);//秒

        timetask = new TimerTask() {
            @Override
            public void run() {
                mMainHandler.sendEmptyMessage(1);
            }
        };
        timer = new Timer();
        timer.schedule(timetask, 1000, 1000);
    }

    /**
     * Builds a parabola through (0,0), (p1x,300) and (p2x,0) in pixels, with p2x equal to the
     * screen width minus 95dp. It makes one keyframe per pixel of horizontal span. Example: a 1080
     * px screen at density 3 gives p2x = 795, so count = 795 keyframes with a step of about
     * 0.00126 each.
     */
    private void startAnimation(ImageView view) {
        PropertyValuesHolder pvha, pvhb;
        int width = Util.getScreenWidth(this);
        int mapX1 = (width - Util.dipToPX(this, 55)) / 2;
        int mapy1 = Util.dipToPX(this, 55);

        float p1x;
        float p1y;
        float p2x = width - Util.dipToPX(this, 95);
        float p2y = 0;

        float p0x = 0;
        float p0y = 0;

        p1x = (width - Util.dipToPX(this, 95)) / 2;
        p1y = 300;
        /* 坐标集 */
        float[][] pointsMap = {{p0x, p0y}, {p1x, p1y}, {p2x, p2y}};
        // The three values returned are stored as the coefficients a, b and c of y = ax² + bx + c,
        // which getY evaluates.
        float[] abcs = ParabolaAlgorithm.calculate(pointsMap);
        parabolaA = abcs[0];
        parabolaB = abcs[1];
        parabolaC = abcs[2];
        count = (int) (pointsMap[2][0] - pointsMap[0][0]);

        Keyframe[] list = new Keyframe[count];
        float step = 1f / count;
        float tempStep = step;
        for (int i = 0; i < count; i++) {
            // The X value at keyframe i is 1 - i, so the ball moves left by about count pixels
            // over the animation.
            list[i] = Keyframe.ofFloat(tempStep, -i + 1);
            tempStep = tempStep + step;
        }
        pvha = PropertyValuesHolder.ofKeyframe("translationX", list);

        tempStep = step;
        for (int i = 0; i < count; i++) {
            // Y is negated because screen y grows downward; a positive parabola value then lifts
            // the ball up along the arc.
            list[i] = Keyframe.ofFloat(tempStep, -getY(i + 1));
            tempStep = tempStep + step;
        }

        pvhb = PropertyValuesHolder.ofKeyframe("translationY", list);

        // Y and X run together for 1500 ms. BounceInterpolator remaps the time fraction, so the
        // ball bounces near the end of its path.
        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(view, pvhb, pvha).setDuration(1500);
        animator1.setInterpolator(new BounceInterpolator());
        animator1.start();
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the ball when the animation ends, so it does not stay at the end of the
                // arc.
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
     * Number of keyframes in the last ball animation; it is set in startAnimation from the
     * horizontal span.
     */
    int count;

    /* y=ax^2+bx+c */
    float parabolaA = 0;
    float parabolaB = 0;
    float parabolaC = 0;


    /**
     * x is a keyframe index, so with the coefficients from startAnimation the result is a vertical
     * offset in pixels.
     */
    private float getY(float x) {
        /* y=ax^2+bx+c */
        return (parabolaA * x * x + parabolaB * x + parabolaC);
    }

    /**
     * After login, shows a dialog that asks for a phone number. Input shorter than 11 characters
     * gets a toast and keeps the dialog open. Otherwise the goods id and the number are sent to
     * replenishmentGoods and the dialog is dismissed.
     */
    private void addZan(final String goodsid) {
        LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {


                promptGoodDialog = new PromptGoodDialog(GroupBuyingDetailActivity.this,
                        R.style.Dialog, new PromptGoodDialog.PromptConfime() {

                    @Override
                    public void confirm(final String phone) {
                        if (phone.length() < 11) {

                            ToastUtils.showAtCenter(GroupBuyingDetailActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                        } else {
                            replenishmentGoods(goodsid, phone);
                            promptGoodDialog.dismiss();
                        }
                    }
                });
                promptGoodDialog.show();
            }
        });
    }

    /**
     * Both pairs are named after the {orderId} and {mobile} placeholders in the URL. addZan passes
     * the goods id, not an order id, in the orderId slot.
     */
    public void replenishmentGoods(String orderId, String mobile) {
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("orderId", orderId));
        list.add(new BasicNameValuePair("mobile", mobile));

        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://api.shop.example/goods/{orderId}/support?mobile={mobile}", trackInfo), list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {

                ToastUtils.showAtCenter(GroupBuyingDetailActivity.this, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(SuccessRespBean successRespBean) {

                // Success only shows a toast; no screen state changes.
                ToastUtils.showAtCenter(GroupBuyingDetailActivity.this, "收到指示啦", Toast.LENGTH_SHORT);
            }
        });


    }

    /**
     * Builds a new goods popup from the current detail on each call and anchors it at the bottom,
     * offset by the virtual key height.
     */
    public void openPopuWindow() {
        View root = this.getWindow().getDecorView();
        popupWindow = new GoodsPopupWindow(this, this, null, goodsDetail);
        popupWindow.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                BaseApplication.getInstance().getVirtualHeight());
    }

    @Override
    protected boolean setDefaultContentView() {
        return false;
    }


    /**
     * Kept in a field so the confirm callback can dismiss the dialog it belongs to.
     */
    private PromptGoodDialog promptGoodDialog;

    /**
     * Click dispatch for the views that initViews registers by hand with this activity as
     * listener.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.goodspop_cancel:
                popupWindow.dismiss();
                break;
            case R.id.goods_title_left_btn:
                // Deletes a downloaded poster that was not marked for saving before leaving.
                goodsPosterBack();
                finish();
                break;
            case R.id.sharebtn:
            case R.id.shareNew:
            case R.id.shareNewPre:
                // Sharing needs the detail, so taps before the first load only show a loading
                // toast.
                if (goodsDetail == null) {
                    ToastUtils.showAtCenter(this, "正在加载中..", Toast.LENGTH_SHORT);
                    return;
                }

                // In pre-hot status with VIP data on the first SKU, a share entity that has no
                // postBigUrl yet leads to building a poster. Otherwise, including when the entity
                // is null, share type 98 opens directly. Every other case opens share type 100.
                if (bulkBuyStatus == GROUP_ABOUT_TO_START) {

                    if (goodsDetail.g_detail != null && goodsDetail.g_detail.size() > 0 && goodsDetail.g_detail.get(0).vip != null) {

                        if (ShareBaseActivity.shareEntity != null && StringUtil.isStringEmpty(ShareBaseActivity.shareEntity.postBigUrl)) {
                            showGoodsPosterPop();
                        } else {
                            //平台默认分享
                            openSharePop(98, ShareBaseActivity.shareEntity);
                        }

                    } else {
                        //平台默认分享
                        if (goodsDetail != null && goodsDetail.groupbuy != null) {
                            openSharePop(100, ShareBaseActivity.shareEntity);
                        } else {
                            openSharePop(100, ShareBaseActivity.shareEntity);
                        }
                    }
                } else {
                    if (goodsDetail != null && goodsDetail.groupbuy != null) {
                        //平台默认分享
                        openSharePop(100, ShareBaseActivity.shareEntity);
                    } else {
                        //平台默认分享
                        openSharePop(100, ShareBaseActivity.shareEntity);
                    }
                }

                break;
            case R.id.addToCart:
            case R.id.vip_buy:
                // Same login-gated choice as clickCart, reached through the vip_buy button or the
                // addToCart id.
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        if (goodsDetail != null) {
                            if (goodsDetail.g_status == 2) {
                                openPopuWindow();
                            } else if (goodsDetail.g_status == 0 && goodsDetail.is_sale_pre) {
                                ToastUtils.showAtCenter(GroupBuyingDetailActivity.this, "宝宝莫着急，马上上架啦~");
                            } else {
                                addToCart();
                            }
                        }
                    }
                });

                break;
            case R.id.vip_sale:
                // Same poster-or-share choice as the pre-hot VIP case, whatever the group status.
                if (ShareBaseActivity.shareEntity != null && StringUtil.isStringEmpty(ShareBaseActivity.shareEntity.postBigUrl)) {
                    showGoodsPosterPop();
                } else {
                    //平台默认分享
                    openSharePop(98, ShareBaseActivity.shareEntity);
                }
                break;
            case R.id.tv_more_groupbuy:

                getMoreGroupBuyList();
                break;
        }
    }


    /**
     * Replaced by each successful service response. The first showServicePopWindow call reads it.
     */
    List<GoodsServiceBean> serviceBeanList = new ArrayList<>();
    /**
     * Track info from the intent's "track_info" extra, added to most request URLs through
     * StringUtil.getTrackUrl.
     */
    String trackInfo;
    private AnimateLoadingDialog loadingDialog = null;
    /**
     * Goods id from the intent's "g_id" extra. Every request on this screen is keyed by it.
     */
    private String goodsId = "";
    private String source = "mall";
    private String sourceId = "0";

    /**
     * Raw JSON of related content from getRelatGoodsVideo. Both material-center handlers require
     * it before they open.
     */
    private String dataString;
    private String headerTitle;
    private String headerContent;

    /**
     * Local path of the poster image, set in downloadGoodsImage. goodsPosterBack deletes this file
     * on back unless saveGoodsPoster is set.
     */
    public String downloadTarget;

    public String finalFileName;
    public boolean saveGoodsPoster;
    private GoodsPopupWindow popupWindow;

    private int tuan = 1;

    /**
     * Fetches the joinable groups for this goods. A non-empty list opens a popup over the
     * navigation bar, an empty list shows nothing, and a failure shows a short toast.
     */
    private void getMoreGroupBuyList() {
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("g_id", goodsId));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/v1/bulkbuy/{g_id}/old_joinable", list, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                showToast("获取更多团购数据失败!", 1000);
            }

            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                List<GoodsGroupDetail.BulkBuyBean.BulkbuyListBean> data = JSON.parseArray(successRespBean.data, GoodsGroupDetail.BulkBuyBean.BulkbuyListBean.class);
                if (data != null && data.size() > 0) {
                    moreGroupBuyPopwindow = new MoreGroupBuyPopwindow(GroupBuyingDetailActivity.this, data);
                    moreGroupBuyPopwindow.getBackground().setAlpha(0);
                    View view = getWindow().getDecorView();
                    moreGroupBuyPopwindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                }
            }
        });
    }

    private void getGoodsService(final String gid) {
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("gid", gid));
        // Builds the service tags. On failure, or when the list is empty, the service row is
        // hidden.
        NetWorkManager.getInstance().nNewRequestFilterGetU8(StringUtil.getTrackUrl("https://api.shop.example/goods/detail/instructions/{gid}", trackInfo), list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {

                layoutService.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SuccessRespBean successRespBean) {

                serviceBeanList.clear();
                serviceBeanList = JSON.parseArray(successRespBean.data, GoodsServiceBean.class);
                if (serviceBeanList.size() > 0) {

                    // Old tags are removed first, so a refresh does not duplicate them.
                    flowLayoutService.removeAllViews();

                    for (int i = 0; i < serviceBeanList.size(); i++) {
                        View tagView = LayoutInflater.from(GroupBuyingDetailActivity.this).inflate(R.layout.item_goods_service, null);
                        TextView tv = (TextView) tagView.findViewById(R.id.item_searchtxt);
                        tv.setText(serviceBeanList.get(i).title);
                        flowLayoutService.addView(tagView);
                    }
                    layoutService.setVisibility(View.VISIBLE);

                } else {
                    layoutService.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs on back: without a poster path it does nothing; with one, the file is deleted unless
     * saveGoodsPoster is set.
     */
    public void goodsPosterBack() {
        if (StringUtil.isStringEmpty(downloadTarget)) {
            return;
        }
        if (!saveGoodsPoster) {
            ViewUtil.deleteFile(new File(downloadTarget));
        }
    }


    public MoreGroupBuyPopwindow moreGroupBuyPopwindow = null;
    public GoodsServicePopWindow servicePopWindow = null;

    /**
     * Shows a loading dialog only if none is open. It then needs VIP data on the first SKU: it
     * copies the VIP price title and description into the share entity. With a postBigUrl already
     * known it shares at once with that image as the weibo icon. Otherwise it saves the current
     * weibo icon as normalWeiboIconUrl and fetches the poster.
     */
    private void showGoodsPosterPop() {
        if (loadingDialog == null) {
            loadingDialog = new AnimateLoadingDialog(GroupBuyingDetailActivity.this);
            loadingDialog.show();
        }

        if (goodsDetail != null && goodsDetail.g_detail.get(0).vip != null) {
            ShareBaseActivity.shareEntity.goodsPrice = goodsDetail.g_detail.get(0).vip.sale_price_title;
            ShareBaseActivity.shareEntity.goodsContent = goodsDetail.g_detail.get(0).vip.sale_price_desc;

            if (!StringUtil.isStringEmpty(ShareBaseActivity.shareEntity.postBigUrl)) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                ShareBaseActivity.shareEntity.weibo.icon_url = ShareBaseActivity.shareEntity.postBigUrl;
                openSharePop(98, ShareBaseActivity.shareEntity);
            } else {
                ShareBaseActivity.shareEntity.normalWeiboIconUrl = ShareBaseActivity.shareEntity.weibo.icon_url;
                getGoodsPostUrl(false);
            }
        } else {
            // No VIP data means no poster, so only the loading dialog is closed.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }

    /**
     * Requests the poster for the first SKU's VIP qr_code path. The type pair is read from
     * preferences under the key "0" and defaults to 0. prepareDown true fetches the poster without
     * opening the share panel.
     */
    private void getGoodsPostUrl(final boolean prepareDown) {
        List<BasicNameValuePair> list = new ArrayList<>();
        int type = SPUtil.getInt(GroupBuyingDetailActivity.this, "0", 0);
        list.add(new BasicNameValuePair("type", type + ""));
        String detailUrl = "https://api.shop.example" + goodsDetail.g_detail.get(0).vip.qr_code;

        NetWorkManager.getInstance().nNewRequestFilterGetU8(detailUrl, list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                Log.e("GoodsPoster", errorRespBean.getMsg());
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                // The response carries poster_url and thum_url. The big URL is derived from the
                // poster URL and becomes the weibo icon in every case, but is stored as postBigUrl
                // only when sharing follows right away.
                JSONObject object = JSON.parseObject(successRespBean.data);
                String posterUrl = object.getString("poster_url");
                String thembUrl = object.getString("thum_url");

                String h5BigUrl = PictureUtils.getH5BigtUrl(posterUrl, GroupBuyingDetailActivity.this);
                Log.e("goodsDetail", "大图下载地址==" + h5BigUrl);
                if (!prepareDown) {
                    ShareBaseActivity.shareEntity.postBigUrl = h5BigUrl;
                }
                ShareBaseActivity.shareEntity.weibo.icon_url = h5BigUrl;
                ShareBaseActivity.shareEntity.posterUrlThemb = thembUrl;

                downloadGoodsImage(GroupBuyingDetailActivity.this, h5BigUrl, prepareDown);
            }
        });
    }

    /**
     * The file name is get16Md5Value of the URL plus ".jpg", so the same poster URL always maps to
     * the same file. localShareImageUrl points at that path before any download, even one that
     * later fails.
     */
    public void downloadGoodsImage(Context context, final String url, final boolean prepareDown) {
        finalFileName = com.obrotia.redlips.utils.Util.get16Md5Value("" + url);
        downloadTarget = Util.getPosterSavePath(context) + File.separator + finalFileName + ".jpg";
        ShareBaseActivity.shareEntity.localShareImageUrl = downloadTarget;

        String posterSavePath = Util.getPosterSavePath(context);
        File file = new File(posterSavePath);
        // A file already at the target path is reused: postBigUrl is set, the loader is closed,
        // and the share panel opens unless prepareDown is set.
        if (file.isDirectory() && file.listFiles().length > 0) {
            File[] cacheFiles = file.listFiles();
            for (File cacheFile : cacheFiles) {
                if (cacheFile.getAbsolutePath().equals(downloadTarget)) {
                    ShareBaseActivity.shareEntity.postBigUrl = url;
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (!prepareDown) {
                        openSharePop(98, ShareBaseActivity.shareEntity);
                    }
                    return;
                }
            }
        }
        NetWorkManager.getInstance().getDownloadUtils().download(
                url,
                downloadTarget,
                new RequestCallBack<File>() {
                    // With prepareDown the panel stays closed and only postBigUrl is recorded.
                    // Otherwise the loader closes and share type 98 opens with the downloaded
                    // file.
                    @Override
                    public void onSuccess(ResponseInfo<File> info) {
                        if (!prepareDown) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            openSharePop(98, ShareBaseActivity.shareEntity);
                        } else {
                            ShareBaseActivity.shareEntity.postBigUrl = url;
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed download closes the loader only when it was opened for sharing;
                        // nothing is shown to the user.
                        if (!prepareDown) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                        }
                    }
                });

    }

    @Click(R.id.check_layout)
    void showCommanderOwn() {
        //先判断是否登录，登录后一些跳转才是正确的
        if (BaseApplication.getInstance().getMainUser() == null) {
            // A guest is asked to log in first, and then the detail, related content, services,
            // brand and recommendations reload so they match the logged-in user. A logged-in user
            // goes straight to the free-group rules page.
            LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
                @Override
                public void onLogin() {
                    getBulkBuyDetail();
                    getRelatGoodsVideo(goodsId);
                    getGoodsService(goodsId);
                    getGoodsBrand(goodsId);
                    getRelatedGoods(goodsId);
                }
            });
        } else {
            JumpUtil.gotoHtml(this, "https://static.shop.example/groupbuy/rule/free?xhc_share=0");
        }
    }

    /**
     * 当前团购状态
     */
    private int bulkBuyStatus = -1;

    @Click(R.id.tvGroupBuyPay)
    void gotoPay() {
        //先判断是否登录，登录后一些跳转才是正确的
        LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {
                // A template id of 0 means no detail has loaded yet, so nothing opens. A null
                // order_id is sent as the text "null" because of the string concatenation.
                if (bulkbuyTemplateId != 0) {
                    Intent orderIntent = new Intent(getApplicationContext(), OrderFormActivity.class);
                    orderIntent.putExtra("fromWhere", CONSTANTS.FROM_SHOPING_TUAN);
                    orderIntent.putExtra("gbr_id", "" + bulkbuyTemplateId);
                    orderIntent.putExtra("gd_id", goodsId + "");
                    orderIntent.putExtra("orderId", order_id + "");
                    orderIntent.putExtra("IS_NEW_GROUP_BUY", true);
                    startActivity(orderIntent);
                }
            }
        });
    }

    @Click(R.id.tvStartGroupBuyNow)
    void startGroupBuy() {

        //先判断是否登录，登录后一些跳转才是正确的
        LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {
                // Opens the group submission with GROUP_BUY_WAY 1 and the free ticket id from the
                // loaded bulkbuy.
                if (bulkbuyTemplateId != 0) {
                    Intent freeSubmitIntent = new Intent(getApplicationContext(), SubmitGoodsActivity.class);
                    freeSubmitIntent.putExtra("IS_NEW_GROUP_BUY", true);
                    freeSubmitIntent.putExtra("gbr_id", "" + bulkbuyTemplateId);
                    freeSubmitIntent.putExtra("GROUP_BUY_WAY", 1);
                    freeSubmitIntent.putExtra("FREE_TICKER_ID", goodsDetail.bulkbuy.getFree_ticket_id());
                    freeSubmitIntent.putExtra("gd_id", goodsId + "");
                    startActivity(freeSubmitIntent);
                }
            }
        });
    }

    /**
     * Navigation bar height when the device has one, otherwise 0. It is the bottom offset for the
     * service and more-groups popups.
     */
    private int height = 0;

    /***************************** 控件初始化 *************************************/
    @AfterViews
    void initViews() {
        // Installs a custom refresh header. Its image drawable must be an AnimationDrawable,
        // because the UI handler casts it to start and stop the animation.
        View headerLayout = LayoutInflater.from(this).inflate(R.layout.ultrapulltorerefreshheader, null);
        final ImageView header = (ImageView) headerLayout.findViewById(R.id.ultra_refreshgift);
        pullToRefreshLayout.setHeaderView(headerLayout);
        pullToRefreshLayout.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIReset(PtrFrameLayout frame) {
                AnimationDrawable drawable = (AnimationDrawable) header.getDrawable();
                drawable.stop();
            }

            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {
                AnimationDrawable drawable = (AnimationDrawable) header.getDrawable();
                drawable.start();
            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame) {

            }

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

            }
        });
        // Horizontal swipes do not start a refresh. A pull must reach 1.2 times the header height
        // under 1.7 resistance, and the header stays visible while refreshing.
        pullToRefreshLayout.disableWhenHorizontalMove(true);
        pullToRefreshLayout.setResistance(1.7f);
        pullToRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        pullToRefreshLayout.setDurationToClose(200);
        pullToRefreshLayout.setDurationToCloseHeader(1000);
        pullToRefreshLayout.setPullToRefresh(true);
        //keep header view while refreshing
        pullToRefreshLayout.setKeepHeaderWhenRefresh(true);
        pullToRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The reload starts 1800 ms after the pull. getRelatGoodsVideo calls
                // refreshComplete as soon as it runs, so the header closes once the reload begins.
                frame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBulkBuyDetail();
                        getRelatGoodsVideo(goodsId);
                        getGoodsService(goodsId);
                        getGoodsBrand(goodsId);
                        getRelatedGoods(goodsId);
                    }
                }, 1800);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the scroll view is at its top; otherwise the pull
                // scrolls the content.
                if (top_scrollview.getScrollY() <= 0) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                } else {
                    return false;
                }
            }
        });
        final Intent fIntent = getIntent();
        // getStringExtra returns null for a missing extra, so source and sourceId lose their
        // defaults when the caller leaves them out.
        goodsId = fIntent.getStringExtra("g_id");
        source = fIntent.getStringExtra("referer");
        sourceId = fIntent.getStringExtra("source");
        trackInfo = getIntent().getStringExtra("track_info");
        displayImageOptions = BaseApplication.getInstance().getDisplayImageOptions();
        sharedPreferenceUtil = new SharedPreferenceUtil(getApplicationContext(), "advere");

        // The VIP bar stays hidden until initAddToCartStatus decides between the two bottom bars.
        vipGoodsBottom.setVisibility(View.GONE);

        // These views are wired by hand to this activity's onClick, not through @Click.
        shareBtn = (ImageView) findViewById(R.id.sharebtn);
        shareBtn.setOnClickListener(this);
        shareNew.setOnClickListener(this);
        shareNewPre.setOnClickListener(this);
        vipBuy = (TextView) findViewById(R.id.vip_buy);
        vipBuy.setOnClickListener(this);

        vipSale = (TextView) findViewById(R.id.vip_sale);
        vipSale.setOnClickListener(this);

        titleLeftbtn = (ImageView) findViewById(R.id.goods_title_left_btn);
        titleLeftbtn.setOnClickListener(this);
        topLayoutBg = findViewById(R.id.goods_detail_titlebar);
        titleDiveder = findViewById(R.id.goods_title_divider);
        titleName = (TextView) findViewById(R.id.goods_title);
        tv_more_groupbuy = (TextView) findViewById(R.id.tv_more_groupbuy);

        tv_more_groupbuy.setOnClickListener(this);

        // The six loads run independently, and their callbacks can arrive in any order. Callbacks
        // that read goodsDetail, such as the share-buy cell naming, use it only if the detail has
        // already arrived.
        getBulkBuyDetail();
        getRelatedGoods(goodsId);
        getRelatGoodsVideo(goodsId);
        getGoodsService(goodsId);
        getGoodsBrand(goodsId);
        initAdBanner();
        top_scrollview.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                Rect rect = new Rect();
                int y = top_scrollview.getScrollY();

                homeBannerView.getLocalVisibleRect(rect);
                // Only positive offsets update the bar. A scroll back to exactly 0 leaves the bar
                // in the state set by the last positive offset.
                if (y > 0) {
                    showHideTitle(y);
                }
            }
        });
        if (ViewUtil.checkDeviceHasNavigationBar(GroupBuyingDetailActivity.this)) {
            height += ViewUtil.getBottomStatusHeight(GroupBuyingDetailActivity.this);
        }
    }

    /**
     * 广告区域
     */
    public void initAdBanner() {
        // Loads the ad modules once. Each entry whose module_type is goods_detail_lnbanner becomes
        // a grid whose column count comes from that entry, and the grids are added to bannerGv in
        // response order.
        NetWorkManager.getInstance().request("https://api.shop.example/v1/advert?module_type=goods_detail_lnbanner", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {

            }

            @Override
            public void onSuccess(SuccessRespBean successRespBean) {

                if (successRespBean != null && !TextUtils.isEmpty(successRespBean.data)) {

                    dataBeans = JSON.parseArray(successRespBean.data, LnBannerImgTextBean.DataBean.class);

                    for (int i = 0; i < dataBeans.size(); i++) {
                        if (dataBeans.get(i).getModule_type().equals("goods_detail_lnbanner")) {
                            GridView gv = new GridViewForScrollView(GroupBuyingDetailActivity.this);
                            gv.setNumColumns(dataBeans.get(i).getColumn());
                            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                            AdBannerAdapter adapter = new AdBannerAdapter(GroupBuyingDetailActivity.this, dataBeans.get(i));
                            gv.setLayoutParams(params);
                            gv.setAdapter(adapter);
                            bannerGv.addView(gv);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler for the header loop is created here, before the first detail response can
        // schedule LOOPER_TYPE messages.
        weakHandler = new WeakHandler(this);
    }

    /**
     * 显示隐藏顶部title
     */
    private void showHideTitle(int scrollY) {
        //banner的高度
        int bannerHeight = ViewUtil.convertDIP2PX(GroupBuyingDetailActivity.this, 350);
        if (homeBannerView != null) {
            if (scrollY <= bannerHeight) {
                //透明度变化
                float alphaValue = (float) scrollY / (float) bannerHeight;
                if (alphaValue - 0.2 < 0) {
                    topLayoutBg.setBackgroundResource(R.color.transparent);
                    topLayoutBg.setAlpha(1.0f);
                } else {
                    topLayoutBg.setAlpha(alphaValue);
                }
                titleName.setText("");

            } else {
                topLayoutBg.setBackgroundColor(0xFFFFFFFF);//完全显示顶部title
                topLayoutBg.setAlpha(1.0f);
                if (this.goodsDetail != null) {
                    titleName.setText(this.goodsDetail.g_name);
                }
            }
        }
    }


    /**
     * 获取团购详情
     */
    void getBulkBuyDetail() {
        // goodsId is put into the URL path. On success the refresh header and the loading cover
        // close before the response is parsed.
        String url = String.format("https://api.shop.example/v1/bulkbuy/goods/%s", goodsId);
        NetWorkManager.getInstance().nNewRequestFilterGetU8(StringUtil.getTrackUrl(url, trackInfo), null, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                Logger.e(getClass().getName(), successRespBean.data);
                pullToRefreshLayout.refreshComplete();
                relLoadingView.setVisibility(View.GONE);
                goodsDetail = JSON.parseObject(successRespBean.data, GoodsGroupDetail.class);

                initCommentLayout(goodsDetail.goods_score);

                // Keeps the description and name for the material center extras; an absent g_desc
                // gives an empty description.
                headerContent = goodsDetail.g_desc != null ? goodsDetail.g_desc.content : "";
                headerTitle = goodsDetail.g_name;

                //分享参数解析
                String shareStr = "";
                try {
                    // share_info is read from a separate parse of the raw data. Any failure leaves
                    // the empty string, and the null check below covers a missing entity. The
                    // entity's id is then set to this goods id.
                    shareStr = ((JSONObject) JSON.parse(successRespBean.data)).getString("share_info");
                } catch (Exception e) {
                }
                ShareBaseActivity.shareEntity = JSON.parseObject(shareStr, ShareEntity.class);
                if (ShareBaseActivity.shareEntity != null) {
                    ShareBaseActivity.shareEntity.id = String.valueOf(goodsDetail.g_id);
                }


                GoodsGroupDetail.BulkBuyBean bulkbuyBean = goodsDetail.bulkbuy;
                // The status must be present in the response; the switch below shows and hides
                // sections based on it.
                bulkBuyStatus = bulkbuyBean.getStatus();

                // The service row is hidden and the normal block shown before the switch, so only
                // the pre-hot case shows the service row again. A status outside the six codes
                // keeps every other view as it was.
                layoutService.setVisibility(View.GONE);
                layoutNormal.setVisibility(View.VISIBLE);
                switch (bulkBuyStatus) {

                    // 开团预热
                    case GROUP_ABOUT_TO_START:
                        //预热价
                        layoutNormal.setVisibility(View.GONE);
                        // Pre-hot: the pre-hot block and the add-to-cart frame replace the group
                        // buttons, and initAddToCartStatus picks the cart button label and the
                        // bottom bar.
                        materialCenter.setVisibility(View.GONE);
                        layoutPreHot.setVisibility(View.VISIBLE);
                        relGroupAddCart.setVisibility(View.VISIBLE);
                        relGroupStatusNotStart.setVisibility(View.GONE);
                        tvMoreGroups.setVisibility(View.GONE);
                        relGroupStatusSaleOut.setVisibility(View.GONE);
                        relGroupWithoutFreeCommand.setVisibility(View.GONE);
                        tvGroupBuyPay.setVisibility(View.GONE);
                        container_details.setVisibility(View.GONE);
                        layoutNotPreHot.setVisibility(View.GONE);
                        tvInviteDescription.setVisibility(View.GONE);
                        layoutService.setVisibility(View.VISIBLE);
                        initAddToCartStatus();
                        break;
                    // 正在开团，没人开团
                    case GROUP_WITHOUT_ORDER:
                        // Open, with no group started: the start-group block and the more-groups
                        // link are shown, without the free tag.
                        tvFree.setVisibility(View.INVISIBLE);
                        relGroupStatusNotStart.setVisibility(View.VISIBLE);
                        tvMoreGroups.setVisibility(View.VISIBLE);
                        relGroupStatusSaleOut.setVisibility(View.GONE);
                        relGroupWithoutFreeCommand.setVisibility(View.GONE);
                        tvGroupBuyPay.setVisibility(View.GONE);
                        relGroupAddCart.setVisibility(View.GONE);
                        layoutPreHot.setVisibility(View.GONE);
                        container_details.setVisibility(View.VISIBLE);
                        tvGroupBuyGoodsDescriptions.setVisibility(View.GONE);
                        tvInviteDescription.setVisibility(View.VISIBLE);
                        layoutNotPreHot.setVisibility(View.VISIBLE);


                        break;
                    // 商品售罄
                    case GROUP_SALE_OUT:
                        // Sold out: only the sold-out block remains among the action areas.
                        tvFree.setVisibility(View.INVISIBLE);
                        relGroupStatusNotStart.setVisibility(View.GONE);
                        relGroupStatusSaleOut.setVisibility(View.VISIBLE);
                        relGroupWithoutFreeCommand.setVisibility(View.GONE);
                        tvGroupBuyPay.setVisibility(View.GONE);
                        relGroupAddCart.setVisibility(View.GONE);
                        layoutPreHot.setVisibility(View.GONE);
                        tvInviteDescription.setVisibility(View.VISIBLE);
                        container_details.setVisibility(View.VISIBLE);
                        tvGroupBuyGoodsDescriptions.setVisibility(View.GONE);
                        layoutNotPreHot.setVisibility(View.VISIBLE);
                        break;
                    //已开团，有人开团
                    case GROUP_WITH_ORDER:
                        // A group already exists: the pay button is shown and every start or free
                        // option is hidden.
                        tvFree.setVisibility(View.INVISIBLE);
                        relGroupStatusSaleOut.setVisibility(View.GONE);
                        relGroupStatusNotStart.setVisibility(View.GONE);
                        relGroupWithoutFreeCommand.setVisibility(View.GONE);
                        layoutNotPreHot.setVisibility(View.VISIBLE);
                        relGroupAddCart.setVisibility(View.GONE);
                        layoutPreHot.setVisibility(View.GONE);
                        tvGroupBuyPay.setVisibility(View.VISIBLE);
                        tvInviteDescription.setVisibility(View.VISIBLE);
                        container_details.setVisibility(View.VISIBLE);
                        tvGroupBuyGoodsDescriptions.setVisibility(View.GONE);
                        break;
                    //一律显示免费开团
                    case GROUP_WITH_FREE_OCCUPATION:
                        // The start-group block is reused with its label changed to a zero-price
                        // start, a red background and the free tag.
                        tvFree.setVisibility(View.VISIBLE);
                        relGroupStatusNotStart.setVisibility(View.VISIBLE);
                        layoutNotPreHot.setVisibility(View.VISIBLE);
                        layoutPreHot.setVisibility(View.GONE);
                        tvStartGroupBuyNow.setText("0元开团");
                        linearStartGroupNow.setBackgroundResource(R.drawable.bg_btn_red);
                        tvMoreGroups.setVisibility(View.GONE);
                        relGroupWithoutFreeCommand.setVisibility(View.GONE);
                        relGroupAddCart.setVisibility(View.GONE);
                        relGroupStatusSaleOut.setVisibility(View.GONE);
                        tvInviteDescription.setVisibility(View.VISIBLE);
                        tvGroupBuyPay.setVisibility(View.GONE);
                        container_details.setVisibility(View.VISIBLE);
                        tvGroupBuyGoodsDescriptions.setVisibility(View.GONE);
                        break;
                    //免费开团
                    case GROUP_WITHOUT_FREE_OCCUPATION:
                        // Free start: the dedicated free-start block is shown and the invite
                        // description is hidden.
                        tvFree.setVisibility(View.VISIBLE);
                        relGroupWithoutFreeCommand.setVisibility(View.VISIBLE);
                        relGroupStatusNotStart.setVisibility(View.GONE);
                        tvMoreGroups.setVisibility(View.GONE);
                        layoutNotPreHot.setVisibility(View.VISIBLE);
                        relGroupStatusSaleOut.setVisibility(View.GONE);
                        tvGroupBuyPay.setVisibility(View.GONE);
                        relGroupAddCart.setVisibility(View.GONE);
                        tvInviteDescription.setVisibility(View.GONE);
                        container_details.setVisibility(View.VISIBLE);
                        tvGroupBuyGoodsDescriptions.setVisibility(View.GONE);
                        break;
                }

                // These run after the switch because showMaterialPic and the pre-hot text depend
                // on the new status.
                showMaterialPic();
                initImageDetails();
                initPreHotStatus();

                GoodsGroupDetail.BulkBuyBean.BulkbuyTemplateBean bulkbuyTemplate = bulkbuyBean.getBulkbuy_template();
                // Kept for gotoPay and startGroupBuy, which refuse to act while the id is still 0.
                bulkbuyTemplateId = bulkbuyBean.getBulkbuy_template().getId();
                order_id = bulkbuyBean.getOrder_id();

                // 显示多少人已参团
                String aggrUserCount = bulkbuyTemplate.getAggr_user_count_str();
                tvAlreadyJoin.setText(StringUtil.getCorrectString(aggrUserCount));
                //显示规则描述
                String ruleDesc = bulkbuyTemplate.getRule_desc();
                SpannableString content = ExpressionUtil.getContent(GroupBuyingDetailActivity.this, ruleDesc);
                // In pre-hot status the invite text stays hidden whatever the rule text is. In
                // other statuses it is shown only when the rule text is non-empty.
                if (bulkBuyStatus == 0) {
                    tvInviteDescription.setVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(ruleDesc)) {
                        tvInviteDescription.setVisibility(View.GONE);
                    } else {
                        tvInviteDescription.setVisibility(View.VISIBLE);
                        tvInviteDescription.setText(content);
                    }
                }


                tvBulkBuyPrice.setText(StringUtil.getFormatPrice(String.valueOf(goodsDetail.bulkbuy.getBulkbuy_template().getPrice())));

                tvOriginalPrice.setText("单买价 ¥" + StringUtil.getFormatPrice(goodsDetail.g_price_shop));
                tvSavePrice.setText("直省" + StringUtil.getFormatPrice(goodsDetail.reduce_price) + "元");

                // 根据屏幕的宽度，设置图片的高度，保证图片不会变形
                float screewWidth = Util.getScreenWidth(getApplicationContext());
                // The rules illustration comes from the template, with the default image options.
                ImageLoader.getInstance().displayImage(goodsDetail.bulkbuy.getBulkbuy_template().getPintuanwanerfa_url_v2(), ivGroupBuyRulerImage, BaseApplication.getInstance().getDisplayDefaultImageView());

                // 显示参团人数要求
                int memberCountMin = bulkbuyTemplate.getMember_count_limit_min();
                // Example: a minimum of 3 members shows "3人团".
                tvGroupMemberRequired.setText(memberCountMin + "人团");

                // 显示具体商品名称
                String gName = goodsDetail.g_name;
                tvGroupBuyGoodsName.setText(StringUtil.getCorrectString(gName));
                tvGroupBuyGoodsNamePre.setText(StringUtil.getCorrectString(gName));
                tvGroupBuyGoodsTitlePre.setText(StringUtil.getCorrectString(goodsDetail.g_title));
                //显示商品描述
                if (goodsDetail.g_desc != null && !StringUtil.isEmpty(goodsDetail.g_desc.content)) {
                    // In pre-hot status the description goes to the pre-hot text view. Otherwise
                    // it fills container_details and makes it visible. Without a description,
                    // pre-hot clears the normal view and other statuses hide container_details.
                    String content2 = goodsDetail.g_desc.content;
                    if (bulkBuyStatus == 0) {
                        tvGroupBuyGoodsDescriptions.setText(StringUtil.getCorrectString(content2));
                    } else {
                        container_details.setVisibility(View.VISIBLE);
                        tvGroupBuyGoodsDescription.setText(StringUtil.getCorrectString(content2));
                    }
                } else {
                    if (bulkBuyStatus == 0) {
                        tvGroupBuyGoodsDescription.setText("");
                    } else {
                        container_details.setVisibility(View.GONE);
                    }
                }


                homeBannerView.setGoodsDetailBannerDatas(goodsDetail);

                bulkbuy_list = bulkbuyBean.getBulkbuy_list();
                //处理团购轮播插入头部
                if (!ListUtils.isEmpty(bulkbuy_list)) {
                    // Cancels any pending loop step and restarts the header loop 1000 ms later, so
                    // a refresh does not run two loops side by side.
                    if (weakHandler != null) {
                        weakHandler.removeMessages(LOOPER_TYPE);
                        weakHandler.sendEmptyMessageDelayed(LOOPER_TYPE, 1000);
                    }
                }
                if (!ListUtils.isEmpty(bulkbuy_list)) {
                    // Old rows are removed first so a reload does not stack duplicates.
                    linearGroupBuyRelativeOthers.removeAllViews();
                    relRelativeGroups.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bulkbuyBean.getShow_more())) {
                        // The more link is shown only for the exact string "true". An empty value
                        // leaves its visibility unchanged.
                        if (bulkbuyBean.getShow_more().equals("true")) {
                            tv_more_groupbuy.setVisibility(View.VISIBLE);
                        } else {
                            tv_more_groupbuy.setVisibility(View.GONE);
                        }
                    }
                    for (GoodsGroupDetail.BulkBuyBean.BulkbuyListBean bulkbuyListBean : bulkbuy_list) {
                        View joinGroupBuyLayout = View.inflate(GroupBuyingDetailActivity.this, R.layout.item_relative_group_buy, null);
                        GoodsGroupDetail.BulkBuyBean.BulkbuyListBean.UserBean user = bulkbuyListBean.getUser();
                        //相关信息
                        ImageView ivRelativeUserIcon = (ImageView) joinGroupBuyLayout.findViewById(R.id.ivRelativeUserIcon);
                        TextView tvRequiredCount = (TextView) joinGroupBuyLayout.findViewById(R.id.tvRequiredCount);
                        String needNumber = "还差" + bulkbuyListBean.getRest_member_count() + "人成团";
                        tvRequiredCount.setText(needNumber);
                        TextView tvUserName = (TextView) joinGroupBuyLayout.findViewById(R.id.tvUserName);
                        //加载用户头像
                        if (user != null) {
                            ImageLoader.getInstance().displayImage(user.getAvatar(), ivRelativeUserIcon, BaseApplication.getInstance().getDisplayImageOptions());
                            tvUserName.setText(StringUtil.getCorrectString(user.getNick()));
                        }
                        TextView tvJoinGroupBuy = (TextView) joinGroupBuyLayout.findViewById(R.id.tvJoinGroupBuy);
                        // The group id is stored as the view tag; the click listener reads it back
                        // as an int to open that group's order detail.
                        tvJoinGroupBuy.setTag(bulkbuyListBean.getId());
                        tvJoinGroupBuy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = (int) v.getTag();
                                if (v != null) {
                                    v.setTag(R.id.tag_track_page, "goods_detail_page");
                                    v.setTag(R.id.tag_track_info, TextUtils.isEmpty(trackInfo) ? "" : trackInfo);
                                    v.setTag(R.id.tag_track_component, "bulk_open_mem_list");
                                }
                                PushLogUtils.PostSignUrl("view=bulkOpenMemListView&action=click&info=bulkOpenMemList");
                                GroupBuyOrderDetailActivity_.IntentBuilder_ builder_ = GroupBuyOrderDetailActivity_.intent(GroupBuyingDetailActivity.this);
                                builder_.extra("BULK_BUY_TEMPLATE_ID", id + "");
                                builder_.start();
                            }
                        });
                        CountdownView countdownView = (CountdownView) joinGroupBuyLayout.findViewById(R.id.groupBuyCountDownView);
                        // Adds 5000 to rest_time before starting the row's countdown, so the
                        // reload fires that much after the raw remaining time. Each row that ends
                        // starts its own full reload.
                        long restTime = bulkbuyListBean.getRest_time() + 5000L;
                        countdownView.start(restTime);
                        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(CountdownView cv) {
                                getBulkBuyDetail();
                                getRelatGoodsVideo(goodsId);
                                getGoodsBrand(goodsId);
                                getRelatedGoods(goodsId);
                            }
                        });
                        linearGroupBuyRelativeOthers.addView(joinGroupBuyLayout);
                    }
                    //修改barckground的高度
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relWhiteBackground.getLayoutParams();
                    // Height is the row count times 48dp plus 10dp. Example: 3 rows at density 3
                    // give 3 × 144 + 30 = 462 px.
                    lp.height = bulkbuy_list.size() * (DisplayUtil.getInstance(GroupBuyingDetailActivity.this).dp2px(48)) + DisplayUtil.getInstance(GroupBuyingDetailActivity.this).dp2px(10);
                    relWhiteBackground.setLayoutParams(lp);
                } else {
                    relRelativeGroups.setVisibility(View.GONE);
                }
                GoodsGroupDetail.GPromise gPromise = goodsDetail.g_promise_img;
                if (gPromise != null && !TextUtils.isEmpty(gPromise.url)) {
                    // 显示服务图片
                    float w_h = gPromise.aspect_ratio;//宽高比保存了
                    // Height is the screen width divided by the stored aspect ratio. Example: 1080
                    // px with a ratio of 2.0 gives 540 px, so the image keeps its shape.
                    float height = screewWidth / w_h; //高度根据imageView的宽度和宽高比求出
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) height);
                    ivgServiceImage.setLayoutParams(lp);
                    ImageLoader.getInstance().displayImage(gPromise.url, ivgServiceImage, BaseApplication.getInstance().getDisplayDefaultImageView());
                    ivgServiceImage.setVisibility(View.VISIBLE);
                    ivgServiceImage.setOnClickListener(v -> {
                        JumpUtil.JumpPlatfrom(GroupBuyingDetailActivity.this, gPromise.jump_url);
                    });
                } else {
                    ivgServiceImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                Logger.e(getClass().getName(), "onFailure");
                //这里处理需要跳转地址
                if ("318".equals(errorRespBean.getCode())) {//当前商品为G单品，则跳转;
                    // For server code "318" the screen is replaced by GoodsDetail2Activity for the
                    // same goods. The 0, 0 transitions make the swap happen without animation.
                    finish();
                    overridePendingTransition(0, 0);
                    Intent intent = new Intent(GroupBuyingDetailActivity.this, GoodsDetail2Activity.class);
                    intent.putExtra("g_id", "" + goodsId);
                    startActivity(intent);
                    overridePendingTransition(0, 0);

                }
                // Runs on every failure, so the refresh header never stays open.
                pullToRefreshLayout.refreshComplete();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ImgContainer != null) {
            ImgContainer.removeAllViews();
        }
    }

    /**
     * Rebuilds the long image column from scratch. Only gallery entries with gg_type 3 are added.
     */
    private void initImageDetails() {
        ImgContainer.removeAllViews();
        for (int i = 0; i < goodsDetail.g_gallery.size(); i++) {
            GoodsGroupDetail.GGalleryEntity gGalleryEntity = goodsDetail.g_gallery.get(i);

            if (gGalleryEntity.gg_type == 3) {
                imgContainerShow(gGalleryEntity);
            }
        }
    }

    /**
     * The image height is the screen width times height/width, or times 1 when either size is
     * missing. Example: 750×1500 on a 1080 px screen gives a 1080×2160 view.
     */
    private void imgContainerShow(GoodsGroupDetail.GGalleryEntity gGalleryEntity) {
        ImageView img = new ImageView(this);
        double percent = 1;
        if (gGalleryEntity.img_width > 0 && gGalleryEntity.img_height > 0) {
            percent = gGalleryEntity.img_height / gGalleryEntity.img_width;
        }
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        int screenWidth = Util.getScreenWidth(getApplicationContext());
        int height = (int) (screenWidth * percent);
        // Picasso loads the big URL resized to the exact view size. NO_CACHE and NO_STORE skip the
        // memory cache on read and on write, so these long images are not kept in memory.
        Picasso.with(this).load(PictureUtils.getBigtUrl(gGalleryEntity.gg_image, this))
                .error(R.drawable.loading_img)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .placeholder(R.drawable.loading_img).resize(screenWidth, height)
                .into(img);
        img.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, height));
        ImgContainer.addView(img);
        ImgContainer.setVisibility(View.VISIBLE);
    }

    private void initPreHotStatus() {
        //原价、拼团价、开抢时间
        tvPriceShop.setText(StringUtil.getFormatPrice(goodsDetail.g_price_shop));
        tvFightThePriceValue.setText(StringUtil.getFormatPrice(String.valueOf(goodsDetail.bulkbuy.getBulkbuy_template().getPrice())));
        tvTimeToStart.setText(StringUtil.getCorrectString(goodsDetail.bulkbuy.getBulkbuy_template().getStart_time_str()));
    }

    /**
     * i ends at the first SKU with stock, or at the list size when none has stock. result true
     * means the stock or shelf state must keep the normal bottom bar. g_status 1 labels the button
     * by rush-buy state and stock. g_status 2 keeps the add label and hides the layout when
     * nothing has stock. g_status 0 shows coming-soon or off-shelf.
     */
    private void initAddToCartStatus() {
        immediatelybuy.setVisibility(View.GONE);
        int i = 0;
        for (; i < goodsDetail.g_detail.size() && goodsDetail.g_detail.get(i).gd_number == 0; i++) ;
        boolean result = false;
        if (goodsDetail.g_status == 1) {
            if (i == goodsDetail.g_detail.size()) {
                // 没有库存
                if (goodsDetail.is_pre_rushbuy) {
                    addToCart.setText("即将开抢");
                    addToCart.setBackgroundResource(R.drawable.bg_btn_red);
                } else {
                    if (goodsDetail.is_rushbuy) {
                        // 已抢光
                        addToCart.setText("已抢光");
                        addToCart.setBackgroundResource(R.drawable.bg_btn_gray);
                    } else {
                        // 到货通知
                        addToCart.setBackgroundResource(R.drawable.bg_btn_red);
                        addToCart.setText("到货通知");
                    }
                }
                result = true;
            } else {
                addToCart.setText("加入购物袋");
                addToCart.setBackgroundResource(R.drawable.bg_btn_red);
                result = false;
            }
        }
        if (goodsDetail.g_status == 2) {
            addToCart.setText("加入购物袋");
            addToCart.setBackgroundResource(R.drawable.bg_btn_red);
            if (i == goodsDetail.g_detail.size()) {
                mAddShopCarLayout.setVisibility(View.GONE);
            }
        }
        if (goodsDetail.g_status == 0) {
            if (goodsDetail.is_sale_pre) {//预定货源
                addToCart.setText("即将上架");
                addToCart.setClickable(true);
                addToCart.setBackgroundResource(R.drawable.bg_btn_red);
            } else {
                addToCart.setClickable(false);//不可点击
                addToCart.setText("商品已下架");
                addToCart.setBackgroundResource(R.drawable.bg_btn_gray);
            }
            result = true;
        }
        //如果是vip商品
        if (!goodsDetail.g_detail.isEmpty() && goodsDetail.g_detail.get(0) != null && goodsDetail.g_detail.get(0).vip != null && !result) {

            isVip = true;
            String vipPrice = goodsDetail.g_detail.get(0).vip.good_price_desc;
            vipGoodsBottom.setVisibility(View.VISIBLE);
            normaluserGoodsBottom.setVisibility(View.GONE);

        } else {
            isVip = false;
            normaluserGoodsBottom.setVisibility(View.VISIBLE);
            vipGoodsBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the refresh header before the request goes out. It keeps the raw data for the
     * material center and looks at no more than the first three entries. Only "video" and
     * "sharebuy" entries become cells, so fewer than three cells can result.
     */
    private void getRelatGoodsVideo(String gid) {
        pullToRefreshLayout.refreshComplete();
        List<BasicNameValuePair> list = new ArrayList<>();
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://api.shop.example/goods/detail/relations/" + gid, trackInfo), list, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                videoRelatedTip.setVisibility(View.GONE);
                userLookMore.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                dataString = successRespBean.data;
                linearlayout_user_look.removeAllViews();
                List<HomeListEntity> listarray = JSON.parseArray(successRespBean.data, HomeListEntity.class);
                if (listarray.size() > 0) {
                    videoRelatedTip.setVisibility(View.VISIBLE);
                    userLookMore.setVisibility(View.GONE);
                    for (int i = 0; i < listarray.size() && i <= 2; i++) {
                        HomeListEntity entity = listarray.get(i);
                        if (entity.type.equals("video")) {

                            GoodsVideoCell cell = new GoodsVideoCell(GroupBuyingDetailActivity.this);
                            cell.onBind(entity);
                            linearlayout_user_look.addView(cell);
                        } else if (entity.type.equals("sharebuy")) {

                            GoodsShareBuyCardCell shareBuyCardcell = new GoodsShareBuyCardCell(GroupBuyingDetailActivity.this);

                            shareBuyCardcell.onBind(entity);
                            if (goodsDetail != null) {
                                //设置商品名字
                                shareBuyCardcell.setGoodsName(goodsDetail.g_name);
                            }
                            linearlayout_user_look.addView(shareBuyCardcell);
                        }
                    }
                } else {
                    videoRelatedTip.setVisibility(View.GONE);
                    userLookMore.setVisibility(View.GONE);
                }
            }


        });
    }

    private GoodsDetailRecommendCell recommendCell;

    public void getGoodsBrand(final String gid) {
        // Looks the cell up again on each call; it is the same view as the bound
        // goodsdetail_recommend.
        recommendCell = (GoodsDetailRecommendCell) findViewById(R.id.goodsdetail_recommend);
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("gid", gid));
        NetWorkManager.getInstance().nNewRequestFilterGetU8(StringUtil.getTrackUrl("https://api.shop.example/goods/{gid}/brand", trackInfo), list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                recommendCell.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                GoodsBrandBean bean = JSON.parseObject(successRespBean.data, GoodsBrandBean.class);
                if (bean != null) {
                    recommendCell.setVisibility(View.VISIBLE);
                    recommendCell.setBrandData(bean);
                } else {
                    recommendCell.setVisibility(View.GONE);
                }
            }
        });
    }

    public void getRelatedGoods(String goodsId) {
        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        list.add(new BasicNameValuePair("gId", goodsId));
        // Guests are sent with uId "0".
        String uId = "0";
        if (BaseApplication.getInstance().getMainUser() != null) {
            uId = BaseApplication.getInstance().getMainUser().getUid();
        }
        list.add(new BasicNameValuePair("uId", uId));
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://api.shop.example/v2/goods/recommend?gid={gId}", trackInfo), list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                layoutYouLike.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                List<MallGoodsData> mallGoodsList = JSON.parseArray(successRespBean.data, MallGoodsData.class);
                if (mallGoodsList.size() > 0) {
                    Log.e("GoodsDetail", mallGoodsList.size() + "猜你喜欢的条数");
                    layoutYouLike.setVisibility(View.VISIBLE);
                    layoutYouLikecontent.removeAllViews();
                    // 每个cell放两个商品，最后一个可能只有一个
                    for (int i = 0; 2 * i < mallGoodsList.size(); i++) {
                        GoodsDetailGoodCell cell = new GoodsDetailGoodCell(GroupBuyingDetailActivity.this);

                        MallGoodsData mallGoods = mallGoodsList.get(2 * i);
                        MallGoodsData mallGoodsSecond = null;
                        if (2 * i + 1 < mallGoodsList.size()) {
                            mallGoodsSecond = mallGoodsList.get(2 * i + 1);
                        }
                        cell.setMall(mallGoods, mallGoodsSecond);
                        layoutYouLikecontent.addView(cell);
                    }
                } else {
                    layoutYouLike.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == LOOPER_TYPE) {
            if ((currentLoopIndex % 2) == 0) {
                if (inflateView == null) {
                    int inflateIndex = currentLoopIndex / 2;
                    int groupSize = bulkbuy_list.size();
                    if (groupSize > 0) {
                        int joinBuyGroupIndex = inflateIndex % groupSize;
                        if (!ListUtils.isEmpty(bulkbuy_list) && joinBuyGroupIndex < groupSize) {
                            final GoodsGroupDetail.BulkBuyBean.BulkbuyListBean bulkbuyListBean = bulkbuy_list.get(joinBuyGroupIndex);
                            GoodsGroupDetail.BulkBuyBean.BulkbuyListBean.UserBean user = bulkbuyListBean.getUser();
                            inflateView = LayoutInflater.from(this).inflate(R.layout.layout_group_buy_message, null);
                            final CircleImageView ivUserIcon = (CircleImageView) inflateView.findViewById(R.id.ivUserIcon);
                            final View relGroupBuyMessage = inflateView.findViewById(R.id.relGroupBuyMessage);
                            TextView tvUserName = (TextView) inflateView.findViewById(R.id.tvUserName);
                            if (user != null) {
                                ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(user.getAvatar(), GroupBuyingDetailActivity.this), ivUserIcon, BaseApplication.getApplication().getDisplayImageOptions());
                                tvUserName.setText(StringUtil.getCorrectString(user.getNick()));
                            }
                            inflateView.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ivUserIcon.setVisibility(View.VISIBLE);
                                    relGroupBuyMessage.setVisibility(View.VISIBLE);
                                    weakHandler.removeMessages(LOOPER_TYPE);
                                    weakHandler.sendEmptyMessageDelayed(LOOPER_TYPE, LOOPER_DURATION);
                                }
                            }, 50);
                            inflateView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PushLogUtils.PostSignUrl("view=bulkOpenMemLoopView&action=click&info=bulkOpenMemLoop");
                                    int id = bulkbuyListBean.getId();
                                    GroupBuyOrderDetailActivity_.IntentBuilder_ builder_ = GroupBuyOrderDetailActivity_.intent(GroupBuyingDetailActivity.this);
                                    builder_.extra("BULK_BUY_TEMPLATE_ID", id + "");
                                    builder_.start();
                                }
                            });
                            relLooperMessageView.addView(inflateView);
                        }
                    } else {
                        // With an empty list, pending loop steps are dropped.
                        weakHandler.removeMessages(LOOPER_TYPE);
                    }
                }
            } else {
                if (inflateView != null) {
                    com.obrotia.redlips.utils.Util.collapseX(inflateView, COLLAPSE_DURATION, inflateView.getWidth());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            relLooperMessageView.removeView(inflateView);
                            inflateView = null;
                            weakHandler.removeMessages(LOOPER_TYPE);
                            weakHandler.sendEmptyMessageDelayed(LOOPER_TYPE, LOOPER_DURATION);
                        }
                    }, COLLAPSE_DURATION);
                }
            }
            // The step advances on every LOOPER_TYPE message, even when nothing was shown or
            // collapsed.
            currentLoopIndex++;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Drops pending loop steps so they do not run after the screen finishes.
        if (weakHandler != null) {
            weakHandler.removeMessages(LOOPER_TYPE);
        }
    }

    /**
     * A missing score, or one at or below 0, hides the comment row. Otherwise the row shows the
     * percent text and sets the rating bar to the overall score.
     */
    private void initCommentLayout(GoodsGroupDetail.GoodsScore score) {
        if (score == null || score.good_overall_score <= 0) {
            if (commentLayout.getVisibility() != View.GONE) {
                commentLayout.setVisibility(View.GONE);
            }
            return;
        }
        if (commentLayout.getVisibility() != View.VISIBLE) {
            commentLayout.setVisibility(View.VISIBLE);
        }
        favorableRate.setText(score.good_overall_score_percent);
        myRatingBar.setSelectedNumber(score.good_overall_score);
    }
}
