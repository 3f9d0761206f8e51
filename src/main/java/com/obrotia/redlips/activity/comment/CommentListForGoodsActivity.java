package com.obrotia.redlips.activity.comment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.comment.adapter.CommentForGoodsAdapter;
import com.obrotia.redlips.activity.comment.data.CommentForGoodsBean;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged comments for one goods id. Pulling down reloads the first page, and loading more appends
 * the next page.
 */
public class CommentListForGoodsActivity extends CheckLoginActivity implements OnRefreshListener, OnLoadMoreListener {

    private List<CommentForGoodsBean> dataList = new ArrayList<>();

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView recyclerView;
    private CommentForGoodsAdapter adapter;
    private String gid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_for_goods);

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        bindTitles();
        xhc_title.setText("用户评价");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_leftBtn.setOnClickListener(v -> finish());
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        adapter = new CommentForGoodsAdapter(this, dataList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Read before the first request, because every request URL contains gid.
        gid = getIntent().getStringExtra("gid");

        getCommentList(false);
    }

    private void getCommentList(final boolean isLoadMore) {
        // Loading more sends the id of the last loaded comment as last_id, the paging cursor. With
        // an empty list it falls back to the first-page URL, and the result is still appended.
        String url = isLoadMore && !dataList.isEmpty() ? "https://napi.shop-app.example/v2/goods/goods_comments/" + gid + "?last_id=" + dataList.get(dataList.size() - 1).goods_comments.id : "https://napi.shop-app.example/v2/goods/goods_comments/" + gid;
        NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean response) {
                List<CommentForGoodsBean> list = JSON.parseArray(response.data, CommentForGoodsBean.class);
                // Stops whichever indicator started this request. A refresh clears the old rows
                // before adding, so the first page replaces them, while loading more keeps them.
                if (isLoadMore) {
                    swipeToLoadLayout.setLoadingMore(false);
                } else {
                    swipeToLoadLayout.setRefreshing(false);
                    dataList.clear();
                }
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean errorResp) {
                Logger.t("hai").d(errorResp.getMsg());
                if (isLoadMore) {
                    swipeToLoadLayout.setLoadingMore(false);
                } else {
                    swipeToLoadLayout.setRefreshing(false);
                }
                Toast.makeText(CommentListForGoodsActivity.this, errorResp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onLoadMore() {
        getCommentList(true);
    }

    @Override
    public void onRefresh() {
        getCommentList(false);
    }
}
