/*
 * Hands photo capture to the device's camera app and passes the saved picture back to the rest of
 * the app. onCreate starts an image-capture intent that writes a time-named PNG under DCIM/Camera
 * and stores that path in cameraPath and fileName. onActivityResult reads them, makes the file
 * visible to the gallery, then finishes and posts an UpdatePhotoListEvent. A receiver registered
 * in onStart and unregistered in onDestroy reacts to save-done, save-failed and finish broadcasts.
 * Depending on the fromNew and fromWhere extras, a save-done broadcast either starts a square crop
 * into outfile or posts the event and closes.
 */
package com.obrotia.redlips.activity.photopicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.utils.CameraSurfaceUtil;
import com.obrotia.redlips.activity.photopicker.utils.Crop;
import com.obrotia.redlips.activity.photopicker.widgets.CustomTextureview;
import com.obrotia.redlips.activity.photopicker.widgets.GrView;
import com.obrotia.redlips.data.event.UpdatePhotoListEvent;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.video.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class CameraActivity extends BaseActivity implements View.OnClickListener {
	private boolean isOpenLight = false;
	private boolean isBack = true;
	private boolean isGrid = false;
	private String fromWhere = "";
	private String videoPath = "";
	private String fromNew = "";
	/**
	 * 自定义授权
	 */
	String authorities = "com.obrotia.redlips.provider";
	private Intent intent;
	public static final int ALBUM_REQUEST_CODE = 1;
	public static final int CROP_REQUEST = 2;
	private TextView showTextView;

	private ImageView iv_camera_switch,iv_camera_light,iv_camera_grid;
	private ImageButton btn_shutter;
	private GrView grView;
    private ProgressDialog encodeDialog;
	public static final int CAMERA_REQUEST_CODE = 3;
	public static final String FINISH_CURRENT = "finish_current";
	public final static String update_image= "camera_update_img";
	public final static String update_image_faild= "camera_update_img_faild";
	private LinearLayout layout_bottom;
	public int layout_bottom_height;
	String cameraPath;
	File file;
	String fileName;
	/**
	 * Built once at class load from the external storage root, so every capture in the process
	 * uses the same directory.
	 */
	public static String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/";
	private CustomTextureview customTextureview;
	int screenWidth,screenHight;
	String openLightStr="off";
	int cmdIndex = 0;
	Handler handler = new Handler();
	/**
	 * Handles three actions independently, so one intent is checked against each in turn; a
	 * save-done intent must carry the "image_path" extra or a failure toast is shown.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		@SuppressLint("NewApi")
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(update_image)) {
				final String path = intent.getStringExtra("image_path");
				if (path != null) {
					// With neither launch extra set, the picture goes to cropping; otherwise the
					// screen closes and listeners are told about the new path.
					if (StringUtil.isStringEmpty(fromNew) && StringUtil.isStringEmpty(fromWhere)){
						toNext(path);
					}else {
						// This caller gets only the event, with no RELOADPHOTO broadcast, and the
						// activity finishes before the event is posted.
						if (fromWhere != null && fromWhere.equals("SelectSelfPhotoActivity")) {
							// The TimerTask runs on a timer thread 500 ms later, so the dialog
							// dismissal, finish and event post all happen off the main thread.
							new Timer().schedule(new TimerTask() {
								public void run() {
									if (encodeDialog != null) {
										encodeDialog.dismiss();
									}
									finish();
									UpdatePhotoListEvent updatePhotoListEvent = new UpdatePhotoListEvent();
									updatePhotoListEvent.imagePath = path;
									EventBus.getDefault().post(updatePhotoListEvent);
								}
							}, 500);
							return;
						}
						Intent intent1 = new Intent();
						intent1.setAction("RELOADPHOTO");
						sendBroadcast(intent1);
						new Timer().schedule(new TimerTask() {
							public void run() {
								if (encodeDialog != null) {
									encodeDialog.dismiss();
								}
								UpdatePhotoListEvent updatePhotoListEvent = new UpdatePhotoListEvent();
								updatePhotoListEvent.imagePath = path;
								EventBus.getDefault().post(updatePhotoListEvent);
								finish();
							}
						}, 500);
					}

				}else {
					ToastUtils.showAtCenter(CameraActivity.this, "图片保存失败", Toast.LENGTH_SHORT);
				}
			}
			// Clearing the field after dismissing means later checks see no dialog.
			if(intent.getAction().equals(update_image_faild)){
				if (encodeDialog != null){
					encodeDialog.dismiss();
					encodeDialog = null;
				}
			}
			if (FINISH_CURRENT.equals(intent.getAction())){
				finish();
			}
		}
	};
	/**
	 * Fixed name in the external cache directory, so each crop overwrites the previous output and
	 * handleCrop and toNext always read the same path.
	 */
	private File outfile = new File(FileUtils.getExternalCacheDir(BaseApplication.getInstance()), "photo_out.jpg");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fromWhere = getIntent().getStringExtra("fromWhere");
		videoPath = getIntent().getStringExtra("videoPath");
		fromNew = getIntent().getStringExtra("fromNew");
		// When storage is not mounted, only a toast is shown: no capture starts and cameraPath
		// stays null, yet the layout is still set.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 判断SDcard卡是否存在
			fileName = System.currentTimeMillis() + ".png";
			cameraPath = SAVED_IMAGE_DIR_PATH
					+fileName;// 图片名
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); // "android.media.action.IMAGE_CAPTURE"
			try {
				String cameraPhoneAppInfos = getCameraPhoneAppInfos(this);
				if (cameraPhoneAppInfos == null){
					cameraPhoneAppInfos = "com.android.camera";
				}
				// The package is pinned only when it can be launched; otherwise any app that
				// handles the capture action may answer.
				if (activity.getPackageManager().getLaunchIntentForPackage(cameraPhoneAppInfos) != null) {
					intent.setPackage(cameraPhoneAppInfos);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String SAVED_IMAGE_DIR_PATH2= SAVED_IMAGE_DIR_PATH;
			File imageDir = new File(SAVED_IMAGE_DIR_PATH2);
			if (!imageDir.exists()) {
				imageDir.mkdirs(); // 创建照片的存储目录
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this,authorities, new File(cameraPath)) : Uri.fromFile(new File(cameraPath)));
			startActivityForResult(intent, CAMERA_REQUEST_CODE);
		} else {
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG)
					.show();
		}

		setContentView(R.layout.activity_camera_layout);
	}
	/**
	 * 获取系统默认相机软件包名
	 * @param activity
	 * @return
	 */
	public String getCameraPhoneAppInfos(Activity activity) {
		try {
			String s = null;
			String name = null;
			List pinfo = activity.getPackageManager().getInstalledPackages(0);
			for (int i = 0; i < pinfo.size(); i++) {
				try {
					PackageInfo pi = (PackageInfo) pinfo.get(i);
					name = pi.applicationInfo.loadLabel(activity.getPackageManager()).toString();
					// The test is a substring match against the whole comma-separated string, so a
					// label such as "Camera" matches because it appears inside the list.
					if ("相机,照相机,照相,拍照,摄像,Camera,camera".contains(name)) {
						s = pi.packageName;
						// The first matching system app ends the search; a non-system match is
						// kept but can be replaced by any later match, so the last one wins when
						// no system app matches.
						if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
							break;
						} else {
							continue;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (s != null) {
				return s;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onResume(){
		super.onResume();
		// The button is only re-enabled if it has been assigned.
		if (btn_shutter != null) {
			btn_shutter.setClickable(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CAMERA_REQUEST_CODE:
					file = new File(cameraPath);
					Log.e("path=",cameraPath+"--");
					String brandName = Build.BRAND;//设备厂商
					// On one device brand the photo is inserted into MediaStore; if the resolved
					// path differs from cameraPath and the original is deleted, file points to the
					// MediaStore copy so only one copy is left.
					if (!TextUtils.isEmpty(brandName) && brandName.equals("SMARTISAN")){
						try{
							ContentResolver cr = getContentResolver();
							String url = MediaStore.Images.Media.insertImage(cr, cameraPath, fileName, fileName);
							String completePath = StringUtil.getFilePathFromContentUri(Uri.parse(url),cr);
							if (!TextUtils.isEmpty(cameraPath) && !TextUtils.isEmpty(completePath) ){
								if (!cameraPath.equals(completePath) && file != null && file.exists() ){
									if (file.delete()){
										file = new File(completePath);
									}
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}
					// The media-scanner broadcast makes the new file show up in the gallery; it
					// uses file, which may have been switched above.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
					Intent intent1 = new Intent();
					intent1.setAction("RELOADPHOTO");
					sendBroadcast(intent1);
					brandName = Build.BRAND;
					// After 300 ms on a timer thread, the activity finishes and the event carries
					// the final absolute path.
					new Timer().schedule(new TimerTask() {
						public void run() {
							finish();
							UpdatePhotoListEvent updatePhotoListEvent = new UpdatePhotoListEvent();
							updatePhotoListEvent.imagePath = file.getAbsolutePath();
							EventBus.getDefault().post(updatePhotoListEvent);
						}
					}, 300);
					break;
			}
		}else {
			finish();
		}
	}

	/**
	 * 处理裁剪
	 *
	 * @param resultCode
	 * @param result
	 */
	private void handleCrop(int resultCode, Intent result) {
		if (resultCode == RESULT_OK) {
			intent = new Intent();
			if (!StringUtil.isStringEmpty(fromWhere)) {
				Intent intent = new Intent();
				intent.setAction("FINISHACTIVITY");
				intent.putExtra("videoPath", videoPath);
				intent.putExtra("coverPath", outfile.getAbsolutePath());
				sendBroadcast(intent);
				finish();
			} else {
				intent.setClass(this, EditPictureActivity.class);
				intent.putExtra("current_image_path", outfile.getAbsolutePath());
				startActivity(intent);
			}

		} else if (resultCode == Crop.RESULT_ERROR) {
			ToastUtils.showAtCenter(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onStart(){
		super.onStart();
		Log.e("tag", ">>>onStart>>>");
		// On one device brand, any running camera preview is stopped before the activity
		// continues.
		if (Build.BRAND.equals("Newman")){
			CameraSurfaceUtil.getInstance(CameraActivity.this).stopCameraAndPreView();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(FINISH_CURRENT);
		filter.addAction(update_image);
		filter.addAction(update_image_faild);
		// The receiver is registered with a permission, so only senders that hold it can deliver
		// these actions.
		registerReceiver(br, filter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
	}
	@Override
	public void onPause(){
		super.onPause();
		Log.e("tag", ">>>onPause>>>");
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		CameraSurfaceUtil.getInstance(CameraActivity.this).stopCameraAndPreView();
		unregisterReceiver(br);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		// Runs after the superclass handling, so a dialog that is still showing is dismissed as
		// the screen closes.
		if (encodeDialog != null && encodeDialog.isShowing()) {
			encodeDialog.dismiss();
		}
	}

	@Override
	public void back(View v) {
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean b) {
	}

	/**
	 * Crops the picture to a square of at most 1024 by 1024 into outfile and drops any progress
	 * dialog; an empty path shows a "take a photo first" toast.
	 */
	public void toNext(String currentImagePath) {
		if(!TextUtils.isEmpty(currentImagePath)){
			Crop.of(Uri.fromFile(new File(currentImagePath)), Uri.fromFile(outfile)).asSquare().withMaxSize(1024, 1024).start(this);
			if(encodeDialog!=null){
				encodeDialog.dismiss();
				encodeDialog = null;
			}
		}else{
			ToastUtils.showAtCenter(this,"请先拍照",Toast.LENGTH_SHORT);
		}
	}

}
