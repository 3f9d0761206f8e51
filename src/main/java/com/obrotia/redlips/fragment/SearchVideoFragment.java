/*
 * Shows video search results for a keyword in a pull-to-refresh list, or a header message over
 * recommended videos when there is no keyword or no results. searchWithWord and the pull gestures
 * set mAction and then call loadSearchData. Its callback compares the action captured when the
 * request was sent with the current mAction. Search results build up in videoAndUsers, and the
 * rank of the last item is sent as the cursor for the next load-more request. loadRecommendData
 * fills recommendVideos in place for recommendAdapterNew, which becomes the list's adapter when
 * search gives nothing.
 */
package com.obrotia.redlips.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.adapter.ChannelHangAdapter;
import com.obrotia.redlips.adapter.HomeFragmentAdapter1;
import com.obrotia.redlips.adapter.RecommendVideoAdapterNew;
import com.obrotia.redlips.adapter.SearchVideoAdapter1;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.search.SearchVideoBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Receives both pull gestures itself: pulling down maps to refresh and pulling up maps to
 * loadMore.
 */
public class SearchVideoFragment extends BaseFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * 0.刷新
     * 1.加载更多
     */
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;

    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private ChannelHangAdapter searchAdapter;
    public TextView searchResult;
    private HomeFragmentAdapter1 homeFragmentAdapter1;
    /**
     * Passed to recommendAdapterNew in onCreate. loadRecommendData clears and refills this same
     * list, then notifies the adapter.
     */
    private List<VideoBean> recommendVideos = new ArrayList<>();
    private RecommendVideoAdapterNew recommendAdapterNew;
    private SearchVideoAdapter1 adapter1;
    private TextView textView_zans_num;
    private ImageView backToTop;
    private View headerView;
    private TextView recommendTitle;
    /**
     * Search results across all loaded pages. A refresh response clears it before adding, and a
     * load-more response appends to it.
     */
    private List<SearchVideoBean> videoAndUsers = new ArrayList<>();
    private TextView textView_search_tag;
    /**
     * Comes from the "tagsearch" argument or from searchWithWord. While it is null or empty,
     * loadSearchData sends nothing.
     */
    private String keyWord = null;
    /**
     * Set to 1 by each refresh response and raised by one for each load-more response.
     */
    private int page = 1;
    /**
     * Set before every search request to API_REFRESH or API_LOADMORE. Callbacks read it to decide
     * whether to replace or append.
     */
    private int mAction;
    /**
     * Set at the end of onCreate, so setUserVisibleHint does nothing if it is called before the
     * fragment is created.
     */
    boolean isCreated;
    /**
     * Paging cursor sent with each search request: 0 on refresh, then the rank of the last loaded
     * result.
     */
    private int rank = 0;


    public static SearchVideoFragment getFragment() {
        SearchVideoFragment searchVideoFragment = new SearchVideoFragment();
        return searchVideoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyWord = getArguments().getString("tagsearch");
        }
        // Requested before any view exists. If the response arrives while pullToRefreshListView is
        // still null, the callback skips it completely.
        loadRecommendData();
        recommendAdapterNew = new RecommendVideoAdapterNew(recommendVideos,
                getActivity());
        // Both adapters are built here, so adapter1 is ready when onCreateView attaches it.
        adapter1 = new SearchVideoAdapter1(getActivity(), videoAndUsers);
        isCreated = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_video, container,
                false);
        headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_search_user_aheadview, null);
        recommendTitle = (TextView) headerView
                .findViewById(R.id.recommendTitle);
        recommendTitle.setText("推荐视频");
        searchResult = (TextView) headerView
                .findViewById(R.id.search_result);
        // Shown only when the header is attached, which happens when there are no search results
        // or no keyword.
        searchResult.setText("没有\"" + keyWord + "\"的相关结果");
        textView_search_tag = (TextView) view
                .findViewById(R.id.textView_search_tag);
        backToTop = (ImageView) view.findViewById(R.id.imageView_backto_top);
        backToTop.setVisibility(View.INVISIBLE);
        pullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.pullToRefreshListView_search_default);
        // listview
        listView = pullToRefreshListView.getRefreshableView();
        // listview下拉刷新和上加加载更多
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setAdapter(adapter1);
        // With no keyword, pulling is turned off, recommendations are fetched again and the header
        // is shown above the recommended list. Removing the header before adding it keeps it from
        // being added twice.
        if (TextUtils.isEmpty(keyWord)) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            loadRecommendData();
            listView.removeHeaderView(headerView);
            listView.addHeaderView(headerView);
            listView.setAdapter(recommendAdapterNew);
            searchResult.setText("亲,换个词再搜一下,会有意想不到的结果哦!");
        }
        return view;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stops video playback through the adapter when the fragment becomes hidden, but only
        // after onCreate and only when searchAdapter is set.
        if (isCreated && !isVisibleToUser && searchAdapter != null) {
            searchAdapter.sendStopVideoBroadcast();
        }
    }

    /**
     * 加载数据
     */
    private void loadSearchData(final int page) {

        if (!TextUtils.isEmpty(keyWord)) {
            String key = keyWord;
            // The action is captured at send time so the callback can compare it with mAction.
            final int action = mAction;

            // The URL has placeholders named like the keywords, rank and wgid params added below.
            String contentUrl = "https://napi.shortvideo.example/search_es/videos/{keywords}?rank={rank}&wgid={wgid}";
            List<NameValuePair> params = new ArrayList<>();
            if (key != null) {
                params.add(new BasicNameValuePair("keywords", key));
            } else {
                params.add(new BasicNameValuePair("keywords", keyWord));
            }
            // For example, after refresh() this sends rank=0, and on a later load-more it sends
            // the rank of the last result shown.
            params.add(new BasicNameValuePair("rank", "" + rank));
            params.add(new BasicNameValuePair("wgid", ""));

            NetWorkManager.getInstance().nrequest(contentUrl, params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    if (pullToRefreshListView != null) {
                        // The action is taken when the request is sent. A response from an action
                        // that has since been replaced by another one is ignored.
                        if (action != mAction) {
                            return;
                        }
                        // Stops the refresh indicator before the list data is changed.
                        pullToRefreshListView.onRefreshComplete();
                        List<SearchVideoBean> datas = JSONObject.parseArray(resp.data, SearchVideoBean.class);
                        // Refresh replaces the results and resets page to 1. Load-more appends and
                        // counts up: one refresh and then two load-mores leave page at 3.
                        if (action == API_REFRESH) {
                            SearchVideoFragment.this.videoAndUsers.clear();
                            SearchVideoFragment.this.page = 1;
                        } else if (action == API_LOADMORE) {
                            SearchVideoFragment.this.page = SearchVideoFragment.this.page + 1;
                        }
                        SearchVideoFragment.this.videoAndUsers.addAll(datas);
                        Logger.d("wep", videoAndUsers.size() + "", new Object[0]);

                        // No results at all (for example, a refresh that returns an empty array)
                        // brings back the header and the recommended list.
                        if (SearchVideoFragment.this.videoAndUsers.size() == 0) {
                            listView.removeHeaderView(headerView);
                            listView.addHeaderView(headerView);
                            pullToRefreshListView.setAdapter(recommendAdapterNew);
                        } else {
                            listView.removeHeaderView(headerView);
                            // The adapter is attached again only on refresh, because the
                            // recommended adapter may have replaced it. Load-more keeps adapter1
                            // as it is.
                            if (action == API_REFRESH) {
                                pullToRefreshListView.setAdapter(adapter1);
                            }

                            if (SearchVideoFragment.this.videoAndUsers.size() != 0) {
                                // The next load-more continues from the last item. If that item
                                // has rank 40, the next request sends rank=40.
                                rank = SearchVideoFragment.this.videoAndUsers.get(SearchVideoFragment.this.videoAndUsers.size() - 1).getRank();
                            }
                            SearchVideoFragment.this.adapter1.notifyDataSetChanged();
                        }

                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    if (pullToRefreshListView != null) {
                        pullToRefreshListView.onRefreshComplete();
                        if (pullToRefreshListView != null && backToTop != null && headerView != null) {
                            // After a failure only pull-down stays on, so the user can retry a
                            // refresh but cannot load more.
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            // For error code "1003", and only when the current mAction is a
                            // refresh, the search tag is hidden and the list switches to the
                            // header plus recommended videos.
                            if (resp.getCode().equalsIgnoreCase("1003")) {
                                if (mAction == API_REFRESH) {
                                    textView_search_tag.setVisibility(View.GONE);
                                    pullToRefreshListView.setAdapter(recommendAdapterNew);
                                    listView.removeHeaderView(headerView);
                                    listView.addHeaderView(headerView);
                                    listView.setAdapter(recommendAdapterNew);
                                    backToTop.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * 加载推荐数据
     */
    private void loadRecommendData() {
        String recommendUrl = "https://www.shortvideo.example/api2/search/get_recd_tags";
        List<NameValuePair> params = new ArrayList<>();
        // Sends uid "0" when no user is signed in.
        params.add(new BasicNameValuePair("uid",
                BaseApplication.getInstance().getmUser() == null ? "0"
                        : BaseApplication.getInstance().getmUser().getUid()));
        NetWorkManager.getInstance().request(recommendUrl, params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    // The list is replaced only when the data parses to a JSON array. Any other
                    // shape leaves the current recommendations as they are.
                    if (JSONObject.parse(resp.data) instanceof JSONArray) {
                        List<VideoBean> videoItem = JSONObject.parseArray(resp.data, VideoBean.class);
                        recommendVideos.clear();
                        recommendVideos.addAll(videoItem);
                        if (recommendAdapterNew != null) {
                            recommendAdapterNew.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    // A failed recommendation fetch turns off both pull gestures.
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    if (resp.getCode().equalsIgnoreCase("1003")) {
                    }
                }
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


    @Override
    public void searchWithWord(String keyWord) {

        if (searchResult != null) {
            searchResult.setText("没有\"" + keyWord + "\"的相关结果");
        }
        this.keyWord = keyWord;
        videoAndUsers.clear();
        if (adapter1 != null) {
            adapter1.notifyDataSetChanged();
        }
        refresh();
        if (pullToRefreshListView != null) {
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            pullToRefreshListView.setAdapter(adapter1);
        }
        videoAndUsers.clear();
    }

    private void refresh() {
        // The cursor is reset before sending, so the first page of results for the keyword is
        // requested.
        rank = 0;
        mAction = API_REFRESH;
        loadSearchData(1);
    }

    private void loadMore() {
        // mAction must be set before the request, because loadSearchData captures it when it sends
        // the request.
        mAction = API_LOADMORE;
        loadSearchData(page + 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
