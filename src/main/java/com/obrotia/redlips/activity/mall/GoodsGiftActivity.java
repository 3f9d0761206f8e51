/*
 * Shows the goods grid for one promotional activity, whose id comes from the launching intent,
 * with a header that can show the activity description and a collapsible rule text. onCreate reads
 * the extras, binds the views and loads the first page. Pull-down refreshes and pull-up loads
 * more, and both go through getGoodsList. The onceRequest flag allows one request at a time, and
 * lastRequestId stops a repeated load-more at the same offset. Each response is appended to
 * goodsList, the list the adapter shows, and the first item fills the header. A failed load shows
 * the server message and closes the screen.
 */
package com.obrotia.redlips.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.GoodsListAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.ShareBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ListViewModeUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 赠品活动（商品列表）页
 */

public class GoodsGiftActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>, View.OnClickListener {

    private ImageView leftBtn, rightBtn, imageView_backto_top;
    private TextView titleBtn;
    private PullToRefreshGridView pullToRefreshGridView;
    private GoodsListAdapter adapter;
    /**
     * This is the same list instance given to the adapter in onCreate, so it must be changed in
     * place (clear/addAll) and never reassigned, or the grid would stop seeing updates.
     */
    private List<GoodsListData> goodsList = new ArrayList<GoodsListData>();
    private String aid;
    /**
     * The page counter is reset to 1 when a refresh succeeds and advanced by loadMore, and also
     * again on a successful load-more response.
     */
    private int cur_page = 1;
    private String trackInfo;
    private boolean is_topic = false;
    /**
     * Stays true while a request is in flight. Every path of the response callback sets it back to
     * false so that later pulls can fetch.
     */
    private boolean onceRequest = false;
    /**
     * Holds the list size used as the offset of the last load-more, and is -1 after a refresh. It
     * lets getGoodsList skip a load-more whose offset would repeat.
     */
    private int lastRequestId = -1;
    private RelativeLayout root_view;
    private  RelativeLayout rel_network_error, rel_loading;

    private View headerView;
    private ImageView closeOpenImg;

    private TextView ruleCloseOpen;
    private TextView ruleContent;
    private TextView ruleTitleLeft;
    private ImageView bannerImg;
    private ImageView line;

    private TextView text1;
    private TextView text2;

