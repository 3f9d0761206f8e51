/*
 * Renders one goods search result from either of two goods types and opens its detail on tap. Each
 * setGoods overload stores its entity plus a topic id and flag, then resetView rebuilds the image
 * hierarchy. It then fills title, name, a struck-through market price, the shop price, and either
 * activity text or earn price. The GoodsBeans entity is checked first, so it wins when both types
 * have been set. Only that path fills the status view and the attribute mark images, which are
 * reused per goods id through the mark container's tag. A tap follows the goods' jump URL when it
 * has one, otherwise starts the detail activity with id, referer and source extras.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.data.GoodsEntity;
import com.obrotia.redlips.data.bean.sharebuy.GoodsBeans;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;

import java.text.DecimalFormat;

public class SearchGoodsListCell extends RelativeLayout implements View.OnClickListener {
    private SimpleDraweeView goodsImageView;
    private SearchGoodsListStatus statusView;
    private TextView goodsTitle, goodsDesc, goodsPrice, goodsSale, g_earn_price;
    private DisplayImageOptions options;
    private String topicId;
    private GoodsEntity goodsBean1;
    private GoodsBeans.GoodsEntity goodsBean;
    private Context context;

    private RelativeLayout goodsMark;
    private DisplayImageOptions options_trans;
    private TextView goodsActivityTxt;
    /**
     * Decides whether the detail screen gets referer "topic" with topicId as source, or referer
     * "other" with source "0".
     */
    private boolean is_topic;

    public SearchGoodsListCell(Context context) {
        super(context);
        init(context);
        bindView();
    }

    public SearchGoodsListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchGoodsListCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.options = BaseApplication.getInstance().getDisplayDefaultImageView();
        // The field is still null here, so the getter builds the options.
        options_trans = getDisplayDafultTransparant();
    }

    private void bindListener() {
        this.setOnClickListener(this);
    }

    private void bindView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.cell_searchgoods, this);
        goodsTitle = (TextView) view.findViewById(R.id.goods_title);
        goodsDesc = (TextView) view.findViewById(R.id.goods_desc);
        goodsSale = (TextView) view.findViewById(R.id.goods_sale);
        goodsPrice = (TextView) view.findViewById(R.id.goods_price); // 原价
        goodsImageView = (SimpleDraweeView) view.findViewById(R.id.goods_img);
        statusView = (SearchGoodsListStatus) view
                .findViewById(R.id.cell_goods_status);
        goodsMark = (RelativeLayout) view.findViewById(R.id.goods_list_mark);
        goodsActivityTxt = (TextView) view.findViewById(R.id.goods_activity);
        g_earn_price = (TextView) view.findViewById(R.id.g_earn_price);
        bindListener();
    }

    /**
     * Built lazily on first call and reused after: transparent drawable for loading, failure and
     * empty URI, with images fading in over 800 ms.
     */
    public DisplayImageOptions getDisplayDafultTransparant() {
        if (options_trans == null) {
            options_trans = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(R.drawable.transparent)
                    .showImageOnFail(R.drawable.transparent)
                    .displayer(new FadeInBitmapDisplayer(800, true, true, true))//渐显
                    .showImageForEmptyUri(R.drawable.transparent).build();
        }
        return options_trans;
    }

    private void resetView() {
        // Only the two top corners are rounded; the bottom two stay square.
        RoundingParams roundingParams = new RoundingParams();
        float px = Util.dipToPX(context, context.getResources().getDimension(R.dimen.goods_item_radium));
        roundingParams.setCornersRadii(px, px,0,0);

        // A new hierarchy on every bind: center-cropped image, with the loading drawable as both
        // placeholder and failure image.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(context.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setPlaceholderImage(context.getResources().getDrawable(R.drawable.loading_img),
                        ScalingUtils.ScaleType.CENTER_CROP)
                .setFailureImage(context.getResources().getDrawable(R.drawable.loading_img),
                        ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        hierarchy.setRoundingParams(roundingParams);

        goodsImageView.setHierarchy(hierarchy);


        if (goodsBean != null) {
            statusView.setGoodsBean(goodsBean);
            goodsTitle.setText(goodsBean.getG_title());
            goodsDesc.setText(goodsBean.getG_name());
            DecimalFormat df = new DecimalFormat("0.00");
            goodsPrice.setText("" + goodsBean.getG_price_market());
            // Shop price strings longer than four characters are parsed and shown with two
            // decimals, e.g. "199.5" becomes "¥199.50". Shorter ones such as "9.9" are shown as
            // given. A string of that length that is not a number throws NumberFormatException.
            if (goodsBean.getG_price_shop().length() > 4) {
                goodsSale.setText("¥" + df.format(Double.valueOf(goodsBean.getG_price_shop())));
            } else {
                goodsSale.setText("¥" + goodsBean.getG_price_shop());
            }
            // 如果 出现 赚
            if (!TextUtils.isEmpty(goodsBean.getActivity_content())) { //如果有活动内容
                // Activity text takes priority: when present, the earn price is hidden even if it
                // is set; otherwise the earn price shows only when it is non-empty.
                goodsActivityTxt.setVisibility(VISIBLE);
                goodsActivityTxt.setText(goodsBean.getActivity_content());
                g_earn_price.setVisibility(GONE);
            } else {
                goodsActivityTxt.setVisibility(GONE);
                if (!TextUtils.isEmpty(goodsBean.getG_earn_price())) {
                    g_earn_price.setVisibility(VISIBLE);
                    g_earn_price.setText(goodsBean.getG_earn_price());
                } else {
                    g_earn_price.setVisibility(GONE);
                }
            }
            // Replaces the plain text set above with a struck-through copy of the same string.
            addStrikeSpan("" + goodsBean.getG_price_market(), goodsPrice);
            Util.setImg(context, goodsImageView, PictureUtils.getBigtUrl(goodsBean.getG_image(), this.context));

            //标签
            if (goodsBean.getG_desc() != null && goodsBean.getG_desc().getAttr() != null && goodsBean.getG_desc().getAttr().size() > 0) {
                // The tag is set only below, to the goods id whose marks the container currently
                // holds. A rebind with the same id therefore reuses those images without reloading
                // them.
                if(goodsMark.getTag() != null && (int)goodsMark.getTag() == goodsBean.getG_id()){
                    goodsMark.setVisibility(View.VISIBLE);
                }else {
                    // drop the previous goods' marks before adding this goods' ones
                    goodsMark.removeAllViews();
                    for (int i = 0; i < goodsBean.getG_desc().getAttr().size(); i++) {
                        ImageView img = new ImageView(context);
                        // Each mark image fills the whole container, so several marks are drawn
                        // over one another.
                        img.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // The transparent options mean a mark that has not loaded, or failed,
                        // shows nothing.
                        ImageLoader.getInstance().displayImage(goodsBean.getG_desc().getAttr().get(i), img, options_trans);
                        goodsMark.addView(img);
                    }
                    goodsMark.setVisibility(View.VISIBLE);
                    goodsMark.setTag(goodsBean.getG_id());
                }
            } else {
                goodsMark.setVisibility(View.GONE);
            }
        } else if (goodsBean1 != null) {
            // For this type the status view is only shown or hidden by store_number: it shows at
            // zero or below.
            if (goodsBean1.store_number > 0) {
                statusView.setVisibility(GONE);
            } else {
                statusView.setVisibility(VISIBLE);
            }

            goodsTitle.setText(goodsBean1.title);
            goodsDesc.setText(goodsBean1.name);
            DecimalFormat df = new DecimalFormat("0.00");
            goodsPrice.setText("" + goodsBean1.price_market);
            goodsSale.setText("¥" + goodsBean1.price_shop);
            // 如果 出现 赚
            if (!TextUtils.isEmpty(goodsBean1.activity_content)) { //如果有活动内容
                goodsActivityTxt.setVisibility(VISIBLE);
                goodsActivityTxt.setText(goodsBean1.activity_content);
                g_earn_price.setVisibility(GONE);
            } else {
                goodsActivityTxt.setVisibility(GONE);
                if (!TextUtils.isEmpty(goodsBean1.earn_price)) {
                    g_earn_price.setVisibility(VISIBLE);
                    g_earn_price.setText(goodsBean1.earn_price);
                } else {
                    g_earn_price.setVisibility(GONE);
                }
            }
            addStrikeSpan("" + goodsBean1.price_market, goodsPrice);
            Util.setImg(context, goodsImageView, PictureUtils.getBigtUrl(goodsBean1.cover_url, this.context));
        }
    }

    public void setGoods(GoodsEntity goodsBean1, String topicId, boolean is_topic) {
        this.goodsBean1 = goodsBean1;
        this.topicId = topicId;
        this.is_topic = is_topic;
        // resetView checks goodsBean first, so if the other overload ran earlier on this cell,
        // that entity is still the one shown.
        resetView();
    }


    public void setGoods(GoodsBeans.GoodsEntity goodsBean, String topicId, boolean is_topic) {
        this.goodsBean = goodsBean;
        this.topicId = topicId;
        this.is_topic = is_topic;
        resetView();
    }



    @Override
    public void onClick(View arg0) {
        gotoGoodsDetail();
    }

    /**
     * The intent is built up front but started only when there is no jump URL.
     */
    private void gotoGoodsDetail() {
            Intent intent = new Intent(context, GoodsDetail2Activity.class);

            if (goodsBean != null) {
                String jump_url = goodsBean.getJump_url();
                if (!TextUtils.isEmpty(jump_url)){
                    JumpUtil.JumpPlatfrom(context, jump_url);
                } else {
                    intent.putExtra("g_id", "" + goodsBean.getG_id());
                    intent.putExtra("track_info", goodsBean.getJump_url());
                    if(is_topic) {
                        intent.putExtra("referer", "topic");
                        intent.putExtra("source", topicId);
                    } else {
                        intent.putExtra("referer", "other");
                        intent.putExtra("source", "0");
                    }
                    context.startActivity(intent);
                }
            } else if (goodsBean1 != null) {
                String jump_url = goodsBean1.jump_url;
                if (!TextUtils.isEmpty(jump_url)) {
                    JumpUtil.JumpPlatfrom(context, jump_url);
                } else {
                    intent.putExtra("g_id", "" + goodsBean1.id);
                    intent.putExtra("track_info", goodsBean1.jump_url);
                    if (is_topic) {
                        intent.putExtra("referer", "topic");
                        intent.putExtra("source", topicId);
                    } else {
                        intent.putExtra("referer", "other");
                        intent.putExtra("source", "0");
                    }
                    context.startActivity(intent);
                }
            }
    }

    private void addStrikeSpan(String text, TextView view) {
        SpannableString ss = new SpannableString(text);
        // The span covers the whole string, e.g. "199" from 0 to 3; an empty string gets a
        // zero-length span.
        ss.setSpan(new StrikethroughSpan(), 0, text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(ss);
    }
}
