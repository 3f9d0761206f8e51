/*
 * Shows a channel entry card: a full-width cover image with the channel slogan and follower count
 * over it, and the whole row opens the channel's link when tapped. initView sizes the cover once,
 * to screen width and 40% of that in height, and stretches it with FIT_XY. onBind fills in the
 * data each time the holder is reused. Covers ending in "gif" play through a Fresco controller,
 * and others are loaded by Universal Image Loader.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.view.homecell.HomeHolder.BaseViewHolder;

/**
 * 频道入口cell
 */
public class HomeBannerCell extends BaseViewHolder<HomeListEntity> {

	private SimpleDraweeView bg;
	private TextView icon;
	private TextView num;

	private Context context;
	private View banner;

	public HomeBannerCell(View itemView, Context context) {
		super(itemView);

		this.context = context;
		// The item view itself is kept so that the click target is the whole row, not only the
		// image.
		this.banner = itemView;
		initView();
	}

	private void initView() {
		bg = (SimpleDraweeView) banner.findViewById(R.id.home_banner_bg);
		icon = (TextView) banner.findViewById(R.id.home_banner_icon);
		num = (TextView) banner.findViewById(R.id.home_banner_num);

		ViewGroup.LayoutParams lp = bg.getLayoutParams();
		lp.width = Util.getScreenWidth(context.getApplicationContext());
		// For a 1080 px screen this gives (int)(1080 * 0.4) = 432 px, and the cast drops any
		// fraction.
		lp.height = (int) ((lp.width) * 0.4);
		bg.setLayoutParams(lp);
		bg.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onBind(int position, final HomeListEntity iItem) {
		String cover_url=iItem.channel.cover_url;
		if (cover_url.endsWith("gif")) {
			AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(Uri.parse(iItem.channel.cover_url)).build();
			bg.setController(mDraweeController);
		} else {
			ImageLoader.getInstance().displayImage(iItem.channel.cover_url, bg, BaseApplication.getApplication().getDisplayDefaultImageViewN());

		}
		String slogan=iItem.channel.slogan;
		icon.setText(slogan);
		int follow_count=iItem.channel.follow_count;
		// Concatenation turns the int into text, so a count of 25 shows as "25人关注".
		num.setText(follow_count+"人关注");

		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpUtil.JumpPlatfrom(context,iItem.channel.jump_url);
			}
		});
	}
}
