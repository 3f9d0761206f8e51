/*
 * Shows one full-width activity banner image for a home list entry and opens the entry's link when
 * it is tapped. The constructor sizes the image view once, to screen width with a 30:75 height
 * ratio. onBind loads the entry's normal_banner image each time the holder is reused. URLs ending
 * in "gif" go through a Fresco controller so the animation plays, and all other URLs go through
 * Universal Image Loader with the app's default display options.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
 * 活动图片
 */
public class HomeActivityCell extends BaseViewHolder<HomeListEntity> {

	private SimpleDraweeView bg;

	private Context context;

	public HomeActivityCell(View itemView, Context context) {
		super(itemView);

		this.context = context;
		initView(itemView);
	}

	private void initView(View itemView) {
		bg = (SimpleDraweeView) itemView.findViewById(R.id.home_activity_bg);

		ViewGroup.LayoutParams lp = bg.getLayoutParams();
		lp.width = Util.getScreenWidth(context.getApplicationContext());
		// Integer math keeps the 0.4 ratio, so a 1080 px screen gives 1080 * 30 / 75 = 432 px.
		lp.height = lp.width * 30 / 75;
		bg.setLayoutParams(lp);
		bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public void onBind(int position, final HomeListEntity iItem) {
		String img_url=iItem.normal_banner.img_url;
		// The suffix test is case-sensitive, so a URL ending in ".GIF" takes the Universal Image
		// Loader branch.
		if (img_url.endsWith("gif")) {
			AbstractDraweeController mDraweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(Uri.parse(iItem.normal_banner.img_url)).build();
			bg.setController(mDraweeController);
		} else {
			ImageLoader.getInstance().displayImage(iItem.normal_banner.img_url, bg, BaseApplication.getApplication().getDisplayDefaultImageViewN());

		}

		// The listener is replaced on every bind, so a recycled holder always jumps to the current
		// entry's jump_url.
		bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpUtil.JumpPlatfrom(context,iItem.normal_banner.jump_url);
			}
		});
	}
}
