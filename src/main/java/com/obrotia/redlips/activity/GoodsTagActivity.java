/*
 * Lists the goods that match one attribute tag in a grid, with a cart count badge in the title
 * bar. onCreate reads the tag from the GOODSTAG Intent extra, shows it as the title, and sends a
 * single filter request whose results are appended to goodsList. Pulling stays disabled unless
 * that request fails; after a failure, a pull down calls the same request again. Each onResume
 * refreshes the badge from the cart endpoint when the application has a user.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.GoodsListAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.SuccessRespBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodsTagActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>, View.OnClickListener {
    //title
    private ImageView leftBtn, rightBtn;
    private TextView titleBtn;
    //container
    private PullToRefreshGridView pullToRefreshGridView;
    private int cur_page = 1;
    private GoodsListAdapter adapter;
    private List<GoodsListData> goodsList = new ArrayList<>();
    /**
     * Holds the tag text itself. It becomes the title and, through tagName, the attr request
     * parameter.
     */
    public String topicId;
    /**
     * Intent extra key under which the tag arrives.
     */
    public static final String GOODSTAG="goodsTag";
    /**
     * Cart badge, shown with the count only when gcount is above 0.
     */
    public TextView cartNumTextView;
    String tagName;
    private String keywords;
    private View EmptyView;
    private TextView tiptext;

    private ImageView cart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_tag);
        Intent intent = getIntent();
        topicId = intent.getStringExtra(GOODSTAG);
        // Built before bindView, which sets it on the grid; the topic flag is passed as false.
        adapter = new GoodsListAdapter(goodsList, this, topicId,false);
        bindView();
        bindListener();
        // Makes a single unpaged request. Only a pull after a failed load triggers it again.
        getGoodsList();
    }

    @Override
    protected void onDestory() {
        super.onDestory();
    }

    private void initwind() {
        //购物车
        cart = (ImageView)findViewById(R.id.goodlist_shopcart);
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                if (isLogin()) {
                    startActivity(new Intent(GoodsTagActivity.this, ShoppingCartActivity.class));
                }
            }
        });
    }


    private void bindListener() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        pullToRefreshGridView.setOnRefreshListener(this);
    }

    private void bindView() {
        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        rightBtn = (ImageView) findViewById(R.id.xhc_title_right_btn);
        titleBtn = (TextView) findViewById(R.id.xhc_title_title);

        titleBtn.setText(topicId);
        cartNumTextView = (TextView)findViewById(R.id.view_couter1);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_goods_list);
        // Pulling is disabled until a load fails; then a pull down retries the load.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshGridView.setAdapter(adapter);
    }

    private void getGoodsList() {
        // Closes the pull indicator that stays open when a failed load is retried by pulling down.
        pullToRefreshGridView.onRefreshComplete();
        List<NameValuePair> params = new ArrayList<>();
        tagName = topicId;
        params.add(new BasicNameValuePair("attr", tagName));
        NetWorkManager.getInstance().nrequest("https://api.lipstore.example/goods/filter/desc?attr={attr}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                List<GoodsListData> goodsListDatas = JSONObject.parseArray(resp.data, GoodsListData.class);
                // Results are appended without clearing. Pull-down, the only other caller, is
                // enabled only after a failure.
                goodsList.addAll(goodsListDatas);
                adapter.notifyDataSetChanged();
                // Turns pulling off again after a successful retry.
                pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            @Override
            public void onFailure(ErrorRespBean resp) {
                pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                Toast.makeText(GoodsTagActivity.this, "加载失败，下拉重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getCart();

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        getGoodsList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {

    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                // Here the right title button opens the shopping cart, and only when isLogin
                // returns true.
                if (isLogin()) {
                    startActivity(new Intent(this, ShoppingCartActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void getCart(){
        // With no user in the application the request is skipped and the badge keeps its current
        // state.
        if(BaseApplication.getInstance().getmUser()!=null){
        NetWorkManager.getInstance().request("https://api.lipstore.example/cart/index_new", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

                // resp.data is parsed twice, once to read o_id into cartId and once to read
                // gcount.
                cartId = JSONObject.parseObject(resp.data).getString("o_id");
                gcount = JSONObject.parseObject(resp.data).getInteger("gcount");

                // For example, gcount 3 shows "3", while 0 or less hides the badge.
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
        });}
    }
}
