/*
 * Shows one video channel: a header with focus image, description, counts and a subscribe toggle,
 * above a paged pull-to-refresh grid of the channel's videos. onCreate wires the views, then
 * requests the first page through refresh() and the header through loadHeadData, and also logs the
 * visit in comeInChannel. A header reply fills channelHeader and calls resetChannelHeadInfo, which
 * calls refresh() again, so each header load or subscribe toggle also reloads page one. Grid
 * replies use list, page and the mAction set by refresh() or loadMore(). onScroll fades the dark
 * title bar over the header and shows or hides the back-to-top button.
 */
package com.obrotia.redlips.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.ChannelDetailAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.picker.VideoChooseActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.DetailChannelHeader;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.overwrite.CustomTypefaceSpan;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click handler, pull-down/pull-up handler for the grid, and scroll listener, so
 * these callbacks all read and change the fields below.
 */
public class ChannelDetailActivity extends CheckLoginActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>, AbsListView.OnScrollListener {
    private static final float FOCUS_RADIO = 0.4f;
    private LinearLayout header;
    private View headerView;
    /**
     * Backing list for adapter; it is cleared only by a successful refresh and grows by each page
     * that arrives, followed by notifyDataSetChanged.
     */
    private List<VideoBean> list = new ArrayList<VideoBean>();
    protected DisplayImageOptions options;
    protected DisplayImageOptions loadingOptions;
    private PullToRefreshGridView refreshGridView;
    private ChannelDetailAdapter adapter;
    /**
     * Number of the last page loaded; loadMore requests page + 1, and it is reset to 1 by a
     * successful refresh.
     */
    private int page = 1;
    private ImageView backImageView, shareChannel;
    private ImageView shootImageView;
    private ImageView bookImageView;
    private LinearLayout section_header;
    private ImageView backToTop;
    private GridView gridView;
    private TextView orderTextView, videoTextView, watchTextView, focusDesc, titleTextView, channelTxt, blackTxt;
    private ImageView focusImageView;
    private String channel_name;
    private String channel_id;
    private TextView nextTextView;
    private TextView textView_zans_num;
    private RadioButton newRadioButton;
    private RadioButton hotRadioButton;
    private LinearLayout blackContainer, whiteContainer;
    private ImageView camera, blackshare, blackback, whiteback, whiteshare, care;
    /**
     * Screen width in px; the focus image is this wide.
     */
    private int videoWidth;
    private int height;
    private DetailChannelHeader channelHeader;
    private VideoTagBean tags;
    private RadioButton section_newRadioButton;
    private RadioButton section_hotRadioButton;
    public static final String KEY_CHANNEL_NAME = "name";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_CHANNEL_MESSAGE_FLAG = "message_flag";
    private ProgressBar progressBar_subscribe;
    private SpannableString msp;
    private LinearLayout iconLinearLayout;
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;
    /**
     * Last action requested (API_REFRESH or API_LOADMORE); loadChannelData copies it when sending
     * so the reply is applied the way the request meant.
     */
    private int mAction;
    private RelativeLayout rel_loading;
    private RelativeLayout rel_network_error;
    public static final String INDEX_HOT = "hot";
    public static final String INDEX_NEW = "new";
    /**
     * Optional extra listener set through setOnScrollListener; onScroll forwards each event to it
     * after updating the title bars.
     */
    private AbsListView.OnScrollListener scrollListener;
    private ImageView shareImageView;
    private static final int SCROLL_DOWN = -1;
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_NO_CHANGE = 0;
    /**
     * Animators for backToTop; each of expandTopBtn and shrinkTopBtn cancels the other's running
     * animator so only one moves the button at a time.
     */
    private ObjectAnimator expandAnimator;
    private ObjectAnimator shrinkAnimator;
    /**
     * Focus image height, 0.4 of videoWidth; onScroll divides the first child's top offset by it
     * to get the title bar alpha.
     */
    private int videoHeight;
    public static final String KEY_CHANNEL_IN_FROM_HOT = "from_hot";
    public static final String KEY_CHANNEL_CREATER_ID = "uid";
    public static final String KEY_CHANNEL_CREATER_NAME = "nick";
    public static final String KEY_CHANNEL_SUBCRITE_COUNT = "count";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_channel);
        init();

        refreshGridView.setOnRefreshListener(this);
        // BOTH enables pull-down refresh and pull-up load-more; loadChannelData narrows this to
        // PULL_FROM_START when a short page shows the end was reached.
        refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewModeUtils.setPullToRefreshMode(refreshGridView, this);
        // The adapter gets the same list instance, so changes to list show once
        // notifyDataSetChanged is called.
        adapter = new ChannelDetailAdapter(list, this, backToTop, refreshGridView.getRefreshableView());

        refreshGridView.setAdapter(adapter);
        refreshGridView.setOnScrollListener(this);
        // Captures the grid height once, after its first layout, into mListViewHeight; the
        // listener removes itself so later layouts don't overwrite it.
        refreshGridView.getRefreshableView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // A height of 0 means the grid was not yet measured, so the screen height
                        // is used as the fallback threshold.
                        mListViewHeight = refreshGridView.getRefreshableView()
                                .getHeight() == 0 ? Util.getScreenHeight(BaseApplication.getInstance())
                                : refreshGridView.getRefreshableView()
                                .getHeight();
                        refreshGridView.getRefreshableView()
                                .getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        rel_network_error = (RelativeLayout) findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading);
        rel_network_error.setOnClickListener(this);
        // When the network type is 0 the error panel replaces the loading panel; tapping it
        // retries both requests through onClick.
        if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        } else {
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }

        // Page one is requested even when the error panel is shown.
        refresh();
        // The header request sends the logged-in user's uid, or "0" when nobody is logged in.
        if (BaseApplication.getInstance()
                .getmUser() != null) {
            loadHeadData(BaseApplication.getInstance()
                    .getmUser()
                    .getUid());
        } else {
            loadHeadData("0");
        }

        //频道分析
        comeInChannel();
        needAnalyze = true;
    }

    private void init() {
        Intent intent = getIntent();
        channel_name = intent.getStringExtra(KEY_CHANNEL_NAME);
        channel_id = intent.getStringExtra(KEY_CHANNEL_ID);
        titleTextView = (TextView) findViewById(R.id.xhc_title_title);
        // A VideoTagBean passed as "tags" overrides the name and id extras read above; its numeric
        // id becomes the string channel_id.
        tags = (VideoTagBean) getIntent().getSerializableExtra("tags");
        if (tags != null) {
            channel_name = tags.getName();
            channel_id = tags.getId() + "";
        }
        options = BaseApplication.getInstance()
                .getDisplayImageOptions();
        whiteContainer = (LinearLayout) findViewById(R.id.whitetitle);
        whiteback = (ImageView) findViewById(R.id.whiteback);
        whiteshare = (ImageView) findViewById(R.id.whiteshare);
        blackContainer = (LinearLayout) findViewById(R.id.blacktitle);
        blackback = (ImageView) findViewById(R.id.blackback);
        blackshare = (ImageView) findViewById(R.id.blackshare);
        blackTxt = (TextView) findViewById(R.id.blacktext);

        refreshGridView = (PullToRefreshGridView) findViewById(R.id.detail_channel_listview);
        backToTop = (ImageView) findViewById(R.id.imageView_backto_top);

        // The header is inflated with no parent and added as a grid header view, so its children
        // are found on headerView rather than on the activity.
        headerView = LayoutInflater.from(this)
                .inflate(R.layout.morechannel_detail_header, null, false);
        refreshGridView.getRefreshableView()
                .addHeaderView(headerView);
        focusImageView = (ImageView) headerView.findViewById(R.id.morechanneldetail_img);
        focusDesc = (TextView) headerView.findViewById(R.id.channeldetail_desc);
        videoTextView = (TextView) headerView.findViewById(R.id.moredetail_seenum);
        watchTextView = (TextView) headerView.findViewById(R.id.moredetail_carenum);
        channelTxt = (TextView) headerView.findViewById(R.id.channelTxt);
        care = (ImageView) headerView.findViewById(R.id.moredetail_care);
        ImageView pic = (ImageView) headerView.findViewById(R.id.channelsee_pic);
        pic.setImageDrawable(getResources().getDrawable(R.drawable.videochannel));

        // The focus image is sized to screen width by 0.4 of it, e.g. 1080 px wide gives 432 px
        // tall; videoHeight is reused by onScroll for the fade.
        videoWidth = Util.getScreenWidth(this);
        videoHeight = (int) (videoWidth * 0.4);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        focusImageView.setLayoutParams(params);
        camera = (ImageView) findViewById(R.id.moredetail_camera);

        // Must run after all views above are found, since each listener is set on one of them.
        bindListener();
    }

    private void bindListener() {
        whiteback.setOnClickListener(this);
        whiteshare.setOnClickListener(this);
        blackback.setOnClickListener(this);
        blackshare.setOnClickListener(this);
        camera.setOnClickListener(this);
        care.setOnClickListener(this);
    }

    /**
     * Sends visit logging requests with a null listener, so replies and failures are ignored.
     */
    private void comeInChannel() {
        boolean from_hot = getIntent().getBooleanExtra(KEY_CHANNEL_IN_FROM_HOT, false);
        User login_user = BaseApplication.getInstance()
                .getmUser();
        // Only visits flagged from_hot send the extra log, identified by the device id when no
        // user is logged in.
        if (from_hot) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("tags_id", channel_id));
            params.add(new BasicNameValuePair("udid", login_user == null ? Util.getDeviceId(this) : login_user.getUid()));
            NetWorkManager.getInstance()
                    .request("https://www.app.example/api/index/log_new", params, null);
        }
        // Sent on every visit, with login_uid "0" for a guest.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tags_id", channel_id));
        params.add(new BasicNameValuePair("login_uid", login_user == null ? "0" : login_user.getUid()));
        NetWorkManager.getInstance()
                .request("https://www.app.example/api2/tags/in_tag", params, null);
    }

    /**
     * Requests one page of the channel's videos, always sorted by INDEX_HOT. The reply is applied
     * according to mAction as it was when the request was sent. page only changes on success, so a
     * failed load-more asks for the same page next time.
     */
    private void loadChannelData(final int pageNum) {
        final int action = mAction;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tags_id", channel_id));
        params.add(new BasicNameValuePair("page", String.valueOf(pageNum)));
        // uid is sent only for a logged-in user; guests omit it.
        if (BaseApplication.getInstance()
                .getmUser() != null) {
            params.add(new BasicNameValuePair("uid", BaseApplication.getInstance()
                    .getmUser()
                    .getUid()));
        }
        params.add(new BasicNameValuePair("sort", INDEX_HOT));
        NetWorkManager.getInstance()
                .request("https://www.app.example/api2/video/get_videos_by_tag", params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // Any successful reply hides both the loading and error panels.
                        rel_network_error.setVisibility(View.GONE);
                        rel_loading.setVisibility(View.GONE);
                        if (refreshGridView != null) {
                            refreshGridView.onRefreshComplete();
                            // A refresh empties list before appending, so the grid shows only page
                            // one; a load-more keeps what is there and advances page.
                            if (action == API_REFRESH) {
                                page = 1;
                                list.clear();
                                adapter.notifyDataSetChanged();
                            } else if (action == API_LOADMORE) {
                                page++;
                            }
                            // Data that doesn't parse to a JSON array is ignored, so after a
                            // refresh the grid stays empty.
                            if (JSONObject.parse(resp.data) instanceof JSONArray) {
                                List<VideoBean> detailBean = JSONObject.parseArray(resp.data, VideoBean.class);
                                // A page shorter than 20 items is taken as the last one and
                                // pull-up is disabled, e.g. 12 items gives PULL_FROM_START; a full
                                // page of 20 turns load-more back on.
                                if (detailBean.size() < 20) {
                                    refreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    refreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                if (!ListUtils.isEmpty(detailBean)) {
                                    list.addAll(detailBean);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        if (refreshGridView != null) {
                            refreshGridView.onRefreshComplete();
                            // Only error code "1003" on a page after the first shows its message;
                            // other failures just stop the refresh spinner.
                            if (resp.getCode()
                                    .equals("1003") && pageNum != 1) {
                                ToastUtils.showAtCenter(ChannelDetailActivity.this, resp.getMsg());
                            }
                        }
                    }
                });
    }

    private void loadHeadData(String uid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uid", uid));
        params.add(new BasicNameValuePair("tags_id", channel_id));
        NetWorkManager.getInstance()
                .request("https://www.app.example/api2/tags/get_tags_detail", params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // The parsed header replaces channelHeader; until the first success it
                        // stays null, which the share and subscribe actions check for.
                        channelHeader = JSONObject.parseObject(resp.data, DetailChannelHeader.class);
                        channelTxt.setText(channelHeader.getTag_name());
                        blackTxt.setText(channelHeader.getTag_name());
                        // Redraws the header and also reloads page one of the grid.
                        resetChannelHeadInfo();
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        ToastUtils.showAtCenter(ChannelDetailActivity.this, resp.getMsg());
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        loadMore();
    }

    /**
     * Sets mAction before sending because loadChannelData snapshots it for the reply.
     */
    public void refresh() {
        mAction = API_REFRESH;
        loadChannelData(1);
    }

    /**
     * Asks for the page after the last loaded one; page itself only advances when that reply
     * succeeds.
     */
    public void loadMore() {
        mAction = API_LOADMORE;
        loadChannelData(page + 1);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Does nothing until the grid has a first child, including the forward to scrollListener.
        GridView gridView = refreshGridView.getRefreshableView();
        View view_child0 = gridView.getChildAt(0);
        if (view_child0 != null) {
            float top = Math.abs(view_child0.getTop());
            // The back-to-top button appears once the estimated scroll distance passes one grid
            // height (mListViewHeight).
            if (getScrollY() <= mListViewHeight) {
                backToTop.setVisibility(View.GONE);
            } else {
                backToTop.setVisibility(View.VISIBLE);
            }

            // Picks the title bar state: white bar over the top of the header, the dark bar fading
            // in as the header scrolls away, and a fully opaque dark bar once the header is gone.
            if (view_child0 != headerView) {
                if (firstVisibleItem == 0) {
                    whiteContainer.setVisibility(View.VISIBLE);
                    blackContainer.setVisibility(View.GONE);
                    // While the first row is scrolled less than the header height, the dark bar
                    // shows with alpha top / videoHeight.
                    if (top < headerView.getHeight()) {
                        blackContainer.setVisibility(View.VISIBLE);
                        if (channelHeader != null) {
                            blackTxt.setText(channelHeader.getTag_name());
                        }
                        blackContainer.setAlpha(top / videoHeight);
                    }
                } else {
                    // Once the first visible item is past position 0 the header is off screen, so
                    // the dark bar is fully opaque.
                    blackContainer.setAlpha(1f);
                    whiteContainer.setVisibility(View.GONE);
                    blackContainer.setVisibility(View.VISIBLE);
                    if (channelHeader != null) {
                        blackTxt.setText(channelHeader.getTag_name());
                    }
                }
            } else if (top < videoHeight) {
                whiteContainer.setVisibility(View.GONE);
                blackContainer.setVisibility(View.VISIBLE);
                if (channelHeader != null) {
                    blackTxt.setText(channelHeader.getTag_name());
                }
                blackContainer.setAlpha(top / videoHeight);
            } else {
                blackContainer.setAlpha(1f);
            }
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }


    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Cache of item height by adapter position, filled as each position becomes the first visible
     * one and read by getScrollY.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<Integer, Integer>();

    /**
     * @return 当前滚动条距离顶部的位置 px
     */
    private int getScrollY() {
        // Sums the cached heights of positions above the first visible one plus how far that one
        // is scrolled out, e.g. position 2 with top -30 and cached heights 400 and 300 gives 730;
        // positions never seen first add 0.
        int scrollY = 0;
        View firstChild = refreshGridView.getRefreshableView()
                .getChildAt(0);
        if (firstChild != null) {
            scrollY = -firstChild.getTop();
            listViewItemHeights.put(refreshGridView.getRefreshableView()
                    .getFirstVisiblePosition(), firstChild.getHeight());
            for (int i = 0; i < refreshGridView.getRefreshableView()
                    .getFirstVisiblePosition(); ++i) {
                if (listViewItemHeights.get(i) != null) // 获取所有的item的高度
                {
                    scrollY += listViewItemHeights.get(i); //累加

                }

            }
        }
        return scrollY;
    }

    private void resetChannelHeadInfo() {
        videoTextView.setText(channelHeader.getVideos_count()
                .toString());
        watchTextView.setText("" + channelHeader.getUsers_count());
        // A blank focus URL hides the image and shows the dark bar, since nothing is left for it
        // to fade over.
        if (!channelHeader.getFocus_url()
                .trim()
                .equalsIgnoreCase("")) {
            focusImageView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance()
                    .displayImage(channelHeader.getFocus_url(), focusImageView, options);
        } else {
            focusImageView.setVisibility(View.GONE);
            blackContainer.setVisibility(View.VISIBLE);
        }
        if (!channelHeader.getTagdesc()
                .trim()
                .equalsIgnoreCase("")) {
            focusDesc.setVisibility(View.VISIBLE);
            focusDesc.setText(channelHeader.getTagdesc());
        } else {
            focusDesc.setVisibility(View.GONE);
        }
        // The subscribe icon mirrors channelHeader's attention flag, which bookChannel and
        // unbookChannel flip on success.
        if (channelHeader.isIs_attention()) {
            care.setImageResource(R.drawable.home_foucused);
        } else {
            care.setImageResource(R.drawable.home_focus);
        }
        // Reloads page one every time the header is redrawn, including after subscribe and
        // unsubscribe.
        refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.whiteback:
                finish();
                break;
            case R.id.whiteshare:
                gotoShareChannel();
                break;
            case R.id.blackback:
                finish();
                break;
            case R.id.blackshare:
                gotoShareChannel();
                break;
            case R.id.moredetail_camera:
                gotoCamera();
                break;
            case R.id.moredetail_care:
                gotoSubcribeChannel();
                break;
            case R.id.rel_network_error:
                // Retries page one with whatever mAction was set last; the header reply then calls
                // refresh() again anyway.
                loadChannelData(1);
                if (BaseApplication.getInstance()
                        .getmUser() != null) {
                    loadHeadData(BaseApplication.getInstance()
                            .getmUser()
                            .getUid());
                } else {
                    loadHeadData("0");
                }
                break;
        }
    }

    /**
     * Opens the video picker only when isLogin() returns true.
     */
    private void gotoCamera() {
        if (isLogin()) {
            Intent intent = new Intent(getApplicationContext(), VideoChooseActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Toggles the subscription: needs channelHeader loaded and a logged-in user, and picks
     * unsubscribe or subscribe from the current attention flag.
     */
    private void gotoSubcribeChannel() {
        if (channelHeader == null) {
            ToastUtils.showAtCenter(this, "尚未获取频道信息,请稍后重试");
            return;
        }
        if (isLogin()) {
            if (channelHeader.isIs_attention()) {
                unbookChannel();
            } else {
                bookChannel();
            }
        }
    }

    /**
     * Sharing needs the loaded channelHeader and a logged-in user.
     */
    private void gotoShareChannel() {
        if (channelHeader == null) {
            ToastUtils.showAtCenter(this, "尚未获取频道信息,请稍后重试");
            return;
        }
        if (isLogin()) {
            openShareSheetWithChannel(channelHeader, channel_name);
        }
    }


    /**
     * Applies a bold typeface and a dark color to characters start to end; INCLUSIVE_INCLUSIVE
     * makes text inserted at either edge take the style too. The result is also kept in msp.
     */
    public void setSpannable(String text, int start, int end, TextView textView) {
        msp = new SpannableString(text);
        msp.setSpan(new CustomTypefaceSpan("", LtTextView.LT_BOLD), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xhc_373737)), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(msp);
    }

    /**
     * Builds a red span over start to end in msp; no view is updated here.
     */
    public void setSpannableTextNum(String text, int start, int end) {
        msp = new SpannableString(text);
        msp.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * Reads the nick of the logged-in user, so callers must have passed the isLogin() check in
     * gotoSubcribeChannel.
     */
    private void bookChannel() {
        String nick = BaseApplication.getInstance()
                .getmUser()
                .getNick();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("tag_name", channelHeader.getTag_name()));
        params.add(new BasicNameValuePair("from_nick", nick));
        NetWorkManager.getInstance()
                .request("https://www.app.example/api/collection/add", params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        ToastUtils.showAtCenter(ChannelDetailActivity.this, "关注成功");
                        channelHeader.setIs_attention(true);
                        // users_count is a string, parsed, incremented and stored back, e.g. "41"
                        // becomes "42".
                        channelHeader.setUsers_count(Integer.valueOf(channelHeader.getUsers_count()) + 1 + "");
                        resetChannelHeadInfo();
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        // On failure the header is redrawn from its unchanged state, which also
                        // reloads the grid.
                        resetChannelHeadInfo();
                        ToastUtils.showAtCenter(ChannelDetailActivity.this, resp.getMsg());
                    }
                });
    }

    private void unbookChannel() {
        String nick = BaseApplication.getInstance()
                .getmUser()
                .getNick();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Sends the channel name under the key tags_name, where bookChannel uses tag_name.
        params.add(new BasicNameValuePair("tags_name", channelHeader.getTag_name()));
        params.add(new BasicNameValuePair("from_nick", nick));
        NetWorkManager.getInstance()
                .request("https://www.app.example/api/collection/unbind_collections", params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        ToastUtils.showAtCenter(ChannelDetailActivity.this, "取消关注");
                        channelHeader.setIs_attention(false);
                        // Decrements the string count the same way, e.g. "42" becomes "41".
                        channelHeader.setUsers_count(Integer.valueOf(channelHeader.getUsers_count()) - 1 + "");
                        resetChannelHeadInfo();
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        ToastUtils.showAtCenter(ChannelDetailActivity.this, resp.getMsg());
                        resetChannelHeadInfo();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void freshUIIfNeccessery() {
        User user = BaseApplication.getInstance()
                .getmUser();
        loadHeadData(user == null ? "0" : user.getUid());
    }

    /**
     * Holds the last know first visible position.
     */
    private int lastFirstPosition = 0;

    /**
     * Holds the last known firs visible item top.
     */
    private float lastTop = 0;

    /**
     * Holds the last detected direction, one of
     * {@code #SCROLL_UP, #SCROLL_DOWN, #SCROLL_NO_CHANGE}.
     */
    private int lastScrollDirection = 0;


    /**
     * Returns true once for each change of direction and records it, so repeated calls in one
     * direction return false.
     */
    private boolean isScollDirectionChanged() {
        int curScrollDirection = getScrollDirection();
        if (curScrollDirection == lastScrollDirection) {
            return false;
        } else {
            lastScrollDirection = curScrollDirection;
            return true;
        }
    }

    /**
     * Compares the first visible position and its top with the values saved by the last call and
     * saves the new ones, so each call measures movement since the previous call.
     */
    private int getScrollDirection() {
        gridView = refreshGridView.getRefreshableView();
        int curScrollDirection = SCROLL_UP;
        int curFirstPosition = gridView.getFirstVisiblePosition();
        View curFirstView = gridView.getChildAt(0);

        float curFirstTop = curFirstView == null ? 0 : curFirstView.getTop();

        // A smaller first position, or the same position with a larger top, means the content
        // moved toward the start and counts as SCROLL_DOWN; any other movement stays SCROLL_UP.
        if (curFirstPosition < lastFirstPosition) {
            curScrollDirection = SCROLL_DOWN;
        }
        if (curFirstPosition == lastFirstPosition && curFirstTop > lastTop) {
            curScrollDirection = SCROLL_DOWN;
        }
        // No movement at all keeps the last detected direction.
        if (lastFirstPosition == curFirstPosition && lastTop == curFirstTop) {
            curScrollDirection = lastScrollDirection;
        }

        lastFirstPosition = curFirstPosition;
        lastTop = curFirstTop;
        return curScrollDirection;
    }

    /**
     * Grid height captured after the first layout, or the screen height if that was 0; onScroll
     * uses it as the back-to-top threshold.
     */
    private int mListViewHeight;

    /**
     * Slides backToTop's x from screen width minus 78dp to minus 20dp over 300 ms; e.g. at 1080 px
     * wide and 3 px per dp it moves from 846 to 1020.
     */
    private void shrinkTopBtn() {
        if (backToTop != null) {
            if (shrinkAnimator == null || !shrinkAnimator.isRunning()) {
                if (expandAnimator != null && expandAnimator.isRunning()) {
                    expandAnimator.cancel();
                }
                float sourceX = Util.getScreenWidth(this) - Util.dipToPX(this, 78);
                float destX = Util.getScreenWidth(this) - Util.dipToPX(this, 20);
                PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x", sourceX);
                PropertyValuesHolder pvEnd = PropertyValuesHolder.ofFloat("x", destX);
                shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, pvStart, pvEnd);
                shrinkAnimator.setDuration(300L);
                shrinkAnimator.start();
            }
        }
    }

    /**
     * Reverses shrinkTopBtn, sliding x from screen width minus 20dp back to minus 78dp; it does
     * nothing while an expand is already running.
     */
    private void expandTopBtn() {
        if (backToTop != null) {
            if (expandAnimator == null || !expandAnimator.isRunning()) {
                if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
                    shrinkAnimator.cancel();
                }
                float sourceX = Util.getScreenWidth(this) - Util.dipToPX(this, 20);
                float destX = Util.getScreenWidth(this) - Util.dipToPX(this, 78);
                PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x", sourceX);
                PropertyValuesHolder pvEnd = PropertyValuesHolder.ofFloat("x", destX);
                expandAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, pvStart, pvEnd);
                expandAnimator.setDuration(300L);
                expandAnimator.start();
            }
        }
    }

}
