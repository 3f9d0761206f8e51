/*
 * A mall section cell. passValue stores a GoodsListData; resetView then shows its t_image as a
 * banner and passes its goods list to the HomeHotChannelView from the homecell package, which lays
 * them out as a horizontal strip. Tapping the banner opens GoodsListActivity for the topic's id.
 * The banner's click listener is only attached in resetView, so the banner does nothing until
 * passValue has been called.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.GoodsListActivity;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.homecell.HomeHotChannelView;

public class MallGoodsRecommendCell extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private ImageView recommendImg;
    private HomeHotChannelView recommendGoods;

    private GoodsListData goodsData;

    public MallGoodsRecommendCell(Context context) {
        super(context);
        init(context);
    }

    public MallGoodsRecommendCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MallGoodsRecommendCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindView();
    }

    private void bindView() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_goods_recommend_cell, this);
        recommendImg = (ImageView) view.findViewById(R.id.recommend_img);

        // The banner height is 0.6 times the screen width, truncated to an int, and its width
        // fills the parent. A 1080-pixel screen gives a height of 648 pixels.
        int imageHeight = (int) (Util.getScreenWidth(context) * 0.6);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageHeight);
        recommendImg.setLayoutParams(imageParams);

        recommendGoods = (HomeHotChannelView) view.findViewById(R.id.recommend_goods);

    }

    private void resetView() {
        // Uses the default image options from BaseApplication instead of building options here;
        // goodsData must already be set.
        ImageLoader.getInstance().displayImage(goodsData.t_image,recommendImg, BaseApplication.getInstance().getDisplayDefaultImageView());
        recommendGoods.setMallGoodsRecommendDatas(goodsData.goods);
        recommendImg.setOnClickListener(this);
    }

    public void passValue(GoodsListData goodsData) {
        this.goodsData = goodsData;
        resetView();
    }

    private void gotoGoodsListActivity(){
        Intent intent = new Intent(context, GoodsListActivity.class);
        // t_id is turned into a String by concatenation, and isTopic set to true goes with it.
        intent.putExtra("topic", "" + goodsData.t_id);
        intent.putExtra("isTopic", true);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Only recommend_img has this listener, so any other id falls through to default and
        // nothing happens.
        switch (v.getId()) {
            case R.id.recommend_img:
                gotoGoodsListActivity();
                break;
            default:
                break;
        }
    }


}
