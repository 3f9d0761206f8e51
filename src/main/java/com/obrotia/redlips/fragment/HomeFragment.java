/*
 * Shows the home feed: a waterfall list whose header holds a banner carousel and a hot-channel
 * strip, plus a back-to-top button that slides in and out with scroll direction. refresh fetches
 * banners, channels and page 1 of the feed in parallel, and loadMore fetches the next page; the
 * action field is captured per request so each reply knows whether to replace or append. Every
 * reply handler writes into views that bindViews assigns in onCreateView, while the first refresh
 * starts in onCreate. Banner clicks are routed by the banner type and the channel of its parsed
 * content.
 */
package com.obrotia.redlips.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ActivityDetailActivity;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.adapter.HomeFragmentAdapter;
import com.obrotia.redlips.api.NetWorkManager;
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
import com.obrotia.redlips.waterfall.PLA_AbsListView;
import com.obrotia.redlips.waterfall.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own listener for pull-to-refresh/load-more, banner clicks, list scrolling and the
 * back-to-top button click.
 */
public class HomeFragment extends BaseFragment implements XListView.IXListViewListener, HomeBannerView.OnBannerListener, PLA_AbsListView.OnScrollListener, View.OnClickListener {


    /**
     * 滑动方向指示符
     */
    private static final int SCROLL_DOWN = -1;
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_NO_CHANGE = 0;
    /**
     * banner广告栏ListBean
     */
    private ArrayList<BannerBean> bannerList = new ArrayList<>();
    /**
     * 各种banner详情里的数据
     */
    private List<BannerContentBeab> contentBeans;

    /**
     * Mixed feed items, UserGroupBean or VideoBean, shared by reference with the adapter, so the
     * list is mutated in place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<Object> videoAndUsers = new ArrayList<>();
    private XListView listView;
    private HomeFragmentAdapter adapter;

    private View headerView;
    private HomeBannerView bannerView;
    private HomeHotChannelView channelView;
    private ImageView backToTop;
    private ObjectAnimator expandAnimator, shrinkAnimator;

    /**
     * 记录使用者的滑动方向
     */
    private int lastDirection = SCROLL_NO_CHANGE;
    /**
     * Previous first visible position and its child's top, compared on each scroll callback to
     * work out direction.
     */
    private int lastFirstPosition = 0;
    private int lastTop = 0;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loading before the view exists; the reply handlers use listView, adapter and the
        // header views assigned in bindViews.
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        bindViews(view);
        setListeners();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onStop() {
        super.onStop();
    }

    private void bindViews(View view) {
        listView = (XListView) view.findViewById(R.id.fragment_home_waterfall);
        adapter = new HomeFragmentAdapter(getActivity(), videoAndUsers);

        // Inflated without a parent so it can be handed to addHeaderView, which must run before
        // setAdapter on this list.
        headerView = LinearLayout.inflate(getActivity(), R.layout.fragment_home_list_header, null);
        bannerView = (HomeBannerView) headerView.findViewById(R.id.fragment_home_header_bannerview);
        channelView = (HomeHotChannelView) headerView.findViewById(R.id.fragment_home_header_hot_channel);

        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // Load-more stays off until a page-1 refresh succeeds.
        listView.setPullLoadEnable(false);
        listView.setSelector(getActivity().getResources().getDrawable(R.drawable.xhc_home_hot_channel_bg));
        backToTop = (ImageView) view.findViewById(R.id.imageView_backto_top);
    }

