/*
 * Shows a grid of goods for one tag, taken from the "goodsTag" extra, which is also used as the
 * screen title. onCreate builds the adapter over goodsList, binds the views, and then requests the
 * goods once. Each successful response is appended to goodsList, the list the adapter reads. The
 * loading and error panels switch on the request's outcome, and tapping the error panel repeats
 * the request. Each onResume refreshes the cart badge when a user is logged in. A warehouse popup
 * keeps the chosen index in houseindex and passes the choice to the filter view.
 */
package com.obrotia.redlips.activity.mall;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.GridViewWithHeaderAndFooter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.GoodsListAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.livetest.GoodsFilterView;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodsTagActivity extends CheckLoginActivity implements PullToRefreshBase.OnRefreshListener2<GridViewWithHeaderAndFooter>, View.OnClickListener {
    public static final String GOODSTAG = "goodsTag";
    /**
     * The tag from the intent; it is the title text and the "attr" query value.
     */
    public String topicId;
    private ImageView imageView_backto_top;
    private TextView titleBtn;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private ImageView cart;
    public TextView cartNumTextView;
    private PullToRefreshGridView pullToRefreshGridView;
    private GoodsListAdapter adapter;
    private RelativeLayout rel_loading, rel_network_error;
    private View headerView;
    private String keywords;
    private int cur_page = 1;
    private List<GoodsListData> goodsList = new ArrayList<GoodsListData>();
    private View EmptyView;
    private TextView tiptext;
    private GoodsFilterView goodsFilterView;
    private PopupWindow houseListWindow = null;
    private View[] warehoseTabs;
    /**
     * Index into warehoseTabs, where 0 to 3 are the tabs one to four in order; the default 3
     * preselects the fourth tab.
     */
    int houseindex = 3;
    TextView one;
    TextView two;
    TextView three;
    TextView four;
    boolean isUpSort;
    String tagName;
    private String trackInfo;

    /**
     * The adapter must exist before bindView, and bindView must run before bindListener, because
     * bindListener uses the buttons and grid that bindView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_tag);
        Intent i = getIntent();
        topicId = i.getStringExtra(GOODSTAG);
        trackInfo = i.getStringExtra("track_info");
        // bindView attaches the adapter to the grid, so it is made first; it is never in topic mode.
        adapter = new GoodsListAdapter(goodsList, this, topicId, false);
        bindView();
        bindListener();
        getGoodsList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initwind() {
        cart = (ImageView) findViewById(R.id.goodlist_shopcart);
        // Opens the cart only when the inherited isLogin() check returns true; otherwise the tap
        // does nothing here.
        cart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isLogin()) {
                    startActivity(new Intent(GoodsTagActivity.this, ShopCartNewActivity.class));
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
        imageView_backto_top = (ImageView) findViewById(R.id.imageView_backto_top);
        imageView_backto_top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A cancel event is sent to the grid first, so any gesture it is still tracking
                // ends before the jump to position 0.
                pullToRefreshGridView.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock
                                .uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0f,
                        0f, 0));
                pullToRefreshGridView.getRefreshableView().setSelection(0);
            }
        });
        titleBtn = (TextView) findViewById(R.id.xhc_title_title);
        titleBtn.setText(topicId);
        cartNumTextView = (TextView) findViewById(R.id.view_couter1);
        headerView = LayoutInflater.from(GoodsTagActivity.this.getApplicationContext()).inflate(R.layout.itemlayout, null, false);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gridview_goods_list);
        pullToRefreshGridView.getRefreshableView().addHeaderView(headerView);
        // Pull gestures are switched off, which is why both refresh callbacks below can stay
        // empty.
        pullToRefreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullToRefreshGridView.setAdapter(adapter);
        pullToRefreshGridView.setOnScrollListener(new MyScrollerLinster(GoodsTagActivity.this,
                imageView_backto_top, pullToRefreshGridView.getRefreshableView()));
        rel_network_error = (RelativeLayout) findViewById(R.id.rel_network_error);
        rel_loading = (RelativeLayout) findViewById(R.id.rel_network_loading);
        rel_network_error.setOnClickListener(this);
        // A network type of 0 shows the error panel right away in place of the loading panel, so
        // the user can tap to retry.
        if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            rel_loading.setVisibility(View.GONE);
            rel_network_error.setVisibility(View.VISIBLE);
        } else {
            rel_network_error.setVisibility(View.GONE);
            rel_loading.setVisibility(View.VISIBLE);
        }
        goodsFilterView = (GoodsFilterView) findViewById(R.id.filter_goods);

    }

    private void showHousePop() {
        // The popup is created once and reused, but its content view is inflated again on every
        // call. The tabs therefore start unselected, and only the tab at houseindex is marked.
        if (houseListWindow == null) {
            houseListWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            houseListWindow.setBackgroundDrawable(new BitmapDrawable());
            houseListWindow.setTouchable(true);
            houseListWindow.setFocusable(true);
            houseListWindow.setOutsideTouchable(true);
            houseListWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_warehouse, null, false);
        one = (TextView) view.findViewById(R.id.normalWarehouse);
        two = (TextView) view.findViewById(R.id.texWarehouse);
        three = (TextView) view.findViewById(R.id.hongkongWarehouse);
        four = (TextView) view.findViewById(R.id.allWarehouse);
        warehoseTabs = new View[]{one, two, three, four};
        warehoseTabs[houseindex].setSelected(true);
        one.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeHouseType(0);

            }
        });
        two.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeHouseType(1);

            }
        });
        three.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeHouseType(2);

            }
        });
        four.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeHouseType(3);

            }
        });
        houseListWindow.setContentView(view);
        houseListWindow.showAsDropDown(goodsFilterView, 0, 0);
    }

    /**
     * This needs showHousePop to have run, because it uses warehoseTabs and houseListWindow. It
     * clears the old tab, marks the new one, closes the popup and maps the index to a label. Any
     * index other than 0, 1 or 2 falls to the last label. For example, changeHouseType(1) marks
     * tab two and calls warehouseSort(true, second label, 1, true).
     */
    public void changeHouseType(int houseindex) {
        warehoseTabs[this.houseindex].setSelected(false);
        this.houseindex = houseindex;
        warehoseTabs[this.houseindex].setSelected(true);
        houseListWindow.dismiss();
        String sort = "";
        if (this.houseindex == 0) {
            sort = "极速仓";
        } else if (this.houseindex == 1) {
            sort = "保税仓";
        } else if (this.houseindex == 2) {
            sort = "香港仓";
        } else {
            sort = "仓库";
        }
        goodsFilterView.warehouseSort(true, sort, this.houseindex, true);
    }

    private void getGoodsList() {
        // Ends any refresh indicator that is still showing before a new request starts. This
        // matters when the method is called again from the error panel.
        pullToRefreshGridView.onRefreshComplete();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        tagName = topicId;
        params.add(new BasicNameValuePair("attr", tagName));
        String url = StringUtil.getTrackUrl("https://api.shop.example/goods/filter/desc?attr={attr}", trackInfo);
        NetWorkManager.getInstance().nOldRequestGetU8(url, params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                rel_network_error.setVisibility(View.GONE);
                rel_loading.setVisibility(View.GONE);
                // respBean.data is parsed as a JSON array of GoodsListData. A null or empty result
                // leaves the grid as it was, but both panels stay hidden.
                List<GoodsListData> itemdata = JSON.parseArray(respBean.data, GoodsListData.class);
                if (!ListUtils.isEmpty(itemdata)) {
                    // Results are appended and the list is not cleared first, so each successful
                    // call adds to what the grid already shows.
                    goodsList.addAll(itemdata);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                // The error panel is left visible, and a tap on it calls getGoodsList again
                // through onClick.
                rel_loading.setVisibility(View.GONE);
                rel_network_error.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> pullToRefreshBase) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridViewWithHeaderAndFooter> pullToRefreshBase) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, and also right after onCreate, so the badge
        // follows changes made on other screens.
        getCart();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                // Opening the cart from the title button goes through the login dialog, and the
                // cart opens only in its onLogin callback.
                LoginDialog.checkLogin(GoodsTagActivity.this, new LoginDialog.LoginCallback() {

                    @Override
                    public void onLogin() {
                        startActivity(new Intent(GoodsTagActivity.this, ShopCartNewActivity.class));
                    }
                });
                break;
            case R.id.rel_network_error:
                getGoodsList();
                break;
        }
    }

    private void getCart() {
        // With no logged-in user, no request is made and the badge keeps whatever state it had.
        if (BaseApplication.getInstance().getMainUser() != null) {
            String url = StringUtil.getTrackUrl("https://api.shop.example/v2/cart/count", trackInfo);
            NetWorkManager.getInstance().nOldRequestGetU8(url, null, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean respBean) {
                    // Integer.valueOf needs data to be a decimal integer string, or it throws. The
                    // count goes into a static field on CheckLoginActivity, so every subclass sees
                    // the same value.
                    CheckLoginActivity.gcount = Integer.valueOf(respBean.data);
                    ViewUtil.updateFansTips(cartNumTextView, CheckLoginActivity.gcount);
                }

                @Override
                public void onFailure(ErrorRespBean errorRespBean) {
                    // On failure the badge is hidden, not reset to zero.
                    cartNumTextView.setVisibility(View.GONE);

                }
            });
        }
    }
}
