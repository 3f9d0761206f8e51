/*
 * Runs the shopping cart screen. It first loads redemption activities, then the cart list, and
 * shows warehouses of goods in an expandable list with a select-all box, a price bar and an
 * optional cart-wide gift banner. The redemption goods the user picks are kept in change_gd_ids,
 * keyed by activity id with 0 for the cart-wide activity. That map is mirrored into
 * SharedPreferences and sent as a gi_ids query on cart requests. Adapter callbacks for selection,
 * quantity and single deletion merge the one returned warehouse through changeRepData, while
 * select-all and bulk delete rebuild the whole screen through analyseCartData. Checkout gets a
 * cart id if none is cached, then opens SubmitGoodsActivity.
 */
package com.obrotia.redlips.activity.mall;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.XHCHelp;
import com.obrotia.redlips.activity.adapter.ShopCartAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.shoppingcartbean.RedbagBean;
import com.obrotia.redlips.data.bean.shoppingcartbean.ShopcartId;
import com.obrotia.redlips.data.shopCart.ChangePurchaseGood;
import com.obrotia.redlips.data.shopCart.ChangePurchaseGoodsBean;
import com.obrotia.redlips.data.shopCart.ShopCartBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.LtTextView;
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

/**
 * 购物车
 */
public class ShopCartActivity extends CheckLoginActivity implements ShopCartAdapter.OnChangeShopCartListener {
    /**
     * Holds the persistent copy of change_gd_ids: entries are stored as "g_id0", "g_id1" and so
     * on, each value being "activityId,goodsId".
     */
    private SharedPreferences sharedPreferences;
    /**
     * Serves both as the preferences file name and as the prefix of every stored key, so the first
     * choice is saved under "g_id0".
     */
    public static final String G_ID = "g_id";
    /**
     * Compared with an activity's a_type to find activities of ordinary goods when deciding
     * whether a redemption choice has lost its qualifying goods.
     */
    private static final int NORMAL_GOOD = 1;
    private static final int CHANGE_PURCHASE = 1;
    private static final int CHANGE_GOOD = 2;

    private PullToRefreshExpandableListView listView;
    private ExpandableListView refreshableView;
    /**
     * "#.##" prints at most two decimals and drops trailing zeros, so a total of 12.0 shows as
     * "12" and 9.90 as "9.9".
     */
    private DecimalFormat df = new DecimalFormat("#.##");
    private View emptyView, header;
    private View freeGift;
    private TextView freeGiftMsg;
    private ImageView freeGiftIcon, iconempty;
    private TextView freeGiftSelect;
    private ShopCartAdapter shopCartAdapter;
    private ShopCartBean shopCartBean;
    private DisplayImageOptions options;
    private View priceBottomView, confirm;
    private View priceContentView;
    private CheckBox checkAllBox;
    private TextView totalPriceTxt, goodsNumTxt, confirmContent;
    /**
     * True while the bottom bar is in delete mode; the confirm button then deletes the selected
     * goods instead of checking out.
     */
    private boolean isEdit;
    /**
     * Link of the first usable coupon found by checkIfShowRedBag; the coupon row only navigates
     * once this is set.
     */
    private String url;
    /**
     * Redemption activities from the server. It is reset to null at the start of each reload and
     * stays null until a request succeeds; the popup handlers check for null and show a "loading"
     * toast instead.
     */
    private ChangePurchaseGoodsBean changePurchaseGoodsBean;
    private RelativeLayout redbag;
    private LtTextView redbagTxt;
    private LinearLayout redbagbottom;
    private View vipView;
    private ImageView vipIcon;
    private TextView pointTxt, lastTimeTxt, name;
    /**
     * Stops repeated checkout taps from starting parallel requests; both loadAccount callbacks set
     * it back to false.
     */
    private boolean isLoading;
    //<a_id,gd_id> 已选的换购商品
    private HashMap<Long, Long> change_gd_ids;

    /**
     * Created lazily by showProgress and reused by every request on this screen.
     */
    KProgressHUD kProgressHUD;

