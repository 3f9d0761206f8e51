/*
 * Shows a paged, staggered grid of goods for either a tag (intent int 1, the default) or a
 * repository listing, with a header that shows the tag's image, name, count and description.
 * onCreate reads the intent extras, then bindView builds the views and adapter, bindListener wires
 * the clicks, scroll and touch handling, and getGoodsList requests the first page. Each page
 * appends to goodsList, which the adapter shares. haveloadNUm is the paging cursor and requestSeq
 * drops answers that arrive after a filter change. The scroll listener writes ScrollY and
 * headerlayoutCovered. The touch handler reads them to stretch the header image on an overscroll
 * at the top, and replyImage shrinks it back.
 */
package com.obrotia.redlips.activity.mall;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.GoodsPullFallAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.search.overwriteview.BLPullToRefreshStaggeredGridView;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsEntity;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.livetest.GoodsFilterView;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.MoreTextView;
import com.obrotia.redlips.view.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商品品牌或标签瀑布流
 */

public class GoodsBrandTagPullFallActivity extends CheckLoginActivity implements View.OnClickListener {
    /**
     * Loading overlay: shown in bindView and on every filter change, and hidden when a response
     * arrives or when getGoodsList returns early without sending a request.
     */
    private MyLinearLayout rel_loading;
    private BLPullToRefreshStaggeredGridView pullToRefreshGridView;
    private GoodsPullFallAdapter adapter;
    /**
     * The adapter is built around this same list instance, which is only changed in place with
     * clear and addAll followed by notifyDataSetChanged; assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<GoodsEntity> goodsList = new ArrayList<>();
    private ImageView headerImg;
    private TextView headerName, headerSize;
    private MoreTextView headerContent;
    private TextView titleBtn, headertitle, titleBtn1;
    private ImageView leftBtn, rightBtn, imageView_backto_top, leftBtn1, rightBtn1;
    private LinearLayout headerTitleLayout, goodsTitle, headerContentLayout;
    private View headerView, actionView;
    public TextView cartNumTextView;
    private DisplayMetrics metric;
    private RelativeLayout EmptyView, TagTitleLayout, BrandTitleLayout;
    /**
     * Also handed to the adapter and, for the tag listing, sent as the tagname parameter; when it
     * is empty, getGoodsList sends nothing.
     */
    public String topicName;//标签名字,从传递过来的参数中获取
    private View header_bg, divider;//蒙层
    private GoodsFilterView goodsFilterView, goodsFilterActionView;
    private LinearLayout layoutGoodsFilterView;
    public static final String GOODSTAG = "goodsTag";
    public static final String BrandUrl = "brandurl";
    public static final String RtType = "rttype";
    public static final String IntTAG = "intType";// 1：tag主题，其他：仓库商品
    /**
     * Taken from the intent and sent as rt_type only for the repository listing; the tag listing
     * sends the lowercase rt_type chosen through the warehouse filter instead.
     */
    public String Rt_Type = "";
    public int Type = 1;
    /**
     * Latest distance reported by the scroll listener; the touch handler only starts stretching
     * the header when this is 0.
     */
    int ScrollY = 0;
    int dissCount;// 当head刚好盖住filterview的时候，到filterview＋title处的时候，需要刚好浮在保存的地方
    /**
     * 50dp converted to pixels in bindListener; dissCount is the header height minus twice this,
     * e.g. a 600px header with 150px gives 300.
     */
    int activonHight;
    float startY = 0;
    float startX = 0;
    /**
     * Recomputed with ViewUtil.isViewCovered on every scroll callback; gates the title fade, the
     * header stretch and the spring-back.
     */
    boolean headerlayoutCovered = true;
    boolean isCanAnima = true;
    /**
     * Finger Y recorded on the first move while the list is at the top; the stretch amount is
     * measured from it.
     */
    private float mFirstPosition = 0;
    /**
     * True while the header is stretched, so later moves skip re-recording the anchor; cleared on
     * up or cancel.
     */
    private Boolean mScaling = false;
    int houseindex = 3;//默认选择全部仓库
    /**
     * Paging cursor sent as rank: reset to 0 on each filter change and replaced with the server's
     * rank after each successful page. It also decides whether an empty result or failure counts
     * as a first page.
     */
    Integer haveloadNUm = 0;
    /**
     * Bumped on every filter change; a response whose captured value differs is ignored, so a late
     * page for the old sort cannot land in the freshly cleared list.
     */
    private int requestSeq = 0;
    /**
     * The initial orderby is overwritten with default_desc in bindView before the first request.
     */
    String tagName, orderby = "time_desc", rt_type = "0", brandUrl = "";
    /**
     * Distance over which the title bar fades in; refreshed from the header image's height on each
     * scroll-item callback.
     */
    int titleHeight;
    private String keywords;