    private RelativeLayout closeOpenRl;
    private LinearLayout ruleTitleLv;
    private TextView ruleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list);
        // The adapter is built before bindView because bindView attaches it to the grid.
        adapter = new GoodsListAdapter(goodsList, this, "0", is_topic);
        Intent intent = getIntent();
        // aid and trackInfo must be read before the first getGoodsList call, because that call
        // uses both to build the request.
        aid = intent.getStringExtra("activity_id");
        trackInfo = intent.getStringExtra("track_info");
        bindView();
        this.bindListener();
        getGoodsList(1);
    }


    @Override
    protected void onDestroy() {
        // The header was added in initHeadView, and it is detached here before the activity is
        // torn down.
        if (headerView != null && pullToRefreshGridView != null) {
            pullToRefreshGridView.getRefreshableView().removeHeaderView(headerView);
        }
        super.onDestroy();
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
        imageView_backto_top = (ImageView) findViewById(R.id.imageView_backto_top);
        root_view= (RelativeLayout) findViewById(R.id.root_view);

        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_goods_list);
        // BOTH enables pull-down and pull-up at the start. Each response later narrows this to
        // pull-down only when a page comes back short.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);

        // The header is inflated and added to the grid before the adapter is set on the next
        // lines.
        initHeadView();
        ListViewModeUtils.setPullToRefreshMode(pullToRefreshGridView, this);
        pullToRefreshGridView.setAdapter(adapter);
        titleBtn.setText("优惠活动");
        pullToRefreshGridView.setOnScrollListener(new MyScrollerLinster(GoodsGiftActivity.this, imageView_backto_top, pullToRefreshGridView.getRefreshableView()));
        pullToRefreshGridView.setNeedPreLoading(false);
        rel_network_error = (RelativeLayout) findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading);
        rel_network_error.setOnClickListener(this);
        int status  =  Util.getNetworkType(BaseApplication.getInstance());
        // Network type 0 is treated as offline: the error panel is shown instead of the loading
        // panel, and tapping it retries via onClick.
        if(status==0){
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        }else{
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }

        imageView_backto_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A synthetic ACTION_CANCEL first ends any touch or pull gesture in progress, so
                // the jump to position 0 is not fought by an active drag.
                pullToRefreshGridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                pullToRefreshGridView.getRefreshableView().setSelection(0);
            }
        });
    }

    private void initHeadView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.cell_goods_list_gift_head, null);

        text1 = (TextView) headerView.findViewById(R.id.textline1);
        text2 = (TextView) headerView.findViewById(R.id.textline2);

        ruleContent = (TextView) headerView.findViewById(R.id.rule_content);
        ruleTitleLeft = (TextView) headerView.findViewById(R.id.rule_title_left);
        bannerImg = (ImageView) headerView.findViewById(R.id.img_goodsgift);


        ruleCloseOpen = (TextView) headerView.findViewById(R.id.close_open_text);
        ruleTitleLv = (LinearLayout) headerView.findViewById(R.id.rule_title_lv);

        closeOpenImg = (ImageView) headerView.findViewById(R.id.close_open_img);
        closeOpenRl = (RelativeLayout) headerView.findViewById(R.id.close_open_rl);

        ruleName = (TextView) headerView.findViewById(R.id.rule_name);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerImg.getLayoutParams();
        // The banner keeps a 750:450 aspect ratio of the screen width. For example, a 1080-px-wide
        // screen gives 1080 × 450 / 750 = 648 px.
        params.height = (int) (Util.getScreenWidth(getApplicationContext()) * 450.0F / 750.0F);
        bannerImg.setLayoutParams(params);

        line = (ImageView) headerView.findViewById(R.id.goodsgiftline);
        RelativeLayout.LayoutParams lineparams = (RelativeLayout.LayoutParams) line.getLayoutParams();
        lineparams.width= Util.getScreenWidth(getApplicationContext());
        line.setLayoutParams(lineparams);


        // The header stays hidden until a response carries a non-empty activity description for
        // the first item.
        headerView.setVisibility(View.GONE);
        pullToRefreshGridView.getRefreshableView().addHeaderView(headerView);

        closeOpenRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The expanded or collapsed state is kept only in the label text. "展开" means the
                // rule is collapsed and a tap expands it, and any other text collapses it back to
                // three lines.
                if ("展开".equals(ruleCloseOpen.getText().toString())) {
                    ruleCloseOpen.setText("收起");
                    ruleContent.setMaxLines(Integer.MAX_VALUE);
                    closeOpenImg.setImageResource(R.drawable.rule_up_arrow_new);
                    // Notifying the adapter makes the grid lay out again so that the header's new
                    // height is taken into account.
                    adapter.notifyDataSetChanged();

                } else {
                    ruleCloseOpen.setText("展开");
                    ruleContent.setLines(3);
                    ruleContent.setMaxLines(3);
                    closeOpenImg.setImageResource(R.drawable.rule_down_arrow_new);
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    // 商品列表api
    private void getGoodsList(int what) {
        int listSize = 0;
        if (!ListUtils.isEmpty(goodsList)) {
            listSize = goodsList.size();
        }
        // Guard against repeat loads. If the list has not grown since the last load-more offset
        // (for example, the last page came back empty), a further load-more only stops the
        // spinner and sends nothing.
        if (!onceRequest && what != 1 && lastRequestId == listSize) {
            // Only the refresh indicator is stopped here. No request is sent, and pull-up stays
            // enabled.
            pullToRefreshGridView.onRefreshComplete();
            return;
        }
        // While a request is in flight, any further call falls through to the final else and only
        // stops the spinner.
        if (!(onceRequest)) {
            onceRequest = true;
            // The action is captured at send time so that the callback handles this response as a
            // refresh or a load-more, even if action changes before it arrives.
            final int requestAction = action;
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("aid", aid));
            if (what == 1) {
                // A refresh restarts from offset 0. Resetting lastRequestId to -1 means the repeat
                // guard can never match the next load-more, since a list size is never negative.
                lastRequestId = -1;
                listSize = 0;
            } else {
                if (!ListUtils.isEmpty(goodsList)) {
                    listSize = goodsList.size();
                }
                // Recording this offset arms the guard. With 20 items loaded, this load-more sends
                // offset 20, and if nothing new arrives, the next pull-up finds size 20 equal to
                // 20 and is skipped.
                lastRequestId = listSize;
            }

            // The params carry aid and listsize, whose names match the placeholders in the URL
            // below.
            params.add(new BasicNameValuePair("listsize", listSize + ""));

            String url = "https://api.shop.example/activity/{aid}/goods_list?offset={listsize}";
            url = StringUtil.getTrackUrl(url, trackInfo);
            NetWorkManager.getInstance().nOldRequestGetU8(url, params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean respBean) {
                    pullToRefreshGridView.onRefreshComplete();
                    rel_network_error.setVisibility(View.GONE);
                    rel_loading.setVisibility(View.GONE);
                    // Action 0 (refresh) drops the old items only once the new page has arrived,
                    // so the grid keeps its content while loading.
                    if (requestAction == 0) {
                        goodsList.clear();
                        cur_page = 1;
                    } else if (requestAction == 1) {
                        cur_page++;
                    }
                    final List<GoodsListData> tempList = JSON.parseArray(respBean.data, GoodsListData.class);

                    // A null or short page (fewer than 20 items) is taken as the last page, so
                    // pull-up is turned off. A full page of 20 turns it back on.
                    if (tempList == null || tempList.size() < 20) {
                        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                    if (!ListUtils.isEmpty(tempList)) {
                        goodsList.addAll(tempList);
                        adapter.notifyDataSetChanged();
                    }
                    // The header depends only on the first item. If that item has no
                    // activity_desc_new, the whole header and its title row are hidden.
                    if (goodsList.size() != 0 && !TextUtils.isEmpty(goodsList.get(0).activity_desc_new)) {
                        headerView.setVisibility(View.VISIBLE);
                        GoodsListData data = goodsList.get(0);
                        // An empty rule hides the rule text, its label and the expand toggle
                        // together.
                        if (TextUtils.isEmpty(data.activity_rule)) {
                            ruleContent.setVisibility(View.GONE);
                            ruleName.setVisibility(View.GONE);
                            closeOpenRl.setVisibility(View.GONE);

                        } else {
                            ruleName.setVisibility(View.VISIBLE);
                            ruleContent.setVisibility(View.VISIBLE);
                            ruleContent.setText(data.activity_rule);
                            // The line count is only known after the TextView has laid out the new
                            // text, so the check is posted to run after layout.
                            ruleContent.post(new Runnable() {
                                @Override
                                public void run() {
                                    //直到这里才能拿到Textview 的行数
                                    if (ruleContent.getLineCount() > 3) {
                                        ruleContent.setMaxLines(3);
                                        closeOpenRl.setVisibility(View.VISIBLE);
                                        ruleContent.setEllipsize(TextUtils.TruncateAt.END);
                                        ruleCloseOpen.setText("展开");
                                        closeOpenImg.setImageResource(R.drawable.rule_down_arrow_new);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        closeOpenRl.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                        if (!TextUtils.isEmpty(data.activity_desc_new)) {
                            ruleTitleLeft.setVisibility(View.VISIBLE);
                            ruleTitleLv.setVisibility(View.VISIBLE);
                            SpannableString spanStr = new SpannableString(data.activity_desc_new);
                            // The first four characters are drawn in dark grey. Math.min keeps the
                            // span within shorter text, so a two-character description colours
                            // characters 0 to 2.
                            spanStr.setSpan(new ForegroundColorSpan(0xff222222), 0, Math.min(4, spanStr.length()), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                            ruleTitleLeft.setText(spanStr);
                        } else {
                            ruleTitleLeft.setVisibility(View.GONE);

                        }
                    } else {
                        headerView.setVisibility(View.GONE);
                        ruleTitleLv.setVisibility(View.GONE);
                    }
                    // This is reset only after the header work, so no second request can start
                    // while this response is still being applied.
                    onceRequest = false;
                }

                @Override
                public void onFailure(ErrorRespBean errorRespBean) {
                    rel_loading.setVisibility(View.GONE);
                    pullToRefreshGridView.onRefreshComplete();
                    onceRequest = false;
                    ToastUtils.showAtCenter(GoodsGiftActivity.this, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
                    // Any failed load, including a failed refresh or load-more, closes the screen
                    // after showing the server message.
                    finish();
                }
            });
        } else {
            pullToRefreshGridView.onRefreshComplete();
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> refreshView) {
        // The old rule text is cleared and its line limit lifted so that the next response is
        // measured fresh, and the toggle is hidden until that measurement decides again.
        ruleContent.setText("");
        ruleContent.setMaxLines(Integer.MAX_VALUE);
        closeOpenRl.setVisibility(View.GONE);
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
                // 分享
                if (goodsList.size() > 0) {
                    // Share data is taken from the first loaded item, so tapping share does
                    // nothing until at least one item has loaded.
                    openSharePop(100, goodsList.get(0).share_info);
                }
                break;
            case R.id.rel_network_error:
                // Retrying from the error panel asks for the first page again.
                getGoodsList(1);
                break;

            default:
                break;
        }
    }

    // 是否显示分享按钮
    private void getShareBean() {
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("type", "activity"));
        params.add(new BasicNameValuePair("id", aid));
        String url = "https://api.shop.example/share/h5/{type}?id={id}";
        url = StringUtil.getTrackUrl(url, trackInfo);
        NetWorkManager.getInstance().nOldRequestGetU8(url, params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                ShareBean shareBean = JSON.parseObject(respBean.data, ShareBean.class);
                if (shareBean != null) {
                    if (shareBean.is_share()) {
                        rightBtn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                ToastUtils.showAtCenter(GoodsGiftActivity.this, errorRespBean.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void refresh() {
        // Action 0 tells the response handler to replace the list rather than append to it.
        action = 0;
        getGoodsList(1);
    }

    private void loadMore() {
        // Action 1 makes the response handler append. The argument passed on is never 1 here, so
        // getGoodsList treats it as a load-more.
        action = 1;
        getGoodsList(++cur_page);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key finishes the activity, and the event is still passed on to the
                // superclass.
                this.finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
