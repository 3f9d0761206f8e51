/*
 * Runs a pull-to-refresh home feed with a banner header, keeping feed items, position-tagged
 * insert items from the header response and one "special" marker entity together in
 * homeListEntities, which the adapter reads directly. Creating the view registers for events,
 * builds the list, and chains a header request into a first-page feed request. Pull-down, the
 * double-click event and the adapter's header callback prepend fresh items, while pull-up appends
 * another page. headerLoadNum and footerLoadNum hold the rank offsets for the two feed requests,
 * and lastInsertIndex records how many queued inserts have been placed. Prepending always
 * re-places the marker just above the item that was previously first, and onResume with count()
 * times how long the page stays open.
 */
package com.obrotia.redlips.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.adapter.HomeRecommed1Adapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MyComparator;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.homebean.HomeHeaderBean;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.data.eventbus.homeScrollEvent;
import com.obrotia.redlips.data.eventbus.showHomeNumEvent;
import com.obrotia.redlips.db.operate.RecommendThread;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.HomeBannerView;
import com.obrotia.redlips.view.NetworkErrorLayout;
import com.obrotia.redlips.view.homecell.HomeHeaderCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles its own pull events and list scroll events, and passes scroll state to the
 * video-activation calculator.
 */
public class HomeRecommendFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener {

    /**
     * When true, count() returns without recording. onResume sets it false only when the main tab
     * index is 2, and count() sets it true after one report.
     */
    public boolean isDes = false;
    public ListView listView;
    public RelativeLayout AllLayout;
    public PullToRefreshListView homeRefreshListView;

    private RelativeLayout rel_loading;
    private TextView tvLoadNum;
    private NetworkErrorLayout networkErrorLayout;
    private View emptyView;

    private HomeHeaderCell headerCell;
    private HomeBannerView bannerView;
    private HomeRecommed1Adapter recommedsAdapter;
    private SingleListViewItemActiveCalculator mCalculator;
    private int mScrollState;


    private View homeHeaderView;

    /**
     * The latest parsed header response. The banner click handler indexes its top_banner by the
     * clicked position.
     */
    private HomeHeaderBean homeHeaderBean;
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private int mAction;

    /**
     * The list instance handed to the adapter. Every change here must be followed by
     * notifyDataSetChanged for the list to redraw.
     */
    private List<HomeListEntity> homeListEntities = new ArrayList<>();
    /**
     * Insert items waiting to be placed, in the order set by MyComparator. Entries before
     * lastInsertIndex are already in homeListEntities.
     */
    public List<HomeListEntity> insertHomeList = new ArrayList<>();
    /**
     * Inserts from an earlier header response, kept so they can be removed from homeListEntities
     * before new ones are placed.
     */
    public List<HomeListEntity> insertOldHomeList = new ArrayList<>();

    /**
     * Marker entity of type "special". It is removed and re-added around each prepend so it sits
     * between new and old content.
     */
    private HomeListEntity spacialView;
    /**
     * The item that was first in the list before the latest prepend. getLastPosition finds it by
     * reference to place the marker.
     */
    private HomeListEntity SortEntity;
    /**
     * Start time in milliseconds of the current visible session, set in onResume and read by
     * count().
     */
    public long start;
    /**
     * Doubles as an in-flight flag: loadHeaderData sets it true and returns early while it stays
     * true. It is cleared by a header failure or by any feed result in refrashData.
     */
    public boolean getDadaSuccess = false;
    /**
     * Index into insertHomeList of the next insert still to be placed.
     */
    private int lastInsertIndex = 0;
    public static HomeRecommendFragment getFragment() {
        return new HomeRecommendFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void registEventBus() {
        EventBus.getDefault().register(this);
    }


    /**
     * Sticky, so an event posted before registration is still delivered. Only a double-click while
     * the fragment is visible triggers work, and it also resets the unread counter before
     * reloading.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onhomeScrollEvent(homeScrollEvent evnet) {
        if (evnet.isDoubleClick()) {
            if (isVisible()) {
                Logger.e("bilang", "-----点击---可见下刷新第一页数据-------");
                homeRedSize = 0;
                loadDoubleClickHeaderData(evnet.isDoubleClick(), evnet.getSize());
            }

        }
    }

    /**
     * Rank offset sent with the pull-up request. It grows by each appended page's size.
     */
    int footerLoadNum = 0;
    /**
     * Rank offset for fresh-content requests. It grows by each prepended batch's size and resets
     * on first load.
     */
    int headerLoadNum = 0;
    /**
     * Running unread count posted to subscribers. creatHomeNum caps it at 20.
     */
    int homeRedSize = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(View view) {
        AllLayout = (RelativeLayout) view.findViewById(R.id.fragment_layout);
        homeRefreshListView = (PullToRefreshListView) view.findViewById(R.id.home_listview);
        homeRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        homeRefreshListView.setOnRefreshListener(this);
        homeRefreshListView.setScrollingWhileRefreshingEnabled(false);
        tvLoadNum = (TextView) view.findViewById(R.id.tv_load_num);

        //无网络下显示页面
        networkErrorLayout = (NetworkErrorLayout) view.findViewById(R.id.network_error_layout);
        // Retry from the error layout does nothing while the network type is 0. Otherwise it
        // reruns the first-load chain and creates a new marker.
        networkErrorLayout.setLister(() -> {
            if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
                return;
            } else {
                loadHeaderData(true);
                addSpecialView();
            }
        });

        rel_loading = (RelativeLayout) view.findViewById(R.id.rel_network_loading);
        // A network type of 0 is treated as offline, so the error layout shows instead of the
        // loading view.
        if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            rel_loading.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }

