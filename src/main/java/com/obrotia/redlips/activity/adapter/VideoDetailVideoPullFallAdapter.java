package com.obrotia.redlips.activity.adapter;

import android.content.Context;

import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;

import java.util.List;

/**
 * 视频详情页"猜你喜欢"瀑布流适配器，单元格同推荐视频网格
 */
public class VideoDetailVideoPullFallAdapter extends RecommendVideoGridAdapter {

    public VideoDetailVideoPullFallAdapter(Context context, int type, List<VideoRecommendBean.VideosInfoEntity> list) {
        super(list, context);
    }
}
