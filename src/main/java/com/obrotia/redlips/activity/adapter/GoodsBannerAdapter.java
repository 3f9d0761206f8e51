package com.obrotia.redlips.activity.adapter;

import android.widget.RelativeLayout;

import java.util.List;

/**
 * 商品详情轮播图适配器：每页为一个图片或视频的 RelativeLayout
 */
public class GoodsBannerAdapter extends BannerPagerAdapter {

    public GoodsBannerAdapter(List<RelativeLayout> pages) {
        super(pages);
    }
}
