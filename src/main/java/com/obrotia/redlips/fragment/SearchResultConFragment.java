/*
 * Fills a grid with placeholder result items that are built locally without any request, using
 * count as the total number of results available. searchWithWord, pull-down and pull-up each set
 * isLoadMore and page and then call loadData. loadData appends ten empty items per call until
 * lists reaches count, and it sets the pull mode and the no-results view to match.
 */
package com.obrotia.redlips.fragment;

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
import com.obrotia.redlips.adapter.GridSearchResConAdapter;
import com.obrotia.redlips.bean.searchentity.SearchResConGridBean;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultConFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter> {

    private PullToRefreshGridView pullToRefreshGridView;
    private GridSearchResConAdapter adapter;
    /**
     * The search text taken from the arguments, replaced on each searchWithWord call.
     */
    private String content;
    private int page;
    private boolean isLoadMore = false;
    private TextView countTxt;
    private ArrayList<SearchResConGridBean> lists;
    private View noResView;
    /**
     * The assumed total number of results. A value of 0 shows the no-results view, and loadData
     * stops adding items once lists reaches this number.
     */
    int count = 20;

    public static SearchResultConFragment newInstance(String content) {
        SearchResultConFragment f = new SearchResultConFragment();

        Bundle args = new Bundle();
        args.putString("content", content);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This line depends on the bundle set by newInstance; if getArguments returned null, it
        // would throw here.
        content = getArguments().getString("content");
        lists = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the grid already exists. searchWithWord then fills the
        // first page.
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshGridView, getActivity());
        adapter = new GridSearchResConAdapter(lists, getActivity());
        pullToRefreshGridView.setOnItemClickListener(this);
        pullToRefreshGridView.setAdapter(adapter);
        pullToRefreshGridView.setOnRefreshListener(this);
        searchWithWord(content);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_result_con, container, false);
        pullToRefreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.search_rescon_pulltorefreshgrid);
        noResView = rootView.findViewById(R.id.search_rescon_nores);
        noResView.setVisibility(View.GONE);
        countTxt = (TextView) rootView.findViewById(R.id.search_rescon_count);
        return rootView;
    }

    @Override
    public void searchWithWord(String keyWord) {
        // loadData touches countTxt, noResView and the grid, so this method must not run before
        // onCreateView.
        this.content = keyWord;
        this.isLoadMore = false;
        this.page = 1;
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

    private void loadData(int pageNum) {
        List<SearchResConGridBean> resConGridBeanList = new ArrayList<>();
        // The visibility depends only on count and not on the size of lists, so it does not change
        // between calls while count stays the same.
        if (count == 0) {
            countTxt.setVisibility(View.GONE);
            noResView.setVisibility(View.VISIBLE);
        } else {
            noResView.setVisibility(View.GONE);
            countTxt.setVisibility(View.VISIBLE);
        }
        // Ten placeholders are added per call while lists holds fewer than count items. With count
        // at 20, the first call yields 10 items and the next yields 20, after which no more are
        // added.
        if (lists.size() < count) {
            for (int i = 0; i < 10; i++) {
                resConGridBeanList.add(new SearchResConGridBean());
            }
        }
        // The label text is fixed and does not follow the size of lists or count.
        countTxt.setText("视频-10");
        // A load-more keeps the existing items and advances page. Otherwise the list is cleared
        // and page is reset to 1 before the new items are added.
        if (isLoadMore) {
            page += 1;
        } else {
            lists.clear();
            page = 1;
        }
        lists.addAll(resConGridBeanList);
        // Pull-up is offered only while lists holds at least 10 and fewer than count items. With
        // 10 items the mode is BOTH; with 20 it is PULL_FROM_START.
        if (lists.size() >= 10 && lists.size() < count) {
            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        adapter.notifyDataSetChanged();
        pullToRefreshGridView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        isLoadMore = true;
        loadData(page);
    }
}
