/*
 * Shows the user's collected videos in a pull-to-refresh list, loaded by GET from the
 * collection_list endpoint in pages of 20. refresh resets the lastRequestId cursor to "0_0", and
 * loadMore reuses the value that the last response returned. Both go through loadUserCollectData,
 * whose callbacks fill the list shared with the adapter. The empty view is shown by the success
 * callback for an empty first page and by the adapter through its OnShowEmptyView hook. Any
 * failure shows the network error layout, whose retry calls refresh.
 */
package com.obrotia.redlips.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.PersonalCollectVideoAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.UserCollectBean;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.view.NetworkErrorLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的视频
 */
public class PersonalVideoCollect extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView text1;
    private TextView text2;
    private PersonalCollectVideoAdapter adapter;
    private PullToRefreshListView collectVideoListView;
    private List<UserCollectBean.DataBean.ListBean> collectDataList = new ArrayList<>();
    private ImageView emptyImg;
    private NetworkErrorLayout networkErrorLayout;
    private View emptyView;
    /**
     * Cursor for the next request; "0_0" stands for the first page, and it is replaced by the
     * last_id of every response except an empty first page.
     */
    private String lastRequestId = "0_0";

    public static PersonalVideoCollect getFragment() {
        return new PersonalVideoCollect();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new PersonalCollectVideoAdapter(collectDataList, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = inflater.inflate(R.layout.fragment_video_collect, container, false);
        bindView(mRoot);
        collectVideoListView.setAdapter(adapter);
        // Loading starts here, after the adapter is attached, so the list view already exists when
        // the first request is sent.
        refresh();
        return mRoot;
    }

    private void bindView(View mRoot) {
        networkErrorLayout = (NetworkErrorLayout) mRoot.findViewById(R.id.network_error_layout);
        networkErrorLayout.setLister(new NetworkErrorLayout.RefreshLister() {
            @Override
            public void netErrorRefresh() {
                PersonalVideoCollect.this.refresh();
            }
        });
        collectVideoListView = (PullToRefreshListView) mRoot.findViewById(R.id.collectVideoListView);
        collectVideoListView.setOnRefreshListener(this);
        emptyView = mRoot.findViewById(R.id.collect_layout_empty);
        adapter.setOnShowEmptyView(new PersonalCollectVideoAdapter.OnShowEmptyView() {
            @Override
            public void showEmptyView() {
                // Any exception thrown while showing the empty view is printed and swallowed, not
                // passed back into the adapter.
                try {
                    emptyView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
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

    private void refresh() {
        lastRequestId = "0_0";
        loadUserCollectData(lastRequestId);
    }

    private void loadMore() {
        loadUserCollectData(lastRequestId);
    }

    private void loadUserCollectData(final String last_id) {
        // page=20 is the page size that the fewer-than-20 check below relies on; last_id is the
        // cursor from the previous response.
        String collectDataUrl = String.format("https://napi.obrotia.com/user/collection_list?last_id=%s&page=20", last_id);

        NetWorkManager.getInstance().request(collectDataUrl, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean success) {
                networkErrorLayout.setVisibility(View.GONE);
                if (collectVideoListView != null && adapter != null)
                    collectVideoListView.onRefreshComplete();
                UserCollectBean.DataBean dataBean = JSON.parseObject(success.data, UserCollectBean.DataBean.class);
                List<UserCollectBean.DataBean.ListBean> listBeanList = dataBean.getList();
                // "0_0" marks the first page
                if (ListUtils.isEmpty(listBeanList) && "0_0".equals(lastRequestId)) {
                    collectDataList.clear();
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    // This first-page check must run before lastRequestId is overwritten below; it
                    // reads the field at response time, not the last_id argument.
                    if ("0_0".equals(lastRequestId)) {
                        collectDataList.clear();
                    }
                    lastRequestId = dataBean.getLast_id();
                    collectDataList.addAll(listBeanList);
                    adapter.notifyDataSetChanged();
                    // Fewer than 20 items ends paging by disabling pull-up; for example, an empty
                    // later page adds nothing and switches the list to PULL_FROM_START.
                    if (listBeanList.size() < 20) {
                        collectVideoListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        collectVideoListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                if (collectVideoListView != null && adapter != null)
                    collectVideoListView.onRefreshComplete();
                // A failure leaves the list and the cursor as they were; only the error layout
                // appears, and its retry starts over from "0_0".
                if (networkErrorLayout.getVisibility() != View.VISIBLE)
                    networkErrorLayout.setVisibility(View.VISIBLE);
            }
        });
    }
}
