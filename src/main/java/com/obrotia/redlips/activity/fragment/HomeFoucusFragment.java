/*
 * Shows a pull-to-refresh feed of video and share-buy entries, paged with two cursors taken from
 * each response, and falls back to a grid of recommended accounts when the feed comes back empty.
 * Pull-down, the error panel, the follow event, publishDone and the mustRefrash flag all lead to
 * refresh(), which sends zero cursors; pull-up leads to loadMore(), which sends the saved ones.
 * Both set mAction before the request, and the success callback reads it to decide between
 * replacing and appending listEntities. Grid visibility is mirrored by posting
 * ShowHideMasterButtomEvent, and scroll callbacks feed the single-active-item calculator.
 */
package com.obrotia.redlips.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.ListViewItemPositionGetter;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.HomeFoucusMasterGridAdapter;
import com.obrotia.redlips.activity.adapter.HomeRecommed1Adapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.DeleteShareBuyEvent;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.HangShareBuyCardBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.data.event.GetFoucusMasterEvent;
import com.obrotia.redlips.data.event.ShowHideMasterButtomEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.view.GridViewForScrollView;
import com.obrotia.redlips.view.video.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注
 */
public class HomeFoucusFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener {
    private PullToRefreshListView hangChannelRefreshListView;
    /**
     * Static, so it is shared by every instance; onResume consumes it once by clearing it and
     * calling refresh, so whatever sets it only has to set it to true.
     */
    public static boolean mustRefrash;
    /**
     * The adapter is built over this list, so each change here is followed by
     * notifyDataSetChanged.
     */
    private List<HomeListEntity> listEntities = new ArrayList<>();
    private HomeRecommed1Adapter hangChannelAdapter1;
    /**
     * Holds API_REFRESH or API_LOADMORE; it is set just before a request and read again in that
     * request's success callback, not captured with the request.
     */
    private int mAction;
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    /**
     * Counts pages loaded; it is bumped only after a successful load-more and reset to 1 after a
     * successful refresh, so a failed request leaves it unchanged.
     */
    private int page = 1;
    private View emptyView;

    /**
     * Set in onCreate so that setUserVisibleHint, which a fragment can receive before it is
     * created, does not reach getActivity too early.
     */
    private boolean isCreated = false;
    /**
     * Cursor values from the last successful response, sent back on load-more requests; a refresh
     * sends 0 for both instead.
     */
    private int last_v_id = 0;
    private int last_s_id = 0;
    private ListView listView;
    /**
     * Last state seen by onScrollStateChanged, handed to the calculator on every onScroll.
     */
    private int mScrollState;
    private SingleListViewItemActiveCalculator mCalculator;
    private RelativeLayout rel_network_error, rel_loading;

    private ScrollView layoutMasterContent;//推荐的达人
    private GridViewForScrollView masterGrid;//推荐的达人gridview
    private HomeFoucusMasterGridAdapter emptyGridAdapter;//推荐的达人gridview adapter,空白时推荐使用的是这个
    private List<HangShareBuyCardBean.DetailBean.master> emptyList = new ArrayList<>();//关注没有数据时的推荐列表

    /**
     * Read by onResume to repost the bottom-button event with this same value when the fragment
     * comes back.
     */
    public boolean isEmptyMasterShow = false;//空白页达人推荐是否显示

