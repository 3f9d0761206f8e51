/*
 * Shows a list of VideoBean items in a grid. Each cell gets a cover image, a title, the uploader's
 * nick and icon, a play count and a like count, and tapping a cell opens RemarkActivity2 for that
 * video's id. The adapter also holds the screen's back-to-top button and its GridView. It wires
 * the button to cancel any touch in progress and jump the grid back to the first item. Views are
 * cached in a ViewHolder kept as each cell's tag.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.RemarkActivity2;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.overwrite.CircleImageView;
import com.obrotia.redlips.video.EnhancedImageView;

import java.util.List;

public class ChannelDetailAdapter extends MeAdapter<VideoBean> {
	private ImageView backToTop;
	private GridView gridView;

	/**
	 * backToTop and gridView must be non-null, because every bind sets a listener on the button
	 * and that listener scrolls the grid.
	 */
	public ChannelDetailAdapter(List<VideoBean> list, Context context, ImageView backToTop, GridView gridView) {
		super(list, context);
		this.backToTop = backToTop;
		this.gridView = gridView;
	}

	@Override
	public View CreatView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.adapter_channel_detail, parent, false);
			viewHolder.channelImage = (EnhancedImageView) convertView.findViewById(R.id.imageView_detail_channel);
			viewHolder.userImageView = (CircleImageView) convertView.findViewById(R.id.circleImageView_detail_icon);
			viewHolder.channelNameTextView = (TextView) convertView.findViewById(R.id.textView_detail_channel_name);
			viewHolder.userNameTextView = (TextView) convertView.findViewById(R.id.textView_detail_user_name);
			viewHolder.playnum = (TextView) convertView.findViewById(R.id.home_fragment_video_cell_video_play_count);
			viewHolder.zannum = (TextView) convertView.findViewById(R.id.home_fragment_video_cell_video_remark_count);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(list.get(position).getCover_url(), viewHolder.channelImage, defaultOptions);
		viewHolder.channelNameTextView.setText(list.get(position).getTitle());
		viewHolder.userNameTextView.setText(list.get(position).getNick());
		viewHolder.playnum.setText(list.get(position).getPlay_count());
		viewHolder.zannum.setText(list.get(position).getLike_count());
		ImageLoader.getInstance().displayImage(list.get(position).getIcon_url(), viewHolder.userImageView, options);

		// The listener is replaced on every bind, but each one does the same thing with the same
		// grid, so the last one set behaves like any other.
		backToTop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// A synthetic ACTION_CANCEL, with both timestamps set to now and zero coordinates,
				// ends any touch the grid is tracking. The grid is then not left mid-gesture when
				// setSelection(0) moves it to the first item.
				gridView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_CANCEL, 0, 0, 0));
				gridView.setSelection(0);

			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent(context, RemarkActivity2.class);
				intent.putExtra("vid", list.get(position).getId());
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the adapter's context
				// is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		private EnhancedImageView channelImage;
		private CircleImageView userImageView;
		private TextView channelNameTextView;
		private TextView userNameTextView;
		private TextView playnum;
		private TextView zannum;

	}

}
