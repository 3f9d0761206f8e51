/*
 * A list row with two recommended-video slots in one layout. Fields without a suffix belong to
 * slot 1 and fields ending in 2 belong to slot 2. setVideo fills both slots from two entries plus
 * the id of the video the recommendations belong to, and hides slot 2 when its entry is null. A
 * tap on a slot's cover area or play icon builds a recommend_feedback map that pairs that id with
 * the tapped video. The map is passed to RecommendThread, and then VideoDetailActivity opens for
 * the tapped video.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;
import com.obrotia.redlips.db.operate.RecommendThread;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.AnalyzeUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.util.HashMap;
import java.util.Map;

public class VideoDetailRecommendCell extends RelativeLayout implements
		View.OnClickListener {
	private Context context;
	public CircleImageView userIcon;// 头像
	public TextView userName;// 用户名
	public ImageView videoCover;// 视频封面
	public TextView videoTitle;// 视频描述
	public TextView playCount;// 播放数
	public TextView remarkCount;// 被评论数
	public RelativeLayout relativeLayout1;
	public ImageView gotoplay1;
	public ImageView gotoplay2;
	public CircleImageView userIcon2;// 头像
	public TextView userName2;// 用户名
	public ImageView videoCover2;// 视频封面
	public TextView videoTitle2;// 视频描述
	public TextView playCount2;// 播放数
	public TextView remarkCount2;// 被评论数
	public RelativeLayout relativeLayout2;
	private DisplayImageOptions opt;
	private DisplayImageOptions headerOpt;
	private VideoRecommendBean.VideosInfoEntity video1;
	private VideoRecommendBean.VideosInfoEntity video2;
	/**
	 * The id of the video these recommendations belong to, passed in through setVideo and parsed
	 * to an integer only at tap time.
	 */
	private String vid;

	public VideoDetailRecommendCell(Context context) {
		super(context);
		init(context);
	}

	public VideoDetailRecommendCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoDetailRecommendCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * headerOpt is read before the views are bound. opt is built the same way as in the other
	 * cells: memory and disk cache, reset before loading, loading_img as placeholder.
	 */
	private void init(Context context) {
		this.context = context;
		headerOpt = BaseApplication.getInstance().getDisplayImageOptions();
		bindViews();
		Util.dipToPX(context, 5);
		opt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img).showImageForEmptyUri(R.drawable.loading_img).build();
		
		setListeners();
	}

	/**
	 * The layout is attached to this cell, so findViewById on this cell reaches both slots.
	 */
	private void bindViews() {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.cell_videodetailrecommend, this);
		userIcon = (CircleImageView) findViewById(R.id.home_fragment_video_cell_head);
		userName = (TextView) findViewById(R.id.home_fragment_video_cell_name);
		videoCover = (ImageView) findViewById(R.id.home_fragment_video_cell_video_cover);
		videoTitle = (TextView) findViewById(R.id.home_fragment_video_cell_video_title);
		playCount = (TextView) findViewById(R.id.home_fragment_video_cell_video_play_count);
		remarkCount = (TextView) findViewById(R.id.home_fragment_video_cell_video_remark_count);
		relativeLayout1=(RelativeLayout)findViewById(R.id.relativeLayout1);
		gotoplay1=(ImageView)findViewById(R.id.gotoplay1);
		gotoplay2=(ImageView)findViewById(R.id.gotoplay2);
		userIcon2 = (CircleImageView) findViewById(R.id.home_fragment_video_cell_head2);
		userName2 = (TextView) findViewById(R.id.home_fragment_video_cell_name2);
		videoCover2 = (ImageView) findViewById(R.id.home_fragment_video_cell_video_cover2);
		videoTitle2 = (TextView) findViewById(R.id.home_fragment_video_cell_video_title2);
		playCount2 = (TextView) findViewById(R.id.home_fragment_video_cell_video_play_count2);
		remarkCount2 = (TextView) findViewById(R.id.home_fragment_video_cell_video_remark_count2);
		relativeLayout2=(RelativeLayout)findViewById(R.id.relativeLayout2);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setBackgroundColor(Color.WHITE);
			}
		});
	}

	/**
	 * Each slot has three tap targets (avatar, cover area, play icon), all sent to onClick below.
	 */
	private void setListeners() {
		userIcon.setOnClickListener(this);
		userIcon2.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
		relativeLayout2.setOnClickListener(this);
		gotoplay1.setOnClickListener(this);
		gotoplay2.setOnClickListener(this);
	}

	/**
	 * Dispatches on the tapped view's id: ids ending in 2 go to the slot 2 handlers, the rest to
	 * slot 1.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.home_fragment_video_cell_head:
			gotoUserHome1();
			break;
		case R.id.relativeLayout1:
			gotoVideoDetail1();
			break;
		case R.id.gotoplay1:
			gotoVideoDetail1();
			break;
		case R.id.home_fragment_video_cell_head2:
			gotoUserHome2();
			break;
		case R.id.relativeLayout2:
			gotoVideoDetail2();
			break;
		case R.id.gotoplay2:
			gotoVideoDetail2();
			break;
		}
	}

	private void gotoUserHome1() {
	}
	private void gotoUserHome2() {
	}
	/**
	 * The feedback map pairs the current video (e_id) with the tapped one (re_id), e.g. vid "15"
	 * and tapped id 27 give e_id 15 and re_id 27. Both entity types are user_video.
	 */
	private void gotoVideoDetail1() {
		AnalyzeUtil.getMap("jump_type", "video_from_home");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("entity_type", "user_video");
		// A non-numeric vid makes Integer.valueOf throw NumberFormatException, before the feedback
		// or the activity start.
		map.put("e_id", Integer.valueOf(vid));
		map.put("re_entity_type", "user_video");
		// The id is turned into text and parsed back, so any numeric id type becomes an int here.
		map.put("re_id", Integer.parseInt(""+video1.getVideo_id()));
		// track_info goes into the map only when non-empty, while the intent below always carries
		// the jump URL as it stands.
		if(!TextUtils.isEmpty(video1.getJump_url())){
			map.put("track_info", video1.getJump_url());
		}
		new RecommendThread("recommend_feedback", map);
		Intent intent = new Intent(context, VideoDetailActivity.class);
		intent.putExtra("vid", ""+video1.getVideo_id());
		intent.putExtra("track_info", video1.getJump_url());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}
	/**
	 * Same steps as gotoVideoDetail1, using slot 2's entry.
	 */
	private void gotoVideoDetail2() {
		AnalyzeUtil.getMap("jump_type", "video_from_home");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("entity_type", "user_video");
		map.put("e_id", Integer.valueOf(vid));
		map.put("re_entity_type", "user_video");
		map.put("re_id", Integer.parseInt(""+video2.getVideo_id()));
		if(!TextUtils.isEmpty(video2.getJump_url())){
			map.put("track_info", video2.getJump_url());
		}
		new RecommendThread("recommend_feedback", map);
		Intent intent = new Intent(context, VideoDetailActivity.class);
		intent.putExtra("vid", ""+video2.getVideo_id());
		intent.putExtra("track_info", video2.getJump_url());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}
	/**
	 * All three values are stored before any view changes. The tap handlers read these fields
	 * later.
	 */
	public void setVideo(VideoRecommendBean.VideosInfoEntity video1, VideoRecommendBean.VideosInfoEntity video2,String vid) {
		this.video1 = video1;
		this.video2 = video2;
		this.vid=vid;

			// Slot 1's avatar is loaded outside the null check below, so this call expects a
			// non-null first entry.
			ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(video1.getAvatar(), context), userIcon, headerOpt);
			
		if(video2!=null){
			// Visibility is set back to VISIBLE because a reused row may have hidden slot 2 on an
			// earlier call.
			relativeLayout2.setVisibility(VISIBLE);
			ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(video2.getAvatar(), context), userIcon2, headerOpt);
			ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(video2.getImgURL(), context), videoCover2, opt);// 视频封面
			userName2.setText(video2.getUsername());// 用户名
			videoTitle2.setText(video2.getTitle());// 视频描述
			playCount2.setText(""+video2.getPlay());// 播放数
			}else{
				// INVISIBLE rather than GONE keeps the empty slot's space in the layout.
				relativeLayout2.setVisibility(INVISIBLE);
			}
		// Slot 1's cover, name, title and play count are filled only for a non-null entry.
		// Appending "" turns the play count into text.
		if(video1!=null){
			ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(video1.getImgURL(), context), videoCover, opt);// 视频封面
			userName.setText(video1.getUsername());// 用户名
			videoTitle.setText(video1.getTitle());// 视频描述
			playCount.setText("" + video1.getPlay());// 播放数
		}
	}

}
