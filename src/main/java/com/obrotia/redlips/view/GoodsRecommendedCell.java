/*
 * A two-column row of recommended goods. Each half shows a ShopCartRecommendBean's cover, title,
 * name, shop price, struck-through market price, stock status and an optional earn price, and
 * opens that goods when tapped. setCellData is the entry point: it stores both beans, fills the
 * right column only when mall2 is present and always fills the left one. Clicks on
 * container_goods1 and container_goods2 are routed by view id to the matching stored bean, so a
 * tap before setCellData does nothing. setPosition and setPosition1 let the owner hide or show the
 * right column apart from the data.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.data.ShopCartRecommendBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;

/**
 * 推荐商品双列单元格
 */
public class GoodsRecommendedCell extends RelativeLayout implements
        View.OnClickListener {
    private Context context;

    private SimpleDraweeView goods_img, goods_img2;

    private TextView goods_title, goods_title2;

    private TextView goods_desc, goods_desc2;

    private TextView goods_sale, goods_sale2;

    private TextView goods_price, goods_price2;

    private TextView g_earn_price_1, g_earn_price_2;

    /**
     * These are public so the owner can reach the column containers directly, and their ids drive
     * the click dispatch in onClick.
     */
    public RelativeLayout relativeLayout1, relativeLayout2;

    private ShopCartRecommendBean mall1;
    private ShopCartRecommendBean mall2;

    private DisplayImageOptions headerOpt, opt;
    private GoodsListStatus status, status1;

    public GoodsRecommendedCell(Context context) {
        super(context);
        init(context);
    }

    public GoodsRecommendedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsRecommendedCell(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * bindViews must run before setListeners, because the listeners are attached to the containers
     * it looks up.
     */
    private void init(Context ctx) {
        this.context = ctx;
        this.headerOpt = BaseApplication.getInstance().getDisplayHeadImageOption();
        bindViews();
        this.opt = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .build();
        setListeners();
    }

    private void setListeners() {
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);

    }

    private void bindViews() {

        // Inflating with this as the parent makes the row's views children of the cell.
        View view = LayoutInflater.from(context).inflate(
                R.layout.goods_recommend_cell, this);
        relativeLayout1 = (RelativeLayout) view.findViewById(R.id.container_goods1);
        relativeLayout2 = (RelativeLayout) view.findViewById(R.id.container_goods2);

        goods_img = (SimpleDraweeView) view.findViewById(R.id.goods_img);
        goods_img2 = (SimpleDraweeView) view.findViewById(R.id.goods_img2);

        goods_title = (TextView) view.findViewById(R.id.goods_title);
        goods_title2 = (TextView) view.findViewById(R.id.goods_title2);

        goods_desc = (TextView) view.findViewById(R.id.goods_desc);
        goods_desc2 = (TextView) view.findViewById(R.id.goods_desc2);


        goods_sale = (TextView) view.findViewById(R.id.goods_sale);
        goods_sale2 = (TextView) view.findViewById(R.id.goods_sale2);

        goods_price = (TextView) view.findViewById(R.id.goods_price);
        goods_price2 = (TextView) view.findViewById(R.id.goods_price2);

        g_earn_price_1 = (TextView) view.findViewById(R.id.g_earn_price_1);
        g_earn_price_2 = (TextView) view.findViewById(R.id.g_earn_price_2);

        status = (GoodsListStatus) view.findViewById(R.id.cell_goods_status);
        status1 = (GoodsListStatus) view.findViewById(R.id.cell_goods_status1);

    }

    @Override
    public void onClick(View view) {
        // Each column container is its own click target with this cell as its listener; any other
        // id is ignored.
        switch (view.getId()) {
            case R.id.container_goods1:
                gotoGoodsDetail1();
                break;
            case R.id.container_goods2:
                gotoGoodsDetail2();
                break;
            default:
                break;

        }
    }

    private void gotoGoodsDetail1() {
        if (mall1 != null)
            gotoChannelDetail(mall1);
    }

    private void gotoGoodsDetail2() {
        if (mall2 != null)
            gotoChannelDetail(mall2);
    }

    private void gotoChannelDetail(ShopCartRecommendBean goods) {
        Intent intent = new Intent();
        // A non-empty jump URL takes precedence and goes through JumpUtil. Otherwise
        // GoodsDetail2Activity starts with the bean id as a string, referer mall and source 0. The
        // Intent is only used in this second branch.
        if (!TextUtils.isEmpty(goods.getJump_url())) {
            JumpUtil.JumpPlatfrom(context, goods.getJump_url());
        } else {
            intent.setClass(context, GoodsDetail2Activity.class);
            intent.putExtra("g_id", goods.getId() + "");
            intent.putExtra("referer", "mall");
            intent.putExtra("track_info", goods.getJump_url());
            intent.putExtra("source", "0");
            context.startActivity(intent);
        }
    }

    /**
     * mall1 must be non-null, because its fields are read without a check. mall2 may be null; in
     * that case the right column is made INVISIBLE rather than GONE, so it keeps its space and the
     * left column keeps its width.
     */
    public void setCellData(ShopCartRecommendBean mall1, ShopCartRecommendBean mall2) {
        this.mall1 = mall1;
        this.mall2 = mall2;
        if (mall2 != null) {
            relativeLayout2.setVisibility(VISIBLE);
            Util.setImg(context, goods_img2, PictureUtils.getSmalltUrl(mall2.getCover_url(), context));
            goods_title2.setText(mall2.getTitle());
            goods_desc2.setText(mall2.getName());
            goods_sale2.setText(fomatPrice(mall2.getPrice_shop()));
            addStrikeSpan(fomatPrice(mall2.getPrice_market()), goods_price2);
            status1.setGdNum(mall2.getStore_number());
            // Both branches set visibility, so a cell filled again with other goods does not keep
            // the earn label state from the previous pair.
            if (!StringUtil.isStringEmpty(mall2.getEarn_price())) {
                g_earn_price_2.setVisibility(VISIBLE);
                g_earn_price_2.setText(mall2.getEarn_price());
            } else {
                g_earn_price_2.setVisibility(GONE);
            }
        } else {
            relativeLayout2.setVisibility(INVISIBLE);
        }

        // The left column is filled whatever happened to the right one.
        Util.setImg(context, goods_img, PictureUtils.getSmalltUrl(mall1.getCover_url(), context));
        goods_title.setText(mall1.getTitle());
        goods_desc.setText(mall1.getName());
        goods_sale.setText(fomatPrice(mall1.getPrice_shop()));
        status.setGdNum(mall1.getStore_number());
        addStrikeSpan(fomatPrice(mall1.getPrice_market()), goods_price);
        if (!StringUtil.isStringEmpty(mall1.getEarn_price())) {
            g_earn_price_1.setVisibility(VISIBLE);
            g_earn_price_1.setText(mall1.getEarn_price());
        } else {
            g_earn_price_1.setVisibility(GONE);
        }
    }

    /**
     * Whole prices get a yuan sign and no decimals, while others print as the raw double with no
     * sign: 39.0 gives ¥39, and 39.5 gives 39.5. The test truncates to int and checks whether
     * anything was lost.
     */
    private String fomatPrice(double price) {
        int intPrice = (int) price;
        if (price == intPrice)
            return "¥" + intPrice;
        else return price + "";
    }

    /**
     * The strikethrough covers the whole text, from index 0 to its length.
     */
    private void addStrikeSpan(String str, TextView txt) {
        SpannableString spanString = new SpannableString(str);
        StrikethroughSpan span = new StrikethroughSpan();

        spanString.setSpan(span, 0, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txt.setText(spanString);
    }

    /**
     * This hides the right column but leaves mall2 stored. setPosition1 shows it again without
     * refilling it.
     */
    public void setPosition() {
        relativeLayout2.setVisibility(INVISIBLE);
    }

    public void setPosition1() {
        relativeLayout2.setVisibility(VISIBLE);
    }
}
