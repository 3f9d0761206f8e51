/*
 * Lets the user choose a cover for a video and then opens PublishActivity with it. The cover is
 * either a frame that CoverLayout delivers for the video path or an image whose path was passed
 * in. coverPath and coverBitmap track which one is current: a non-null coverPath means an image
 * file is the cover. A frame delivered through passBitmap sets coverPath to null, so the cover is
 * sent as bytes instead. Choosing a photo instead hands off to PhotoPickerActivity and closes this
 * screen.
 */
package com.obrotia.redlips.activity.videopicker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.photopicker.PhotoPickerActivity;
import com.obrotia.redlips.utils.ImageUtil;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.CoverLayout;
import com.obrotia.redlips.view.video.EnhancedImageView;

public class SelectVideoCoverActivity extends BaseActivity implements 
CoverLayout.onBitmapPasserListener ,View.OnClickListener{
	public static final String VIDEOPATH = "videoPath";
	public static final String COVERPATH = "coverPath";
	private EnhancedImageView cover;
	private LinearLayout photo;

	private CoverLayout coverSlider;
	private TextView title;
	private ImageView leftBtn, rightBtn;

	String videoPath;
	String coverPath = "";
	Bitmap coverBitmap;//当从相册中进行选取图片的时候记录选取位图

	private TextView tipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		videoPath = intent.getStringExtra(VIDEOPATH);
		coverPath = intent.getStringExtra(COVERPATH);
		setContentView(R.layout.dialog_select_video_cover);

		bindViews();
		setListeners();
	}

	private void bindViews() {
		cover = (EnhancedImageView) findViewById(R.id.dialog_select_video_cover_cover);
		coverSlider = (CoverLayout) findViewById(R.id.dialog_select_video_cover_slider);
		coverSlider.setVideoPath(videoPath);

		title = (TextView) findViewById(R.id.xhc_title_title);
		leftBtn = (ImageView) findViewById(R.id.btn_back);
		rightBtn = (ImageView) findViewById(R.id.btn_next);
		photo = (LinearLayout) findViewById(R.id.dialog_select_video_photo);
		title.setText("选择封面");
		// Clickability is off here, but setListeners calls setOnClickListener on this button,
		// which makes it clickable again.
		rightBtn.setClickable(false);
		photo.setOnClickListener(this);

		tipView = (TextView) findViewById(R.id.dialog_select_video_cover_tip);

		//展示选取图片
		if(coverPath != null){
			// A cover path passed in is decoded and shown at once. coverBitmap records it so
			// passBitmap can tell that a picked image is showing.
			coverBitmap =  BitmapFactory.decodeFile(coverPath);
			cover.setImageBitmap(coverBitmap);
			tipView.setVisibility(View.GONE);
		}
	}

	private void setListeners() {
		coverSlider.setOnBitmapPasserListener(this);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectVideoCoverActivity.this.finish();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushLogUtils.pushXHCVideo("android:5-1", "action=editvideo");
				Drawable drawable = cover.getDrawable();
				// Goes on only when the preview holds an image or a cover path is set.
				if(drawable != null || !StringUtil.isStringEmpty(coverPath)){
					gotoPublish(drawable);
				}
			}
		});
	}

	private void gotoPublish(Drawable drawable) {
		Intent intent = new Intent(this, PublishActivity.class);
		intent.putExtra("key_video_path", videoPath);

		try{
			// A null coverPath means the cover is a video frame, so the drawable is converted to
			// bytes under "cover"; otherwise only the path is sent under "coverPath".
			if(coverPath == null){
				intent.putExtra("cover", ImageUtil.Bitmap2Bytes(ImageUtil.drawableToBitmap(drawable)));
			} else {
				intent.putExtra("coverPath", coverPath);
			}
		} catch(Exception e){
			Log.e("lbl", "传递数组越界--------");
			showToast("为视频选择一个封面吧", Toast.LENGTH_SHORT);
			return;
		}
		startActivityForResult(intent, 30001);
	}

	@Override
	public void passBitmap(Bitmap bitmap) {
		//如果设置改变掉如果是选取封面 重置选取封面记录位图
		if(coverBitmap != null){
			coverBitmap = null;
		}else{
			cover.setImageBitmap(bitmap);
			tipView.setVisibility(View.GONE);
			coverPath = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_select_video_photo:
			gotoSelectPhoto();
			break;
		}
	}

	private void gotoSelectPhoto(){
		Intent intent = new Intent(this, PhotoPickerActivity.class);
		intent.putExtra("source", "ChooseVideoCoverActivity");
		intent.putExtra("videoPath",videoPath);
		// This activity finishes after starting the picker, so no result comes back to this
		// instance.
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
