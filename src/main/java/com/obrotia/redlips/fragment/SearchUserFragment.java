/*
 * Shows user search results for a keyword in a pull-to-refresh list. Recommended users are shown
 * under a header when there is no keyword, when the first page comes back empty, or when a refresh
 * fails with code 1003. onCreate requests the recommended users once, and searches go through
 * refresh or loadMore, which set mAction and then call loadSearchData. The search response is an
 * object whose user list is read, and the pull mode depends on the total number of results merged
 * so far. The callbacks change the list only once pullToRefreshListView exists.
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
import com.obrotia.redlips.adapter.RecommendUserAdapter;
import com.obrotia.redlips.adapter.SearchingUserAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.search.UserSearch;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SearchUserBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchUserFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TAG = "SearchUserFragment";
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;
    public TextView searchResult;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;

    private View headerView;
    private TextView recommendTitle;
    /**
     * 推荐的用户
     */
    private List<UserSearch> recommendList = new ArrayList<>();
    private RecommendUserAdapter recommendUserAdapter;
    /**
     * 搜索到的用户
     */
    private List<User> searchList = new ArrayList<>();
    private SearchingUserAdapter searchingUserAdapter;
    /**
     * The last page merged into searchList. loadMore requests page + 1, and only a successful
     * response advances this field; for example, a page of 1 leads to a request for page 2, and
     * success then sets page to 2.
     */
    private int page = 1;
    /**
     * Set by refresh or loadMore before each request and read by the callbacks when they run, so
     * it reflects the most recent of those two calls.
     */
    private int mAction;
    /**
     * The current search term. When it is null or empty, loadSearchData sends nothing and
     * recommended users are shown instead.
     */
    private String keyWord;
    private TextView tagTextView;

    public static SearchUserFragment getFragment() {
        SearchUserFragment fragment = new SearchUserFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The keyword comes from the "tagsearch" argument when arguments were supplied;
            // otherwise it stays null.
            keyWord = getArguments().getString("tagsearch");
        }
        recommendUserAdapter = new RecommendUserAdapter(recommendList, getActivity());
        searchingUserAdapter = new SearchingUserAdapter(searchList, getActivity());
        // The request starts before any view exists, and its callbacks skip the response if
        // pullToRefreshListView is still null.
        loadRecommendData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_user,
                container, false);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView_search_user);
        listView = pullToRefreshListView.getRefreshableView();
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_user_aheadview, null);
        recommendTitle = (TextView) headerView.findViewById(R.id.recommendTitle);
        searchResult = (TextView) headerView.findViewById(R.id.search_result);

        tagTextView = (TextView) view
                .findViewById(R.id.textView_search_tag);
        // With an empty keyword this returns without sending a request.
        refresh();
        pullToRefreshListView.setAdapter(recommendUserAdapter);
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshListView, getActivity());
        // Pulling starts disabled, and loadSearchData enables it once a search page has been
        // merged.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshListView.setOnRefreshListener(this);
        if (TextUtils.isEmpty(keyWord)) {
            // 当keyWord为空的时候显示推荐用户，并加headerView
            listView.removeHeaderView(headerView);
            listView.addHeaderView(headerView);
            listView.setAdapter(recommendUserAdapter);
            searchResult.setText("亲,换个词再搜一下,会有意想不到的结果哦!");
        } else {
            // With a keyword, searchWithWord sets the no-results text in the header, requests page
            // 1 and switches the list to the search adapter.
            searchWithWord(keyWord);
        }
        return view;
    }

    private void loadRecommendData() {
        List<NameValuePair> params = new ArrayList<>();
        // The recommendation request is sent with no parameters.
        NetWorkManager.getInstance().request("https://www.app.example/api/search/get_index_user", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    // Data that is not a JSON array is ignored. An array is appended to
                    // recommendList, so repeated calls accumulate.
                    if (JSONObject.parse(resp.data) instanceof JSONArray) {
                        List<UserSearch> recommendUserBeans = JSONObject.parseArray(resp.data, UserSearch.class);
                        recommendList.addAll(recommendUserBeans);
                        recommendUserAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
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
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("q", keyWord));
        params.add(new BasicNameValuePair("page", "" + pageIndex));
        NetWorkManager.getInstance().request("https://www.app.example/api/search/query_user", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (pullToRefreshListView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    // A refresh replaces the results: searchList is emptied and page is reset to 1
                    // before this page's users are added.
                    if (mAction == API_REFRESH) {
                        searchList.clear();
                        page = 1;
                    }
                    if (mAction == API_LOADMORE) {
                        page += 1;
                    }
                    // The data is parsed as an object, and its getUsers list supplies this page's
                    // users.
                    SearchUserBean searchingUserBean = JSONObject.parseObject(resp.data, SearchUserBean.class);
                    List<User> users = searchingUserBean.getUsers();
                    // An empty first page shows the recommendations under the header and leaves
                    // the pull mode unchanged. An empty later page falls through to the else
                    // branch and adds nothing.
                    if (pageIndex == 1 && users.size() == 0) {
                        listView.removeHeaderView(headerView);
                        listView.addHeaderView(headerView);
                        listView.setAdapter(recommendUserAdapter);
                    } else {
                        searchList.addAll(users);
                        searchingUserAdapter.notifyDataSetChanged();
                        // Any merged page removes the header, so the results show without the
                        // recommendation title.
                        listView.removeHeaderView(headerView);
                        // This counts all merged results, not just this page. A first page of 12
                        // gives PULL_FROM_START. A first page of 20 gives BOTH, and a following
                        // load-more of 5 makes 25, which still gives BOTH.
                        if (searchList.size() < 20) {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (pullToRefreshListView != null && headerView != null) {
                    pullToRefreshListView.onRefreshComplete();
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    // Recommendations replace the results only when a refresh fails with code
                    // 1003. A failed load-more keeps the current list and leaves only pull-down
                    // enabled.
                    if (resp.getCode().equalsIgnoreCase("1003") && mAction == API_REFRESH) {
                        listView.removeHeaderView(headerView);
                        listView.addHeaderView(headerView);
                        listView.setAdapter(recommendUserAdapter);
                    }
                }
            }
        });
    }

    @Override
    public void searchWithWord(String keyWord) {
        // searchResult is null until onCreateView runs, so the header text is set here only once
        // the view exists.
        if (searchResult != null) {
            searchResult.setText("没有\"" + keyWord + "\"的相关结果");
        }
        this.keyWord = keyWord;
        // 进行搜索
        refresh();
        // After the request is issued, the list is emptied and the search adapter is put back,
        // which takes the screen off the recommendations if they were showing.
        searchList.clear();
        if (pullToRefreshListView != null) {
            pullToRefreshListView.setAdapter(searchingUserAdapter);
        }
    }

    private void refresh() {
        mAction = API_REFRESH;
        // Always requests page 1, and the success callback resets page to match.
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
