package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.search.SearchVideoBean;
import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.AnalyzeUtil;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.view.overwrite.RoundedBitmap;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One row of search results showing two videos side by side. Slot 1 is required and slot 2 is
 * optional. Tapping an avatar opens the author's profile, and tapping a card opens the video.
 */
public class SearchVideoCell extends RelativeLayout implements View.OnClickListener {
	private Context context;
	public TextView videoTitle, userName, videoTags, playCount, remarkCount;
	public CircleImageView userIcon;
	public ImageView videoCover,huodong;
	public View blankView;
	private VideoRecommendBean.VideosInfoEntity videolist1;
	public TextView videoTitle2, userName2, videoTags2, playCount2, remarkCount2;
	public CircleImageView userIcon2;
	public ImageView videoCover2;
	private VideoRecommendBean.VideosInfoEntity videolist2;
	private DisplayImageOptions opt, headerOpt;

	public RelativeLayout relativeLayout1;
	public RelativeLayout relativeLayout2;
	public ImageView vlogo, vlogo2;
	/**
	 * Cover width divided by cover height. Because the height is width / 0.76, covers are taller
	 * than they are wide.
	 */
	private double whRadius = 0.76;
	private SearchVideoBean video1, video2;

	public SearchVideoCell(Context context) {
		super(context);
		init(context);
	}

