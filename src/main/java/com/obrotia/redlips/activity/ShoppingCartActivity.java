/*
 * Shows the shopping cart as warehouse groups in a pull-to-refresh expandable list, where the user
 * can check items, delete them, check out and pick a free gift from spending tiers. useCart
 * fetches the cart id into the static o_id, and loadData then fills the parallel lists groupList
 * and childList, which the adapter shares. The adapter posts totals, the all-checked state and the
 * selected count to the handler, which updates the bottom bar and calls freeGiftOffer. Gift tiers
 * load once in onCreate. The chosen gift's gd_id is kept in the application's SharedPreferences
 * under G_ID, with -1 meaning no choice.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.mall.SubmitGoodsActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.adapter.ShoppingCartWearHouseExpandleAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.shoppingcartbean.FreeGiftCartBean;
import com.obrotia.redlips.bean.shoppingcartbean.RedbagBean;
import com.obrotia.redlips.data.bean.shoppingcartbean.ShopcartId;
import com.obrotia.redlips.bean.shoppingcartbean.ShoppingCartWareHouse;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.shopCart.ChangePurchaseGood;
import com.obrotia.redlips.view.overwrite.FreeGiftPopWindow;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.ListItemClickListenerCart;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements ListItemClickListenerCart, so the adapter's row buttons call back into onClick(item,
 * widget, position, which, parentPosition), and view clicks registered with this go to
 * onClick(View).
 */
@SuppressWarnings("deprecation")
public class ShoppingCartActivity extends CheckLoginActivity implements ListItemClickListenerCart {

    /**
     * SharedPreferences key under which the chosen gift's gd_id is stored. A value of -1 means no
     * gift is chosen.
     */
    public static String G_ID = "g_id";
    /**
     * Written only by handler message 11, which stores the inverse of the all-checked value the
     * adapter reports.
     */
    private boolean flag = true;

    private RelativeLayout redbag;
    private View emptyView;
    private PullToRefreshExpandableListView listView;
    private ExpandableListView refreshableView;
    private ShoppingCartWearHouseExpandleAdapter adapter;

    /**
     * Index i of groupList and index i of childList describe the same group, so every insert or
     * remove must touch both lists at the same index. The adapter holds these same list objects,
     * so it must be notified after each change.
     */
    private ArrayList<ShoppingCartWareHouse> groupList;
    private ArrayList<List<ShoppingCartWareHouse.GoodsEntity>> childList;

    public CheckBox allcheck;
    private LinearLayout caculate;
    private LtTextView sum, jiesheng, count;
    ImageView iconempty;
    private LtTextView redbagTxt;
    private LinearLayout hidebottom, redbagbottomContainer;

    private String url;

    /**
     * Latest checked total and savings, as reported through the handler. freeGiftOffer and the
     * delete paths read them, and the delete paths reset them to zero when the cart empties.
     */
    double sumprice;
    double diffprice;

    public int page = 1;
    private DisplayImageOptions options;

    /**
     * Starts false and becomes true only in the tiers request's success callback. freeGiftOffer
     * shows nothing while it is false.
     */
    private boolean isShowFreeGift;
    private View freeGift;
    private ImageView freeGiftIcon;
    private TextView freeGiftMsg;
    private TextView freeGiftSelect;
    private View freeGiftGoods;
    private View freeGiftGoodsClear;
    private ImageView freeGiftGoodsImg;
    private TextView freeGiftGoodsName;
    private TextView freeGiftGoodsOldPrice;
    private TextView freeGiftGoodsNewPrice;
    /**
     * Gift tiers in the order the server returns them. The chosen gift and its tier are set by
     * checkG_id and cleared by the clear button.
     */
    private List<FreeGiftCartBean> freeGiftCartBeans;
    private FreeGiftCartBean.GoodsEntity choosefreeGoods;
    private FreeGiftCartBean choosefreeGiftCartBean;


