/*
 * Shows a pull-to-refresh feed of posts from followed accounts, headed by a card listing the
 * followed users, and shows a grid of recommended users when there is nothing to show. Each
 * refresh first fetches the followed users, puts them as one card at the head of list1, and then
 * requests feed page 1 from that callback. Load-more requests later pages with the cursors from
 * the last answer. loadCount makes only the newest feed answer count. EventBus events remove
 * deleted posts and start refreshes, and a show/hide event is posted to match whether the
 * recommendation grid is showing.
 */
package com.obrotia.redlips.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.HomeFoucusMasterGridAdapter;
import com.obrotia.redlips.activity.adapter.MutilTypeAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.DeleteShareBuyEvent;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.HangShareBuyCardBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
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

public class ChannelHangFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Values stored in mAction by refresh and loadMore.
     */
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private PullToRefreshListView hangChannelRefreshListView;
    private RelativeLayout rel_network_error, rel_loading;
    private View emptyView;
    private ScrollView layoutMasterContent;
    private GridViewForScrollView masterGrid;
    /**
     * Backing list shared with the feed adapter and changed in place, so each change must be
     * followed by notifyDataSetChanged; after a refresh it holds the optional users card first,
     * then feed entries in server order.
     */
    private List<HangShareBuyCardBean.DetailBean> list1 = new ArrayList();
    private MutilTypeAdapter hangChannelAdapter1;
    /**
     * Number of the last feed page added; loadMore asks for page + 1, and a page-1 answer resets
     * it to 1.
     */
    private int page = 1;
    private int mAction;
    /**
     * Static, so it can be set without an instance; onResume clears it before refreshing, so each
     * set causes one refresh.
     */
    public static boolean mustRefrash;
    /**
     * Set in onCreate; setUserVisibleHint checks it so it sends no broadcast before the fragment
     * exists.
     */
    private boolean isCreated = false;
    private HomeFoucusMasterGridAdapter emptyGridAdapter;
    /**
     * Paging cursors taken from the last feed answer and sent with the next page; page 1 sends 0
     * for both instead.
     */
    private int last_v_id = 0;
    private int last_s_id = 0;
    /**
     * Number of feed requests sent. Only the latest one's answer is added to the list, so
     * overlapping refreshes or a refresh during a load-more add each page once.
     */
    private int loadCount;
    /**
     * True while the recommendation grid is showing, false after a non-empty feed; onResume posts
     * the matching show/hide event from it.
     */
    public boolean isEmptyMasterShow;
    /**
     * Shared by getMasters and getEmptyMasters, which each replace its contents; the grid adapter
     * reads this same list.
     */
    private List<HangShareBuyCardBean.DetailBean.master> emptyList = new ArrayList<>();

    public static ChannelHangFragment getFragment() {
        return new ChannelHangFragment();

    }

    private ListView listView;
    public View mrootView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        // The subscribers are sticky, so an event posted earlier can arrive during this call,
        // before onCreateView has built the views; unregistered in onDestroy.
        EventBus.getDefault().register(this);

    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeleteShareBuyEvent(DeleteShareBuyEvent deleteShareBuyEvent) {
        if (!ListUtils.isEmpty(list1)) {
            // Removes only the first entry whose main share has the event's s_id, and returns at
            // once, so removing inside the loop never skips an index; entries with no main share
            // are passed over.
            for (int i = 0; i < list1.size(); i++) {
                HangShareBuyCardBean.DetailBean detailBean = list1.get(i);
                if (detailBean.getMainShareList() != null) {
                    if (detailBean.getMainShareList().getS_id() == deleteShareBuyEvent.mainShareList.getS_id()) {
                        list1.remove(i);
                        hangChannelAdapter1.notifyDataSetChanged();
                        return;
                    }
                }
            }

        }

    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetMasterEvent(GetFoucusMasterEvent getFoucusMasterEvent) {
        // A true flag restarts the full chain: users card first, then feed page 1.
        if (getFoucusMasterEvent.isGetMaster()) {
            mAction = API_REFRESH;
            getMasters();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mrootView = inflater.inflate(R.layout.fragment_channel_hang, container, false);
        Logger.e("bilang", "关注页...............");
        super.onCreateView(inflater, container, savedInstanceState);
        initView(mrootView);
        return mrootView;
    }

    private void initView(View view) {
        hangChannelRefreshListView = (PullToRefreshListView) view.findViewById(R.id.home_listview);
        hangChannelRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        hangChannelRefreshListView.setOnRefreshListener(this);
        rel_network_error = (RelativeLayout) view.findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout) view.findViewById(R.id.rel_network_loading);
        // A network type of 0 is treated as offline: the error panel replaces the loading panel
        // until a retry.
        boolean hasNetwork = Util.getNetworkType(BaseApplication.getInstance()) != 0;
        if (!hasNetwork) {
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        } else {
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }
        // Tapping the error panel retries the whole refresh, users card included.
        rel_network_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                refresh();
            }
        });


        emptyView = view.findViewById(R.id.some_empty);
        listView = hangChannelRefreshListView.getRefreshableView();
        ImageView imageView_backtoTop = (ImageView) view.findViewById(R.id.imageView_backto_top);
        // The adapter is given list1 itself, so changes to list1 reach it after a notify.
        hangChannelAdapter1 = new MutilTypeAdapter(list1, getActivity(), false, false, false, true, false, listView, imageView_backtoTop);
        hangChannelAdapter1.initScroll();
        hangChannelRefreshListView.setAdapter(hangChannelAdapter1);
        ListViewModeUtils.setPullToRefreshMode(hangChannelRefreshListView, getActivity());
        layoutMasterContent = (ScrollView) view.findViewById(R.id.layout_recommend_master);
        masterGrid = (GridViewForScrollView) view.findViewById(R.id.recommend_master_grid);
        emptyGridAdapter = new HomeFoucusMasterGridAdapter(getActivity(), emptyList);
        masterGrid.setAdapter(emptyGridAdapter);
        // Without a logged-in user no request starts here; onResume also empties the list in that
        // case.
        if (BaseApplication.getInstance().getmUser() != null) {
            refresh();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadMore();
    }

    /**
     * The feed is not requested here: getMasters requests page 1 from its callback, so the users
     * card is in list1 before page-1 entries are appended.
     */
    public void refresh() {
        mAction = API_REFRESH;
        getMasters();
    }

    /**
     * Two pulls before an answer both ask for the same next page; the loadCount check keeps only
     * the second answer.
     */
    public void loadMore() {
        mAction = API_LOADMORE;
        loadData(page + 1);
    }

    public void getMasters() {
        // The views may be null when a sticky event arrives before onCreateView, so the panels are
        // only changed once they exist.
        if (rel_loading != null && rel_network_error != null && layoutMasterContent != null) {
            rel_loading.setVisibility(View.VISIBLE);
            rel_network_error.setVisibility(View.GONE);
            layoutMasterContent.setVisibility(View.GONE);
        }
        String method = "https://napi.app.example/admin/attach/attach_user_show";
        List<NameValuePair> params = new ArrayList<>();
        NetWorkManager.getInstance().nOldRequestGetU8(method, params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The grid list is filled with the followed users here too, so the grid shows them
                // until getEmptyMasters replaces them.
                List<HangShareBuyCardBean.DetailBean.master> master = JSONObject.parseArray(resp.data, HangShareBuyCardBean.DetailBean.master.class);
                emptyList.clear();
                emptyList.addAll(master);
                emptyGridAdapter.notifyDataSetChanged();
                // Both branches empty list1 before page 1 arrives. With two users, list1 becomes
                // [card] and the page is then appended after it. loadData(1) runs right after the
                // clear in this callback, and its loadCount increment discards any older feed
                // answer still in flight.
                if (master.size() > 0) {
                    if (list1.size() > 0) {
                        if (list1 != null) {
                            list1.clear();
                        }
                    }
                    // masters card shown at the top of the feed
                    HangShareBuyCardBean.DetailBean detailBean = new HangShareBuyCardBean.DetailBean();
                    detailBean.setType(3);
                    detailBean.setUser(master);
                    list1.add(detailBean);
                } else {
                    list1.clear();
                }
                loadData(1);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // A failed users request still loads the feed, only without the card.
                list1.clear();
                loadData(1);
            }
        });
    }

    public void getEmptyMasters() {
        String method = "https://napi.app.example/search/user_recommend?size={size}";
        List<NameValuePair> params = new ArrayList<>();
        // Asks for 15 recommended users; the parameter is named as in the URL template.
        params.add(new BasicNameValuePair("size", "15"));
        NetWorkManager.getInstance().nOldRequestGetU8(method, params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                List<HangShareBuyCardBean.DetailBean.master> master = JSONObject.parseArray
                        (resp.data, HangShareBuyCardBean.DetailBean.master.class);
                emptyList.clear();
                emptyList.addAll(master);
                // Shows the recommendation panel in place of the empty, error and loading views,
                // then posts show=true.
                layoutMasterContent.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                rel_network_error.setVisibility(View.GONE);
                rel_loading.setVisibility(View.GONE);
                emptyGridAdapter.notifyDataSetChanged();
                isEmptyMasterShow = true;
                ShowHideMasterButtomEvent buttomEvent = new ShowHideMasterButtomEvent();
                buttomEvent.setShowHide(true);
                EventBus.getDefault().post(buttomEvent);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // On failure only the plain empty view is shown; the grid stays hidden.
                emptyView.setVisibility(View.VISIBLE);
            }
        });

    }

    private void loadData(final int pageNo) {
        // Token for this request; any later loadData call makes this answer stale.
        final int load = ++loadCount;
        List<NameValuePair> params = new ArrayList<>();
        // Page 1 sends zero cursors so the feed starts from the newest posts; later pages send the
        // cursors saved from the previous answer.
        if (pageNo == 1) {
            params.add(new BasicNameValuePair("last_v_id", "0"));
            params.add(new BasicNameValuePair("last_s_id", "0"));
        } else {
            params.add(new BasicNameValuePair("last_v_id", "" + last_v_id));
            params.add(new BasicNameValuePair("last_s_id", "" + last_s_id));
        }
        String method = "https://napi.app.example/admin/attach/myattached?last_s_id={last_s_id}&last_v_id={last_v_id}";
        NetWorkManager.getInstance().nOldRequestGetU8(method, params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // A stale answer is dropped without ending the pull indicator; the newest
                // request's answer ends it.
                if (load != loadCount) {
                    return;
                }
                hangChannelRefreshListView.onRefreshComplete();
                rel_network_error.setVisibility(View.GONE);
                rel_loading.setVisibility(View.GONE);
                layoutMasterContent.setVisibility(View.GONE);
                // The page this request asked for is counted, not the action taken since.
                if (pageNo == 1) {
                    page = 1;
                    last_s_id = 0;
                    last_v_id = 0;
                } else {
                    page = pageNo;
                }
                HangShareBuyCardBean hangShareBuyCardBean = JSONObject.parseObject(resp.data, HangShareBuyCardBean.class);
                // Cursors from this answer are kept for the next load-more.
                last_s_id = hangShareBuyCardBean.getLast_s_id();
                last_v_id = hangShareBuyCardBean.getLast_v_id();
                List<HangShareBuyCardBean.DetailBean> hangChannelNewestBeens1 = hangShareBuyCardBean.getDetail();
                // Appended: on page 1, getMasters has just cleared list1 or left only the users
                // card, and later pages add after the entries already shown.
                list1.addAll(hangChannelNewestBeens1);
                // Fewer than 20 entries is taken as the last page and turns pull-up off; 12
                // entries gives PULL_FROM_START. Exactly 20 keeps pull-up on, and if the next page
                // is empty that pull turns it off.
                if (hangChannelNewestBeens1.size() < 20) {
                    hangChannelRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    hangChannelRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // list1 is empty only when there is no users card and page 1 returned nothing;
                // only then are recommendations fetched.
                if (list1.size() < 1) {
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
                // A failure does not change list1 or the paging cursors, so a retry or another
                // pull repeats the same request.
                hangChannelRefreshListView.onRefreshComplete();
                rel_loading.setVisibility(View.GONE);
                rel_network_error.setVisibility(View.VISIBLE);
                hangChannelAdapter1.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void checkIfHasVideo(VideoBean hangChannelBean, String action) {
        super.checkIfHasVideo(hangChannelBean, action);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops playback through a VideoPlayer.ACTION_PLAY broadcast with "-1" whenever the page
        // is hidden after creation.
        if (isCreated && !isVisibleToUser) {
            Intent intent = new Intent(VideoPlayer.ACTION_PLAY);
            intent.putExtra(VideoPlayer.KEY_VIDEO_PLAY, "-1");
            getActivity().sendBroadcast(intent);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // After logout the feed is emptied at once, before any refresh below.
        if (BaseApplication.getInstance().getmUser() == null) {
            list1.clear();
            hangChannelAdapter1.notifyDataSetChanged();
        }
        // The flag is cleared before refresh so the refresh runs only once.
        if (mustRefrash) {
            mustRefrash = false;
            refresh();
        } else if (isEmptyMasterShow) {
            ShowHideMasterButtomEvent buttomEvent = new ShowHideMasterButtomEvent();
            buttomEvent.setShowHide(true);
            EventBus.getDefault().post(buttomEvent);
        } else {
            ShowHideMasterButtomEvent buttomEvent = new ShowHideMasterButtomEvent();
            buttomEvent.setShowHide(false);
            EventBus.getDefault().post(buttomEvent);

        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void publishDone() {
        // Scrolls to the first row before reloading; listView is null until onCreateView has run.
        if (listView != null) {
            listView.setSelection(0);
        }
        refresh();
    }

    @Override
    public void freshUIIfNeccessery() {
        // A request to update the UI is answered with a full refresh.
        refresh();
    }
}
