package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;

import java.util.List;

/**
 * Shows each video's cover in a grid cell; a video without a cover shows the default image.
 */
public class ChannelVideoAdapter extends MeAdapter<VideoBean> {

    public ChannelVideoAdapter(List<VideoBean> list, Context context) {
        super(list, context);
    }

    @Override
    public View CreatView(int position, View convertView, ViewGroup parent) {
        ImageView cover = (ImageView) convertView;
        if (cover == null) {
            cover = new ImageView(context);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPX(context, 110)));
        }
        ImageLoader.getInstance().displayImage(list.get(position).getCover_url(), cover, defaultOptions);
        return cover;
    }
}
