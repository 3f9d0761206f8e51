/*
 * Shows a lipstick balance screen: a two-column RecyclerView of goods, with a wrapper header that
 * holds the balance badge, a clickable banner, a services pager and a coupon section. onCreate
 * reads the counts and jumpType from the intent and fetches sign info only when both counts are
 * zero. It then builds the adapter and header and fires the coupon, service and goods requests,
 * whose callbacks fill the header views. Picking a coupon compares its price with allLipsNum,
 * stores the price and ids in fields and shows a confirm pop; confirming calls exchangeCoupon,
 * which reads those fields. When the coupon request ends, scrollToPos moves the list to the
 * section named by jumpType.
 */
package com.obrotia.redlips.activity.sign;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.exchange.ExchangeMoreActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.personal.GiftCertificateActivity;
import com.obrotia.redlips.activity.sign.adapter.ExchangeServiceAdapter;
import com.obrotia.redlips.activity.sign.data.MoreServiceData;
import com.obrotia.redlips.activity.sign.data.MoreWelfare;
import com.obrotia.redlips.activity.sign.data.SignInfo;
import com.obrotia.redlips.activity.sign.view.BeautySignPop;
import com.obrotia.redlips.activity.sign.view.CouponCell;
import com.obrotia.redlips.activity.sign.view.SpaceItemDecoration;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.constant.XhcConstant;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.data.GoodsType;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.exchange.ExchangeCoupon;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as click listener for the header views and the pop buttons, and as the coupon cell's
 * listener; each of the three pops is built on its first show and reused after that.
 */
public class AllRedLipsActivity extends CheckLoginActivity implements View.OnClickListener, CouponCell.CouponListener {

