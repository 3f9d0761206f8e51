/*
 * A single recommended-goods tile: it inflates cell_goods_recommends_detail into itself, shows a
 * goods' cover, name and shop price once passGoods is called, and opens a destination when tapped.
 * All three constructors run init, which builds the image options and then calls bindViews and
 * setListeners. The stored goods is the only state that display and click handling share, so a
 * click before passGoods does nothing.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.mall.GoodsListActivity;
import com.obrotia.redlips.data.MallGoodsData;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;

/**
 * Des: 商品详情 推荐列表 子类
 *  Class: GoodsRecommendDetailCell
 */
public class GoodsRecommendDetailCell extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private ImageView goodsCover;

    private TextView goodsName;

    private TextView goodsSale;

    private MallGoodsData goods;

    private DisplayImageOptions opt;

    public GoodsRecommendDetailCell(Context context) {
        super(context);
        init(context);
    }

    public GoodsRecommendDetailCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsRecommendDetailCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The options are built once per cell and reused for every load. resetViewBeforeLoading
        // clears the previous bitmap so that a reused cell does not briefly show the last goods'
        // cover. Every placeholder case uses loading_img, and the corner radius comes from
        // Util.dipToPX(context, 5.0f).
        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .displayer(new RoundedBitmapDisplayer(Util.dipToPX(context, 5.0f))).build();
        bindViews();
        setListeners();
    }

    private void bindViews(){
        // With this as the root, the layout's views are attached to the cell itself, and the
        // returned view is the cell, so the lookups below search its children.
        View view = RelativeLayout.inflate(context, R.layout.cell_goods_recommends_detail, this);
        this.goodsCover = (ImageView) view.findViewById(R.id.mall_goods_cell_cover);
        this.goodsName = (TextView) view.findViewById(R.id.mall_goods_cell_name);
        this.goodsSale = (TextView) view.findViewById(R.id.mall_goods_cell_sale);
    }

    private void setListeners(){
        setOnClickListener(this);
    }

    /**
     * _goods must be non-null because resetView reads its fields directly. The reference is kept
     * so that onClick can route later.
     */
    public void passGoods(MallGoodsData _goods){
        this.goods = _goods;
        resetView(goods);
    }

    private void resetView(MallGoodsData _goods) {
        ImageLoader.getInstance().displayImage(_goods.g_image,goodsCover,opt);
        goodsName.setText(_goods.g_name);
        // The price field is concatenated as is after the yuan sign, with no formatting.
        goodsSale.setText("¥" + _goods.g_price_shop);
    }

    @Override
    public void onClick(View v) {
        if(goods == null){
            return;
        }
        // A non-null more marks a "see more" tile, which opens the goods list for that topic
        // instead of a single goods.
        if(goods.more == null){
            gotoChannelDetail();
        }else{
            gotoGoodsListActivity();
        }
    }

    private void gotoChannelDetail() {
        String jump_url = goods.jump_url;
        // A non-empty jump_url is handed to JumpUtil. Otherwise the goods detail screen opens with
        // g_id passed as a string, a fixed referer of mall and a source of 0.
        if (!TextUtils.isEmpty(jump_url)) {
            JumpUtil.JumpPlatfrom(context, jump_url);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, GoodsDetail2Activity.class);
            intent.putExtra("g_id", "" + goods.g_id);
            intent.putExtra("referer", "mall");
            intent.putExtra("track_info", goods.jump_url);
            intent.putExtra("source", "0");
            context.startActivity(intent);
        }
    }

    private void gotoGoodsListActivity() {
        Intent it = new Intent();
        it.setClass(context, GoodsListActivity.class);
        // more is turned into a string by concatenation and sent with isTopic false.
        it.putExtra("topic", "" + goods.more);
        it.putExtra("isTopic", false);
        context.startActivity(it);
    }
}
