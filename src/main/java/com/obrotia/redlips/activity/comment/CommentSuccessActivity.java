/*
 * Shows a success header with a one-shot animation above a grid of goods for a fixed topic, loaded
 * page by page from the server. onCreate builds the adapter, lets bindView wire the header, grid,
 * network-state views and click targets, then asks for the first page. Pull-up runs loadMore and a
 * tap on the error view runs refresh; both set action and go through getGoodsList, whose callback
 * reads action to either replace or append to goodsList. onceRequest keeps a single request in
 * flight, and lastRequestId with getLastVid detects a page that brought no new goods.
 */
package com.obrotia.redlips.activity.comment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.adapter.GoodsListAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 评论成功页面
 */
public class CommentSuccessActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>, View.OnClickListener{
    private int cur_page = 1;
    private GoodsListAdapter adapter;
    private List<GoodsListData> goodsList = new ArrayList<>();
    private PullToRefreshGridView pullToRefreshGridView;
    private View headerView;
    private ImageView paySuccessGif;
    private AnimationDrawable animationDrawable;
    public String topicId;
    public static final String TOPIC = "topic";
    public static final String IS_TOPIC = "isTopic";
    private RelativeLayout rel_network_error;
    private RelativeLayout rel_loading;
    private boolean is_topic = false;
    boolean isPlayed = false;//是否播放过完成动画
    /**
     * 当首页gridview请求没请求完不进行下一次请求
     */
    private boolean onceRequest = false;
    /**
     * g_id会变化 所以要判断
     */
    private int lastRequestId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_success);
        // The topic is fixed here rather than read from the launching intent, and the adapter must
        // exist before bindView because bindView sets it on the grid.
        topicId = "4553";
        is_topic = true;
        adapter = new GoodsListAdapter(goodsList, this, topicId, is_topic, true);
        bindView();
        getGoodsList(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isPlayed keeps the animation from restarting each time the activity resumes; the null
        // check covers a header image without an animation.
        if (!isPlayed && animationDrawable != null) {
            animationDrawable.start();
            isPlayed = true;
        }
    }

    @Override
    protected void onDestroy() {
        // The grid's child views are cleared before the base class tears the activity down.
        if (pullToRefreshGridView!=null)
            pullToRefreshGridView.removeAllViews();
        super.onDestroy();
    }

    /**
     * 绑定view
     */
    private void bindView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.head_comment_success, null);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_goods_list);
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshGridView, this);
        pullToRefreshGridView.getRefreshableView().addHeaderView(headerView);
        pullToRefreshGridView.setAdapter(adapter);
        pullToRefreshGridView.setNeedPreLoading(true);
        rel_network_error = (RelativeLayout) findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading);
        rel_network_error.setOnClickListener(this);
        //检测网络连接
        if (Util.getNetworkType(BaseApplication.getInstance())==0){
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        }else {
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }
        // Whatever the network check chose, the loading view is hidden here, so after binding only
        // the error view can still be visible.
        rel_loading.setVisibility(View.GONE);
        pullToRefreshGridView.setOnRefreshListener(this);
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshGridView, this);
        paySuccessGif = (ImageView) headerView.findViewById(R.id.img_success);
        animationDrawable = (AnimationDrawable) paySuccessGif.getDrawable();
        // One-shot makes the animation stop on its last frame instead of looping.
        animationDrawable.setOneShot(true);
        headerView.findViewById(R.id.img_close).setOnClickListener(this);
        findViewById(R.id.go_mall).setOnClickListener(this);

    }

    /**
     * 专题的请求
     *
     * @param page 当前页数
     */
    private void getGoodsList(int page) {
        // Cursor taken from the last loaded item, or 0 when nothing is loaded yet.
        final int g_id = ListUtils.isEmpty(goodsList) ? 0 : getLastVid();
        // Example: a page ending in tg_id 120 sends g_id 120 and stores lastRequestId 120; if that
        // page adds nothing, the next call sees g_id 120 again, treats it as the end and sets the
        // flag. From then on each call only stops the indicator, since only the response callbacks
        // clear onceRequest.
        if (!onceRequest && lastRequestId == g_id) {
            //没有更多商品了
            pullToRefreshGridView.onRefreshComplete();
            onceRequest = true;
        }

        if (!onceRequest) {
            onceRequest = true;
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("topicName", topicId));
            // 第一页从0开始请求
            int requestId = 0;
            // Page 1 sends 0 and resets lastRequestId to -1, which no real cursor matches, so a
            // refresh is never taken for the end of the list.
            if (page == 1) {
                lastRequestId = -1;
            } else {
                if (!ListUtils.isEmpty(goodsList)) {
                    requestId = getLastVid();
                }
                lastRequestId = requestId;
            }
            // The two parameters are named after the placeholders in the URL below.
            params.add(new BasicNameValuePair("g_id", requestId + ""));
            NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/goods/topic/{topicName}?tg_id={g_id}", params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean bean) {
                    pullToRefreshGridView.onRefreshComplete();
                    rel_network_error.setVisibility(View.GONE);
                    rel_loading.setVisibility(View.GONE);
                    // action is set by refresh (0, replace) or loadMore (1, append) before the
                    // request is sent.
                    if (action == 0) {
                        goodsList.clear();
                        cur_page = 1;
                    } else if (action == 1) {
                        cur_page++;
                    }
                    List<GoodsListData> touchTopicData = JSON.parseArray(bean.data, GoodsListData.class);
                    // An empty or missing page leaves goodsList as it was, so the next call sees
                    // the same cursor and stops paging.
                    if (!ListUtils.isEmpty(touchTopicData)) {
                        goodsList.addAll(touchTopicData);
                        adapter.notifyDataSetChanged();
                    }
                    // Clearing the flag only after the list is updated lets the next request read
                    // the new last item.
                    onceRequest = false;
                }

                @Override
                public void onFailure(ErrorRespBean bean) {
                    pullToRefreshGridView.onRefreshComplete();
                    rel_loading.setVisibility(View.GONE);
                    // On failure the list and the error view stay as they were; clearing the flag
                    // lets a later pull or tap retry.
                    onceRequest = false;
                }
            });
        } else {
            pullToRefreshGridView.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        loadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.go_mall://去商城逛逛
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.rel_network_error:
                //加载失败页面重新加载
                refresh();
                break;
        }
    }

    /**
     * 获取列表数据更加前一页的g_id
     *
     * @return g_id
     */
    private int getLastVid() {
        // Walks back from the end and returns the tg_id of the last non-null entry, or -1 for an
        // empty list or one holding only nulls.
        if (goodsList.size() > 0 && goodsList.size() - 1 >= 0) {
            for (int i = goodsList.size() - 1; i >= 0; i--) {
                Object object = goodsList.get(i);
                if (object instanceof GoodsListData) {
                    GoodsListData goodsDetails = (GoodsListData) object;
                    return goodsDetails.tg_id;
                }
            }
        }
        return -1;
    }

    /**
     * 下拉刷新
     */
    private void refresh() {
        // Action 0 makes the callback clear the list and reset cur_page to 1 before adding the new
        // page.
        action = 0;
        getGoodsList(1);
    }

    /**
     * 上拉加载
     */
    private void loadMore() {
        // Action 1 makes the callback keep the current goods and append the new page after them.
        action = 1;
        cur_page++;
        getGoodsList(cur_page);
    }

    /**
     * 记录点击
     *
     * @param analyzeId 列表的id
     */
    private void recordBannerClick(String analyzeId) {
        // Sends a view record with source topic, the given id, this device's id and index 0; both
        // callbacks ignore the response.
        List<BasicNameValuePair> mParams = new ArrayList<>();
        mParams.add(new BasicNameValuePair("source", "topic"));
        mParams.add(new BasicNameValuePair("id", analyzeId));
        mParams.add(new BasicNameValuePair("UUID", Util.getDeviceId(this)));
        mParams.add(new BasicNameValuePair("index", "0"));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", mParams, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {

            }

            @Override
            public void onFailure(ErrorRespBean bean) {

            }
        });
    }
}
