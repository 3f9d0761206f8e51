/*
 * Shows one hot-channel tile: setChannel loads the channel's recommend picture with rounded
 * corners through the shared ImageLoader and sets its name. A tap on the tile opens
 * ChannelDetailActivity for the channel last set. All three constructors run the same init, which
 * builds the image options, inflates the layout and registers the click handler.
 */
package com.obrotia.redlips.view.homecell;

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
import com.obrotia.redlips.view.LtTextView;

public class HomeHotChannelCell extends RelativeLayout implements View.OnClickListener {

    private int cellSize;

    private ImageView channelCover;
    private LtTextView channelName;
    private Context context;
    private DisplayImageOptions opt;
    private VideoTagBean channel;

    private void init(Context context) {
        this.context = context;
        // RGB_565 uses two bytes per pixel, and the same placeholder covers loading, failure and
        // an empty URI; resetViewBeforeLoading clears the previous image when the tile is reused
        // for another channel.
        opt = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img)
                .displayer(new RoundedBitmapDisplayer(Util.dipToPX(context, 5f))).build();
        bindViews();
        setListeners();
    }

    private void bindViews() {
        View view = RelativeLayout.inflate(context, R.layout.home_hot_channel_cell, this);
        channelCover = (ImageView) view.findViewById(R.id.home_hot_channel_cell_cover);
        channelName = (LtTextView) view.findViewById(R.id.home_hot_channel_cell_name);
    }

    private void setListeners() {
        setOnClickListener(this);
    }

    /**
     * The channel is stored for the click handler and must not be null here, since its fields are
     * read at once.
     */
    public void setChannel(VideoTagBean channel) {
        this.channel = channel;
        ImageLoader.getInstance().displayImage(channel.getRecommend_pic(), channelCover, opt);
        channelName.setText(channel.getName());
    }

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

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Taps before setChannel has been called are ignored.
        if (channel != null) {
            gotoChannelDetail();
        }
    }

    private void gotoChannelDetail() {
        Intent intent = new Intent();
        intent.setClass(context, ChannelDetailActivity.class);
        // The extras fix uid to "-1" and leave count and nick empty; only the name and the channel
        // id come from the bound channel.
        intent.putExtra("uid", "-1");
        intent.putExtra("count", "");
        intent.putExtra("nick", "");
        intent.putExtra("name", channel.getName());
        intent.putExtra("channel_id", channel.getId());
        context.startActivity(intent);
    }

}
