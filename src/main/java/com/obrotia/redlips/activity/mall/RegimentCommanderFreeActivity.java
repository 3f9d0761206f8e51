/*
 * Shows the goods a user can open a group purchase for free, loaded by one GET request, under a
 * header that states how many free tickets remain and when they expire. initViews wires the
 * pull-to-refresh list, its inflated header and the network error view, then calls
 * refreshDataList. The callbacks of refreshDataList fill the adapter, switch the empty, loading
 * and error views, and store free_ticket_count. The scroll listener reads that count and a
 * row-height cache kept by getScrollY to swap the header inside the list for a pinned copy once
 * the list leaves the top.
 */
package com.obrotia.redlips.activity.mall;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.CommanderFreeAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.CommanderFreeBean;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.view.NetworkErrorLayout;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 团长免费开团
 */
@EActivity(R.layout.activity_regiment_commander_free)
public class RegimentCommanderFreeActivity extends CheckLoginActivity {

    @ViewById(R.id.regimentCommanderFreeList)
    PullToRefreshListView pullToRefreshListView;
    @ViewById(R.id.freeHeaderHide)
    LinearLayout freeHeaderHide;
    @ViewById(R.id.blacktext)
    TextView titleView;
    @ViewById(R.id.blackback)
    ImageView ivBlackBack;
    @ViewById
    TextView tvRealCommanderFreeCount;
    @ViewById
    TextView tvRealCommanderFreeDescription;
    @ViewById(R.id.blackshare)
    ImageView ivShareImage;

    private CommanderFreeAdapter commanderFreeAdapter;
    private View commanderFreeHeader;
    private TextView tvCommanderFreeCount;
    private TextView tvCommanderFreeDescription;
    /**
     * Filled as the list scrolls: each time getScrollY runs, it records the height of the first
     * visible row. Rows that were never first visible stay absent and count as zero height.
     */
    private Dictionary<Integer, Integer> listViewItemHeights = new Hashtable<>();//listview中item的高度。key为item的position，value为item高度
    @ViewById(R.id.loading_network_layout)
    RelativeLayout loadingNetworkLayout;
    @ViewById
    LinearLayout commanderEmpty;
    NetworkErrorLayout networkErrorLayout;
    @ViewById(R.id.network_layout_error)
    RelativeLayout networkLayoutError;
    /**
     * Written only by a successful load and read by the scroll listener, so a count of zero or
     * less keeps the pinned header hidden.
     */
    private int free_ticket_count;

    @Override
    protected boolean setDefaultContentView() {
        return false;
    }

    @Click(R.id.xhc_title_left_btn)
    void goBack() {
        finish();
    }