    public static HomeFoucusFragment getFragment() {
        return new HomeFoucusFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    /**
     * 删除对应的分享购条目并刷新列表
     *
     * @param deleteShareBuyEvent 分享购删除事件
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeleteShareBuyEvent(DeleteShareBuyEvent deleteShareBuyEvent) {
        // The emptiness check also covers sticky delivery: registration in onCreateView happens
        // before the adapter exists, and on a first creation the empty list keeps this loop from
        // touching it.
        if (!ListUtils.isEmpty(listEntities)) {
            for (int i = 0; i < listEntities.size(); i++) {
                // Only the first match is removed; entries whose share-buy id is -1 never match,
                // and the loop stops right after removing because the later indexes have shifted.
                if (listEntities.get(i).sharebuy != null && listEntities.get(i).sharebuy.id != -1 && listEntities.get(i).sharebuy.id == deleteShareBuyEvent.mainShareList.getS_id()) {
                    //刷新列表,删除该item
                    listEntities.remove(i);
                    hangChannelAdapter1.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 收到关注达人事件后重新获取数据
     *
     * @param getFoucusMasterEventEvent
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetMasterEvent(GetFoucusMasterEvent getFoucusMasterEventEvent) {
        mAction = API_REFRESH;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_hang, container, false);
        super.onCreateView(inflater, container, savedInstanceState);
        // Guarded because onCreateView can run again for the same instance while unregistering
        // only happens in onDestroy; registering also delivers any pending sticky events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hangChannelRefreshListView = (PullToRefreshListView) view.findViewById(R.id.home_listview);
        hangChannelRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        hangChannelRefreshListView.setOnRefreshListener(this);
        rel_network_error = (RelativeLayout) view.findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout) view.findViewById(R.id.rel_network_loading);

        // When getNetworkType returns 0 the error panel replaces the loading panel, and tapping it
        // retries through refresh().
        if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        } else {
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }
        rel_network_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                refresh();
            }
        });
        emptyView = view.findViewById(R.id.some_empty);


        // The inner ListView is what the adapter, calculator and scroll listener work on; the
        // wrapper handles the pull gestures.
        listView = hangChannelRefreshListView.getRefreshableView();

        ImageView backTotop = (ImageView) view.findViewById(R.id.imageView_backto_top);
        hangChannelAdapter1 = new HomeRecommed1Adapter(listEntities, listView, getActivity(),backTotop);

        // The calculator picks one active row from the adapter's items using positions read from
        // listView, so it is built after both.
        mCalculator = new SingleListViewItemActiveCalculator(hangChannelAdapter1, new ListViewItemPositionGetter(listView));
        hangChannelRefreshListView.setAdapter(hangChannelAdapter1);

        layoutMasterContent = (ScrollView) view.findViewById(R.id.layout_recommend_master);
        masterGrid = (GridViewForScrollView) view.findViewById(R.id.recommend_master_grid);
        emptyGridAdapter = new HomeFoucusMasterGridAdapter(getActivity(), emptyList);
        masterGrid.setAdapter(emptyGridAdapter);

        ListViewModeUtils.setPullToRefreshMode(hangChannelRefreshListView, getActivity());
        listView.setOnScrollListener(this);

        // With no logged-in user no request is made here, and the loading panel shown above stays
        // visible until a later refresh.
        if (BaseApplication.getInstance().getmUser() != null) {
            refresh();
        }
        return view;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }


    public void refresh() {
        mAction = API_REFRESH;
        // Page index 1 makes loadData send zero cursors, restarting the feed from its start.
        loadData(1);
    }

    public void loadMore() {
        mAction = API_LOADMORE;
        // page is at least 1, so this passes 2 or more and loadData sends the saved cursors; the
        // page number itself is never sent.
        loadData(page + 1);
    }

    /**
     * Only whether pageIndex equals 1 matters: it chooses between zero cursors and the saved ones,
     * sent under the same names as the braces in the URL.
     */
    private void loadData(int pageIndex) {
        List<NameValuePair> params = new ArrayList<>();

        if (pageIndex == 1) {
            params.add(new BasicNameValuePair("last_v_id", "0"));
            params.add(new BasicNameValuePair("last_s_id", "0"));
        } else {
            params.add(new BasicNameValuePair("last_v_id", "" + last_v_id));
            params.add(new BasicNameValuePair("last_s_id", "" + last_s_id));
        }

        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/admin/attach/myattached?last_s_id={last_s_id}&last_v_id={last_v_id}", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
//                请求成功
                hangChannelRefreshListView.onRefreshComplete();
                rel_network_error.setVisibility(View.GONE);
                rel_loading.setVisibility(View.GONE);

                // A refresh clears the list only here, after data has arrived, so a failed refresh
                // keeps the old entries on screen.
                if (mAction == API_REFRESH) {
                    page = 1;
                    listEntities.clear();
                } else if (mAction == API_LOADMORE) {
                    page++;
                }

                // Example: a response with last_v_id 57 and last_s_id 12 stores those two values,
                // and the next loadMore sends 57 and 12.
                JSONObject jsonObject = (JSONObject) JSONObject.parse(resp.data);
                last_v_id = jsonObject.getInteger("last_v_id");
                last_s_id = jsonObject.getInteger("last_s_id");
                List<HomeListEntity> datas = JSON.parseArray(jsonObject.getString("attached_data"), HomeListEntity.class);

                if (datas.size() > 0) {
                    // Tags each video and share-buy entry with this fragment's name; other types
                    // such as attach_user pass through untouched.
                    for (HomeListEntity entity : datas) {
                        if (entity.type.equals("video")) {
                            entity.video.isFrom = "HomeFoucusFragment";
                        } else if (entity.type.equals("sharebuy")) {
                            entity.sharebuy.isFrom = "HomeFoucusFragment";
                        }
                    }
                }

                listEntities.addAll(datas);

                // Fewer than 20 new items is taken as the end of the feed: a page of 12 leaves
                // only pull-down, while a page of 20 turns pull-up back on.
                if (datas.size() < 20) {
                    hangChannelRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    hangChannelRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                //刷新的时候.如果attach_user为空,则移除
                if (mAction == API_REFRESH && listEntities.size() > 0){
                    if (listEntities.get(0).type.equals("attach_user") && listEntities.get(0).attach_user.size() < 1){
                        listEntities.remove(0);
                    }
                }

                // An empty list after that removal switches to the recommendation grid; otherwise
                // the grid and empty view are hidden and the bottom button is told to hide.
                if (listEntities.size() < 1) {
                    getEmptyMasters();
                } else {
                    isEmptyMasterShow = false;
                    ShowHideMasterButtomEvent buttomEvent = new ShowHideMasterButtomEvent();
                    buttomEvent.setShowHide(false);
                    EventBus.getDefault().post(buttomEvent);
                    emptyView.setVisibility(View.GONE);
                    layoutMasterContent.setVisibility(View.GONE);
                }

                hangChannelAdapter1.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // The list and page stay as they were, so the next pull repeats the same request;
                // emptyView is shown whatever the list still holds.
                hangChannelRefreshListView.onRefreshComplete();
                rel_loading.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 空白页达人推荐接口,请求15个
     */
    public void getEmptyMasters() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("size", "15"));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/search/user_recommend?size={size}", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                List<HangShareBuyCardBean.DetailBean.master> masters = JSONObject.parseArray(resp.data, HangShareBuyCardBean.DetailBean.master.class);
                // A non-empty answer replaces emptyList and shows the grid over the other panels,
                // an empty one shows the plain empty view; either way the posted event carries the
                // same value as isEmptyMasterShow.
                if (masters.size() > 0) {
                    emptyList.clear();
                    emptyList.addAll(masters);
                    layoutMasterContent.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    rel_network_error.setVisibility(View.GONE);
                    rel_loading.setVisibility(View.GONE);
                    emptyGridAdapter.notifyDataSetChanged();

                    isEmptyMasterShow = true;
                    ShowHideMasterButtomEvent buttomEvent = new ShowHideMasterButtomEvent();
                    buttomEvent.setShowHide(true);
                    EventBus.getDefault().post(buttomEvent);

                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    rel_loading.setVisibility(View.GONE);
                    layoutMasterContent.setVisibility(View.GONE);

                    isEmptyMasterShow = false;
                    ShowHideMasterButtomEvent buttomEvent = new ShowHideMasterButtomEvent();
                    buttomEvent.setShowHide(false);
                    EventBus.getDefault().post(buttomEvent);
                }

            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    @Override
    public void checkIfHasVideo(VideoBean hangChannelBean, String action) {
        super.checkIfHasVideo(hangChannelBean, action);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isCreated) {
            // Becoming visible sends nothing; only the hidden case is broadcast.
            if (!isVisibleToUser) {
                // 不可见时通知播放器暂停
                Intent intent = new Intent(VideoPlayer.ACTION_PLAY);
                intent.putExtra(VideoPlayer.KEY_VIDEO_PLAY, "-1");
                getActivity().sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A logged-out user sees an emptied list; cursors and page keep their values, but the next
        // refresh sends zero cursors regardless.
        if (BaseApplication.getInstance().getmUser() == null) {
            listEntities.clear();
            hangChannelAdapter1.notifyDataSetChanged();
        }
        if (mustRefrash) {
            mustRefrash = false;
            refresh();
        } else {
            // Without a forced refresh, the bottom-button event is reposted from isEmptyMasterShow
            // so the button matches this fragment's grid again after resuming.
            if (isEmptyMasterShow){
                ShowHideMasterButtomEvent buttomEvent = new ShowHideMasterButtomEvent();
                buttomEvent.setShowHide(true);
                EventBus.getDefault().post(buttomEvent);
            } else {
                ShowHideMasterButtomEvent buttomEvent = new ShowHideMasterButtomEvent();
                buttomEvent.setShowHide(false);
                EventBus.getDefault().post(buttomEvent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView; being in onDestroy, the subscription lasts
        // beyond the view's lifetime.
        EventBus.getDefault().unregister(this);
    }

    public void publishDone() {
        // Scrolls to the top before reloading so the new first page is seen from its start;
        // listView is null until onCreateView has run.
        if (listView != null) {
            listView.setSelection(0);
        }
        refresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        // isFalling is static on the adapter class, so every adapter instance sees it; it is true
        // only during a fling.
        if (scrollState == SCROLL_STATE_FLING) {
            HomeRecommed1Adapter.isFalling = true;
        } else {
            HomeRecommed1Adapter.isFalling = false;
        }
        // The calculator is told about idle only when there are rows to choose from.
        if (scrollState == SCROLL_STATE_IDLE && hangChannelAdapter1.getCount() > 0) {
            mCalculator.onScrollStateIdle();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Passes the stored state, since onScroll itself does not receive the scroll state.
        mCalculator.onScrolled(mScrollState);
    }
}
