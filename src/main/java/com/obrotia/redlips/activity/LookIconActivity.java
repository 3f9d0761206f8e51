/*
 * Full-screen viewer that loads the image URL passed as the "icon" extra with Universal Image
 * Loader, using the application's default display options, and hands the loaded bitmap to the
 * TouchImageView.
 */
package com.obrotia.redlips.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obrotia.redlips.R;
import com.obrotia.redlips.view.TouchImageView;

public class LookIconActivity extends BaseActivity {
private TouchImageView iconImageView;
private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_icon);
	String icon=getIntent().getStringExtra("icon");
	iconImageView=(TouchImageView)findViewById(R.id.imageView_big_icon);
	options=BaseApplication.getInstance().getDisplayDefaultImageView();
	ImageLoader.getInstance().displayImage(icon, iconImageView, options, new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Besides the loader drawing into the view, the finished bitmap is passed to
			// setBitmap; the other three callbacks do nothing.
			iconImageView.setBitmap(loadedImage);
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}
	});
	
	
	}


}
