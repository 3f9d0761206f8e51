/*
 * Drives the shopping-cart screen. It loads coupon tips, footer recommendations, redemption
 * activities and the badge count in parallel, and the redemption response then triggers the cart
 * list request. change_gd_ids maps an activity id to the chosen redemption good id, with key 0
 * used for the cart-wide activities. The map is mirrored to SharedPreferences as keys g_id0, g_id1
 * and so on, and its values are appended as a gi_ids query to most cart requests. Full responses
 * are rebuilt by analyseCartData, while per-vendor adapter callbacks (check, quantity, delete)
 * merge through changeRepData. EventBus login and cart-count events reload everything, and
 * logged-out or empty states switch to the empty view with a recommendation grid.
 */
package com.obrotia.redlips.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.open.utils.Global;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.XHCHelp;
import com.obrotia.redlips.activity.adapter.ShopCartNewAdapter;
import com.obrotia.redlips.activity.adapter.ShopCartRecommendAdapter;
import com.obrotia.redlips.activity.mall.SubmitGoodsActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.AddressBean;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.ShopCartRecommendBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.shoppingcartbean.RedbagBean;
import com.obrotia.redlips.data.eventbus.CarNumsChangeEvent;
import com.obrotia.redlips.data.eventbus.HomeTabEvent;
import com.obrotia.redlips.data.eventbus.LoginChangeEvent;
import com.obrotia.redlips.data.shopCart.ChangePurchaseGood;
import com.obrotia.redlips.data.shopCart.ChangePurchaseGoodsBean;
import com.obrotia.redlips.data.shopCart.ShopCartNewBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.GoodsRecommendedCell;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.MyGridView;
import com.obrotia.redlips.view.NetworkErrorLayout;
import com.obrotia.redlips.view.ShoppingCartDelDialog;
import com.obrotia.redlips.view.overwrite.FreeGiftPopWindow;
import com.obrotia.redlips.view.progressdialog.KProgressHUD;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the adapter's callback target and as the click handler for the title, bottom bar, coupon
 * strip and join-member button. It is registered with EventBus in onCreateView and unregistered in
 * onDestroy, so subscriber methods only fire between those two points.
 */
public class ShopcarFragment extends BaseFragment implements ShopCartNewAdapter.OnShopCartChangeListener, View.OnClickListener {
    private View rootView;
    private Activity context;
    private int screenHeight;
    /**
     * Lazily built by getDisplayDefaultImageViewN; the same instance is returned on later calls.
     */
    private DisplayImageOptions options;

    private View emptyView;
    private LinearLayout emptyCarLayout;
    private LinearLayout unLoginLayout;
    /**
     * Inner ExpandableListView of the pull-to-refresh wrapper; it receives the footer view and the
     * cart adapter.
     */
    private ExpandableListView refreshableView;
    private LinearLayout progressLayout;
    private TextView confirmContent;
    private View confirm;
    /**
     * Shown when Util.getNetworkType reports 0; its retry listener repeats the logged-in or
     * logged-out load.
     */
    private NetworkErrorLayout networkErrorLayout;

    private View priceBottomView;
    private View priceContentView;
    private TextView goodsNumTxt;
    private TextView totalPriceTxt;
    private CheckBox checkAllBox;
    private LinearLayout redbagbottom;
    private RelativeLayout redbag;
    private LtTextView redbagTxt;
    /**
     * Coupon page address taken from the first coupon message entry; the coupon strip click only
     * opens it when it is not null.
     */
    private String url;
    /**
     * Registration link from be_member_info, opened by the join-member button when non-empty.
     */
    private String h5_jump_url;
    private PullToRefreshExpandableListView listView;
    private PullToRefreshScrollView emptyScrollView;
    private RelativeLayout vipLayout;
    private TextView iv_arrow;
    private TextView pointTxt;
    private TextView tipsTxt;
    private TextView tv_join_vip;
    private boolean isMain = true;
    private ImageView ivBack;

    private MyGridView youlikeGrid;
    private LinearLayout splits;
    private LinearLayout splits1;
    private View footerView;
    private ShopCartRecommendAdapter adapter;
    private LinearLayout ll_footer_container;
    /**
     * Set by any login change event and never reset here; the pull handlers and initYoulikeData
     * use it to decide whether to reload or just stop the spinner.
     */
    private boolean isLoginChanged;
    /**
     * Single list instance shared with the empty-view grid adapter and also reused by
     * getFooterData; it is only cleared and refilled in place, so notifyDataSetChanged is enough
     * for the grid to see changes.
     */
    private List<ShopCartRecommendBean> paySuccessGoodsBeanList = new ArrayList<>();
    /**
     * Formats prices with at most two decimals and no trailing zeros, e.g. 12.0 becomes "12", 12.5
     * stays "12.5" and 3.456 becomes "3.46".
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    /**
     * Sent as the g_id parameter of both recommendation requests; it keeps its default of 0
     * because nothing in this class assigns it.
     */
    private int lastG_id;
    protected TextView xhc_title;
    protected TextView xhc_rightBtn;
    protected ImageView xhc_leftBtn;
    /**
     * Edit mode flag flipped by changeBottomUI; the confirm button deletes when true and checks
     * out when false, and setCartTopBottomData picks the button background from it.
     */
    private boolean isEdit;
    private ShopCartNewAdapter shopCartNewAdapter;
    private static final int CHANGE_PURCHASE = 1;

    //  以活动a_id为键, 换购商品gd_id为值
    private HashMap<Long, Long> change_gd_ids;
    /**
     * Preferences file named by G_ID that persists change_gd_ids across restarts.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Used both as the preferences file name and as the key prefix, so entries read g_id0, g_id1
     * and so on.
     */
    public static final String G_ID = "g_id";
    List<Long> a_ids = new ArrayList<>();//存活着的A_id
    List<Long> hasgoods_a_ids = new ArrayList<>();//有换购商品的活动a_id
    /**
     * Current cart model; the adapter, totals, checkout and delete flows all read this object, and
     * changeRepData patches it in place.
     */
    private ShopCartNewBean shopCartNewBean;
    /**
     * NORMAL_GOOD and CHANGE_GOOD are written into each good's glocal_status; CHANGE_GOOD marks
     * the synthetic gift row that select-all and delete checks skip, and shop_type 0 vendors get
     * status 0.
     */
    private static final int NORMAL_GOOD = 1;
    private static final int CHANGE_GOOD = 2;
    private int changeGoodsItemSize;
    /**
     * Reset to null at the start of every redemption fetch, so selectChangePurchaseGoods shows a
     * loading toast until the response is parsed.
     */
    private ChangePurchaseGoodsBean changePurchaseGoodsBean;//储存换购数据
    /**
     * Carried from the latest cart response into the checkout request and the SubmitGoodsActivity
     * extras; it keeps the previous value when a response has none.
     */
    private String sign_code;
    private int lastYIndex = -1;
    /**
     * Badge count from the latest count request; onResume compares it with gcount to decide
     * whether to drop the empty view and redemption choices.
     */
    public int firstNum = 0;

    private boolean isFirstMarked = true;
    /**
     * Not assigned in this class, so checkout sends a null addressInfo unless it is set elsewhere.
     */
    private AddressBean address = null;//订单地址
    /**
     * Created on first showProgress call and reused afterwards.
     */
    KProgressHUD kProgressHUD;


    /**
     * Runs on the main thread and hides the member bar at once. After 300 ms on a new main-looper
     * Handler it reloads the cart when event.isLogin is true, or switches to the logged-out layout
     * and zeroes the tab badge through MainActivity otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginChangeEvent(LoginChangeEvent event) {

        // Lets the pull handlers and initYoulikeData know a login change happened.
        isLoginChanged = true;
        if (vipLayout != null && vipLayout.getVisibility() != View.GONE) {
            vipLayout.setVisibility(View.GONE);
        }
        new Handler().postDelayed(() -> {
            if (event.isLogin) {
                //登录, 加载数据
                initDatas(false);
            } else {
                //登出, 显示登录页面
                initUnLoginStatus();
                // Casts the host to MainActivity to reach the tab badge view.
                ViewUtil.updateFansTips(((MainActivity) context).getTabbarControl().getShopCartNumsView(), 0);
            }
        }, 300);
    }

    /**
     * Any cart-count change event triggers a full reload that uses the inline progress layout
     * rather than the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void carGoodsNumChangeEvent(CarNumsChangeEvent event) {
        initDatas(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is kept for toasts, dialogs, the popup window and badge updates.
        context = getActivity();
        rootView = inflater.inflate(R.layout.fragment_shopcart_new, null);
        screenHeight = Util.getScreenHeight(context);
        getDisplayDefaultImageViewN();
        // Created before initView and initDatas because initDatas clears it and the redemption
        // callback fills it.
        change_gd_ids = new HashMap<>();
        sharedPreferences = Global.getSharedPreferences(G_ID, Context.MODE_PRIVATE);
        initView();
        // The current user decides between the logged-in load and the logged-out layout.
        if (BaseApplication.getInstance().getMainUser() != null) {
            initDatas(false);
        } else {
            initUnLoginStatus();
        }

        // Registered after the first requests are sent; network callbacks and event handlers both
        // run on the main thread.
        EventBus.getDefault().register(this);
        // The back arrow is shown only when this fragment is hosted outside MainActivity, and its
        // click finishes the host in that case.
        isMain = getActivity() instanceof MainActivity;

        if (!isMain) {
            ivBack.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resets the per-load state, then fires four requests whose callbacks arrive in any order.
     * Only initChangePurchaseData chains into initCartData, so the cart list always uses the
     * pruned redemption ids. The loading flag only picks the dialog over the inline progress
     * layout.
     */
    private void initDatas(boolean loading) {
        // Emptying the map makes the redemption callback reload it from preferences before
        // pruning.
        change_gd_ids.clear();
        paySuccessGoodsBeanList.clear();
        a_ids.clear();
        hasgoods_a_ids.clear();
        checkIfShowRedBag();
        getFooterData();
        initChangePurchaseData(loading);
        loadCartNum();
    }

