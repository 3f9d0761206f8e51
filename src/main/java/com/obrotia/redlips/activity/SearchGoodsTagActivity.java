/*
 * Searches goods by the keyword passed under GOODSTAG1 and shows them in a grid that can be pulled
 * down to reload or pulled up for more. Paging uses a rank cursor: a reload sends rank 0, and
 * after each response rank becomes the rank of the last item held, which the next pull-up sends.
 * The callback in goodsList1 either replaces or extends goodsList, the list the adapter is built
 * on, then notifies the adapter. Each time the screen resumes it also fetches the cart and shows
 * the item count on a badge when a user is set.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.SearchGoodsTagAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.sharebuy.GoodsBeans;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchGoodsTagActivity extends CheckLoginActivity implements View.OnClickListener {
    /**
     * Number of pages loaded so far. Only a successful response changes it: it is set to 1 on a
     * refresh and increased by one on a load-more.
     */
    private int cur_page = 1;


    private ImageView leftBtn;
    private ImageView rightBtn;
    private PullToRefreshGridView pullToRefreshGridView;
    private TextView titleBtn;
    private SearchGoodsTagAdapter adapter;
    /**
     * Items shown in the grid. The adapter is built on this list, and the response handler clears
     * or extends it before notifying the adapter.
     */
    private List<GoodsBeans.GoodsEntity> goodsList = new ArrayList<GoodsBeans.GoodsEntity>();
    private TextView tiptext;
    private View EmptyView;
    private String keywords;
    /**
     * Cursor sent with each request; 0 asks for the first results.
     */
    private int rank = 0;
    private int API_REFRESH = 0;
    private int API_LOADMORE = 1;
    /**
     * action is captured when a request starts, so each response is handled as the request that
     * produced it. A request sent with rank 0 asks for the first results, so it counts as a
     * refresh even when it was started by a pull-up.
     */
    private int action = API_REFRESH;
    public static final String GOODSTAG1 = "goodsTag1";
    // 购物车图标
    private ImageView cart;
    // 购物车产品数量，
    public TextView cartNumTextView;
    String tagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_tag);

        EmptyView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.goods_emptyview, null);
        tiptext = (TextView) EmptyView.findViewById(R.id.goodstip);
        keywords = getIntent().getStringExtra(GOODSTAG1);
        adapter = new SearchGoodsTagAdapter(goodsList, this, keywords, false);
        tiptext.setText("没有\"" + keywords + "\"的相关结果~");
        // bindView sets the adapter on the grid, so it must run after the adapter is created
        // above. refresh comes last so the listeners and grid exist when the response arrives.
        bindView();
        bindListener();
        refresh();
    }

    private void refresh() {
        action = API_REFRESH;
        // Resetting rank to 0 makes the next request ask for the first results.
        rank = 0;
        goodsList1(1);
    }

    private void loadMore() {
        action = API_LOADMORE;
        goodsList1(cur_page + 1);
    }

    /**
     * The parameter shadows the cur_page field, so the callback reaches the field through
     * SearchGoodsTagActivity.this.
     */
    private void goodsList1(int cur_page) {
        // Example: after one page whose last item has rank 37, a pull-up sends rank 37 and is
        // handled as a load-more. If the first page came back empty, rank is still 0, so a pull-up
        // is handled as a refresh and cur_page goes back to 1.
        final int reqAction = rank == 0 ? API_REFRESH : action;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("keywords", keywords));
        params.add(new BasicNameValuePair("rank", rank + ""));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/goods/search_es/{keywords}?rank={rank}", params,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // Stops the pull indicator before parsing, as the failure path also does.
                        pullToRefreshGridView.onRefreshComplete();
                        GoodsBeans search = JSONObject.parseObject(
                                resp.data, GoodsBeans.class);
                        if (reqAction == API_REFRESH) {
                            goodsList.clear();
                            SearchGoodsTagActivity.this.cur_page = 1;
                        } else if (reqAction == API_LOADMORE) {
                            SearchGoodsTagActivity.this.cur_page++;
                        }
                        goodsList.addAll(search.getGoods());
                        // rank only moves when items exist. If a load-more adds nothing, the
                        // cursor keeps the last item's rank and the next pull-up asks for the same
                        // position.
                        if (goodsList.size() != 0)
                            rank = goodsList.get(goodsList.size() - 1).getRank();
                        // An AdapterView shows its empty view only while the adapter has no items,
                        // so once set here it is hidden again as soon as results arrive.
                        if (goodsList.size() == 0)
                            pullToRefreshGridView
                                    .getRefreshableView().setEmptyView(EmptyView);
                        adapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        pullToRefreshGridView.onRefreshComplete();
                        // On failure the empty view is attached too; it appears only if no items
                        // are currently held.
                        pullToRefreshGridView
                                .getRefreshableView().setEmptyView(EmptyView);
                    }

                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initwind() {
        cart = (ImageView) findViewById(R.id.goodlist_shopcart);
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // 点击跳转购物车页面
                if (isLogin()) {
                    // The cart screen opens only when isLogin() returns true.
                    startActivity(new Intent(SearchGoodsTagActivity.this,
                            ShoppingCartActivity.class));
                }
            }
        });
    }

    private void bindListener() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        pullToRefreshGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                        refresh();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
                        loadMore();
                    }

                });
    }

    private void bindView() {
        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        rightBtn = (ImageView) findViewById(R.id.xhc_title_right_btn);
        titleBtn = (TextView) findViewById(R.id.xhc_title_title);
        titleBtn.setText(keywords);
        cartNumTextView = (TextView) findViewById(R.id.view_couter1);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_goods_list);
        // BOTH enables the pull-down and pull-up gestures handled in bindListener.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshGridView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on each resume refreshes the badge after returning from the cart screen.
        getCart();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                if (isLogin()) {
                    startActivity(new Intent(this, ShoppingCartActivity.class));
                }
                break;

            default:
                break;
        }
    }

    private void getCart() {
        // Without a user no request is sent, and the badge keeps whatever it showed.
        if (BaseApplication.getInstance().getmUser() != null) {
            NetWorkManager.getInstance().request(
                    "https://api.shop.example/cart/index_new", null,
                    HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            cartId = JSONObject.parseObject(resp.data)
                                    .getString("o_id");
                            gcount = JSONObject.parseObject(resp.data)
                                    .getInteger("gcount");
                            // Example: gcount 3 shows the badge with 3, while gcount 0 hides it
                            // with GONE so it takes no layout space. A failed request leaves the
                            // badge unchanged.
                            if (gcount > 0) {
                                cartNumTextView.setVisibility(View.VISIBLE);
                                cartNumTextView.setText(gcount + "");
                            } else {
                                cartNumTextView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {

                        }
                    });
        }
    }
}
