/*
 * Shows one goods item as a clickable list cell and opens its detail when tapped. setGoods stores
 * the GoodsListData and a topic id, then resetView pushes title, name, struck-through market
 * price, shop price, main image and mark badges into the views inflated from cell_goods. The badge
 * container's tag records the g_id its badges were built for, so rebinding the same goods skips
 * reloading them. A click goes to the bean's jump_url through JumpUtil when one exists, otherwise
 * to GoodsDetail2Activity with the goods id and tracking extras.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;

import java.util.List;

public class MayGoodsListCell extends RelativeLayout implements View.OnClickListener {
    private GoodsListData goodsBean;
    private GoodsListStatus statusView;
    private TextView goodsTitle;
    private TextView goodsDesc;
    private TextView goodsPrice;
    private TextView goodsSale;
    private SimpleDraweeView goodsImageView;
    private boolean is_topic;
    private String topicId;
    private RelativeLayout goodsMark;
    /**
     * Of the shown constructors, only this one inflates cell_goods and binds the click listener;
     * init has already built the badge image options by then.
     */
    public MayGoodsListCell(Context context) {
        super(context);
        init(context);
        bindView();
    }
    public MayGoodsListCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public MayGoodsListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    private Context context;
    /**
     * Keeps the context for inflation, badge ImageViews and starting activities, and builds the
     * badge image options once.
     */
    private void init(Context context) {
        this.context = context;
        options_trans =getDisplayDafultTransparant();
    }
    private void bindListener() {
        setOnClickListener(this);
    }
    private void bindView() {
        View root = LayoutInflater.from(context).inflate(R.layout.cell_goods, this);
        goodsTitle = (TextView) root.findViewById(R.id.goods_title);
        goodsDesc = (TextView) root.findViewById(R.id.goods_desc);
        goodsSale = (TextView) root.findViewById(R.id.goods_sale);
        goodsPrice = (TextView) root.findViewById(R.id.goods_price);
        goodsImageView = (SimpleDraweeView) root.findViewById(R.id.goods_img);
        statusView = (GoodsListStatus) root.findViewById(R.id.cell_goods_status);
        goodsMark=(RelativeLayout)root.findViewById(R.id.goods_list_mark);
        bindListener();
    }
    private DisplayImageOptions options_trans;

    /**
     * Builds the options on the first call and returns the same instance afterwards. Images are
     * cached in memory and on disk as ARGB_8888. A transparent drawable stands in while loading,
     * on failure and for an empty URI. Each image fades in over 800 ms whether it came from the
     * network, disk or memory.
     */
    public DisplayImageOptions getDisplayDafultTransparant() {
        if (options_trans == null) {
            DisplayImageOptions.Builder builder=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(R.drawable.transparent)
                    .showImageOnFail(R.drawable.transparent)
                    .displayer(new FadeInBitmapDisplayer(800, true, true, true))
                    .showImageForEmptyUri(R.drawable.transparent);
            options_trans = builder.build();
        }
        return options_trans;

    }
    private void resetView() {
        statusView.setGoodsBean(goodsBean);
        goodsTitle.setText(goodsBean.g_title);
        goodsDesc.setText(goodsBean.g_name);
        // The plain market price is set first so that an empty value still reaches the view;
        // addStrikeSpan then replaces non-empty text with a struck-through copy.
        goodsPrice.setText(goodsBean.g_price_market);
        // The shop price gets a yuan sign prefix, e.g. 99 becomes ¥99.
        goodsSale.setText("¥" + goodsBean.g_price_shop);
        addStrikeSpan(goodsBean.g_price_market, goodsPrice);
        String pic = goodsBean.g_image;
        // A null g_image clears whatever image the view already showed.
        if (pic != null) {
            goodsImageView.setImageURI(Uri.parse(pic));
        } else {
            goodsImageView.setImageURI((Uri) null);
        }
        // The tag on goodsMark holds the g_id whose badges it currently contains. Binding goods 42
        // twice reuses those views, while switching to goods 43 clears them and loads one
        // ImageView per mark URL.
        List list=goodsBean.mark;
        if(list!=null&&list.size()>0) {
            if (goodsMark.getTag() != null) {
                if(((Integer) goodsMark.getTag()).intValue() == goodsBean.g_id) {
                    goodsMark.setVisibility(View.VISIBLE);
                } else {
                    goodsMark.removeAllViews();
                    for(int i=0;i<goodsBean.mark.size();i++) {
                        ImageView img = new ImageView(context);
                        img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        ImageLoader.getInstance().displayImage(goodsBean.mark.get(i),img, options_trans);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        goodsMark.addView(img,lp);
                    }
                    goodsMark.setVisibility(View.VISIBLE);
                    goodsMark.setTag(Integer.valueOf(goodsBean.g_id));
                }
            } else {
                // With no tag yet, badges are added without clearing goodsMark first.
                for(int i=0;i<goodsBean.mark.size();i++) {
                    ImageView img = new ImageView(context);
                    img.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().displayImage(goodsBean.mark.get(i),img, options_trans);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    goodsMark.addView(img,lp);
                }
                goodsMark.setVisibility(View.VISIBLE);
                goodsMark.setTag(Integer.valueOf(goodsBean.g_id));
            }
        } else {
            // A null or empty mark list only hides the container and keeps its tag and views, so a
            // later bind of the same g_id with marks shows them again without reloading.
            goodsMark.setVisibility(View.GONE);
        }

    }
    /**
     * Must run before the cell can be clicked, since gotoGoodsDetail reads goodsBean; every call
     * redraws all fields.
     */
    public void setGoods(GoodsListData goodsBean, String topicId) {
        this.goodsBean = goodsBean;
        this.topicId = topicId;
        resetView();
    }
    @Override
    public void onClick(View v) {
        gotoGoodsDetail();
    }
    /**
     * A non-empty jump_url takes priority and is handed to JumpUtil; only a null or empty one
     * leads to GoodsDetail2Activity.
     */
    private void gotoGoodsDetail() {
        String jumpUrl=goodsBean.jump_url;
        if (!TextUtils.isEmpty(jumpUrl)) {
            JumpUtil.JumpPlatfrom(context, jumpUrl);
        } else {
            Intent intent = new Intent(context, GoodsDetail2Activity.class);
            // The id travels as a String extra, e.g. g_id 42 becomes "42".
            intent.putExtra("g_id", "" + goodsBean.g_id);
            if (!TextUtils.isEmpty(goodsBean.track_info)) {
                intent.putExtra("track_info", goodsBean.track_info);
            } else {
                intent.putExtra("track_info", goodsBean.jump_url);
            }
            // referer and source tell the detail screen where the tap came from: either a topic
            // together with its topicId, or "other" with source "0".
            if (is_topic) {
                intent.putExtra("referer", "topic");
                intent.putExtra("source", topicId);//上一级来源
            } else {
                intent.putExtra("referer", "other");
                intent.putExtra("source", "0");//上一级来源
            }
            context.startActivity(intent);
        }
    }
    /**
     * Returns without touching the view for null or empty text; otherwise spans the whole string,
     * e.g. "199" gets a strikethrough from 0 to 3.
     */
    private void addStrikeSpan(String content, TextView view) {
        if (StringUtil.isStringEmpty(content)) return;
        SpannableString sp = new SpannableString(content);
        sp.setSpan(
                new StrikethroughSpan(), 0, content.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        view.setText(sp);
    }
}
