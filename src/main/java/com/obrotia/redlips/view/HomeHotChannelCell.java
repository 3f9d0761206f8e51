/*
 * Shows one hot channel as a tappable tile. setChannel stores the VideoTagBean, loads its
 * recommend picture with rounded corners and writes its name into an LtTextView. A tap anywhere on
 * the cell opens ChannelDetailActivity for the stored channel. Taps before setChannel are ignored.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.record.Util;

public class HomeHotChannelCell extends RelativeLayout implements
        View.OnClickListener {

    /**
     * Kept so gotoChannelDetail can build an Intent and start the activity from it.
     */
    private Context context;
    private DisplayImageOptions opt;
    private VideoTagBean channel;

    private ImageView channelCover;
    private LtTextView channelName;
    private int cellSize;

    public HomeHotChannelCell(Context context) {
        super(context);
        init(context);
        this.cellSize = cellSize;
    }

    public HomeHotChannelCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeHotChannelCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The picture is cached in memory and on disk and reset before each load. loading_img
        // covers loading, failure and an empty URI, and corners are rounded by 5 dp converted to
        // pixels.
        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .displayer(new RoundedBitmapDisplayer(Util.dipToPX(context, 5))).build();
        bindViews();
        setListeners();
    }

    private void bindViews() {
        View view = inflate(context,
                R.layout.home_hot_channel_cell, this);
        channelCover = (ImageView) view
                .findViewById(R.id.home_hot_channel_cell_cover);
        channelName = (LtTextView) view
                .findViewById(R.id.home_hot_channel_cell_name);
    }

    private void setListeners() {
        // The listener goes on the cell itself rather than a child view, so the whole tile is the
        // touch target.
        setOnClickListener(this);
    }

    public void setChannel(VideoTagBean channel) {
        this.channel = channel;
        ImageLoader.getInstance().displayImage(channel.getRecommend_pic(), channelCover,
                opt);
        channelName.setText(channel.getName());
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // channel is null until setChannel runs, and gotoChannelDetail reads its name and id.
        if (channel != null) {
            gotoChannelDetail();
        }
    }

    private void gotoChannelDetail() {
        // Besides the channel's name and id, the Intent carries fixed extras: uid is "-1", and
        // count and nick are empty strings.
        Intent intent = new Intent();
        intent.setClass(context, ChannelDetailActivity.class);
        intent.putExtra("uid", "-1");
        intent.putExtra("count", "");
        intent.putExtra("nick", "");
        intent.putExtra("name", channel.getName());
        intent.putExtra("channel_id", channel.getId());
        context.startActivity(intent);
    }
}
