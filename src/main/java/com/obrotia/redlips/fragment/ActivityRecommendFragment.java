/*
 * Shows activities of type "recommend" in a pull-to-refresh grid, paging through the same GET
 * endpoint as ActivityNewFragment, and opens ActivityDetailActivity for a tapped cell. The adapter
 * is built in onCreate before the first request, and onCreateView attaches it to the grid.
 * Pull-down requests page 1, pull-up requests page + 1, and the shared mAction field tells the
 * response callback whether to clear the list or advance page. fastjson maps the response straight
 * to ActivityRecommendBean objects, and a page of fewer than 20 turns off pull-up.
 */
package com.obrotia.redlips.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ActivityDetailActivity;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.adapter.ActivityRecommendAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.activitybean.activityrecommendbean.ActivityRecommendBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityRecommendFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>, AdapterView.OnItemClickListener {

    /**
     * Action codes stored in mAction; they are static but not final. mAction defaults to 0, so the
     * load started in onCreate is handled as a refresh.
     */
    private static int API_REFRESH = 0;
    private static int API_LOADMORE = 1;
    private static int API_ERROR = 2;
    private int mAction;
    private PullToRefreshGridView pullToRefreshGridView;
    private ActivityRecommendAdapter recommendAdapter;
    private List<ActivityRecommendBean> list = new ArrayList<>();
    /**
     * Last page loaded: reset to 1 by a successful refresh and raised by one on each successful
     * load-more.
     */
    private int page = 1;
    public static ActivityRecommendFragment getFragment() {
        return new ActivityRecommendFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so the adapter exists both for setAdapter and for a
        // callback that runs later.
        recommendAdapter = new ActivityRecommendAdapter(list, getActivity());
        loadData(page);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity_recommend, container, false);

        pullToRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.gridview_recommend_activity);
        pullToRefreshGridView.setAdapter(recommendAdapter);
        pullToRefreshGridView.setOnItemClickListener(this);
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshGridView.setOnRefreshListener(this);
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshGridView,getActivity());
        return view;
    }

    private void loadData(int pageIndex) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", "" + pageIndex));
        params.add(new BasicNameValuePair("type", "recommend"));
        NetWorkManager.getInstance().request("https://www.app.example/api/godeye/get_activitys/", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Results that arrive before the grid is inflated are ignored.
                if (pullToRefreshGridView != null) {
                    pullToRefreshGridView.onRefreshComplete();
                    // A refresh empties the list and resets page before the new items are
                    // appended.
                    if (mAction == API_REFRESH) {
                        page = 1;
                        list.clear();
                        recommendAdapter.notifyDataSetChanged();
                    }

                    if (mAction == API_LOADMORE) {
                        page = page + 1;
                    }

                    if (mAction == API_ERROR) {


                    }
                    // Only an array payload is used, and parseArray maps each element to
                    // ActivityRecommendBean. Fewer than 20 items marks the last page; for example,
                    // 7 items leave only pull-down enabled.
                    if (JSONObject.parse(resp.data) instanceof JSONArray) {
                        List<ActivityRecommendBean> recommendBeans = JSONObject.parseArray(resp.data, ActivityRecommendBean.class);
                        if (recommendBeans.size() < 20){
                            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }else {
                            pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        list.addAll(recommendBeans);
                        recommendAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // page is not changed on failure, so the next pull-up asks for the same page
                // number again.
                if (pullToRefreshGridView != null) {
                    pullToRefreshGridView.onRefreshComplete();
                    // Only a page after the first shows the toast and stops paging.
                    if (resp.getMsg() != null && resp.getMsg().equalsIgnoreCase("没有更多数据") && pageIndex != 1){
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), resp.getMsg(),Toast.LENGTH_LONG).show();
                        }
                        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }

            }
        });

    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        loadMore();
    }

    /**
     * Always requests page 1; the list is cleared only when the response succeeds.
     */
    private void refresh() {
        mAction = API_REFRESH;
        loadData(1);
    }

    /**
     * Requests the page after the last loaded one; page advances in the callback.
     */
    private void loadMore() {
        mAction = API_LOADMORE;
        loadData(page + 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent = new Intent(getActivity(), ActivityDetailActivity.class);
        // Uses position directly as the list index, with none of the one-row offset that
        // ActivityNewFragment applies.
        intent.putExtra("id",list.get(position).getId());
        intent.putExtra("title",list.get(position).getTitle());
        startActivity(intent);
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
