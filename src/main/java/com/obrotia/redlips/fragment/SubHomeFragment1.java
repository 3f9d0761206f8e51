/*
 * Shows one tab of a home feed: a pull-to-refresh list of videos, user groups and ads, under a
 * header that can hold a search box, an image banner carousel, a web banner and a hot-channel
 * strip. The TabData argument sets the tab's type and id. A refresh always fetches page one of the
 * feed and, depending on the type, also banner and channel data; pulling up fetches the next page.
 * Responses fill lists shared with the adapter and banner view, and the shared action flag tells
 * the feed response whether to replace or append. A back-to-top button slides mostly off screen
 * while the list moves and slides back when scrolling stops.
 */
package com.obrotia.redlips.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ActivityDetailActivity;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.SearchActivity;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.adapter.HomeFragmentAdapter1;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.TabData;
import com.obrotia.redlips.data.Advertisment;
import com.obrotia.redlips.data.BannerBean;
import com.obrotia.redlips.data.BannerContentBeab;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.UserGroupBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.HomeBannerView;
import com.obrotia.redlips.view.homecell.HomeHotChannelView;
import com.obrotia.redlips.view.WebViewBanner;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the banner click listener and as the click listener of the back-to-top button, so the
 * onBannerClicked and onClick below are reached through those registrations.
 */
public class SubHomeFragment1 extends BaseFragment implements HomeBannerView.OnBannerListener, View.OnClickListener {