    /**
     * Fetches the cart id (o_id) and item count into CheckLoginActivity's static fields, then
     * continues the checkout through loadAccount. When no user is logged in, it sends nothing.
     */
    protected void getCart() {
        if (BaseApplication.getInstance().getmUser() != null) {
            NetWorkManager.getInstance().request("https://napi.shop.example/cart/index_new", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    // o_id is read as a string here, while clearAllUnEffectiveGood reads the same
                    // field as an int through ShopcartId.
                    CheckLoginActivity.cartId = JSONObject.parseObject(resp.data).getString("o_id");
                    CheckLoginActivity.gcount = JSONObject.parseObject(resp.data).getInteger("gcount");
                    loadAccount();
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart);
        // The shared image options must exist before list rows and the VIP icon start loading
        // images.
        options = getDisplayDefaultImageViewN();
        change_gd_ids = new HashMap<>();
        sharedPreferences = getSharedPreferences(G_ID, MODE_PRIVATE);
        // Views are bound before the coupon request and the redemption load begin, because both
        // callbacks write into these views. initChangePurchaseData goes last since it chains into
        // loading the cart.
        initView();
        checkIfShowRedBag();
        initChangePurchaseData();
    }

    /**
     * Loads redemption activities and prunes stored choices that no longer match them. In both the
     * success and the failure callback it then requests the cart, so the cart query carries the
     * pruned gi_ids.
     */
    private void initChangePurchaseData() {
        showProgress();
        // Cleared first so a tap made during the request gets the "loading" toast rather than the
        // previous activity data.
        changePurchaseGoodsBean = null;
        NetWorkManager.getInstance().request("https://napi.shop.example/goods/redemption/goods", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // After a fresh start or onRestart the map is empty, so the saved choices are read
                // back from preferences before they are checked against the response.
                if (change_gd_ids.size() == 0) {
                    getAllChangePurchase_ids();
                }
                // Hidden until setCartTopBottomData decides again with the new data.
                freeGift.setVisibility(View.GONE);
                if (resp.getData() != null) {
                    // Both lists are rebuilt from this response and are filled again by the two
                    // remain… calls below.
                    a_ids.clear();
                    hasgoods_a_ids.clear();
                    changePurchaseGoodsBean = JSON.parseObject(resp.data, ChangePurchaseGoodsBean.class);
                    if (changePurchaseGoodsBean != null) {
                        List<ChangePurchaseGoodsBean.AllActicityBean> all_acticity = changePurchaseGoodsBean.getAll_activity();
                        // After these two calls, a_ids holds the activities whose stored goods
                        // still exist with stock above zero, and hasgoods_a_ids holds every
                        // activity that offers any goods.
                        remainAllActivityIds(all_acticity);
                        List<ChangePurchaseGoodsBean.NewActivityBean> new_activity = changePurchaseGoodsBean.getNew_activity();
                        remainNewActivityIds(new_activity);
                    }
                    //数据没有时，清除内存中的a_id,和g_id
                    for (long activityId : new ArrayList<>(change_gd_ids.keySet())) {
                        if (!a_ids.contains(activityId)) {
                            deleteChangePurchase_id(activityId, false);//不重新加载网络数据,因为随后的请求初始化时取购物车数据
                        }
                    }
                } else {//接口数据为null,说明没有换购活动
                    // When there are no activities, every stored choice is discarded, both from
                    // preferences and from memory.
                    sharedPreferences.edit().clear().commit();
                    change_gd_ids.clear();
                }
                initCartData();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                ToastUtils.showAtCenter(ShopCartActivity.this, resp.getMsg());
                // The cart still loads, using whatever choices are in memory at that point.
                initCartData();
            }
        });
    }

    /**
     * For each new-style activity that has goods, records its a_id in hasgoods_a_ids. It adds the
     * a_id to a_ids only when the stored gd_id for that activity is among its goods with stock
     * above zero. A matching goods item that is out of stock ends the search without adding it.
     */
    private void remainNewActivityIds(List<ChangePurchaseGoodsBean.NewActivityBean> new_activity) {
        if (new_activity != null) {
            for (int i = 0; i < new_activity.size(); i++) {
                ChangePurchaseGoodsBean.NewActivityBean newActivityBean = new_activity.get(i);
                List<ChangePurchaseGood> a_goods = newActivityBean.getA_goods();
                if (a_goods != null && a_goods.size() > 0) {
                    hasgoods_a_ids.add(newActivityBean.getA_id());
                    for (int j = 0; j < a_goods.size(); j++) {
                        if (change_gd_ids.containsKey(newActivityBean.getA_id())) {
                            ChangePurchaseGood changePurchaseGood = a_goods.get(j);
                            if (changePurchaseGood.getGd_id() == change_gd_ids.get(newActivityBean.getA_id())) {
                                if (changePurchaseGood.getGd_number() > 0) {//商品库存大于0
                                    a_ids.add(newActivityBean.getA_id());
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
     * Both lists are rebuilt in initChangePurchaseData: a_ids lists the activities whose stored
     * choice is still valid, and hasgoods_a_ids lists the activities that offer any goods.
     */
    List<Long> a_ids = new ArrayList<>();
    List<Long> hasgoods_a_ids = new ArrayList<>();

    /**
     * Cart-wide activities all share key 0. Each such activity with goods adds 0 to
     * hasgoods_a_ids, and 0 goes into a_ids when the gd_id stored under key 0 is found among its
     * goods with stock above zero.
     */
    private void remainAllActivityIds(List<ChangePurchaseGoodsBean.AllActicityBean> all_acticity) {
        if (all_acticity != null) {
            for (int i = 0; i < all_acticity.size(); i++) {
                List<ChangePurchaseGood> a_goods = all_acticity.get(i).getA_goods();
                if (a_goods != null && a_goods.size() > 0) {
                    hasgoods_a_ids.add(0l);
                    if (change_gd_ids.containsKey(0l)) {
                        for (int j = 0; j < a_goods.size(); j++) {
                            ChangePurchaseGood changePurchaseGood = a_goods.get(j);
                            if (changePurchaseGood.getGd_id() == change_gd_ids.get(0l)) {
                                if (changePurchaseGood.getGd_number() > 0) {//商品库存大于0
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

    @Override
    protected void onRestart() {
        super.onRestart();
        // The in-memory choices are dropped on returning to the screen, so initChangePurchaseData
        // reads them back from preferences before validating them.
        change_gd_ids.clear();
        hasgoods_a_ids.clear();
        freeGift.setVisibility(View.GONE);
        // The price bar stays hidden until the reloaded cart turns out to have goods.
        priceBottomView.setVisibility(View.GONE);
        initChangePurchaseData();
    }

    private void initView() {
        bindTitles();
        xhc_rightBtn.setText("编辑");
        // The edit button stays invisible until analyseCartData finds goods to edit.
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText("购物车");
        xhc_leftBtn.setOnClickListener(this);
        xhc_rightBtn.setOnClickListener(this);
        initLoadView();
        // initCartView binds refreshableView and priceBottomView, which initVipView and the last
        // line of this method use, so it must run before them.
        initCartView();
        initAllActivity();
        initEmptyView();
        initVipView();
        priceBottomView.setVisibility(View.GONE);
    }

    private void initVipView() {
        header = LayoutInflater.from(this).inflate(R.layout.vip_shopcart, null);
        vipView = header.findViewById(R.id.shopcart_vip_view);
        vipIcon = (ImageView) header.findViewById(R.id.shop_cart_vipicon);
        pointTxt = (TextView) header.findViewById(R.id.shopcart_vip_point);
        lastTimeTxt = (TextView) header.findViewById(R.id.shopcart_vip_lasttime);
        name = (TextView) header.findViewById(R.id.shopcart_vip_name);
        // The header is added here, before analyseCartData sets an adapter; on older Android
        // versions addHeaderView must be called before setAdapter.
        refreshableView.addHeaderView(header);
    }

    private void initLoadView() {
        View loadView = findViewById(R.id.loadingView);
        ((TextView) loadView.findViewById(R.id.network_error_text)).setText("即使没有网，唇唇依然爱你，请检查网络~");
        // The no-network view is shown only when getNetworkType reports 0, and this is checked
        // once, at creation.
        boolean noNet = (Util.getNetworkType(BaseApplication.getInstance()) == 0);
        if (noNet) {
            loadView.setVisibility(View.VISIBLE);
        } else {
            loadView.setVisibility(View.GONE);
        }
    }

    private void initAllActivity() {
        freeGift = findViewById(R.id.shop_cart_freegift);
        freeGiftIcon = (ImageView) findViewById(R.id.shop_cart_freegift_imgname);
        freeGiftMsg = (TextView) findViewById(R.id.shop_cart_freegift_txt);
        freeGiftSelect = (TextView) findViewById(R.id.shop_cart_freegift_imgselect);
        freeGiftSelect.setOnClickListener(this);
    }

    /**
     * Shows the coupon row under the empty view when the server lists any usable coupon, taking
     * the title and link from the first entry; otherwise the row is hidden.
     */
    private void checkIfShowRedBag() {
        NetWorkManager.getInstance().request("https://napi.shop.example/coupons/message", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                List<RedbagBean.DataEntity> redbags = JSONObject.parseArray(resp.data, RedbagBean.DataEntity.class);
                if (redbags.size() > 0) {// 有可用红包时显示
                    redbagTxt.setText("您有" + redbags.get(0).getCs_title() + "可以使用");
                    url = redbags.get(0).getCs_url();
                    redbagbottom.setVisibility(View.VISIBLE);
                } else {
                    redbagbottom.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                ToastUtils.showAtCenter(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    private void initEmptyView() {
        emptyView = findViewById(R.id.emptyView);
        redbagbottom = (LinearLayout) emptyView.findViewById(R.id.redbag_bottom);
        redbag = (RelativeLayout) emptyView.findViewById(R.id.use_fast);
        redbagTxt = (LtTextView) emptyView.findViewById(R.id.redbag_count);
        iconempty = (ImageView) emptyView.findViewById(R.id.emptyIcon);
        redbag.setOnClickListener(this);
        emptyView.setOnClickListener(this);
    }

    /**
     * Hides the gift banner, the price bar and the edit button, and shows the empty view. When a
     * cart has been parsed it loads the cart's own empty icon, falling back to the bundled
     * empty-cart image while loading, on failure or for an empty URI.
     */
    private void showEmptyCartView() {
        freeGift.setVisibility(View.GONE);
        //使用用户自定义图标
        DisplayImageOptions opt = new DisplayImageOptions.Builder().
                cacheInMemory(true).
                cacheOnDisk(true).
                bitmapConfig(Bitmap.Config.RGB_565).
                showImageOnLoading(R.drawable.emptycart).
                        showImageOnFail(R.drawable.emptycart).
                        showImageForEmptyUri(R.drawable.emptycart).build();
        if (shopCartBean != null) {
            ImageLoader.getInstance().displayImage(shopCartBean.getC_pubicon(), iconempty, opt);
        }
        priceBottomView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        xhc_rightBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * Used for response code 9300: the error view replaces the cart, its button opens XHCHelp, and
     * the bars and edit button are hidden.
     */
    private void showErrorCartView() {
        View view = findViewById(R.id.errorView);
        view.setVisibility(View.VISIBLE);
        View errorBtn = view.findViewById(R.id.error_btn);
        errorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                startActivity(new Intent(getApplicationContext(), XHCHelp.class));
            }
        });
        priceBottomView.setVisibility(View.GONE);
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        freeGift.setVisibility(View.GONE);
    }

    private void initCartView() {
        listView = (PullToRefreshExpandableListView) findViewById(R.id.list_shop_cart);
        // Only pull-down refresh is enabled; it reloads the redemption data and then the cart.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                initChangePurchaseData();
            }
        });
        refreshableView = listView.getRefreshableView();
        // Consuming group clicks keeps every warehouse group open, since analyseCartData expands
        // them all after each full load.
        refreshableView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                return true;
            }
        });
        priceBottomView = findViewById(R.id.shop_cart_bottom);
        priceContentView = findViewById(R.id.shop_cart_pricecon);
        checkAllBox = (CheckBox) findViewById(R.id.shop_cart_checkall);
        totalPriceTxt = (TextView) findViewById(R.id.shop_cart_price);
        goodsNumTxt = (TextView) findViewById(R.id.shop_cart_goodsnum);
        confirm = findViewById(R.id.shop_cart_confirm);
        confirmContent = (TextView) findViewById(R.id.shop_cart_confirmcon);
        checkAllBox.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    private void initCartData() {
        // Requests the cart with the current redemption choices as the gi_ids query;
        // analyseCartData rebuilds the screen from the response.
        NetWorkManager.getInstance().request("https://napi.shop.example/cart/list" + getChangePurchase_param(), null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                analyseCartData(resp);
                // The adapter is null until a cart with goods has been shown once.
                if (shopCartAdapter != null) {
                    shopCartAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                hideProgress();
                listView.onRefreshComplete();
                ToastUtils.showAtCenter(ShopCartActivity.this, resp.getMsg());

            }
        });
    }

    /**
     * Rebuilds the whole screen from a full cart response. It shows the error view for code 9300
     * and the empty view for empty data. Otherwise it fills the VIP header, drops warehouses whose
     * goods are all gone, derives the select-all state and the cart-wide limit price, then
     * installs a new adapter and the bottom bar.
     */
    private void analyseCartData(SuccessRespBean resp) {
        hideProgress();
        listView.onRefreshComplete();
        if (resp.getCode().equalsIgnoreCase("9300")) {
            showErrorCartView();
        } else {
            // Both a blank body and a bare "{}" mean the cart has no goods.
            if (TextUtils.isEmpty(resp.getData()) || resp.getData().equals("{}")) {
                showEmptyCartView();
            } else {
                shopCartBean = JSON.parseObject(resp.data, ShopCartBean.class);
                if (shopCartBean.getC_repository() == null || shopCartBean.getC_repository().size() <= 0) {
                    showEmptyCartView();
                }else {
                    if (shopCartBean.vip_info != null) {
                        ImageLoader.getInstance().displayImage(shopCartBean.vip_info.getIcon(), vipIcon, options);
                        pointTxt.setText("￥" + df.format(shopCartBean.vip_info.getPoints()));
                        if (shopCartBean.vip_info.getLast_time() != 0) {
                            String text = "您的会员还剩" + shopCartBean.vip_info.getLast_time() + "天";
                            // Indices 6 and length − 1 bracket the day count: the prefix is six
                            // characters and the last character is the unit. For 15 days the text
                            // has 9 characters, giving the range 6 to 8, which covers exactly
                            // "15".
                            SpannableString lastTimeStr = StringUtil.redColorString(this, text, 6, text.length() - 1);
                            lastTimeTxt.setText(lastTimeStr);
                            lastTimeTxt.setVisibility(View.VISIBLE);
                            name.setText("尊贵的会员，");
                        } else {
                            lastTimeTxt.setVisibility(View.INVISIBLE);
                            name.setText("尊贵的会员");
                        }
                    } else {//无vip信息
                        vipView.setVisibility(View.GONE);
                    }
                    // Starts true and turns false as soon as any remaining warehouse reports
                    // status -1.
                    boolean isSelectedAll = true;
                    List<ShopCartBean.CRepositoryBean> repository = shopCartBean.getC_repository();
                    if (repository != null && repository.size() > 0) {
                        for (int i = 0; i < repository.size(); i++) {// 遍历仓库
                            ShopCartBean.CRepositoryBean repositoryBean = repository.get(i);
                            int repositoryOgStatus = getRepositoryOgStatus(repositoryBean);
                            if (repositoryOgStatus == -2) {//该仓库全部失效
                                shopCartBean.getC_repository().remove(i);// 全部商品都失效从仓库中删除这个
                                // Removing at i shifts the next warehouse into slot i, so i--
                                // makes the loop visit it. With statuses [-2, 1], the second
                                // warehouse is checked at i = 0 again.
                                i--;
                            } else {
                                repositoryBean.setOg_status(repositoryOgStatus);// 重新设置仓库的选中状态
                                if (repositoryBean.getOg_status() == -1) {
                                    isSelectedAll = false;
                                }
                            }
                        }
                    }
                    if (shopCartBean.getC_repository().size() == 0) {
                        showEmptyCartView();
                    } else {
                        // When a cart-wide redemption goods is chosen, the p_price of the
                        // all-activity that contains it becomes the cart's limit price. The outer
                        // loop stops once a positive limit has been set.
                        if (change_gd_ids.containsKey(0l) && changePurchaseGoodsBean != null) {//折扣id不为0则购物车中一定有此折扣活动
                            for (int i = 0; i < changePurchaseGoodsBean.getAll_activity().size(); i++) {
                                ChangePurchaseGoodsBean.AllActicityBean allActicityBean = changePurchaseGoodsBean.getAll_activity().get(i);
                                for (int j = 0; j < allActicityBean.getA_goods().size(); j++) {
                                    ChangePurchaseGood changePurchaseGood = allActicityBean.getA_goods().get(j);
                                    if (change_gd_ids.get(0l) == changePurchaseGood.getGd_id()) {
                                        shopCartBean.setLimit_price(allActicityBean.getP_price());
                                        break;
                                    }
                                }
                                if (shopCartBean.getLimit_price() > 0) {
                                    break;
                                }
                            }
                        }
                        checkAllBox.setChecked(isSelectedAll);
                        // A new adapter is built on each full reload. It receives this activity as
                        // its listener, together with the live choice map and hasgoods_a_ids.
                        shopCartAdapter = new ShopCartAdapter(this, shopCartBean, this, change_gd_ids, hasgoods_a_ids);
                        refreshableView.setAdapter(shopCartAdapter);
                        shopCartAdapter.notifyDataSetChanged();
                        xhc_rightBtn.setVisibility(View.VISIBLE);
                        priceBottomView.setVisibility(View.VISIBLE);
                        setCartTopBottomData();
                        // Groups are expanded only after the adapter is set, one per remaining
                        // warehouse.
                        for (int i = 0; i < repository.size(); i++) {
                            refreshableView.expandGroup(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the bottom bar and the cart-wide gift banner from shopCartBean; it is called after
     * both full and partial reloads.
     */
    private void setCartTopBottomData() {
        // Checkout is disabled and greyed out when no goods are counted.
        if (shopCartBean.getC_count() <= 0) {
            confirm.setEnabled(false);
            confirm.setBackgroundResource(R.color.darkgrey);
        } else {
            confirm.setEnabled(true);
            confirm.setBackgroundResource(R.color.xhc_red);
        }
        totalPriceTxt.setText("￥" + df.format(shopCartBean.getC_total()));
        goodsNumTxt.setText("(" + shopCartBean.getC_count() + ")");
        // The banner needs all of these: loaded cart-wide activities, a non-empty activity
        // description from the cart, and at least one warehouse. The first activity's icon is
        // shown.
        if (changePurchaseGoodsBean != null && changePurchaseGoodsBean.getAll_activity() != null
                && changePurchaseGoodsBean.getAll_activity().size() > 0
                && !TextUtils.isEmpty(shopCartBean.getC_all_activity_desc())
                && shopCartBean.getC_repository().size() > 0) {
            freeGift.setVisibility(View.VISIBLE);
            //使用活动图标
            ImageLoader.getInstance().displayImage(changePurchaseGoodsBean.getAll_activity().get(0).getP_icon(), freeGiftIcon, options);
            freeGiftMsg.setText(shopCartBean.getC_all_activity_desc());
            // Once a choice under key 0 exists, the label reads "重新选择" (choose again); otherwise
            // it reads "换购商品".
            if (change_gd_ids.containsKey(0l)) {
                freeGiftSelect.setText("重新选择");
            } else {
                freeGiftSelect.setText("换购商品");
            }
        } else {
            freeGift.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the shared image options, building them on first use with the loading placeholder
     * for loading, failure and empty URIs.
     */
    public DisplayImageOptions getDisplayDefaultImageViewN() {
        if (options == null) {
            options = new DisplayImageOptions.Builder().
                    cacheInMemory(true).
                    cacheOnDisk(true).
                    bitmapConfig(Bitmap.Config.RGB_565).
                    showImageOnLoading(R.drawable.loading_img).
                            showImageOnFail(R.drawable.loading_img).
                            showImageForEmptyUri(R.drawable.loading_img).build();
        }
        return options;
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.emptyView:
                // Tapping the empty cart returns to MainActivity with index 1 or 0, depending on
                // BaseApplication.AppType. CLEAR_TOP removes the screens above it, and this screen
                // finishes.
                Intent intent = new Intent(this, MainActivity.class);
                if (BaseApplication.AppType) {
                    intent.putExtra("index", 1);
                } else {
                    intent.putExtra("index", 0);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                changeBottomUI();
                break;
            case R.id.shop_cart_freegift_imgselect:
                selectAllChangePurchaseGoods();
                break;
            case R.id.shop_cart_checkall:
                changeAllStatus();
                break;
            case R.id.shop_cart_confirm:
                // Outside edit mode the button checks out. In edit mode it asks the user to
                // confirm deleting c_count goods and only then calls clearManyGoods.
                if (!isEdit) {
                    loadOrderAccount();
                } else {
                    ShoppingCartDelDialog dialog = new ShoppingCartDelDialog(this);
                    dialog.setTitle("提示");
                    dialog.setMessage("确定要删除这" + shopCartBean.getC_count() + "个商品么?");
                    dialog.setOnConfirmListener(new ShoppingCartDelDialog.OnConfirmClickListener() {
                        @Override
                        public void onConfirm() {
                            clearManyGoods();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.use_fast:
                Intent intent1 = new Intent(this, BannerActivity.class);
                // Without a coupon link the tap does nothing and the screen stays open.
                if (url != null) {
                    intent1.putExtra("urlViewPager", url);
                    startActivity(intent1);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checkout entry point: it reuses the cached cartId when present; otherwise getCart fetches
     * the id and then calls loadAccount itself.
     */
    private void loadOrderAccount() {
        if (!isLoading) {
            isLoading = true;
            showProgress();
            if (CheckLoginActivity.cartId == null) {
                getCart();
            } else {
                loadAccount();
            }
        }
    }

    /**
     * Sends the cart id, the selected limited goods, a fixed code "0" and empty points to the
     * order confirmation endpoint. The limited ids are added both to the URL and to the params,
     * and only when there are any.
     */
    private void loadAccount() {
        List<NameValuePair> params = new ArrayList<>(4);
        String url = "https://napi.shop.example/cart/confirm_order?c_code={code}&points={points}";
        params.add(new BasicNameValuePair("cartId", CheckLoginActivity.cartId));
        final String giftIds = checkCarLimit();
        if (giftIds.length() > 0) {
            params.add(new BasicNameValuePair("gdid", giftIds));
            url = url.concat("&gdid=" + giftIds);
        }
        params.add(new BasicNameValuePair("code", "0"));
        params.add(new BasicNameValuePair("points", ""));
        NetWorkManager.getInstance().nOldRequestGetU8(url, params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                hideProgress();
                isLoading = false;
                Intent intent = new Intent(getApplicationContext(), SubmitGoodsActivity.class);
                intent.putExtra("freeGoods", giftIds);
                // Success hands the raw response data and the limited ids to SubmitGoodsActivity;
                // this screen stays open beneath it.
                intent.putExtra("submitgoodsdata", resp.data);
                startActivity(intent);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                isLoading = false;
                ToastUtils.showAtCenter(ShopCartActivity.this, resp.getMsg(), Toast.LENGTH_SHORT);
                // Codes 6010 and 6013 reload the redemption data and the cart, whose callbacks
                // dismiss the progress dialog; any other error dismisses it here.
                if (resp.getCode().equalsIgnoreCase("6010") || resp.getCode().equalsIgnoreCase("6013")) {
                    initChangePurchaseData();
                } else {
                    hideProgress();
                }
            }
        });
    }

    /**
     * Joins the gd_ids of goods with g_status 2 and og_status 1 across all warehouses and
     * activities. Goods 101 and 205 give "101,205" once the trailing comma is dropped, and no
     * match gives "".
     */
    private String checkCarLimit() {
        StringBuilder ids = new StringBuilder();
        if (shopCartBean != null && shopCartBean.getC_repository() != null) {
            for (int i = 0; i < shopCartBean.getC_repository().size(); i++) {
                for (int j = 0; j < shopCartBean.getC_repository().get(i).getR_activity().size(); j++) {
                    List<ShopCartBean.CRepositoryBean.RActivityBean.AGoodsBean> a_goods = shopCartBean.getC_repository().get(i).getR_activity().get(j).getA_goods();
                    for (int k = 0; k < a_goods.size(); k++) {
                        ShopCartBean.CRepositoryBean.RActivityBean.AGoodsBean entity = a_goods.get(k);
                        if (entity.getG_status() == 2 && entity.getOg_status() == 1) {//限品并且被选中
                            ids.append(entity.getGd_id()).append(",");
                        }
                    }
                }
            }
            if (ids.length() > 0) {
                ids.deleteCharAt(ids.length() - 1);
            }
        }
        return ids.toString();
    }

    /**
     * Toggles edit mode. The price and count are hidden, and the confirm and title buttons switch
     * between "删除"/"完成" and "结算"/"编辑".
     */
    private void changeBottomUI() {
        if (!isEdit) {
            priceContentView.setVisibility(View.INVISIBLE);
            confirmContent.setText("删除");
            xhc_rightBtn.setText("完成");
            goodsNumTxt.setVisibility(View.GONE);
            isEdit = true;
        } else {
            priceContentView.setVisibility(View.VISIBLE);
            confirmContent.setText("结算");
            xhc_rightBtn.setText("编辑");
            goodsNumTxt.setVisibility(View.VISIBLE);
            isEdit = false;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity finishes, and the key is still passed on to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void clearOneGoods(final long gd_id, final int warehosePosition, final boolean isNormalGoods) {
        // Removes one goods item. For ordinary goods it first drops any redemption choice left
        // without qualifying goods, then sends the delete with the remaining gi_ids. It merges the
        // returned warehouse on success and restores the dropped choices on failure.
        showProgress();
        // Holds the choice map as it was before any local removal, so a failed request can put it
        // back. It stays empty when nothing was removed.
        final HashMap<Long, Long> change_gd_ids_copy = new HashMap<>();
        // Only removing ordinary goods can leave an activity without qualifying goods. The branch
        // depends on whether cart-wide activities exist.
        if (isNormalGoods) {
            //只要删除普通商品就有可能出现需要删除换购id的情况
            if (changePurchaseGoodsBean.getAll_activity() != null && changePurchaseGoodsBean.getAll_activity().size() > 0) {
                clearAllActivityOneGoods(gd_id, change_gd_ids_copy);
            } else {//换购
                clearNewActivityOneGoods(gd_id, warehosePosition, change_gd_ids_copy);
            }
        }
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gd_id", gd_id + ""));
        // The gi_ids query is built after the local removal, so the server no longer receives a
        // choice that was just dropped.
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/cart/{gd_id}/delete" + getChangePurchase_param(), params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                changeRepData(resp, warehosePosition);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                ToastUtils.showAtCenter(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT);
                hideProgress();
                //请求失败时恢复换购id
                if (isNormalGoods && change_gd_ids_copy.size() > 0) {
                    change_gd_ids.putAll(change_gd_ids_copy);
                    saveAllChangePurchase_ids();
                }
            }
        });
    }

    /**
     * Within the given warehouse, checks each ordinary-goods activity for another goods item with
     * a different gd_id and a g_status other than 2. If there is none, the choice stored for that
     * activity is removed, using the a_id of the last goods item scanned; a_id 0 is never removed
     * here.
     */
    private void clearNewActivityOneGoods(long gd_id, int warehosePosition, HashMap<Long, Long> change_gd_ids_copy) {
        List<ShopCartBean.CRepositoryBean.RActivityBean> r_activity = shopCartBean.getC_repository().get(warehosePosition).getR_activity();
        ShopCartBean.CRepositoryBean.RActivityBean.AGoodsBean aGoodsBean = null;
        for (int j = 0; j < r_activity.size(); j++) {//遍历是否还有其他普通商品，如果没有则把该具体活动对应的id删除
            boolean notDel = false;
            if (r_activity.get(j).getA_type() == NORMAL_GOOD) {
                for (int k = 0; k < r_activity.get(j).getA_goods().size(); k++) {
                    aGoodsBean = r_activity.get(j).getA_goods().get(k);
                    if (aGoodsBean.getGd_id() != gd_id && aGoodsBean.getG_status() != 2) {
                        notDel = true;
                        break;
                    }
                }
                if (!notDel && aGoodsBean != null && aGoodsBean.getA_id() != 0) {
                    //要删除id
                    change_gd_ids_copy.putAll(change_gd_ids);
                    deleteChangePurchase_id(aGoodsBean.getA_id(), false);
                }
            }
        }
    }

    /**
     * 满减换购活动删除普通商品
     *
     * @param gd_id
     * @param change_gd_ids_copy
     */
    public void clearAllActivityOneGoods(long gd_id, HashMap<Long, Long> change_gd_ids_copy) {
        // Scans every warehouse for a goods item other than gd_id whose g_status is not 2, and
        // stops at the first one found.
        boolean notDel = false;
        for (int i = 0; i < shopCartBean.getC_repository().size(); i++) {
            List<ShopCartBean.CRepositoryBean.RActivityBean> r_activity = shopCartBean.getC_repository().get(i).getR_activity();
            for (int j = 0; j < r_activity.size(); j++) {//遍历是否还有其他商品，如果没有则把该具体活动对应的id删除
                for (int k = 0; k < r_activity.get(j).getA_goods().size(); k++) {
                    ShopCartBean.CRepositoryBean.RActivityBean.AGoodsBean aGoodsBean = r_activity.get(j).getA_goods().get(k);
                    if (aGoodsBean.getGd_id() != gd_id && aGoodsBean.getG_status() != 2) {
                        notDel = true;
                        break;
                    }
                }
                if (notDel) {
                    break;
                }
            }
            if (notDel) {
                break;
            }
        }
        if (!notDel) {
            //要删除id
            change_gd_ids_copy.putAll(change_gd_ids);
            deleteChangePurchase_id(0l, false);
            // The local warehouse list is emptied too, since no qualifying goods remains anywhere
            // in the cart.
            shopCartBean.getC_repository().clear();
        }
    }

    @Override
    public void clearManyGoods() {
        // Bulk delete from edit mode. It first drops the redemption choices that will lose their
        // qualifying goods, then sends the request with the remaining gi_ids. The full response
        // rebuilds the screen, and a failure restores the dropped choices.
        showProgress();
        final HashMap<Long, Long> change_gd_ids_copy = new HashMap<>();
        // This reads changePurchaseGoodsBean directly, so it expects the redemption data to be
        // loaded.
        if (changePurchaseGoodsBean.getAll_activity() != null && changePurchaseGoodsBean.getAll_activity().size() > 0) {
            clearAllActivityManyGoods(change_gd_ids_copy);
        } else {//换购
            clearNewActivityManyGoods(change_gd_ids_copy);
        }
        NetWorkManager.getInstance().request("https://napi.shop.example/cart/delete_many" + getChangePurchase_param(), null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                analyseCartData(resp);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (change_gd_ids_copy.size() > 0) {
                    change_gd_ids.putAll(change_gd_ids_copy);
                    saveAllChangePurchase_ids();
                }
                ToastUtils.showAtCenter(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT);
                hideProgress();
            }
        });
    }

    /**
     * Works like clearNewActivityOneGoods, but across all warehouses and counting only unselected
     * goods (og_status -1, g_status not 2) as remaining. An activity whose goods are all selected
     * loses its choice, taken from the last goods item's a_id.
     */
    private void clearNewActivityManyGoods(HashMap<Long, Long> change_gd_ids_copy) {
        for (int i = 0; i < shopCartBean.getC_repository().size(); i++) {
            List<ShopCartBean.CRepositoryBean.RActivityBean> r_activity = shopCartBean.getC_repository().get(i).getR_activity();
            for (int j = 0; j < r_activity.size(); j++) {
                if (r_activity.get(j).getA_type() == NORMAL_GOOD) {
                    boolean notDel = false;
                    ShopCartBean.CRepositoryBean.RActivityBean.AGoodsBean aGoodsBean = null;
                    for (int k = 0; k < r_activity.get(j).getA_goods().size(); k++) {
                        aGoodsBean = r_activity.get(j).getA_goods().get(k);
                        if (aGoodsBean.getG_status() != 2 && aGoodsBean.getOg_status() == -1) {
                            notDel = true;
                            break;
                        }
                    }
                    if (!notDel && aGoodsBean != null && aGoodsBean.getA_id() != 0) {
                        //要删除id
                        change_gd_ids_copy.putAll(change_gd_ids);
                        deleteChangePurchase_id(aGoodsBean.getA_id(), false);
                    }
                }
            }
        }
    }

    /**
     * Cart-wide version: if no unselected goods with a g_status other than 2 exists in any
     * warehouse, the key-0 choice is dropped.
     */
    private void clearAllActivityManyGoods(HashMap<Long, Long> change_gd_ids_copy) {
        boolean notDel = false;
        for (int i = 0; i < shopCartBean.getC_repository().size(); i++) {
            List<ShopCartBean.CRepositoryBean.RActivityBean> r_activity = shopCartBean.getC_repository().get(i).getR_activity();
            for (int j = 0; j < r_activity.size(); j++) {
                for (int k = 0; k < r_activity.get(j).getA_goods().size(); k++) {
                    ShopCartBean.CRepositoryBean.RActivityBean.AGoodsBean aGoodsBean = r_activity.get(j).getA_goods().get(k);
                    if (aGoodsBean.getG_status() != 2 && aGoodsBean.getOg_status() == -1) {
                        notDel = true;
                        break;
                    }
                }
                if (notDel) {
                    break;
                }
            }
            if (notDel) {
                break;
            }
        }
        if (!notDel) {
            //要删除id
            change_gd_ids_copy.putAll(change_gd_ids);
            deleteChangePurchase_id(0l, false);
        }
    }

    @Override
    public void changeStatus(String g_ids, final int warehosePosition) {
        showProgress();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gd_ids", g_ids));
        NetWorkManager.getInstance().request("https://napi.shop.example/cart/change_status" + getChangePurchase_param(), params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                changeRepData(resp, warehosePosition);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                hideProgress();
                ToastUtils.showAtCenter(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void changeNum(long gd_id, int number, final int warehosePosition) {
        showProgress();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gd_id", gd_id + ""));
        params.add(new BasicNameValuePair("num", number + ""));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/cart/{gd_id}/number/{num}" + getChangePurchase_param(), params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                changeRepData(resp, warehosePosition);
            }

            @Override //超过限购需要刷新整个购物车
            public void onFailure(ErrorRespBean resp) {
                // Redraws the rows from shopCartBean, which the failed request left unchanged.
                shopCartAdapter.notifyDataSetChanged();
                ToastUtils.showAtCenter(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT);
                // Code 6010 triggers a reload of the redemption data and the whole cart, whose
                // callbacks dismiss the dialog.
                if (resp.getCode().equalsIgnoreCase("6010")) {
                    initChangePurchaseData();
                } else {
                    hideProgress();
                }
            }
        });
    }

    private void changeAllStatus() {
        showProgress();
        List<NameValuePair> params = new ArrayList<>();
        // The checkbox has already toggled when onClick runs, so isChecked is the new state:
        // checked sends status 1, unchecked sends -1.
        if (checkAllBox.isChecked()) {
            params.add(new BasicNameValuePair("status", "1"));
        } else {
            params.add(new BasicNameValuePair("status", "-1"));
        }
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/cart/change_status_all/{status}" + getChangePurchase_param(), params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                analyseCartData(resp);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                ToastUtils.showAtCenter(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT);
                hideProgress();
            }
        });
    }

    /**
     * Merges a response that describes one warehouse into shopCartBean at warehosePosition. Empty
     * data or a response without warehouses removes that warehouse. Then the list is redrawn and
     * either the empty view or the bottom bar is refreshed.
     */
    private void changeRepData(SuccessRespBean resp, int warehosePosition) {
        hideProgress();
        if (TextUtils.isEmpty(resp.getData()) || resp.getData().equals("{}")) {//该仓库已被清空
            if (shopCartBean.getC_repository() != null && shopCartBean.getC_repository().size() > warehosePosition) {
                shopCartBean.getC_repository().remove(warehosePosition);
            }
        } else {//购物车剩余商品
            // Only the total, the count, the tariff and, when present, the activity description
            // are copied; every other field of shopCartBean keeps its value.
            ShopCartBean shop = JSON.parseObject(resp.data, ShopCartBean.class);
            shopCartBean.setC_total(shop.getC_total());
            shopCartBean.setC_count(shop.getC_count());
            shopCartBean.setC_tariff(shop.getC_tariff());
            if (shop.getC_all_activity_desc() != null) {
                shopCartBean.setC_all_activity_desc(shop.getC_all_activity_desc());
            }
            if (shop.getC_repository() != null && shop.getC_repository().size() > 0) {
                ShopCartBean.CRepositoryBean repositoryBean = shop.getC_repository().get(0);//返回的repository只有一个
                // The replacement warehouse gets its status recomputed before it is stored, just
                // as in a full load.
                repositoryBean.setOg_status(getRepositoryOgStatus(repositoryBean));
                shopCartBean.getC_repository().set(warehosePosition, repositoryBean);//更新的仓库
                // If this warehouse has no unselected goods, the others decide the select-all box;
                // if it does, the box is cleared directly.
                if (repositoryBean.getOg_status() != -1) {//其它仓库可能还有未选中的
                    //遍历仓库更新全选按钮的选中状态
                    boolean isSelectedAll = true;
                    for (int i = 0; i < shopCartBean.getC_repository().size(); i++) {
                        if (shopCartBean.getC_repository().get(i).getOg_status() == -1) {
                            isSelectedAll = false;
                            break;
                        }
                    }
                    checkAllBox.setChecked(isSelectedAll);
                } else {//该仓库下的商品已经全部不被选
                    checkAllBox.setChecked(false);
                }
            } else if (shopCartBean.getC_repository() != null && shopCartBean.getC_repository().size() > warehosePosition) {
                shopCartBean.getC_repository().remove(warehosePosition);
            }
        }
        shopCartAdapter.notifyDataSetChanged();
        // Both removal branches can leave the list empty, which switches the screen to the empty
        // view.
        if (shopCartBean.getC_repository() == null || shopCartBean.getC_repository().size() == 0) {
            showEmptyCartView();
        } else {
            setCartTopBottomData();
        }
    }

    /**
     * 判断仓库的可选状态
     *
     * @param repositoryBean
     * @return -1:全部都不被选（并且至少有一件商品有效）-2:全部失效 ，1：存在有效可选商品
     */
    private int getRepositoryOgStatus(ShopCartBean.CRepositoryBean repositoryBean) {
        // Starts at 1 and returns -1 as soon as one goods item with a g_status other than 2 is
        // unselected. It returns -2 only when no activity has goods, so a warehouse with
        // activities A [selected] and B [unselected, g_status 1] yields -1.
        int og_status;
        boolean isDel = true;
        og_status = 1;//默认为可选
        for (int i = 0; i < repositoryBean.getR_activity().size(); i++) {
            // A warehouse with r_type 0 and at least one activity is never marked for removal, and
            // its goods are not checked, so it keeps status 1.
            if (repositoryBean.getR_type() == 0) {//失效活动
                isDel = false;
            } else {
                List<ShopCartBean.CRepositoryBean.RActivityBean.AGoodsBean> a_goods = repositoryBean.getR_activity().get(i).getA_goods();
                if (a_goods.size() > 0) {//有效活动
                    isDel = false;
                    for (int j = 0; j < a_goods.size(); j++) {
                        if (a_goods.get(j).getOg_status() == -1 && a_goods.get(j).getG_status() != 2) {
                            og_status = -1;//-1全部不被选
                            break;
                        }
                    }
                    if (og_status == -1) {
                        break;
                    }
                }
            }
        }
        // isDel stays true only when the activity list is empty or every activity's goods list is
        // empty. In either case the warehouse is reported as -2 and analyseCartData removes it.
        if (isDel) {
            og_status = -2;//全部失效
        }
        return og_status;
    }

    @Override
    public void selectChangePurchaseGoods(ShopCartBean.CRepositoryBean.RActivityBean activity) {
        if (changePurchaseGoodsBean != null) {
            //从换购数据中取该活动的商品
            if (activity.getActivityGoods() == null) {
                for (int i = 0; i < changePurchaseGoodsBean.getNew_activity().size(); i++) {
                    if (changePurchaseGoodsBean.getNew_activity().get(i).getA_id() == activity.getA_id()) {
                        activity.setActivityGoods(changePurchaseGoodsBean.getNew_activity().get(i).getA_goods());
                    }
                }
            }
            // The activity's total is passed as the popup's price.
            initpop(activity.getA_id(), activity.getActivityGoods(), activity.getA_total());
        } else {
            ToastUtils.showAtCenter(getApplicationContext(), "加载中，请稍后", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void deleteChangePurchase_id(long activity_id, boolean isUserDel) {
        // Removes the choice for one activity. If the id was absent and the user asked for the
        // removal, every choice is cleared.
        Long remove = change_gd_ids.remove(activity_id);
        if (remove == null) {
            if (isUserDel) {
                change_gd_ids.clear();
            }
        }
        // Preferences are cleared before rewriting because saveAllChangePurchase_ids numbers keys
        // from 0. Otherwise, after removing one of two entries, a leftover "g_id1" would be read
        // back by getAllChangePurchase_ids.
        sharedPreferences.edit().clear().commit();
        saveAllChangePurchase_ids();
        // Only user-initiated removals reload the cart here; internal callers reload or send their
        // own request afterwards.
        if (isUserDel) {
            initCartData();
        }
    }

    /**
     * 清空所有无效商品
     *
     * @param warehousePosition
     */
    @Override
    public void clearAllUnEffectiveGood(final int warehousePosition) {
        // Clears invalid goods in two requests: it fetches the cart id from the cart index
        // endpoint, then asks the server to clean that cart.
        showProgress();
        NetWorkManager.getInstance().request("https://napi.shop.example/cart/index_new", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                ShopcartId shopcartId = JSON.parseObject(resp.data, ShopcartId.class);
                int o_id = shopcartId.getO_id();
                clearAllUnEffective(o_id, warehousePosition);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                hideProgress();
                ToastUtils.showAtCenter(getApplicationContext(), resp.getMsg());
            }
        });
    }

    private void clearAllUnEffective(final int o_id, final int warehousePosition) {
        List<NameValuePair> param = new ArrayList<>();
        param.add(new BasicNameValuePair("shopcartId", "" + o_id));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/cart/index_new/{shopcartId}/clean", param, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                hideProgress();
                // On success, the warehouse at this position is removed locally without reloading,
                // and the empty view follows if none remain.
                shopCartBean.getC_repository().remove(warehousePosition);
                shopCartAdapter.notifyDataSetChanged();
                if (shopCartBean.getC_repository() == null || shopCartBean.getC_repository().size() == 0) {
                    showEmptyCartView();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                hideProgress();
                ToastUtils.showAtCenter(getApplicationContext(), resp.getMsg());
            }
        });
    }

    /**
     * 显示满额换购弹窗
     */
    private void initpop(long a_id, List<ChangePurchaseGood> a_goods, double rep_price) {
        // selectedPos stays -1 unless the activity has a stored choice that appears in a_goods. A
        // stored gd 40 at index 2 preselects row 2.
        int selectedPos = -1;
        if (change_gd_ids.size() > 0) {
            Long id = change_gd_ids.get(a_id);
            if (id != null) {
                long selectedGoodid = id;
                for (int i = 0; i < a_goods.size(); i++) {
                    if (selectedGoodid == a_goods.get(i).getGd_id()) {
                        selectedPos = i;
                        break;
                    }
                }
            }
        }

        FreeGiftPopWindow freeGiftPopWindow = new FreeGiftPopWindow(this, rep_price,
                a_goods, selectedPos, new FreeGiftPopWindow.onSetSelectedListener() {
            @Override
            public void select(ChangePurchaseGood gd) {
                addOrChangeChangePurchase_id(gd);
            }
        });
        // The popup is anchored to the bottom of the window and raised by getVirturalHeight.
        View decorView = getWindow().getDecorView();
        freeGiftPopWindow.showAtLocation(decorView,
                Gravity.BOTTOM, 0, BaseApplication.getInstance().getVirturalHeight());

    }

    private void selectAllChangePurchaseGoods() {
        // Merges the goods of every cart-wide activity into one list shown under key 0. Each goods
        // item is stamped with its activity's p_price, which addOrChangeChangePurchase_id later
        // copies to the cart; the cart total is passed as the popup's price.
        if (changePurchaseGoodsBean != null && changePurchaseGoodsBean.getAll_activity() != null) {
            List<ChangePurchaseGood> all_goods = new ArrayList<>();
            for (int i = 0; i < changePurchaseGoodsBean.getAll_activity().size(); i++) {
                int p_price = changePurchaseGoodsBean.getAll_activity().get(i).getP_price();
                List<ChangePurchaseGood> a_goods = changePurchaseGoodsBean.getAll_activity().get(i).getA_goods();
                for (int j = 0; j < a_goods.size(); j++) {//给商品设置可以换购的价格
                    a_goods.get(j).setLimit_price(p_price);
                }
                all_goods.addAll(a_goods);
            }
            initpop(0l, all_goods, shopCartBean.getC_total());
        } else {
            ToastUtils.showAtCenter(getApplicationContext(), "加载中，请稍后", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns "?gi_ids=" followed by the chosen goods ids, or "" when nothing is chosen, so the
     * cart URLs get no query. For {0:12} the result is "?gi_ids=12".
     */
    private String getChangePurchase_param() {
        String change_ids = getchange_ids();
        String params_gd_id = "";//默认
        if (change_ids.length() > 0) {
            params_gd_id = "?gi_ids=" + change_ids;
        }
        return params_gd_id;
    }

    private String getchange_ids() {
        if (change_gd_ids.size() == 0) {
            // An empty map is refilled from preferences first, so a cleared memory copy still
            // sends the saved choices.
            getAllChangePurchase_ids();
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Long value : change_gd_ids.values()) {
            stringBuilder.append(value).append(",");
        }
        // Drops the trailing comma: values 12 and 30 give "12,30", in HashMap iteration order.
        if (stringBuilder.length() > 1) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }
    //弹窗选择换购商品id

    private void addOrChangeChangePurchase_id(final ChangePurchaseGood gd) {
        // Applies a goods item picked in the popup. The activity's old choice is dropped first,
        // without a reload, so the query carries only the other activities' goods. On success the
        // new choice is stored and the cart reloads.
        showProgress();
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("gd_id", gd.getGd_id() + ""));
        deleteChangePurchase_id(gd.getA_id(), false);
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/cart/{gd_id}/redemption/goods" + getChangePurchase_param(), params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Code 6013 arrives through onSuccess. The toast says the gifts are sold out, and
                // the redemption data is reloaded, which also prunes stale choices.
                if (resp.getCode().equalsIgnoreCase("6013")) {
                    ToastUtils.showAtCenter(getApplicationContext(), "赠品已经被抢光啦~", Toast.LENGTH_SHORT);
                    initChangePurchaseData();
                } else {
                    change_gd_ids.put(gd.getA_id(), gd.getGd_id());
                    // Preferences are cleared and rewritten so the stored indexes stay consecutive
                    // from 0.
                    sharedPreferences.edit().clear().commit();
                    saveAllChangePurchase_ids();
                    // For the cart-wide activity, the goods' limit price stamped by
                    // selectAllChangePurchaseGoods becomes the cart's limit price.
                    if (gd.getA_id() == 0l) {
                        shopCartBean.setLimit_price(gd.getLimit_price());
                    }
                    initCartData();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                hideProgress();
                ToastUtils.showAtCenter(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Reads "g_id0", "g_id1" and onwards until the first missing key, splitting each
     * "activityId,goodsId" into the map. Any entry after a gap is not read.
     */
    private void getAllChangePurchase_ids() {
        int i = 0;
        do {
            String ids = sharedPreferences.getString(G_ID + i, null);
            if (ids != null) {
                String[] id = ids.split(",");
                change_gd_ids.put(Long.parseLong(id[0]), Long.parseLong(id[1]));
            } else {
                break;
            }
            i++;
        } while (true);
    }

    /**
     * Writes each entry under a consecutive index starting at 0. Callers that remove entries clear
     * the file first, so no stale higher index survives.
     */
    private void saveAllChangePurchase_ids() {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        int i = 0;
        for (Map.Entry<Long, Long> entry : change_gd_ids.entrySet()) {
            edit.putString(G_ID + i, entry.getKey().toString() + "," + String.valueOf(entry.getValue()));
            i++;
        }
        edit.commit();
    }

    /**
     * Creates the spinner once, non-cancellable and with a dimmed background; pressing back while
     * it is visible closes the activity. It is shown only if not already visible, so overlapping
     * requests share one dialog.
     */
    private void showProgress() {
        if (kProgressHUD == null) {
            kProgressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setSize(60, 60)
                    .setDimAmount(0.5f);
            kProgressHUD.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        finish();
                    }
                    // Returning false leaves the key event unconsumed after finish() has been
                    // called.
                    return false;
                }
            });
        }
        if (!kProgressHUD.isShowing()) {
            kProgressHUD.show();
        }
    }

    private void hideProgress() {
        // Does nothing when the dialog was never created or is already hidden, so every callback
        // can call it without checks.
        if (kProgressHUD != null) {
            if (kProgressHUD.isShowing()) {
                kProgressHUD.dismiss();
            }
        }
    }
}
