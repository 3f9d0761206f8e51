/*
 * Shows one channel: a header with the channel's picture, name, counts, description and follow
 * button, above a two-column staggered feed that is loaded page by page. onCreate reads the header
 * URL, feed URL and tracking info from the intent, wires the views, the scroll listener and the
 * touch listener, then starts the header request and the first feed request. The header response
 * fills channelHeader and shareEntity, and the follow, share and camera actions will not act
 * without them. Each feed response is appended to channeldata, the list given to the adapter, and
 * the last item's scroll value becomes the cursor for the next page. ScrollY, covered and mScaling
 * are shared by the scroll and touch listeners: scrolling fades in the title bar and shows a
 * back-to-top button, and dragging down at the top stretches the header picture, which replyImage
 * animates back on release.
 */
package com.obrotia.redlips.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.OneChannelPullFallAdapter1;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.channelbean.MixtureChannelBean;
import com.obrotia.redlips.data.bean.channelbean.MixtureHeaderBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.pullstargview.BLPullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 单频道页
 */
public class OneChannelActivity extends CheckLoginActivity implements
        View.OnClickListener {
    /**
     * Intent extra key for the header request URL; initHeader sends nothing when this extra is
     * absent.
     */
    public static final String HEADURL = "headerurl";//页面需要的参数
    /**
     * Intent extra key for the feed URL; initData sends no request when this extra is absent.
     */
    public static final String RELURL = "really_url";//页面需要的参数
    /**
     * Intent extra key for tracking info, which is added through StringUtil.getTrackUrl to the
     * header, feed, follow and unfollow URLs.
     */
    public static final String TRACK_INFO = "track_info"; //统计需要的信息
    private BLPullLoadMoreRecyclerView graphicDetailsRecyclerView;
    /**
     * Lives inside headerView and is hidden after each successful feed page.
     */
    private TextView loadingMore;
    /**
     * Given channeldata in its constructor; the feed code appends to that same list and then calls
     * notifyDataSetChanged.
     */
    private OneChannelPullFallAdapter1 adapter1;
    private ImageView img;
    private TextView channelname;
    private TextView playnum, likenum, desc;
    private ImageView backTotop;
    /**
     * Title bar whose background, alpha and icons follow the scroll position; onResume puts it
     * back to the transparent state.
     */
    private LinearLayout whiteContainer;
    private ImageView back, share, care, camera;
    private LinearLayout blackContainer;
    private TextView blackTxt;
    private ImageView blackback, blackshare;
    private View headerView;
    private String headurl;
    private String trackInfo;
    protected DisplayImageOptions options;
    private RelativeLayout rel_network_error, rel_loading;
    private DisplayMetrics metric;
    /**
     * True while a feed request is in flight, so reaching the bottom of the list does not start a
     * second request.
     */
    private boolean isLoading = false;
    /**
     * Null until a header request succeeds with data; the follow, camera and title-text code all
     * check it first.
     */
    private MixtureHeaderBean.DataBean channelHeader;
    private String url;
    /**
     * Touch y where the current stretch gesture began; the stretch distance is measured from it.
     */
    private float mFirstPosition = 0;
    /**
     * Set once a downward drag has started stretching the header picture, and cleared on finger
     * up.
     */
    private Boolean mScaling = false;
    /**
     * Feed items in load order; the scroll value of the last item is the cursor sent for the next
     * page.
     */
    private List<MixtureChannelBean.DataEntity> channeldata = new ArrayList<MixtureChannelBean.DataEntity>();
    /**
     * Set true when a page request starts and false when a page arrives.
     */
    private boolean isLoadMore = false;
    /**
     * Null until a header arrives with share info; gotoShareChannel shows a toast and returns
     * while it is null.
     */
    private ShareEntity shareEntity = null;
    /**
     * Scroll distance in pixels, set in onCreate from 350 dp, past which the back-to-top button
     * appears.
     */
    private int ScreenHeight = 0;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated by hand and kept in rootView because gotoCamera passes this root view on.
        rootView = LayoutInflater.from(OneChannelActivity.this).inflate(
                R.layout.activity_one_channel, null);
        setContentView(rootView);
        // The display width read here sizes the header picture, its stretch and the width
        // replyImage returns to.
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        headurl = getIntent().getStringExtra(HEADURL);
        url = getIntent().getStringExtra(RELURL);
        trackInfo = getIntent().getStringExtra(TRACK_INFO);
        // 350 dp converted to pixels; with a density factor of 3 this is 1050 px.
        ScreenHeight = ViewUtil.convertDIP2PX(this, 350);
        // initView must run first, because initScroll, initHeader and initData all use the views
        // it looks up.
        initView();//初始化布局
        initScroll();//监听
        initHeader();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the list so it runs on the UI thread after pending layout; it restores the
        // transparent bar, the original icons and the hidden title text, the same look the scroll
        // listener uses for small offsets.
        graphicDetailsRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                whiteContainer.setBackgroundResource(R.color.transparent);
                whiteContainer.setAlpha(1);
                back.setImageResource(R.drawable.person_back);
                share.setImageResource(R.drawable.person_share);
                blackTxt.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static channel name that a successful header load stores.
        ConstantS.CHANNELNAME = "";

    }

    /**
     * Scroll distance over which the title bar fades in, 40% of the screen width; e.g. 432 px on a
     * 1080 px wide screen.
     */
    int titleHeight;
    /**
     * 初始化布局
     */
    private void initView() {
        // Header views are looked up in headerView, which is handed to the adapter, while the
        // title bar, camera and back-to-top views come from the activity layout.
        titleHeight = (int) (Util.getScreenWidth(getApplicationContext()) * 0.4);
        headerView = View.inflate(this, R.layout.layout_onechannel_header, null);

        channelname = (TextView) headerView.findViewById(R.id.channelTxt);
        playnum = (TextView) headerView.findViewById(R.id.moredetail_seenum);
        likenum = (TextView) headerView.findViewById(R.id.moredetail_carenum);
        desc = (TextView) headerView.findViewById(R.id.channeldetail_desc);
        back = (ImageView) findViewById(R.id.whiteback);
        care = (ImageView) headerView.findViewById(R.id.moredetail_care);
        whiteContainer = (LinearLayout) findViewById(R.id.whitetitle);
        share = (ImageView) findViewById(R.id.whiteshare);
        blackContainer = (LinearLayout) findViewById(R.id.blacktitle);
        blackback = (ImageView) findViewById(R.id.blackback);
        blackshare = (ImageView) findViewById(R.id.blackshare);
        blackTxt = (TextView) findViewById(R.id.blacktext);
        img = (ImageView) headerView.findViewById(R.id.onechannel_img);
        loadingMore = (TextView) headerView
                .findViewById(R.id.loadingmore);
        camera = (ImageView) findViewById(R.id.moredetail_camera);
        backTotop = (ImageView) findViewById(R.id.imageView_backto_top);
        options = BaseApplication.getInstance().getDisplayDefaultImageView();

        rel_network_error = (RelativeLayout) findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading);
        rel_network_error.setOnClickListener(this);


        graphicDetailsRecyclerView = (BLPullLoadMoreRecyclerView) findViewById(R.id.list_image_data);
        graphicDetailsRecyclerView.setStaggeredGridLayout(2);//瀑布流,双列
        adapter1 = new OneChannelPullFallAdapter1(this, channeldata);
        adapter1.setHeaderView(headerView);
        graphicDetailsRecyclerView.setAdapter(adapter1);

        graphicDetailsRecyclerView.setPullRefreshEnable(false);//禁止下拉刷新
        // Scrolls back to the first position and hides the button at once, without the down
        // animation the scroll listener would play.
        backTotop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                graphicDetailsRecyclerView.getRecyclerView()
                        .smoothScrollToPosition(0);
                backTotop.setVisibility(View.GONE);
            }
        });

        int networkType = Util.getNetworkType(BaseApplication.getInstance());
        // Network type 0 shows the error panel, which retries on tap; any other value shows the
        // loading panel until a header response arrives. The requests are still sent in both
        // cases.
        if(networkType == 0){
            //无网络
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        }else{
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }

        // 设置头图的布局参数
        ViewGroup.LayoutParams l = img.getLayoutParams();
        // Header picture spans the screen at a 10:4 ratio; e.g. 1080 px wide gives 432 px high.
        l.width = metric.widthPixels;
        l.height = l.width * 4 / 10;
        img.setLayoutParams(l);
        // onClick dispatches all of these by view id.
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        blackback.setOnClickListener(this);
        blackshare.setOnClickListener(this);
        care.setOnClickListener(this);
        camera.setOnClickListener(this);
    }

    /**
     * 加载头部
     */
    private void initHeader() {
        //加载头部
        if (headurl != null) {
            // Runs only when a header URL was passed; it is sent with null parameters and, on
            // success, fills the header views and caches channelHeader and shareEntity.
            NetWorkManager.getInstance().request(
                    StringUtil.getTrackUrl(headurl,trackInfo),
                    null,
                    new NetWorkManager.OnRequestListener() {

                        @Override
                        public void onSuccess(SuccessRespBean bean) {
                            //将JSON数据转化为对象
                            Logger.t("CheckLoginActivity")
                                    .json(bean.data);
                            // A success hides both panels before the body is checked, so an empty
                            // response still clears the loading state.
                            rel_network_error.setVisibility(View.GONE);
                            rel_loading.setVisibility(View.GONE);

                            MixtureHeaderBean headerBean = JSON.parseObject(bean.data, MixtureHeaderBean.class);
                            channelHeader = headerBean.getData();
                            // A response without data leaves channelHeader null and the header
                            // empty, so follow and camera stay blocked.
                            if (channelHeader == null) {
                                return;
                            }
                            // shareEntity keeps its previous value when a later response has no
                            // share info, but the share buttons follow the latest response.
                            if (channelHeader.share_info != null) {
                                shareEntity = channelHeader.share_info;
                            }

                            if (channelHeader.share_info != null) {
                                share.setVisibility(View.VISIBLE);
                                blackshare.setVisibility(View.VISIBLE);
                            } else {
                                share.setVisibility(View.GONE);
                                blackshare.setVisibility(View.GONE);
                            }

                            channelname.setText(channelHeader.getTag_name());
                            // Stored in a shared static; onDestroy sets it back to an empty
                            // string.
                            ConstantS.CHANNELNAME = channelHeader.getTag_name();
                            playnum.setText(channelHeader.getVideos_count()
                                    + "");
                            likenum.setText(channelHeader.getUsers_count() + "");
                            // Falls back to a fixed channel slogan when the description is
                            // missing.
                            if (channelHeader.getTagdesc() != null) {
                                desc.setText(channelHeader.getTagdesc());
                            } else {
                                desc.setText("来美颜坊，学美妆、秀穿搭、编发型、练身材，美颜坊，你的变美频道！");
                            }
                            // 加载头图
                            if(channelHeader != null && channelHeader.getFocus_url() != null){
                                ImageLoader.getInstance().displayImage(
                                        PictureUtils.getBigtUrl(
                                                channelHeader.getFocus_url(),
                                                getApplicationContext()), img,
                                        options);
                            }
                            // The follow icon mirrors is_attention; gotoSubcribeChannel reads the
                            // same flag to choose follow or unfollow.
                            if (channelHeader.isIs_attention()) {
                                care.setImageResource(R.drawable.home_focused);
                            } else {
                                care.setImageResource(R.drawable.home_focus);
                            }
                            // Title text falls back to a fixed default name; the scroll listener
                            // applies the same rule when it sets the text.
                            if(channelHeader != null && channelHeader.getTag_name() != null){
                                blackTxt.setText(channelHeader.getTag_name());
                            }else{
                                blackTxt.setText("变美频道");
                            }
                        }

                        @Override
                        public void onFailure(ErrorRespBean bean) {
                            // Only the loading panel is hidden here; the error panel that retries
                            // on tap is shown only at start-up when there is no network.
                            rel_loading.setVisibility(View.GONE);
                            if (bean.getMsg() != null) {
                                ToastUtils.showAtCenter(
                                        getApplicationContext(),
                                        bean.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Called for the first page from onCreate, from the scroll listener for each next page and
        // from the error panel; every successful call appends to channeldata.
        isLoadMore = true;
        if (url != null) {
            // Set before the request so the scroll listener does not start another page until this
            // one succeeds or fails.
            isLoading = true;
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // Paging cursor: once items are loaded, the last item's scroll value is sent as
            // scroll; the first page, or a last item without a scroll value, sends no parameters.
            if (channeldata != null && channeldata.size() != 0) {
                if (channeldata.get(channeldata.size() - 1).getScroll() != null) {
                    params.add(new BasicNameValuePair("scroll", channeldata
                            .get(channeldata.size() - 1).getScroll()));
                }
            }
            // Sent with oldPost; both outcomes clear isLoading and end the pull-load-more state of
            // the list.
            NetWorkManager.getInstance()
                    .oldPost(
                            StringUtil.getTrackUrl(url,trackInfo),
                            params,
                            new NetWorkManager.OnRequestListener() {

                                @Override
                                public void onSuccess(SuccessRespBean bean) {
                                    isLoading = false;
                                    graphicDetailsRecyclerView
                                            .setPullLoadMoreCompleted();
                                    isLoadMore = false;
                                    loadingMore.setVisibility(View.GONE);
                                    MixtureChannelBean segmentBean = JSON.parseObject(
                                            bean.data,
                                            MixtureChannelBean.class);
                                    // An empty page adds nothing; since isLoading is cleared, the
                                    // next time the bottom is reached the same cursor is sent
                                    // again.
                                    List<MixtureChannelBean.DataEntity> data = segmentBean.getData();
                                    if(data.size() == 0){
                                        loadingMore.setVisibility(View.GONE);
                                    }
                                    // New items go at the end of the adapter's list, then the
                                    // whole grid is refreshed.
                                    channeldata.addAll(data);
                                    int size = channeldata.size();
                                    adapter1.notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(ErrorRespBean bean) {
                                    // On failure the list is unchanged, so the next time the
                                    // bottom is reached the same page is requested again.
                                    isLoading = false;
                                    graphicDetailsRecyclerView
                                            .setPullLoadMoreCompleted();
                                    if (bean.getMsg() != null) {
                                        ToastUtils.showAtCenter(
                                                getApplicationContext(),
                                                bean.getMsg());
                                    }
                                }
                            });
        }
    }

    /**
     * 监听
     */
    private void initScroll() {

        // Loads the next page at the bottom, keeps ScrollY, fades the title bar and shows or hides
        // the back-to-top button.
        graphicDetailsRecyclerView.getRecyclerView().addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView,
                                                     int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // canScrollVertically(1) is false once the list cannot move further down,
                        // so any scroll-state change at the bottom with no request in flight asks
                        // for the next page.
                        if (!isLoading
                                && !recyclerView.canScrollVertically(1)) {
                            initData();
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx,
                                           int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // ScrollY is the running sum of every dy reported here; the touch listener
                        // allows stretching only while it is 0.
                        ScrollY += dy;
                        // The result of ViewUtil.isViewCovered on the header chooses between the
                        // fading branch and the fully opaque bar, and also gates the stretch
                        // gesture.
                        covered = ViewUtil.isViewCovered(headerView);
                        if (covered) {
                            // alpha is progress through titleHeight; e.g. with titleHeight 432 and
                            // ScrollY 216 it is 0.5, which gives a white bar at half opacity with
                            // the alternate icons and no title text.
                            float alpha = (float) ScrollY
                                    / titleHeight;
                            if (ScrollY < titleHeight) {
                                // Below 0.2, e.g. ScrollY under about 86 px for titleHeight 432,
                                // the bar stays transparent with the original icons.
                                if (alpha - 0.2 < 0) {
                                    whiteContainer.setBackgroundResource(R.color.transparent);
                                    whiteContainer.setAlpha(1);
                                    back.setImageResource(R.drawable.person_back);
                                    share.setImageResource(R.drawable.person_share);
                                } else {
                                    whiteContainer.setBackgroundResource(R.color.white);
                                    whiteContainer.setAlpha(alpha);
                                    back.setImageResource(R.drawable.hide_person_back);
                                    share.setImageResource(R.drawable.hide_person_share);
                                }

                                // Title text appears once alpha passes 0.7, e.g. ScrollY above
                                // about 302 px for titleHeight 432.
                                if (alpha > 0.7) {
                                    blackTxt.setVisibility(View.VISIBLE);} else {
                                    blackTxt.setVisibility(View.GONE);
                                }
                            } else {
                                // Past titleHeight the title text stays visible, and the bar keeps
                                // the alpha and icons set by the last in-range scroll.
                                blackTxt.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // When covered is false the bar becomes fully opaque white and the
                            // title text is set with the same fallback name as the header code;
                            // the icons are left as they were.
                            whiteContainer.setBackgroundResource(R.color.white);
                            whiteContainer.setAlpha(1);

                            blackTxt.setVisibility(View.VISIBLE);
                            if(channelHeader != null && channelHeader.getTag_name() != null){
                                blackTxt.setText(channelHeader.getTag_name());
                            }else{
                                blackTxt.setText("变美频道");
                            }
                        }

                        // The button animates in once ScrollY exceeds ScreenHeight and out again
                        // at or below it; the visibility checks make each animation run once per
                        // crossing.
                        if (ScrollY > ScreenHeight) {
                            if (backTotop.getVisibility() != View.VISIBLE) {
                                Animation animation = AnimationUtils
                                        .loadAnimation(OneChannelActivity.this,
                                                R.anim.anim_up);
                                // 播放动画
                                backTotop.startAnimation(animation);
                                backTotop.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (backTotop.getVisibility() == View.VISIBLE) {
                                Animation animation = AnimationUtils
                                        .loadAnimation(OneChannelActivity.this,
                                                R.anim.anim_down);
                                backTotop.startAnimation(animation);
                                backTotop.setVisibility(View.GONE);
                            }

                        }

                    }
                });
        // Watches vertical drags to hide or show the camera button and, at the top of the list, to
        // stretch the header picture.
        graphicDetailsRecyclerView.getRecyclerView().setOnTouchListener(
                new View.OnTouchListener() {
                    // Takes the value of ScrollY on each finger up.
                    private int lastY = 0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The header picture's own layout params are changed in place and
                        // reapplied in the stretch step.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) img
                                .getLayoutParams();
                        // Raw screen coordinates drive the camera button, while event.getY drives
                        // the stretch.
                        final float moveY = event.getRawY();
                        final float moveX = event.getRawX();
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Records where the drag starts, as the base for the 30 px
                                // camera-button threshold.
                                startY = moveY;
                                startX = moveX;
                                break;
                            case MotionEvent.ACTION_UP:
                                // On release with covered true, stretching ends and replyImage
                                // animates the picture back to screen width.
                                if (covered) {
                                    if (mScaling) {
                                        if (img.getLayoutParams().width > metric.widthPixels) {
                                            //滚回
                                        }

                                    }
                                    //东西变回去
                                    mScaling = false;
                                    replyImage();
                                    lastY = ScrollY;
                                }
                                // 离开界面
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // Moving up more than 30 px from startY hides the camera with the
                                // down animation, and moving down more than 30 px shows it with
                                // the up animation; startY is reset each time the threshold is
                                // passed, so the next 30 px counts from there.
                                if (startY - moveY > 30) {
                                    if (camera.getVisibility() == View.VISIBLE) {
                                        // isCanAnima blocks a new camera animation while one is
                                        // running; the listener sets it false on start and true on
                                        // end.
                                        if (isCanAnima) {
                                            Animation animation = AnimationUtils
                                                    .loadAnimation(OneChannelActivity.this,
                                                            R.anim.anim_down);
                                            // 播放动画
                                            camera.startAnimation(animation);
                                            // Visibility changes right away, so the next move
                                            // already sees the new state while the animation is
                                            // still playing.
                                            camera.setVisibility(View.GONE);
                                            animation
                                                    .setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {
                                                            isCanAnima = false;
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {
                                                            isCanAnima = false;

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            isCanAnima = true;
                                                        }
                                                    });
                                        }
                                    }
                                    startY = moveY;
                                } else if (moveY - startY > 30) {
                                    if (camera.getVisibility() != View.VISIBLE) {
                                        if (isCanAnima) {
                                            Animation animation = AnimationUtils
                                                    .loadAnimation(OneChannelActivity.this,
                                                            R.anim.anim_up);
                                            camera.startAnimation(animation);
                                            camera.setVisibility(View.VISIBLE);
                                            animation
                                                    .setAnimationListener(new Animation.AnimationListener() {
                                                        @Override
                                                        public void onAnimationStart(Animation animation) {
                                                            isCanAnima = false;
                                                        }

                                                        @Override
                                                        public void onAnimationRepeat(Animation animation) {
                                                            isCanAnima = false;

                                                        }

                                                        @Override
                                                        public void onAnimationEnd(Animation animation) {
                                                            isCanAnima = true;
                                                        }
                                                    });
                                        }
                                    }
                                    startY = moveY;
                                }
                                // A stretch gesture starts only with covered true and ScrollY at
                                // 0; otherwise false is returned and the list handles the event.
                                if (covered) {
                                    if (!mScaling) {
                                        // 只有在顶部时才开始缩放
                                        if (ScrollY == 0)
                                            ;
                                        else {
                                            return false;
                                        }
                                        whiteContainer.setVisibility(View.VISIBLE);
                                        // The first move at the top records the anchor point and
                                        // shows the title bar.
                                        mFirstPosition = event.getY();

                                    }
                                    // The stretch distance is 60% of the drag below the anchor;
                                    // e.g. a 100 px drag gives 60.
                                    int distance = (int) ((event.getY() - mFirstPosition) * 0.6);

                                    // Dragging above the anchor stretches nothing and falls
                                    // through to return false.
                                    if (distance < 0) {

                                    } else {
                                        mScaling = true;
                                        // For a 1080 px screen and distance 60 the picture becomes
                                        // 1140 by 456 with margins of -30 on each side, so it
                                        // grows evenly about its centre; returning true consumes
                                        // the event, so the list does not scroll.
                                        params.width = metric.widthPixels
                                                + distance;
                                        params.height = (metric.widthPixels + distance) * 4 / 10;
                                        params.leftMargin = params.rightMargin = (-1 * distance) / 2;
                                        img.setLayoutParams(params);
                                        return true;
                                    }
                                    break;

                                }
                        }
                        return false;
                    }
                });
    }



    /**
     * Written by the scroll listener and read by the touch listener; it starts true.
     */
    boolean covered = true;

    /**
     * False while a camera-button animation is running.
     */
    boolean isCanAnima = true;

    /**
     * Sum of the vertical scroll deltas since the activity started; 0 counts as the top of the
     * list for stretching.
     */
    int ScrollY = 0;

    /**
     * startY is the raw y from which the camera-button threshold is measured.
     */
    float startY = 0, startX = 0;

    @Override
    public void onClick(View v) {
        // The back and share buttons of both title bars share one handler each; the camera needs
        // isLogin to be true first.
        switch (v.getId()) {
            case R.id.whiteback:
            case R.id.blackback:
                OneChannelActivity.this.finish();
                break;
            case R.id.moredetail_care:
                gotoSubcribeChannel();
                break;
            case R.id.blackshare:
            case R.id.whiteshare:
                gotoShareChannel();
                break;
            // Sends the header request and the next feed request again; the panel stays visible
            // until a header request succeeds.
            case R.id.rel_network_error:
                initHeader();
                initData();
                break;

            case R.id.moredetail_camera:
                if (isLogin()) {
                    gotoCamera();
                }
                break;

        }

    }

    /**
     * 变回去动画
     */
    @SuppressLint("NewApi")
    public void replyImage() {
        // Animates a fraction from 0 to 1 over 200 ms, interpolating from the current size and
        // margins back to screen width at a 10:4 height.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) img
                .getLayoutParams();
        // 获取当前高度、宽度
        float start = img.getLayoutParams().width;// 当前宽度
        float startHeight = img.getLayoutParams().height;// 当前高度
        final float end = metric.widthPixels;
        // Computed in integer arithmetic before becoming a float; e.g. width 1080 gives 432.
        final float endHeight = metric.widthPixels * 4 / 10;
        ValueAnimator anim = ObjectAnimator.ofFloat(new float[]{0, 1}).setDuration(200);
        final float finalStart = start;
        final float finalStartHeight = startHeight;
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // For start width 1140 and end 1080, at f 0.5 the margins are -15, the width is
                // 1110 and the height is 456 - (456 - 432) * 0.5 = 444; at f 1 the margins reach
                // 0.
                params.leftMargin = params.rightMargin = (int) ((finalStart - end) * -1 * (1 - f) / 2);// 左外边距递增到0
                params.width = (int) (finalStart - (finalStart - end) * f);// 宽度变化到end
                params.height = (int) (finalStartHeight - (finalStartHeight - endHeight) * f);// 高度变化到endHeight

                img.setLayoutParams(params);

            }
        });
        anim.start();
    }

    /**
     * 取消关注或是关注频道
     */
    private void gotoSubcribeChannel() {
        // Shows a toast and returns until the header has loaded; inside the LoginDialog.checkLogin
        // callback, is_attention at that moment chooses unfollow or follow.
        if (channelHeader == null) {
            ToastUtils.showAtCenter(OneChannelActivity.this,
                    "尚未获取频道信息,请稍后重试");
            return;
        }
        LoginDialog.checkLogin(OneChannelActivity.this,
                new LoginDialog.LoginCallback() {

                    @Override
                    public void onLogin() {
                        if (channelHeader.isIs_attention()) {
                            unbookChannel();
                        } else {
                            bookChannel();
                        }
                    }
                });
    }

    /**
     * 取消关注频道
     */
    private void unbookChannel() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // The channel is identified by its tag name.
        params.add(new BasicNameValuePair("name", channelHeader.getTag_name()));
        NetWorkManager.getInstance().request(
                StringUtil
                        .getTrackUrl("https://napi.shop.example/channel/unfollow",trackInfo),
                params, new NetWorkManager.OnRequestListener() {

                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        Logger.t("CheckLoginActivity").json(bean.data);

                        care.setImageResource(R.drawable.home_focus);
                        channelHeader.setIs_attention(false);
                        // users_count is stored as a string, so it is parsed, reduced by one and
                        // written back, e.g. 12 becomes 11; Integer.valueOf throws
                        // NumberFormatException when the count is not a whole number.
                        int of = Integer.valueOf(channelHeader.getUsers_count());
                        channelHeader.setUsers_count((String.valueOf(of - 1)));
                        likenum.setText(channelHeader.getUsers_count() + "");

                        ToastUtils.showAtCenter(OneChannelActivity.this,
                                "取消关注");
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        // A failure shows the server message and leaves the icon, the flag and the
                        // count unchanged.
                        ToastUtils.showAtCenter(OneChannelActivity.this,
                                bean.getMsg());
                    }
                });
    }

    /**
     * 关注
     */
    private void bookChannel() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("name", channelHeader.getTag_name()));
        NetWorkManager.getInstance().request(
                StringUtil
                        .getTrackUrl("https://napi.shop.example/channel/follow",trackInfo),
                params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        Logger.t("CheckLoginActivity").json(bean.data);
                        // Mirror of the unfollow success: sets the flag and icon, then adds one to
                        // the count, e.g. 12 becomes 13.
                        channelHeader.setIs_attention(true);
                        care.setImageResource(R.drawable.home_focused);
                        int of = Integer.valueOf(channelHeader.getUsers_count());
                        channelHeader.setUsers_count(String.valueOf(of + 1));
                        likenum.setText(channelHeader.getUsers_count() + "");
                        ToastUtils.showAtCenter(OneChannelActivity.this,
                                "关注成功");
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        ToastUtils.showAtCenter(OneChannelActivity.this,
                                bean.getMsg());
                    }
                });
    }

    /**
     * 分享频道
     */
    private void gotoShareChannel() {
        // Needs share info from the header; openSharePop gets channelsInt along with it.
        if (shareEntity == null) {
            ToastUtils.showAtCenter(OneChannelActivity.this,
                    "尚未获取频道信息,请稍后重试");
            return;
        }
        openSharePop(channelsInt, shareEntity);
    }

    /**
     * 点击拍照后，到拍照画面。
     */
    private void gotoCamera() {
        // Does nothing until the header has a tag name; then the decor view, this activity, the
        // channel name and rootView go to BaseApplication.gotoCaptureT.
        if(channelHeader != null && channelHeader.getTag_name() != null){
            BaseApplication.getInstance().gotoCaptureT(getWindow().getDecorView(), this, channelHeader.getTag_name(), rootView);
        }
    }

}
