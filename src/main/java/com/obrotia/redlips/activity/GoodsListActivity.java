/*
 * Shows the goods of one topic in a pull-to-refresh grid whose header holds an optional banner and
 * topic description. onCreate reads the topic id and topic flag from the Intent, builds the
 * adapter over goodsList, binds the views, then requests the banner. Both banner callbacks call
 * refresh, so the first goods page is requested only after the banner request returns. Pulling
 * down reloads page 1, which replaces goodsList on success. Pulling up requests another page keyed
 * by the tg_id of the last loaded item. goodsList is shared by the adapter and every request
 * callback.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.GoodsListAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.MallBanner;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListViewModeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodsListActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>, View.OnClickListener {
    //title
    private ImageView leftBtn, rightBtn;
    private TextView titleBtn;
    //container
    private PullToRefreshGridView pullToRefreshGridView;
    /**
     * Page counter. getGoodsList only tells 1 (reload, sends g_id 0) apart from any other value
     * (sends the last item's tg_id); onSuccess resets it to 1 or increments it.
     */
    private int cur_page = 1;
    private GoodsListAdapter adapter;
    /**
     * Backing list handed to GoodsListAdapter in onCreate; the request callbacks change it in
     * place and then call notifyDataSetChanged.
     */
    private List<GoodsListData> goodsList = new ArrayList<>();
    private View headerView;
    private ImageView headerImg;
    /**
     * Topic id from the TOPIC extra. It goes into every goods and banner request and is parsed
     * with Integer.valueOf when sharing.
     */
    public String topicId;
    /**
     * Intent extra keys read in onCreate: TOPIC holds the topic id string, and IS_TOPIC holds a
     * boolean that defaults to false and is passed to the adapter.
     */
    public static final String TOPIC="topic";
    public static final String IS_TOPIC="isTopic";
    private TextView introTextView;//banner下方的介绍
    private boolean is_topic=false;
    private RelativeLayout contianer;//topic介绍的容器
    private DisplayImageOptions options;
    private ImageView cart;//购物车

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        Intent intent = getIntent();
        topicId = intent.getStringExtra(TOPIC);
        is_topic = intent.getBooleanExtra(IS_TOPIC,false);
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        // The adapter is built before bindView because bindView sets it on the grid.
        adapter = new GoodsListAdapter(goodsList, this, topicId,is_topic);
        bindView();
        bindListener();
        getGoodsBanner();
        initwind();
    }

    @Override
    protected void onDestory() {
        // Detaches the header from the grid before the superclass's onDestory runs; the null
        // checks cover the case where bindView never ran.
        if(headerView!=null&&pullToRefreshGridView!=null){
            pullToRefreshGridView.getRefreshableView().removeHeaderView(headerView);
        }
        super.onDestory();
    }


    private void initwind() {
        //购物车
        cart = (ImageView)findViewById(R.id.goodlist_shopcart);
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // The shopping cart opens only when isLogin returns true.
                if (isLogin()) {
                    startActivity(new Intent(GoodsListActivity.this, ShoppingCartActivity.class));
                }
            }
        });
    }

    private void bindListener() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        pullToRefreshGridView.setOnRefreshListener(this);
        // The header image starts with this activity as its listener, and onClick has no case for
        // it; resetHeader replaces this listener once a banner arrives.
        headerImg.setOnClickListener(this);
    }

    private void bindView() {
        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        rightBtn = (ImageView) findViewById(R.id.xhc_title_right_btn);
        titleBtn = (TextView) findViewById(R.id.xhc_title_title);
        // Inflated without a parent and kept hidden until getGoodsBanner finds at least one
        // banner.
        headerView = LayoutInflater.from(this).inflate(R.layout.cell_goods_list_head, null);
        headerView.setVisibility(View.GONE);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_goods_list);
        // Both pull directions are enabled: pulling down reaches onPullDownToRefresh and pulling
        // up reaches onPullUpToRefresh.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshGridView,this);
        pullToRefreshGridView.getRefreshableView().addHeaderView(headerView);
        pullToRefreshGridView.setAdapter(adapter);
        headerImg = (ImageView) headerView.findViewById(R.id.img_goods_list);
        // Fixed default title, replaced by the banner's title when that request succeeds.
        titleBtn.setText("美妆铺商城");
        introTextView = (TextView)headerView.findViewById(R.id.intro_goods_list);
        contianer = (RelativeLayout) headerView.findViewById(R.id.goods_list_container);//topic介绍
    }

    private void getGoodsList(final int page) {
        // The pull indicator is closed as soon as the request is sent, not when the response
        // arrives.
        pullToRefreshGridView.onRefreshComplete();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("topicId", topicId));
        int g_id = getLastVid();
        // A reload sends g_id 0, and any other page sends the last loaded tg_id as a cursor. For
        // example, with 20 items whose last tg_id is 345, loadMore sends g_id "345".
        if(page==1){
            params.add(new BasicNameValuePair("g_id", "0"));
        }else{
            params.add(new BasicNameValuePair("g_id", "" + g_id));
        }
        // The parameter names topicId and g_id match the braced placeholders in the URL template.
        NetWorkManager.getInstance().nrequest("https://api.lipstore.example/goods/topic/{topicId}?tg_id={g_id}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // page is the one this request was sent with. With 1 the list is replaced;
                // otherwise the new page is appended.
                if (page == 1) {
                    goodsList.clear();
                    cur_page = 1;
                } else {
                    cur_page++;
                }
                // resp.data is parsed as a JSON array of GoodsListData and appended after the
                // clear, if there was one.
                List<GoodsListData> goodsListDatas = JSONObject.parseArray(resp.data, GoodsListData.class);
                goodsList.addAll(goodsListDatas);
                adapter.notifyDataSetChanged();
            }

            // On failure goodsList keeps its current items.
            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }


    private void getGoodsBanner() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("topicId", topicId));
        NetWorkManager.getInstance().nrequest("https://api.lipstore.example/goods/topic/{topicId}/banner", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // resp.data holds a single object, parsed as GoodsListData; its title, t_desc and
                // banner fields feed the title bar and the header.
                GoodsListData goodsListData = JSONObject.parseObject(resp.data, GoodsListData.class);
                titleBtn.setText(goodsListData.title);
                // A non-empty description is shown under the banner. A null or empty one hides the
                // whole description container instead.
                if(goodsListData.t_desc.content!=null&&!"".equalsIgnoreCase(goodsListData.t_desc.content)){
                    introTextView.setVisibility(View.VISIBLE);
                    introTextView.setText(goodsListData.t_desc.content);
                }else{
                    contianer.setVisibility(View.GONE);
                }
                // With an empty banner list the header stays hidden.
                if (goodsListData.banner.size() > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    resetHeader(goodsListData.banner);
                }
                // Goods loading starts only after this response, so the title and header are
                // already set.
                refresh();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // A failed banner request still loads the goods.
                refresh();
            }
        });
    }

    private void resetHeader(final List<MallBanner> goodsDetails) {
        // Only the first banner is used: its image fills headerImg, and its link and id serve the
        // click.
        ImageLoader.getInstance().displayImage(goodsDetails.get(0).tb_image, headerImg, options);
        headerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // Opens the banner's tb_url through JumpUtil, then records the click with tb_id
                // turned into a string.
                JumpUtil.JumpPlatfrom(GoodsListActivity.this,goodsDetails.get(0).tb_url);
                recordBannerClick(goodsDetails.get(0).tb_id+"");
            }
        });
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
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                if(goodsList.size()>0){
                    // Sharing waits until goods are loaded. Integer.valueOf throws
                    // NumberFormatException if topicId is not a decimal integer.
                    openShareSheetWithGoods(0, titleBtn.getText(), Integer.valueOf(topicId));
                }else{
                    Toast.makeText(this,"正在获取数据..",Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Returns the tg_id of the last element of goodsList, or -1 when the list is empty. The loop
     * only steps past null elements, because every other element is a GoodsListData.
     */
    private int getLastVid() {
        if (goodsList.size() > 0) {
            for (int i = goodsList.size() - 1; i >= 0; i--) {
                Object o = goodsList.get(i);
                if (o instanceof GoodsListData) {
                    return ((GoodsListData) o).tg_id;
                }
            }
        }
        return -1;
    }

    private void refresh() {
        // Page 1 makes getGoodsList send g_id 0 and replace the list on success.
        getGoodsList(1);
    }

    private void loadMore() {
        // Increments cur_page before the request; what is sent depends only on whether the page is
        // 1.
        getGoodsList(++cur_page);
    }
    /**
     * 运营banner点击记录
     */
    private void recordBannerClick(String id){
        // Sends source topic, the banner id, the device id and index 0, which matches resetHeader
        // using only the first banner. Both callbacks are empty, so the result is ignored.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("source","topic"));
        params.add(new BasicNameValuePair("id",id));
        params.add(new BasicNameValuePair("UUID", Util.getDeviceId(this)));
        params.add(new BasicNameValuePair("index","0"));
        NetWorkManager.getInstance().nrequest("https://api.lipstore.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }
}