    /**
     * Shows the login prompt instead of the empty-cart message, hides the edit button and
     * refetches the recommendation grid.
     */
    private void initUnLoginStatus() {
        emptyView.setVisibility(View.VISIBLE);
        unLoginLayout.setVisibility(View.VISIBLE);
        emptyCarLayout.setVisibility(View.GONE);
        youlikeGrid.setVisibility(View.VISIBLE);
        splits.setVisibility(View.VISIBLE);
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        paySuccessGoodsBeanList.clear();
        initYoulikeData();
    }

    /**
     * initCartView must run before initFooterView, since the footer is attached to the list it
     * looks up. initEmptyView creates the grid adapter used later by initYoulikeData.
     */
    private void initView() {
        bindTitles();//  标题栏
        initLoadView();//  加载界面

        initCartView();//  购物车主体, 商品列表
        initEmptyView();//  购物车为空, 空视图
        initFooterView();//  商品列表底部的推荐商品
    }

    /**
     * Adds a footer under the cart groups whose container getFooterData fills with two-item
     * recommendation cells.
     */
    private void initFooterView() {
        footerView = LayoutInflater.from(context).inflate(R.layout.shopcartnew_youlike_footer, null);
        ll_footer_container = (LinearLayout) footerView.findViewById(R.id.ll_footer_container);
        splits1 = (LinearLayout) footerView.findViewById(R.id.split_layout);
        refreshableView.addFooterView(footerView);
    }

    /**
     * The right button stays hidden until analyseCartData shows a non-empty cart.
     */
    protected void bindTitles() {
        xhc_title = (TextView) rootView.findViewById(R.id.xhc_title_title);
        xhc_rightBtn = (TextView) rootView.findViewById(R.id.xhc_title_right_btn);
        xhc_rightBtn.setText("编辑");
        xhc_title.setText("购物袋");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_rightBtn.setOnClickListener(this);
    }


