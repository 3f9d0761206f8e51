/*
 * Shows a goods banner from the same layout as the cell image, but forces the banner to full width
 * and a fixed 185 dp height before any image loads. setGoodsBean stores the bean and loads its
 * img_url with the application's default display options.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.GoodsBean;
import com.obrotia.redlips.record.Util;

public class GoodsListImage extends RelativeLayout {
	private Context context;
	private ImageView bannerImage;
	private GoodsBean bean;
	private DisplayImageOptions options;

	public GoodsListImage(Context context) {
		super(context);
		init(context);
	}

	public GoodsListImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsListImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		options = BaseApplication.getInstance().getDisplayDefaultImageView();
		bindView();
	}

	private void bindView() {
		View v = inflate(context, R.layout.cell_goods_image, this);
		bannerImage = (ImageView) v.findViewById(R.id.goods_banner);
		// Replacing the layout params overrides the size from the inflated layout, so every banner
		// view in the list has the same height whatever the image size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, Util.dipToPX(context, 185));
		bannerImage.setLayoutParams(params);
	}

	/**
	 * bean must be non-null, because reload reads img_url without a check.
	 */
	public void setGoodsBean(GoodsBean bean) {
		this.bean = bean;
		reload();
	}

	private void reload() {
		ImageLoader.getInstance().displayImage(bean.img_url, bannerImage,
				options);
	}
}