    private PullToRefreshListView listView;
    private HomeFragmentAdapter1 adapter1;
    private View headerView;
    private HomeBannerView bannerView;
    private HomeHotChannelView channelView;
    private ImageView backToTop;
    /**
     * Accumulates parsed focus banners: a refresh clears it and other responses append.
     * onBannerClicked indexes into it, and the whole list is handed to the carousel.
     */
    private ArrayList<BannerBean> bannerList = new ArrayList<BannerBean>();
    /**
     * Read from the fragment arguments in onCreate; its type picks which header requests refresh
     * sends, and its id is sent as cid.
     */
    public TabData tabData;
    public int type;
    /**
     * Given to the adapter in bindViews, so the list itself is what gets cleared or appended
     * before notifyDataSetChanged; it mixes VideoBean, UserGroupBean and Advertisment entries.
     */
    private List<Object> videoAndUsers = new ArrayList();
    /**
     * Rebuilt on every focus response with one entry per parsed banner, null where the banner's
     * content is empty, so an index here lines up with the same banner in that response.
     */
    private List<BannerContentBeab> contentBeans;
    private WebViewBanner mWebViewBanner;
    private String id;
    private View search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires a TabData stored under KEY_TYPE; without it the next line throws a
        // NullPointerException.
        tabData = (TabData) getArguments().getSerializable("KEY_TYPE");
        type = tabData.getType();
        Logger.d("what", type + "");
        id = tabData.getId();
    }

    TextView searchTxt;
    String searchhint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_home_fragment1, container, false);
        // Views must be bound before refresh, because the request callbacks write into listView,
        // the header and the adapter.
        bindViews(view);
        refresh();
        setListener();
        initData();
        return view;
    }

    private void initData() {
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Kept per listener, so each MOVE compares against the previous touch sample and not
            // against the start of the gesture.
            int mLastY = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                NBSEventTrace.onTouchEvent(view, event);
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        int y = (int) event.getY();
                        // A larger y means the finger moved down the screen, which hides the
                        // button mostly off screen; movement upward, or no change, shows and
                        // expands it.
                        if (y > mLastY) {
                            shrinkTopBtn();
                        }
                        else {
                            backToTop.setVisibility(View.VISIBLE);
                            expandTopBtn();
                        }
                        mLastY = y;
                        break;
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and the
                // pull-to-refresh still works.
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // A state of 0 is SCROLL_STATE_IDLE.
                if(i == 0){
                    //停止滚动时展开按钮
                    backToTop.setVisibility(View.VISIBLE);
                    expandTopBtn();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Called for every scroll callback, including while flinging, so the button stays
                // shrunk until the idle state expands it again.
                shrinkTopBtn();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void bindViews(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.fragment_home_listView);
        // BOTH enables pull-down for refresh and pull-up for loadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter1 = new HomeFragmentAdapter1(getActivity(), videoAndUsers, type);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_list_header, null);
        bannerView = (HomeBannerView) headerView.findViewById(R.id.fragment_home_header_bannerview);
        mWebViewBanner = (WebViewBanner) headerView.findViewById(R.id.fragment_home_header_webview_banner);
        search = headerView.findViewById(R.id.fragment_home_header_hot_search);
        searchTxt = (TextView) headerView.findViewById(R.id.fragment_home_header_hot_searchtxt);
        // Only the sub-tab with SUB_INT equal to 0 shows the search box and fetches its hint text.
        if (getArguments().getInt("SUB_INT") == 0) {
            search.setVisibility(View.VISIBLE);
            NetWorkManager.getInstance().request("https://napi.videoapp.example/auto_index/search_text", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    String data = resp.data;
                    // An empty hint from the server keeps whatever hint the layout already sets.
                    if (!TextUtils.isEmpty(data)) {
                        searchTxt.setHint(data);
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                }
            });
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    // The currently shown hint, server-supplied or from the layout, is passed to
                    // the search screen under "hint".
                    intent.putExtra("hint", searchTxt.getHint());
                    startActivity(intent);
                }
            });
        } else {
            search.setVisibility(View.GONE);
        }
        channelView = (HomeHotChannelView) headerView.findViewById(R.id.fragment_home_header_hot_channel);
        backToTop = (ImageView) view.findViewById(R.id.imageView_backto_top);
        // The header and its parts stay hidden until a banner or channel response makes them
        // visible, so a tab without those requests shows no empty header.
        headerView.setVisibility(View.GONE);
        bannerView.setVisibility(View.GONE);
        channelView.setVisibility(View.GONE);
        // The header is added before setAdapter because older ListView versions throw if a header
        // is added after an adapter is set.
        listView.getRefreshableView().addHeaderView(headerView);
        listView.setAdapter(adapter1);
        backToTop.setVisibility(View.GONE);
    }


    /**
     * action is set before the request, and the feed response reads it when it arrives to decide
     * whether to append. For example, with cur_page 2 this asks for page 3, and a success sets
     * cur_page to 3.
     */
    private void loadMore() {
        action = 1;
        requestContent(cur_page + 1);
    }

    private void setListener() {
        bannerView.setOnBannerClickListener(this);
        backToTop.setOnClickListener(this);
    }

    /**
     * Per type: 0 loads feed, focus banners and web banner; 1 loads feed, channels and web banner;
     * 2 loads feed and channels; 3 and any other type load only the feed.
     */
    private void refresh() {
        action = 0;
        requestContent(1);
        if (type == 0) {
            requestBanner();
            requestBannerNew();
        }
        if (type == 1) {
            requestChannels();
            requestBannerNew();
        }
        if (type == 2) {
            requestChannels();
        }
        if (type == 3) {
        }
    }

    private void requestChannels() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("cid", id));
        NetWorkManager.getInstance().request("https://www.videoapp.example/api2/index/gtag", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The response data is parsed as a JSON array of VideoTagBean and handed straight
                // to the channel strip.
                List<VideoTagBean> channels = JSONArray.parseArray(resp.data, VideoTagBean.class);
                channelView.setChannelDatas(channels);

                if (headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }
                if (type == 0) {
                    channelView.setVisibility(View.GONE);
                } else {
                    channelView.setVisibility(View.VISIBLE);
                    // When both the banner and the channel strip show, a 10-pixel bottom margin on
                    // the banner separates them; the same rule appears in both banner callbacks,
                    // so it holds whichever response arrives last.
                    if (bannerView.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, 10);
                        bannerView.setLayoutParams(params);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    private void requestBanner() {
        // Captures the flag at send time, unlike the feed request, which reads action when its
        // response arrives.
        final int reqAction = action;
        NetWorkManager.getInstance().request("https://www.videoapp.example/api/index/get_focus", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }
                if (type == 2) {
                    bannerView.setVisibility(View.GONE);
                } else {
                    bannerView.setVisibility(View.VISIBLE);
                    if (channelView.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, 10);
                        bannerView.setLayoutParams(params);
                    }
                }
                // A response that is not a JSON array still makes the header and banner visible
                // but changes no banner data.
                Object o = JSONObject.parse(resp.data);
                if (o instanceof JSONArray) {
                    contentBeans = new ArrayList<BannerContentBeab>();
                    // action is read when the request was sent, not when the response arrives.
                    if (reqAction == 0) {
                        bannerList.clear();
                    }
                    List<BannerBean> hotChannelFoucs = JSONObject.parseArray(resp.data, BannerBean.class);
                    bannerList.addAll(hotChannelFoucs);

                    for (int i = 0; i < hotChannelFoucs.size(); i++) {
                        String content = hotChannelFoucs.get(i).getContent();
                        // The two checks add exactly one entry per banner, so contentBeans keeps
                        // the same indexes as this response.
                        if (content.equals("")) {
                            contentBeans.add(null);
                        }
                        if (!content.equals("")) {
                            // The content string holds nested JSON that is parsed into a
                            // BannerContentBeab for routing on click.
                            BannerContentBeab contentBean = JSONObject.parseObject(bannerList.get(i).getContent(), BannerContentBeab.class);
                            contentBeans.add(contentBean);
                        }
                    }
                    // The first banner decides the mode: an http or https h5 link shows the web
                    // banner alone; otherwise the carousel gets the whole accumulated bannerList.
                    if (hotChannelFoucs != null && hotChannelFoucs.size() > 0) {
                        BannerBean tmp=hotChannelFoucs.get(0);
                        if ( tmp.h5!= null && (tmp.h5.startsWith("http://")||tmp.h5.startsWith("https://"))) {
                            mWebViewBanner.setHomeUrl(tmp.h5);
                            mWebViewBanner.setVisibility(View.VISIBLE);
                            bannerView.setVisibility(View.GONE);
                        }else{
                            mWebViewBanner.setVisibility(View.GONE);
                            bannerView.setHomeBannerDatas(bannerList);
                        }
                    } else {
                        mWebViewBanner.setVisibility(View.GONE);
                        bannerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // A toast appears only when the server's message is this exact text.
                if (resp.getMsg() != null && resp.getMsg().equalsIgnoreCase("没有更多数据")) {
                    Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Always replaces the carousel with the web banner loaded from resp.data. For type 0 the focus
     * request also runs, so the visibility seen last depends on which of the two responses arrives
     * later.
     */
    private void requestBannerNew() {
        NetWorkManager.getInstance().request("https://www.videoapp.example/api/index/get_focus_url", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (headerView != null) {
                    headerView.setVisibility(View.VISIBLE);
                }
                if (type == 2) {
                    bannerView.setVisibility(View.GONE);
                } else {
                    bannerView.setVisibility(View.VISIBLE);
                    if (channelView.getVisibility() == View.VISIBLE) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, 0, 10);
                        bannerView.setLayoutParams(params);
                    }
                }
                // resp.data is used as the URL without any check of its scheme, unlike the h5
                // check in requestBanner.
                mWebViewBanner.setHomeUrl(resp.data);
                mWebViewBanner.setVisibility(View.VISIBLE);
                bannerView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }

    private void requestContent(final int page) {
        List<NameValuePair> params = new ArrayList<>();
        // Sends page, the tab's cid and, past page one, the id of the last video already shown.
        // For example, page 3 with a last video id of v9 sends page=3, cid and id=v9.
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("cid", id));
        String vid = getLastVid();
        if (vid != null && page != 1) {
            params.add(new BasicNameValuePair("id", vid));
        }
        NetWorkManager.getInstance().request("https://www.videoapp.example/api2/index/gvideo", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Called on both success and failure so the pull indicator stops spinning either
                // way.
                listView.onRefreshComplete();
                List<Object> datas = decodeHotVideos(resp.data);
                // On refresh the list is replaced and the page reset to 1; on load-more the page
                // counter advances only on success, so a failed pull-up retries the same page.
                if (action == 0) {
                    videoAndUsers.clear();
                    cur_page = 1;
                } else if (action == 1) {
                    cur_page++;
                }
                videoAndUsers.addAll(datas);
                adapter1.notifyDataSetChanged();

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                listView.onRefreshComplete();
                if (resp.getCode().equalsIgnoreCase("1003")) {
                }
            }
        });
    }

    /**
     * Walks back from the end to the newest VideoBean, skipping user groups and ads. For example,
     * [video a, user group, ad] yields a's id; a list with no video yields null, which omits the
     * id parameter.
     */
    private String getLastVid() {
        String lastId = null;
       if(videoAndUsers!=null&& videoAndUsers.size()>0){
           for (int i = videoAndUsers.size() - 1; i >= 0; i--) {
               Object o = videoAndUsers.get(i);
               if (o instanceof VideoBean) {
                   lastId = ((VideoBean) o).getId();
                   break;
               }
           }
       }
        return lastId;
    }

    private List<Object> decodeHotVideos(String jsonString) {
        List<Object> datas = new ArrayList<Object>();
        Object result = JSONObject.parse(jsonString);
        if (result instanceof JSONArray) {
            JSONArray temp = JSONObject.parseArray(jsonString);
            for (int i = 0; i < temp.size(); i++) {
                JSONObject obj = temp.getJSONObject(i);
                // getIntValue yields 0 when view_flag is absent, so such an item is parsed as a
                // video. 1 becomes a user group, and any other value becomes an ad.
                int viewType = obj.getIntValue("view_flag");
                if (viewType == 1) {
                    UserGroupBean users = JSONObject.parseObject(obj.toJSONString(), UserGroupBean.class);
                    datas.add(users);
                } else if (viewType == 0) {
                    VideoBean video = JSONObject.parseObject(obj.toJSONString(), VideoBean.class);
                    datas.add(video);
                } else {
                    //广告位
                    Advertisment advert=JSONObject.parseObject(obj.toJSONString(), Advertisment.class);
                    datas.add(advert);
                }
            }
        }
        return datas;
    }

    @Override
    public void onBannerClicked(int index) {
        // Clicks outside the current banner list are ignored.
        if (index >= 0 && index < bannerList.size()) {
            BannerBean banner = bannerList.get(index);
            BannerContentBeab contentBean = contentBeans.get(index);
            // Every valid click is recorded before navigation, whatever the banner type.
            recordBannerClick(index, banner.getId());
            // Type "1" opens the banner URL in a browser screen; type "2" routes by the channel
            // field of the parsed content, and an empty content leaves it unrouted.
            if (banner.getType().equals("1")) {
                gotoHtml(banner);
            }
            if (contentBean != null && banner.getType().equals("2")) {
                if (contentBean.getChannel().equals("tags")) {
                    gotoChannelDetail(contentBean);
                }
                if (contentBean.getChannel().equals("godeye")) {
                    gotoActivityDetail(contentBean);
                }
                if (contentBean.getChannel().equals("user")) {
                    gotoPersonalDetail(contentBean);
                }
            }
        }
    }

    private void recordBannerClick(int index, String id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sort", index + ""));
        params.add(new BasicNameValuePair("focus_id", id));
        // Called with no listener, so the outcome is ignored; sort carries the banner's position
        // and focus_id its id.
        NetWorkManager.getInstance().request("https://www.videoapp.example/api/index/add_focus_click", params, null);
    }

    private void gotoHtml(BannerBean banner) {
        Intent intent = new Intent(getActivity(), BannerActivity.class);
        intent.putExtra("urlViewPager", banner.getUrl());
        startActivity(intent);
    }

    private void gotoChannelDetail(BannerContentBeab content) {
        Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
        intent.putExtra("channel_id", content.getId());
        startActivity(intent);
    }

    private void gotoActivityDetail(BannerContentBeab content) {
        Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
        intent.putExtra("id", content.getId());
        startActivity(intent);
    }

    private void gotoPersonalDetail(BannerContentBeab content) {
        // The banner opens the main screen's tab 4 when it points to the logged-in user, and
        // another user's profile otherwise, including when nobody is logged in.
        if (BaseApplication.getInstance().getmUser() != null && BaseApplication.getInstance().getmUser().getUid().equals(content.getId())) {
            gotoMyHome();
        } else {
            gotoTaHome(content);
        }
    }

    private void gotoMyHome() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("index", 4);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and delivers the
        // intent to it, not to a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    private void gotoTaHome(BannerContentBeab content) {
        Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
        intent.putExtra("user_id", content.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        // A synthetic ACTION_CANCEL ends any touch or fling in progress, so the jump to position 0
        // is not overridden by ongoing motion.
        listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        listView.getRefreshableView().setSelection(0);
    }

    /**
     * Direction codes used by getScrollDirection; down is -1, no change 0, up 1.
     */
    private static final int SCROLL_DOWN = -1;
    /** 状态未变*/
    private static final int SCROLL_NO_CHANGE = 0;
    /** 向上滑动*/
    private static final int SCROLL_UP = 1;
    /**
     * Both animators are kept so each direction can cancel the other before it starts, which stops
     * two animations fighting over the x property.
     */
    private ObjectAnimator shrinkAnimator;
    private ObjectAnimator expandAnimator;

    /**
     * 缩小动画
     */
    public void shrinkTopBtn() {
        if (backToTop != null && (shrinkAnimator == null || !shrinkAnimator.isRunning())) {
            if (expandAnimator != null && expandAnimator.isRunning()) {
                expandAnimator.cancel();
            }
            // Moves the left edge from 78 dp to 20 dp from the right screen edge. On a 1080-pixel
            // screen at density 3 that is x 846 to x 1020, leaving 60 pixels showing.
            float sourceX = Util.getScreenWidth(getActivity()) - Util.dipToPX(getActivity(), 78);
            float destX = Util.getScreenWidth(getActivity()) - Util.dipToPX(getActivity(), 20);

            PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x", sourceX);
            PropertyValuesHolder pvEnd = PropertyValuesHolder.ofFloat("x", destX);


            shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, pvStart, pvEnd);
            shrinkAnimator.setDuration(300);
            shrinkAnimator.start();
        }
    }

    /**
     * State for getScrollDirection, kept between calls so each call compares against the previous
     * sample.
     */
    private int lastDirection = SCROLL_NO_CHANGE;
    private int lastFirstPosition = 0;
    private int lastTop = 0;
    /**
     * 展开动画
     */
    public void expandTopBtn() {
        if (backToTop != null && (expandAnimator == null || !expandAnimator.isRunning())) {
            if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
                shrinkAnimator.cancel();
            }
            // The reverse of the shrink: from 20 dp back to 78 dp from the right edge over 300 ms,
            // so at density 3 on a 1080-pixel screen the x goes from 1020 to 846.
            float sourceX=Util.getScreenWidth(getActivity())-Util.dipToPX(getActivity(),20);
            float destX=Util.getScreenWidth(getActivity())-Util.dipToPX(getActivity(),78);

            PropertyValuesHolder pvStart=PropertyValuesHolder.ofFloat("x",sourceX);
            PropertyValuesHolder pvEnd=PropertyValuesHolder.ofFloat("x",destX);
            expandAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, pvStart,pvEnd);
            expandAnimator.setDuration(300);
            expandAnimator.start();
        }
    }
    /**
     * Returns true only on a call where the direction differs from the stored one, and stores the
     * new direction as it does.
     */
    private boolean isScrollDirectionChanged(){
        int curDirection = getScrollDirection();
        if(curDirection == lastDirection){
            return false;
        }else{
            lastDirection = curDirection;
            return true;
        }
    }
    /**
     * Defaults to up. Down wins when the position value shrank, or stayed the same while the first
     * child's top rose; for example, a top of -40 becoming -10 means down. If neither value
     * changed, the last direction is kept.
     */
    private int getScrollDirection(){
        int curDirection = SCROLL_UP;
        int curFirstPosition = listView.getVerticalScrollbarPosition();
        View curView = listView.getChildAt(0);
        int curTop = curView == null? 0: curView.getTop();
        if(curFirstPosition < lastFirstPosition){
            curDirection = SCROLL_DOWN;
        }
        if(curFirstPosition == lastFirstPosition && curTop > lastTop){
            curDirection = SCROLL_DOWN;
        }
        if(curFirstPosition == lastFirstPosition && curTop == lastTop){
            curDirection = lastDirection;
        }
        // Both samples are stored on every call, so the next call compares against this one.
        lastFirstPosition = curFirstPosition;
        lastTop = curTop;
        return curDirection;
    }
}
