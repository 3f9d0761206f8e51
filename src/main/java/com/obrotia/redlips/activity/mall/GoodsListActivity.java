/*
 * Shows one topic's goods in a pull-to-refresh grid, with a header that holds the topic banner and
 * description. onCreate reads the topic id and flag from the intent, sets up the adapter and
 * views, then asks for the banner. The banner callback calls refresh() whether it succeeds or
 * fails, so the first goods page loads only after the banner request returns. Pulling down calls
 * refresh() and pulling up calls loadMore(), and both go through getGoodsList. That method pages
 * by the tg_id of the last loaded item and uses onceRequest to allow one list request at a time.
 */
package com.obrotia.redlips.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.adapter.GoodsListAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.MallBanner;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class GoodsListActivity extends CheckLoginActivity implements
        PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>, View.OnClickListener {

    /**
     * Intent extra key for the topic id, which both the banner and list requests send as the
     * topicName pair.
     */
    public static final String TOPIC = "topic";
    /**
     * Intent extra key for a boolean that defaults to false and is only passed on to the adapter.
     */
    public static final String IS_TOPIC = "isTopic";
    /**
     * Page counter that a refresh success sets back to 1 and loadMore raises; getGoodsList only
     * checks whether the page it is given is 1.
     */
    private int cur_page = 1;
    /**
     * The same list object is handed to the adapter in onCreate. It is only cleared and appended
     * to, never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<GoodsListData> goodsList = new ArrayList<GoodsListData>();
    private GoodsListAdapter adapter;
    private TextView titleBtn;
    private TextView introTextView;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private ImageView headerImg;
    private ImageView cart;
    private RelativeLayout contianer;
    private boolean is_topic = false;
    // 专题列表
    private PullToRefreshGridView pullToRefreshGridView;
    int[] sectionFilterLocation = new int[2];
    int[] relFilterLocation = new int[2];
    private DisplayImageOptions options;
    /**
     * Image used for sharing; it is set from the first banner and falls back to the first goods
     * image when the share button is tapped.
     */
    private String share_img = "";
    /**
     * True while a list request is in flight; both callbacks set it back to false.
     */
    private boolean onceRequest = false;
    /**
     * The g_id sent by the latest load-more request, or -1 after a page-1 request; it is compared
     * with the current last tg_id to skip a repeated request.
     */
    private int lastRequestId = -1;
    private View headerView;
    public String topicId;
    /**
     * Banner and topic response; it stays null until the banner request succeeds, and the share
     * button checks for that.
     */
    GoodsListData goodsListData;
    private RelativeLayout rel_network_error;
    private RelativeLayout rel_loading;
    private ImageView imageView_backto_top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        Intent intent = getIntent();
        topicId = intent.getStringExtra(TOPIC);
        is_topic = intent.getBooleanExtra(IS_TOPIC, false);
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
        // The adapter is built before bindView because bindView sets it on the grid, and
        // bindListener must run after bindView has found the views.
        adapter = new GoodsListAdapter(goodsList, this, topicId, is_topic);
        bindView();
        bindListener();
        getGoodsBanner();
        initwind();
    }

    @Override
    protected void onDestroy() {
        // Detaches the grid's children before the activity is torn down.
        if(pullToRefreshGridView != null)
            pullToRefreshGridView.removeAllViews();
        super.onDestroy();
    }

    private void initwind() {
        cart = (ImageView) findViewById(R.id.goodlist_shopcart);
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin())
                    return;
                startActivity(new Intent(GoodsListActivity.this, ShopCartNewActivity.class));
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
        imageView_backto_top= (ImageView) findViewById(R.id.imageView_backto_top);
        // Inflated with no parent and hidden until a banner response carries at least one banner.
        headerView = LayoutInflater.from(this).inflate(R.layout.cell_goods_list_head, null);
        headerView.setVisibility(View.GONE);

        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_goods_list);
        // BOTH enables pull-down and pull-up, which feed onPullDownToRefresh and
        // onPullUpToRefresh.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshGridView, this);
        pullToRefreshGridView.getRefreshableView().addHeaderView(headerView);
        pullToRefreshGridView.setAdapter(adapter);

        // Looked up in headerView rather than the activity layout, since the header was inflated
        // on its own.
        headerImg = (ImageView) headerView.findViewById(R.id.img_goods_list);
        titleBtn.setText("示例商店");
        introTextView = (TextView) headerView.findViewById(R.id.intro_goods_list);
        contianer = (RelativeLayout) headerView.findViewById(R.id.goods_list_container);
        pullToRefreshGridView.setOnScrollListener(new MyScrollerLinster(this, imageView_backto_top, pullToRefreshGridView.getRefreshableView()));
        pullToRefreshGridView.setNeedPreLoading(true);

        rel_network_error = (RelativeLayout) findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout)findViewById(R.id.rel_network_loading);
        rel_network_error.setOnClickListener(this);
        // A network type of 0 counts as offline, so the error panel shows at once; otherwise the
        // loading panel shows until a request answers.
        if(Util.getNetworkType(BaseApplication.getInstance()) == 0){
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        }else{
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }



        imageView_backto_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A synthetic cancel event first ends any drag or fling in progress, so the jump
                // to position 0 is not overridden.
                pullToRefreshGridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                pullToRefreshGridView.getRefreshableView().setSelection(0);
            }
        });

    }

    /**
     * The parameter hides the field of the same name and only decides between a first page and a
     * later page.
     */
    private void getGoodsList(final int cur_page) {
        int gId = -1;
        // gId is the id a load-more would send: 0 for an empty list, otherwise the last item's
        // tg_id. For example, a last tg_id of 57 is sent once; if that page adds nothing, the next
        // pull-up finds 57 again and stops here.
        if (ListUtils.isEmpty(goodsList)) {
            gId = 0;
        } else {
            gId = getLastVid();
        }
        // This blocks a load-more that would repeat the last request. That happens when the newest
        // last tg_id equals the id already sent, meaning the previous page added nothing. No
        // request goes out.
        if (!onceRequest && cur_page != 1 && lastRequestId == gId) {// 上次请求已返回且没有新数据的情况
            pullToRefreshGridView.onRefreshComplete();
            return;
        }
        if (!onceRequest) {
            onceRequest = true;
            // Captured when the request is sent, so the callback applies the action that started
            // this request even if action changes before the reply arrives.
            final int requestAction = action;
            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
            pairs.add(new BasicNameValuePair("topicName", topicId));
            int requestId = 0;
            // A first page sends g_id 0 and resets lastRequestId to -1, so the repeat check cannot
            // block the load-more after a refresh.
            if (cur_page == 1) {
                lastRequestId = -1;
            } else {
                if (!ListUtils.isEmpty(goodsList)) {
                    requestId = getLastVid();
                }
                lastRequestId = requestId;
            }
            pairs.add(new BasicNameValuePair("g_id", requestId + ""));
            // Each pair is named after a brace placeholder in the URL.
            NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/goods/topic/{topicName}?tg_id={g_id}", pairs, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean result) {
                    pullToRefreshGridView.onRefreshComplete();
                    rel_network_error.setVisibility(View.GONE);
                    rel_loading.setVisibility(View.GONE);
                    // Action 0 replaces the list with the new page; action 1 appends the page and
                    // advances the counter.
                    if (requestAction == 0) {
                        goodsList.clear();
                        GoodsListActivity.this.cur_page = 1;
                    } else if (requestAction == 1) {
                        GoodsListActivity.this.cur_page += 1;
                    }
                    // A null or empty page leaves the list unchanged, so the last tg_id stays the
                    // same and the next pull-up is stopped by the repeat check.
                    List<GoodsListData> arrayList = JSON.parseArray(result.data, GoodsListData.class);
                    if (!ListUtils.isEmpty(arrayList)) {
                        goodsList.addAll(arrayList);
                        adapter.notifyDataSetChanged();
                    }
                    onceRequest = false;

                }

                @Override
                public void onFailure(final ErrorRespBean error) {
                    // A failure hides the loading panel, and the error panel shows when nothing
                    // has been loaded yet.
                    pullToRefreshGridView.onRefreshComplete();
                    rel_loading.setVisibility(View.GONE);
                    if (goodsList.isEmpty()) {
                        rel_network_error.setVisibility(View.VISIBLE);
                    }
                    onceRequest = false;
                }
            });
        } else {
            // A pull made while another request is still in flight only closes its spinner.
            pullToRefreshGridView.onRefreshComplete();
        }
    }

    /**
     * Loads the header data, and its callbacks start the list loading, so this method also begins
     * the whole screen load, including a retry from the error panel.
     */
    private void getGoodsBanner() {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("topicName", topicId));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/goods/topic/{topicName}/banner", pairs, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean result) {
                // 获取商品列表顶部banner及专题信息
                goodsListData = JSON.parseObject(result.data, GoodsListData.class);
                // Replaces the fixed title set in bindView with the topic's title.
                titleBtn.setText(goodsListData.title); //专题名

                //专题说明
                if (goodsListData.t_desc != null && goodsListData.t_desc.content != null
                        && !"".equalsIgnoreCase(goodsListData.t_desc.content)) {
                    introTextView.setVisibility(View.VISIBLE);
                    introTextView.setText(goodsListData.t_desc.content);
                } else {
                    contianer.setVisibility(View.GONE);
                }
                // With no banners the header stays hidden, even when a description was set.
                if (goodsListData.banner != null && goodsListData.banner.size() > 0) {
                    headerView.setVisibility(View.VISIBLE);
                    resetHeader(goodsListData.banner);
                }

                refresh();
            }

            @Override
            public void onFailure(final ErrorRespBean error) {
                Logger.e("error", error.getMsg());
                refresh();
            }
        });
    }

    /**
     * Only the first banner is used, for the header image, the share image and the click target.
     */
    private void resetHeader(final List<MallBanner> goodsDetails) {
        share_img = goodsDetails.get(0).tb_image;
        ImageLoader.getInstance().displayImage(goodsDetails.get(0).tb_image, headerImg, options);
        // Replaces the activity-wide listener that bindListener set on this image.
        headerImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.JumpPlatfrom(GoodsListActivity.this, goodsDetails.get(0).tb_url);
                recordBannerClick(goodsDetails.get(0).tb_id + "");
            }
        });

    }

    /**
     * 记录专题banner的点击
     *
     */
    private void recordBannerClick(String id) {
        // Sends a banner click report and ignores the result; index is always "0" because only the
        // first banner is ever shown.
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        pairs.add(new BasicNameValuePair("source", "topic"));
        String deviceId = Util.getDeviceId(this);
        pairs.add(new BasicNameValuePair("id", id + ""));
        pairs.add(new BasicNameValuePair("UUID", deviceId));
        pairs.add(new BasicNameValuePair("index", "0"));

        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", pairs, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean result) {
            }

            @Override
            public void onFailure(ErrorRespBean error) {
            }
        });
    }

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the title's left button: it finishes if a
        // MainActivity exists, and otherwise opens MainActivity on tab 2 first.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 设备的返回按钮
            if (ViewUtil.isExsitMianActivity(this)) {
                finish();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra(MainActivity.TAB, 2);
                startActivity(intent);
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.xhc_title_left_btn:
                if (ViewUtil.isExsitMianActivity(this)) {
                    finish();
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(MainActivity.TAB, 2);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.rel_network_error:
                // Retrying starts again from the banner, which then triggers refresh().
                getGoodsBanner();
                break;
            case R.id.xhc_title_right_btn:
                // Falls back to the first goods image when no banner image was set.
                if (goodsList.size() > 0 && TextUtils.isEmpty(share_img)) {
                    share_img = goodsList.get(0).g_image;
                }
                if (goodsListData != null && goodsListData.share_info != null) {
                    // Before each share, the share info's id is overwritten with the banner
                    // response's g_id.
                    goodsListData.share_info.id = String.valueOf(goodsListData.g_id);
                    openSharePop(100, goodsListData.share_info);
                } else {
                    // Shown while the banner response has not arrived or carried no share info.
                    ToastUtils.showAtCenter(GoodsListActivity.this, "正在获取数据..", Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 返回列表中最后一个商品的tg_id，没有则返回-1
     */
    private int getLastVid() {
        // Walks the list from the end and returns the first element that is a GoodsListData,
        // skipping only nulls; an empty list gives -1.
        if (goodsList.size() > 0) {
            for (int i = goodsList.size() - 1; i >= 0; i--) {
                Object gDetails = goodsList.get(i);
                if (gDetails instanceof GoodsListData) {
                    return ((GoodsListData) gDetails).tg_id;
                }
            }
        }
        return -1;
    }

    int hideSectionTop;
    boolean isFirstScroll = true;
    int sectionY = 0;
    int relY = 0;

    /**
     * 刷新
     */
    private void refresh() {
        // Action 0 marks the request as a refresh, so its success clears the list and resets the
        // page counter.
        action = 0;
        getGoodsList(1);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // Action 1 marks an append. The field is raised before the call, but getGoodsList only
        // checks that the value is not 1.
        action = 1;
        getGoodsList(++cur_page);
    }

}
