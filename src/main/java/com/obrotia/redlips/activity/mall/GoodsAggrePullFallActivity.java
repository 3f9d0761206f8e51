/*
 * Shows a paged staggered grid of goods, either for one tag (Type 1) or for a repository selected
 * by r_code and the rt_type extra (any other Type). onCreate reads the intent extras, binds the
 * views and filter callbacks, then requests the first page. Each page request sends the current
 * sort order and a rank cursor; the response supplies the next cursor, and pulling up at the end
 * of the grid fetches the following page. Changing the sort order or house filter resets the
 * cursor and clears the list. It also increments requestSeq, so responses from requests begun
 * before the change are dropped.
 */
package com.obrotia.redlips.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.etsy.android.grid.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.GoodsPullFallAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.search.overwriteview.BLPullToRefreshStaggeredGridView;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsEntity;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.livetest.GoodsFilterView;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.MyLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商品聚合
 */
public class GoodsAggrePullFallActivity extends CheckLoginActivity implements View.OnClickListener {
    private ImageView leftBtn, rightBtn, leftBtn1, rightBtn1;
    private TextView titleBtn, titleBtn1, tiptext;

    private BLPullToRefreshStaggeredGridView pullToRefreshGridView;
    private ImageView imageView_backto_top;
    private GoodsPullFallAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so the code changes it in place (clear,
     * addAll) and then calls notifyDataSetChanged rather than replacing it.
     */
    private List<GoodsEntity> goodsList = new ArrayList<GoodsEntity>();
    private GoodsFilterView goodsFilterView;
    /**
     * Intent extra keys read in onCreate.
     */
    public static final String GOODSTAG = "goodsTag";
    public static final String RtType = "rttype";
    public static final String RCODE = "rCode";
    public static final String IntTAG = "intType";
    public static final String BrandUrl = "brandurl";

    String tagName;
    public String topicName, rCode = "", Rt_Type = "";
    /**
     * Selects the request mode: 1 requests by tag name, any other value requests by repository. 3
     * also hides the right title buttons and sets the filter view to type 2. Defaults to 1 when
     * the extra is absent.
     */
    public int Type = 1;
    public TextView cartNumTextView;
    private RelativeLayout EmptyView;
    private MyLinearLayout rel_loading;
    private String keywords;
    private RelativeLayout TagTitleLayout;
    private RelativeLayout BrandTitleLayout;
    private String trackInfo;
    /**
     * Last house index chosen in the filter; 3 means no house restriction.
     */
    int houseindex = 3;
    /**
     * Paging cursor sent as "rank". 0 requests the first page; after each successful response it
     * is replaced by the "rank" value the server returns.
     */
    Integer haveloadNUm = 0;
    /**
     * Generation counter for list reloads; getGoodsList captures it, and callbacks whose captured
     * value no longer matches are ignored.
     */
    private int requestSeq = 0;

    /**
     * Sort key sent as "orderby"; bindView and the filter callbacks overwrite it.
     */
    String orderby = "time_desc";

    /**
     * House filter sent only in Type 1 requests; "0" means all houses.
     */
    String rt_type = "0";

    String brandUrl = "";

