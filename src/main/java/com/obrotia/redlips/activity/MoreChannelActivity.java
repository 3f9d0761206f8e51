/*
 * Shows more channels in a pull-to-refresh grid, and tapping one opens MoreChannelDetailActivity
 * with that channel's dt_id. Loading starts with a refresh in onCreate. After that, pull-down
 * reloads the first page and pull-up asks for the next page, keyed by the dt_id of the last
 * channel shown. mAction records which of the two started a request, and the reply callback uses
 * the value captured when the request was sent to replace or extend the list the adapter shows.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.MoreChannelAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.sharebuy.MoreChannelList;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 更多频道
 */
public class MoreChannelActivity extends CheckLoginActivity {
    private MoreChannelAdapter adapter;
    private View headerView;
    private PullToRefreshGridView gridView;
    private List<MoreChannelList> list;
    /**
     * Set to API_REFRESH or API_LOADMORE just before each loadData call.
     */
    private int mAction;
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;
    /**
     * Advanced only by a successful load-more and reset by a successful refresh, so a failure
     * leaves it unchanged.
     */
    private int page = 1; // 分页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_channel);
        initView();
        initData();
        refresh();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        bindTitles();
        gridView = (PullToRefreshGridView) findViewById(R.id.refreshGridView);
    }

    private void initData() {
        xhc_title.setText("更多频道");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        list = new ArrayList<MoreChannelList>();
        adapter = new MoreChannelAdapter(getApplicationContext(), list);
        gridView.setAdapter(adapter);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                loadMore();
            }
        });
        xhc_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        });

        // 点击更多频道，进入更多频道的相关详情
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), MoreChannelDetailActivity.class);
                // Passes dt_id converted to a String under the "com.redlips.morechannel" extra
                // key.
                intent.putExtra("com.redlips.morechannel", list.get(position).getDt_id() + "");
                Logger.d("wepp", list.get(position).getDt_id() + "");
                startActivity(intent);
            }
        });
    }

    private void refresh() {
        mAction = API_REFRESH;
        loadData(1);
    }

    private void loadMore() {
        mAction = API_LOADMORE;
        loadData(page + 1);
    }

    /**
     * 更多频道的接口
     *
     * @param pageNum 页码，非第一页时传最后一个频道的dt_id
     */
    private void loadData(int pageNum) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Captured here so that a later pull cannot change how this reply is merged.
        final int action = mAction;
        String lastId = getLastVid();
        // The first page sends no dt_id. A load-more with an empty list also sends none, so it
        // fetches from the start.
        if (lastId != null && pageNum != 1) {
            params.add(new BasicNameValuePair("dt_id", lastId));
        }
        NetWorkManager.getInstance().request("https://napi.app.example/sharebuy/tag/select/list", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Checks that gridView is not null before touching the grid or the list.
                if (gridView != null) {
                    gridView.onRefreshComplete();
                    List<MoreChannelList> data = JSONArray.parseArray(resp.data, MoreChannelList.class);
                    // The action is taken when the request is made. A refresh replaces the list and
                    // resets page to 1, while a load-more appends and advances page.
                    if (action == API_REFRESH) {
                        list.clear();
                        page = 1;
                    } else if (action == API_LOADMORE) {
                        page++;
                    }
                    list.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // A failure only stops the indicator, so the list and page stay unchanged.
                if (gridView != null) {
                    gridView.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 获取最后一个item的id
     */
    private String getLastVid() {
        String lastId = null;
        if (list != null && list.size() > 0) {
            // Walks back from the end and skips entries that are not MoreChannelList, null ones
            // included. It returns null when none qualify.
            for (int i = list.size() - 1; i >= 0; i--) {
                Object obj = list.get(i);
                if (obj instanceof MoreChannelList) {
                    MoreChannelList bean = (MoreChannelList) obj;
                    lastId = bean.getDt_id() + "";
                    break;
                }
            }
        }
        return lastId;
    }
}