    /**
     * Network type 0 is treated as offline. The retry listener keeps the error layout up while
     * offline; otherwise it hides it and repeats the logged-in or logged-out load.
     */
    private void initLoadView() {
        networkErrorLayout = (NetworkErrorLayout) rootView.findViewById(R.id.network_error_layout);
        networkErrorLayout.setLister(() -> {
            if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
                networkErrorLayout.setVisibility(View.VISIBLE);
            } else {
                networkErrorLayout.setVisibility(View.GONE);
                if (BaseApplication.getInstance().getMainUser() != null) {
                    initDatas(false);
                } else {
                    initUnLoginStatus();
                }
            }
        });
        if (Util.getNetworkType(BaseApplication.getInstance()) == 0) {
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            networkErrorLayout.setVisibility(View.GONE);
        }
        progressLayout = (LinearLayout) rootView.findViewById(R.id.progress_layout);
    }

    /**
     * Binds the pull-to-refresh list, the member bar and the bottom price bar, and routes their
     * clicks to onClick.
     */
    private void initCartView() {

        listView = (PullToRefreshExpandableListView) rootView.findViewById(R.id.list_shop_cart);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // A pull after logging out shows the logged-out layout. Any other pull re-runs the
                // redemption and cart chain with the dialog, while the count, coupon and footer
                // requests are not repeated.
                if (isLoginChanged && BaseApplication.getInstance().getMainUser() == null) {
                    initUnLoginStatus();
                } else {
                    initChangePurchaseData(true);
                }
            }
        });
        refreshableView = listView.getRefreshableView();
        // Returning true consumes group clicks, so groups never collapse; analyseCartData expands
        // every group after setting the adapter.
        refreshableView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
        iv_arrow = (TextView) rootView.findViewById(R.id.iv_arrow);
        pointTxt = (TextView) rootView.findViewById(R.id.vip_point);
        tipsTxt = (TextView) rootView.findViewById(R.id.vip_balance);
        vipLayout = (RelativeLayout) rootView.findViewById(R.id.vip_layout);
        tv_join_vip = (TextView) rootView.findViewById(R.id.tv_join_vip);
        tv_join_vip.setOnClickListener(this);
        vipLayout.setOnClickListener(this);


        priceBottomView = rootView.findViewById(R.id.shop_cart_bottom);
        priceContentView = rootView.findViewById(R.id.shop_cart_pricecon);
        checkAllBox = (CheckBox) rootView.findViewById(R.id.shop_cart_checkall);
        totalPriceTxt = (TextView) rootView.findViewById(R.id.shop_cart_price);
        goodsNumTxt = (TextView) rootView.findViewById(R.id.shop_cart_goodsnum);
        confirm = rootView.findViewById(R.id.shop_cart_confirm);
        confirmContent = (TextView) rootView.findViewById(R.id.shop_cart_confirmcon);
        checkAllBox.setOnClickListener(this);
        confirm.setOnClickListener(this);
        ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

    }

    /**
     * Binds the empty-state view, the coupon strip and the recommendation grid.
     */
    private void initEmptyView() {
        emptyScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.empty_scroll_view);
        // Pulling the empty view reloads only after a login change; otherwise the spinner is
        // simply stopped, because there is nothing new to fetch.
        emptyScrollView.setOnRefreshListener(refreshView -> {
            if (isLoginChanged) {
                if (BaseApplication.getInstance().getMainUser() != null) {
                    initDatas(false);
                } else {
                    initUnLoginStatus();
                }
            } else {
                emptyScrollView.onRefreshComplete();
            }

        });
        emptyView = rootView.findViewById(R.id.emptyView);
        emptyCarLayout = (LinearLayout) emptyView.findViewById(R.id.empty_car_layout);
        unLoginLayout = (LinearLayout) emptyView.findViewById(R.id.un_login_layout);
        redbagbottom = (LinearLayout) emptyView.findViewById(R.id.redbag_bottom);
        redbag = (RelativeLayout) emptyView.findViewById(R.id.use_fast);
        redbagTxt = (LtTextView) emptyView.findViewById(R.id.redbag_count);
        youlikeGrid = (MyGridView) emptyView.findViewById(R.id.activity_goods_pay_success_youlikegrid);
        splits = (LinearLayout) emptyView.findViewById(R.id.split_layout);
        // The adapter gets the shared list instance, so later in-place changes show after
        // notifyDataSetChanged.
        adapter = new ShopCartRecommendAdapter(paySuccessGoodsBeanList, context);
        youlikeGrid.setAdapter(adapter);
        youlikeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid position indexes the same list the adapter renders, so the bean matches
                // the tapped cell.
                ShopCartRecommendBean bean = paySuccessGoodsBeanList.get(i);
                JumpUtil.gotoGoodsDetail(context, bean.getId() + "", null);
            }
        });

        redbag.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }


    /**
     * 获取购物车商品数量并更新底部tab角标
     */
    private void loadCartNum() {
        // The response data is parsed as an integer, so non-numeric data throws
        // NumberFormatException. Both counters get the same value and the tab badge is updated
        // through MainActivity, while failures are ignored.
        NetWorkManager.getInstance().request("https://napi.shopcart.example/v2/cart/count",
                null,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        firstNum = Integer.valueOf(bean.data);
                        gcount = Integer.valueOf(bean.data);
                        MainActivity mainActivity = (MainActivity) context;
                        ViewUtil.updateFansTips(mainActivity.getTabbarControl().getShopCartNumsView(), gcount);
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {

                    }
                });
    }

    /**
     * 初始化换购数据
     */
    private void initChangePurchaseData(boolean loading) {
        // true shows the modal dialog (only on the cart tab, per showProgress); false shows the
        // inline progress layout that analyseCartData hides.
        if (loading) {
            showProgress();
        } else {
            progressLayout.setVisibility(View.VISIBLE);
        }
        // Cleared so that stale activities are not used for the popup or the delete logic while
        // the request is in flight.
        changePurchaseGoodsBean = null;//恢复初始值
        NetWorkManager.getInstance().request("https://napi.shopcart.example/goods/redemption/goods",
                null,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        // After initDatas or onResume emptied the map, the saved choices are
                        // reloaded from preferences before pruning.
                        if (change_gd_ids.size() == 0) {
                            getAllChangePurchase_ids();//换购id为空时, 从本地存储中读取
                        }
                        // Null data means there is no redemption data at all, so every stored
                        // choice is erased from both preferences and memory.
                        if (bean.getData() != null) {
                            a_ids.clear();//每次刷新就是实时的
                            hasgoods_a_ids.clear();//每次刷新就是实时的

                            // Parsing fills a_ids with activities whose chosen good still exists
                            // with stock, and fills hasgoods_a_ids with activities that offer
                            // goods.
                            changePurchaseGoodsBean = JSON.parseObject(bean.data, ChangePurchaseGoodsBean.class);
                            if (changePurchaseGoodsBean != null) {

                                //判断已经换购的, 是否有效
                                List<ChangePurchaseGoodsBean.AllActicityBean> all_activity = changePurchaseGoodsBean.getAll_activity();
                                remainAllActivityIds(all_activity);
                                List<ChangePurchaseGoodsBean.NewActivityBean> new_activity = changePurchaseGoodsBean.getNew_activity();
                                remainNewActivityIds(new_activity);
                            }
                            //  检查a_id, 如果当前的a_id不属于刚才的a_ids范围则, 删除
                            for (long a_id_key : new ArrayList<>(change_gd_ids.keySet())) {
                                if (!a_ids.contains(a_id_key)) {
                                    // false defers the cart reload, since initCartData runs once
                                    // after pruning.
                                    deleteChangePurchase_id(a_id_key, false);
                                }
                            }
                        } else {
                            sharedPreferences.edit().clear().commit();
                            change_gd_ids.clear();
                        }
                        // The cart list is requested after success and after failure, so a
                        // redemption error still shows the cart, using whatever ids remain.
                        initCartData();
                    }


                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        ToastUtils.showAtCenter(context, bean.getMsg());
                        initCartData();
                    }
                });

    }

    private void initCartData() {
        // The gi_ids suffix comes from the current map. The success path rebuilds through
        // analyseCartData, and the extra notify reaches whichever adapter is current afterwards.
        NetWorkManager.getInstance().request("https://napi.shopcart.example/v2/cart/list" + getChangePurchase_param(),
                null,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        analyseCartData(bean);
                        if (shopCartNewAdapter != null) {
                            shopCartNewAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        // Failure stops all three progress indicators (dialog, inline layout, pull
                        // spinner) before the toast.
                        hideProgress();
                        if (progressLayout.getVisibility() != View.GONE) {
                            progressLayout.setVisibility(View.GONE);
                        }
                        listView.onRefreshComplete();
                        ToastUtils.showAtCenter(context, bean.getMsg());
                    }
                });
    }

    /**
     * 解析购物车数据
     *
     * @param bean
     */
    private void analyseCartData(SuccessRespBean bean) {
        // All progress indicators are stopped first, so every exit path below leaves none running.
        if (progressLayout.getVisibility() != View.GONE) {
            progressLayout.setVisibility(View.GONE);
        }
        hideProgress();
        listView.onRefreshComplete();

        // Code 9300 shows the error view with its help button and returns before any parsing.
        if (bean.getCode().equalsIgnoreCase("9300")) {
            showErrorCartView();
            return;
        }
        // Empty data or a literal "{}" is treated as an empty cart.
        if (TextUtils.isEmpty(bean.getData()) || bean.getData().equals("{}")) {
            showEmptyCartView();
        } else {
            shopCartNewBean = JSON.parseObject(bean.getData(), ShopCartNewBean.class);

            // sign_code keeps its previous value when the response carries none.
            if (shopCartNewBean != null && shopCartNewBean.getSign_code() != null) {
                sign_code = shopCartNewBean.getSign_code();
            }

            if (shopCartNewBean.getVendors() != null && shopCartNewBean.getVendors().size() > 0) {

                // A cart holding only one shop_type 0 vendor hides the member bar; any other
                // vendor mix shows vip or join-member info when present.
                if ((shopCartNewBean.getVendors().size() == 1) && shopCartNewBean.getVendors().get(0).getShop_type() == 0) {
                    vipLayout.setVisibility(View.GONE);
                } else {
                    if (shopCartNewBean.getVip_info() != null) {
                        vipLayout.setVisibility(View.VISIBLE);
                        tipsTxt.setText("会员账户可用余额:");
                        iv_arrow.setVisibility(View.GONE);
                        tv_join_vip.setVisibility(View.GONE);
                        ShopCartNewBean.VipInfo vipInfo = shopCartNewBean.getVip_info();
                        // Shows the member balance in yuan, formatted by df, e.g. points 25.5
                        // displays "¥25.5".
                        pointTxt.setText("¥" + df.format(vipInfo.getPoints()));

                    }
                    if (shopCartNewBean.getBe_member_info() != null) {
                        // A rebate text containing "0.00" hides the bar and returns at once, so
                        // the vendor stamping, adapter, totals and group expansion below are
                        // skipped for this response.
                        if (shopCartNewBean.getBe_member_info().getRebate_price_show().contains("0.00")) {
                            vipLayout.setVisibility(View.GONE);
                            return;
                        } else {
                            vipLayout.setVisibility(View.VISIBLE);
                            iv_arrow.setVisibility(View.VISIBLE);
                            tipsTxt.setText("加入会员下单立返");
                            tv_join_vip.setVisibility(View.VISIBLE);
                        }
                        ShopCartNewBean.VipNoInfo beMemberInfo = shopCartNewBean.getBe_member_info();
                        if (beMemberInfo != null) {
                            pointTxt.setText(beMemberInfo.getRebate_price_show());
                            // Stored for the join-member click.
                            h5_jump_url = beMemberInfo.getRegister_jump_url();
                        }
                    }

                }
                //给各商家的商品设置本地状态, 有赠品的活动把赠品插到分组最前面
                for (int i = 0; i < shopCartNewBean.getVendors().size(); i++) {//多商家
                    ShopCartNewBean.Vendors cart_noitem = shopCartNewBean.getVendors().get(i);
                    // Goods of shop_type 0 vendors get glocal_status 0, the same value used when
                    // changeRepData refreshes a shop_type 0 vendor.
                    if (cart_noitem.getShop_type() == 0) {
                        if (cart_noitem.getSorted() != null) {
                            for (int j = 0; j < cart_noitem.getSorted().size(); j++) {
                                if (cart_noitem.getSorted().get(j).getItem().getItems() != null) {
                                    for (int k = 0; k < cart_noitem.getSorted().get(j).getItem().getItems().size(); k++) {
                                        ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean finalChildActivity = cart_noitem.getSorted().get(j).getItem().getItems().get(k);
                                        ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean finalGood = finalChildActivity.getItem();
                                        finalGood.setGlocal_status(0);
                                    }
                                }
                            }

                        }
                    } else {
                        if (cart_noitem.getSorted() != null) {
                            for (int j = 0; j < cart_noitem.getSorted().size(); j++) {
                                // Activity type 1 groups stamp each item NORMAL_GOOD with the
                                // group's activity id. When both gifts and items exist, the first
                                // gift becomes a CHANGE_GOOD row wrapped in a new bean at index 0,
                                // so the adapter renders it first in the group.
                                if (cart_noitem.getSorted().get(j).getItem().getActivity_type() == 1) {
                                    if (lastYIndex != j) {
                                        lastYIndex = j;
                                    }
                                    //如果当前分组有商品才处理
                                    if (cart_noitem.getSorted().get(j).getItem().getItems() != null) {
                                        ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean ffChildActivity = cart_noitem.getSorted().get(j).getItem();
                                        List<ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean> gifts = ffChildActivity.getGifts();
                                        List<ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean> items = ffChildActivity.getItems();
                                        for (int x = 0; x < items.size(); x++) {
                                            ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean finalGood = items.get(x).getItem();
                                            finalGood.setGlocal_status(NORMAL_GOOD);
                                            finalGood.setA_id(ffChildActivity.getActivity_id());
                                        }
                                        // Only the first gift is used; later gifts in the list get
                                        // no row.
                                        if (!ListUtils.isEmpty(gifts) && !ListUtils.isEmpty(items)) {//有赠品则, 模拟一个goods, 并增添到原分组items最前面.

                                            ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean finalGood = gifts.get(0);
                                            finalGood.setGlocal_status(CHANGE_GOOD);
                                            finalGood.setA_id(ffChildActivity.getActivity_id());

                                            //在位置0处增添一个items
                                            ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean finalChildActivityBean = new ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean();
                                            //第一个已是该赠品时不再重复添加
                                            if (!items.get(0).getItem().equals(finalGood)) {
                                                finalChildActivityBean.setItem(finalGood);
                                                items.add(0, finalChildActivityBean);
                                            }
                                        }
                                    }
                                } else if (cart_noitem.getSorted().get(j).getItem().getActivity_type() == 2 || cart_noitem.getSorted().get(j).getItem().getActivity_type() == 3
                                        || cart_noitem.getSorted().get(j).getItem().getActivity_type() == 4) {
                                    if (lastYIndex != j) {
                                        lastYIndex = j;
                                    }
                                    if (cart_noitem.getSorted().get(j).getItem().getItems() != null) {
                                        ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean ffChildActivity = cart_noitem.getSorted().get(j).getItem();
                                        List<ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean> items = ffChildActivity.getItems();
                                        for (int x = 0; x < items.size(); x++) {
                                            ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean finalGood = items.get(x).getItem();
                                            finalGood.setGlocal_status(NORMAL_GOOD);
                                            finalGood.setA_id(ffChildActivity.getActivity_id());
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
                // Computes each vendor's og_status and the select-all box from checked goods,
                // ignoring gift rows.
                List<ShopCartNewBean.Vendors> vendors = shopCartNewBean.getVendors();
                boolean isShopFlag = true;
                if (vendors != null && vendors.size() > 0) {
                    //判断购物袋全选状态, 是跟商家的选中状态走的

                    for (int i = 0; i < vendors.size(); i++) {
                        if (vendors.get(i).getShop_type() != 0) {
                            // -2 means no group of the vendor has items, so the vendor is dropped;
                            // otherwise 1 means fully checked and -1 means something is unchecked.
                            int repStatus = getRepositoryOgStatus(vendors.get(i));
                            if (repStatus == -2) {
                                shopCartNewBean.getVendors().remove(i);
                            } else {
                                vendors.get(i).setOg_status(repStatus);
                                // Any vendor with unchecked goods leaves the select-all box
                                // unchecked; shop_type 0 vendors never affect it.
                                if (vendors.get(i).getOg_status() == -1)
                                    isShopFlag = false;
                            }
                        }
                    }
                }
                // Vendors can all be removed above, so emptiness is checked again here.
                if (shopCartNewBean.getVendors().size() == 0) {
                    showEmptyCartView();
                } else {
                    emptyView.setVisibility(View.GONE);
                    //  从全部换购活动中找出已选换购商品(A_id = 0)所在活动, 用其价格作为limit_price
                    if (change_gd_ids.containsKey(0l) && changePurchaseGoodsBean != null) {
                        for (int i = 0; i < changePurchaseGoodsBean.getAll_activity().size(); i++) {
                            ChangePurchaseGoodsBean.AllActicityBean allActicityBean = changePurchaseGoodsBean.getAll_activity().get(i);
                            for (int j = 0; j < allActicityBean.getA_goods().size(); j++) {
                                ChangePurchaseGood good = allActicityBean.getA_goods().get(j);
                                if (change_gd_ids.get(0l) == good.getGd_id()) {
                                    shopCartNewBean.setLimit_price(allActicityBean.getP_price());
                                    break;
                                }
                            }
                            if (shopCartNewBean.getLimit_price() > 0.0) {
                                break;
                            }
                        }
                    }
                    checkAllBox.setChecked(isShopFlag);
                    // A fresh adapter is built for every full parse. It receives the live
                    // redemption map and the list of activities with goods.
                    shopCartNewAdapter = new ShopCartNewAdapter(context, shopCartNewBean, this, change_gd_ids, hasgoods_a_ids);
                    refreshableView.setAdapter(shopCartNewAdapter);
                    xhc_rightBtn.setVisibility(View.VISIBLE);
                    priceBottomView.setVisibility(View.VISIBLE);
                    setCartTopBottomData();
                    // Every group is expanded to match the consumed group clicks, so nothing
                    // appears collapsed.
                    for (int i = 0; i < vendors.size(); i++) {//分组一直展开
                        refreshableView.expandGroup(i);
                    }
                }
            } else {
                // No vendors at all hides the member bar and shows the empty cart.
                vipLayout.setVisibility(View.GONE);
                showEmptyCartView();
            }

        }
    }

    /**
     * For each new activity offering goods, records its a_id in hasgoods_a_ids. It keeps the a_id
     * in a_ids only when the map's chosen good for that activity is among them with gd_number
     * above 0. Example: a map {7→81} with activity 7 listing gd 81 at stock 3 keeps 7; stock 0
     * drops it.
     */
    private void remainNewActivityIds(List<ChangePurchaseGoodsBean.NewActivityBean> new_activity) {
        if (new_activity != null) {
            for (int i = 0; i < new_activity.size(); i++) {
                ChangePurchaseGoodsBean.NewActivityBean newActicityBean = new_activity.get(i);
                List<ChangePurchaseGood> a_goods = newActicityBean.getA_goods();
                if (a_goods != null && a_goods.size() > 0) {
                    hasgoods_a_ids.add(newActicityBean.getA_id());
                    // The containsKey check sits inside the goods loop, so an activity without a
                    // stored choice walks its goods without matching any.
                    for (int j = 0; j < a_goods.size(); j++) {//  先判断当前活动有没有对应的换购id
                        if (change_gd_ids.containsKey(newActicityBean.getA_id())) {
                            ChangePurchaseGood good = a_goods.get(j);
                            if (good.getGd_id() == change_gd_ids.get(newActicityBean.getA_id())) {
                                if (good.getGd_number() > 0) {//库存为0则不记录
                                    a_ids.add(newActicityBean.getA_id());
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every cart-wide activity shares key 0. hasgoods_a_ids receives 0 once per activity that has
     * goods, so two such activities add it twice. a_ids keeps 0 only when the stored key-0 good is
     * found in stock.
     */
    private void remainAllActivityIds(List<ChangePurchaseGoodsBean.AllActicityBean> all_activity) {
        if (all_activity != null) {
            for (int i = 0; i < all_activity.size(); i++) {
                ChangePurchaseGoodsBean.AllActicityBean allActicityBean = all_activity.get(i);
                List<ChangePurchaseGood> a_goods = allActicityBean.getA_goods();
                if (a_goods != null && a_goods.size() > 0) {
                    hasgoods_a_ids.add(0l);
                    if (change_gd_ids.containsKey(0l)) {
                        for (int j = 0; j < a_goods.size(); j++) {
                            ChangePurchaseGood good = a_goods.get(j);
                            if (good.getGd_id() == change_gd_ids.get(0l)) {
                                if (good.getGd_number() > 0) {
                                    a_ids.add(0l);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * 结算
     */
    private void loadAccount() {
        // Builds the itemListInfo JSON (user, fixed couponCode "0", null points, app version,
        // optional signcode, address, checked goods) and posts it. Success opens
        // SubmitGoodsActivity; failure codes 6010 or 6013 trigger a redemption and cart reload.
        List<NameValuePair> params = new ArrayList<>();
        // Gift ids are captured before the request, from the bean as it is now.
        String giftIds = checkCarLimit();//g_status为2的商品id
        // Assumes a logged-in user, because uid and mobile are read without a null check.
        User mainUser = BaseApplication.instance.getMainUser();
        JSONObject itemListInfoJson = new JSONObject();
        itemListInfoJson.put("uid", mainUser.getUid());
        itemListInfoJson.put("mobile", mainUser.getMobile());
        itemListInfoJson.put("couponCode", "0");
        itemListInfoJson.put("points", null);
        itemListInfoJson.put("version", Util.getAppVersionName(context));
        if (!StringUtil.isStringEmpty(sign_code))
            itemListInfoJson.put("signcode", sign_code);
        JSONObject addressInfoJson = new JSONObject();
        if (address != null) {
            addressInfoJson.put("aid", address.id);
            addressInfoJson.put("user_id", address.user_id);
            addressInfoJson.put("provice", address.provice);
            addressInfoJson.put("city", address.city);
            addressInfoJson.put("area", address.area);
            addressInfoJson.put("detail", address.detail);
            addressInfoJson.put("receiver", address.receiver);
            addressInfoJson.put("is_master", address.is_master);
            addressInfoJson.put("date_add", address.date_add);
            addressInfoJson.put("is_default", address.isSelected);
            addressInfoJson.put("province", address.provice);
            itemListInfoJson.put("addressInfo", addressInfoJson);
        } else {
            // addressInfo is sent explicitly as null when no address is held.
            itemListInfoJson.put("addressInfo", null);
        }
        JSONArray itemList = new JSONArray();
        //获取所有结算商品
        if (shopCartNewBean.getVendors() != null && shopCartNewBean.getVendors().size() > 0) {
            // Only checked goods of vendors whose shop_type is not 0 are sent. gids keeps each
            // gd_id to its first occurrence, which also absorbs the repeated x passes over the
            // same items list. Example: checked goods 11, 12 and 11 send 11 and 12.
            List<Long> gids = new ArrayList<>();//用于判断gd_id是否重复, 重复则跳过
            for (int i = 0; i < shopCartNewBean.getVendors().size(); i++) {//多商家
                ShopCartNewBean.Vendors cart_sec = shopCartNewBean.getVendors().get(i);
                if (cart_sec.getShop_type() != 0) {
                    if (cart_sec.getSorted() != null) {
                        for (int j = 0; j < cart_sec.getSorted().size(); j++) {
                            if (cart_sec.getSorted().get(j) != null && cart_sec.getSorted().get(j).getItem().getItems() != null) {
                                ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean activityAndGoodsBean = cart_sec.getSorted().get(j).getItem();
                                for (int x = 0; x < cart_sec.getSorted().get(j).getItem().getItems().size(); x++) {
                                    if (activityAndGoodsBean != null && activityAndGoodsBean.getItems() != null && activityAndGoodsBean.getItems().size() > 0) {
                                        for (int w = 0; w < activityAndGoodsBean.getItems().size(); w++) {
                                            ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean goodsBean = activityAndGoodsBean.getItems().get(w).getItem();
                                            if (goodsBean.isCheck_type() && !gids.contains(goodsBean.getGd_id())) {
                                                gids.add(goodsBean.getGd_id());
                                                JSONObject itemListItemDataJson = new JSONObject();
                                                itemListItemDataJson.put("gd_id", goodsBean.getGd_id());
                                                itemListItemDataJson.put("num", goodsBean.getNum());
                                                itemListItemDataJson.put("sort", goodsBean.getSort());
                                                // Appends at the end, keeping cart display order.
                                                itemList.add(itemList.size(), itemListItemDataJson);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        itemListInfoJson.put("itemList", itemList);
        // The whole JSON object goes as a single form field named itemListInfo.
        params.add(new BasicNameValuePair("itemListInfo", itemListInfoJson.toString()));
        NetWorkManager.getInstance().request("https://napi.shopcart.example/v2/cart/calculate_order",
                params,
                HttpRequest.HttpMethod.POST,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        hideProgress();
                        // isLoading is cleared on both outcomes so the next confirm tap can submit
                        // again.
                        isLoading = false;
                        Intent intent = new Intent(context, SubmitGoodsActivity.class);
                        // The submit screen receives the gift ids, the raw response, the item list
                        // JSON and the sign code.
                        intent.putExtra("freeGoods", giftIds);
                        intent.putExtra("submitgoodsdata", bean.data);
                        intent.putExtra("itemList", itemList.toString());
                        intent.putExtra("signCode", sign_code);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        isLoading = false;
                        ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                        // Codes 6010 and 6013 refresh the redemption data and the cart with the
                        // dialog; every other code just hides it.
                        if (bean.getCode().equalsIgnoreCase("6010") || bean.getCode().equalsIgnoreCase("6013")) {
                            hideProgress();
                            initChangePurchaseData(true);
                        } else {
                            hideProgress();
                        }
                    }
                });
    }

    /**
     * 收集g_status为2的商品gd_id, 以逗号分隔
     */
    private String checkCarLimit() {
        // Joins gd_ids of goods with g_status 2 across vendors whose shop_type is not 0, e.g.
        // goods 11(2), 12(1) and 13(2) give "11,13". A null bean or no match gives "".
        StringBuilder gd_ids = new StringBuilder();
        if (shopCartNewBean != null) {
            if (shopCartNewBean.getVendors() != null) {
                for (int i = 0; i < shopCartNewBean.getVendors().size(); i++) {
                    if (shopCartNewBean.getVendors().get(i).getShop_type() != 0) {
                        List<ShopCartNewBean.Vendors.Sorted> sorts = shopCartNewBean.getVendors().get(i).getSorted();
                        for (int j = 0; j < sorts.size(); j++) {
                            List<ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean> products = sorts.get(j).getItem().getItems();
                            for (int k = 0; k < products.size(); k++) {
                                ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean goodsBean = products.get(k).getItem();
                                if (goodsBean.getG_status() == 2) {
                                    gd_ids.append(goodsBean.getGd_id());
                                    gd_ids.append(",");
                                }

                            }
                        }
                    }
                }
                // Removes the trailing comma added after the last id.
                if (gd_ids.length() > 0) {
                    gd_ids.deleteCharAt(gd_ids.length() - 1);
                }
            }
        }
        return gd_ids.toString();
    }

    /**
     * 设置购物车的top和bottom数据
     */
    private void setCartTopBottomData() {
        // Zero vendors disable the confirm button with a gray background. Otherwise the background
        // follows edit mode: red for checkout, the delete style while editing.
        if (shopCartNewBean.getVendors().size() <= 0) {
            confirm.setEnabled(false);
            confirm.setBackgroundResource(R.drawable.bg_square_gray);
        } else {
            confirm.setEnabled(true);
            if (!isEdit) {
                confirm.setBackgroundResource(R.drawable.bg_square_red);
            } else {
                confirm.setBackgroundResource(R.drawable.bg_shop_car_delete);
            }
        }
        // Shows the server total and quantity, e.g. cart_total 128.0 and quantity 3 display "¥128"
        // and "(3)".
        totalPriceTxt.setText("¥" + df.format(shopCartNewBean.getCart_total()));
        goodsNumTxt.setText("(" + shopCartNewBean.getGoods_quantity() + ")");
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id: back, select-all, the edit toggle, confirm (checkout or delete),
        // the coupon strip and join-member.
        switch (v.getId()) {
            case R.id.iv_back:
                if (!isMain) {
                    getActivity().finish();
                }
                break;
            // By the time onClick runs the CheckBox has already toggled itself, so changeAllStatus
            // sends the new state.
            case R.id.shop_cart_checkall:
                changeAllStatus();
                break;
            case R.id.xhc_title_right_btn:
                changeBottomUI();
                break;
            case R.id.shop_cart_confirm:
                // Outside edit mode a loaded bean starts checkout. In edit mode a goods_quantity
                // of 0 gives a toast; any other value asks for confirmation before clearManyGoods.
                if (!isEdit) {
                    if (shopCartNewBean != null) {
                        loadOrderAccount();
                    } else {
                        showToast("至少选择一个商品才能结算!", Toast.LENGTH_LONG);
                    }
                } else {
                    if (shopCartNewBean == null || shopCartNewBean.getGoods_quantity() != 0) {
                        ShoppingCartDelDialog delDialog = new ShoppingCartDelDialog(context);
                        delDialog.setTitle("提示");
                        delDialog.setMessage("确定要删除这" + shopCartNewBean.getGoods_quantity() + "个商品么?");
                        delDialog.setOnConfirmListener(new ShoppingCartDelDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirm() {
                                clearManyGoods();
                            }
                        });
                        delDialog.show();
                    } else {
                        showToast("至少选中一个商品进行删除!", Toast.LENGTH_LONG);
                    }
                }
                break;
            // The coupon page opens only when checkIfShowRedBag stored a url.
            case R.id.use_fast:
                Intent intent = new Intent(context, BannerActivity.class);
                if (url != null) {
                    intent.putExtra("urlViewPager", url);
                    startActivity(intent);
                }
                break;
            case R.id.tv_join_vip:
                if (h5_jump_url != null && !"".equals(h5_jump_url)) {
                    JumpUtil.JumpPlatfrom(context, h5_jump_url);
                }
                break;
        }
    }

    public void showToast(String msg, int time) {
        ToastUtils.showAtCenter(context, msg, time);
    }

    /**
     * 改变所有商品状态
     */
    private void changeAllStatus() {
        // Sends status 1 when the box is now checked and -1 when unchecked, along with the current
        // gi_ids. The returned cart is rebuilt in full by analyseCartData, which also resets the
        // box from the data.
        showProgress();
        List<NameValuePair> params = new ArrayList<>();
        if (checkAllBox.isChecked()) {
            params.add(new BasicNameValuePair("status", "1"));
        } else {
            params.add(new BasicNameValuePair("status", "-1"));
        }
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shopcart.example/v2/cart/change_status_all/{status}" + getChangePurchase_param(),
                params,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        analyseCartData(bean);
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                        hideProgress();
                    }
                });

    }

    /*
     * 拿到换购参数
     * */
    private String getChangePurchase_param() {
        // Returns "?gi_ids=" plus the comma-joined chosen goods, or "" when there are none.
        // Example: {0→55, 7→81} gives "?gi_ids=55,81" in HashMap iteration order.
        String change_ids = getchange_ids();
        if (change_ids.length() > 0) {
            return "?gi_ids=" + change_ids;
        }
        return "";
    }

    private String getchange_ids() {
        // An empty map is first refilled from preferences, so choices survive a cleared map as
        // long as the preferences file still holds them.
        if (change_gd_ids.size() == 0) {
            getAllChangePurchase_ids();
        }
        StringBuilder builder = new StringBuilder();
        for (Long id : change_gd_ids.values()) {
            builder.append(id);
            builder.append(",");
        }
        // Removes the trailing comma, e.g. "55,81," becomes "55,81"; an empty builder is left as
        // "".
        if (builder.length() > 1) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private void getAllChangePurchase_ids() {
        // Reads g_id0, g_id1 and so on until the first missing key, so stored entries must be
        // numbered without gaps. Each value is "a_id,gd_id", e.g. "0,55" maps key 0 to 55. A
        // malformed value throws during parsing.
        for (int i = 0; ; i++) {
            String change_gd_id = sharedPreferences.getString(G_ID + i, null);
            if (change_gd_id != null) {
                String[] arr = change_gd_id.split(",");
                change_gd_ids.put(Long.parseLong(arr[0]), Long.parseLong(arr[1]));
            } else {
                break;
            }
        }
    }


    /**
     * Guards checkout against repeated taps while the calculate request is in flight.
     */
    private boolean isLoading;

    /**
     * 检查订单
     */
    private void loadOrderAccount() {
        // A second tap before loadAccount's callback returns is ignored.
        if (!isLoading) {
            isLoading = true;
            showProgress();
            loadAccount();
        }
    }


    /**
     * 更改底部UI
     */
    private void changeBottomUI() {
        // Only swaps the bottom bar between checkout and delete modes and flips isEdit; the cart
        // adapter is not told.
        if (!isEdit) {
            priceContentView.setVisibility(View.INVISIBLE);
            confirmContent.setText("删除");
            confirmContent.setTextColor(Color.parseColor("#fe4655"));
            confirm.setBackgroundResource(R.drawable.bg_shop_car_delete);
            xhc_rightBtn.setText("完成");
            goodsNumTxt.setVisibility(View.GONE);
            isEdit = true;
        } else {
            priceContentView.setVisibility(View.VISIBLE);
            confirmContent.setText("结算");
            confirmContent.setTextColor(Color.parseColor("#ffffff"));
            confirm.setBackgroundResource(R.drawable.bg_square_red);
            xhc_rightBtn.setText("编辑");
            goodsNumTxt.setVisibility(View.VISIBLE);
            isEdit = false;
        }
    }

    /**
     * 加载空购物车视图
     */
    private void showEmptyCartView() {
        // The recommendation list is emptied before the refetch so stale items do not show
        // meanwhile.
        if (paySuccessGoodsBeanList != null && paySuccessGoodsBeanList.size() > 0) {
            paySuccessGoodsBeanList.clear();
        }
        emptyCarLayout.setVisibility(View.VISIBLE);
        unLoginLayout.setVisibility(View.GONE);
        priceBottomView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        youlikeGrid.setVisibility(View.VISIBLE);
        splits.setVisibility(View.VISIBLE);
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        initYoulikeData();
    }

    /**
     * 加载猜你喜欢的数据
     */
    private void initYoulikeData() {
        // Fetches recommendations for the empty view and keeps at most 20; zero results hide the
        // grid and its divider. The pull spinner is stopped on both outcomes only when a login
        // change started it.
        showProgress();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("g_id", "" + lastG_id));

        NetWorkManager.getInstance().nNewRequestGet(
                "https://napi.shopcart.example/v2/goods/recommend/recommand_search",
                params,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        if (isLoginChanged && emptyScrollView.isRefreshing()) {
                            emptyScrollView.onRefreshComplete();
                        }
                        hideProgress();
                        // The response data must be a JSON object with a goods array, otherwise
                        // parsing or size fails.
                        JSONObject json = JSON.parseObject(bean.getData());
                        String goods_jsons = json.getString("goods");
                        List<ShopCartRecommendBean> goodsList = JSON.parseArray(goods_jsons, ShopCartRecommendBean.class);
                        // Posts a view log for the recommendation block on every successful load.
                        PushLogUtils.PostSignUrl("view=shop_cart_recommend_view&action=scroll_position&info=shop_cart_recommend");
                        int size = goodsList.size();
                        paySuccessGoodsBeanList.clear();
                        // Example: 35 results keep the first 20; 8 keep all 8.
                        if (size > 0 && size <= 20) {
                            paySuccessGoodsBeanList.addAll(goodsList);
                            adapter.notifyDataSetChanged();
                        } else if (size > 20) {
                            for (int i = 0; i < 20; i++) {
                                paySuccessGoodsBeanList.add(goodsList.get(i));
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            youlikeGrid.setVisibility(View.GONE);
                            splits.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        if (isLoginChanged && emptyScrollView.isRefreshing()) {
                            emptyScrollView.onRefreshComplete();
                        }
                        hideProgress();
                        ToastUtils.showAtCenter(context, bean.getMsg());
                    }
                });
    }


    private void getFooterData() {
        List<NameValuePair> params = new ArrayList<>();
        // Fills the list footer with two-item cells and hides the divider when there are no
        // results or the request fails.
        params.add(new BasicNameValuePair("g_id", "" + lastG_id));

        NetWorkManager.getInstance().nNewRequestGet(
                "https://napi.shopcart.example/v2/goods/recommend/recommand_search",
                params,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        hideProgress();
                        JSONObject json = JSON.parseObject(bean.getData());
                        String goods = json.getString("goods");
                        List<ShopCartRecommendBean> goodsBeanList = JSON.parseArray(goods, ShopCartRecommendBean.class);
                        int size = goodsBeanList.size();
                        if (size > 0 && size <= 20) {
                            ll_footer_container.removeAllViews();
                            // The bound size/2.0 lets odd counts create a last half-filled cell.
                            // Example: 5 goods give i = 0, 1, 2 and cells (0,1), (2,3), (4,null).
                            for (int i = 0; i < goodsBeanList.size() / 2.0; i++) {
                                GoodsRecommendedCell cell = new GoodsRecommendedCell(context);
                                ShopCartRecommendBean bean1 = goodsBeanList.get(i * 2);
                                ShopCartRecommendBean bean2 = null;
                                if (i * 2 + 1 < goodsBeanList.size()) {
                                    bean2 = goodsBeanList.get(i * 2 + 1);
                                }
                                cell.setCellData(bean1, bean2);
                                ll_footer_container.addView(cell);
                            }
                            return;
                        }
                        // More than 20 results are copied into the shared grid list, trimmed to
                        // 20, and the footer is built from that list.
                        if (size > 20) {
                            ll_footer_container.removeAllViews();
                            if (paySuccessGoodsBeanList != null && paySuccessGoodsBeanList.size() > 0) {
                                paySuccessGoodsBeanList.clear();
                            }
                            for (int i = 0; i < 20; i++) {
                                paySuccessGoodsBeanList.add(goodsBeanList.get(i));
                            }
                            for (int i = 0; i < paySuccessGoodsBeanList.size() / 2.0; i++) {
                                GoodsRecommendedCell cell = new GoodsRecommendedCell(context);
                                ShopCartRecommendBean bean1 = paySuccessGoodsBeanList.get(i * 2);
                                ShopCartRecommendBean bean2 = null;
                                if (i * 2 + 1 < paySuccessGoodsBeanList.size()) {
                                    bean2 = paySuccessGoodsBeanList.get(i * 2 + 1);
                                }
                                cell.setCellData(bean1, bean2);
                                ll_footer_container.addView(cell);
                            }
                            return;
                        }
                        splits1.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        splits1.setVisibility(View.GONE);
                        ToastUtils.showAtCenter(context, bean.getMsg());
                    }
                });
    }

    private void checkIfShowRedBag() {
        NetWorkManager.getInstance().request("https://napi.shopcart.example/coupons/message",
                null,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        // Only the first coupon entry is used, for both the strip text and the
                        // link; an empty array hides the strip.
                        List<RedbagBean.DataEntity> datas = JSON.parseArray(bean.data, RedbagBean.DataEntity.class);
                        if (datas.size() > 0) {
                            redbagTxt.setText("您有" + datas.get(0).getCs_title() + "可以使用");
                            url = datas.get(0).getCs_url();
                            redbagbottom.setVisibility(View.VISIBLE);
                        } else {
                            redbagbottom.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * 判断仓库的状态
     *
     * @param vendors
     * @return 1全选, -1有未选商品, -2无商品
     */
    private int getRepositoryOgStatus(ShopCartNewBean.Vendors vendors) {
        // Returns -2 when no group of a shop_type-nonzero vendor has items, including a vendor
        // with no groups. Returns -1 at the first unchecked non-gift good, and 1 otherwise.
        // shop_type 0 vendors count as having goods. Example: groups [[], [checked,
        // gift-unchecked]] give 1.
        int ogStatus = 0;
        int status = 1;
        int shop_type = 0;
        for (int i = 0; i < vendors.getSorted().size(); i++) {
            if (vendors.getShop_type() != 0) {
                List<ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean> good_as = vendors.getSorted().get(i).getItem().getItems();
                if (good_as.size() > 0) {
                    ogStatus = 1;
                    for (int j = 0; j < good_as.size(); j++) {
                        // Gift rows (CHANGE_GOOD) are skipped, so an unchecked gift never blocks
                        // the vendor from counting as fully checked.
                        if (!good_as.get(j).getItem().isCheck_type() && good_as.get(j).getItem().getGlocal_status() != CHANGE_GOOD) {
                            status = -1;
                            break;
                        }
                    }
                    if (status == -1) {
                        break;
                    }
                }
            } else {
                ogStatus = 1;
            }
        }
        // ogStatus still 0, which equals the local shop_type of 0, means no goods were seen.
        if (ogStatus == shop_type) {
            status = -2;
        }
        return status;
    }

    private void showErrorCartView() {
        // Shows the error layout whose button opens the help screen, and hides the bottom bar and
        // edit button.
        View viewGroup = rootView.findViewById(R.id.errorView);
        viewGroup.setVisibility(View.VISIBLE);
        View errorBtn = viewGroup.findViewById(R.id.error_btn);
        errorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                Intent intent = new Intent(context, XHCHelp.class);
                startActivity(intent);
            }
        });
        priceBottomView.setVisibility(View.GONE);
        xhc_rightBtn.setVisibility(View.INVISIBLE);
    }


    /**
     * 返回默认的ImageOptions
     *
     * @return options
     */
    private DisplayImageOptions getDisplayDefaultImageViewN() {
        if (options == null) {
            // Shared image options use memory and disk caching, ARGB_8888 and the same placeholder
            // for loading, failure and empty URIs.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(R.drawable.loading_img)
                    .showImageOnFail(R.drawable.loading_img)
                    .showImageForEmptyUri(R.drawable.loading_img)
                    .build();
        }
        return options;
    }

    private void showProgress() {
        // 只在购物车tab显示
        if (SPUtil.getInt(BaseApplication.getInstance(), "main_acivity_tab_index", 2) != 3) {
            return;
        }
        if (kProgressHUD == null) {
            // The dialog is not cancellable, and the key listener returns false so key events fall
            // through to the dialog's default handling.
            kProgressHUD = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setSize(60, 60)
                    .setDimAmount(0.5f);
            kProgressHUD.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
        }
        // Several overlapping requests call this; the isShowing check avoids stacking shows, and
        // hideProgress only dismisses a visible dialog.
        if (!kProgressHUD.isShowing()) {
            kProgressHUD.show();
        }
    }

    private void hideProgress() {
        if (kProgressHUD != null && kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        // When the two counters differ, the empty view and grid are hidden and the redemption
        // choices and gift-activity list are dropped from memory. The next load then reloads the
        // choices from preferences.
        if (gcount != firstNum) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
                youlikeGrid.setVisibility(View.GONE);
                splits.setVisibility(View.GONE);
            }
            change_gd_ids.clear();
            hasgoods_a_ids.clear();
        }
    }

    private void saveAllChangePurchase_ids() {
        // Writes entries as g_id0, g_id1, ... in iteration order, each "a_id,gd_id". It only
        // overwrites keys and never removes any, so callers that shrink the map clear the file
        // first to keep getAllChangePurchase_ids from reading stale higher keys.
        int num = 0;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Map.Entry entry : change_gd_ids.entrySet()) {
            editor.putString(G_ID + num++, entry.getKey().toString() + "," + entry.getValue());
        }
        editor.commit();
    }
    /********************************************************************************************************
     * ShopCartNewAdapter回调
     ********************************************************************************************************
     */

    /**
     * 清除单个商品
     *
     * @param a_id
     * @param wPosition
     * @param isNormal
     */
    @Override
    public void clearOneGoods(long a_id, int wPosition, boolean isNormal) {
        // Deletes one good through the delete endpoint; a_id is sent as the gd_id path value along
        // with the current gi_ids. Success merges the response into the vendor at wPosition
        // through changeRepData.
        showProgress();
        HashMap<Long, Long> change_gd_ids_copy = new HashMap<>();
        if (isNormal && changePurchaseGoodsBean.getAll_activity() != null) {
            int changePurchaseGoodsSize = changePurchaseGoodsBean.getAll_activity().size();
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gd_id", a_id + ""));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shopcart.example/v2/cart/{gd_id}/delete" + getChangePurchase_param(),
                params,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        changeRepData(bean, wPosition);
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                        hideProgress();
                        if (isNormal) {
                            // Restores the snapshot into the map and preferences on failure when
                            // the snapshot holds entries.
                            if (change_gd_ids_copy.size() > 0) {
                                change_gd_ids.putAll(change_gd_ids_copy);
                                saveAllChangePurchase_ids();
                            }
                        }
                    }
                });
    }

    private void addOrChangeChangePurchase_id(ChangePurchaseGood goods) {
        // Replaces an activity's redemption choice. The old choice is removed locally before the
        // URL is built, so gi_ids excludes it. A response code of 6013 shows a toast and reloads
        // the redemption data; otherwise the new choice is saved and the cart reloaded.
        showProgress();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gd_id", goods.getGd_id() + ""));
        // Preferences are rewritten from the already-reduced map here, so getchange_ids cannot
        // bring the old choice back.
        deleteChangePurchase_id(goods.getA_id(), false);

        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shopcart.example/v2/cart/{gd_id}/redemption/goods" + getChangePurchase_param(),
                params,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        if (bean.getCode().equalsIgnoreCase("6013")) {
                            ToastUtils.showAtCenter(context, "赠品已经被抢光啦~", Toast.LENGTH_SHORT);
                            initChangePurchaseData(true);
                        } else {
                            change_gd_ids.put(goods.getA_id(), goods.getGd_id());
                            // Clearing first keeps the numbered keys contiguous before the
                            // rewrite.
                            sharedPreferences.edit().clear().commit();
                            saveAllChangePurchase_ids();
                            // For the cart-wide activity (key 0), the popup good's limit_price is
                            // copied onto the bean before the cart reloads.
                            if (goods.getA_id() == 0) {
                                shopCartNewBean.setLimit_price(goods.getLimit_price());
                            }
                            initCartData();
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        hideProgress();
                        ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }


    private void clearAllActivityManyGoods(HashMap<Long, Long> change_gd_ids_copy) {
        // Before a bulk delete, checks whether every non-gift good in the cart is checked. If so,
        // the map is snapshotted and the cart-wide choice (key 0) is dropped, so the delete
        // request no longer carries it. Example: all goods checked removes key 0; one unchecked
        // good keeps it.
        boolean isNeedChangeRep = false;
        for (int i = 0; i < shopCartNewBean.getVendors().size(); i++) {
            List<ShopCartNewBean.Vendors.Sorted> cart_new_childs = shopCartNewBean.getVendors().get(i).getSorted();
            for (int j = 0; j < cart_new_childs.size(); j++) {
                for (int k = 0; k < cart_new_childs.get(j).getItem().getItems().size(); k++) {
                    ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean finalChildActivity = cart_new_childs.get(j).getItem().getItems().get(k);
                    ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean finalGood = finalChildActivity.getItem();
                    if (finalGood.getGlocal_status() != CHANGE_GOOD) {
                        if (!finalGood.isCheck_type()) {
                            isNeedChangeRep = true;
                            break;
                        }
                    }
                }
                if (isNeedChangeRep) {
                    break;
                }
            }
            if (isNeedChangeRep) {
                break;
            }
        }
        if (!isNeedChangeRep) {
            change_gd_ids_copy.putAll(change_gd_ids);
            deleteChangePurchase_id(0l, false);
        }
    }

    private void clearNewActivityManyGoods(HashMap<Long, Long> change_gd_ids_copy) {
        // For each type 1 activity group whose non-gift items are all checked and whose activity
        // id is nonzero, snapshots the map and drops that activity's choice. Groups with unchecked
        // items keep their choice.
        for (int i = 0; i < shopCartNewBean.getVendors().size(); i++) {
            List<ShopCartNewBean.Vendors.Sorted> cart_new_childs = shopCartNewBean.getVendors().get(i).getSorted();
            for (int j = 0; j < cart_new_childs.size(); j++) {
                if (cart_new_childs.get(j).getItem().getActivity_type() == 1) {
                    boolean isNeedChangeRep = false;
                    ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean lastGoodsBean = null;
                    for (int k = 0; k < cart_new_childs.get(j).getItem().getItems().size(); k++) {
                        ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean finalChildActivity = cart_new_childs.get(j).getItem().getItems().get(k);
                        ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean finalGood = finalChildActivity.getItem();
                        lastGoodsBean = finalGood;
                        if (finalGood.getGlocal_status() != CHANGE_GOOD) {
                            if (!finalGood.isCheck_type()) {
                                isNeedChangeRep = true;
                                break;
                            }
                        }
                    }
                    if (!isNeedChangeRep) {//一个活动下所有goods都选中了, 才删除该活动的换购id
                        // lastGoodsBean stays null when the group has no items, which skips empty
                        // groups.
                        if (lastGoodsBean != null && cart_new_childs.get(j).getItem().getActivity_id() != 0) {
                            change_gd_ids_copy.putAll(change_gd_ids);
                            deleteChangePurchase_id(cart_new_childs.get(j).getItem().getActivity_id(), false);
                        }
                    }
                }
            }
        }
    }


    /**
     * 清除多个商品
     */
    @Override
    public void clearManyGoods() {
        // Picks the cart-wide or the per-activity cleanup depending on whether all_activity has
        // entries, then calls delete_many with the remaining gi_ids. Success refreshes the badge
        // and rebuilds the cart; failure puts the snapshot back and persists it.
        showProgress();
        HashMap<Long, Long> temp1 = new HashMap<>();

        // Needs the redemption data loaded, since the field is null while a redemption fetch is
        // pending.
        if (changePurchaseGoodsBean.getAll_activity() != null && changePurchaseGoodsBean.getAll_activity().size() > 0) {
            clearAllActivityManyGoods(temp1);
        } else {
            clearNewActivityManyGoods(temp1);
        }
        NetWorkManager.getInstance().request("https://napi.shopcart.example/v2/cart/delete_many" + getChangePurchase_param(),
                null,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        loadCartNum();
                        analyseCartData(bean);
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        if (temp1.size() > 0) {
                            change_gd_ids.putAll(temp1);
                            saveAllChangePurchase_ids();
                        }
                        ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                        hideProgress();
                    }
                });
    }

    /**
     * 改变ExpListview内数据的Status
     *
     * @param bean
     * @param wPosition
     */
    private void changeRepData(SuccessRespBean bean, int wPosition) {
        // Merges a single-vendor response into the held cart. Empty data drops the vendor at
        // wPosition. Otherwise totals and member info are copied, and the vendor is removed when
        // fewer vendors came back, or re-stamped and replaced. The list, bottom bar and empty
        // state are then refreshed.
        hideProgress();
        loadCartNum();
        if (TextUtils.isEmpty(bean.getData()) || bean.getData().equals("{}")) {//没数据则删除该分组
            // The size check keeps an out-of-range wPosition from throwing on removal.
            if (shopCartNewBean.getVendors() != null && shopCartNewBean.getVendors().size() > wPosition) {
                shopCartNewBean.getVendors().remove(wPosition);
            }
        } else {//有数据 且无该分组则 删除,  有则将该分组改变
            ShopCartNewBean NewBean = JSON.parseObject(bean.getData(), ShopCartNewBean.class);
            shopCartNewBean.setCart_total(NewBean.getCart_total());
            shopCartNewBean.setGoods_quantity(NewBean.getGoods_quantity());
            shopCartNewBean.setGoods_tariff(NewBean.getGoods_tariff());
            // The rebate total is copied only when the response carries its display string.
            if (NewBean.getRebate_self_price_total_show() != null) {
                shopCartNewBean.setRebate_self_price_total(NewBean.getRebate_self_price_total());
            }
            if (NewBean.getVip_info() != null || NewBean.getBe_member_info() != null) {
                if (NewBean.getBe_member_info() != null) {
                    // The "0.00" test reads the held bean's rebate text, and only a non-zero case
                    // copies the new text into the bean and the bar.
                    if (shopCartNewBean.getBe_member_info().getRebate_price_show().contains("0.00")) {
                        vipLayout.setVisibility(View.GONE);
                    } else {
                        vipLayout.setVisibility(View.VISIBLE);
                        shopCartNewBean.getBe_member_info().setRebate_price_show(NewBean.getBe_member_info().getRebate_price_show());
                        pointTxt.setText(NewBean.getBe_member_info().getRebate_price_show());
                    }
                }
            } else {
                vipLayout.setVisibility(View.GONE);
            }
            if (NewBean.getVendors() != null && NewBean.getVendors().size() > 0) {
                if ((NewBean.getVendors().size() == 1) && NewBean.getVendors().get(0).getShop_type() == 0) {
                    vipLayout.setVisibility(View.GONE);
                } else {
                    vipLayout.setVisibility(View.VISIBLE);
                }
                // Fewer returned vendors means the one at wPosition disappeared, e.g. held 3 and
                // returned 2 removes the held vendor at wPosition without reading the new list.
                if (NewBean.getVendors().size() < shopCartNewBean.getVendors().size()) {
                    shopCartNewBean.getVendors().remove(wPosition);
                } else {
                    // og_status is computed before the gift row is inserted; gift rows are skipped
                    // by getRepositoryOgStatus in any case.
                    NewBean.getVendors().get(wPosition).setOg_status(getRepositoryOgStatus(NewBean.getVendors().get(wPosition)));//这里检查的仓库选中状态
                    if (NewBean.getVendors().get(wPosition).getShop_type() != 0) {
                        if (NewBean.getVendors().get(wPosition).getSorted() != null) {
                            for (int j = 0; j < NewBean.getVendors().get(wPosition).getSorted().size(); j++) {
                                // Repeats analyseCartData's stamping for this vendor only: type 1
                                // groups get NORMAL_GOOD items plus a leading gift row, types 2 to
                                // 4 get NORMAL_GOOD only, and shop_type 0 goods get status 0.
                                if (NewBean.getVendors().get(wPosition).getSorted().get(j).getItem().getActivity_type() == 1) {
                                    //如果当前分组有商品才处理
                                    if (NewBean.getVendors().get(wPosition).getSorted().get(j).getItem().getItems() != null) {
                                        ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean ffChildActivity = NewBean.getVendors().get(wPosition).getSorted().get(j).getItem();
                                        List<ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean> gifts = ffChildActivity.getGifts();
                                        List<ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean> items = ffChildActivity.getItems();
                                        for (int x = 0; x < items.size(); x++) {
                                            ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean finalGood = items.get(x).getItem();
                                            finalGood.setGlocal_status(NORMAL_GOOD);
                                            finalGood.setA_id(ffChildActivity.getActivity_id());
                                        }
                                        if (!ListUtils.isEmpty(gifts) && !ListUtils.isEmpty(items)) {//有赠品则, 模拟一个goods, 并增添到原分组items最前面.
                                            ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean finalGood = gifts.get(0);
                                            finalGood.setGlocal_status(CHANGE_GOOD);
                                            finalGood.setA_id(ffChildActivity.getActivity_id());

                                            //在位置0处增添一个items
                                            ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean finalChildActivityBean = new ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean();
                                            //第一个已是该赠品时不再重复添加
                                            if (items.get(0).getItem().equals(finalGood)) {
                                                Log.e("ShopCartNewActivity", "已经添加过了");
                                            } else {
                                                finalChildActivityBean.setItem(finalGood);
                                                items.add(0, finalChildActivityBean);
                                            }
                                        }
                                    }
                                } else if (NewBean.getVendors().get(wPosition).getSorted().get(j).getItem().getActivity_type() == 2
                                        || NewBean.getVendors().get(wPosition).getSorted().get(j).getItem().getActivity_type() == 3
                                        || NewBean.getVendors().get(wPosition).getSorted().get(j).getItem().getActivity_type() == 4) {
                                    if (lastYIndex != j) {
                                        lastYIndex = j;
                                    }
                                    if (NewBean.getVendors().get(wPosition).getSorted().get(j).getItem().getItems() != null) {
                                        ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean ffChildActivity = NewBean.getVendors().get(wPosition).getSorted().get(j).getItem();
                                        List<ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean> items = ffChildActivity.getItems();
                                        for (int x = 0; x < items.size(); x++) {
                                            ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean finalGood = items.get(x).getItem();
                                            finalGood.setGlocal_status(NORMAL_GOOD);
                                            finalGood.setA_id(ffChildActivity.getActivity_id());
                                        }
                                    }
                                }
                            }

                        }
                    } else {
                        if (NewBean.getVendors().get(wPosition).getShop_type() == 0) {
                            if (NewBean.getVendors().get(wPosition).getSorted() != null) {
                                for (int j = 0; j < NewBean.getVendors().get(wPosition).getSorted().size(); j++) {
                                    //如果当前分组有商品才处理
                                    if (NewBean.getVendors().get(wPosition).getSorted().get(j).getItem().getItems() != null) {
                                        for (int k = 0; k < NewBean.getVendors().get(wPosition).getSorted().get(j).getItem().getItems().size(); k++) {
                                            ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean finalChildActivity = NewBean.getVendors().get(wPosition).getSorted().get(j).getItem().getItems().get(k);
                                            ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean.FinalChildActivityBean.GoodsBean finalGood = finalChildActivity.getItem();
                                            finalGood.setGlocal_status(0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The freshly parsed vendor replaces the held one at the same index, so the
                    // adapter shows the new groups after the notify below.
                    shopCartNewBean.getVendors().set(wPosition, NewBean.getVendors().get(wPosition));
                    // When this vendor is fully checked, select-all is recomputed over all vendors
                    // whose shop_type is not 0; otherwise it is unchecked at once. Example:
                    // vendors with statuses 1, 1 and -1 leave the box unchecked.
                    if (NewBean.getVendors().get(wPosition).getOg_status() == 1) {
                        boolean isShopFlag = true;
                        for (int i = 0; i < shopCartNewBean.getVendors().size(); i++) {
                            if (shopCartNewBean.getVendors().get(i).getOg_status() != 1 && shopCartNewBean.getVendors().get(i).getShop_type() != 0) {
                                isShopFlag = false;
                                break;
                            }
                        }
                        checkAllBox.setChecked(isShopFlag);
                    } else {
                        checkAllBox.setChecked(false);
                    }
                }
            } else {
                if (shopCartNewBean.getVendors() != null && shopCartNewBean.getVendors().size() > wPosition) {
                    shopCartNewBean.getVendors().remove(wPosition);
                }
            }
        }
        // The existing adapter is notified because the held bean is modified in place.
        shopCartNewAdapter.notifyDataSetChanged();
        if (shopCartNewBean.getVendors() == null || shopCartNewBean.getVendors().size() == 0) {
            showEmptyCartView();
        } else {
            emptyView.setVisibility(View.GONE);
            setCartTopBottomData();
        }
    }

    @Override
    public void changeStatus(String gd_ids, int wPosition) {
        // Toggles the checked state of the given comma-joined gd_ids and merges the returned
        // vendor through changeRepData.
        showProgress();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gd_ids", gd_ids));

        NetWorkManager.getInstance().request("https://napi.shopcart.example/v2/cart/change_status" + getChangePurchase_param(),
                params,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        changeRepData(bean, wPosition);
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        hideProgress();
                        ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    public void changeNum(long a_id, int number, int wPosition) {
        // Sets a good's quantity through path values gd_id and num with the current gi_ids;
        // success merges through changeRepData.
        showProgress();

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gd_id", a_id + ""));
        params.add(new BasicNameValuePair("num", number + ""));

        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shopcart.example/v2/cart/{gd_id}/number/{num}" + getChangePurchase_param(),
                params,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        changeRepData(bean, wPosition);
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        // On failure the list is redrawn from the unchanged bean. Code 6010
                        // reloads the redemption data and the cart, leaving the dialog for that
                        // reload to dismiss.
                        shopCartNewAdapter.notifyDataSetChanged();
                        ToastUtils.showAtCenter(context, bean.getMsg(), Toast.LENGTH_SHORT);
                        if (bean.getCode().equalsIgnoreCase("6010")) {
                            initChangePurchaseData(true);
                        } else {
                            hideProgress();
                        }
                    }
                });

    }

    /**
     * 选择换购商品, 找到对应活动后弹出换购商品选择窗口
     *
     * @param mActicityBean
     */
    @Override
    public void selectChangePurchaseGoods(ShopCartNewBean.Vendors.Sorted.ChildActivityAndGoodsBean mActicityBean) {
        // Finds the new activity whose a_id equals the group's activity id and opens the popup
        // with its goods and promote_total. No match does nothing, and unloaded data gives a
        // loading toast.
        if (changePurchaseGoodsBean != null) {
            List<ChangePurchaseGoodsBean.NewActivityBean> new_activitys = changePurchaseGoodsBean.getNew_activity();
            if (!ListUtils.isEmpty(new_activitys)) {
                for (ChangePurchaseGoodsBean.NewActivityBean bean : new_activitys) {
                    if (bean.getA_id() == mActicityBean.getActivity_id()) {
                        List<ChangePurchaseGood> a_goods = bean.getA_goods();
                        initpop(mActicityBean.getActivity_id(), a_goods, mActicityBean.getPromote_total());
                        break;
                    }
                }
            }
        } else {
            ToastUtils.showAtCenter(context, "加载中，请稍后", Toast.LENGTH_SHORT);
        }
    }

    /*
    * 弹出换购商品选择窗口, 默认选中该活动已选的换购商品
    * */
    private void initpop(long a_id, List<ChangePurchaseGood> a_goods, double limit_price) {
        // Preselects the activity's stored choice, e.g. {7→81} with goods [80, 81] gives index 1,
        // and -1 when nothing matches. The chosen good goes to addOrChangeChangePurchase_id.
        int selectefIndex = -1;
        if (change_gd_ids.size() > 0) {
            Long gd_id = change_gd_ids.get(a_id);
            if (gd_id != null) {
                long id = gd_id.longValue();
                for (int i = 0; i < a_goods.size(); i++) {
                    if (id == a_goods.get(i).getGd_id()) {
                        selectefIndex = i;
                        break;
                    }
                }
            }
        }
        FreeGiftPopWindow popWindow = new FreeGiftPopWindow(context, limit_price, a_goods, selectefIndex, new FreeGiftPopWindow.onSetSelectedListener() {
            @Override
            public void select(ChangePurchaseGood goods) {
                addOrChangeChangePurchase_id(goods);
            }
        });
        // The popup anchors to the bottom of the activity window, offset by the app's virtual
        // height value.
        popWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, BaseApplication.getInstance().getVirtualHeight());
    }

    @Override
    public void deleteChangePurchase_id(long a_id, boolean isAfterDeleteInitCartData) {
        // Removes one activity's choice. When the key was absent and a reload is requested, the
        // whole map is cleared instead. Preferences are always rebuilt from the map, and the cart
        // reloads only on request.
        Long removeId = change_gd_ids.remove(a_id);
        if (removeId == null && isAfterDeleteInitCartData) {
            change_gd_ids.clear();
        }
        // Clearing before the rewrite keeps the stored numbering contiguous and drops the removed
        // entry.
        sharedPreferences.edit().clear().commit();
        saveAllChangePurchase_ids();
        if (isAfterDeleteInitCartData) {
            initCartData();
        }
    }


    @Override
    public void clearAllUnEffectiveGood(int wPosition) {
        // Calls the clean endpoint and, on success, removes the vendor group at wPosition locally
        // without refetching, then shows the empty view if no vendor remains.
        showProgress();
        NetWorkManager.getInstance().request("https://napi.shopcart.example/v2/cart/clean",
                null,
                HttpRequest.HttpMethod.GET,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                        ToastUtils.showAtCenter(context, "成功清空所有无效商品");
                        hideProgress();
                        shopCartNewBean.getVendors().remove(wPosition);
                        shopCartNewAdapter.notifyDataSetChanged();
                        if (shopCartNewBean.getVendors() == null || shopCartNewBean.getVendors().size() == 0) {
                            showEmptyCartView();
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                        hideProgress();
                        ToastUtils.showAtCenter(context, bean.getMsg());
                    }
                });
    }

    /**
     * Sticky with priority 1000, so the last posted tab event is also delivered when the fragment
     * registers; tab 3 triggers the tracking call.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onHomeTabEvent(HomeTabEvent event) {
        if (event != null) {
            if (event.currentTab == 3) {
                analyzeVideoCount();
            }
        }
    }

    private void analyzeVideoCount() {
        // Sends a fire-and-forget tracking request with the source, id 100, device id and index 0
        // filled into the URL template; both callbacks ignore the result.
        String source = "tab_cart";
        int id = 100;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("source", source));
        params.add(new BasicNameValuePair("id", id + ""));
        params.add(new BasicNameValuePair("UUID", Util.getDeviceId(getActivity())));
        params.add(new BasicNameValuePair("index", "0"));

        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://napi.shopcart.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", ""),
                params, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean bean) {
                    }

                    @Override
                    public void onFailure(ErrorRespBean bean) {
                    }
                });
    }
}
