/*
 * Binds VideoBean items into grid cells, each showing a cover image, title, nickname, play and
 * like counts, and an avatar. CreatView inflates a row only when no recycled view is offered, and
 * otherwise reuses the views cached in the row's tag. Tapping a cell opens VideoDetailActivity
 * with the item's id. Every bind also wires the back-to-top button, which ends the grid's touch
 * handling and jumps to the first item.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.video.EnhancedImageView;

import java.util.List;

/**
 *
 * 频道详情 adapter
 */
public class ChannelDetailAdapter extends MeAdapter<VideoBean> {
    /**
     * Back-to-top button that gets its click listener only once at least one cell has been bound.
     */
    private ImageView backToTop;
    /**
     * Grid this adapter fills; the back-to-top handler scrolls this grid.
     */
    private GridView gridView;
    public ChannelDetailAdapter(List<VideoBean> list, Context
            context, ImageView backToTop, GridView gridView) {
        super(list, context);
        this.backToTop = backToTop;
        this.gridView = gridView;
    }

    @Override
    @SuppressWarnings("deprecation")
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView keeps the previous item's data, so every field below is rebound
        // on each call and not only after inflation.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout
                            .adapter_channel_detail, parent,
                    false);
            viewHolder.channelImage = (EnhancedImageView)
                    convertView.findViewById(R.id
                            .imageView_detail_channel);
            viewHolder.userImageView = (CircleImageView) convertView.findViewById(R.id
                    .circleImageView_detail_icon);
            viewHolder.channelNameTextView = (TextView)
                    convertView.findViewById(R
                            .id.textView_detail_channel_name);
            viewHolder.userNameTextView = (TextView)
                    convertView.findViewById(R
                            .id.textView_detail_user_name);
            viewHolder.playnum=(TextView)convertView.findViewById(R.id.home_fragment_video_cell_video_play_count);
            viewHolder.zannum=(TextView)convertView.findViewById(R.id.home_fragment_video_cell_video_remark_count);

            // The holder is stored in the tag so later binds of this row can skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 显示视频封面
        ImageLoader.getInstance().displayImage(list.get(position).getCover_url(), viewHolder
                .channelImage, defaultOptions);
        viewHolder.channelNameTextView.setText(list.get(position).getTitle());
        viewHolder.userNameTextView.setText(list.get(position)
                .getNick());

        viewHolder.playnum.setText(list.get(position).getPlay_count());
        viewHolder.zannum.setText(list.get(position).getLike_count());
        ImageLoader.getInstance().displayImage(list.get(position).getIcon_url(), viewHolder
                .userImageView, options);
        // Rebinding replaces this listener each time; since each listener does the same thing,
        // only the latest stays attached.
        backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A synthetic ACTION_CANCEL is sent first to end any touch gesture the grid is
                // tracking before it jumps to position 0.
                gridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                gridView.setSelection(0);
            }
        });
        // position is captured for this bind; a rebind of the row with a new position installs a
        // new listener that replaces this one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoDetailActivity.class);
                // 注意  这里传递的是对象的id
                intent.putExtra("vid", list.get(position).getId());
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, and the adapter only holds a generic Context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so a recycled row can be rebound without searching its layout
     * again.
     */
    public static class ViewHolder {
        private EnhancedImageView channelImage;
        private CircleImageView userImageView;
        private TextView channelNameTextView;
        private TextView userNameTextView;
        private TextView playnum,zannum;
    }
}
