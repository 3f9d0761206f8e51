/*
 * Shows a grid of goods for a coupon code, paged by a rank value that each response supplies for
 * the next request. onCreate reads the goodsTag, cs_code and track_info extras, binds the views
 * and listeners, then asks for rank 0. getGoodsList builds the request URL from cs_code and rank
 * and passes it through StringUtil.getTrackUrl. On success it appends the goods and stores the
 * returned rank, and both outcomes switch between the loading and error panels. This class only
 * ever sets the grid's pull mode to DISABLED.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.DopeyPullFallAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.DopeyGoodsBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DopeyActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>, View.OnClickListener {
    public static final String GOODSTAG = "goodsTag";
    public static final String CS_CODE="cs_code";

    private PullToRefreshGridView pullToRefreshGridView;
    private DopeyPullFallAdapter adapter;
    private List<DopeyGoodsBean.GoodsBean> goodsList = new ArrayList<>();
    /**
     * Taken from the goodsTag extra; it becomes the title text and is also handed to the adapter.
     */
    public String topicId;
    private ImageView leftBtn;
    private TextView rightBtn;
    private TextView titleBtn;
    private ImageView imageView_backto_top;
    private String trackInfo;

    public String cs_code="";
    private View headerView;
    private RelativeLayout rel_network_error;
    private RelativeLayout rel_loading;
    /**
     * Paging cursor: it starts at 0 and is replaced by the server's rank after each success that
     * returns goods.
     */
    public int rank=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dopey);
        Intent intent = getIntent();
        topicId = intent.getStringExtra("goodsTag");
        cs_code = intent.getStringExtra("cs_code");
        this.trackInfo = intent.getStringExtra("track_info");

        // bindView must run first because bindListener attaches listeners to views that bindView
        // looks up.
        bindView();
        bindListener();

        getGoodsList(rank);
    }

    private void bindListener() {
        leftBtn.setOnClickListener(this);
        pullToRefreshGridView.setOnRefreshListener(this);
    }

    private void bindView() {
        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
        rightBtn.setVisibility(View.GONE);
        imageView_backto_top = (ImageView) findViewById(R.id.imageView_backto_top);
        imageView_backto_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel any running touch/fling before jumping to the top
                pullToRefreshGridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                pullToRefreshGridView.getRefreshableView().setSelection(0);
            }
        });

        titleBtn = (TextView) findViewById(R.id.xhc_title_title);
        titleBtn.setText(topicId);
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.itemlayout, null, false);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_goods_list);
        // Pull-to-refresh starts disabled, so the pull callbacks below fire only if the mode is
        // changed elsewhere.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter shares goodsList, so goods appended in getGoodsList appear after
        // notifyDataSetChanged.
        adapter = new DopeyPullFallAdapter(goodsList, this,topicId, false);
        pullToRefreshGridView.setAdapter(adapter);
        pullToRefreshGridView.setOnScrollListener(new MyScrollerLinster(this, imageView_backto_top, pullToRefreshGridView.getRefreshableView()));
        rel_network_error=(RelativeLayout)findViewById(R.id.rel_network_error);
        rel_loading=(RelativeLayout)findViewById(R.id.rel_network_loading);
        rel_network_error.setOnClickListener(this);
        // A network type of 0 shows the error panel at once; any other value shows the loading
        // panel until the first reply arrives.
        if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        } else {
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }

    }

    private void getGoodsList(final  int rank) {
        // Ends any pull indicator before each request, whichever way the request was started.
        this.pullToRefreshGridView.onRefreshComplete();
        String url = "https://api.shop.example/v1/coupon/goods/list?cs_code="+cs_code+"&rank="+rank;
        url = StringUtil.getTrackUrl(url, trackInfo);
        NetWorkManager.getInstance().nOldRequestGetU8(url, null, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean message) {
                rel_network_error.setVisibility(View.GONE);
                rel_loading.setVisibility(View.GONE);
                Log.e("SuccessRespBean",message.data);
                DopeyGoodsBean dopeyGoodsBean = JSON.parseObject(message.data, DopeyGoodsBean.class);
                // With no body or no goods, both panels stay hidden, nothing is appended and rank
                // keeps its old value, so the next request asks for the same rank.
                if (dopeyGoodsBean == null || ListUtils.isEmpty(dopeyGoodsBean.getGoods())) {
                    return;
                }
                // The next page request uses the rank returned here rather than a counter kept on
                // this side.
                DopeyActivity.this.rank=dopeyGoodsBean.getRank();
                // Goods are always appended and never cleared, even when rank 0 is requested.
                DopeyActivity.this.goodsList.addAll(dopeyGoodsBean.getGoods());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                // Failure hides the loading panel and shows the error panel so the user can retry.
                rel_loading.setVisibility(View.GONE);
                rel_network_error.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        // Pull-down asks for rank 0, and its results are appended to the grid like any other page.
        getGoodsList(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        getGoodsList(rank);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.rel_network_error:
                // Tapping the error panel retries with the stored rank; the panel stays visible
                // until the reply hides it.
                getGoodsList(rank);
                break;
        }
    }
}
