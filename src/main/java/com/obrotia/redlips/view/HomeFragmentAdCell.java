/*
 * Home-screen advertisement cell: an image view that shows a toast when tapped and loads a picture
 * with rounded-corner display options. init fetches the shared options, inflates the layout,
 * builds the rounded options and then wires the click listener, so the image view exists before
 * the listener is attached. setAdvertisment resizes the image to the full screen width before
 * loading.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.Advertisment;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.view.overwrite.RoundedBitmap;
import com.obrotia.redlips.record.Util;

/**
 * 广告的cell
 * 
 */
public class HomeFragmentAdCell extends RelativeLayout implements
		View.OnClickListener {
	private DisplayImageOptions headerOpt;
	private DisplayImageOptions opt;
	private Context context;
	private ImageView advertisment;
	private VideoBean video;

	public HomeFragmentAdCell(Context context) {
		super(context);
		init(context);
	}

	public HomeFragmentAdCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeFragmentAdCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		headerOpt = BaseApplication.getInstance().getDisplayImageOptions();
		bindViews();
		// The corner radius is 5 dp in pixels, applied to all four corners. RGB_565 uses two bytes
		// per pixel instead of four but drops alpha. The loading placeholder is shown while
		// loading, on failure and for an empty URL.
		int radius = Util.dipToPX(context, 5);
		opt = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.loading_img)
				.showImageOnFail(R.drawable.loading_img)
				.showImageForEmptyUri(R.drawable.loading_img)
				.displayer(new RoundedBitmap(radius, radius, radius, radius))
				.build();
		setListeners();
	}

	private void bindViews() {
		View view = inflate(context, R.layout.home_fragment_cell3, this);
		advertisment = (ImageView) view
				.findViewById(R.id.home_fragment_video_cell_huodong);
		// The height 300 is in raw pixels, not dp, so its on-screen size varies with screen
		// density.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 300);
		advertisment.setLayoutParams(params);
	}

	private void setListeners() {
		advertisment.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Only the advertisement image is registered as a listener, so this single case covers
		// every click.
		switch (v.getId()) {
		case R.id.home_fragment_video_cell_huodong:
			Toast.makeText(context, "这是广告页哦!", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/** 设置界面数据 */
	public void setAdvertisment(Advertisment advert) {
		// The width is set explicitly to the screen width in pixels with the same 300 px height,
		// which replaces the MATCH_PARENT params set in bindViews.
		int width = Util.getScreenWidth(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, 300);
		advertisment.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(video.getCover_url(),
				advertisment, opt);
	}
}