        rel_loading.setOnClickListener(view1 -> loadHeaderData(true));
        emptyView = view.findViewById(R.id.some_empty);
        listView = homeRefreshListView.getRefreshableView();
        //初始化头布局
        initHeader(view);


        // The adapter receives homeListEntities itself, so later in-place edits need no new
        // adapter.
        recommedsAdapter = new HomeRecommed1Adapter(homeListEntities, listView, getActivity());
        initAdapterListener();
        // Built after the adapter exists. It receives onScrolled and onScrollStateIdle calls from
        // the scroll callbacks below.
        mCalculator = new SingleListViewItemActiveCalculator(recommedsAdapter, new ListViewItemPositionGetter(listView));
        homeRefreshListView.setAdapter(recommedsAdapter);
        ListViewModeUtils.setPullToRefreshMode(homeRefreshListView, getActivity());
        listView.setOnScrollListener(this);
    }


    public void initAdapterListener() {
        recommedsAdapter.setHeaderRefreshListener(new HomeRecommed1Adapter.headerRefreshListener() {
            @Override
            public void headerRefresh() {
                // The adapter's header refresh runs the same prepend path as a double click,
                // asking for a random count from 3 to 10.
                loadDoubleClickHeaderData(true, (int) (Math.random() * 8 + 3));
            }
        });
    }

    private void initHeader(View view) {
        homeHeaderView = View.inflate(getActivity(), R.layout.layout_home_recommed_header, null);
        bannerView = (HomeBannerView) homeHeaderView.findViewById(R.id.home_head_banner);
        headerCell = (HomeHeaderCell) homeHeaderView.findViewById(R.id.home_head_cell);
        headerCell.showHideLayout(new HomeHeaderCell.showHideCellLayoutListener() {
            @Override
            public void showHideCellLayoutListener() {
                headerCell.layout_two.setVisibility(View.GONE);
            }
        });
        bannerView.setOnBannerClickListener(new HomeBannerView.OnBannerListener() {
            @Override
            public void onBannerClicked(int position) {
                // position indexes the current header bean's top_banner, so it relies on the
                // banner being filled from the same bean.
                HomeHeaderBean.top_banner TopBannerBean = homeHeaderBean.top_banner.get(position);
                JumpUtil.JumpPlatfrom(getActivity(), TopBannerBean.jump_url);
            }
        });
        listView.addHeaderView(homeHeaderView);
        listView.setFadingEdgeLength(0);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (tvLoadNum != null) {
            tvLoadNum.setVisibility(View.GONE);
        }
        final FragmentActivity activity = getActivity();
        // Tab index 2 starts a timed session. Any other tab sets isDes so count() records nothing.
        if (activity instanceof MainActivity) {
            int index = ((MainActivity) activity).getTabbarControl().getCurrentIndex();
            if (index == 2) {
                isDes = false;
                start = System.currentTimeMillis();
                Logger.d("duration", "start--AppType");

            } else {
                isDes = true;
            }
        }
    }


    private void updateHeaderView(HomeHeaderBean homeHeaderBean) {

        // Hides both header parts when both banner lists are present but empty. The two checks
        // below also cover a null list.
        if (homeHeaderBean.top_banner != null && homeHeaderBean.top_banner.size() < 1 && homeHeaderBean.sub_banner != null && homeHeaderBean.sub_banner.size() < 1) {
            bannerView.setVisibility(View.GONE);
            headerCell.setVisibility(View.GONE);
        }

        if (homeHeaderBean.top_banner != null && homeHeaderBean.top_banner.size() > 0) {
            bannerView.setHomeBannerData1(homeHeaderBean.top_banner);
            bannerView.setVisibility(View.VISIBLE);
        } else {
            bannerView.setVisibility(View.GONE);
        }
        if (homeHeaderBean.sub_banner != null && homeHeaderBean.sub_banner.size() > 0) {
            headerCell.setDada1(homeHeaderBean.sub_banner);
            headerCell.setVisibility(View.VISIBLE);
        } else {
            headerCell.setVisibility(View.GONE);
        }

        // Moves placed inserts to insertOldHomeList so callers can remove them from the list
        // later, then restarts placement from the first new insert.
        if (insertHomeList.size() > 0) {
            insertOldHomeList.addAll(insertHomeList);
            insertHomeList.clear();
            lastInsertIndex = 0;
        }
        List<HomeListEntity> insertCon = homeHeaderBean.insert_con;
        if (insertCon != null && insertCon.size() > 0) {
            List<HomeListEntity> insert_conS = homeHeaderBean.insert_con;
            if (!ListUtils.isEmpty(insert_conS)) {
                MyComparator comparator = new MyComparator();
                // Sorts the response's own list in place before queuing it. insertHomeList()
                // places items in this order and stops at the first one that does not fit yet.
                Collections.sort(insert_conS, comparator);
                //对插入数据进行排序后放入待插入列表
                insertHomeList.addAll(insert_conS);

            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mCalculator.onScrolled(mScrollState);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // Shares the fling state through a static adapter field. Idle activation runs only when
        // the adapter has items.
        HomeRecommed1Adapter.isFalling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && recommedsAdapter.getCount() > 0) {
            mCalculator.onScrollStateIdle();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_recommend, container, false);
        // Event registration and the first load happen on every view creation. onDestroy
        // unregisters once.
        super.onCreateView(inflater, container, savedInstanceState);
        registEventBus();
        initView(v);
        loadHeaderData(true);
        // The marker is created right after the request is issued, before the asynchronous
        // response can run the prepend path that needs it.
        addSpecialView();
        return v;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mAction = API_LOADMORE;
        // Pull-up passes footerLoadNum as the size argument. refrashMoreData sends it as the rank
        // of the next page to append.
        refrashMoreData(false, footerLoadNum);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mAction = API_REFRESH;
        // Pull-down reuses the header request but prepends, with the rank taken from
        // headerLoadNum.
        loadHeaderData(false);
    }


    /**
     * Unlike loadHeaderData, there is no in-flight guard and no response code check. A failed
     * header request still fetches the feed, so the insert queue keeps its old items.
     */
    private void loadDoubleClickHeaderData(boolean isDoubleClick, int size) {
        List<NameValuePair> params = new ArrayList<>();
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/index_module/index_module", params,
                HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean info) {
                homeHeaderBean = JSON.parseObject(info.data, HomeHeaderBean.class);
                updateHeaderView(homeHeaderBean);
                refrashMoreData(isDoubleClick, size);
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                refrashMoreData(isDoubleClick, size);
            }
        });
    }

    private void loadHeaderData(boolean firstLoad) {
        if (!getDadaSuccess) {
            getDadaSuccess = true;
            List<NameValuePair> params = new ArrayList<>();
            NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/index_module/index_module", params,
                    HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean info) {
                    // Header data is applied only when the code is "0". The feed request below
                    // runs whatever the code is.
                    if (info.getCode().equals("0")) {

                        if (firstLoad) {
                            if (insertHomeList.size() > 0) {
                                insertHomeList.clear();
                            }
                            if (insertOldHomeList.size() > 0) {
                                insertOldHomeList.clear();
                            }
                            headerLoadNum = 0;
                            footerLoadNum = 0;
                            lastInsertIndex = 0;
                        }

                        homeHeaderBean = JSON.parseObject(info.data, HomeHeaderBean.class);
                        updateHeaderView(homeHeaderBean);

                    }

                    if (firstLoad) {
                        // First load asks for 20 items from rank 0. A refresh asks for
                        // (int)(Math.random()*8+3) items, which is 3 to 10, since random() is in
                        // [0,1).
                        refrashData("0", "20", true);
                    } else {
                        refrashData(headerLoadNum + "", (int) (Math.random() * 8 + 3) + "", false);
                    }
                }

                @Override
                public void onFailure(ErrorRespBean error) {
                    // Clears the in-flight flag so a later pull or retry can start again.
                    getDadaSuccess = false;
                    if (firstLoad) {
                        bannerView.setVisibility(View.GONE);
                        headerCell.setVisibility(View.GONE);
                        if (insertHomeList.size() > 0) {
                            insertHomeList.clear();
                        }
                        if (insertOldHomeList.size() > 0) {
                            insertOldHomeList.clear();
                        }
                        headerLoadNum = 0;
                        footerLoadNum = 0;
                        lastInsertIndex = 0;
                        // If the header request fails on first load, the header is hidden, all
                        // queues are reset, and a smaller 10-item first page is requested.
                        refrashData("0", "10", true);
                        headerLoadNum = 0;
                    } else {
                        refrashData(headerLoadNum + "", (int) (Math.random() * 8 + 3) + "", false);
                    }
                }
            });
        }
    }

    /**
     * 从网络获取数据然后更新界面显示
     *
     * @param rank
     * @param size
     * @param isFirst
     */
    private void refrashData(String rank, String size, boolean isFirst) {

        // Turns pull-up back on, because the failure callback below switches the list to pull-down
        // only.
        homeRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("rank", rank));
        params.add(new BasicNameValuePair("size", size));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/auto_index/editor_recommend/v2?rank={rank}&size={size}", params,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean info) {
                        networkErrorLayout.setVisibility(View.GONE);
                        getDadaSuccess = false;
                        homeRefreshListView.onRefreshComplete();
                        rel_loading.setVisibility(View.GONE);

                        // Any successful feed load posts an unread count of 0.
                        showHomeNumEvent eventBus = new showHomeNumEvent();
                        eventBus.setHomeNum(0);
                        EventBus.getDefault().post(eventBus);

                        List<HomeListEntity> listData = JSON.parseArray(info.data, HomeListEntity.class);

                        // An empty result shows a toast and returns before notifyDataSetChanged,
                        // so the list stays as it was.
                        if (listData.size() < 1) {
                            ToastUtils.showAtCenter(getActivity(), "没有更多数据啦");
                            return;
                        } else {
                            if (isFirst) {
                                // First load replaces the list and counters, then places inserts
                                // whose positions fit within the new page.
                                if (homeListEntities.size() > 0) {
                                    homeListEntities.clear();
                                    headerLoadNum = 0;
                                    footerLoadNum = 0;
                                    lastInsertIndex = 0;
                                }
                                homeListEntities.addAll(listData);
                                headerLoadNum = headerLoadNum + listData.size();
                                insertHomeList();
                            } else {
                                lastInsertIndex = 0;
                                // Removes old inserts by equality, and only those whose sort is
                                // below the current list size. The queue is cleared afterwards
                                // either way.
                                if (insertOldHomeList.size() > 0) {
                                    for (HomeListEntity bean : insertOldHomeList) {
                                        if (bean.sort < homeListEntities.size()) {
                                            homeListEntities.remove(bean);
                                        }
                                    }
                                    insertOldHomeList.clear();
                                }
                                homeListEntities.remove(spacialView);
                                // Example: the list is [A,B,C] and the response is [X,Y].
                                // SortEntity becomes A, the list becomes [X,Y,A,B,C], and the
                                // marker goes at index 2, or later if inserts land before A.
                                SortEntity = homeListEntities.isEmpty() ? null : homeListEntities.get(0);
                                homeListEntities.addAll(0, listData);
                                headerLoadNum = headerLoadNum + listData.size();
                                insertHomeList();
                                homeListEntities.add(getLastPosition(), spacialView);
                                showLoadNum(size);
                            }
                        }
                        recommedsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ErrorRespBean error) {
                        getDadaSuccess = false;
                        tvLoadNum.setVisibility(View.GONE);
                        homeRefreshListView.onRefreshComplete();
                        // After a failure, only pull-down stays enabled until the next refrashData
                        // call sets BOTH again.
                        homeRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                    }
                });
    }
    //添加特殊布局;
    public void addSpecialView() {
        // A new marker instance on each call. remove(spacialView) elsewhere targets only the
        // current instance.
        spacialView = new HomeListEntity();
        spacialView.type = "special";
    }

    public void showLoadNum(String num) {
        // Shows the requested count passed in as num, not the number of items that came back.
        tvLoadNum.setText("刷新了" + num + "条内容");
        tvLoadNum.setVisibility(View.VISIBLE);
        final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.home_loadnum_exit);
        tvLoadNum.startAnimation(animation);

        // The Handler is created on the calling thread. It hides the banner after 3000 ms,
        // whatever the animation does.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvLoadNum.setVisibility(View.GONE);
            }
        }, 3000);


    }

    /**
     * 双击刷新时在列表头部加载新内容，否则加载下一页
     *
     * @param isDoubleRefresh
     * @param size
     */
    private void refrashMoreData(boolean isDoubleRefresh, int size) {
        homeRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        final List<HomeListEntity> moreList = new ArrayList<>();
        if (isDoubleRefresh) {
            listView.clearFocus();
            // Posts the scroll to the top so it runs after pending layout, and clears focus first
            // so a focused row does not keep the list in place.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(0);
                }
            });
            homeRefreshListView.onRefreshComplete();
            List<NameValuePair> params = new ArrayList<>();
            // Fresh content uses headerLoadNum as the rank and the requested count as the size.
            // Each success advances headerLoadNum by the items received.
            params.add(new BasicNameValuePair("rank", headerLoadNum + ""));
            params.add(new BasicNameValuePair("size", size + ""));
            NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/auto_index/editor_recommend/v2?rank={rank}&size={size}", params,
                    new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean info) {
                            homeRefreshListView.onRefreshComplete();
                            List<HomeListEntity> listData = JSON.parseArray(info.data, HomeListEntity.class);
                            moreList.addAll(listData);
                            if (moreList.size() < 1) {
                                ToastUtils.showAtCenter(getActivity(), "没有更多数据啦");
                                return;
                            } else {
                                headerLoadNum = headerLoadNum + moreList.size();
                                updateFadeList(moreList, isDoubleRefresh);
                                showLoadNum(size + "");
                            }
                        }

                        @Override
                        public void onFailure(ErrorRespBean error) {
                            homeRefreshListView.onRefreshComplete();
                        }
                    });
        } else {
            List<NameValuePair> params = new ArrayList<>();
            // The appended page uses a different request that takes only a rank, which is the
            // footerLoadNum passed in by the pull-up handler.
            params.add(new BasicNameValuePair("rank", size + ""));

            NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/video/home/recommended/v2?rank={rank}", params,
                    HttpRequest.HttpMethod.GET,
                    new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean info) {
                            homeRefreshListView.onRefreshComplete();
                            List<HomeListEntity> listData = JSON.parseArray(info.data, HomeListEntity.class);

                            moreList.addAll(listData);
                            if (moreList.size() < 1) {
                                ToastUtils.showAtCenter(getActivity(), "没有更多数据啦");
                                return;
                            } else {
                                // Each appended page raises the unread counter before
                                // footerLoadNum advances by the page size.
                                creatHomeNum();
                                footerLoadNum = footerLoadNum + moreList.size();//更新加载下一页的参数
                                updateFadeList(moreList, isDoubleRefresh);
                            }

                        }

                        @Override
                        public void onFailure(ErrorRespBean error) {
                            homeRefreshListView.onRefreshComplete();
                        }
                    });
        }
    }

    public void creatHomeNum() {
        // Adds 3 to 10 and caps at 20. Example: 0 plus 7 gives 7, plus 9 gives 16, plus 6 gives
        // 22, which is clamped to 20.
        homeRedSize = homeRedSize + (int) (Math.random() * 8 + 3);
        if (homeRedSize > 20) {
            homeRedSize = 20;
        }
        showHomeNumEvent eventBus = new showHomeNumEvent();
        eventBus.setHomeNum(homeRedSize);
        EventBus.getDefault().post(eventBus);
    }

    /**
     * 1.请求成功后更新数据
     */
    private void updateFadeList(List<HomeListEntity> dataList, boolean isDoubleRefresh) {
        if (isDoubleRefresh) {
            //删除老的插入数据
            if (insertOldHomeList.size() > 0) {
                for (HomeListEntity oldInsertBean : insertOldHomeList) {
                    homeListEntities.remove(oldInsertBean);
                }
                insertOldHomeList.clear();
            } else {
                for (HomeListEntity oldInsertBean : insertHomeList) {
                    homeListEntities.remove(oldInsertBean);
                }
            }

            //移除特殊布局
            if (dataList.size() > 0) {
                homeListEntities.remove(spacialView);
            }
            // SortEntity is captured after the marker is removed and before the prepend, so it is
            // the first old item.
            SortEntity = homeListEntities.isEmpty() ? null : homeListEntities.get(0);
            lastInsertIndex = 0;
            if (dataList.size() > 0) {
                homeListEntities.addAll(0, dataList);
            }
            //插入新的排序后的广告数据
            insertHomeList();
            // getLastPosition runs after inserts are placed, so the marker lands directly above
            // the old first item even when inserts shifted it.
            homeListEntities.add(getLastPosition(), spacialView);

        } else {
            if (dataList.size() > 0) {
                homeListEntities.addAll(dataList);
            }
            // Appending resumes placement at lastInsertIndex, so inserts skipped earlier because
            // the list was too short can fit now.
            insertHomeList();//界面插入 广告位
        }
        recommedsAdapter.notifyDataSetChanged();
    }

    /**
     * 01.添加广告位
     */
    private void insertHomeList() {
        if (!ListUtils.isEmpty(insertHomeList)) {
            int insertSize = insertHomeList.size();
            if (lastInsertIndex <= insertSize - 1) {
                for (int i = lastInsertIndex; i < insertSize; i++) {
                    try {
                        //遍历获取广告bean
                        HomeListEntity homeListEntity = insertHomeList.get(i);
                        lastInsertIndex = i;
                        // sort is a 1-based position. An insert is placed only when sort is at
                        // most size-1. Example: with 20 items, sort 3 goes to index 2 and sort 8
                        // to index 7, making 22 items. Sort 25 stops the loop and leaves
                        // lastInsertIndex on it for a later page.
                        if (homeListEntity.sort > homeListEntities.size() - 1) {
                            break;
                        }
                        // An insert with sort of 0 or less is never added but still counts as
                        // consumed, because lastInsertIndex moves past it.
                        if ((homeListEntity.sort - 1) >= 0) {
                            homeListEntities.add(homeListEntity.sort - 1, homeListEntity);
                        }
                        lastInsertIndex = i + 1;
                    } catch (Exception e) {
                        // Any exception ends this pass. lastInsertIndex keeps the failing entry,
                        // so the next pass tries it again.
                        break;
                    }
                }
            }
        }
    }


    long time;

    /**
     * Records at most once per visible session, because isDes is set before the report. Example:
     * start is 10,000 ms and now is 73,500 ms, which gives 63 seconds after integer division.
     */
    public void count() {
        if (isDes) {
            return;
        } else {
            isDes = true;
        }
        time = (System.currentTimeMillis() - start) / 1000;
        Map<String, Object> page = new HashMap<>();

        page.put("page_duration", time);
        page.put("page_name", "home");
        new RecommendThread("page_duration", page);
    }

    /**
     * Compares by reference and returns the index of SortEntity. If it is null or absent, the loop
     * runs to the end and returns the list size, which puts the marker at the end of the list.
     */
    public int getLastPosition() {
        int num = 0;
        for (HomeListEntity entity :homeListEntities ) {
            if (entity == SortEntity) {
                break;
            }
            num++;

        }
        return num;
    }
}
