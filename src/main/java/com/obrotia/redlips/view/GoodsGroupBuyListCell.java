/*
 * Shows two group-buy goods side by side in one row, with the left slot filled from mall1 and the
 * right slot from mall2. Each constructor runs init, which inflates and binds the child views,
 * builds the image options and attaches the click listener to both slot containers. setMall stores
 * both goods and fills each slot's image, texts, sold-out badge, struck market price, earn price
 * and join count. A tap on a slot reads the stored goods back and routes it to a goods list, an
 * external jump or the goods detail screen. setMall has to run before taps can do anything,
 * because the click helpers return early while the goods are null.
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

public class GoodsGroupBuyListCell extends RelativeLayout implements View.OnClickListener {

    /**
     * Containers of the left and right slots; they are also the click targets whose ids onClick
     * switches on.
     */
    public RelativeLayout relativeLayout1;
    public RelativeLayout relativeLayout2;

    private Context context;

    private ImageView goods_img;
    private TextView goods_title;
    private TextView goods_desc;
    private TextView goods_sale;
    private TextView goods_price;
    private TextView g_earn_price_1;

    /**
     * Goods shown in the left and right slots, set by setMall and read again on each tap; mall2
     * may be null for a row with a single item.
     */
    private MallGoodsData mall1;
    private MallGoodsData mall2;


    private TextView tvMemberJoinCountRight;//参团人数
    private TextView tvMemberJoinCountLeft;

    // 第二个
    private ImageView goods_img2;
    private TextView goods_title2;
    private TextView goods_desc2;
    private TextView goods_sale2;
    private TextView goods_price2;
    private TextView g_earn_price_2;
    private DisplayImageOptions opt;
    private DisplayImageOptions headerOpt;
    private ImageView ivGoodsSaleOutLeft;
    private ImageView ivGoodsSaleOutRight;

    public GoodsGroupBuyListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsGroupBuyListCell(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public GoodsGroupBuyListCell(Context context) {
        super(context);
        init(context);
    }

    private void init(Context paramContext) {
        this.context = paramContext;
        headerOpt = BaseApplication.getInstance().getDisplayHeadImageOption();
        bindViews();
        Util.dipToPX(context, 5.0f);
        // Options for the goods images: no memory or disk caching, subsampled decoding by a
        // whole-number factor, and the loading drawable shown while loading, on failure and for an
        // empty URI.
        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img).build();

        setListeners();
    }

    private void bindViews() {
        // Inflating with this as root attaches the layout's children to the cell itself, so the
        // lookups below search the cell's own tree and each id must exist in that layout.
        View localView = RelativeLayout.inflate(this.context,
                R.layout.goods_detail_goodcell_new, this);
        relativeLayout1 = (RelativeLayout) localView.findViewById(R.id.container_goods1);
        relativeLayout2 = (RelativeLayout) localView.findViewById(R.id.container_goods2);
        goods_img = (ImageView) localView.findViewById(R.id.goods_img);
        goods_img2 = (ImageView) localView.findViewById(R.id.goods_img2);
        ivGoodsSaleOutLeft = (ImageView) localView.findViewById(R.id.ivGoodsSaleOutLeft);
        ivGoodsSaleOutRight = (ImageView) localView.findViewById(R.id.ivGoodsSaleOutRight);
        goods_title = (TextView) localView.findViewById(R.id.goods_title);
        goods_title2 = (TextView) localView.findViewById(R.id.goods_title2);
        goods_desc = (TextView) localView.findViewById(R.id.goods_desc);
        goods_desc2 = (TextView) localView.findViewById(R.id.goods_desc2);
        goods_sale = (TextView) localView.findViewById(R.id.goods_sale);
        goods_sale2 = (TextView) localView.findViewById(R.id.goods_sale2);
        goods_price = (TextView) localView.findViewById(R.id.goods_price);
        goods_price2 = (TextView) localView.findViewById(R.id.goods_price2);
        g_earn_price_1 = (TextView) localView.findViewById(R.id.g_earn_price_1);
        g_earn_price_2 = (TextView) localView.findViewById(R.id.g_earn_price_2);
        tvMemberJoinCountRight = (TextView) localView.findViewById(R.id.tvMemberJoinCountRight);
        tvMemberJoinCountLeft = (TextView) localView.findViewById(R.id.tvMemberJoinCountLeft);
    }

    private void setListeners() {
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
    }

    @Override
    public void onClick(View paramView) {
        // Only the two slot containers carry this listener; any other id falls through to the
        // default and nothing happens.
        switch (paramView.getId()) {
            default:
                break;
            case R.id.container_goods1:
                gotoGoodsDetail1();
                break;
            case R.id.container_goods2:
                gotoGoodsDetail2();
                break;
        }
    }

    /**
     * A null more field marks an ordinary goods item, and a non-null one marks a see-more entry
     * whose value is passed on as the list topic. For example, more = 12 opens GoodsListActivity
     * with topic "12", while more = null opens the item itself.
     */
    private void gotoGoodsDetail1() {
        if (mall1 == null) return;
        if (mall1.more == null) {
            gotoChannelDetail(mall1);
        } else {
            gotoGoodsListActivity(mall1);
        }
    }

    /**
     * Same routing as the left slot, for the right slot's goods; a tap on an empty right slot does
     * nothing because mall2 is null.
     */
    private void gotoGoodsDetail2() {
        if (mall2 == null) return;
        if (mall2.more == null) {
            gotoChannelDetail(mall2);
        } else {
            gotoGoodsListActivity(mall2);
        }
    }

    /**
     * A non-empty jump_url takes priority and is handed to JumpUtil. Only without it does the
     * detail screen open, keyed by the goods id as a string and tagged with the mall referer and
     * source "0".
     */
    private void gotoChannelDetail(MallGoodsData good) {
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(good.jump_url)) {
            JumpUtil.JumpPlatfrom(context, good.jump_url);
        } else {
            intent.setClass(this.context, GoodsDetail2Activity.class);
            intent.putExtra("g_id", good.g_id + "");
            intent.putExtra("referer", "mall");
            intent.putExtra("track_info", good.jump_url);
            intent.putExtra("source", "0");
            this.context.startActivity(intent);
        }
    }

    /**
     * The more value is appended to an empty string, so a number like 12 becomes the topic extra
     * "12"; isTopic is false on this path.
     */
    private void gotoGoodsListActivity(MallGoodsData good) {
        Intent intent = new Intent();
        intent.setClass(this.context, GoodsListActivity.class);
        intent.putExtra("topic", good.more + "");
        intent.putExtra("isTopic", false);
        this.context.startActivity(intent);
    }

    /**
     * Fills both slots for a row, the right slot first and then the left. A null mall2 makes the
     * right container INVISIBLE, which hides it but keeps its space in the layout, so the left
     * slot keeps its position and width. Each view in a shown slot has its content or visibility
     * rewritten on every call, so a reused cell carries nothing over from its previous goods.
     */
    public void setMall(MallGoodsData mall1, MallGoodsData mall2) {
        this.mall1 = mall1;
        this.mall2 = mall2;
        if (mall2 == null) {
            relativeLayout2.setVisibility(View.INVISIBLE);
        } else {
            relativeLayout2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(mall2.g_image, context), goods_img2, opt);
            // The sold-out badge shows when stock is zero or below: gd_number 3 hides it, and 0
            // shows it.
            if (mall2.gd_number > 0) {
                ivGoodsSaleOutRight.setVisibility(View.GONE);
            } else {
                ivGoodsSaleOutRight.setVisibility(View.VISIBLE);
            }
            goods_title2.setText(mall2.g_title);
            goods_desc2.setText(mall2.g_name);
            // The shop price is the sale price; the market price below is shown with a
            // strikethrough as the original price.
            goods_sale2.setText("¥" + StringUtil.getFormatPrice(mall2.g_price_shop));

            String temp_market = "¥" + StringUtil.getFormatPrice(mall2.g_price_market);
            addStrikeSpan(temp_market, goods_price2);

            // The earn price view shows only when its text is non-empty; otherwise GONE removes it
            // from the layout.
            if (!StringUtil.isStringEmpty(mall2.g_earn_price)) {
                g_earn_price_2.setVisibility(View.VISIBLE);
                g_earn_price_2.setText(mall2.g_earn_price);
            } else {
                g_earn_price_2.setVisibility(View.GONE);
            }

            MallGoodsData.ExtraBean extra = mall2.extra;

            // Without the extra bean, the count is set to empty text so a reused cell does not
            // keep its old value. With it, a count of 25 reads "25人已参与".
            if (extra != null) {
                int bulkbuy_aggr_user_count = extra.getBulkbuy_aggr_user_count();
                tvMemberJoinCountRight.setText(bulkbuy_aggr_user_count + "人已参与");
            } else {
                tvMemberJoinCountRight.setText("");
            }
        }


        // Unlike the right slot, the left slot has no null branch, so mall1's fields are read
        // directly.
        ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(mall1.g_image, context), goods_img, opt);
        goods_title.setText(mall1.g_title);

        goods_desc.setText(mall1.g_name);

        if (mall1.gd_number > 0) {
            ivGoodsSaleOutLeft.setVisibility(View.GONE);
        } else {
            ivGoodsSaleOutLeft.setVisibility(View.VISIBLE);
        }

        goods_sale.setText("¥" + StringUtil.getFormatPrice(mall1.g_price_shop));


        MallGoodsData.ExtraBean extra = mall1.extra;
        if (extra != null) {
            int bulkbuy_aggr_user_count = extra.getBulkbuy_aggr_user_count();
            tvMemberJoinCountLeft.setText(bulkbuy_aggr_user_count + "人已参与");
        } else {
            tvMemberJoinCountLeft.setText("");
        }
        String temp_market = "¥" + StringUtil.getFormatPrice(mall1.g_price_market);
        addStrikeSpan(temp_market, goods_price);
        if (!StringUtil.isStringEmpty(mall1.g_earn_price)) {
            g_earn_price_1.setVisibility(View.VISIBLE);
            g_earn_price_1.setText(mall1.g_earn_price);
        } else {
            g_earn_price_1.setVisibility(View.GONE);
        }
    }

    /**
     * The span runs from index 0 to the full length, striking through the whole string including
     * the ¥ sign. INCLUSIVE_INCLUSIVE means text inserted at either edge would take the
     * strikethrough too.
     */
    private void addStrikeSpan(String text, TextView textView) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new StrikethroughSpan(), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Hides the right slot while keeping its space, the same state setMall uses for a missing
     * second goods.
     */
    public void setPosition() {
        relativeLayout2.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the right slot again without refilling it, so the slot displays whatever setMall last
     * put there.
     */
    public void setPosition1() {
        relativeLayout2.setVisibility(View.VISIBLE);
    }
}