	public SearchVideoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SearchVideoCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		headerOpt = BaseApplication.getInstance().getDisplayImageOptions();
		bindViews();
		int radio = Util.dipToPX(context, 5);
		// Cover options: 5dp rounded corners, RGB_565 at 2 bytes per pixel instead of 4, and the
		// same placeholder for loading, failure and empty URIs. resetViewBeforeLoading clears the
		// previous image when the cell is rebound.
		opt = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.loading_img)
				.showImageOnFail(R.drawable.loading_img).showImageForEmptyUri(R.drawable.loading_img)
				.imageScaleType(ImageScaleType.NONE).displayer(new RoundedBitmap(radio, radio, radio, radio)).build();
		setListeners();
	}
	int coverWidth;
	int coverHeight;

	private void bindViews() {
		View view = RelativeLayout.inflate(context,
				R.layout.home_fragment_cell2, this);
		huodong=(ImageView) view.findViewById(R.id.home_fragment_video_cell_huodong1);
		blankView = view.findViewById(R.id.blankView);
		userIcon = (CircleImageView) view
				.findViewById(R.id.home_fragment_video_cell_head);
		userName = (TextView) view.findViewById(R.id.home_fragment_video_cell_name);
		videoCover = (ImageView) view
				.findViewById(R.id.home_fragment_video_cell_video_cover);
		videoTitle = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_title);
		videoTags = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_tags);
		playCount = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_play_count);
		remarkCount = (TextView) view.findViewById(R.id.home_fragment_video_cell_video_remark_count);
		relativeLayout1 = (RelativeLayout) view
				.findViewById(R.id.relativeLayout1);
		vlogo = (ImageView) view.findViewById(R.id.vlogo);
		
		userIcon2 = (CircleImageView) view
				.findViewById(R.id.home_fragment_video_cell_head2);
		userName2 = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_name2);
		videoCover2 = (ImageView) view
				.findViewById(R.id.home_fragment_video_cell_video_cover2);
		videoTitle2 = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_title2);
		videoTags2 = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_tags2);
		playCount2 = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_play_count2);
		remarkCount2 = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_remark_count2);
		relativeLayout2 = (RelativeLayout) view
				.findViewById(R.id.relativeLayout2);
		vlogo2 = (ImageView) view.findViewById(R.id.vlogo2);
		
		int videoWidth=Util.getScreenWidth(context);
		int videoHeight=(int) (videoWidth*0.4);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(videoWidth, videoHeight);
		huodong.setLayoutParams(params);
		// 设置封面宽高
		coverWidth = Util.getScreenWidth(context) / 2-Util.dipToPX(context, 13);
		coverHeight = (int) (coverWidth / whRadius);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				coverWidth, coverHeight);
		// Both covers share one LayoutParams object, so changing it for one cover also changes the
		// other.
		videoCover.setLayoutParams(param);
		videoCover2.setLayoutParams(param);
		Logger.d("coverHeight", "---->" + coverHeight);
		Logger.d("coverWidth", "---->" + coverWidth);
		// When a root is passed, inflate returns that root, so this listener belongs to the cell
		// itself and only turns its background white.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				v.setBackgroundColor(0xffffffff);
			}
		});
		
	}

	/**
	 * 设置监听器
	 * 
	 */
	private void setListeners() {
		userIcon.setOnClickListener(this);
		userIcon2.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
		relativeLayout2.setOnClickListener(this);
		huodong.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.home_fragment_video_cell_head:
			gotoUserHome1();
			break;
		case R.id.relativeLayout1:
			gotoVideoDetail1();
			break;
		case R.id.relativeLayout2:
			gotoVideoDetail2();
			break;
		case R.id.home_fragment_video_cell_head2:
			gotoUserHome2();
			break;
		

		default:
			break;
		}
	}

	private void gotoUserHome1() {
		// The profile opens only for another user or when nobody is logged in, so tapping your own
		// avatar does nothing. The ids are compared as strings, ignoring case.
		User mUser = BaseApplication.getInstance().getmUser();
		if (mUser == null
				|| !mUser.getUid().equalsIgnoreCase(video1.getUser_id() + "")) {//其他人的页面的话 传值
			AnalyzeUtil.getMap("jump_type", "user_from_video");// 视频进入个人主页
			Intent _Intent = new Intent(context, PersonalCenterActivity.class);
			_Intent.putExtra("user_id", video1.getUser_id() + "");
			_Intent.putExtra("track_info", video1.getJump_url());
			context.startActivity(_Intent);
		}
	}

	private void gotoUserHome2() {
		User mUser = BaseApplication.getInstance().getmUser();
		if (mUser == null
				|| !mUser.getUid().equalsIgnoreCase(video2.getUser_id() + "")) {
			AnalyzeUtil.getMap("jump_type", "user_from_video");// 视频进入个人主页
			Intent _Intent = new Intent(context, PersonalCenterActivity.class);
			_Intent.putExtra("track_info", video2.getJump_url());
			_Intent.putExtra("user_id", video2.getUser_id() + "");
			context.startActivity(_Intent);
		}
		
	}

	private void gotoVideoDetail1() {
		Intent _Intent = new Intent(context, VideoDetailActivity.class);
		_Intent.putExtra("vid", video1.getId() + "");
		_Intent.putExtra("track_info", video1.getJump_url());
		context.startActivity(_Intent);
	}
	private void gotoVideoDetail2() {
		AnalyzeUtil.getMap("jump_type", "video_from_home");
		Intent _Intent = new Intent(context, VideoDetailActivity.class);
		_Intent.putExtra("vid", video2.getId() + "");
		_Intent.putExtra("track_info", video2.getJump_url());
		
		context.startActivity(_Intent);
		
	}

	/**
	 * 为控件赋值
	 * 
	 * @param video1
	 * @param video2
	 */
	public void setVideo(SearchVideoBean video1, SearchVideoBean video2) {
		// video1 must not be null, because it is used below and by the click handlers without a
		// check. video2 may be null for a row with a single result.
		this.video1 = video1;
		this.video2 = video2;

		ImageLoader.getInstance().displayImage(
				video1.getIcon_url(), userIcon, headerOpt);
		if (video2 != null) {
			relativeLayout2.setVisibility(RelativeLayout.VISIBLE);
			ImageLoader.getInstance().displayImage(
					video2.getIcon_url(), userIcon2, headerOpt);
			if (video2.getNcover_url() != null&&!"".equalsIgnoreCase(video2.getNcover_url())) {
				ImageLoader.getInstance().displayImage(video2.getNcover_url(), videoCover2, opt);
			} else {
				// Without an ncover_url, cover_url gets a query asking for a thumbnail cropped to
				// this cover's size, for example ?imageMogr2/thumbnail/720x720/crop/334x439.
				ImageLoader
						.getInstance()
						.displayImage(
								video2.getCover_url()
										+ "?imageMogr2/thumbnail/720x720/crop/"
										+ coverWidth + "x" + coverHeight,
								videoCover2, opt);
			}
			userName2.setText(video2.getNick());
			videoTitle2.setText(video2.getTitle());
			videoTags2.setText(video2.getVdesc() + "");
			// Concatenating with "" passes text to setText. A bare int would be taken as a string
			// resource id.
			playCount2.setText(video2.getPlay() + "");
			remarkCount2.setText(video2.getComment_count() + "");
		} else {
			// INVISIBLE keeps the empty slot's space, so slot 1 stays in its half-width position.
			// The slot 2 views keep their previous contents while hidden.
			relativeLayout2.setVisibility(RelativeLayout.INVISIBLE);
		}
		if (video1.getNcover_url() != null&&!"".equalsIgnoreCase(video1.getNcover_url())) {
			ImageLoader.getInstance().displayImage(video1.getNcover_url(), videoCover, opt);
		} else {
			ImageLoader
					.getInstance()
					.displayImage(
							video1.getCover_url()
									+ "?imageMogr2/thumbnail/720x720/crop/"
									+ coverWidth + "x" + coverHeight,
							videoCover, opt);
			Logger.d("uuuuuu",
					video1.getCover_url()
							+ video1.getCover_url()
							+ "?imageMogr2/thumbnail/720x720/crop/"
							+ coverWidth + "x" + coverHeight);
		}
		
		videoTitle.setText(video1.getTitle());
		userName.setText(video1.getNick());
		videoTags.setText(video1.getVdesc() + "");
		playCount.setText(video1.getPlay() + "");
		remarkCount.setText(video1.getComment_count() + "");
	}
	
	private void analyzeVideoCount(String videoId ,String pos) { 
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", "video"));
		params.add(new BasicNameValuePair("id", videoId));
		params.add(new BasicNameValuePair("UUID", Util.getDeviceId(context)));
		params.add(new BasicNameValuePair("index", pos));
		
		NetWorkManager.getInstance().nOldRequestGetU8(
				"https://napi.app.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", params,
				new NetWorkManager.OnRequestListener(){

					@Override
					public void onSuccess(SuccessRespBean resp) {
					}

					@Override
					public void onFailure(ErrorRespBean resp) {
					}
					
				});
	}

	/**
	 * Hides slot 2 without changing video2, so its views keep whatever setVideo last bound.
	 */
	public void setPosition() {
		relativeLayout2.setVisibility(RelativeLayout.INVISIBLE);
	}

	public void setPosition1() {
		relativeLayout2.setVisibility(RelativeLayout.VISIBLE);
	}
}
