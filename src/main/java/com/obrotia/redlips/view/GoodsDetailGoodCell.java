/*
 * Shows one row of up to two product cards and opens the matching screen when a card is tapped.
 * setMall stores the two items and fills each card's image, title, name, shop price,
 * struck-through market price and optional earn price. When an item's more field is set, a tap
 * opens a goods list for that topic. Otherwise the tap opens the item's jump URL or, when there is
 * none, the goods detail screen. init inflates the layout and binds the views before it attaches
 * the click listeners, because those listeners go on the bound containers.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.mall.GoodsListActivity;
import com.obrotia.redlips.data.MallGoodsData;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;

public class GoodsDetailGoodCell extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private ImageView goods_img;
    private ImageView goods_img2;
    private TextView goods_title;
    private TextView goods_title2;
    private TextView goods_desc;
    private TextView goods_desc2;
    private TextView goods_sale;
    private TextView goods_sale2;
    private TextView goods_price;
    private TextView goods_price2;
    private TextView g_earn_price_1;
    private TextView g_earn_price_2;
    /**
     * Containers for the two cards. The second one is made INVISIBLE when there is no second item,
     * so its space in the row stays.
     */
    public RelativeLayout relativeLayout1;
    public RelativeLayout relativeLayout2;
    /**
     * Data behind each card; tapping a card whose item is null does nothing.
     */
    private MallGoodsData mall1;
    private MallGoodsData mall2;

    private DisplayImageOptions opt;
    private DisplayImageOptions headerOpt;

    public GoodsDetailGoodCell(Context context) {
        super(context);
        init(context);
    }

    public GoodsDetailGoodCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsDetailGoodCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        headerOpt = BaseApplication.getInstance().getDisplayHeadImageOption();
        bindViews();
        Util.dipToPX(context, 5.0F);
        // Product images skip both the memory and disk caches. They show loading_img while
        // loading, on failure and for an empty URI.
        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false).bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageOnLoading
                        (R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .build();
        setListeners();
    }

    private void bindViews() {

        View view = inflate(context, R.layout.goods_detail_goodcell, this);
        relativeLayout1 = (RelativeLayout) view.findViewById(R.id.container_goods1);
        relativeLayout2 = (RelativeLayout) view.findViewById(R.id.container_goods2);
        goods_img = (ImageView) view.findViewById(R.id.goods_img);
        goods_img2 = (ImageView) view.findViewById(R.id.goods_img2);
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
    }

    private void setListeners() {
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by container id; clicks on any other view are ignored.
        switch (v.getId()) {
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
        if (mall1 != null) {
            if (mall1.more == null) {
                gotoChannelDetail(mall1);
            } else {
                gotoGoodsListActivity(mall1);
            }
        }
    }

    private void gotoGoodsDetail2() {
        if (mall2 != null) {
            if (mall2.more == null) {
                gotoChannelDetail(mall2);
            } else {
                gotoGoodsListActivity(mall2);
            }
        }
    }

    /**
     * A non-empty jump_url is handed to JumpUtil. Otherwise the goods detail screen opens with the
     * item id as a string, a mall referer and source 0.
     */
    private void gotoChannelDetail(MallGoodsData goods) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(goods.jump_url)) {
            JumpUtil.JumpPlatfrom(context, goods.jump_url);
        } else {
            intent.setClass(context, GoodsDetail2Activity.class);
            intent.putExtra("g_id", "" + goods.g_id);
            intent.putExtra("referer", "mall");
            intent.putExtra("track_info", goods.jump_url);
            intent.putExtra("source", "0");
            context.startActivity(intent);
        }
    }

    /**
     * The topic extra is the more value turned into a string, and isTopic is passed as false.
     */
    private void gotoGoodsListActivity(MallGoodsData goods) {
        Intent intent = new Intent();
        intent.setClass(context, GoodsListActivity.class);
        intent.putExtra("topic", "" + goods.more);
        intent.putExtra("isTopic", false);
        context.startActivity(intent);
    }

    /**
     * mall1 must not be null because its fields are read without a check; mall2 may be null. Both
     * shop and market prices are formatted by StringUtil.getFormatPrice and prefixed with the yen
     * sign U+00A5, and only the market price is struck through.
     */
    public void setMall(MallGoodsData mall1, MallGoodsData mall2) {
        this.mall1 = mall1;
        this.mall2 = mall2;
        if (mall2 != null) {
            relativeLayout2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(PictureUtils
                    .getSmalltUrl(mall2.g_image, context), goods_img2, opt);
            goods_title2.setText(mall2.g_title);
            goods_desc2.setText(mall2.g_name);
            goods_sale2.setText("\u00A5" + StringUtil.getFormatPrice(mall2.g_price_shop));
            addStrikeSpan("\u00A5" + StringUtil.getFormatPrice(mall2.g_price_market), goods_price2);
            // The earn price view is shown only when the value isn't empty; otherwise GONE removes
            // it from the layout.
            if (!StringUtil.isStringEmpty(mall2.g_earn_price)) {
                g_earn_price_2.setVisibility(VISIBLE);
                g_earn_price_2.setText(mall2.g_earn_price);
            } else {
                g_earn_price_2.setVisibility(GONE);
            }
        } else {
            relativeLayout2.setVisibility(View.INVISIBLE);
        }
        ImageLoader.getInstance().displayImage(PictureUtils
                .getSmalltUrl(mall1.g_image, context), goods_img, opt);
        goods_title.setText(mall1.g_title);
        goods_desc.setText(mall1.g_name);
        goods_sale.setText("\u00A5" + StringUtil.getFormatPrice(mall1.g_price_shop));
        addStrikeSpan("\u00A5" + StringUtil.getFormatPrice(mall1.g_price_market), goods_price);
        if (!StringUtil.isStringEmpty(mall1.g_earn_price)) {
            g_earn_price_1.setVisibility(VISIBLE);
            g_earn_price_1.setText(mall1.g_earn_price);
        } else {
            g_earn_price_1.setVisibility(GONE);
        }
    }

    /**
     * Strikes through the whole text, from index 0 to its length; setMall uses it for the market
     * price.
     */
    private void addStrikeSpan(String price, TextView tv) {
        SpannableString spannableString = new SpannableString(price);
        spannableString.setSpan(new StrikethroughSpan(), 0, price.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(spannableString);
    }

    /**
     * Hides the second card but keeps its space; setPosition1 shows it again.
     */
    public void setPosition() {
        relativeLayout2.setVisibility(View.INVISIBLE);
    }

    public void setPosition1() {
        relativeLayout2.setVisibility(View.VISIBLE);
    }
}
