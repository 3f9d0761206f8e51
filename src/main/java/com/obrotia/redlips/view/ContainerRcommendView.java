/*
 * Fills a container with square, clickable cells for recommended videos. Callers pass either a
 * VideoBean, whose recommended list is forwarded, or the list itself. setValue clears existing
 * cells, and then bindView inflates one cell per video in list order. Each cell shows the cover
 * through the ImageLoader singleton and the play count, and opens VideoDetailActivity with the
 * video id when tapped.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.video.EnhancedImageView;

import java.util.List;

/**
 * 依次添加推荐视频的视图
 */
public class ContainerRcommendView extends LinearLayout {

	/**
	 * Cell side length in dip; bindView converts it to pixels and uses it for both width and
	 * height, so the cells are square.
	 */
	private static final int CELL_SIZE = 110; // dip
	/**
	 * Gap after each cell in dip, applied as a right margin; each cell therefore takes 110 + 5 =
	 * 115 dip of width.
	 */
	private static final int CELL_DIVIDER = 5; // dip
	/**
	 * Intent extra key under which the tapped video's id is passed.
	 */
	public static final String VID = "vid";

	private Context context;
	private DisplayImageOptions defaultOptions;

	public ContainerRcommendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		defaultOptions = BaseApplication.getInstance().getDisplayDefaultImageView();
	}

	public ContainerRcommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		defaultOptions = BaseApplication.getInstance().getDisplayDefaultImageView();
	}

	public ContainerRcommendView(Context context) {
		super(context);
		this.context = context;
		defaultOptions = BaseApplication.getInstance().getDisplayDefaultImageView();
	}


	private void bindView(final VideoBean videos) {
		// Inflated without a parent, so the cell's layout params are set explicitly before it is
		// added.
		View container = RelativeLayout.inflate(context, R.layout.recommend_video_cell, null);

		EnhancedImageView cover = (EnhancedImageView) container.findViewById(R.id.recommend_video_cell_cover);
        ImageLoader.getInstance().displayImage(videos.getCover_url(), cover, defaultOptions);

		TextView playCount = (LtTextView) container.findViewById(R.id.recommend_video_cell_play_count);
        playCount.setTypeface(LtTextView.LT_BOLD);
        playCount.setText(videos.getPlays() + "次播放");


		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VideoDetailActivity.class);
				intent.putExtra(VID, videos.getId());
				// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the stored context
				// is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		int cellSize = Util.dipToPX(context, CELL_SIZE);
		LayoutParams params = new LayoutParams(cellSize, cellSize);
		params.setMargins(0, 0, Util.dipToPX(context, CELL_DIVIDER), 0);
		container.setLayoutParams(params);

		addView(container);
	}

	public void setValue(VideoBean videosResult) {
		setValue(videosResult.getRecommend_videos());
	}

	/**
	 * Clearing first means a later call replaces the previous cells; an empty list leaves the view
	 * empty.
	 */
	public void setValue(List<VideoBean> videos) {
		removeAllViews();
		for (int i = 0; i < videos.size(); i++) {
			VideoBean video = videos.get(i);
			bindView(video);
		}
	}


}
