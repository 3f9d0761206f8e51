/*
 * Shows a pull-to-refresh list of video and share-buy items loaded page by page, using the
 * last_v_id and last_s_id cursor pair returned by each response. refresh() and loadMore() set
 * mAction and call loadData(), whose success callback clears or appends listEntities, stores the
 * next cursor, switches the pull mode and notifies the adapter. When a refresh leaves the list
 * empty, getEmptyMasters() loads recommended users into a grid, and ShowHideMasterButtomEvent is
 * posted on EventBus to tell other views whether that grid is showing. Sticky EventBus
 * subscriptions remove a share-buy item or force a reload, and the scroll callbacks feed a
 * SingleListViewItemActiveCalculator.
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
import com.obrotia.redlips.view.NetworkErrorLayout;
import com.obrotia.redlips.view.video.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFocusFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AbsListView.OnScrollListener
{
    /**
     * Action codes stored in mAction; loadData copies the current one into each request so its
     * response knows whether to replace or append.
     */
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    /**
     * Static, so it is shared by every instance; onResume consumes it once, resetting it to false
     * and then reloading the first page.
     */
    public static boolean mustRefresh = false;
    private PullToRefreshListView hangChannelRefreshListView;
    private SingleListViewItemActiveCalculator mCalculator;
    private ListView listView;
    /**
     * Backing list handed to HomeRecommed1Adapter; each change to it in this class is followed by
     * notifyDataSetChanged on that adapter.
     */
    private List<HomeListEntity> listEntities = new ArrayList<HomeListEntity>();
    private HomeRecommed1Adapter hangChannelAdapter1;
    /**
     * Number of pages loaded so far; reset to 1 by a successful refresh and advanced only by a
     * successful load-more.
     */
    private int page = 1;
    private int mScrollState;
    private int mAction;
    private View emptyView;
    private ScrollView layoutMasterContent;
    private GridViewForScrollView masterGrid;
    private HomeFoucusMasterGridAdapter emptyGridAdapter;
    private NetworkErrorLayout networkErrorLayout;
    private RelativeLayout rel_loading;
    /**
     * Set in onCreate; setUserVisibleHint can be called before the fragment is created, so the
     * stop-video broadcast is skipped until then.
     */
    private boolean isCreated = false;
    /**
     * Cursor pair taken from the latest successful response and sent with every request for a page
     * other than the first.
     */
    private int last_v_id = 0;
    private int last_s_id = 0;
    /**
     * Backing list of the recommended-master grid; cleared and refilled in place so the grid
     * adapter keeps seeing the same object.
     */
    private List<HangShareBuyCardBean.DetailBean.master> emptyList = new ArrayList<>();
    /**
     * True only while the recommended-master grid is showing; onResume re-posts the matching show
     * or hide event from it.
     */
    public boolean isEmptyMasterShow = false;

    public static HomeFocusFragment getFragment()
    {
        return new HomeFocusFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isCreated = true;
    }

    //  取消主页面分享的最新抢购商品
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onDeleteShareBuyEvent(DeleteShareBuyEvent event)
    {
        if (!ListUtils.isEmpty(listEntities))
        {
            for (int i = 0; i < listEntities.size(); i++)
            {
                if (listEntities.get(i).sharebuy != null && listEntities.get(i).sharebuy.id != -1)
                {
                    if (listEntities.get(i).sharebuy.id == event.mainShareList.getS_id())
                    {
                        listEntities.remove(i);
                        hangChannelAdapter1.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onGetMasterEvent(GetFoucusMasterEvent event)
    {
        mAction = API_REFRESH;
        refresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceStated)
    {
        // The layout is inflated here and the view returned by super.onCreateView is ignored.
        View layout = inflater.inflate(R.layout.fragment_channel_hang, container, false);
        super.onCreateView(inflater, container, savedInstanceStated);
        // onCreateView can run again for the same instance, which stays registered until
        // onDestroy, so a second register call is avoided.
        if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        hangChannelRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.home_listview);
        hangChannelRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        hangChannelRefreshListView.setOnRefreshListener(this);
        networkErrorLayout = (NetworkErrorLayout) layout.findViewById(R.id.network_error_layout);
        // Retry does nothing while Util.getNetworkType reports 0, the value treated here as
        // offline; otherwise the first page is reloaded.
        networkErrorLayout.setLister(() ->
        {
            int netWorkType = Util.getNetworkType(BaseApplication.getInstance());
            if (netWorkType == 0)
            {
                return;
            }
            refresh();
        });
        rel_loading = (RelativeLayout) layout.findViewById(R.id.rel_network_loading);
        // Initial state: the error panel when offline, otherwise the loading spinner; the first
        // response hides both.
        int type = Util.getNetworkType(BaseApplication.getInstance());
        if (type == 0)
        {
            rel_loading.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else
        {
            networkErrorLayout.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }
        emptyView = layout.findViewById(R.id.some_empty);
        listView = hangChannelRefreshListView.getRefreshableView();
        ImageView imageBackTop = (ImageView) layout.findViewById(R.id.imageView_backto_top);
        hangChannelAdapter1 = new HomeRecommed1Adapter(listEntities, listView, getActivity(), imageBackTop);
        // Works out which list item is active from the scroll callbacks at the end of this class.
        mCalculator = new SingleListViewItemActiveCalculator(hangChannelAdapter1, new ListViewItemPositionGetter(listView));
        hangChannelRefreshListView.setAdapter(hangChannelAdapter1);
        layoutMasterContent = (ScrollView) layout.findViewById(R.id.layout_recommend_master);
        masterGrid = (GridViewForScrollView) layout.findViewById(R.id.recommend_master_grid);
        emptyGridAdapter = new HomeFoucusMasterGridAdapter(getActivity(), emptyList);
        masterGrid.setAdapter(emptyGridAdapter);
        ListViewModeUtils.setPullToRefreshMode(hangChannelRefreshListView, getActivity());
        listView.setOnScrollListener(this);
        // Data loads only for a signed-in user; without one, nothing here hides the loading
        // spinner.
        if (BaseApplication.getInstance().getMainUser() != null)
        {
            refresh();
        }
        return layout;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        loadMore();
    }

    public void refresh()
    {
        // Page number 1 makes loadData send zero for both cursors.
        mAction = API_REFRESH;
        loadData(1);
    }

    public void loadMore()
    {
        // Passes page + 1 but leaves the field unchanged; the field advances only in the success
        // callback, so a failed load-more asks for the same page again.
        mAction = API_LOADMORE;
        loadData(page + 1);
    }

    /**
     * The parameter shadows the field and only decides between the zero cursor and the stored one;
     * e.g. after a response with last_v_id 120 and last_s_id 45, any later page sends 120 and 45.
     */
    private void loadData(int page)
    {
        List params = new ArrayList<>();
        if (page == 1)
        {
            params.add(new BasicNameValuePair("last_v_id", "0"));
            params.add(new BasicNameValuePair("last_s_id", "0"));
        } else
        {
            params.add(new BasicNameValuePair("last_v_id", "" + last_v_id));
            params.add(new BasicNameValuePair("last_s_id", "" + last_s_id));
        }
        final int action = mAction;
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.app.example/admin/attach/myattached?last_s_id={last_s_id}&last_v_id={last_v_id}", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener()
        {
            @Override
            public void onSuccess(SuccessRespBean succ)
            {
                hangChannelRefreshListView.onRefreshComplete(); //    刷新以后隐藏刷新样式
                //隐藏网络加载失败布局
                networkErrorLayout.setVisibility(View.GONE);
                //隐藏网络加载中布局
                rel_loading.setVisibility(View.GONE);
                // The action is captured when the request is sent, so each response decides by
                // its own request whether the list is cleared or appended to.
                if (action == API_REFRESH)
                {
                    HomeFocusFragment.this.page = 1;
                    HomeFocusFragment.this.listEntities.clear();
                } else if (action == API_LOADMORE)
                {
                    HomeFocusFragment.this.page = HomeFocusFragment.this.page + 1;
                }
                // The cursor is overwritten by every response, whether it came from a refresh or a
                // load-more.
                JSONObject object = (JSONObject) JSON.parse(succ.data);
                last_v_id = object.getInteger("last_v_id");
                last_s_id = object.getInteger("last_s_id");
                List<HomeListEntity> ss = JSON.parseArray(object.getString("attached_data"), HomeListEntity.class);
                if (ss.size() > 0)
                {
                    // Video and share-buy items are tagged with their source; items of other types
                    // are added untouched.
                    for (HomeListEntity h : ss)
                    {
                        if (h.type.equals("video"))
                        {
                            h.video.isFrom = "HomeFoucusFragment";
                        } else if (h.type.equals("sharebuy"))
                        {
                            h.sharebuy.isFrom = "HomeFoucusFragment";
                        }
                    }
                }
                listEntities.addAll(ss);
                // Twenty items make a full page: a reply of 13 items switches to PULL_FROM_START
                // so pull-up is disabled, while a reply of 20 turns both directions back on.
                if (ss.size() < 20)
                {
                    hangChannelRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else
                {
                    hangChannelRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                //    排除返回数据只有attach-user为空的情况
                if (action == API_REFRESH && listEntities.size() > 0 && listEntities.get(0).type.equals("attach_user"))
                {
                    if (listEntities.get(0).attach_user.size() < 1)
                    {
                        listEntities.remove(0);
                    }
                }
                //如果返回数据为空显示空页面
                if (listEntities.size() < 1)
                {
                    getEmptyMasters();
                } else
                {
                    // A non-empty list hides both the empty view and the master grid, and posts a
                    // hide event so other listeners stay in step with isEmptyMasterShow.
                    isEmptyMasterShow = false;
                    ShowHideMasterButtomEvent hideMasterEvent = new ShowHideMasterButtomEvent();
                    hideMasterEvent.setShowHide(false);
                    EventBus.getDefault().post(hideMasterEvent);
                    emptyView.setVisibility(View.GONE);
                    layoutMasterContent.setVisibility(View.GONE);
                }
                hangChannelAdapter1.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean error)
            {
                hangChannelRefreshListView.onRefreshComplete();
                rel_loading.setVisibility(View.GONE);
                // Items already shown are kept on failure; the error panel appears only when the
                // list is empty.
                if (listEntities.isEmpty())
                {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Requests 15 recommended users; a non-empty reply shows the grid and posts a show event,
     * while an empty reply or a failure falls back to showNoMasters.
     */
    public void getEmptyMasters()
    {
        List params = new ArrayList<>();
        params.add(new BasicNameValuePair("size", "15"));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.app.example/search/user_recommend?size={size}", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener()
        {
            @Override
            public void onSuccess(SuccessRespBean result)
            {
                List<HangShareBuyCardBean.DetailBean.master> recommendMaster = JSON.parseArray(result.data, HangShareBuyCardBean.DetailBean.master.class);
                if (recommendMaster.size() > 0)
                {
                    emptyList.clear();
                    emptyList.addAll(recommendMaster);
                    layoutMasterContent.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.GONE);
                    rel_loading.setVisibility(View.GONE);
                    emptyGridAdapter.notifyDataSetChanged();
                    isEmptyMasterShow = true;
                    ShowHideMasterButtomEvent showMasterEvent = new ShowHideMasterButtomEvent();
                    showMasterEvent.setShowHide(true);
                    EventBus.getDefault().post(showMasterEvent);
                } else
                {
                    showNoMasters();
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorData)
            {
                showNoMasters();
            }
        });
    }

    /**
     * Shows the plain empty view, hides the grid and spinner, and posts a hide event so the flag
     * and listeners agree.
     */
    private void showNoMasters()
    {
        emptyView.setVisibility(View.VISIBLE);
        rel_loading.setVisibility(View.GONE);
        layoutMasterContent.setVisibility(View.GONE);
        isEmptyMasterShow = false;
        ShowHideMasterButtomEvent hideMasterEvent = new ShowHideMasterButtomEvent();
        hideMasterEvent.setShowHide(false);
        EventBus.getDefault().post(hideMasterEvent);
    }

    @Override
    public void checkIfHasVideo(VideoBean videoBean, String videoUrl)
    {
        super.checkIfHasVideo(videoBean, videoUrl);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isCreated)
        {
            return;
        }
        // Leaving the page broadcasts ACTION_PLAY with "-1" as the video key.
        if (!isVisibleToUser)
        {
            //停止视频播放
            Intent intent = new Intent(VideoPlayer.ACTION_PLAY);
            intent.putExtra(VideoPlayer.KEY_VIDEO_PLAY, "-1");
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // After sign-out the old user's items are cleared right away, without a request.
        if (BaseApplication.getInstance().getMainUser() == null)
        {
            listEntities.clear();
            hangChannelAdapter1.notifyDataSetChanged();
        }

        if (mustRefresh)
        {
            mustRefresh = false;
            refresh();
        } else
        {
            // Re-posting on every resume lets other listeners recover the current grid state after
            // another page has changed it.
            if (isEmptyMasterShow)
            {
                ShowHideMasterButtomEvent showMasterEvent = new ShowHideMasterButtomEvent();
                showMasterEvent.setShowHide(true);
                EventBus.getDefault().post(showMasterEvent);
            } else
            {
                ShowHideMasterButtomEvent hideMasterEvent = new ShowHideMasterButtomEvent();
                hideMasterEvent.setShowHide(false);
                EventBus.getDefault().post(hideMasterEvent);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Matches the guarded register in onCreateView; unregistering happens only once the
        // fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scrolls to the top before reloading so the new first page is what the user sees.
     */
    public void publishDone()
    {
        if (listView != null)
        {
            listView.setSelection(0);
        }
        refresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Kept for onScroll, which passes it to the calculator on each scroll.
        mScrollState = scrollState;
        boolean isSlowScrolling = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
        // The static adapter flag is true only in SCROLL_STATE_FLING and false in the idle and
        // touch-scroll states.
        HomeRecommed1Adapter.isFalling = isSlowScrolling;
        // Only on becoming idle with at least one item does the calculator pick the active item;
        // an empty list is skipped.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hangChannelAdapter1.getCount() > 0)
        {
            mCalculator.onScrollStateIdle();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Called on every scroll step with the state last reported by onScrollStateChanged.
        mCalculator.onScrolled(mScrollState);
    }
}
