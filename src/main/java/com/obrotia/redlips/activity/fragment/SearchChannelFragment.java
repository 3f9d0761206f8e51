/*
 * Shows tag-channel search results in a pull-to-refresh list, and falls back to a
 * recommended-channel list when there is no keyword or a search fails with code 1003. The
 * recommended list is fetched once in onCreate. Searches run through refresh() for page 1 and
 * loadMore() for the next page; both call loadSearchData, whose callback uses mAction to decide
 * whether to replace or append results and whether to advance page. A header with a title and a
 * no-result message is shown only while recommendations are on screen. searchWithWord restarts the
 * search for a new keyword and highlights that keyword in the message.
 */
package com.obrotia.redlips.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.obrotia.redlips.activity.adapter.RecommendChannelAdapter;
import com.obrotia.redlips.activity.adapter.SearchChannelAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.RecommendBean;
import com.obrotia.redlips.data.SearchChannelBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchChannelFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private String keyWord;
    private RecommendChannelAdapter recommendAdapter;
    private SearchChannelAdapter searchAdapter;
    private List<RecommendBean> recommendList = new ArrayList<>();
    private List<SearchChannelBean> searchList = new ArrayList<>();
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private View headerView;
    private TextView recommendTitle;
    public TextView searchResult;

    /**
     * Last page whose response was handled: a refresh response resets it to 1 and a load-more
     * response adds 1, so loadMore asks for page + 1.
     */
    private int page = 1;
    /**
     * API_REFRESH or API_LOADMORE, set just before each search request and read in its callback to
     * choose between replacing and appending results.
     */
    private int mAction;
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    private static final int API_ERROR = 2;
    /**
     * True while a search request is in flight or blocked, so a further call only ends the refresh
     * animation instead of sending another request; both callbacks set it back to false.
     */
    private boolean onceRequest = false;
    /**
     * Page of the last load-more request, or -1 after a page-1 request; a later request for the
     * same page above 1 is skipped. For example, if page 2 fails, page stays 1, so the retry asks
     * for page 2 again and is blocked until a refresh resets this.
     */
    private int lastRequestPage = -1;
    private TextView tagTextView;
    public static final String SEARCHNAME = "name";

    //简便用法
    public static SearchChannelFragment getFragment(){
        return new SearchChannelFragment();
    }
    private String trackInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are optional; track_info goes with each request URL to
        // StringUtil.getTrackUrl.
        if (null != getArguments()){
            keyWord = getArguments().getString("tagsearch");
            trackInfo = getArguments().getString("track_info");
        }
        recommendAdapter = new RecommendChannelAdapter(recommendList, getActivity());
        searchAdapter = new SearchChannelAdapter(searchList,getActivity());
        // Started before any view exists; its callback uses the result only if refreshListView has
        // been set by then, otherwise the data is dropped.
        loadRecommendData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_channel, container, false);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView_search_channel);
        refreshListView.setNeedPreLoading(true);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_user_aheadview,null);
        //初始化和设置(headview的)基本数据
        recommendTitle = (TextView) headerView.findViewById(R.id.recommendTitle);
        recommendTitle.setText("推荐频道");
        searchResult = (TextView) headerView.findViewById(R.id.search_result);
        searchResult.setText("没有\"" + keyWord + "\"的相关结果");

        listView = refreshListView.getRefreshableView();
        ListViewModeUtils.setPullToRefreshMode(refreshListView, getActivity());
        // Pull gestures stay off until a search response sets a mode from the size of the page it
        // returned.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setAdapter(recommendAdapter);
        refreshListView.setOnRefreshListener(this);
        tagTextView = (TextView) view.findViewById(R.id.textView_search_tag);
        // Issues the page-1 search, which returns at once for an empty keyword, while
        // recommendAdapter is still attached; searchAdapter is attached right after, so results
        // land in it.
        refresh();
        refreshListView.setAdapter(searchAdapter);
        //如果用户点击搜索,但是没有输入关键字
        if (TextUtils.isEmpty(keyWord)){
            // Removing first keeps the header from being added twice; it is added before
            // setAdapter, which older ListView versions require, and the adapter is set on the
            // inner ListView directly.
            listView.removeHeaderView(headerView);
            listView.addHeaderView(headerView);
            listView.setAdapter(recommendAdapter);
            searchResult.setText("亲,换个词再搜一下,会有意想不到的结果哦!");
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

//推荐频道接口
    private void  loadRecommendData() {
        String url = "https://www.obrotia.com/api/tags/get_recommends";
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page","1"));
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl(url,trackInfo), params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // A null list view means the view is not created yet; the response is then ignored
                // and nothing is added.
                if (refreshListView != null) {
                    refreshListView.onRefreshComplete();
                    refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    // Recommendations are only appended, never cleared, and only page 1 is
                    // requested.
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
                    // Only error code 1003 reaches the user, as a centred toast with the server
                    // message; other failures just end the refresh.
                    if (resp.getCode().equalsIgnoreCase("1003")) {
                        ToastUtils.showAtCenter(getActivity(), resp.getMsg(),Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

//搜索频道接口
    private void loadSearchData(final int requestPage) {
        // Hidden on every search attempt, including ones that return early for an empty keyword.
        if (tagTextView != null) {
            tagTextView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        //防止用户频繁点击
        if (requestPage == 1) {//如果请求第一页,刷新接口
            onceRequest = false;
        }else{//请求第二页或者第二页之后
            // Repeating the page of the last load-more marks the request as blocked; the refresh
            // animation is ended here and again in the else branch below.
            if (requestPage == lastRequestPage) {
                refreshListView.onRefreshComplete();
                onceRequest = true;
            }
        }
        if (!onceRequest) {
            onceRequest = true;
            String url = "https://www.obrotia.com/api/search/query_tags";
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("q",keyWord));
            if (requestPage == 1){
                // -1 never equals a requested page, so recording it after page 1 lets the next
                // page-2 request through.
                lastRequestPage = -1;
            }else{
                lastRequestPage = requestPage;
            }
            params.add(new BasicNameValuePair("page",requestPage + ""));
            NetWorkManager.getInstance().request(StringUtil.getTrackUrl(url,trackInfo), params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    // mAction is read when the response arrives, so it reflects the most recent
                    // refresh() or loadMore() call.
                    if (refreshListView != null) {
                        refreshListView.onRefreshComplete();
                        if (mAction == API_REFRESH) { //刷新第一页数据
                            searchList.clear();
                            searchAdapter.notifyDataSetChanged();
                            page =1;
                        }
                        if (mAction == API_LOADMORE){ //加载第2,3...页数据
                            page += 1;
                        }
                        //有数据
                        if (JSONObject.parse(resp.data) instanceof JSONArray){
                            List<SearchChannelBean> searchBean = JSONObject.parseArray(resp.data, SearchChannelBean.class);
                            searchList.addAll(searchBean);
                            if (!ListUtils.isEmpty(searchBean)){
                                searchAdapter.notifyDataSetChanged();
                            }
                            //移除HeadView
                            listView.removeHeaderView(headerView);
                            refreshListView.onRefreshComplete();
                            // This tests this page, not the accumulated list. For example, a page
                            // of 20 items allows pull-up (BOTH), while 12 keeps pull-down only.
                            if (searchBean.size() < 20) {
                                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }

                    }
                    // Cleared even when the view is missing, so later requests are not blocked.
                    onceRequest = false;
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    if (refreshListView!= null && headerView != null) {
                        refreshListView.onRefreshComplete();
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        // On a refresh that fails with code 1003, the header and recommendations
                        // replace the search list; a failed load-more keeps the results already
                        // shown.
                        if (resp.getCode().equalsIgnoreCase("1003")){
                            if (mAction == API_REFRESH){
                                listView.removeHeaderView(headerView);
                                listView.addHeaderView(headerView);
                                listView.setAdapter(recommendAdapter);
                            }

                        }
                    }
                    onceRequest = false;
                }
            });
        }else{
            // A request is already running or blocked, so only the pull indicator is stopped.
            refreshListView.onRefreshComplete();
        }
    }

    /**
     * 搜索数据回调
     */
    @Override
    public void searchWithWord(String keyWord) {
        if (searchResult!= null){
            String tipname = "没有\""+keyWord+"\"的相关结果";
            SpannableString spannableString = new SpannableString(tipname);//实例化SpannableStirng对象
            if (tipname.contains(keyWord)){
                int begin = tipname.indexOf(keyWord, tipname.indexOf('"') + 1);
                int end = begin + keyWord.length();
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xhc_red)),begin,end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            searchResult.setText(spannableString);
        }
        this.keyWord = keyWord;
        //网络请求
        refresh();
        // Cleared after the request is sent; the page-1 response clears it again before adding
        // results.
        searchList.clear();
        if (refreshListView !=null){
            // Reattaching searchAdapter undoes a switch to recommendAdapter made for an empty
            // keyword or a 1003 failure.
            refreshListView.setAdapter(searchAdapter);
        }
    }
    private void refresh(){
        // Page 1 with API_REFRESH, so the response replaces the list and resets page.
        mAction = API_REFRESH;
        loadSearchData(1);
    }

    //加载下一页
    private void loadMore() {
        // Asks for the page after the last one handled; page itself advances only when the
        // response arrives.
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

}
