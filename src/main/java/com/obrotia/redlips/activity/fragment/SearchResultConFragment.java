/*
 * Shows a grid of video search results for a keyword passed in as the content argument, with
 * pull-down to start over and pull-up to load more. loadData fetches nothing: it fills the grid
 * with placeholder beans, ten per call up to count, and sets the pull mode from how many items the
 * list holds. searchWithWord, onPullDownToRefresh and onPullUpToRefresh each set isLoadMore and
 * then call loadData, which uses that flag to either advance page or restart at page 1.
 */
package com.obrotia.redlips.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.GridSearchResConAdapter;
import com.obrotia.redlips.data.bean.searchentity.SearchResConGridBean;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultConFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter> {
    private String content;
    private PullToRefreshGridView pullToRefreshGridView;
    /**
     * Tells loadData whether to append and advance page, or to clear and restart at page 1.
     */
    private boolean isLoadMore = false; //是否加载更多
    private GridSearchResConAdapter adapter;
    private ArrayList<SearchResConGridBean> lists;

    private int page;//当前页
    private View noResView;
    private TextView countTxt;
    /**
     * Upper bound on items held; 0 shows the no-result view instead of the count label.
     */
    int count = 20;
    //简便用法

    public static SearchResultConFragment newInstance(String content){
        SearchResultConFragment searchResultConFragment = new SearchResultConFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content",content);
        searchResultConFragment.setArguments(bundle);
        return searchResultConFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = getArguments().getString("content");
        lists = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshGridView, getActivity());
        adapter = new GridSearchResConAdapter(lists,getActivity());
        pullToRefreshGridView.setOnItemClickListener(this);
        pullToRefreshGridView.setAdapter(adapter);
        pullToRefreshGridView.setOnRefreshListener(this);
        // Runs after onCreateView, so the grid and labels that loadData uses already exist.
        searchWithWord(content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result_con,container,false);
        pullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.search_rescon_pulltorefreshgrid);
        noResView = view.findViewById(R.id.search_rescon_nores);
        noResView.setVisibility(View.GONE);
        countTxt = (TextView) view.findViewById(R.id.search_rescon_count);
        return view;
    }

    @Override
    public void searchWithWord(String keyWord) {
        content = keyWord;
        isLoadMore = false;
        page = 1;
        lists.clear();
        loadData(page);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        isLoadMore = false;
        lists.clear();
        loadData(1);
    }

    private void loadData(int requestPage){
        List<SearchResConGridBean> resConGridBeanList = new ArrayList<>();

        // count is checked here, not the list size, so the no-result view appears only when count
        // is 0.
        if (count == 0){
            countTxt.setVisibility(View.GONE);
            noResView.setVisibility(View.VISIBLE);
        }else {
            noResView.setVisibility(View.GONE);
            countTxt.setVisibility(View.VISIBLE);
        }
        // Ten placeholders are added per call while fewer than count items are held; once count is
        // reached, nothing is added.
        if (lists.size() < count){
            for (int i = 0; i < 10; i++) {
                SearchResConGridBean bean = new SearchResConGridBean();
                resConGridBeanList.add(bean);
            }
        }

        countTxt.setText("视频-10");
        if (isLoadMore) {
            page++;
        } else {
            // Clearing here also covers callers that did not clear the list first.
            lists.clear();
            page = 1;
        }
        lists.addAll(resConGridBeanList);
        // With count 20, a fresh load gives 10 items and mode BOTH; one pull-up gives 20, leaving
        // only pull-down on.
        if (lists.size() >= 10 && lists.size() < count){
            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        }else{
            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        if (!ListUtils.isEmpty(resConGridBeanList)) {
            adapter.notifyDataSetChanged();
        }
        // Ends the pull indicator on every call, including ones that added nothing.
        pullToRefreshGridView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        // isLoadMore stays true until a pull-down or a new keyword resets it.
        isLoadMore = true;
        loadData(page);
    }
}