    private void setListeners() {
        listView.setXListViewListener(this);
        bannerView.setOnBannerClickListener(this);
        backToTop.setOnClickListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * 刷新
     */
    private void refresh() {
        // Both refresh and loadMore set action before requesting; requestContent reads it
        // immediately and keeps its own copy, so a later call does not change how an earlier reply
        // is applied.
        action = 0;
        requestBanner();
        requestChannels();
        requestContent(1);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        action = 1;
        // cur_page is only advanced when this page arrives, so a failed load-more retries the same
        // page next time.
        requestContent(cur_page + 1);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private void requestContent(int page) {
        // Captured here because action may be overwritten by another refresh or load-more before
        // this reply arrives.
        final int requestAction = action;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", "" + page));
        NetWorkManager.getInstance().request("https://api.example/api2/index/video", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Both indicators are stopped on every reply, since either gesture may have
                // triggered the request.
                listView.stopLoadMore();
                listView.stopRefresh();
                //返回result
                List<Object> datas = decodeHotVideos(resp.data);
                // Action 0 replaces the list and re-enables load-more; action 1 appends and moves
                // cur_page forward, e.g. a load-more for page 3 leaves cur_page at 3.
                if (requestAction == 0) {
                    videoAndUsers.clear();
                    cur_page = 1;
                    listView.setPullLoadEnable(true);
                } else if (requestAction == 1) {
                    cur_page++;
                }
                videoAndUsers.addAll(datas);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                listView.stopLoadMore();
                listView.stopRefresh();
                // Code "1003" turns load-more off; other failures leave it as it was, so the user
                // can pull again.
                if (resp.getCode().equalsIgnoreCase("1003")) {
                    listView.setPullLoadEnable(false);
                }
            }
        }, NetWorkManager.HttpCachePolicy.CacheAccordingToVersion);
    }

    /**
     * Returns an empty list when the data is not a JSON array, so the feed is then unchanged on
     * append or emptied on refresh. The string is parsed once to check its type and again as an
     * array. An object with view_flag 1 becomes a UserGroupBean; any other value, including a
     * missing key which getIntValue reads as 0, becomes a VideoBean.
     */
    private List<Object> decodeHotVideos(String jsonString) {
        List<Object> datas = new ArrayList<>();
        Object result = JSONObject.parse(jsonString);
        if (result instanceof JSONArray) {
            JSONArray temp = JSONObject.parseArray(jsonString);
            for (int i = 0; i < temp.size(); i++) {
                JSONObject obj = temp.getJSONObject(i);
                if (obj.getIntValue("view_flag") == 1) {
                    //这只是用户组信息
                    UserGroupBean users = JSONObject.parseObject(obj.toJSONString(), UserGroupBean.class);
                    datas.add(users);
                } else {
                    VideoBean video = JSONObject.parseObject(obj.toJSONString(), VideoBean.class);
                    datas.add(video);
                }
            }
        }
        return datas;
    }

