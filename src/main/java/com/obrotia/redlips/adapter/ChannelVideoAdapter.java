package com.obrotia.redlips.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;

import java.util.List;

/**
 * Shows each video's cover in a grid cell; a video without a cover shows the default image.
 */
public class ChannelVideoAdapter extends BaseAdapter {
    public List<VideoBean> mList;
    public Context mContext;
    protected DisplayImageOptions defaultOptions;

    public ChannelVideoAdapter(List<VideoBean> list, Context context) {
        this.mList = list;
        this.mContext = context;
        defaultOptions = BaseApplication.getInstance().getDisplayDefaultImageView();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cover = (ImageView) convertView;
        if (cover == null) {
            cover = new ImageView(mContext);
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cover.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPX(mContext, 110)));
        }
        VideoBean video = (VideoBean) getItem(position);
        ImageLoader.getInstance().displayImage(video.getCover_url(), cover, defaultOptions);
        return cover;
    }
}