    /**
     * Receives totals from the adapter, which gets this handler in initData. what 11 is the
     * all-checked flag, 10 the checked sum, 12 the savings and 13 the number of checked items.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Every message, whatever its code, also ends a pending pull-to-refresh animation.
            if (listView != null) {
                listView.onRefreshComplete();
            }

            if (msg.what == 11) {
                // The checkbox is set directly from the adapter's value, so this does not send the
                // active/inactive request that a user click on allcheck sends.
                flag = !(boolean) msg.obj;
                allcheck.setChecked((boolean) msg.obj);
            } else if (msg.what == 10) {
                // freeGiftOffer runs after the sum label is set and may overwrite that label with
                // the gift's promotional price added.
                sumprice = (double) msg.obj;
                sum.setText("￥" + sumprice);
                freeGiftOffer(sumprice);
            } else if (msg.what == 12) {
                diffprice = (double) msg.obj;
                jiesheng.setText("已经为您节省了￥" + diffprice);
            } else if (msg.what == 13) {
                // With zero checked items the checkout bar turns grey and stops taking clicks, and
                // it is re-enabled from the first checked item on.
                int clicknum = (int) msg.obj;
                count.setText("(" + clicknum + ")");
                if (clicknum == 0) {
                    caculate.setBackgroundColor(getResources().getColor(R.color.darkgrey));
                    caculate.setClickable(false);
                } else {
                    caculate.setBackgroundColor(getResources().getColor(R.color.xhc_red));
                    caculate.setClickable(true);
                }

            }

        }
    };

    /**
     * Cart id from the server. It is static, so it outlives this activity instance, and every cart
     * request below sends it as shopcartId.
     */
    public static int o_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);

        // initView must run before showFreeGift, because the tiers callback draws into iconempty
        // and later reads the views and lists that initView and initData create.
        options = getDisplayDefaultImageViewN();

        initView();

        // showFreeGift returns false at once. The flag turns true only when its request succeeds,
        // and the panel stays hidden until freeGiftOffer decides otherwise.
        isShowFreeGift = showFreeGift();
        freeGift.setVisibility(View.GONE);
        useCart();
    }

    /**
     * Builds the image options lazily and caches them in options. Images are cached in memory and
     * on disk, decoded as RGB_565, and loading_img is shown while loading, on failure and for an
     * empty URI.
     */
    public DisplayImageOptions getDisplayDefaultImageViewN() {
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img).showImageForEmptyUri(R.drawable.loading_img).build();
        }
        return options;
    }

    /**
     * Binds the gift panel views and fetches the gift tiers asynchronously. The result is only the
     * initial flag value, because the real state is set in the callbacks.
     */
    private boolean showFreeGift() {
        freeGift = findViewById(R.id.shoppingcart_freegift);
        freeGiftIcon = (ImageView) findViewById(R.id.shoppingcart_freegift_imgname);
        freeGiftMsg = (TextView) findViewById(R.id.shoppingcart_freegift_txt);
        freeGiftSelect = (TextView) findViewById(R.id.shoppingcart_freegift_imgselect);

        freeGiftGoods = findViewById(R.id.shoppingcart_freegift_goods);
        freeGiftGoodsClear = findViewById(R.id.shoppingcart_freegift_goods_clear);
        freeGiftGoodsImg = (ImageView) findViewById(R.id.shoppingcart_freegift_goods_img);
        freeGiftGoodsName = (TextView) findViewById(R.id.shoppingcart_freegift_goods_shoppingname);
        freeGiftGoodsOldPrice = (TextView) findViewById(R.id.shoppingcart_freegift_goods_oldprice);
        freeGiftGoodsNewPrice = (TextView) findViewById(R.id.shoppingcart_freegift_goods_newprice);

        freeGiftGoodsClear.setOnClickListener(this);
        freeGiftGoods.setOnClickListener(this);

        NetWorkManager.getInstance().request("https://napi.cartshop.example/goods/promote/redemption", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (resp != null) {
                    isShowFreeGift = true;
                    // fastjson maps each element of the response data to a FreeGiftCartBean.
                    freeGiftCartBeans = JSONObject.parseArray(resp.data, FreeGiftCartBean.class);
                    if (freeGiftCartBeans != null && freeGiftCartBeans.size() > 0) {

                        // The first tier's public icon is shown in the empty-cart icon, not in the
                        // gift panel.
                        ImageLoader.getInstance().displayImage(freeGiftCartBeans.get(0).getP_pubicon(), iconempty);
                    }
                    // The select and message labels react to taps only after tiers exist, because
                    // initPop and freeGiftOffer both read freeGiftCartBeans.
                    freeGiftSelect.setOnClickListener(ShoppingCartActivity.this);
                    freeGiftMsg.setOnClickListener(ShoppingCartActivity.this);
                    SharedPreferences mSharedPreferences = BaseApplication.mSharedPreferences;
                    if (mSharedPreferences != null) {
                        // Restores a gift chosen in an earlier session. checkG_id sets
                        // choosefreeGoods as a side effect, and an unknown id leaves
                        // choosefreeGoods as it was and returns null for the tier.
                        int id = mSharedPreferences.getInt(G_ID, -1);
                        if (id != -1) {
                            choosefreeGiftCartBean = checkG_id(id);
                        } else {
                            choosefreeGiftCartBean = null;
                            choosefreeGoods = null;
                        }
                    }
                    // Redraws the panel with the sum known so far, which is 0.0 if the handler has
                    // not reported a total yet.
                    freeGiftOffer(sumprice);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                isShowFreeGift = false;
                Logger.d("freegoods", resp.getMsg() + "--");
            }
        });
        return false;
    }

    /**
     * Scans every tier's goods in order for the first gd_id equal to id. It stores that item in
     * choosefreeGoods and returns its tier, or returns null without touching choosefreeGoods when
     * nothing matches. freeGiftCartBeans must be non-null.
     */
    private FreeGiftCartBean checkG_id(int id) {

        for (int i = 0; i < freeGiftCartBeans.size(); i++) {
            FreeGiftCartBean bean = freeGiftCartBeans.get(i);
            List<FreeGiftCartBean.GoodsEntity> goods = bean.getGoods();
            for (int j = 0; j < goods.size(); j++) {
                FreeGiftCartBean.GoodsEntity goodsEntity = goods.get(j);
                int gd_id = goodsEntity.getGd_id();
                if (gd_id == id) {
                    choosefreeGoods = goodsEntity;
                    return bean;
                }
            }
        }
        return null;
    }

    protected void onDestroy() {
        super.onDestroy();
        if (listView != null) {
            listView.onRefreshComplete();
        }
        // Drops messages still queued from the adapter so that none of them reach views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cart with the current o_id on every resume. On the first resume useCart's
        // response may still be pending, so this uses whatever value o_id already holds.
        refresh();

        hidebottom.setVisibility(View.GONE);
        NetWorkManager.getInstance().request("https://napi.cartshop.example/coupons/message", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Only the first coupon entry is used. Its title fills the empty-view banner and
                // its URL is kept for the use_fast click.
                List<RedbagBean.DataEntity> dass = JSONObject.parseArray(resp.data, RedbagBean.DataEntity.class);
                if (dass.size() > 0) {
                    redbagTxt.setText("您有" + dass.get(0).getCs_title() + "可以使用");
                    url = dass.get(0).getCs_url();
                    redbagbottomContainer.setVisibility(View.VISIBLE);
                } else {
                    redbagbottomContainer.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initView() {
        bindTitles();

        listView = (PullToRefreshExpandableListView) findViewById(R.id.list_shoppingcart);
        emptyView = findViewById(R.id.emptyView);
        // The coupon banner, its text and the empty icon live inside emptyView, which the list
        // shows in place of rows when the adapter is empty.
        redbagbottomContainer = (LinearLayout) emptyView.findViewById(R.id.redbag_bottom);
        redbag = (RelativeLayout) emptyView.findViewById(R.id.use_fast);
        redbagTxt = (LtTextView) emptyView.findViewById(R.id.redbag_count);
        iconempty = (ImageView) emptyView.findViewById(R.id.emptyIcon);
        listView.setEmptyView(emptyView);
        // Only pull-down refresh is enabled, and it reloads the whole cart rather than paging.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshableView = listView.getRefreshableView();

        allcheck = (CheckBox) findViewById(R.id.checkall);
        caculate = (LinearLayout) findViewById(R.id.caculate);
        sum = (LtTextView) findViewById(R.id.sum);
        jiesheng = (LtTextView) findViewById(R.id.jiesheng);
        count = (LtTextView) findViewById(R.id.buy_count);
        hidebottom = (LinearLayout) findViewById(R.id.hindbottom);

        LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.layout_shopping_outtime, null, false);

        LinearLayout linearLayout = new LinearLayout(getApplicationContext());
        linearLayout.setGravity(Gravity.CENTER);
        AbsListView.LayoutParams layoutParams2 = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
            Util.dipToPX(this, 50));
        linearLayout.setLayoutParams(layoutParams2);
        TextView txt = new TextView(getApplicationContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
            AbsListView.LayoutParams.WRAP_CONTENT);
        txt.setLayoutParams(layoutParams);
        txt.setText("清空所有失效商品");
        txt.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_frame));
        txt.setTextSize(12);
        txt.setPadding(5, 5, 5, 5);
        txt.setTextColor(Color.parseColor("#4c4c4c"));
        linearLayout.addView(txt);

        caculate.setOnClickListener(this);
        xhc_leftBtn.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        redbag.setOnClickListener(this);
        // Creates the shared lists and the adapter and attaches the adapter. It must run before
        // any loadData callback, which clears and refills those lists.
        initData();
        refreshableView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                Intent intent = new Intent(getApplicationContext(), GoodsDetail2Activity.class);
                // The product id is read from the group's own goods list at the clicked positions
                // and passed as a string extra.
                intent.putExtra("g_id", "" + groupList.get(groupPosition).getGoods().get(childPosition).getG_id());
                intent.putExtra("referer", "shopcart");
                intent.putExtra("source", "0");
                startActivity(intent);
                return true;
            }
        });

        refreshableView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes group clicks, so groups cannot be collapsed. loadData
                // expands each group after every load.
                return true;
            }
        });


        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                refresh();
            }
        });

        allcheck.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // isChecked already holds the state after this click, so checking marks items
                // active on the server and unchecking marks them inactive.
                if (allcheck.isChecked()) {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("shopcartId", o_id + ""));
                    // goodsId is sent empty, so the request names the cart but no single item.
                    params.add(new BasicNameValuePair("goodsId", ""));
                    NetWorkManager.getInstance().nOldRequestGetU8("https://napi.cartshop.example/cart/index_new/{shopcartId}/active/{goodsId}", params, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            for (int i = 0; i < groupList.size(); i++) {
                                // Groups of type 0 are skipped, and their items keep status -1,
                                // which matches how loadData treats them.
                                if (groupList.get(i).getType() != 0) {
                                    List<ShoppingCartWareHouse.GoodsEntity> goods = childList.get(i);
                                    for (int j = 0; j < goods.size(); j++) {
                                        ShoppingCartWareHouse.GoodsEntity goodsEntity = childList.get(i).get(j);
                                        if (goodsEntity.getOg_status() != 1) {
                                            goodsEntity.setOg_status(1);
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                            Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });


                } else {

                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("shopcartId", o_id + ""));
                    params.add(new BasicNameValuePair("goodsId", ""));
                    NetWorkManager.getInstance().nOldRequestGetU8("https://napi.cartshop.example/cart/index_new/{shopcartId}/inactive/{goodsId}", params, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            Logger.d("pngpng", resp.data);
                            // Unchecking marks items in every group as -1, type 0 groups included,
                            // and then zeroes the savings and count labels directly.
                            for (int i = 0; i < groupList.size(); i++) {
                                List<ShoppingCartWareHouse.GoodsEntity> goods = childList.get(i);
                                for (int j = 0; j < goods.size(); j++) {
                                    ShoppingCartWareHouse.GoodsEntity goodsEntity = childList.get(i).get(j);
                                    if (goodsEntity.getOg_status() != -1) {
                                        goodsEntity.setOg_status(-1);
                                    }
                                }
                            }
                            jiesheng.setText("已经为您节省了￥0.0");
                            count.setText("(0)");
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                            Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });


                }
            }
        });
    }

    /**
     * Fetches the cart id, stores it in the static o_id and then loads the cart's contents. A
     * failed request leaves the screen as it is.
     */
    public void useCart() {
        NetWorkManager.getInstance().request("https://napi.cartshop.example/cart/index_new", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                ShopcartId shopcartId = JSON.parseObject(resp.data, ShopcartId.class);
                o_id = shopcartId.getO_id();
                loadData(o_id);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    /**
     * Replaces the whole cart from the server. Each group goes into groupList and its goods list,
     * which may be null, goes into childList at the same index, while the all-check box and the
     * bottom bar are recomputed.
     */
    private void loadData(int o_id) {

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("shopcartId", o_id + ""));

        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.cartshop.example/cart/index_new/{shopcartId}/select", params,
            new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {

                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                    // Clearing happens before parsing, so each successful response replaces the
                    // previous lists rather than adding to them.
                    groupList.clear();
                    childList.clear();

                    List<ShoppingCartWareHouse> awl = JSONObject.parseArray(resp.data, ShoppingCartWareHouse.class);

                    boolean isNotAllChecked = false;
                    for (int i = 0; i < awl.size(); i++) {
                        ShoppingCartWareHouse groupdatainfo = awl.get(i);
                        List<ShoppingCartWareHouse.GoodsEntity> childdatainfo = groupdatainfo.getGoods();
                        groupList.add(groupdatainfo);
                        childList.add(childdatainfo);


                        // Items in type 0 groups are forced to status -1. Groups with a null goods
                        // list are added but neither changed nor scanned.
                        if (groupdatainfo.getType() == 0 || childdatainfo == null) {
                            if (groupdatainfo.getType() == 0 && childdatainfo != null) {
                                for (int j = 0; j < childdatainfo.size(); j++) {
                                    childdatainfo.get(j).setOg_status(-1);
                                }

                            }
                        } else {
                            // Once any item in a non-type-0 group has status -1 the scan stops.
                            // For example, groups [1,1] and [1,-1] leave isNotAllChecked true and
                            // the box unchecked.
                            if (!isNotAllChecked) {
                                for (int j = 0; j < childdatainfo.size(); j++) {
                                    ShoppingCartWareHouse.GoodsEntity goodsinfo = childdatainfo.get(j);
                                    if (goodsinfo.getOg_status() == -1) {
                                        isNotAllChecked = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Expands each group after loading, since group clicks are consumed and the
                    // user cannot expand groups by tapping.
                    for (int i = 0; i < groupList.size(); i++) {
                        refreshableView.expandGroup(i);
                    }

                    if (isNotAllChecked) {
                        allcheck.setChecked(false);
                    } else {
                        allcheck.setChecked(true);
                    }


                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    //底部结算栏清空全部显示与否
                    if (groupList == null || groupList.size() == 0) {

                        hidebottom.setVisibility(View.GONE);
                    } else {
                        // Only the first group's type is checked. A cart whose first group is type
                        // 0 hides the checkout bar even if later groups hold items.
                        if (groupList.get(0).getType() == 0) {
                            hidebottom.setVisibility(View.GONE);
                        } else {
                            hidebottom.setVisibility(View.VISIBLE);
                        }
                    }

                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    if (listView != null) {
                        listView.onRefreshComplete();
                    }
                    Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });

    }


    /**
     * Reloads with the stored o_id. It is used on resume and on pull-to-refresh.
     */
    private void refresh() {
        loadData(o_id);
    }

    /**
     * The adapter receives the same list objects that loadData and the delete paths change,
     * together with the handler for totals and this class as the row-click listener.
     */
    private void initData() {

        xhc_title.setText("购物车");
        xhc_rightBtn.setVisibility(View.INVISIBLE);

        groupList = new ArrayList<>();
        childList = new ArrayList<>();
        adapter = new ShoppingCartWearHouseExpandleAdapter(this, groupList, childList, handler, this);

        refreshableView.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.use_fast:
                Intent inte = new Intent(this, BannerActivity.class);
                // The banner does nothing until the coupon request has supplied a URL.
                if (url != null) {
                    inte.putExtra("urlViewPager", url);
                    startActivity(inte);
                }
                break;
            case R.id.emptyView:
                Intent intent2 = new Intent(this, MainActivity.class);
                intent2.putExtra(MainActivity.TAB, 1);
                // Returns to the main screen's tab 1. CLEAR_TOP removes activities above an
                // existing main screen, and this cart then finishes.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
                finish();
                break;
            case R.id.shoppingcart_freegift_imgselect:
                initPop();
                break;
            case R.id.shoppingcart_freegift_txt:
                Intent intent3 = new Intent(this, MainActivity.class);
                intent3.putExtra(MainActivity.TAB, 1);
                startActivity(intent3);
                finish();
                break;
            case R.id.shoppingcart_freegift_goods:
                Intent intentd = new Intent(getApplicationContext(), GoodsDetail2Activity.class);
                // choosefreeGoods must be set here, and it is, because the goods row is visible
                // only when freeGiftOffer has a chosen gift.
                intentd.putExtra("g_id", choosefreeGoods.g_id);
                intentd.putExtra("referer", "shopcart");
                intentd.putExtra("source", "0");
                startActivity(intentd);
                break;
            case R.id.shoppingcart_freegift_goods_clear:
                // Writes -1 under G_ID and forgets the chosen gift and tier, so the next
                // freeGiftOffer hides the goods row.
                SharedPreferences.Editor edit = BaseApplication.mSharedPreferences.edit();
                edit.putInt(G_ID, -1);
                edit.commit();
                choosefreeGoods = null;
                choosefreeGiftCartBean = null;

                freeGiftOffer(sumprice);

                break;
            case R.id.caculate:
                Intent intent = new Intent(getApplicationContext(), SubmitGoodsActivity.class);
                // Passes the chosen gift to checkout. The value is null when none is chosen, and
                // can_free tells whether the current sum reaches its tier.
                intent.putExtra("freeGoods", choosefreeGoods);
                startActivity(intent);
                finish();
                break;
            default:
                break;

        }
    }

    private void initPop() {
        // The popup takes every tier's gifts in one list, each with its tier's threshold, and
        // hands the chosen one back; the choice is kept under G_ID.
        List<ChangePurchaseGood> gifts = new ArrayList<>();
        int chosen = -1;
        for (FreeGiftCartBean bean : freeGiftCartBeans) {
            for (FreeGiftCartBean.GoodsEntity goods : bean.getGoods()) {
                // The gift item goes through JSON and back to become a ChangePurchaseGood with
                // fields matched by name. Its tier's price is then set as the limit.
                ChangePurchaseGood gift = JSON.parseObject(JSON.toJSONString(goods), ChangePurchaseGood.class);
                gift.setLimit_price(bean.getP_price());
                // chosen becomes the list index of the gift whose gd_id matches the stored id.
                // gifts.size() is read before add, so it equals that gift's index.
                if (goods.getGd_id() == BaseApplication.mSharedPreferences.getInt(G_ID, -1)) {
                    chosen = gifts.size();
                }
                gifts.add(gift);
            }
        }
        FreeGiftPopWindow freeGiftPopWindow = new FreeGiftPopWindow(this, sumprice, gifts, chosen, new FreeGiftPopWindow.onSetSelectedListener() {
            @Override
            public void select(ChangePurchaseGood gift) {
                // Selecting only persists the id. The panel is updated on dismiss, when the id is
                // read back.
                BaseApplication.mSharedPreferences.edit().putInt(G_ID, (int) gift.getGd_id()).commit();
            }
        });
        View rootview = getWindow().getDecorView();
        freeGiftPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        freeGiftPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Re-resolves the stored id into a tier and gift. When the id is -1, the current
                // choice stays as it was.
                SharedPreferences mSharedPreferences = BaseApplication.mSharedPreferences;
                if (mSharedPreferences != null) {
                    int id = mSharedPreferences.getInt(G_ID, -1);
                    if (id != -1) {
                        choosefreeGiftCartBean = checkG_id(id);
                    }
                }
                freeGiftOffer(sumprice);
            }
        });
    }

    /**
     * Redraws the gift panel for sumprice. It picks the highest tier index reached through
     * checkPrice, writes the tier message and then, if a gift is chosen, shows it and adjusts the
     * sum and savings labels. It needs the flag set, a non-empty groupList and at least one tier,
     * and otherwise hides both panels.
     */
    private void freeGiftOffer(double sumprice) {
        if (isShowFreeGift && groupList != null && groupList.size() >= 1 && freeGiftCartBeans != null && freeGiftCartBeans.size() > 0) {
            int i = checkPrice(sumprice);
            if (i >= 0) {
                freeGiftSelect.setText("选择赠品");
                FreeGiftCartBean freeGiftCartBean = freeGiftCartBeans.get(i);
                ImageLoader.getInstance().displayImage(freeGiftCartBean.getP_icon(), freeGiftIcon, options);
                String msg;
                // A tier with a single gift names that gift in the message, and a tier with more
                // gifts uses a generic label.
                if (freeGiftCartBean.getGoods().size() == 1) {
                    msg = freeGiftCartBean.getP_name() + freeGiftCartBean.getGoods().get(0).getG_name() + ">>";
                } else {
                    msg = freeGiftCartBean.getP_name() + "赠品>>";
                }
                freeGiftMsg.setText(msg);
                freeGift.setVisibility(View.VISIBLE);
            } else {
                freeGiftSelect.setText("查看赠品");
                FreeGiftCartBean freeGiftCartBean = freeGiftCartBeans.get(0);
                ImageLoader.getInstance().displayImage(freeGiftCartBean.getP_icon(), freeGiftIcon, options);
                // Below the first tier the message shows the remaining amount to tier 0. For
                // example, a threshold of 99.0 and a sum of 30.0 give 69.0, while a sum of exactly
                // 0 shows the tier name instead.
                double price = freeGiftCartBean.getP_price() - sumprice;
                String msg;
                if (freeGiftCartBean.getGoods().size() == 1) {
                    if (sumprice == 0) {
                        msg = freeGiftCartBean.getP_name() + freeGiftCartBean.getGoods().get(0).getG_name() + ">>";
                    } else {
                        msg = "唇蜜还差" + price + "元,就可领取" + freeGiftCartBean.getGoods().get(0).getG_name() + ">>";
                    }
                } else {
                    if (sumprice == 0) {
                        msg = freeGiftCartBean.getP_name() + "赠品>>";
                    } else {
                        msg = "唇蜜还差" + price + "元,就可领取" + "赠品>>";
                    }
                }
                freeGiftMsg.setText(msg);
                freeGift.setVisibility(View.VISIBLE);
            }

            if (choosefreeGoods != null) {
                ImageLoader.getInstance().displayImage(choosefreeGoods.getG_image(), freeGiftGoodsImg, options);
                freeGiftGoodsName.setText(choosefreeGoods.getG_name());
                String price = "¥" + choosefreeGoods.getG_price_market();
                SpannableString sp = new SpannableString(price);
                sp.setSpan(new StrikethroughSpan(), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                freeGiftGoodsOldPrice.setText(sp);
                freeGiftGoodsNewPrice.setText("¥" + choosefreeGoods.getG_price_promote());
                freeGiftGoods.setVisibility(View.VISIBLE);
                // The gift's promotional price is first added to the shown total, and its
                // market-minus-promo difference is added to savings.
                double d = sumprice + choosefreeGoods.getG_price_promote();
                sum.setText("￥" + d);
                //添加节省金额
                double saved = diffprice + choosefreeGoods.getG_price_market() - choosefreeGoods.getG_price_promote();
                jiesheng.setText("已经为您节省了￥" + saved);
                // With no tier resolved for the chosen gift, the totals that include the gift stay
                // on screen and can_free is not changed.
                if (choosefreeGiftCartBean != null) {
                    // d minus the promo price is the cart sum again, so this compares the sum with
                    // the chosen tier's threshold. For example, with a sum of 150, promo 10,
                    // market 50, savings 20 and threshold 199, the labels first show 160 and 60,
                    // then fall back to 150 and 20 with the row dimmed.
                    if (d - choosefreeGoods.getG_price_promote() >= choosefreeGiftCartBean.getP_price()) {
                        freeGiftGoods.setAlpha(1);
                        choosefreeGoods.setCan_free(true);
                        freeGiftMsg.setText("唇蜜已经领取了礼品>>");
                        freeGiftSelect.setText("重新选择");
                    } else {
                        freeGiftGoods.setAlpha(0.5f);
                        choosefreeGoods.setCan_free(false);
                        d = d - choosefreeGoods.getG_price_promote();
                        sum.setText("￥" + d);
                        saved -= choosefreeGoods.getG_price_market() - choosefreeGoods.getG_price_promote();
                        jiesheng.setText("已经为您节省了￥" + saved);
                    }
                }
            } else {
                freeGiftGoods.setVisibility(View.GONE);
            }
        } else {
            freeGift.setVisibility(View.GONE);
            freeGiftGoods.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the index just before the first tier whose price exceeds sumprice. With prices 99,
     * 199 and 299, a sum of 150 gives 0, 50 gives -1 and 400 gives 2. The tiers are compared by
     * position, so the result is the highest tier reached only when prices ascend.
     */
    private int checkPrice(double sumprice) {
        int i;
        for (i = 0; i < freeGiftCartBeans.size(); i++) {
            FreeGiftCartBean freeGiftCartBean = freeGiftCartBeans.get(i);
            if (sumprice < freeGiftCartBean.getP_price()) {
                return i - 1;
            }
        }
        return i - 1;
    }


    @Override
    public void onClick(View item, View widget, final int position, int which, final int parentPosition) {
        switch (which) {
            case R.id.clear_item:
                final List<ShoppingCartWareHouse.GoodsEntity> clearGoods = childList.get(parentPosition);
                final ShoppingCartWareHouse.GoodsEntity clearTarget = clearGoods.get(position);
                List<NameValuePair> params2 = new ArrayList<>();
                params2.add(new BasicNameValuePair("shopcartId", o_id + ""));
                params2.add(new BasicNameValuePair("goodsId", childList.get(parentPosition).get(position).getGd_id() + ""));
                NetWorkManager.getInstance().nOldRequestGetU8("https://napi.cartshop.example/cart/index_new/{shopcartId}/del/{goodsId}", params2, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        // The item and its group's list were taken at click time and are located
                        // again after the response. A group emptied by the removal is dropped from
                        // both parallel lists.
                        clearGoods.remove(clearTarget);
                        if (clearGoods.size() == 0) {
                            for (int i = 0; i < childList.size(); i++) {
                                if (childList.get(i) == clearGoods) {
                                    groupList.remove(i);
                                    childList.remove(i);
                                    break;
                                }
                            }
                        }
                        // The cart counts as empty when no group remains or only one type 0 group
                        // is left. The totals are then zeroed directly, because the adapter may
                        // send no further messages.
                        if (groupList.size() == 0 || (groupList.size() == 1 && groupList.get(0).getType() == 0)) {
                            sum.setText("￥" + 0d);
                            jiesheng.setText("已经为您节省了￥" + 0d);
                            count.setText("(0)");
                            caculate.setBackgroundColor(getResources().getColor(R.color.darkgrey));
                            caculate.setClickable(false);

                            allcheck.setChecked(false);

                            hidebottom.setVisibility(View.GONE);
                            sumprice = 0;
                            diffprice = 0;
                            freeGiftOffer(sumprice);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        Toast.makeText(ShoppingCartActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            case R.id.clearinvalid:
                // Sends one delete request per item in the group without waiting for any response.
                // Failures are ignored.
                for (int i = 0; i < childList.get(parentPosition).size(); i++) {
                    List<NameValuePair> param = new ArrayList<>();
                    param.add(new BasicNameValuePair("shopcartId", o_id + ""));
                    param.add(new BasicNameValuePair("goodsId", childList.get(parentPosition).get(i).getGd_id() + ""));
                    NetWorkManager.getInstance().nOldRequestGetU8("https://napi.cartshop.example/cart/index_new/{shopcartId}/del/{goodsId}", param, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {


                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {
                        }
                    });
                }


                // The group is removed locally at once, before any delete request has answered.
                groupList.remove(parentPosition);
                childList.remove(parentPosition);
                adapter.notifyDataSetChanged();

                break;
            case R.id.clear_item1:

                List<NameValuePair> params1 = new ArrayList<>();
                params1.add(new BasicNameValuePair("shopcartId", o_id + ""));
                params1.add(new BasicNameValuePair("goodsId", childList.get(parentPosition).get(position).getGd_id() + ""));
                NetWorkManager.getInstance().nOldRequestGetU8("https://napi.cartshop.example/cart/index_new/{shopcartId}/del/{goodsId}", params1, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {

                        // The item is removed by the positions captured at click time, once the
                        // server confirms. A group left empty is dropped from both lists.
                        childList.get(parentPosition).remove(position);
                        if (childList.get(parentPosition).size() == 0) {
                            groupList.remove(parentPosition);
                            childList.remove(parentPosition);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        Toast.makeText(ShoppingCartActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
                break;

            default:
                break;
        }

    }

}