    /**
     * 热门频道
     */
    private void requestChannels() {
        NetWorkManager.getInstance().request("https://api.example/api2/index/gtag", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Replaces the channel strip's data on each success; failures keep whatever was
                // shown before.
                List<VideoTagBean> channels = JSONArray.parseArray(resp.data, VideoTagBean.class);
                channelView.setChannelDatas(channels);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        }, NetWorkManager.HttpCachePolicy.CacheFollowServer);
    }

    /**
     * 广告栏
     */
    private void requestBanner() {
        String url = "https://api.example/api/index/get_focus";
        // requestBanner's only caller is refresh, which sets action to 0 just before, so this copy
        // holds 0.
        final int requestAction = action;
        NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Rebuilt on every array reply and kept index-aligned with the banners from this
                // response: an empty content string adds a null so position i still matches banner
                // i.
                Object result = JSONObject.parse(resp.data);
                if (result instanceof JSONArray) {
                    contentBeans = new ArrayList<>();
                    // The banner list is only cleared when the request was made with action 0;
                    // otherwise new banners are appended.
                    if (requestAction == 0) {
                        bannerList.clear();
                    }
                    List<BannerBean> hotChannelFoucs = JSONObject.parseArray(resp.data, BannerBean.class);
                    bannerList.addAll(hotChannelFoucs);

                    String content;
                    for (int i = 0; i < hotChannelFoucs.size(); i++) {
                        content = hotChannelFoucs.get(i).getContent();
                        // The two checks are mutually exclusive, so exactly one entry is added per
                        // banner.
                        if (content.equals("")) {
                            contentBeans.add(null);
                        }
                        if (!content.equals("")) {
                            BannerContentBeab contentBean = JSONObject.parseObject(bannerList.get(i).getContent(), BannerContentBeab.class);
                            contentBeans.add(contentBean);
                        }
                    }
                    bannerView.setHomeBannerDatas(bannerList);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // Only the "no more data" message is shown to the user; other banner failures are
                // silent.
                if (resp.getMsg() != null && resp.getMsg().equalsIgnoreCase("没有更多数据")) {
                    Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, NetWorkManager.HttpCachePolicy.CacheFollowServer);
    }

    @Override
    public void onBannerClicked(int index) {
        //索引的边界控制
        if (index >= 0 && index < bannerList.size()) {
            BannerBean banner = bannerList.get(index);
            BannerContentBeab contentBean = contentBeans.get(index);
            // The click is reported before navigating, whatever the banner type.
            recordBannerClick(index, banner.getId());

            // Type "1" opens the banner's URL; type "2" needs parsed content and picks the screen
            // from its channel: "tags", "godeye" or "user". Any other type or channel only records
            // the click.
            if (banner.getType().equals("1")) {
                //banner类型为1，直接跳转到页面
                gotoHtml(banner);
            }
            if (contentBean != null) {
                if (banner.getType().equals("2")) { //内容类型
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
    }

    /**
     * 跳转到H5页面
     */
    private void gotoHtml(BannerBean banner) {
        Intent intent = new Intent(getActivity(), BannerActivity.class);
        intent.putExtra("urlViewPager", banner.getUrl());
        startActivity(intent);
    }

    /**
     * 跳转到频道详情
     */
    private void gotoChannelDetail(BannerContentBeab content) {
        Intent intent = new Intent(getActivity(), ChannelDetailActivity.class);
        intent.putExtra("channel_id", content.getId());
        startActivity(intent);
    }

    /**
     * 跳转到活动详情
     */
    private void gotoActivityDetail(BannerContentBeab content) {
        Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
        intent.putExtra("id", content.getId());
        startActivity(intent);
    }

    /**
     * 跳转到个人主页
     */
    private void gotoPersonalDetail(BannerContentBeab content) {
        // If the banner points at the signed-in user's own id, the app's main screen is opened on
        // tab index 4 instead of the public profile.
        if (BaseApplication.getInstance().getmUser() != null && BaseApplication.getInstance().getmUser().getUid().equals(content.getId())) {
            gotoMyHome();
        } else {
            gotoTaHome(content);
        }
    }

    private void gotoMyHome() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("index", 4);
        // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity instance, dropping
        // activities above it, rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getActivity().startActivity(intent);
    }

    private void gotoTaHome(BannerContentBeab content) {
        Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
        intent.putExtra("user_id", content.getId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
    }

    /**
     * sort carries the banner position and focus_id its id; no listener is given, so the reply is
     * not handled.
     */
    private void recordBannerClick(int index, String id) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("sort", "" + index));
        params.add(new BasicNameValuePair("focus_id", id));
        NetWorkManager.getInstance().request("https://api.example/api/index/add_focus_click", params, null);
    }

    /**
     * 隐藏顶部按钮
     */
    private void shrinkTopBtn() {
        //按钮不存在 或者收缩的动画正在进展,返回
        if (backToTop == null || (shrinkAnimator != null && shrinkAnimator.isRunning())) {
            // A running shrink is left to finish rather than restarted.
            return;
        }
        //展开的动画正在进展，就中途停止
        if (expandAnimator != null && expandAnimator.isRunning()) {
            // Cancelling stops the expand where it is; the new animation then starts from the
            // fixed expanded position, not from the button's current x.
            expandAnimator.cancel();
        }
        // Slides the button's x toward the right edge until only 20 dp from the screen's right
        // edge remains visible. For example, on a 1080 px screen where 78 dp and 20 dp are 234 px
        // and 60 px, x moves from 846 to 1020 over 300 ms.
        float sourceX = Util.getScreenWidth(getActivity()) - Util.dipToPX(getActivity(), 78);
        float destX = Util.getScreenWidth(getActivity()) - Util.dipToPX(getActivity(), 20);
        PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x", sourceX);
        PropertyValuesHolder pvEnd = PropertyValuesHolder.ofFloat("x", destX);
        shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, pvStart, pvEnd);
        shrinkAnimator.setDuration(300);
        shrinkAnimator.start();
    }

    /**
     * 展开顶部按钮
     */
    private void expandTopBtn() {
        //按钮不存在 或者展开的动画正在进展,返回
        if (backToTop == null || (expandAnimator != null && expandAnimator.isRunning())) {
            return;
        }
        //收缩的动画正在进展，就中途停止
        if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
            shrinkAnimator.cancel();
        }
        // The mirror of shrinkTopBtn: x moves from screen width minus 20 dp back to screen width
        // minus 78 dp, e.g. 1020 to 846 with the numbers above.
        float sourceX = Util.getScreenWidth(getActivity()) - Util.dipToPX(getActivity(), 20);
        float destX = Util.getScreenWidth(getActivity()) - Util.dipToPX(getActivity(), 78);
        PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x", sourceX);
        PropertyValuesHolder pvEnd = PropertyValuesHolder.ofFloat("x", destX);
        expandAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, pvStart, pvEnd);
        expandAnimator.setDuration(300);
        expandAnimator.start();
    }

    /**
     * 判断当前使用者的滑动方向是否改变
     *
     * @return 为真表示改变，false表示没有改变
     */
    private boolean isScrollDirectionChanged() {
        // Updates lastDirection only when it differs, so onScroll animates once per direction
        // change rather than on every callback.
        int curDirection = getScrollDirection();
        if (curDirection == lastDirection) {
            return false;
        }
        lastDirection = curDirection;
        return true;
    }

    /**
     * 得到当前listView的移动方向
     *
     * @return 具体的值是 SCROLL_DOWN(-1) SCROLL_UP(1) SCROLL_NO_CHANGE(0)
     */
    private int getScrollDirection() {
        // Defaults to SCROLL_UP; the checks below override it. Example: last position 3, now 2
        // gives SCROLL_DOWN. Same position with the top moving from -40 to -20 gives SCROLL_DOWN.
        // Same position and top keeps the previous direction, and a top moving from -20 to -40
        // stays SCROLL_UP.
        int curDirection = SCROLL_UP;
        //获取屏幕的第一个位置
        int curFirstPosition = listView.getFirstVisiblePosition();
        //获取第一个Item
        View curView = listView.getChildAt(0);
        //获取第一个Item的顶部位置
        int curTop = (curView == null) ? 0 : curView.getTop();
        //判断滑动方向（这个方向是作用于当前使用者手指操作屏幕的方向）
        //position 属性在当前位置向下滚动的时候会变小
        if (curFirstPosition < lastFirstPosition) {
            curDirection = SCROLL_DOWN;//向下滚动
        }
        //Item的Top在往下移动的时候为正
        if (curFirstPosition == lastFirstPosition && curTop > lastTop) {
            curDirection = SCROLL_DOWN;
        }
        if (curFirstPosition == lastFirstPosition && curTop == lastTop) {
            curDirection = lastDirection;
        }
        // Stored on every call so the next comparison is against the latest scroll position.
        lastFirstPosition = curFirstPosition;
        lastTop = curTop;
        return curDirection;
    }


    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // A synthetic ACTION_CANCEL ends any touch or fling in progress before scrolling back to
        // the first row.
        listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
        listView.smoothScrollToPosition(0);
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView v, int scrollState) {

    }

    @Override
    public void onScroll(PLA_AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //当方向改变的时候执行动画，改变方向为 上
        // 隐藏（即控件的View的X值在屏幕范围内）
        // 方向 -》 下（与上相反）
        //当这个视图往上滚的时候，我们不知道这个位置在屏幕上会出现几个视图
        //所以必须先获取第一个位置的Item的跨度
        //再判断滚动方向
        if (isScrollDirectionChanged()) {
            // Scrolling back toward the top of the list (SCROLL_DOWN) slides the button in; the
            // opposite direction hides it.
            if (lastDirection == SCROLL_DOWN) {
                expandTopBtn();
            } else {
                shrinkTopBtn();

            }
        }
    }
}
