/*
 * Shows a paged goods collection loaded from a URL passed in the launching Intent, with a header
 * that holds a banner and an intro text. refresh and loadMore set the inherited action flag and
 * call getGoodsList, which sends one request at a time, guarded by onceRequest, to requestUrl.
 * requestUrl starts as the Intent URL and is replaced by the next-page link from each successful
 * response. On success the goods list is either cleared and refilled (action 0) or appended to
 * (action 1), and the header is rebuilt from the response. The share data from the first response
 * is kept for the title bar's share button; pull down triggers refresh and pull up triggers
 * loadMore.
 */
package com.obrotia.redlips.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MallAggrBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.MallAggrBannerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class MallAggrActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>, View.OnClickListener {
    private MallAggrBannerView headerImg;
    private TextView introTextView;
    private RelativeLayout contianer;
    private View headerView;
    private List<MallAggrBean.ListBean.DataBean> goodsList = new ArrayList<>();
    private PullToRefreshGridView pullToRefreshGridView;
    private MallAggrAdapter adapter;
    private ImageView leftBtn, rightBtn;
    private DisplayImageOptions options;
    private ImageView cart;
    private TextView titleBtn;
    /**
     * Share data taken from the first successful response; it stays null until then, which makes
     * the share button show a waiting toast.
     */
    private ShareEntity shareEntity = null;
    private ImageView imageView_backto_top;
    private RelativeLayout rel_loading, rel_network_error;
    /**
     * oriRequestUrl is the first-page URL from the Intent and is restored on each refresh;
     * requestUrl is the page to fetch next and takes the response's next link, so a null link
     * stops further loading.
     */
    public String oriRequestUrl = null;
    public String requestUrl = null;
    public static final String REQUESTURL = "requestUrl";
    /**
     * Guards the one-time capture of shareEntity.
     */
    private boolean isFirstLogin = true;
    //防止重复请求
    private boolean onceRequest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_aggr);
        oriRequestUrl = getIntent().getStringExtra(REQUESTURL);
        requestUrl = oriRequestUrl;
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        // The adapter is created before bindView because bindView attaches it to the grid.
        adapter = new MallAggrAdapter(goodsList, this);
        bindView();
        bindListener();
        refresh();
        initwind();

    }

    @Override
    protected void onDestroy() {
        if (pullToRefreshGridView != null) {
            pullToRefreshGridView.removeAllViews();
        }
        super.onDestroy();
    }

    private void initwind() {
        cart = (ImageView) findViewById(R.id.goodlist_shopcart);
        // The cart opens only when isLogin returns true.
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    Intent intent = new Intent(MallAggrActivity.this, ShopCartNewActivity.class);
                    startActivity(intent);
                }
            }
        });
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
        titleBtn = (TextView) findViewById(R.id.xhc_title_title);
        imageView_backto_top = (ImageView) findViewById(R.id.imageView_backto_top);
        // The header is inflated hidden and is made visible only when a response carries banners.
        headerView = LayoutInflater.from(this).inflate(R.layout.cell_mall_aggr_head, null);
        headerView.setVisibility(View.GONE);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_goods_list);
        // BOTH enables pull-down (refresh) and pull-up (loadMore) through the OnRefreshListener2
        // callbacks.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshGridView, this);
        pullToRefreshGridView.getRefreshableView().addHeaderView(headerView);
        pullToRefreshGridView.setAdapter(adapter);

        headerImg = (MallAggrBannerView) headerView.findViewById(R.id.img_goods_list);
        titleBtn.setText("示例商城");
        introTextView = (TextView) headerView.findViewById(R.id.intro_goods_list);
        contianer  = (RelativeLayout) headerView.findViewById(R.id.goods_list_container);
        pullToRefreshGridView.setOnScrollListener(new MyScrollerLinster(this, imageView_backto_top, pullToRefreshGridView.getRefreshableView()));
        pullToRefreshGridView.setNeedPreLoading(true);
        //初始化网络加载页
        rel_network_error = (RelativeLayout) findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading); //加载中
        rel_network_error.setOnClickListener(this);
        // When Util.getNetworkType returns 0, the error page is shown at the start instead of the
        // loading page; tapping the error page runs refresh.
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
                // A cancel event is sent to the grid first, so any touch or pull in progress ends
                // before the jump to the first row.
                pullToRefreshGridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0));
                pullToRefreshGridView.getRefreshableView().setSelection(0);
            }
        });

    }

    private void getGoodsList() {
        // A null requestUrl or a request already in flight skips the network call; the else branch
        // still completes the refresh indicator so it does not keep spinning.
        if (requestUrl != null && onceRequest == false) {
            onceRequest = true;
            // The action is copied at send time, so the callback applies the mode the request was
            // made for even if action changes while the request is pending.
            final int requestAction = action;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
            NetWorkManager.getInstance().nNewRequestFilterGetU8(requestUrl, nameValuePairs, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean respBean) {
                    pullToRefreshGridView.onRefreshComplete();
                    rel_network_error.setVisibility(View.GONE);
                    rel_loading.setVisibility(View.GONE);
                    // Action 0 (refresh) clears the old goods before adding this page; action 1
                    // (load more) keeps them.
                    if (requestAction == 0) {
                        goodsList.clear();
                    } else if (requestAction == 1) {

                    }
                    MallAggrBean bean = JSON.parseObject(respBean.data, MallAggrBean.class);
                    MallAggrBean.ListBean listBean = bean.getList();

                    if (isFirstLogin) {
                        shareEntity = bean.share;
                        isFirstLogin = false;
                    }
                    if (listBean != null) {
                        // Each page supplies the URL of the next one; for example, page 1 yields
                        // page 2's link, which loadMore then requests, and a null link ends
                        // paging.
                        requestUrl = listBean.getNext();
                    }
                    if (listBean != null && !ListUtils.isEmpty(listBean.getData())) {
                        goodsList.addAll(listBean.getData());
                        adapter.notifyDataSetChanged();
                    }

                    resetHeader(bean);
                    // The flag is cleared on both success and failure, so the next refresh or
                    // loadMore can send a request.
                    onceRequest = false;
                }

                @Override
                public void onFailure(ErrorRespBean errorRespBean) {
                    pullToRefreshGridView.onRefreshComplete();
                    // The loading page is hidden, and the error page shows when nothing has been
                    // loaded yet.
                    rel_loading.setVisibility(View.GONE);
                    if (goodsList.isEmpty()) {
                        rel_network_error.setVisibility(View.VISIBLE);
                    }
                    onceRequest = false;
                }
            });
        } else {
            pullToRefreshGridView.onRefreshComplete();
        }
    }

    private void resetHeader(MallAggrBean bean) {
        MallAggrBean.AdditionalBean additional = bean.getAdditional();
        final List<MallAggrBean.BannerBean> banner = bean.getBanner();
        if (additional != null) {
            titleBtn.setText(additional.getPage_title());

            // A null or empty description hides the whole intro container, not just the text.
            if (additional.getPage_desc() != null && !"".equalsIgnoreCase(additional.getPage_desc())) {
                introTextView.setVisibility(View.VISIBLE);
                introTextView.setText(additional.getPage_desc());
            } else {
                contianer.setVisibility(View.GONE);
            }
        }
        // The header becomes visible only when there is at least one banner; the click listener
        // indexes into this response's banner list, which is captured as final.
        if (banner != null && banner.size() > 0) {
            headerView.setVisibility(View.VISIBLE);
            headerImg.setGoodsDetailBannerDatas(banner);
            headerImg.setOnBannerClickListener(new MallAggrBannerView.OnBannerListener() {
                @Override
                public void onBannerClicked(int index) {
                    JumpUtil.JumpPlatfrom(MallAggrActivity.this, banner.get(index).getTb_url());
                }
            });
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
            case R.id.xhc_title_right_btn:
                if (shareEntity != null) {
                    openSharePop(100, shareEntity);
                } else {
                    ToastUtils.showAtCenter(this, "正在获取数据..", Toast.LENGTH_SHORT);
                }
                break;
            case R.id.rel_network_error:
                refresh();
                break;
            default:
                break;
        }
    }

    private void refresh() {
        // While a request is pending, action and requestUrl are left unchanged, and getGoodsList
        // then only ends the refresh indicator.
        if (!onceRequest) {
            action = 0;
            requestUrl = oriRequestUrl;
        }
        getGoodsList();
    }

    private void loadMore() {
        // loadMore keeps requestUrl at the next-page link set by the last successful response.
        action = 1;
        getGoodsList();
    }

}
