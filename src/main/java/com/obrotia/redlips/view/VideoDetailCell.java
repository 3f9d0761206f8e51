/*
 * A list cell that shows one recommended video (cover, title and upload date) and opens
 * VideoDetailActivity when the cover area or play icon is tapped. setVideo stores the entry and
 * fills the views, and setTrance stores a tracking string. Both are read only when a tap occurs,
 * and the tracking string travels as track_info.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;

public class VideoDetailCell extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * Set only when setVideo gets a non-null entry, so a null call leaves the earlier entry in
	 * place.
	 */
	private VideoRecommendBean.VideosInfoEntity video1;
	private DisplayImageOptions opt;
    /**
     * Held apart from the video entry. It stays null until setTrance is called.
     */
    private String saveTrance;
	public ImageView videoCover;// 视频封面
	public TextView videoDate;// 视频日期
	public TextView videoTitle;// 视频描述
	public RelativeLayout relativeLayout1;
	public ImageView gotoplay;
	private Context context;
	public VideoDetailCell(Context context) {
		super(context);
		init(context);
	}

	public VideoDetailCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoDetailCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		bindViews();
		Util.dipToPX(context, 5);
	
		opt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img).showImageForEmptyUri(R.drawable.loading_img).build();
		
		setListeners();
	}

	/**
	 * findViewById on this cell finds the children because inflate attached the layout to it.
	 */
	private void bindViews() {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.cell_videodetail, this);
		videoCover = (ImageView) findViewById(R.id.video_recommend_cover);
		videoTitle = (TextView) findViewById(R.id.video_recommend_desc);
		relativeLayout1=(RelativeLayout)findViewById(R.id.relativeLayout1);
		gotoplay=(ImageView)findViewById(R.id.gotoplay1);
		videoDate=(TextView)findViewById(R.id.video_recommend_date);
		// Taps on the cell outside the child listeners turn its background white.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setBackgroundColor(Color.WHITE);
			}
		});
	}

	private void setListeners() {
		relativeLayout1.setOnClickListener(this);
		gotoplay.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relativeLayout1:
			gotoVideoDetail1();
			break;
		case R.id.gotoplay1:
			gotoVideoDetail1();
			break;
		}
	}


	/**
	 * The id comes from the stored entry, but track_info comes from saveTrance and not from the
	 * entry.
	 */
	private void gotoVideoDetail1() {
	
		Intent intent = new Intent(context, VideoDetailActivity.class);
		intent.putExtra("vid", ""+video1.getVideo_id());
		intent.putExtra("track_info", saveTrance);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}
	public void setVideo(VideoRecommendBean.VideosInfoEntity video) {
		if (video != null) {
			this.video1 = video;
			ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(video.getImgURL(), context), videoCover, opt);// 视频封面
			videoTitle.setText(video.getTitle());// 视频描述
			// date_add is scaled by 1000 from seconds to the milliseconds that formatDate
			// receives, and is shown in year.month.day hour:minute form.
			videoDate.setText(StringUtil.formatDate(video.getDate_add() * 1000, "yyyy.MM.dd HH:mm"));
		}
	}
	public void setTrance(String trance) {
		this.saveTrance=trance;
	}
}