    /**
     * Stays null until a share_url request succeeds; the share button checks it before opening the
     * popup.
     */
    private ShareEntity shareEntity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_tag_test);
        // Extras must be read before bindView, which branches on Type and topicName to set titles,
        // button visibility and the initial sort order.
        Intent intent = getIntent();
        topicName = intent.getStringExtra(GOODSTAG);
        Rt_Type = intent.getStringExtra(RtType);
        rCode = intent.getStringExtra(RCODE);
        trackInfo = intent.getStringExtra("track_info");
        Type = intent.getIntExtra(IntTAG, 1);

        brandUrl = intent.getStringExtra(BrandUrl);


        // The adapter is created before bindView because bindView attaches it to the grid.
        adapter = new GoodsPullFallAdapter(goodsList, this, topicName, false);

        // Views and listeners must exist before the first request, whose callbacks touch
        // rel_loading, EmptyView and the grid.
        bindView();
        bindListener();

        // 开始请求网络
        getGoodsList();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 绑定控件
     */
    private void bindView() {
        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        rightBtn = (ImageView) findViewById(R.id.xhc_title_right_btn);
        leftBtn1 = (ImageView) findViewById(R.id.xhc_title_left_btn1);
        rightBtn1 = (ImageView) findViewById(R.id.xhc_title_right_btn1);
        titleBtn = (TextView) findViewById(R.id.xhc_title_title);
        titleBtn1 = (TextView) findViewById(R.id.xhc_title_title1);
        EmptyView = (RelativeLayout) findViewById(R.id.layout_empty_good);

        // The title is set only for a non-empty topic, leaving the layout's default text
        // otherwise.
        if (!StringUtil.isStringEmpty(topicName)) {
            titleBtn1.setText(topicName);
            titleBtn.setText(topicName);
        }
        cartNumTextView = (TextView) findViewById(R.id.view_couter1);
        TagTitleLayout = (RelativeLayout) findViewById(R.id.layout_tag_title);
        BrandTitleLayout = (RelativeLayout) findViewById(R.id.layout_brandandhouse_title);

        if (Type == 3) {
            rightBtn.setVisibility(View.INVISIBLE);
            rightBtn1.setVisibility(View.INVISIBLE);
        }

        // Initial sort per mode. Type 1 starts at "default_desc" and Type 3 at "time_desc"; any
        // other Type keeps the field's "time_desc" default.
        if (Type==3) {
            orderby = "time_desc";
        }else if(Type==1) {
            orderby = "default_desc";
        }

        imageView_backto_top = (ImageView) findViewById(R.id.imageView_backto_top);
        // The listener reads pullToRefreshGridView when clicked, after it has been assigned below.
        imageView_backto_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 首先还原到顶部
                pullToRefreshGridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                pullToRefreshGridView.getRefreshableView().resetToTop();
                adapter.notifyDataSetChanged();

            }
        });

        pullToRefreshGridView = (BLPullToRefreshStaggeredGridView) findViewById(R.id.pull_grid_view);
        // Only pulling from the end triggers a refresh, so the pull gesture works as "load more".
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshGridView.getRefreshableView().setAdapter(adapter);
        // The scroll listener receives the back-to-top image so it can control that button while
        // the grid scrolls.
        pullToRefreshGridView.getRefreshableView().setOnScrollListener(new MyScrollerLinster(this, imageView_backto_top, pullToRefreshGridView.getRefreshableView()));
        rel_loading = (MyLinearLayout) findViewById(R.id.layout_loading);

        goodsFilterView = (GoodsFilterView) findViewById(R.id.filter_goods);
        if (Type==3){
            goodsFilterView.setType(2);
        }else if(Type==1) {
            goodsFilterView.setType(1);
        }
        goodsFilterView.setOnItemCategoryClick(new GoodsFilterView.OnItemCategoryClick() {
            @Override
            public void onItemClicked(int position, boolean isascending) {
                Log.e("bilang", position + "--点击条目位置  价格升序降序--" + isascending);

                // Position 3 always toggles price sort. Other positions map per mode: Type 1,
                // position 2 gives "time_desc", but in Type 3 position 2 matches nothing, so
                // orderby keeps its previous value.
                if (position == 3) {
                    if (isascending) {
                        orderby = "price_asc";
                    } else {
                        orderby = "price_desc";
                    }
                } else {
                    if (Type==3){
                        if (position == 0) {
                            orderby = "time_desc";
                        } else if (position == 1) {
                            orderby = "sell_desc";
                        }
                    }else if(Type==1) {
                        if (position == 0) {
                            orderby = "default_desc";
                        } else if (position == 1) {
                            orderby = "sell_desc";
                        } else if (position == 2) {
                            orderby = "time_desc";
                        }
                    }

                }

                // Restarting from rank 0 with a new sequence number stops a slower response from
                // the old sort order from appending its goods to the new list.
                haveloadNUm=0;
                requestSeq++;
                // 重新加载列表
                pullToRefreshGridView.getRefreshableView().resetToTop();
                // The list is cleared before the request so the response appends to an empty list
                // rather than to the old order's goods.
                goodsList.clear();
                rel_loading.setVisibility(View.VISIBLE);
                getGoodsList();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onHouseClicked(int houseindex) {
                GoodsAggrePullFallActivity.this.houseindex = houseindex;
                // Maps the filter index to the house code: 3 gives "0" (all); any other index is
                // shifted by one, e.g. index 0 gives "1" and index 2 gives "3".
                if (houseindex == 3) {
                    rt_type = "0";
                } else {
                    rt_type = houseindex + 1 + "";
                }
                haveloadNUm=0;
                requestSeq++;
                // 重新加载列表
                pullToRefreshGridView.getRefreshableView().resetToTop();
                goodsList.clear();
                rel_loading.setVisibility(View.VISIBLE);
                getGoodsList();
                adapter.notifyDataSetChanged();
            }
        });


    }

    /**
     * 绑定监听器
     */
    private void bindListener() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        leftBtn1.setOnClickListener(this);
        rightBtn1.setOnClickListener(this);

        // Pull-down only ends the refresh animation, since the mode allows pulling from the end
        // only. Pull-up requests the next page with the current cursor and keeps the same sequence
        // number, so its response is accepted.
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                Log.e("bilang", refreshView.isHeaderShown() + "222-- 尾--" + refreshView.isFooterShown());
                pullToRefreshGridView.onRefreshComplete();
            }


            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                Log.e("bilang", refreshView.isHeaderShown() + "111--头 --" + refreshView.isFooterShown());
                getGoodsList();
            }
        });

    }

    /**
     * Fetches share data from the given address. An empty address sends nothing. A failure leaves
     * any earlier shareEntity in place, while a success replaces it.
     */
    private void getBrandShareEntity(String BrandShareUrl){

        if (!StringUtil.isStringEmpty(BrandShareUrl)) {

            List<NameValuePair> listreq = new ArrayList<NameValuePair>();
            NetWorkManager.getInstance().nNewRequestFilterGetU8(BrandShareUrl, listreq,
                    new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean respBean) {
                            // 访问成功的网络返回
                            shareEntity = JSON.parseObject(respBean.data, ShareEntity.class);

                        }

                        @Override
                        public void onFailure(ErrorRespBean respBean) {
                            // 访问失败的网络返回

                        }
                    });
        }
    }

    /**
     * 获取商品列表
     */

    private void getGoodsList() {

        // The empty placeholder is hidden while loading; the callbacks decide whether to show it
        // again.
        EmptyView.setVisibility(View.GONE);
        String trackurl = "";
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        if (Type == 1) {
            // The names in braces match the parameter names added to the list below.
            trackurl = "https://napi.shop.example/goodstag/v2/{tagname}/list?rt_type={rt_type}&orderby={orderby}&rank={rank}&size={size}";
            trackurl = StringUtil.getTrackUrl(trackurl, trackInfo);
            // Without a tag name no request is sent. The spinner and pull indicator are stopped
            // here because no callback will run to stop them.
            if (StringUtil.isStringEmpty(topicName)) {
                rel_loading.setVisibility(View.GONE);
                pullToRefreshGridView.onRefreshComplete();
                return;
            }
            tagName = topicName;
            list.add(new BasicNameValuePair("tagname", tagName));
            list.add(new BasicNameValuePair("rt_type", rt_type));
        } else {
            trackurl = "https://napi.shop.example/goods/repository/goods?rt_type={rt_type}&r_code={r_code}&rank={rank}&orderby={orderby}&size={size}";
            trackurl = StringUtil.getTrackUrl(trackurl, trackInfo);
            list.add(new BasicNameValuePair("rt_type", Rt_Type));
            // The repository branch sends the intent's Rt_Type and r_code rather than the house
            // filter.
            list.add(new BasicNameValuePair("r_code", StringUtil.getCorrectString(rCode)));
        }
        list.add(new BasicNameValuePair("orderby", orderby));
        // Pages are 20 goods, starting at the cursor kept in haveloadNUm.
        list.add(new BasicNameValuePair("rank", haveloadNUm + ""));
        list.add(new BasicNameValuePair("size", "20"));
        // Captured at send time; a filter change increments requestSeq and invalidates this
        // request's response.
        final int seq = requestSeq;
        NetWorkManager.getInstance().nOldRequestGetU8(trackurl, list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // Stale responses return before touching the UI, so a superseded request neither
                // hides the new loading view nor appends goods.
                if (seq != requestSeq) return;
                pullToRefreshGridView.onRefreshComplete();
                rel_loading.setVisibility(View.GONE);
                // 访问成功的网络返回
                JSONObject object = JSON.parseObject(respBean.data);

                // In tag mode each successful page also fetches share data from the response's
                // "share_url".
                if(Type == 1){
                 String tmpBrandUrl = object.getString("share_url");
                 getBrandShareEntity(tmpBrandUrl);
                }

                // The server's rank becomes the cursor for the next pull-up.
                haveloadNUm = object.getInteger("rank");
                List<GoodsEntity> list1 = JSON.parseArray(object.getString("goods"), GoodsEntity.class);
                if (!ListUtils.isEmpty(list1)) {
                    goodsList.addAll(list1);
                    adapter.notifyDataSetChanged();
                    EmptyView.setVisibility(View.GONE);
                } else {
                    // An empty page shows the placeholder only when the returned cursor is 0. For
                    // example, a first request that returns rank 0 and no goods shows it, while an
                    // empty later page keeps the existing grid visible.
                    if (haveloadNUm > 0) {
                        EmptyView.setVisibility(View.GONE);
                    } else {
                        EmptyView.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(ErrorRespBean respBean) {
                // 访问失败的网络返回
                if (seq != requestSeq) return;

                rel_loading.setVisibility(View.GONE);
                pullToRefreshGridView.onRefreshComplete();
                // Here haveloadNUm still holds the cursor sent with this request. A failed first
                // page (0) shows the placeholder, and a failed later page keeps the loaded goods.
                if (haveloadNUm > 0) {
                    EmptyView.setVisibility(View.GONE);
                } else {
                    EmptyView.setVisibility(View.VISIBLE);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The two left buttons both close the screen. The right buttons differ: one opens the cart
        // after the login check passes, the other opens sharing.
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
            case R.id.xhc_title_left_btn1:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {

                    @Override
                    public void onLogin() {
                        Intent intent = new Intent(GoodsAggrePullFallActivity.this, ShopCartNewActivity.class);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.xhc_title_right_btn1:
                // Sharing opens only after share data has loaded; until then a toast asks the user
                // to wait.
                if(shareEntity!=null){
                    openSharePop(96,shareEntity);
                }else{
                    ToastUtils.showAtCenter(this,"正在获取数据..",Toast.LENGTH_SHORT);
                }

                break;
            default:
                break;
        }
    }

}
