/*
 * Compound view that shows one goods item (image, name, price, sold-out marker) under a video. It
 * inflates its own layout into itself when constructed. bindRemarGoodsData fills it from a
 * GoodsListData and wires the image tap. A tap either hands the item's jump link to JumpUtil or
 * opens the goods detail screen tagged with the video id.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.utils.JumpUtil;

public class VideoGoodsCellItem extends RelativeLayout {

    private ImageView img;
    private TextView title;
    private TextView shop;

    private ImageView finishImg;

    private Context context;

    public VideoGoodsCellItem(Context context) {
        super(context);
        init(context);
    }

    public VideoGoodsCellItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public VideoGoodsCellItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the context and child views are ready before any bind call.
     * The context stored here is the one the click handler later uses to start activities.
     */
    private void init(Context context) {
        this.context = context;
        bindViews(context);
    }

    private void bindViews(Context context) {
        // Passing this as the root attaches the inflated layout directly to this RelativeLayout.
        // The returned view is this layout, which is why the lookups below search it.
        View litem = inflate(context, R.layout.cell_video_goods_item, this);
        title = (TextView) litem.findViewById(R.id.goods_home_item_title);
        img = (ImageView) litem.findViewById(R.id.goods_home_item_img);
        shop = (TextView) litem.findViewById(R.id.goods_home_item_shop);
        finishImg = (ImageView) litem.findViewById(R.id.iv_finish);
    }

    /**
     * A null item returns at once, so the view keeps whatever it showed before.
     */
    public void bindRemarGoodsData(final GoodsListData goodsItem, final String vid) {
        if (goodsItem == null) {
            return;
        }
        title.setText(goodsItem.g_name);

        String price_=goodsItem.g_price_shop;
        // The shop price string is shown as sent, after a yen sign, with no formatting. For
        // example "39.9" becomes "¥39.9".
        shop.setText("¥"+price_);

        // A stock count of zero or less shows the finished overlay. Any positive count hides it,
        // which also clears an overlay left from an earlier bind.
        if (goodsItem.gd_number <= 0) {
            finishImg.setVisibility(View.VISIBLE);
        } else {
            finishImg.setVisibility(View.GONE);
        }

        ImageLoader.getInstance()
                .displayImage(goodsItem.g_image, img,
                        BaseApplication.getApplication().getDisplayViewtImageOption());
        // 点击商品图片进入跳转链接或商品详情
        img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-empty jump_url takes priority and is handed to JumpUtil. The detail screen
                // is opened only when it is empty.
                if (!TextUtils.isEmpty(goodsItem.jump_url)) {
                    JumpUtil.JumpPlatfrom(context, goodsItem.jump_url);
                } else {

                    Intent intent = new Intent(context, GoodsDetail2Activity.class);
                    intent.putExtra("track_info", TextUtils.isEmpty(goodsItem.track_info) ? goodsItem.jump_url : goodsItem.track_info);
                    intent.putExtra("g_id", String.valueOf(goodsItem.g_id));
                    intent.putExtra("referer", "video");
                    // Unlike the other extras, source is the video id passed into this bind, and
                    // referer is fixed to "video".
                    intent.putExtra("source", vid);
                    context.startActivity(intent);
                }
            }
        });
    }

    // 跳转商品详情
    private void gotoGoodsDetail(String g_id, String trackInfo) {
        Intent intent = new Intent(context, GoodsDetail2Activity.class);
        intent.putExtra("g_id", g_id);
        intent.putExtra("track_info", trackInfo);
        intent.putExtra("referer", "other");
        intent.putExtra("source", "0");
        context.startActivity(intent);
    }

    /***
     * 去掉价格末尾的 ".0"
     */
    public String getPrice(float p) {
        // String.valueOf on a float gives a form such as "12.0" or "12.5". Only a trailing ".0" is
        // stripped, so 12.0f becomes "12" and 12.5f stays "12.5".
        String price_ = String.valueOf(p);
        if (price_.endsWith(".0")) {
            price_ = price_.replace(".0", "");
            return price_;
        } else {

            return price_;
        }

    }
}
