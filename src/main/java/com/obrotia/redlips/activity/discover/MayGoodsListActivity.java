/*
 * Shows a "you may want to buy" grid of recommended goods for one content item, named by the id
 * and type extras. onCreate reads the extras, binds views and listeners, then calls refresh.
 * refresh fetches the full recommendation list and replaces the contents of goodsList, the same
 * list the adapter shows. The onceRequest flag lets only one request run at a time. Pulling down
 * refreshes again; pulling up only ends the pull. Loading and network-error panels cover the grid
 * until the first answer, and tapping the error panel retries.
 */
package com.obrotia.redlips.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.MayGoodsListAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MayGoodsListActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>, View.OnClickListener {
    /**
     * Intent extra keys; GOODS_LIST_TYPE also names the type parameter sent with the request.
     */
    public static final String GOODS_LIST_ID = "goodsListId";
    public static final String GOODS_LIST_TYPE = "type";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_SHARE_BUY = "sharebuy";
    /**
     * Content id from the intent, 0 when the extra is absent; it is sent as the id parameter and
     * passed to the adapter as text.
     */
    private int shareBuyId;
    private PullToRefreshGridView pullToRefreshGridView;
    private ImageView leftBtn, rightBtn, headerImg;
    private TextView titleBtn;
    private MayGoodsListAdapter adapter;
    private ImageView imageView_backto_top;
    private RelativeLayout rel_network_error;
    private RelativeLayout rel_loading;
    /**
     * The adapter is built over this same list, so it is changed in place and never reassigned.
     */
    private List<GoodsListData> goodsList = new ArrayList<GoodsListData>();
    private View headerView;
    private DisplayImageOptions options;
    private String trackInfo;
    /**
     * The share handler goes ahead only when this and its share_info are both non-null.
     */
    GoodsListData goodsListData;
    private String share_img = "";
    private boolean onceRequest = false;
    private String goodsListType;
    private int lastRequestId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        Intent intent = getIntent();
        // Missing extras give 0 for the id and null for the type and track info.
        shareBuyId = intent.getIntExtra(GOODS_LIST_ID, 0);
        goodsListType = intent.getStringExtra(GOODS_LIST_TYPE);
        trackInfo = intent.getStringExtra("track_info");
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        // Created before bindView, which sets this adapter on the grid.
        adapter = new MayGoodsListAdapter(goodsList, this, String.valueOf(shareBuyId));
        bindView();
        bindListener();
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Clears the grid's child views before the activity's own teardown runs.
        if (pullToRefreshGridView != null) {
            pullToRefreshGridView.removeAllViews();
        }
        super.onDestroy();
    }

    private void bindListener() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        pullToRefreshGridView.setOnRefreshListener(this);
        headerImg.setOnClickListener(this);
    }

    private void bindView() {
        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        rightBtn = (ImageView) findViewById(R.id.xhc_title_right_btn);
        rightBtn.setVisibility(View.GONE);
        titleBtn = (TextView) findViewById(R.id.xhc_title_title);

        imageView_backto_top = (ImageView) findViewById(R.id.imageView_backto_top);

        // Inflated with no parent and kept hidden, but still added to the grid as a header before
        // the adapter is set.
        headerView = LayoutInflater.from(this).inflate(R.layout.cell_goods_list_head, null);
        headerView.setVisibility(View.GONE);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_goods_list);
        // BOTH lets the grid report a pull-down to onPullDownToRefresh and a pull-up to
        // onPullUpToRefresh.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshGridView, this);

        pullToRefreshGridView.getRefreshableView().addHeaderView(headerView);
        pullToRefreshGridView.setAdapter(adapter);
        headerImg = (ImageView) headerView.findViewById(R.id.img_goods_list);
        titleBtn.setText("你可能想买");
        TextView description = (TextView) headerView.findViewById(R.id.intro_goods_list);
        RelativeLayout contentContainer = (RelativeLayout) headerView.findViewById(R.id.goods_list_container);
        pullToRefreshGridView.setOnScrollListener(new MyScrollerLinster(this, imageView_backto_top, pullToRefreshGridView.getRefreshableView()));
        pullToRefreshGridView.setNeedPreLoading(true);
        rel_network_error = (RelativeLayout) findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading);
        rel_network_error.setOnClickListener(this);
        // When Util.getNetworkType returns 0, the error panel shows in place of the loading panel;
        // refresh still sends its request either way.
        if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        } else {
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }
        imageView_backto_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A cancel event goes first so that any touch or pull the grid is tracking ends
                // before the jump; setSelection(0) then moves to the first position.
                MotionEvent me = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0);
                pullToRefreshGridView.dispatchTouchEvent(me);
                pullToRefreshGridView.getRefreshableView().setSelection(0);
            }
        });
    }


    private void getGoodsList(int tg_id) {
        if (!ListUtils.isEmpty(goodsList)) {
            getLastVid();
        }
        // Only one request runs at a time. onceRequest is set here and cleared when the response
        // or failure arrives, so calls made meanwhile only end the pull indicator.
        if (!onceRequest) {
            onceRequest = true;
            // Two parameters are sent: the type and the content id, for example type "sharebuy"
            // and id "12".
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair(GOODS_LIST_TYPE, goodsListType));
            params.add(new BasicNameValuePair("id", shareBuyId + ""));
            NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://api.shop.example/v1/content/{type}/{id}/goods/recommend", trackInfo), params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    onceRequest = false;
                    // Ends the pull indicator and hides both panels, so the grid shows even when
                    // the answer holds no goods.
                    pullToRefreshGridView.onRefreshComplete();
                    rel_network_error.setVisibility(View.GONE);
                    rel_loading.setVisibility(View.GONE);
                    // Only refresh sends a request; it replaces the list.
                    goodsList.clear();
                    Log.e("getGoodsList", "你可能想买接口"+resp.data);
                    // fastjson parses the data string as an array of GoodsListData; the adapter is
                    // notified only when that array has entries.
                    List<GoodsListData> list = JSON.parseArray(resp.data, GoodsListData.class);
                    if (!ListUtils.isEmpty(list)) {
                        goodsList.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(ErrorRespBean errorBean) {
                    // Clearing the flag lets a later pull or retry send again; only the loading
                    // panel hides, so the error panel keeps whatever visibility it had.
                    onceRequest = false;
                    pullToRefreshGridView.onRefreshComplete();
                    rel_loading.setVisibility(View.GONE);
                    Log.e("getGoodsList", "你可能想买接口出错"+errorBean.getMsg());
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
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.rel_network_error:
                rel_network_error.setVisibility(View.GONE);
                rel_loading.setVisibility(View.VISIBLE);
                refresh();
                break;
            case R.id.xhc_title_right_btn:
                // The first item's image becomes share_img only when none has been set yet.
                if (goodsList.size() > 0 && TextUtils.isEmpty(share_img)) {
                    share_img = goodsList.get(0).g_image;
                }
                // share_info.id is set from g_id before the popup opens; without goodsListData or
                // its share_info, a toast shows instead.
                if (goodsListData!=null&&goodsListData.share_info!=null) {
                    goodsListData.share_info.id = String.valueOf(goodsListData.g_id);
                    openSharePop(normal, goodsListData.share_info);
                }else {
                    ToastUtils.showAtCenter(this, "正在获取数据..", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Walks from the end of the list and returns the tg_id of the last element that is a
     * GoodsListData, passing over nulls; an empty list gives -1. For example, with three items it
     * returns item 2's tg_id, or item 1's when index 2 holds null.
     */
    private int getLastVid() {
        if (goodsList.size() > 0) {
            Object object = null;
            for (int i = goodsList.size() - 1; i >= 0; i--) {
                object = goodsList.get(i);
                if (object instanceof GoodsListData) {
                    GoodsListData goods = (GoodsListData) object;
                    return goods.tg_id;
                }
            }
        }
        return -1;
    }

    /**
     * The single entry point for loading: onCreate, pull-down and the error-panel retry all come
     * through here.
     */
    private void refresh() {
        getGoodsList(1);
    }

    private void loadMore() {
        // The request names no page or cursor, so the server answers with the whole list, which is
        // already shown: a second copy would be appended. There is nothing more to load.
        pullToRefreshGridView.onRefreshComplete();
    }
}
