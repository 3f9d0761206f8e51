/*
 * Lists the goods the user has already commented on, with pull-to-refresh and load-more from a
 * SwipeToLoadLayout around a RecyclerView. onRefresh, onLoadMore and the retry button all go
 * through getDataList, which fetches one page and either replaces or extends dataList. The adapter
 * is given dataList itself, so changes made in the callbacks only need notifyDataSetChanged to
 * show, and an item position maps straight to a dataList entry. Tapping an item opens that entry's
 * goods detail page.
 */
package com.obrotia.redlips.activity.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.comment.adapter.CommentedOrderAdapter;
import com.obrotia.redlips.activity.comment.data.MyCommentBean;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 已评论订单
 */
public class CommentedOrdersActivity extends CheckLoginActivity implements OnRefreshListener, OnLoadMoreListener {
    private RecyclerView recyclerView;
    private CommentedOrderAdapter adapter;
    private ArrayList<MyCommentBean> dataList = new ArrayList<>();
    private SwipeToLoadLayout swipeToLoadLayout;
    private RelativeLayout rel_network_error,empty_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_comment_for_goods);
        recyclerView = (RecyclerView) this.findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) this.findViewById(R.id.swipeToLoadLayout);
        // bindTitles has to run before the title widgets below are used, since they are touched
        // right after it.
        bindTitles();
        xhc_title.setText("已评价订单");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_leftBtn.setOnClickListener(view -> finish());
        rel_network_error = (RelativeLayout) this.findViewById(R.id.rel_network_error);
        empty_layout = (RelativeLayout) this.findViewById(R.id.empty_layout);
        rel_network_error.setOnClickListener(this);
        //检测网络连接
        if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            rel_network_error.setVisibility(View.VISIBLE);
        } else {
            rel_network_error.setVisibility(View.GONE);
        }
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setOnRefreshListener(this);
        // Retry reloads from the first page, replacing whatever the list holds.
        findViewById(R.id.tx_refresh_network).setOnClickListener(view -> getDataList(false));
        adapter = new CommentedOrderAdapter(this, dataList);
        // The position indexes dataList, which is the same list the adapter draws from, and the
        // entry's goods_detail supplies the g_id for the detail page.
        adapter.setOnItemListener(position -> {
            Intent intent = new Intent(this, GoodsDetail2Activity.class);
            intent.putExtra("g_id", dataList.get(position).goods_detail.g_id);
            intent.putExtra("referer", "other");
            intent.putExtra("source", "0");
            startActivity(intent);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        getDataList(false);
    }

    private void getDataList(final boolean loadMore) {
        String url = "https://napi.shop.example/v2/good_comment/list/commented";
        if (loadMore && !dataList.isEmpty()) {
            // The cursor is the id of the last comment shown. With an empty list no cursor is
            // sent, so the first page is loaded.
            url += "?last_id=" + dataList.get(dataList.size() - 1).goods_comments.id;
        }
        NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                List<MyCommentBean> beanList = JSON.parseArray(bean.data, MyCommentBean.class);
                rel_network_error.setVisibility(View.GONE);
                // Each mode stops only its own indicator; a refresh also empties the list so the
                // first page replaces the old entries rather than following them.
                if (loadMore) {
                    swipeToLoadLayout.setLoadingMore(false);
                } else {
                    swipeToLoadLayout.setRefreshing(false);
                    dataList.clear();
                }
                dataList.addAll(beanList);
                // The empty view follows the merged list, so a load-more that returns nothing
                // keeps the existing entries and does not show it.
                if (dataList.size() > 0) {
                    empty_layout.setVisibility(View.GONE);
                } else {
                    empty_layout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean bean) {
                // On failure the indicator is stopped and the message is shown. The list and the
                // empty view are left as they were.
                Logger.t("hai").d(bean.getMsg());
                if (loadMore) {
                    swipeToLoadLayout.setLoadingMore(false);
                } else {
                    swipeToLoadLayout.setRefreshing(false);
                }
                Toast.makeText(CommentedOrdersActivity.this, bean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoadMore() {
        getDataList(true);
    }

    @Override
    public void onRefresh() {
        getDataList(false);
    }
}
