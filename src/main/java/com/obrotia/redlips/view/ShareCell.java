/*
 * Renders a single share entry as a card: avatar, cover image, nickname, description, like count
 * and title. init inflates the layout into the cell, builds the image options and registers
 * clicks. setShare stores the entry and fills every view. Tapping the card opens
 * ShareBuyDetailActivity with the stored entry's id and jump URL, so setShare must run before the
 * card is tapped.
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
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.overwrite.CircleImageView;

public class ShareCell extends RelativeLayout implements
		View.OnClickListener {
	public ImageView videoCover;
	public TextView userName, likeCount,videoTags;
	public View blankView;
	public CircleImageView userIcon;
	private Context context;
	private DisplayImageOptions headerOpt;
    /**
     * The clickable container of this cell.
     */
    public RelativeLayout relativeLayout1;
	private DisplayImageOptions opt;
	private MainShareList video1;
	public ImageView vlogo;
	public TextView sharetitle;

	public ShareCell(Context context) {
		super(context);
		init(context);
	}

	public ShareCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShareCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		headerOpt = BaseApplication.getInstance().getDisplayImageOptions();
		bindViews();
		// resetViewBeforeLoading clears the cover before each load, so a reused cell does not show
		// the previous entry's image while the new one arrives.
		opt = new DisplayImageOptions.Builder().cacheInMemory(true) 
				.cacheOnDisk(true) 
				.resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888) 
				.showImageOnLoading(R.drawable.loading_img)
				.showImageOnFail(R.drawable.loading_img)
				.showImageForEmptyUri(R.drawable.loading_img).build();
		setListeners();
	}

	private void bindViews() {
		// The layout is attached to the cell itself, so view is this cell and each lookup searches
		// its children.
		View view = RelativeLayout.inflate(context, R.layout.sharebuy_detail_cell1, this);
		userIcon = (CircleImageView) view.findViewById(R.id.home_fragment_video_cell_head);
		userName = (TextView) view.findViewById(R.id.iconname1);
		videoCover = (ImageView) view.findViewById(R.id.home_fragment_video_cell_video_cover);
		videoTags = (TextView) view.findViewById(R.id.home_fragment_video_cell_video_tags);
		likeCount = (TextView) view.findViewById(R.id.share_zan);
		relativeLayout1 = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
		vlogo = (ImageView) view.findViewById(R.id.vlogo);
		// Reads whatever tag the container has right after inflation. setShare overwrites video1,
		// so the stored entry is the one last passed there.
		video1 = (MainShareList)relativeLayout1.getTag();
		sharetitle = (TextView) view.findViewById(R.id.sharebuytitle);

	}

	private void setListeners() {
		userIcon.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_fragment_video_cell_head:
			gotoUserHome1();
			break;

		case R.id.relativeLayout1:
			gotoVideoDetail1();
			break;
		}
	}

	private void gotoUserHome1() {
		if (BaseApplication.getInstance().getMainUser() != null && video1.getS_user() != null) {
			String toUid = video1.getS_user().getU_id() + "";
			if (BaseApplication.getInstance().getMainUser().getUid().equalsIgnoreCase(toUid)) {
			}
		}
	}

	private void gotoVideoDetail1() {
		Intent intent = new Intent(context, ShareBuyDetailActivity.class);
		// NEW_TASK lets a non-Activity context start the screen, and setFlags replaces any other
		// flags.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("sahrebuydetail.shareId",
				video1.getS_id());
		intent.putExtra("visiable_or_invisiable", "haveNum");
		intent.putExtra("track_info", video1.getJump_url());
		context.startActivity(intent);
	}

	/**
	 * video1 must be non-null. Its nested user may be null, so the avatar and nickname branches
	 * check it first.
	 */
	public void setShare(MainShareList video1) {
		this.video1 = video1;
		sharetitle.setVisibility(View.VISIBLE);
		//设置头像
		if (video1.getS_user()!=null&&
				!StringUtil.isStringEmpty(video1.getS_user().getU_icon())) {
			ImageLoader.getInstance().displayImage(
					PictureUtils.getSmallIcontUrl(video1.getS_user().getU_icon(),context),userIcon, headerOpt);
		}else {
			// When there is no avatar URL, any pending load for this view is cancelled so it
			// cannot land after the reset. The image is then cleared and the default head drawable
			// is set as the background.
			ImageLoader.getInstance().cancelDisplayTask(userIcon);
			userIcon.setImageDrawable(null);
			userIcon.setBackgroundResource(R.drawable.default_head);
		}
		
		//设置大图
		ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(video1.getS_image(),context),
				videoCover, opt);
		//设置昵称
		if (video1.getS_user()!=null&&
				!StringUtil.isStringEmpty(video1.getS_user().getU_nick())) {
			// With no user or an empty nickname the name view is left as it was, so a reused cell
			// keeps its previous text.
			userName.setText(video1.getS_user().getU_nick());
		}

		//设置描述
		if (!TextUtils.isEmpty(video1.getS_desc())) {
			// isEmpty covers both null and empty text, and either one falls back to the fixed
			// placeholder sentence.
			videoTags.setText(""+video1.getS_desc());
		} else {
			videoTags.setText("TA很懒,什么都木有写");
		}
		// Empty-string concatenation turns the count into text and avoids the setText(int)
		// overload if the count is an int.
		likeCount.setText(""+ video1.getS_like_count());

		// The title has its own placeholder when missing, and setShare makes the title view
		// visible on every call before filling it.
		if (!TextUtils.isEmpty(video1.getS_title())) {
			sharetitle.setText(video1.getS_title());
		}else {
			sharetitle.setText("TA很懒,木有写标题");
		}
	}
}
