/*
 * Shows channel search results for a keyword in a pull-to-refresh list, with recommended channels
 * shown under a header when there is no keyword or when a refresh fails with code 1003.
 * Recommended channels are requested once in onCreate and appended to recommendList. Searches go
 * through refresh or loadMore, which set mAction and then call loadSearchData. The response
 * callbacks read mAction and page to decide whether to replace or extend searchList, and they
 * change the list only once refreshListView has been created.
 */
package com.obrotia.redlips.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.RecommendChannelAdapter;
import com.obrotia.redlips.adapter.SearchChannelAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.RecommendBean;
import com.obrotia.redlips.data.SearchChannelBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchChannelFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String SEARCHNAME = "name";
    /**
     * These values are stored in mAction so the callbacks know whether a response replaces
     * searchList (API_REFRESH) or extends it (API_LOADMORE).
     */
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    private View headerView;
    private TextView recommendTitle;
    /**
     * 推荐的频道
     */
    private List<RecommendBean> recommendList = new ArrayList<>();
    private RecommendChannelAdapter recommendAdapter;
    /**
     * 搜索到的频道
     */
    private List<SearchChannelBean> searchList = new ArrayList<>();
    private SearchChannelAdapter searchAdapter;
    /**
     * The last page merged into searchList. loadMore requests page + 1, and only the success
     * callback advances this field, so it moves only after a page arrives. For example, with page
     * at 1 a pull-up requests page 2, and a successful response then sets page to 2.
     */
    private int page = 1;
    /**
     * Set by refresh or loadMore just before a request and read by the callbacks when they run, so
     * it always reflects the most recent of those two calls.
     */
    private int mAction;
    /**
     * The current search term. When it is null or empty, no search request is sent and recommended
     * channels are shown instead.
     */
    private String keyWord;
    private TextView tagTextView;
    public TextView searchResult;

    public static SearchChannelFragment getFragment() {
        SearchChannelFragment fragment = new SearchChannelFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyword comes from the "tagsearch" argument when arguments were supplied; otherwise
        // it stays null.
        if (getArguments() != null) {
            keyWord = getArguments().getString("tagsearch");
        }
        // The adapters are built from the two list fields, which the callbacks append to before
        // calling notifyDataSetChanged.
        recommendAdapter = new RecommendChannelAdapter(recommendList, getActivity());
        searchAdapter = new SearchChannelAdapter(searchList, getActivity());
        // 加载推荐数据
        loadRecommendData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_channel,
                container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView_search_channel);
        // This header holds the recommendation title and the search_result text. It is placed
        // above the list only while recommendations are shown.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_user_aheadview, null);
        recommendTitle = (TextView) headerView.findViewById(R.id.recommendTitle);
        recommendTitle.setText("推荐频道");
        searchResult = (TextView) headerView.findViewById(R.id.search_result);
        searchResult.setText("没有\"" + keyWord + "\"的相关结果");
        listView = refreshListView.getRefreshableView();
        ListViewModeUtils.setPullToRefreshMode(refreshListView, getActivity());
        // Pulling starts disabled, and loadSearchData enables it only after a search page has
        // arrived.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setAdapter(recommendAdapter);
        refreshListView.setOnRefreshListener(this);
        tagTextView = (TextView) view
                .findViewById(R.id.textView_search_tag);
        // With an empty keyword this only hides tagTextView. Otherwise it starts the first-page
        // search.
        refresh();
        // This replaces the recommend adapter set above, so search results are what shows unless
        // the empty-keyword branch below swaps back.
        refreshListView.setAdapter(searchAdapter);
        if (TextUtils.isEmpty(keyWord)) {
            // 当keyWord为空的时候显示推荐频道，并加headerView
            listView.removeHeaderView(headerView);
            listView.addHeaderView(headerView);
            // The adapter is set on the inner ListView itself, so the header added just before is
            // included above the recommendations.
            listView.setAdapter(recommendAdapter);
            searchResult.setText("亲,换个词再搜一下,会有意想不到的结果哦!");
        }
        return view;
    }

    private void loadRecommendData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", "1"));
        // Only page 1 of recommendations is requested, and the results are appended, so every call
        // adds to whatever recommendList already holds.
        NetWorkManager.getInstance().request("https://www.app.example/api/tags/get_recommends", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The response is applied only once the view exists; a response that arrives
                // before onCreateView has run is dropped.
                if (refreshListView != null){
                    refreshListView.onRefreshComplete();
                    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    List<RecommendBean> searchBeans = JSONObject.parseArray(resp.data, RecommendBean.class);
                    recommendList.addAll(searchBeans);
                    recommendAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    // Only code 1003 shows the server message as a toast. Any other failure just
                    // ends the refresh indicator.
                    if (resp.getCode().equalsIgnoreCase("1003")){
                        Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void loadSearchData(final int pageIndex) {
        // The tag text is hidden on every call, even when the keyword is empty and no request goes
        // out.
        tagTextView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("q", keyWord));
        params.add(new BasicNameValuePair("page", "" + pageIndex));
        NetWorkManager.getInstance().request("https://www.app.example/api/search/query_tags", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                    // A refresh replaces the results: the list is emptied and page is reset to 1
                    // before the new page is appended.
                    if (mAction == API_REFRESH) {
                        searchList.clear();
                        searchAdapter.notifyDataSetChanged();
                        page = 1;
                    }
                    if (mAction == API_LOADMORE) {
                        page += 1;
                    }
                    // Data that is not a JSON array leaves the list unchanged, although the
                    // refresh branch above may already have emptied it. Any array, including an
                    // empty one, removes the header.
                    if (JSONObject.parse(resp.data) instanceof JSONArray) {
                        List<SearchChannelBean> searchBean = JSONObject.parseArray(resp.data, SearchChannelBean.class);
                        searchList.addAll(searchBean);
                        searchAdapter.notifyDataSetChanged();
                        listView.removeHeaderView(headerView);
                        refreshListView.onRefreshComplete();
                        // Counts this page, not all merged results. A page of 12 items offers
                        // only pull-down; a full page of 20 keeps load-more on.
                        if (searchBean.size() < 20) {
                            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // The headerView check also keeps this callback from touching the list before
                // onCreateView has built the header.
                if (refreshListView != null && headerView != null) {
                    refreshListView.onRefreshComplete();
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    // Recommendations replace the results only when a refresh fails with code
                    // 1003. A failed load-more keeps the current list and leaves only pull-down
                    // enabled.
                    if (resp.getCode().equalsIgnoreCase("1003") && mAction == API_REFRESH) {
                        listView.removeHeaderView(headerView);
                        listView.addHeaderView(headerView);
                        listView.setAdapter(recommendAdapter);
                    }
                }
            }
        });
    }

    @Override
    public void searchWithWord(String keyWord) {
        // searchResult is null until onCreateView runs, which sets the text itself from keyWord,
        // so here it is updated only once the view exists.
        if (searchResult != null) {
            searchResult.setText("没有\"" + keyWord + "\"的相关结果");
        }
        this.keyWord = keyWord;
        // 进行搜索
        refresh();
        // After the request is issued, the list is emptied and the search adapter is put back,
        // which takes the screen off the recommendations if they were showing.
        searchList.clear();
        if (refreshListView != null) {
            refreshListView.setAdapter(searchAdapter);
        }
    }

    private void refresh() {
        mAction = API_REFRESH;
        // Always requests page 1; the success callback resets page to match.
        loadSearchData(1);
    }

    private void loadMore() {
        mAction = API_LOADMORE;
        loadSearchData(page + 1);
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


}
