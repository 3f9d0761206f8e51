/*
 * A bottom popup that lets the user choose a product's specification options and a quantity before
 * adding the product to the cart or buying it. initSpecification builds one SkuContainer per
 * specification group. Each option click goes through propsItemClickListener, which updates
 * selectProps. exists then narrows the g_detail entries to those matching every chosen option, and
 * once every group is chosen it takes price, stock and purchase limit from the match. noexists
 * works out which option ids stay selectable and pushes them to every container. Closing plays a
 * slide-out animation, reports the choice to GoodsCheckChooseItemListener and dismisses through a
 * delayed handler message.
 */
package com.obrotia.redlips.view.shopingview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.bean.goods.GoodsDetail;
import com.obrotia.redlips.data.bean.goods.Propertiy;
import com.obrotia.redlips.data.bean.goods.Specification;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.SkuContainer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GoodsCategoryPopwindow extends PopupWindow implements View.OnClickListener, SkuContainer.OnPropsItemClickListener {



    /**
     * Message code for the delayed dismiss; invokeStopAnim checks for a pending one so it cannot
     * run twice.
     */
    protected final int DISMISS = 1212;
    /**
     * Set from isAssistant in setIsVip; decides whether the confirm button reports a buy-now or an
     * add-to-cart.
     */
    public boolean isImmediately;
    private GoodsCheckChooseItemListener listener;
    private View mRootView;

    private LinearLayout mMenuView;
    // 整体背景View
    private ImageView mBackgroudView;

    // 展示价格View
    private TextView moneyText;
    // 已选View
    private TextView mHaveChooseTv;
    // 商品图片View
    private ImageView mShopImage;
    // 加入购物车View
    private TextView addToCar;
    // 立即购买View
    private TextView immidtilyBuy;
    // 商品数量
    private int shopNumbers = 1;

    private LinearLayout Scontainer;

    // 加入购物车 立即购买
    private LinearLayout addAndBuy;
    // 确定
    private LinearLayout btnSureLayout;
    private ImageView closePop;
    private TextView mAddOne;
    private TextView mSubOne;
    private TextView mShopNum;
    private ScrollView layout_content;
    public boolean isVip;
    /**
     * True when the goods have specification groups; closing and incrementing then require every
     * group to have a selection.
     */
    private boolean haveNorm;
    /**
     * Purchase limit and stock of the selected entry; maxNum is capped at 15.
     */
    private int limitNum;
    private List<SkuContainer> skuContainersList = new ArrayList<SkuContainer>();
    // 选择的属性已排序  key为sku下标位置 value为选择的属性
    private TreeMap<Integer, Propertiy> selectProps = new TreeMap<Integer, Propertiy>();
    /**
     * Null until every group has a selection, except for goods without specifications, which take
     * the first detail entry directly.
     */
    private GoodsDetail.GDetailEntity selectGood;
    private List<GoodsDetail.GDetailEntity> g_detail;
    private GoodsDetail goodsDetail;
    /**
     * Prompt text; initSpecification appends each group name to it, and it is shown again whenever
     * the selection becomes empty.
     */
    private String name = "请选择 ";
    /**
     * Up to two decimals with trailing zeros dropped: 12.50 shows as "12.5" and 12.0 as "12".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("######0.##");
    private DisplayImageOptions displayDefaultNoImageViewSmall = BaseApplication.getInstance().getDisplayDefaultNoImageViewSmall();

    /**
     * Dismisses only after the 300 ms exit animation has had time to play.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DISMISS) {
                dismiss();
            }
        };
    };
    private Context mcontext;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    private int maxNum;

    /**
     * Price is the parsed base shop price plus the selected entry's price difference, for example
     * "99" plus 10.5 shows "109.5". selectGood must be non-null, so exists calls this only after a
     * full match.
     */
    public void setMsg() {
        double v = Double.parseDouble(goodsDetail.g_price_shop);
        double gd_price_diff = selectGood.gd_price_diff;
        moneyText.setText(decimalFormat.format(v+gd_price_diff));
        if (StringUtil.isEmpty(selectGood.gd_icon)) {
            imageLoader.displayImage(goodsDetail.g_image, mShopImage);
        } else {
            imageLoader.displayImage(selectGood.gd_icon, mShopImage);
        }
    }
    /**
     * The listener must be non-null, because invokeStopAnim calls it on every close.
     */
    public GoodsCategoryPopwindow(Context context, GoodsCheckChooseItemListener listener) {
        super(context);
        this.listener = listener;
        mcontext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mRootView = inflater.inflate(R.layout.layout_buytingpop, null);
        initView(mRootView);
        this.setContentView(mRootView);
        // 宽度铺满
        this.setWidth(LayoutParams.FILL_PARENT);
        // 高度自适应
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 外部不可点击
        this.setOutsideTouchable(false);

        // ARGB colour set as the popup background behind the content.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        // A touch that lands above the menu panel's top edge closes the popup without confirming;
        // returning true consumes every touch on the root.
        mRootView.setOnTouchListener(new View.OnTouchListener() {

            // 点击菜单上方区域时关闭
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mRootView.findViewById(R.id.layout_pop_menu).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (y < height) {
                        invokeStopAnim(false, false);
                    }
                }
                return true;
            }
        });
        // The entry animation starts during construction, so the menu slides in as soon as the
        // popup is shown.
        invokeStartAnim();
        setFocusable(true);

    }

    /**
     * 页面控件初始化
     *
     * @param contentView
     */
    private void initView(View contentView) {
        addAndBuy = (LinearLayout) contentView.findViewById(R.id.add_and_buy);
        btnSureLayout = (LinearLayout) contentView.findViewById(R.id.btn_sure_layout);
        layout_content = (ScrollView) contentView.findViewById(R.id.layout_content);
        mBackgroudView = (ImageView) contentView.findViewById(R.id.iv_pop_bg);
        mMenuView = (LinearLayout) contentView.findViewById(R.id.layout_pop_menu);

        moneyText = (LtTextView) contentView.findViewById(R.id.redlips_cost);
        mHaveChooseTv = (TextView) contentView.findViewById(R.id.tv_have_choose);

        mShopImage = (ImageView) contentView.findViewById(R.id.iv_pop_image);
        addToCar = (TextView) contentView.findViewById(R.id.addToCart);
        immidtilyBuy = (TextView) contentView.findViewById(R.id.tv_going_buy);
        closePop = (ImageView) contentView.findViewById(R.id.iv_back_choose_option);

        mAddOne = (TextView) contentView.findViewById(R.id.add_one);
        mSubOne = (TextView) contentView.findViewById(R.id.sub_one);
        mShopNum = (TextView) contentView.findViewById(R.id.tv_shop_num);

        Scontainer = (LinearLayout) contentView.findViewById(R.id.container_sku);

        // Every button routes to onClick, which switches on the view id.
        mSubOne.setOnClickListener(this);
        mAddOne.setOnClickListener(this);
        immidtilyBuy.setOnClickListener(this);
        addToCar.setOnClickListener(this);
        closePop.setOnClickListener(this);
        mShopImage.setOnClickListener(this);
        contentView.findViewById(R.id.btn_sure).setOnClickListener(this);

        mShopNum.setText(shopNumbers + "");

    }

    /**
     * Strikes through the whole text; SPAN_INCLUSIVE_INCLUSIVE extends the strike to text inserted
     * at either end.
     */
    private void addStrikeSpan(String s, TextView moneyTv) {
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new StrikethroughSpan(), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        moneyTv.setText(spannableString);
    }

    /**
     * Spec completeness is checked before stock. A passing check always reports confirmed, and the
     * parameter becomes the buy-now flag passed to the listener.
     */
    private void closePop(boolean isConfirm) {
        if (haveNorm && (selectProps.size() <= 0 || (!(selectProps.size() == skuContainersList.size())))) {
            ToastUtils.showAtCenter(mcontext, "请选择商品规格", Toast.LENGTH_SHORT);
            return;
        }
        // maxNum of 0 means the selected entry has no stock.
        if (maxNum == 0) {
            ToastUtils.showAtCenter(mcontext, "库存不足~", Toast.LENGTH_SHORT);
            return;
        }
        invokeStopAnim(true, isConfirm);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_one:// 减1
                // Decrements only above 1, then switches the minus button to #d9d9d9 once the
                // count is at 1.
                if (shopNumbers > 1) {
                    shopNumbers = shopNumbers - 1;
                }
                if (shopNumbers <= 1) {
                    mSubOne.setTextColor(Color.parseColor("#d9d9d9"));
                }
                mShopNum.setText(shopNumbers + "");
                break;
            case R.id.add_one:// 加1
                if (haveNorm && (selectProps.size() <= 0 || (!(selectProps.size() == skuContainersList.size())))) {
                    ToastUtils.showAtCenter(mcontext, "请选择商品规格", Toast.LENGTH_SHORT);
                    return;
                }
                // The limit is checked before stock. Example: limit 5 and stock 3 at count 3 pass
                // the limit test (3 < 5) but fail the stock test (3 < 3), so the out-of-range
                // toast appears.
                if (shopNumbers >= limitNum) {
                    ToastUtils.showAtCenter(mcontext, "已经达到限购数量了哦～", Toast.LENGTH_SHORT);
                } else {
                    if (shopNumbers < maxNum) {
                        shopNumbers = shopNumbers + 1;
                    } else {
                        ToastUtils.showAtCenter(mcontext, "数量超出范围～", Toast.LENGTH_SHORT);
                    }
                }

                // Reaching 2 means the minus button has just become usable again, so its colour is
                // restored.
                if (shopNumbers == 2) {
                    mSubOne.setTextColor(Color.parseColor("#808080"));
                }
                mShopNum.setText(shopNumbers + "");
                break;
            case R.id.addToCart: // 购物车
                closePop(false);
                break;
            case R.id.tv_going_buy: // 立即购买
                closePop(true);
                break;
            case R.id.iv_back_choose_option: // 关闭
                invokeStopAnim(false, false);
                break;
            case R.id.btn_sure: // 确定
                // When isImmediately is set, the single confirm button behaves as buy-now;
                // otherwise it behaves as add-to-cart.
                if (isImmediately) {
                    closePop(true);
                } else {
                    closePop(false);
                }
                break;
            default:
                break;
        }

    }

    private void invokeStartAnim() {
        mMenuView.setVisibility(View.VISIBLE);
        // 移动动画
        AnimationSet set = new AnimationSet(true);
        // The menu slides from one full height of itself below its place up to its place over 300
        // ms, while the background fades in.
        TranslateAnimation MuneAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        MuneAnim.setDuration(300);
        set.addAnimation(MuneAnim);

        mMenuView.startAnimation(set);
        mBackgroudView.setVisibility(View.VISIBLE);
        // 底部整体背景
        AnimationSet setAlpha = new AnimationSet(true);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0, 1);
        mAlphaAnimation.setDuration(300);
        setAlpha.addAnimation(mAlphaAnimation);

        mBackgroudView.startAnimation(mAlphaAnimation);
    }

    public void invokeStopAnim(boolean isConfirm, boolean isImmediately) {
        // If a dismiss is already pending, a repeated tap returns here and cannot fire the
        // listener twice.
        if (mHandler.hasMessages(DISMISS)) return;

        // 菜单移动动画
        AnimationSet set = new AnimationSet(true);
        // Mirrors the entry animation: the menu slides down by its own height and the background
        // fades out, both over 300 ms to match the delayed dismiss.
        TranslateAnimation MuneAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        MuneAnim.setDuration(300);
        set.addAnimation(MuneAnim);

        mMenuView.startAnimation(set);
        // 底部整体背景
        AnimationSet setAlpha = new AnimationSet(true);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);
        mAlphaAnimation.setDuration(300);
        setAlpha.addAnimation(mAlphaAnimation);

        mBackgroudView.startAnimation(mAlphaAnimation);
        mHandler.sendEmptyMessageDelayed(DISMISS, 300);

        // The listener is called at once rather than after dismissal. selectGood may be null when
        // the user cancels or has not completed a selection.
        listener.chooseOption(selectGood, shopNumbers, isConfirm, isImmediately);
    }
    /**
     * Only the combination of assistant and VIP shows the add-to-cart and buy-now pair; every
     * other combination shows the single confirm button.
     */
    public void setIsVip(boolean isVip, boolean isAssistant) {

        this.isVip = isVip;
        this.isImmediately = isAssistant;

        if (isAssistant) {
            if (isVip) {
                btnSureLayout.setVisibility(View.GONE);
                addAndBuy.setVisibility(View.VISIBLE);
            } else {
                btnSureLayout.setVisibility(View.VISIBLE);
                addAndBuy.setVisibility(View.GONE);
            }
        } else {
            btnSureLayout.setVisibility(View.VISIBLE);
            addAndBuy.setVisibility(View.GONE);
        }

    }

    /**
     * 开始处理
     */
    public void initSpecification(GoodsDetail goodsDetail,boolean isAssistant) {
        // g_detail must be non-empty and g_price_shop must be parseable, because both are read
        // below whatever the specification count.
        this.goodsDetail = goodsDetail;
        g_detail = goodsDetail.g_detail;
        List<Specification> sku = goodsDetail.sku;
        String gd_icon;
        if ((sku != null )&& sku.size() > 0) {
            for (int i = 0; i < goodsDetail.sku.size(); i++) {
                Specification specification = goodsDetail.sku.get(i);
                // Every option starts checked and unclicked before its container is built.
                for (Propertiy propertiy : specification.properties) {
                    propertiy.isChecked=true;
                    propertiy.isClicked=false;
                }
                name = name + specification.name +" ";
                SkuContainer skuContainer = new SkuContainer(mcontext);
                skuContainer.setPropItemClickListener(this);
                // The index i is the key used in selectProps and the position in
                // skuContainersList, so noexists can look up a selected group's container with
                // skuContainersList.get(key).
                skuContainer.setCategorys(specification, i);
                Scontainer.addView(skuContainer);
                skuContainersList.add(skuContainer);
            }
            mHaveChooseTv.setVisibility(View.VISIBLE);
            mHaveChooseTv.setText(name);
            haveNorm = true;
        } else {
            // Without specifications the first detail entry is selected directly, and its stock is
            // capped at 15.
            haveNorm = false;
            mHaveChooseTv.setVisibility(View.GONE);
            selectGood = g_detail.get(0);
            limitNum = g_detail.get(0).gd_limit;
            maxNum = g_detail.get(0).gd_number;
            if (maxNum >15) maxNum = 15;
        }
        // The first detail entry's icon is shown if present, otherwise the goods image.
        if (StringUtil.isEmpty(goodsDetail.g_detail.get(0).gd_icon)) {
            gd_icon = goodsDetail.g_image;
            imageLoader.displayImage(PictureUtils.getSingleListUrl(gd_icon,mcontext), mShopImage,displayDefaultNoImageViewSmall);

        } else {
            gd_icon = goodsDetail.g_detail.get(0).gd_icon;
            imageLoader.displayImage(PictureUtils.getSingleListUrl(gd_icon,mcontext), mShopImage,displayDefaultNoImageViewSmall);
        }

        // The base price is shown until a full selection adds the price difference through setMsg.
        moneyText.setText(decimalFormat.format(Double.parseDouble(goodsDetail.g_price_shop)));
        // With nothing selected yet, this marks as available only the ids of entries that have
        // stock.
        noexists();
    }

    /**
     * Computes the ids that remain selectable and hands them to every container. The base set
     * holds the ids of all entries with stock. For each selected group, a set is added holding
     * that group's own options plus every id sharing an entry with the selected option; the result
     * is the intersection of all these sets. Example: entries red+S (stock 5), blue+M (2) and
     * blue+S (0) give the base {red, S, blue, M}; selecting red adds {red, blue, S}, so M becomes
     * unavailable. A non-numeric id throws NumberFormatException, which is caught, and the
     * containers are then left unchanged.
     */
    private void noexists() {
        try{

            if (g_detail == null || g_detail.size() <= 0) {
                return;
            }
            // Only the first entry's sku_ids are checked here before every entry is iterated.
            if(g_detail.get(0).sku_ids ==null || g_detail.get(0).sku_ids.size()<=0)
                return;
            if(g_detail.get(0).sku_ids.get(0)==null)
                return;
            List<Set<Integer>> sets = new ArrayList<Set<Integer>>();
            Set<Integer> set = new HashSet<Integer>();
            for (GoodsDetail.GDetailEntity gDetailEntity : g_detail) {
                List<String> sku_ids = gDetailEntity.sku_ids;
                for (String skuId : sku_ids) {
                    if (gDetailEntity.gd_number != 0 && !StringUtil.isStringEmpty(skuId)){
                        set.add(Integer.parseInt(skuId));
                    }
                }
            }
            sets.add(set);
            // 选择的属性id已排序  key为sku下标位置 value为选择的属性的实体类
            for (Map.Entry<Integer, Propertiy> entry : selectProps.entrySet()) {
                Propertiy value = entry.getValue();
                // The group's own options are added so the user can still switch to another option
                // within that group.
                Set<Integer> zoneSet = new HashSet<Integer>();

                int key = entry.getKey();
                SkuContainer container = skuContainersList.get(key);
                List<Propertiy> prop = container.getProp();
                for (int i = 0; i < prop.size(); i++) {
                    zoneSet.add(Integer.parseInt(prop.get(i).id));
                }

                for (GoodsDetail.GDetailEntity gDetailEntity : g_detail) {
                    if (gDetailEntity.sku_ids.contains(value.id)) {
                        for (String sku_id : gDetailEntity.sku_ids) {
                            zoneSet.add(Integer.parseInt(sku_id));
                        }
                    }
                }

                sets.add(zoneSet);
            }
            Set<Integer> intersect = null;
            // The first set, the stock set, seeds the intersection, and each later set keeps only
            // the ids it shares with it.
            for (Set<Integer> set1 : sets) {
                if (intersect == null) {
                    intersect = set1;
                } else {
                    Set<Integer> retain = new HashSet<Integer>();
                    for (Integer countSet : set1) {
                        if (intersect.contains(countSet)) {
                            retain.add(countSet);
                        }
                    }
                    intersect = retain;
                }
            }
            for (int i = 0; i < skuContainersList.size(); i++) {
                SkuContainer container = skuContainersList.get(i);
                container.noexists(intersect);
                container.notifyAdapter();
            }
        }catch (Exception e){

        }

    }


    @Override
    public void propsItemClickListener(int skuPosition, Propertiy clickProps) {

        // Every entry is re-marked as matching before exists narrows them again from the current
        // selection.
        for (GoodsDetail.GDetailEntity gDetailEntity : g_detail) {
            gDetailEntity.checked=true;
        }

        // Clicking an option that is already selected in its group deselects it (ids compared
        // ignoring case); otherwise it replaces the group's selection.
        if (selectProps.size() > 0 && selectProps.get(skuPosition) != null && clickProps.id.equalsIgnoreCase(selectProps.get(skuPosition).id)) {
            selectProps.remove(skuPosition);
        } else {
            selectProps.put(skuPosition, clickProps);
        }

        // exists must run before noexists, and both before the adapters refresh, so the price and
        // the availability reflect the new selection.
        exists(selectProps);

        noexists();

        for (int i = 0; i < skuContainersList.size(); i++) {
            SkuContainer container = skuContainersList.get(i);
            container.notifyAdapter();
        }
    }
       /**
        * An entry stays checked only if its sku_ids contain every selected option id. The
        * "selected" text lists the chosen option names in group order, because the TreeMap sorts
        * by group index.
        */
       public void exists(TreeMap<Integer, Propertiy> selectProps) {
        String haveChoose = "已选 ";
        for (Map.Entry<Integer, Propertiy> entry : selectProps.entrySet()) {
            String propId = entry.getValue().id;
            haveChoose = haveChoose + entry.getValue().name + " ";

            for (GoodsDetail.GDetailEntity gDetailEntity : g_detail) {
                if (gDetailEntity.checked && !gDetailEntity.sku_ids.contains(propId)){
                    gDetailEntity.checked = false;
                }
            }
        }
        mHaveChooseTv.setText(haveChoose);
        // An empty selection restores the prompt text; a partial selection leaves selectGood null
        // so that closing is rejected.
        if(selectProps.size() == 0){
            selectGood =null;
            mHaveChooseTv.setText(name);
        }else if(selectProps.size() == skuContainersList.size()){
            // Every checked entry is applied in turn without breaking, so the last matching entry
            // is the one that ends up selected.
            for (GoodsDetail.GDetailEntity gDetailEntity : g_detail) {
                // 从可选的商品属性中取价钱库存
                if (gDetailEntity.checked) {
                    selectGood =gDetailEntity;
                    limitNum = gDetailEntity.gd_limit;
                    maxNum = gDetailEntity.gd_number;
                    if (maxNum >15) maxNum = 15;
                    shopNumbers = 1;
                    // With stock 0 the count drops to 0, and closePop then rejects the close with
                    // the out-of-stock toast.
                    if (shopNumbers > maxNum) shopNumbers = maxNum;
                    mShopNum.setText(shopNumbers + "");
                    mSubOne.setTextColor(Color.parseColor("#d9d9d9"));
                              setMsg();
                }
            }
        }else{
            selectGood = null;
        }

    }

}