    @AfterViews
    void initViews() {
        ListView refreshableListView = pullToRefreshListView.getRefreshableView();
        commanderFreeHeader = View.inflate(this, R.layout.commander_free_header, null);
        tvCommanderFreeCount = (TextView) commanderFreeHeader.findViewById(R.id.tvCommanderFreeCount);
        tvCommanderFreeDescription = (TextView) commanderFreeHeader.findViewById(R.id.tvCommanderFreeDescription);
        // Indices 3 to 13 cover the bracketed part, brackets included, of this 13-character text.
        SpannableString commanderFreeDescription = StringUtil.redColorString(this, "请选择[1个商品免费开团]", 3, 13);
        tvCommanderFreeDescription.setText(commanderFreeDescription);
        // The same text goes to the header inside the list and to its pinned copy, so the two look
        // alike when onScroll swaps them.
        tvRealCommanderFreeDescription.setText(commanderFreeDescription);
        networkErrorLayout = (NetworkErrorLayout) findViewById(R.id.network_error_layout);
        // Retrying from the error view reloads with isRefresh true, so the list is replaced rather
        // than appended to.
        networkErrorLayout.setLister(new NetworkErrorLayout.RefreshLister() {
            @Override
            public void netErrorRefresh() {
                refreshDataList(true);
            }
        });
        // The header is added before setAdapter, which older Android list views require, and it
        // takes list position 0.
        refreshableListView.addHeaderView(commanderFreeHeader);
        commanderFreeAdapter = new CommanderFreeAdapter(this);
        pullToRefreshListView.setAdapter(commanderFreeAdapter);
        // Only pulling down is enabled, so onPullUpToRefresh stays empty and no further page is
        // ever requested.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshDataList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        pullToRefreshListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no tickets the list is hidden behind the empty view, so the pinned header
                // is kept hidden whatever the scroll position.
                if (free_ticket_count > 0) {
                    if (getScrollY() <= 0) { // 到顶部
                        freeHeaderHide.setVisibility(View.GONE);
                        commanderFreeHeader.setVisibility(View.VISIBLE);
                    } else {
                        freeHeaderHide.setVisibility(View.VISIBLE);
                        // INVISIBLE rather than GONE keeps the header's space in the list, so the
                        // rows below do not jump while the pinned copy shows.
                        commanderFreeHeader.setVisibility(View.INVISIBLE);
                    }
                } else {
                    freeHeaderHide.setVisibility(View.GONE);
                }
            }
        });
        refreshDataList(true);
    }

    /**
     * Estimates the list's scroll offset as the hidden part of the first visible child plus the
     * cached heights of all positions above it. For example, with first visible position 2, cached
     * heights of 200 and 150 for positions 0 and 1, and a child top of -40, the result is 40 + 200
     * + 150 = 390.
     */
    private int getScrollY() {
        int scrollY = 0;
        View firstVisibleChild = pullToRefreshListView.getRefreshableView().getChildAt(0);
        // Before layout there are no children, so the offset is reported as 0, which the listener
        // treats as the top.
        if (firstVisibleChild == null) {
            return scrollY;
        }
        scrollY = -firstVisibleChild.getTop();
        listViewItemHeights.put(pullToRefreshListView.getRefreshableView().getFirstVisiblePosition(), firstVisibleChild.getHeight());
        for (int i = 0; i < pullToRefreshListView.getRefreshableView().getFirstVisiblePosition(); i++) {
            if (listViewItemHeights.get(i) != null) { // 判断是否存在当前key的item
                scrollY += listViewItemHeights.get(i);
            }
        }
        return scrollY;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                this.finish();
                break;
        }
    }

    // 刷新数据
    private void refreshDataList(final boolean isRefresh) {
        NetWorkManager.getInstance().request("https://napi.shop.example/v1/bulkbuy/free_goods/list", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean response) {
                if (networkErrorLayout.getVisibility() != View.GONE) {
                    networkErrorLayout.setVisibility(View.GONE);
                }
                // The spinner is stopped before parsing, so it ends even when the payload turns
                // out to be empty.
                pullToRefreshListView.onRefreshComplete();
                CommanderFreeBean.DataBean bean = JSON.parseObject(response.data, CommanderFreeBean.DataBean.class);
                List<CommanderFreeBean.DataBean.GoodsListBean> goodsListBeans = bean.getGoods_list();
                free_ticket_count = bean.getFree_ticket_count();
                // Either no tickets or no goods shows the empty view in place of the list.
                if ((free_ticket_count <= 0) || (ListUtils.isEmpty(goodsListBeans))) {
                    commanderEmpty.setVisibility(View.VISIBLE);
                    pullToRefreshListView.setVisibility(View.GONE);
                } else {
                    commanderEmpty.setVisibility(View.GONE);
                    pullToRefreshListView.setVisibility(View.VISIBLE);
                }
                if (isRefresh) {
                    // An empty result leaves the adapter's previous rows in place; they stay
                    // hidden because the empty view is shown.
                    if (!ListUtils.isEmpty(goodsListBeans)) {
                        // With 3 tickets the text reads "您当前拥有3次免单机会". When a countdown is
                        // present, ", <time>后过期" is appended.
                        String temTitle = "您当前拥有" + free_ticket_count + "次免单机会";
                        String validTime = "";
                        long count_down_time = bean.getCount_down_time();
                        if (count_down_time > 0L) {
                            validTime = Util.formatHourMinute(count_down_time);
                            if (!TextUtils.isEmpty(validTime)) {
                                temTitle = temTitle + ", " + validTime + "后过期";
                            }
                        }
                        String countText = free_ticket_count + "";
                        // The prefix contains no digits, so the first match of the count's text is
                        // the count itself. For example, a count of 3 gives index 5, and the span
                        // covers 5 to 6.
                        int index = temTitle.indexOf(countText);
                        SpannableString commanderFreeCount = StringUtil.redColorString(RegimentCommanderFreeActivity.this, temTitle, index, index + countText.length());
                        if (!TextUtils.isEmpty(validTime)) {
                            int afterIndex = temTitle.indexOf(validTime);
                            // The expiry time gets a second red span of its own, added on top of
                            // the one from redColorString.
                            commanderFreeCount.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.xhc_red)), afterIndex, afterIndex + validTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        tvCommanderFreeCount.setText(commanderFreeCount);
                        tvRealCommanderFreeCount.setText(commanderFreeCount);
                        commanderFreeAdapter.setDataList(goodsListBeans);
                    }
                } else {
                    // The append path adds rows without touching the header text.
                    commanderFreeAdapter.addItems(goodsListBeans);
                }
                loadingNetworkLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(ErrorRespBean response) {
                // The error view is shown and the loading view hidden, so after a failure only the
                // retry layout and the toast remain.
                if (networkErrorLayout.getVisibility() != View.VISIBLE) {
                    networkErrorLayout.setVisibility(View.VISIBLE);
                }
                pullToRefreshListView.onRefreshComplete();
                loadingNetworkLayout.setVisibility(View.GONE);
                ToastUtils.showAtCenter(RegimentCommanderFreeActivity.this, response.getMsg());
            }
        });
    }
}
