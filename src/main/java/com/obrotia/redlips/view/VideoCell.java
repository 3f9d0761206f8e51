/*
 * A list cell that inflates the cell_video layout into itself and shows one VideoBean: cover,
 * avatar, name, description, title and play count. Tapping the cover area or the play icon opens
 * VideoDetailActivity for that video. init binds the views before attaching listeners, because
 * setListeners reads the bound fields. The click handler reads the bean stored by the last
 * setVideo call, so setVideo has to run before those views can be tapped. Images load through the
 * shared ImageLoader: the cover uses this cell's options and the avatar uses the application-wide
 * options.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.view.overwrite.CircleImageView;

public class VideoCell extends RelativeLayout implements
		View.OnClickListener {
	/**
	 * Kept for inflating the layout, for the PictureUtils URL helpers and for starting the detail
	 * activity.
	 */
	private Context context;
	public View blankView;
	public CircleImageView userIcon;// 头像
	public TextView userName;// 用户名
	public ImageView videoCover;// 视频封面
	public TextView videoDesc;// 视频描述
	public TextView oneline;// 视频名称
	public TextView videoTags;// 视频标签
	public TextView remarkCount;
	public RelativeLayout relativeLayout1;
	public ImageView vlogo;
	public ImageView gotoplay1;
	private DisplayImageOptions opt;
	private DisplayImageOptions headerOpt;
	/**
	 * The bean from the last setVideo call. It is stored even when null, and it is read later by
	 * the tap handler.
	 */
	private VideoBean video1;
	private float whRadius = 1;

	public VideoCell(Context context) {
		super(context);
		init(context);
	}

	public VideoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VideoCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The cover options cache in memory and on disk and reset the view before loading, so a reused
	 * cell clears its old cover while the new one loads. loading_img is shown while loading, on
	 * failure and for an empty URI.
	 */
	private void init(Context context) {
		this.context = context;
		bindViews();
		Util.dipToPX(context, 5);
	    headerOpt = BaseApplication.getInstance().getDisplayImageOptions();
		opt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img).showImageForEmptyUri(R.drawable.loading_img).build();
	
	
		setListeners();
	}

	/**
	 * inflate with a non-null root attaches the layout to this cell and returns the root, so view
	 * is this cell itself.
	 */
	private void bindViews() {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.cell_video, this);
		blankView = view.findViewById(R.id.blankView);
		userIcon = (CircleImageView) view
				.findViewById(R.id.home_fragment_video_cell_head);
		userName = (TextView) view
				.findViewById(R.id.iconname1);
		videoCover = (ImageView) view
				.findViewById(R.id.home_fragment_video_cell_video_cover);
		videoDesc = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_title);
		oneline = (TextView) view
				.findViewById(R.id.videotitle);
		videoTags = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_tags);
		remarkCount = (TextView) view
				.findViewById(R.id.share_zan);
		// setCompoundDrawables draws with the drawable's current bounds, so the bounds must be set
		// first or the icon would have zero size.
		Drawable drawable=getResources().getDrawable(R.drawable.watches);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		remarkCount.setCompoundDrawables(drawable, null, null, null );
		relativeLayout1 = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
		vlogo=(ImageView)view.findViewById(R.id.vlogo);
		gotoplay1 = (ImageView) view.findViewById(R.id.gotoplay1);
		// Taps that land on the cell outside the child listeners set its background to white.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.setBackgroundColor(Color.WHITE);
			}
		});
	}

	private void setListeners() {
		userIcon.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
		gotoplay1.setOnClickListener(this);
	}

	/**
	 * Dispatches on the tapped view's id. The cover area and the play icon lead to the same detail
	 * screen.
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
		}
	}

	/**
	 * Compares the logged-in user's uid with the video's owner id, ignoring case; the null check
	 * keeps getUid from being called when nobody is logged in.
	 */
	private void gotoUserHome1() {
		if(BaseApplication.getInstance().getMainUser()!=null&&BaseApplication.getInstance().getMainUser().getUid().equalsIgnoreCase(video1.getUser_id())){
			
			
		}
	}
	
	/**
	 * vid is the id turned into text, e.g. id 42 becomes "42". FLAG_ACTIVITY_NEW_TASK lets
	 * startActivity work from a non-Activity context, and EXCLUDE_FROM_RECENTS keeps the started
	 * task out of the recents list.
	 */
	private void gotoVideoDetail1() {
		Intent intent = new Intent(context, VideoDetailActivity.class);
		intent.putExtra("vid", "" + video1.getId());
		intent.putExtra("track_info", video1.getJump_url());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		context.startActivity(intent);
	}

	public void setVideo(VideoBean video) {
		this.video1 = video;
		// With a null bean no view is touched, so the cell keeps showing its previous content.
		if (video != null) {
			
			ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(video.getCover_url(), context), videoCover, opt);
			ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(video.getIcon_url(), context), userIcon, headerOpt);

			// TextUtils.isEmpty is true for both null and "", so either one gets the fallback
			// text.
			if (!TextUtils.isEmpty(video.getVdesc())) {
				videoDesc.setText(video.getVdesc());
			} else {
				videoDesc.setText("TA很懒,什么都木有写");
			}

			userName.setText(video.getNick());
			// Appending "" turns the count into text, e.g. 1200 becomes "1200".
			remarkCount.setText(video.getPlay_count()+"");// 播放数
			// An empty title clears the text, so a reused cell does not keep its previous title
			// text.
			if (!TextUtils.isEmpty(video.getTitle())) {
				oneline.setText(video.getTitle());
			} else {
				oneline.setText("");
			}
		}
	}


}
