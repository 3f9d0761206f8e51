/*
 * Shows a pull-to-refresh list of channels fetched by POST from the channel/my endpoint, with an
 * only-mine filter that is toggled by tapping the item whose id is 0. refresh, loadMore and
 * onItemClick set mAction and choose the page and flags, then loadChannel builds the rank and
 * onlymy parameters, and its callbacks apply the result to the list the adapter also holds. Paging
 * follows the rank of the last item received, and a page of fewer than 20 items turns off pull-up
 * loading. The filter flag is flipped only once a toggle request comes back, so until then the
 * request sends its inverse.
 */
package com.obrotia.redlips.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.PersonalCollectChannelAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.channelbean.bookchannelbean.LoginbookChannelBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.NetworkErrorLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 我的收藏的频道
 */
public class PersonalChannelCollect extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private PersonalCollectChannelAdapter adapter;
    /**
     * Backing list handed to the adapter in onCreate; it is cleared and appended in place so the
     * adapter keeps seeing the same instance.
     */
    private List<LoginbookChannelBean> list = new ArrayList<>();
    private PullToRefreshListView collectChannelListView;
    /**
     * Counts pages loaded since the last refresh: reset to 1 on a refresh, raised by one on each
     * successful load-more, and only used to tell page 1 from later pages.
     */
    private int currentPage = 1;
    /**
     * 0 means the response replaces the list and 1 means it is appended; it is set before each
     * request but read when the response arrives.
     */
    private int mAction;
    private boolean isItemChannelClick = false;
    /**
     * Current onlymy filter state, copied into adapter.isOnlyMeChannel whenever it flips.
     */
    private boolean isOnlyMineChannel = false;
    /**
     * Paging cursor: the rank of the last item of the most recent non-empty page, sent as rank on
     * every request after page 1.
     */
    private String lastRank = "0";
    private NetworkErrorLayout networkErrorLayout;
    private View emptyView;

    public static PersonalChannelCollect getFragment() {
        return new PersonalChannelCollect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the adapter and views exist; a response that arrives while the
        // list view or adapter is still null is ignored by the callbacks' guard.
        refresh();
        adapter = new PersonalCollectChannelAdapter(list, getActivity(), isOnlyMineChannel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_video_collect, container, false);
        bindView(mRoot);
        bindEmptyView(mRoot);
        collectChannelListView.setAdapter(adapter);
        return mRoot;
    }

    private void bindEmptyView(View mRoot) {
        emptyView = mRoot.findViewById(R.id.collect_layout_empty);
    }

    private void bindView(View mRoot) {
        networkErrorLayout = (NetworkErrorLayout) mRoot.findViewById(R.id.network_error_layout);
        networkErrorLayout.setLister(new NetworkErrorLayout.RefreshLister() {
            @Override
            public void netErrorRefresh() {
                PersonalChannelCollect.this.refresh();
            }
        });
        // When Util.getNetworkType reports 0, the error layout is shown before any response
        // arrives; a later successful response hides it again.
        if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.GONE);
        }
        collectChannelListView = (PullToRefreshListView) mRoot.findViewById(R.id.collectVideoListView);
        collectChannelListView.setOnItemClickListener(this);
        collectChannelListView.setOnRefreshListener(this);
    }

    /**
     * Page only decides whether rank is reset to "0" (Page 1) or taken from lastRank. isChanged
     * makes a successful response flip the filter, and isTvClick makes this request send the
     * flipped value. For example, loadMore after the first page passes Page 2, so rank carries the
     * last item's rank.
     */
    private void loadChannel(final int Page, final boolean isChanged, final boolean isTvClick) {
        String url = "https://napi.obrotia.com/search_es/channel/my";
        List<BasicNameValuePair> params = new ArrayList<>();
        if (lastRank != null && Page != 1) {
            params.add(new BasicNameValuePair("rank", lastRank));
        } else {
            params.add(new BasicNameValuePair("rank", "0"));
        }
        // on a filter click, request the opposite of the current filter
        if (isTvClick) {
            if (isOnlyMineChannel) {
                params.add(new BasicNameValuePair("onlymy", "0"));
            } else {
                params.add(new BasicNameValuePair("onlymy", "1"));
            }
        } else {
            if (isOnlyMineChannel) {
                params.add(new BasicNameValuePair("onlymy", "1"));
            } else {
                params.add(new BasicNameValuePair("onlymy", "0"));
            }
        }
        NetWorkManager.getInstance().request(url, params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                if (collectChannelListView == null || adapter == null) return;
                networkErrorLayout.setVisibility(View.GONE);
                collectChannelListView.onRefreshComplete();
                // Flipping here, after the server has answered, leaves the filter and the adapter
                // unchanged when the toggle request fails with any code other than "1003".
                if (isChanged) {
                    isOnlyMineChannel = !isOnlyMineChannel;
                    adapter.isOnlyMeChannel = isOnlyMineChannel;
                }
                if (mAction == 0) {
                    currentPage = 1;
                    list.clear();
                }
                if (mAction == 1) {
                    currentPage++;
                }
                // Only a JSON array is added to the list; the list and the empty view are updated
                // either way, as a refresh has cleared the list above.
                Object obj = JSON.parse(bean.data);
                if (obj instanceof JSONArray) {
                    List<LoginbookChannelBean> temp_list = JSON.parseArray(bean.data, LoginbookChannelBean.class);
                    if (temp_list.size() > 0) {
                        lastRank = temp_list.get(temp_list.size() - 1).getRank();
                    }
                    // A short page ends paging: with 12 items only pull-down stays enabled, while
                    // a full page of 20 keeps pull-up loading on.
                    if (temp_list.size() < 20) {
                        collectChannelListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        collectChannelListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    list.addAll(temp_list);
                }
                adapter.notifyDataSetChanged();

                if (list.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                if (collectChannelListView == null || adapter == null) return;
                collectChannelListView.onRefreshComplete();
                // Only error code "1003" is handled like an answer: the filter flip and the
                // refresh clearing still apply, and pull-up loading is turned off. Any other
                // failure only ends the refresh animation and redraws the list.
                if (bean.getCode().equalsIgnoreCase("1003")) {
                    if (isChanged) {
                        isOnlyMineChannel = !isOnlyMineChannel;
                        adapter.isOnlyMeChannel = isOnlyMineChannel;
                    }
                    if (mAction == 0) {
                        currentPage = 1;
                        list.clear();
                    }
                    collectChannelListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                adapter.notifyDataSetChanged();
            }
        });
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
        mAction = 0;
        // Clearing the click flag makes the request send the current filter value rather than its
        // inverse.
        isItemChannelClick = false;
        loadChannel(1, false, isItemChannelClick);
    }

    private void loadMore() {
        mAction = 1;
        isItemChannelClick = false;
        // currentPage + 1 is at least 2, so the request continues from lastRank instead of rank
        // "0".
        loadChannel(currentPage + 1, false, isItemChannelClick);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the item with id 0 toggles the only-mine filter
        if ((int) id == 0) {
            // Page 1 with mAction 0 restarts the list from rank "0", and the response replaces the
            // list under the flipped filter.
            mAction = 0;
            isItemChannelClick = true;
            loadChannel(1, true, isItemChannelClick);
        }
    }
}