    private String trackInfo;
    private TextView tiptext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_brandtag_test);
        // The screen width sets the header image size, both at rest and while stretched.
        metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        Intent intent = getIntent();
        // topicName must be read before bindView, because bindView puts it in the titles and
        // passes it to the adapter.
        topicName = intent.getStringExtra(GOODSTAG);
        Rt_Type = intent.getStringExtra(RtType);
        trackInfo = intent.getStringExtra("track_info");
        Type = intent.getIntExtra(IntTAG, 1);
        brandUrl = intent.getStringExtra(BrandUrl);
        // Order matters: bindListener uses the views found here, and getGoodsList needs the
        // adapter, the empty view and the loading overlay.
        bindView();
        bindListener();
        getGoodsList();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindView() {
        divider = findViewById(R.id.divider);
        goodsTitle = (LinearLayout) findViewById(R.id.goods_title);
        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        rightBtn = (ImageView) findViewById(R.id.xhc_title_right_btn);
        leftBtn1 = (ImageView) findViewById(R.id.xhc_title_left_btn1);
        rightBtn1 = (ImageView) findViewById(R.id.xhc_title_right_btn1);
        titleBtn = (TextView) findViewById(R.id.xhc_title_title);
        titleBtn1 = (TextView) findViewById(R.id.xhc_title_title1);
        EmptyView = (RelativeLayout) findViewById(R.id.layout_empty_good);
        // With no topic name, the layout's own title text is kept.
        if (!StringUtil.isStringEmpty(topicName)) {
            titleBtn1.setText(topicName);
            titleBtn.setText(topicName);
        }
        cartNumTextView = (TextView) findViewById(R.id.view_couter1);

        TagTitleLayout = (RelativeLayout) findViewById(R.id.layout_tag_title);
        BrandTitleLayout = (RelativeLayout) findViewById(R.id.layout_brandandhouse_title);
        // Matches filter index 0, so the first load uses the default sort.
        orderby = "default_desc";
        imageView_backto_top = (ImageView) findViewById(R.id.imageView_backto_top);
        // Back to top: hides the floating filter bar and sends a synthetic cancel to the
        // pull-to-refresh view so a gesture in progress ends before the grid jumps to the top.
        imageView_backto_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layoutGoodsFilterView.getVisibility() == View.VISIBLE)
                    layoutGoodsFilterView.setVisibility(View.GONE);
                pullToRefreshGridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                pullToRefreshGridView.getRefreshableView().resetToTop();
                adapter.notifyDataSetChanged();
            }
        });
        // The header is inflated with no parent and then added as the grid's header row; it
        // carries its own copy of the filter bar.
        headerView = View.inflate(this, R.layout.layout_goodstag_header, null);
        headerTitleLayout = (LinearLayout) headerView.findViewById(R.id.header_layout);
        headerImg = (ImageView) headerView.findViewById(R.id.header_img);
        header_bg = headerView.findViewById(R.id.header_bg);
        headerName = (TextView) headerView.findViewById(R.id.header_name);
        headerSize = (TextView) headerView.findViewById(R.id.header_goodssize);
        headertitle = (TextView) headerView.findViewById(R.id.header_title);
        headerContentLayout = (LinearLayout) headerView.findViewById(R.id.header_content_layout);
        headerContent = (MoreTextView) headerView.findViewById(R.id.header_content);
        goodsFilterActionView = (GoodsFilterView) headerView.findViewById(R.id.filter_goods_action);
        rel_loading = (MyLinearLayout) findViewById(R.id.layout_loading);
        rel_loading.setVisibility(View.VISIBLE);
        goodsFilterView = (GoodsFilterView) findViewById(R.id.filter_goods);
        layoutGoodsFilterView = (LinearLayout) findViewById(R.id.layout_filter_goods);
        // Both filter bars get the same type; view type 1 marks the floating bar and 2 the copy
        // inside the header.
        goodsFilterView.setType(1);
        goodsFilterActionView.setType(1);
        goodsFilterView.setViewType(1);
        goodsFilterActionView.setViewType(2);
        pullToRefreshGridView = (BLPullToRefreshStaggeredGridView) findViewById(R.id.pull_grid_view);
        pullToRefreshGridView.getRefreshableView().addHeaderView(headerView);
        // Only pulling from the end is enabled, so a pull-up loads the next page; the pull-down
        // callback only logs.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshGridView.setNeedPreLoading(false);
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                Log.e("bilang", refreshView.isHeaderShown() + "222-- 尾--" + refreshView.isFooterShown());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                Log.e("bilang", refreshView.isHeaderShown() + "111--头 --" + refreshView.isFooterShown());
                // The next page starts from the rank returned by the previous response.
                getGoodsList();
            }
        });
        // Header height is 48% of the width, e.g. 48 * 1080 / 100 = 518 px on a 1080px screen,
        // using integer division. The image and its overlay share this one params object.
        ViewGroup.LayoutParams params = headerImg.getLayoutParams();
        params.width = metric.widthPixels;
        params.height = 48 * metric.widthPixels / 100;

        headerImg.setLayoutParams(params);
        header_bg.setLayoutParams(params);
        adapter = new GoodsPullFallAdapter(goodsList, this, topicName, false);
        pullToRefreshGridView.getRefreshableView().setAdapter(adapter);
        // houseKer tells which bar was tapped, and the other bar mirrors the selection, so the
        // floating bar and the header bar always show the same sort and warehouse.
        GoodsFilterView.onItemsynchroListener synchroListener = new GoodsFilterView.onItemsynchroListener() {
            @Override
            public void onItemsynchrClicked(int index, int i, boolean isOnLine, int houseKer) {
                if (houseKer == 1)
                    goodsFilterActionView.synchroView(index, isOnLine);
                else
                    goodsFilterView.synchroView(index, isOnLine);
            }

            @Override
            public void onItemsyncHoucseClick(int houseIndex, boolean isOnLine, int houseKer) {
                if (houseKer == 1)
                    goodsFilterActionView.warehouseSyncSort(houseIndex, isOnLine);
                else
                    goodsFilterView.warehouseSyncSort(houseIndex, isOnLine);
            }
        };
        // Maps a sort tab to orderby: index 3 picks price ascending or descending from isOnLine, 0
        // is default, 1 is sales and 2 is newest. Any other index keeps orderby but still reloads.
        GoodsFilterView.OnItemCategoryClick categoryClick = new GoodsFilterView.OnItemCategoryClick() {
            @Override
            public void onItemClicked(int index, boolean isOnLine) {
                Log.e("bilang", index + "--点击条目位置  价格升序降序--" + isOnLine);
                if (index == 3) {//筛选的价格的升降
                    if (isOnLine) {
                        orderby = "price_asc";
                    } else {
                        orderby = "price_desc";
                    }
                } else if (index == 0) {//默认
                    orderby = "default_desc";
                } else if (index == 1) {//销量
                    orderby = "sell_desc";
                } else if (index == 2) {//最新
                    orderby = "time_desc";
                }
                // Restart paging from rank 0 and invalidate any request still in flight before
                // clearing the list.
                haveloadNUm = 0;
                requestSeq++;
                pullToRefreshGridView.getRefreshableView().resetToTop();
                if (layoutGoodsFilterView.getVisibility() == View.VISIBLE)
                    layoutGoodsFilterView.setVisibility(View.GONE);
                goodsList.clear();
                rel_loading.setVisibility(View.VISIBLE);
                getGoodsList();
                // Notifying right after the clear empties the grid at once; the new page is
                // appended when it arrives.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onHouseClicked(int i) {
                // Warehouse index 3 means all warehouses and sends rt_type 0. Any other index is
                // sent as index + 1, e.g. 0 becomes "1".
                houseindex = i;
                if (houseindex == 3) {
                    rt_type = "0";
                } else {
                    rt_type = "" + (i + 1);
                }
                // Same reset sequence as a sort change: cursor, sequence, scroll, floating bar,
                // list, loader, then the request.
                haveloadNUm = 0;
                requestSeq++;
                pullToRefreshGridView.getRefreshableView().resetToTop();
                if (layoutGoodsFilterView.getVisibility() == View.VISIBLE)
                    layoutGoodsFilterView.setVisibility(View.GONE);
                goodsList.clear();
                rel_loading.setVisibility(View.VISIBLE);
                getGoodsList();
                adapter.notifyDataSetChanged();
            }
        };
        goodsFilterView.setonItemSynchroListener(synchroListener);
        goodsFilterActionView.setonItemSynchroListener(synchroListener);
        goodsFilterView.setOnItemCategoryClick(categoryClick);
        goodsFilterActionView.setOnItemCategoryClick(categoryClick);
        // Starting value for the fade distance; the scroll-item callback keeps it up to date.
        titleHeight = headerImg.getHeight();
    }

    private void bindListener() {
        activonHight = ViewUtil.dip2px(this, 50);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        leftBtn1.setOnClickListener(this);
        rightBtn1.setOnClickListener(this);
        // The scroll listener also receives the back-to-top button and the grid; here it feeds the
        // two callbacks below.
        MyScrollerLinster mscllinster = new MyScrollerLinster(this, imageView_backto_top, pullToRefreshGridView.getRefreshableView());
        mscllinster.setOnOwnScrollLinster(new MyScrollerLinster.OnOwnScrollLinster() {

            @Override
            public void onScrollY(int distance) {
                // Title fade: with titleHeight 500, a ScrollY of 50 gives 0.1, so the bar is
                // transparent. A ScrollY of 250 gives 0.5, so the bar is white at half alpha with
                // the titles hidden. From 500 on, the bar is opaque and the titles and divider
                // show.
                headerlayoutCovered = ViewUtil.isViewCovered(headerTitleLayout);
                ScrollY = distance;
                // Back at the very top with the header in place, the floating filter is hidden
                // again.
                if (headerlayoutCovered && distance == 0 && layoutGoodsFilterView.getVisibility() == View.VISIBLE) {
                    layoutGoodsFilterView.setVisibility(View.GONE);
                }
                if (headerlayoutCovered) {
                    float gradientV = (float) ScrollY / titleHeight;
                    // Past titleHeight only the titles and divider are made visible; the
                    // background and alpha keep what an earlier call set.
                    if (ScrollY <= titleHeight) {
                        if (gradientV < 1f) {
                            if (gradientV < 0.2) {
                                if (!StringUtil.isStringEmpty(topicName)) {
                                    titleBtn1.setText(topicName);
                                    titleBtn.setText(topicName);
                                }
                                goodsTitle.setBackgroundResource(R.color.transparent);
                                goodsTitle.setAlpha(1);
                            } else {
                                goodsTitle.setBackgroundResource(R.color.white);
                                goodsTitle.setAlpha(gradientV);
                            }
                            titleBtn1.setVisibility(View.GONE);
                            titleBtn.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                        } else {
                            goodsTitle.setBackgroundResource(R.color.white);
                            goodsTitle.setAlpha(1);
                            titleBtn1.setVisibility(View.VISIBLE);
                            titleBtn.setVisibility(View.VISIBLE);
                            divider.setVisibility(View.VISIBLE);
                        }
                    } else {
                        titleBtn1.setVisibility(View.VISIBLE);
                        titleBtn.setVisibility(View.VISIBLE);
                        divider.setVisibility(View.VISIBLE);
                    }

                } else {
                    goodsTitle.setBackgroundResource(R.color.white);
                    goodsTitle.setAlpha(1);
                    divider.setVisibility(View.VISIBLE);
                    titleBtn1.setVisibility(View.VISIBLE);
                    titleBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void hideTag() {
            }

            @Override
            public void showTag() {

            }
        });
        mscllinster.setGoodsTagScrollItemListener(new MyScrollerLinster.goodsTagScrollItemListener() {
            @Override
            public void goodsTagScrollItem(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Shows the floating filter once ScrollY reaches dissCount: with dissCount 300, a
                // ScrollY of 200 hides it and 350 shows it. The visibility checks avoid redundant
                // setVisibility calls.
                headerlayoutCovered = ViewUtil.isViewCovered(headerTitleLayout);
                // dissCount and titleHeight are recomputed here because the header's measured
                // heights are only reliable after layout.
                dissCount = headerTitleLayout.getHeight() - activonHight * 2;
                titleHeight = headerImg.getHeight();
                if (headerlayoutCovered && ScrollY >= 0) {
                    if (ScrollY < dissCount) {
                        if (layoutGoodsFilterView.getVisibility() == View.VISIBLE)
                            layoutGoodsFilterView.setVisibility(View.GONE);
                    } else {
                        if (layoutGoodsFilterView.getVisibility() == View.GONE)
                            layoutGoodsFilterView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (layoutGoodsFilterView.getVisibility() == View.GONE)
                        layoutGoodsFilterView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The scroll listener goes on the inner grid, not on the pull-to-refresh wrapper.
        pullToRefreshGridView.getRefreshableView().setOnScrollListener(mscllinster);
        pullToRefreshGridView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The header image's layout params are cast to MarginLayoutParams, so its parent
                // must give it margin-capable params.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerImg.getLayoutParams();
                float mY = event.getRawY();
                float mX = event.getRawX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = mY;
                        startX = mX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Stretching needs headerlayoutCovered. Without an active stretch, the
                        // anchor is recorded only when ScrollY is 0; otherwise the move goes to
                        // the grid.
                        if (!headerlayoutCovered) {
                            break;
                        }
                        if (!mScaling) {
                            if (ScrollY == 0) {
                                mFirstPosition = event.getY();// 滚动到顶部时记录位置，否则正常返回
                            } else {
                                break;
                            }
                        }
                        // The finger travel is damped by 0.6: a 100px pull gives 60, so the width
                        // becomes 1080 + 60 = 1140, the height 48 * 1140 / 100 = 547, and each
                        // side margin -30, which keeps the image centred.
                        int distance = (int) ((event.getY() - mFirstPosition) * 0.6);// 滚动距离乘以一个系数
                        if (distance >= 0) { // 当前位置比记录位置要大，正常情况
                            mScaling = true;// 标记为正在放大
                            // 修改margin让图片变大
                            layoutParams.width = metric.widthPixels + distance;
                            layoutParams.height = 48 * (metric.widthPixels + distance) / 100;
                            layoutParams.rightMargin = layoutParams.leftMargin = -1 * distance / 2;
                            headerImg.setLayoutParams(layoutParams);
                            header_bg.setLayoutParams(layoutParams);
                            // Consuming the move stops the grid from scrolling while stretching;
                            // an upward move gives a negative distance, falls through, and the
                            // grid handles it.
                            return true;// 返回true表示已经完成触摸事件，不再处理
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Release or cancel clears mScaling and animates the header back, but only
                        // when headerlayoutCovered is true.
                        if (headerlayoutCovered) {
                            Log.e("bilang", "ACTION_UP----");
                            if (mScaling) {
                                int currentWidth = headerImg.getLayoutParams().width;
                            }
                            mScaling = false;
                            replyImage();
                            lastY = ScrollY;
                        }
                        break;
                }
                // Returning false lets the grid and the pull-to-refresh wrapper process the event
                // normally.
                return false;
            }
        });
    }

    @SuppressLint("NewApi")
    public void replyImage() {
        // The same params object is changed on each frame and applied to both the image and its
        // overlay, keeping them the same size.
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) headerImg.getLayoutParams();
        final float start_x = headerImg.getLayoutParams().width;
        final float start_y = headerImg.getLayoutParams().height;
        final float end_x = metric.widthPixels;
        final float end_y = 48 * metric.widthPixels / 100;
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0F, 1.0F).setDuration(200);
        final ViewGroup.MarginLayoutParams finalMargin = margin;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ((Float) animation.getAnimatedValue()).floatValue();
                finalMargin.leftMargin = ((int) (-1f * (start_x - end_x) * (1 - fraction) / 2));
                finalMargin.width = ((int) (start_x - (start_x - end_x) * fraction));
                finalMargin.height = ((int) (start_y - (start_y - end_y) * fraction));
                headerImg.setLayoutParams(finalMargin);
                header_bg.setLayoutParams(finalMargin);
            }
        });
        anim.start();
    }

    /**
     * 获取品牌馆分享相关实体
     */
    private void getBrandShareEntity(String shareUrl) {
        if (!StringUtil.isStringEmpty(shareUrl)) {
            ArrayList<NameValuePair> pairs = new ArrayList<>();
            NetWorkManager.getInstance().nNewRequestFilterGetU8(shareUrl, pairs, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean respEntity) {
                    shareEntity = JSON.parseObject(respEntity.data, ShareEntity.class);
                }

                @Override
                public void onFailure(ErrorRespBean errEntity) {

                }
            });
        }
    }

    private void getGoodsList() {
        // Builds either the tag-list request or the repository request; the parameter names match
        // the braced names in each URL template, and both go through StringUtil.getTrackUrl with
        // the intent's track_info.
        Log.e("bilang", "Type==" + Type);
        EmptyView.setVisibility(View.GONE);
        String url = "";
        List<NameValuePair> maps = new ArrayList<>();
        if (Type == 1) {
            url = StringUtil.getTrackUrl("https://api.shop.example/goodstag/v2/{tagname}/list?rt_type={rt_type}&orderby={orderby}&rank={rank}&size={size}", trackInfo);
            // A tag listing with no tag name stops the loader and the refresh spinner and sends
            // nothing.
            if (StringUtil.isStringEmpty(topicName)) {
                rel_loading.setVisibility(View.GONE);
                pullToRefreshGridView.onRefreshComplete();
                return;
            }
            tagName = topicName;
            maps.add(new BasicNameValuePair("tagname", tagName));
            maps.add(new BasicNameValuePair("rt_type", rt_type));
        } else {
            url = StringUtil.getTrackUrl("https://api.shop.example/goods/repository/goods?rt_type={rt_type}&r_code={r_code}&rank={rank}&orderby={orderby}&size={size}", trackInfo);
            maps.add(new BasicNameValuePair("rt_type", Rt_Type));
        }
        maps.add(new BasicNameValuePair("orderby", orderby));
        // rank is the cursor from the previous page; each page asks for 20 goods.
        maps.add(new BasicNameValuePair("rank", haveloadNUm + ""));//rank 从上一次加载完成后获取,初始时为0
        maps.add(new BasicNameValuePair("size", "20"));

        // The sequence is captured now, so the callbacks can tell whether a filter change happened
        // meanwhile.
        final int seq = requestSeq;
        NetWorkManager.getInstance().nOldRequestGetU8(url, maps,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean result) {
                        if (seq != requestSeq) return;
                        pullToRefreshGridView.onRefreshComplete();
                        rel_loading.setVisibility(View.GONE);
                        JSONObject jsonObject = JSON.parseObject(result.data);
                        // Only the tag listing carries a share URL, and it is fetched again on
                        // every successful page.
                        if (Type == 1) {
                            String shareUrl = jsonObject.getString("share_url");
                            getBrandShareEntity(shareUrl);
                        }
                        // The info block fills the header; counts under 10 hide the count label,
                        // e.g. 8 is hidden and 25 shows "25件商品".
                        JSONObject jo = jsonObject.getJSONObject("info");
                        if (jo != null) {
                            String w_name = jo.getString("w_name");
                            String meaning = jo.getString("meaning");
                            String icon_url = jo.getString("icon_url");
                            int goods_count = jo.getInteger("count");
                            if (!StringUtil.isStringEmpty(w_name))
                                headerName.setText(w_name);
                            if (goods_count < 10) {
                                headerSize.setVisibility(View.GONE);
                            } else {
                                headerSize.setVisibility(View.VISIBLE);
                                headerSize.setText(goods_count + "件商品");

                            }
                            if (!StringUtil.isStringEmpty(meaning)) {
                                headerContentLayout.setVisibility(View.VISIBLE);
                                headerContent.setText(meaning);
                            } else {
                                headerContentLayout.setVisibility(View.GONE);
                            }
                            ImageLoader.getInstance().displayImage(icon_url, headerImg);
                        }
                        // Stored before the goods are checked, so the next pull-up continues from
                        // the server's cursor.
                        haveloadNUm = jsonObject.getInteger("rank");
                        List<GoodsEntity> templist = JSON.parseArray(jsonObject.getString("goods"), GoodsEntity.class);
                        // An empty page with a positive rank is treated as the end of the list and
                        // stays silent; an empty first page (rank 0 or less) shows the warehouse
                        // toast.
                        if (!ListUtils.isEmpty(templist)) {
                            goodsList.addAll(templist);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (haveloadNUm > 0) {
                                return;
                            } else {
                                ToastUtils.showAtCenter(GoodsBrandTagPullFallActivity.this, "该仓库无此类商品\n去其他仓库看看吧～");
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {
                        // Failures after a filter change are ignored; otherwise the empty view
                        // appears only when nothing has been paged yet.
                        if (seq != requestSeq) return;
                        rel_loading.setVisibility(View.GONE);
                        pullToRefreshGridView.onRefreshComplete();
                        if (haveloadNUm > 0) {
                            EmptyView.setVisibility(View.GONE);
                        } else {
                            EmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Null until getBrandShareEntity succeeds; the share button checks it.
     */
    private ShareEntity shareEntity = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_left_btn://返回
            case R.id.xhc_title_left_btn1:
                Log.e("bilang", "执行111");
                finish();
                break;
            case R.id.xhc_title_right_btn://购物车
                LoginDialog.checkLogin(GoodsBrandTagPullFallActivity.this,
                        new LoginDialog.LoginCallback() {
                            @Override
                            public void onLogin() {
                                Intent i = new Intent(GoodsBrandTagPullFallActivity.this, ShopCartNewActivity.class);
                                startActivity(i);
                            }
                        });
                break;
            case R.id.xhc_title_right_btn1://分享
                if (shareEntity != null) {
                    openSharePop(96, shareEntity);
                } else {
                    ToastUtils.showAtCenter(this, "正在获取数据..", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

}