    private final static String TAG = "AllRedLipsActivity";
    private RecyclerView recyclerView;
    private LinearLayout viewPagerLayout, couponLayout;
    private LinearLayout hotGoodsLayout;
    /**
     * Goods shown below the header; requestNormalPro appends to it and nothing clears it, so a
     * second call would add to the items already there.
     */
    private List<GoodsBean> datas = new ArrayList<GoodsBean>();
    private CommonAdapter<GoodsBean> mAdapter;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private List<MoreServiceData> serviceDatas = new ArrayList<>();
    private ExchangeServiceAdapter viewPagerAdapter;
    private View header;
    /**
     * Set from the intent or from getSignInfo; allLipsNum is lowered locally after a successful
     * exchange and checked against a coupon's price before one.
     */
    private int todayNum, allLipsNum;
    private BeautySignPop exchangeLipPop, exchangeSuccessPop, exchangeFailedPop;
    private ViewPager viewPager;
    private ImageView rankAndMore, cancle;
    private TextView lipsNum;
    private View lipNumBg;
    /**
     * width and height hold the banner's laid-out size for hit-testing; lscPrice, lscId and csId
     * keep the coupon picked in a click handler until exchangeCoupon uses them; jumpType selects
     * the scroll target in scrollToPos.
     */
    private int width, height, lscPrice = 0, lscId = 0, csId = 0, jumpType = 0;
    private SignInfo signInfo;
    private CouponCell couponCell;
    /**
     * Values of the jumpType extra: 1 scrolls to the hot goods section, 2 to the coupon section.
     */
    public static int TYPE_DEFFAULT = 0, TYPE_PRODUCT = 1, TYPE_COUPON = 2;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lips_all);
        // Both counts default to 0 when the extras are absent, and that pair of zeros is what
        // triggers getSignInfo below.
        allLipsNum = getIntent().getIntExtra("allLipsNum", 0);
        todayNum = getIntent().getIntExtra("todayNum", 0);
        jumpType = getIntent().getIntExtra("jumpType", 0);
        recyclerView = (RecyclerView) findViewById(R.id.allLips);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        int space = Util.dipToPX(this, 8);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        if (jumpType == TYPE_DEFFAULT) {
            // For the default jump type, every global layout pass stops any scroll in progress;
            // the listener is never removed.
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> recyclerView.stopScroll());
        }
        if (allLipsNum == 0 && todayNum == 0) {
            getSignInfo();
        }
        // Binds one goods card: the sold-out badge shows when storage is 0 or less, and the ready
        // badge when odstatus is 0. Name and description are trimmed and set only when non-null;
        // the price is set as it is.
        mAdapter = new CommonAdapter<GoodsBean>(this, R.layout.exchange_main_pro_item, datas) {
            @Override
            protected void convert(ViewHolder holder, GoodsBean t, int position) {
                ImageView img = holder.getView(R.id.exchange_main_pro_item_img);
                ImageView soldOut = holder.getView(R.id.exchange_main_pro_item_soldout);
                ImageView ready = holder.getView(R.id.exchange_main_pro_item_ready);
                GoodsBean data = datas.get(position - 1);
                ImageLoader.getInstance().displayImage(data.img_url, img, BaseApplication.getInstance().getDisplayImageOptions());
                if (data.storage <= 0) {
                    soldOut.setVisibility(View.VISIBLE);
                } else {
                    soldOut.setVisibility(View.GONE);
                }
                if (data.odstatus == 0) {
                    ready.setVisibility(View.VISIBLE);
                } else {
                    ready.setVisibility(View.GONE);
                }
                String title = data.name;
                if (title != null) {
                    holder.setText(R.id.exchange_main_pro_item_name, title.trim());
                }
                String desc = data.desc;
                if (desc != null) {
                    holder.setText(R.id.exchange_main_pro_item_desc, desc.trim());
                }
                String name = data.sale_price;
                holder.setText(R.id.exchange_main_pro_item_price, name);
            }
        };
        // initHeader wraps mAdapter, so it must come after the adapter exists; the requests come
        // last because their callbacks write into header views.
        initHeader();
        requestCoupons();
        getMoreService();
        requestNormalPro();
    }

    private void initHeader() {
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);
        header = LayoutInflater.from(this).inflate(R.layout.head_lips_all, null);
        viewPager = (ViewPager) header.findViewById(R.id.viewPager);
        viewPagerLayout = (LinearLayout) header.findViewById(R.id.viewPagerLayout);
        cancle = (ImageView) header.findViewById(R.id.cancle);
        rankAndMore = (ImageView) header.findViewById(R.id.rankAndMore);
        ViewGroup.LayoutParams layoutParams = rankAndMore.getLayoutParams();
        // Banner is 92% of screen width with a 690:240 ratio; on a 1080 px screen that is 993 px
        // wide and 993 * 240 / 690 = 345 px tall.
        layoutParams.width = (int) (Util.getScreenWidth(this) * 0.92d);
        layoutParams.height = layoutParams.width * 240 / 690;
        rankAndMore.setLayoutParams(layoutParams);

        hotGoodsLayout = (LinearLayout) header.findViewById(R.id.hot_goods);
        couponLayout = (LinearLayout) header.findViewById(R.id.coupon_layout);
        couponCell = (CouponCell) header.findViewById(R.id.coupon_cell);
        couponCell.setmListener(this);
        lipNumBg = header.findViewById(R.id.lipNumBg);
        lipsNum = (TextView) header.findViewById(R.id.lipsNum);
        lipsNum.setText(allLipsNum + "");
        fitLipNumBg();
        header.findViewById(R.id.cancle).setOnClickListener(this);

        header.findViewById(R.id.tvLipsRule).setOnClickListener(this);
        header.findViewById(R.id.lipsDetail).setOnClickListener(this);
        header.findViewById(R.id.exchangeHis).setOnClickListener(this);
        // Touches anywhere on pagerLayout are forwarded to the ViewPager, so swiping the wider
        // container pages it.
        header.findViewById(R.id.pagerLayout).setOnTouchListener((view, motionEvent) -> {
            return viewPager.dispatchTouchEvent(motionEvent);
        });
        // The size is read after layout because getWidth is 0 before it; until then width and
        // height stay 0 and taps go to the introduction.
        rankAndMore.post(() -> {
            width = rankAndMore.getWidth();
            height = rankAndMore.getHeight();
        });

        // The left part of the banner, up to a slanted edge, opens the rank; the rest opens the introduction.
        rankAndMore.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    break;
                case MotionEvent.ACTION_UP:
                    float x = motionEvent.getX();
                    float y = motionEvent.getY();
                    // Bounds use integer math. With width 690 and height 240, x under 294 opens
                    // the rank. Between 294 and 396 the edge falls from y 240 to 0, so at x 345 a
                    // tap with y below 240 - 51 * 240 / 102 = 120 opens the rank. x of exactly
                    // 294, or 396 and over, opens the introduction.
                    if (x < width * 294 / 690
                            || x > width * 294 / 690 && x < width * 396 / 690
                            && y < height - (x - width * 294 / 690) * 240f / 102f) {
                        gotoRank();
                    } else {
                        gotoLipIntroduce();
                    }
                    break;
            }
            // Returning true consumes every touch, which keeps ACTION_DOWN accepted so that
            // ACTION_UP reaches this listener.
            return true;
        });

        // The header is added before the adapter is set, so the wrapper places it as row 0 from
        // the first layout.
        mHeaderAndFooterWrapper.addHeaderView(header);
        recyclerView.setAdapter(mHeaderAndFooterWrapper);
    }

    private void requestNormalPro() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("id", "0"));
        NetWorkManager.getInstance().request("https://www.shop.example/api2/product/index_android", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).json(bean.data);
                if (bean.data != null) {
                    // The response is an array of groups whose data lists are concatenated in
                    // order into datas; a failure is ignored and the goods heading stays hidden.
                    List<GoodsType> list = JSON.parseArray(bean.data, GoodsType.class);
                    for (int i = 0; i < list.size(); i++) {
                        datas.addAll(list.get(i).data);
                    }
                    mAdapter.notifyDataSetChanged();
                    // The RecyclerView shows the wrapper, so notifying it is what redraws; the
                    // goods heading appears only when at least one item arrived.
                    mHeaderAndFooterWrapper.notifyDataSetChanged();
                    if (datas.size() > 0) hotGoodsLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean bean) {

            }
        });
    }

    private void getMoreService() {
        NetWorkManager.getInstance().request("https://napi.shop.example/v1/fragment/banner/setting/exchange_hot", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).json(bean.data);
                if (bean.data != null) {
                    // serviceDatas is cleared, but the pager is built from the freshly parsed
                    // list; a null or empty list keeps the pager section hidden.
                    serviceDatas.clear();
                    List<MoreWelfare> mows = JSON.parseArray(bean.data, MoreWelfare.class);
                    if (mows != null && mows.size() > 0) {
                        initViewPager(mows);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean bean) {

            }
        });
    }

    private void exchangeCoupon() {
        List<NameValuePair> params = new ArrayList<>();
        // Sends the coupon saved by the last item click, with both ids as decimal strings.
        params.add(new BasicNameValuePair("lsc_id", lscId + ""));
        params.add(new BasicNameValuePair("cs_id", csId + ""));
        NetWorkManager.getInstance().request("https://napi.shop.example/v1/fragment/lipstick/coupon/exchange/", params, HttpRequest.HttpMethod.PUT, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                String code = bean.code;
                if (code != null) {
                    // Only code 0 lowers the balance by the saved price, e.g. 50 - 30 = 20, and
                    // shows the success pop; any other code changes nothing.
                    if (Integer.valueOf(code) == 0) {
                        allLipsNum -= lscPrice;
                        lipsNum.setText(allLipsNum + "");
                        if (exchangeSuccessPop == null) {
                            initExchangeSuccessPop();
                        }
                        exchangeSuccessPop.backgroundAlpha(0.3f);
                        exchangeSuccessPop.showAtLocation((View) findViewById(R.id.parentView), Gravity.CENTER, 0, 0);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                Logger.t(TAG).e(bean.getMsg());
                ToastUtils.showAtCenter(AllRedLipsActivity.this, bean.getMsg());
            }
        });
    }

    private void requestCoupons() {
        NetWorkManager.getInstance().request("https://napi.shop.example/lipstick/getLipstickCouponsList", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                if (!TextUtils.isEmpty(bean.getData())) {
                    ExchangeCoupon exchangeCoupon = JSON.parseObject(bean.getData(), ExchangeCoupon.class);

                    // The coupon section appears when either the common list or the main-push list
                    // has at least one entry.
                    if (exchangeCoupon != null && ((exchangeCoupon.getCommonCouponsList() != null && exchangeCoupon.getCommonCouponsList().size() > 0)
                            || (exchangeCoupon.getMainPushCouponsList() != null && exchangeCoupon.getMainPushCouponsList().size() > 0))) {
                        couponLayout.setVisibility(View.VISIBLE);
                        couponCell.setDatas(exchangeCoupon);
                    }
                    // The scroll runs once the coupon section's visibility is settled; an empty
                    // body skips the scroll, while a failure still scrolls.
                    scrollToPos();
                }
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                scrollToPos();
            }
        });
    }

    /**
     * The count is measured without constraints, so its natural width plus 5 px sizes the badge
     * behind it.
     */
    private void fitLipNumBg() {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        lipsNum.measure(spec, spec);
        ViewGroup.LayoutParams bgParams = lipNumBg.getLayoutParams();
        bgParams.width = lipsNum.getMeasuredWidth() + 5;
        lipNumBg.setLayoutParams(bgParams);
    }

    private void getSignInfo() {
        NetWorkManager.getInstance().request("https://napi.shop.example/v2/lipstick/info", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                Logger.t(TAG).json(bean.data);
                // Replaces both counts with the server totals and refits the badge to the new
                // text; on failure the message is only logged.
                signInfo = JSON.parseObject(bean.data, SignInfo.class);
                allLipsNum = signInfo.total;
                todayNum = signInfo.today_total;
                lipsNum.setText(signInfo.total + "");
                fitLipNumBg();
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                Logger.t(TAG + ": checkSign").d(bean.getMsg());
            }
        });
    }

    private void scrollToPos() {
        final int[] res = new int[2];
        // Waits 500 ms, then scrolls by the target section's on-screen top minus the status bar
        // height, e.g. 1400 - 60 = 1340 px. For other jump types res stays {0, 0}, so the list
        // scrolls by minus the bar height.
        couponCell.postDelayed(() -> {
            if (jumpType == TYPE_PRODUCT) {
                hotGoodsLayout.getLocationOnScreen(res);
            } else if (jumpType == TYPE_COUPON) {
                couponLayout.getLocationOnScreen(res);
            }
            recyclerView.smoothScrollBy(0, res[1] - Util.getStatusBarHeight(this), new AccelerateDecelerateInterpolator());
        }, 500);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // No animation for the screen being revealed; popup_out for this one, matching the cancel
        // button.
        overridePendingTransition(0, R.anim.popup_out);
    }

    @Override
    public void onClick(View view) {
        // Also handles the buttons inside the three pops; those cases rely on their pop already
        // existing, which holds because the buttons only get this listener when the pop is built.
        switch (view.getId()) {
            case R.id.cancle:
                finish();
                overridePendingTransition(0, R.anim.popup_out);
                break;
            case R.id.tvLipsRule:
                JumpUtil.JumpPlatfrom(this, XhcConstant.lipsRule);
                break;
            case R.id.cancleExchange:
                exchangeLipPop.dismiss();
                break;
            case R.id.commitExchange:
                // The ids go into the request parameters at once, before the pop is dismissed.
                exchangeCoupon();
                exchangeLipPop.dismiss();
                break;
            case R.id.goOnExchange:
                exchangeSuccessPop.dismiss();
                break;
            case R.id.lookCoupon:
                startActivity(new Intent(this, GiftCertificateActivity.class));
                exchangeSuccessPop.dismiss();
                break;
            case R.id.failedCancle:
                exchangeFailedPop.dismiss();
                break;
            case R.id.getLips:
                Intent intent = new Intent(this, TodayLipsActivity.class);
                intent.putExtra("todayNum", todayNum);
                startActivity(intent);
                exchangeFailedPop.dismiss();
                break;
            case R.id.lipsDetail:
                gotolipsDetail();
                break;
            case R.id.exchangeHis:
                startActivity(new Intent(this, ExchangeMoreActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Both banner targets open BannerActivity with isZhuan -1 and differ only in the URL constant.
     */
    private void gotoLipIntroduce() {
        Intent in = new Intent(this, BannerActivity.class);
        in.putExtra(BannerActivity.isZhuan, -1);
        in.putExtra("urlViewPager", XhcConstant.lipsMore);
        startActivity(in);
    }

    private void gotoRank() {
        Intent in = new Intent(this, BannerActivity.class);
        in.putExtra(BannerActivity.isZhuan, -1);
        in.putExtra("urlViewPager", XhcConstant.lipsRank);
        startActivity(in);
    }

    private void gotolipsDetail() {
        Intent intent = new Intent(this, RedLipsDetailActivityNew.class);
        startActivity(intent);
    }

    private void initViewPager(List<MoreWelfare> mows) {
        viewPagerLayout.setVisibility(View.VISIBLE);
        viewPagerAdapter = new ExchangeServiceAdapter(mows, this);
        // This local width is the screen width and shadows the banner width field. The pager keeps
        // a right margin of 2/25 of the screen and pages 1/25 apart, e.g. 80 px and 40 px on a
        // 1000 px screen. Three pages on each side stay built.
        int width = Util.getScreenWidth(this);
        LinearLayout.LayoutParams viewPagerParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        viewPagerParams.rightMargin = width * 2 / 25;
        viewPager.setLayoutParams(viewPagerParams);
        viewPager.setPageMargin(width / 25);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setCurrentItem(0);
    }

    private void initCalendarPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_exchange_coupon, null);
        // Each pop is 80% of the screen wide and wraps its height; animation style -1 is
        // PopupWindow's default animation.
        exchangeLipPop = new BeautySignPop(this, view, (int) (Util.getScreenWidth(this) * 0.8d), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.commitExchange).setOnClickListener(this);
        view.findViewById(R.id.cancleExchange).setOnClickListener(this);
        exchangeLipPop.setAnimationStyle(-1);
    }

    private void initExchangeSuccessPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_exchange_success, null);
        exchangeSuccessPop = new BeautySignPop(this, view, (int) (Util.getScreenWidth(this) * 0.8d), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.goOnExchange).setOnClickListener(this);
        view.findViewById(R.id.lookCoupon).setOnClickListener(this);
        exchangeSuccessPop.setAnimationStyle(-1);
    }

    private void initExchangeFailedPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_exchange_failed, null);
        exchangeFailedPop = new BeautySignPop(this, view, (int) (Util.getScreenWidth(this) * 0.8d), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.getLips).setOnClickListener(this);
        view.findViewById(R.id.failedCancle).setOnClickListener(this);
        exchangeFailedPop.setAnimationStyle(-1);
    }

    @Override
    public void mainOnItemClick(int lsc_id, int cs_id, int money) {
        if (allLipsNum < money) {
            showFailedPop();
            return;
        }
        lscPrice = money;
        lscId = lsc_id;
        csId = cs_id;
        if (exchangeLipPop == null) {
            initCalendarPop();
        }
        exchangeLipPop.backgroundAlpha(0.3f);
        exchangeLipPop.showAtLocation((View) findViewById(R.id.parentView), Gravity.CENTER, 0, 0);
    }

    @Override
    public void normalOnItemClick(int lsc_id, int cs_id, int money) {
        // Same check and saved state as mainOnItemClick.
        if (allLipsNum < money) {
            showFailedPop();
            return;
        }
        lscPrice = money;
        lscId = lsc_id;
        csId = cs_id;
        if (exchangeLipPop == null) {
            initCalendarPop();
        }
        exchangeLipPop.backgroundAlpha(0.3f);
        exchangeLipPop.showAtLocation((View) findViewById(R.id.parentView), Gravity.CENTER, 0, 0);
    }

    private void showFailedPop() {
        // Builds the failed pop on first use and centers it over parentView.
        if (exchangeFailedPop == null) {
            initExchangeFailedPop();
        }
        exchangeFailedPop.backgroundAlpha(0.3f);
        exchangeFailedPop.showAtLocation((View) findViewById(R.id.parentView), Gravity.CENTER, 0, 0);
    }

}
