/*
 * Renders one row of a two-column grid of share-buy items. The left half always shows video1, and
 * the right half shows video2 or is hidden when there is none. Construction inflates the layout
 * into the cell, caches the child views and sends their clicks to this object. setVideo then
 * stores both entries and fills the avatars, covers, nicknames, titles, descriptions and like
 * counts through the shared ImageLoader. Click handlers read the stored entries, so setVideo must
 * run before the cell is tapped: an avatar opens a profile through JumpUtil, and each half opens
 * ShareBuyDetailActivity for its entry.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.sharebuy.ShareBuyDetailPhoto;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ShareBuyDetailCell extends RelativeLayout implements
		View.OnClickListener {

	public ImageView videoCover, videoCover2;
	public TextView userName, userName2, videoTitle, videoTitle2, playCount,
			playCount2, videoTags, videoTags2;
	public View blankView;
	public CircleImageView userIcon, userIcon2;
	private Context context;
	/**
	 * Avatar display options, taken from the application-wide defaults rather than built here.
	 */
	private DisplayImageOptions headerOpt;
	private float whRadius = 1.0f;
	/**
	 * Cover image options built in init and shared by both covers.
	 */
	private DisplayImageOptions opt;
	private ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity video1, video2;
	public ImageView huodong;
	public ImageView vlogo,vlogo2;
    public RelativeLayout relativeLayout1, relativeLayout2;
    private TextView tv_guess_title_left;
    private TextView tv_guess_title_right;

	public ShareBuyDetailCell(Context context) {
		super(context);
		init(context);
	}

	public ShareBuyDetailCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShareBuyDetailCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Shared by all three constructors, so every cell gets the same views, options and listeners.
	 * bindViews must run before setListeners, which dereferences the views it assigns.
	 */
	private void init(Context context) {
		this.context = context;
		headerOpt = BaseApplication.getInstance().getDisplayDefaultImageView();
		bindViews();
		Util.dipToPX(context, 5);
		// The same placeholder drawable is used while loading, on failure and for an empty URI, so
		// a cover never stays blank. IN_SAMPLE_INT decodes the image at an integer subsample of
		// its source size.
		opt = new DisplayImageOptions.Builder().cacheInMemory(true) // 是否緩存都內存中
				.cacheOnDisk(true) // 是否緩存到sd卡上
				.bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageOnLoading(R.drawable.loading_img)
				.showImageOnFail(R.drawable.loading_img)
				.showImageForEmptyUri(R.drawable.loading_img).build();
		setListeners();
	}

	private void bindViews() {
		// Passing this as root attaches the inflated layout to the cell, so view is the cell
		// itself and the lookups below search its children.
		View view = RelativeLayout.inflate(context, R.layout.sharebuy_detail_cell, this);
		
		tv_guess_title_left = (TextView) view.findViewById(R.id.tv_guess_title_left);
		tv_guess_title_right = (TextView) view.findViewById(R.id.tv_guess_title_right);
		
		userIcon = (CircleImageView) view
				.findViewById(R.id.home_fragment_video_cell_head);
		userName = (TextView) view.findViewById(R.id.iconname1);
		videoCover = (ImageView) view
				.findViewById(R.id.home_fragment_video_cell_video_cover);
		videoTags = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_tags);
		playCount = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_play_count);
		relativeLayout1 = (RelativeLayout) view
				.findViewById(R.id.relativeLayout1);
		vlogo = (ImageView) view
				.findViewById(R.id.vlogo);

		userIcon2 = (CircleImageView) view.findViewById(R.id.home_fragment_video_cell_head2);		
		userName2 = (TextView) view.findViewById(R.id.iconname2);
		videoCover2 = (ImageView) view
				.findViewById(R.id.home_fragment_video_cell_video_cover2);
		videoTags2 = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_tags2);
		playCount2 = (TextView) view
				.findViewById(R.id.home_fragment_video_cell_video_play_count2);
		relativeLayout2 = (RelativeLayout) view
				.findViewById(R.id.relativeLayout2);
		vlogo2 = (ImageView) view
				.findViewById(R.id.vlogo2);
	}

	private void setListeners() {
		userIcon.setOnClickListener(this);
		userIcon2.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
		relativeLayout2.setOnClickListener(this); 
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked child, and ids other than the four registered ones
		// are ignored. Each avatar case relies on setVideo having stored a non-null entry for that
		// side.
		switch (v.getId()) {
		case R.id.home_fragment_video_cell_head:
			JumpUtil.gotoPersonalDetail(context, video1.getS_create_user_id() + "", video1.getJump_url());
			break;
		case R.id.home_fragment_video_cell_head2:
			JumpUtil.gotoPersonalDetail(context, video2.getS_create_user_id() + "", video2.getJump_url());
			break;
		case R.id.relativeLayout1:
			gotoVideoDetail1();
			break;
		case R.id.relativeLayout2:
			gotoVideoDetail2();
			break;
		}
	}

	private void gotoVideoDetail1() {
		Intent intent = new Intent(context, ShareBuyDetailActivity.class);
		// NEW_TASK lets a non-Activity context start the screen. setFlags replaces any earlier
		// flags, and EXCLUDE_FROM_RECENTS keeps the task out of the recents list. The right-hand
		// launch only adds NEW_TASK, so the two halves differ here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		// The extra keys are string literals repeated in gotoVideoDetail2, so a rename has to
		// change both places.
		intent.putExtra("sahrebuydetail.shareId",
				video1.getS_id());
		intent.putExtra("visiable_or_invisiable", "haveNum");
		intent.putExtra("track_info", video1.getJump_url());
		context.startActivity(intent);
	}

	private void gotoVideoDetail2() {
		Intent intent = new Intent(context, ShareBuyDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("sahrebuydetail.shareId",
				video2.getS_id());
		intent.putExtra("track_info", video2.getJump_url());
		intent.putExtra("visiable_or_invisiable", "haveNum");
		context.startActivity(intent);
	}

	/**
	 * video1 is dereferenced unconditionally and must be non-null, while video2 may be null. A
	 * cell can be given new entries repeatedly, and each call overwrites what the visible halves
	 * showed before.
	 */
	public void setVideo(
			ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity video1,
			ShareBuyDetailPhoto.DataEntity.SharebuyInfoEntity video2) {
		this.video1 = video1;
		this.video2 = video2;
		ImageLoader.getInstance().displayImage(
				PictureUtils.getSmallIcontUrl(video1.getUser_icon_url(),context),
				userIcon, headerOpt);
		
		// 如果video2不为空则显示
		if (video2 != null) {
			// Made visible again explicitly, because an earlier call with a null video2 may have
			// hidden it.
			relativeLayout2.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(
					PictureUtils.getSmallIcontUrl(video2.getUser_icon_url(),context),
					userIcon2, headerOpt);
			
			ImageLoader.getInstance().displayImage(
					PictureUtils.getSmalltUrl(video2.getS_image(),context), videoCover2, opt);

			userName2.setText(video2.getUser_nick());
			tv_guess_title_right.setText(StringUtil.getCorrectString(video2.getTitle()));
			// TextUtils.isEmpty treats both null and an empty string as missing, so either one
			// shows the fixed placeholder sentence.
			if (!TextUtils.isEmpty(video2.getS_desc())) {
				videoTags2.setText("" + video2.getS_desc());
			} else {
				videoTags2.setText("TA很懒，什么也没说");
			}
			// Concatenation with an empty string turns the count into text. If the count is an
			// int, passing it directly would select setText(int), which expects a string resource
			// id.
			playCount2.setText("" + video2.getS_like_count());
		} else {
			// INVISIBLE rather than GONE keeps the right half's space, so the left half keeps its
			// width. The hidden views keep whatever the last non-null video2 put in them.
			relativeLayout2.setVisibility(View.INVISIBLE);
		}
		
		ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(video1.getS_image(),context),
				videoCover, opt);

		userName.setText(video1.getUser_nick());
		tv_guess_title_left.setText(StringUtil.getCorrectString(video1.getTitle()));
		if (!TextUtils.isEmpty(video1.getS_desc())) {
			videoTags.setText("" + video1.getS_desc());
		} else {
			videoTags.setText("TA很懒，什么也没说");
		}
		playCount.setText("" + video1.getS_like_count());

	}

	private void analyzeVideoCount(String videoId, String index) {
		String url = "https://napi.shop.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}";
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("source", "video"));
		list.add(new BasicNameValuePair("id", videoId));
		list.add(new BasicNameValuePair("UUID", Util.getDeviceId(context)));
		list.add(new BasicNameValuePair("index", index));
		NetWorkManager.getInstance().nOldRequestGetU8(url, list,
				new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean success) {
					}

					@Override
					public void onFailure(ErrorRespBean error) {
					}
				});
	}

	/**
	 * Hides the right half without touching the stored entries; setPosition1 shows it again.
	 */
	public void setPosition() {
		relativeLayout2.setVisibility(View.INVISIBLE);
	}
	
	public void setPosition1() {
		relativeLayout2.setVisibility(View.VISIBLE);
	}

}
