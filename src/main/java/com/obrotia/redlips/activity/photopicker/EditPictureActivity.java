/*
 * Loads one picture, lets the user apply a color filter, place one sticker and up to six draggable
 * tags, then saves the result and returns it to the caller. onCreate reads the intent extras and
 * initView binds the views. initView then either asks the user to confirm a reset (when havedone
 * is set) or calls initData, which sizes a square frame and starts MyFixBitmapTask. That task
 * decodes the picture off the main thread, and its onPostExecute builds the filter strip and
 * requests the sticker list. Tags live as children of view_tags, counted by tagCount, and are
 * dragged through onTouch once a tag's own listener sets mAnimateLabelView. toNext flattens
 * filterBitmap and the sticker layer into a file and finishes with result code 40002, passing tag
 * positions as fractions of the frame width.
 */
package com.obrotia.redlips.activity.photopicker;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.beans.ComBean;
import com.obrotia.redlips.activity.photopicker.sticker.MatrixUtils;
import com.obrotia.redlips.activity.photopicker.sticker.MyHighlightView;
import com.obrotia.redlips.activity.photopicker.sticker.MyImageViewDrawableOverlay;
import com.obrotia.redlips.activity.photopicker.sticker.StickerDrawable;
import com.obrotia.redlips.activity.photopicker.tag.AnimateLabelView;
import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.activity.photopicker.utils.FilterType;
import com.obrotia.redlips.activity.photopicker.utils.GPUImageFilterTools;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.apache.http.NameValuePair;

public class EditPictureActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Result code that onActivityResult reads as a tag carrying brand, name, price and currency
	 * extras.
	 */
	public static final int add_tag = 1302;
	private TextView btn_next;
	private ImageView btn_back;
	/**
	 * mGPUImageView shows the current picture; gpuImage is an off-screen renderer that bakes
	 * filters into bitmaps for the thumbnails and for filterBitmap.
	 */
	public GPUImageView mGPUImageView;
	public GPUImage gpuImage;
	/**
	 * Number of tags placed, raised in addTag and lowered in removeTag; addTag refuses at 6, and
	 * any value of 1 or more swaps the add button for the edit button.
	 */
	private int tagCount = 0;
	private RelativeLayout picture_colorfilter;
	private RelativeLayout picture_label;
	private RelativeLayout picture_stickers;
	private RelativeLayout picture_colorfilter_rl;
	private RelativeLayout picture_label_rl;
	private RelativeLayout picture_stickers_rl;
	private TextView picture_colorfilter_tv;
	private TextView picture_label_tv;
	private TextView picture_stickers_tv;
	private RelativeLayout picture_label_add;
	private ImageView picture_label_edit;
	private LinearLayout ll_bottom;
	private LinearLayout colorFilter_contailer;
	private LinearLayout loadingLayout;
	private LinearLayout stickers_contailer;
	private FrameLayout fl_image;
	private MyImageViewDrawableOverlay mImageView;
	private RelativeLayout view_tags;
	/**
	 * originalBitmap is the decoded source and is never filtered in place; filterBitmap is what
	 * gets saved and starts as the same object; thumbnailBitmap is the 84dp preview behind the
	 * filter strip. All three are recycled in onDestroy.
	 */
	private Bitmap filterBitmap, originalBitmap, thumbnailBitmap;
	/**
	 * Screen width in pixels, set in initData; the image frame is width by width, and toNext
	 * divides tag points by it.
	 */
	private int width = 0;
	/**
	 * Created in initView; the DISMISS_DIALOG message nulls it, so toNext builds a new one when it
	 * is null.
	 */
	private ProgressDialog toNextDialog;
	private android.content.Intent intent;
	/**
	 * Created on the main thread, so its messages and posted runnables run there. SHOW_DIALOG does
	 * nothing; DISMISS_DIALOG closes and drops the progress dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_DIALOG:
					break;
				case DISMISS_DIALOG:
					if (toNextDialog != null) {
						toNextDialog.dismiss();
						toNextDialog = null;
					}
					break;
			}
		}
	};
	private File newBmFile;
	private File newBm1File;
	/**
	 * Finger position at ACTION_DOWN in view_tags coordinates; a move sets the label point to
	 * labelOx/labelOy plus the finger's offset from here.
	 */
	float downX;
	float downY;
	float labelOx;
	float labelOy;
	/**
	 * comBeans is the parsed sticker list, and bitmaps is a parallel array whose slot stays null
	 * until that sticker's image finishes loading.
	 */
	List<ComBean> comBeans;
	Bitmap[] bitmaps;
	/**
	 * The filter thumbnail currently marked selected.
	 */
	ImageView ivClicked = null;
	/**
	 * Name of the placed sticker, returned as "channelname"; the sticker delete handler resets it
	 * to empty.
	 */
	String name;
	/**
	 * True while no sticker is placed; a sticker click sets it false and deleting the sticker sets
	 * it true again.
	 */
	boolean onlyone = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		photoFileTag = intent.getStringExtra(" ");
		// initData and the task call equals on fromwhere, so the caller must supply this extra;
		// getStringExtra returns null when it is absent, replacing the empty default.
		fromwhere = intent.getStringExtra("fromwhere");
		havedone = intent.getBooleanExtra("havedone", false);
		current_image_path = intent.getStringExtra("current_image_path");
		setContentView(R.layout.activity_edit_picture);
		// Created before initView so the renderer exists by the time addLjView draws thumbnails.
		gpuImage = new GPUImage(this);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		// Prepared here so toNext can show it at once.
		toNextDialog = new android.app.ProgressDialog(EditPictureActivity.this);
		toNextDialog.setMessage("正在保存图片...");
		toNextDialog.setCancelable(false);
		PhotoPickerActivity.addActivity(this);
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_next = (TextView) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		mGPUImageView = (GPUImageView) findViewById(R.id.picture_iv);
		picture_colorfilter = (RelativeLayout) findViewById(R.id.picture_colorfilter);
		picture_label = (RelativeLayout) findViewById(R.id.picture_label);
		picture_stickers = (RelativeLayout) findViewById(R.id.picture_stickers);
		picture_colorfilter_rl = (RelativeLayout) findViewById(R.id.picture_colorfilter_rl);
		picture_colorfilter_rl.setOnClickListener(this);
		picture_label_rl = (RelativeLayout) findViewById(R.id.picture_label_rl);
		picture_label_rl.setOnClickListener(this);
		picture_stickers_rl = (RelativeLayout) findViewById(R.id.picture_stickers_rl);
		picture_stickers_rl.setOnClickListener(this);
		picture_colorfilter_tv = (TextView) findViewById(R.id.picture_colorfilter_tv);
		picture_label_tv = (TextView) findViewById(R.id.picture_label_tv);
		picture_stickers_tv = (TextView) findViewById(R.id.picture_stickers_tv);
		picture_label_add = (RelativeLayout) findViewById(R.id.picture_label_add);
		picture_label_edit = (ImageView) findViewById(R.id.picture_label_edit);
		// The add button shows until the first tag exists.
		picture_label_add.setVisibility(View.VISIBLE);
		picture_label_edit.setVisibility(View.GONE);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		colorFilter_contailer = (LinearLayout) findViewById(R.id.picture_colorfilter_contailer);
		stickers_contailer = (LinearLayout) findViewById(R.id.picture_stickers_contailer);
		fl_image = (FrameLayout) findViewById(R.id.fl_image);
		mImageView = (MyImageViewDrawableOverlay) findViewById(R.id.view_strickers);
		mImageView.setImageHandleType(HandleImageActivity.ImageHandleType.IMAGE_STICKER);
		view_tags = (RelativeLayout) findViewById(R.id.view_tags);
		// view_tags takes touches for dragging tags; it stays unclickable until initData or the
		// label tab enables it, and a click then opens editTag.
		view_tags.setOnTouchListener(this);
		view_tags.setOnClickListener(this);
		view_tags.setClickable(false);

		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		// When the picture was already edited, nothing loads until the user confirms the reset;
		// declining finishes the activity.
		if(havedone) {
			showDialog();
		} else {
			initData();
		}
	}

	private void initData(){
		// The loading overlay is used only for the remote source and is hidden again in
		// onPostExecute.
		if (fromwhere.equals("EditPublishImageActivity")) {
			loadingLayout.setVisibility(View.VISIBLE);
		}

		// Starts on the label tab, matching what tabChanged(1) sets apart from the bottom
		// background.
		picture_colorfilter.setVisibility(View.GONE);
		picture_label.setVisibility(View.VISIBLE);
		picture_stickers.setVisibility(View.GONE);

		picture_label_tv.setSelected(true);
		fl_image.setClickable(false);
		view_tags.setClickable(true);
		mImageView.setClickable(false);
		// The frame is square at screen width; on a 1080 px screen it becomes 1080 by 1080.
		width = Util.getScreenWidth(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		fl_image.setLayoutParams(params);
		// Decoding a full picture is done off the main thread; the rest of setup continues in
		// onPostExecute.
		new MyFixBitmapTask().execute();
	}

	private void showDialog() {
		// Confirm re-runs initData to load the picture; the other button finishes the activity.
		ViewUtil.createDialog2BtnClear(EditPictureActivity.this,
				"提示", "图片恢复到未编辑状态\n贴纸和标签都会消失哦~", "确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						initData();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				EditPictureActivity.this.finish();
			}
		});
	}

	private List<FilterType> colorfilterList;
	private List<String> names;

	/**
	 * Runs on the main thread after MyFixBitmapTask has filled colorfilterList and names, and
	 * expects names to be at least as long as colorfilterList. Item 0 shows the untouched
	 * thumbnail and starts selected; every other item renders the thumbnail through gpuImage with
	 * its filter.
	 */
	private void addLjView() {
		for (int i = 0; i < colorfilterList.size(); i++) {
			View view = LayoutInflater.from(this).inflate(R.layout.item_color_filter, null, false);
			final ImageView iv = (ImageView) view.findViewById(R.id.iv);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setText(names.get(i));
			if (i == 0) {
				iv.setImageBitmap(thumbnailBitmap);
				iv.setSelected(true);
				ivClicked = iv;
			} else {
				GPUImageFilter filter = GPUImageFilterTools.createFilterForType(getApplicationContext(), colorfilterList.get(i));
				// setFilter changes gpuImage's single shared filter, so each click sets its own
				// filter again before rendering.
				gpuImage.setFilter(filter);
				iv.setImageBitmap(gpuImage.getBitmapWithFilterApplied(thumbnailBitmap));
			}
			final int current = i;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v != ivClicked) {
						ivClicked.setSelected(false);
						// The selection moves to this thumbnail, and the full originalBitmap is
						// rendered again with the chosen filter, so filters replace each other
						// instead of stacking.
						iv.setSelected(true);
						ivClicked = iv;
						if (current == 0) {
							// Item 0 uses FilterType.ORIGINAL rather than the list entry.
							gpuImage.setFilter(GPUImageFilterTools.createFilterForType(getApplicationContext(),FilterType.ORIGINAL));
							filterBitmap = gpuImage.getBitmapWithFilterApplied(originalBitmap);
							mGPUImageView.setImage(filterBitmap);
						} else {
							gpuImage.setFilter(GPUImageFilterTools.createFilterForType(getApplicationContext(), colorfilterList.get(current)));
							filterBitmap = gpuImage.getBitmapWithFilterApplied(originalBitmap);
							mGPUImageView.setImage(filterBitmap);
						}
					}
				}
			});
			colorFilter_contailer.addView(view);
		}
	}

	/**
	 * Empty, so the sticker request is sent with no parameters.
	 */
	private ArrayList<NameValuePair> params = new ArrayList<>();
	/**
	 * Fetches the sticker list, parses it with fastjson into ComBean objects and builds one item
	 * per sticker. Each item starts its own image load, and clicking an item adds its sticker once
	 * that image is loaded.
	 */
	private void addStrickView() {
		NetWorkManager.getInstance().request("https://api.photoapp.example/sharebuy/photo_paster", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean resp) {
				System.out.println(">>>贴纸列表>suc>>resp:" + resp.data);
				comBeans = JSON.parseArray(resp.data,ComBean.class);
				bitmaps = new Bitmap[comBeans.size()];
				for (int i = 0; i < comBeans.size(); i++) {
					final int position = i;
					View view = LayoutInflater.from(EditPictureActivity.this).inflate(R.layout.item_sticker_filter, null, false);
					final ImageView iv = (ImageView) view.findViewById(R.id.iv);
					TextView tv = (TextView) view.findViewById(R.id.tv);
					final ComBean comBean = comBeans.get(i);
					ImageLoader.getInstance().displayImage(comBean.getP_image(), iv, BaseApplication.getInstance().getDisplayDefaultImageView(), new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							System.out.println(">>>贴纸列表>>>down load start>>>>");
							System.out.println(">>>s:" + s);
							// Storing by the captured position keeps bitmaps aligned with comBeans
							// in whatever order the loads finish.
							bitmaps[position] = bitmap;
							System.out.println(">>>贴纸列表>>>down load end>>>>");
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
					tv.setText(comBean.getP_name());
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only one sticker at a time, and only once its image has loaded
							if(onlyone && bitmaps[position] != null) {
								addStickerToFl(bitmaps[position]);
								name = comBeans.get(position).getP_name();
								onlyone = false;
							}
						}
					});
					stickers_contailer.addView(view);
				}
			}

			@Override
			public void onFailure(ErrorRespBean resp) {
				// On failure the response is only logged and the sticker strip stays empty.
				System.out.println(">>>贴纸列表>error>>resp:" + resp.getMsg());
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1233 returns a single string that becomes the new tag's title1Text. When
		// isTagExit is set, the tag last tapped is removed first, so editing replaces it.
		if (data != null && resultCode == 1233) {
			String tags = data.getStringExtra("data");
			if (data.getBooleanExtra("isTagExit", false)) {
				removeTag(deleteAnimateLabelView);
			}
			if (!TextUtils.isEmpty(tags))
				addTag(null, tags, null, null);
		}
		// EditTagsActivity answers 1302 with the tapped label's brand, name and price, which replace it.
		if (data != null && resultCode == add_tag) {
			if (data.getBooleanExtra("isTagExit", false)) {
				removeTag(deleteAnimateLabelView);
			}
			addTag(data.getStringExtra("tag_brand"), data.getStringExtra("tag_name"), data.getStringExtra("tag_price"), data.getStringExtra("tag_currency"));
		}
		// Cleared after both branches so a stale reference cannot remove a tag on a later result.
		deleteAnimateLabelView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through the same confirmation as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				back();
				break;
			case R.id.btn_next:
				toNext();
				break;
			case R.id.picture_colorfilter_rl:
				PushLogUtils.pushXHCVideo("android:3-1", "action=editphoto");
				tabChanged(0);
				break;
			case R.id.picture_label_rl:
				PushLogUtils.pushXHCVideo("android:3-2", "action=editphoto");
				tabChanged(1);
				break;
			case R.id.picture_stickers_rl:
				PushLogUtils.pushXHCVideo("android:3-3", "action=editphoto");
				tabChanged(2);
				break;
			case R.id.view_tags:
				editTag();
				break;
			default:
				break;
		}
	}

	private void back() {
		// On confirm it broadcasts the action "finish_current", closes the dialog and finishes;
		// the negative button only closes the dialog.
		showDoubleBtnDialog("确认退出编辑?", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_NEGATIVE:
						cancelDialog();
						break;
					case DialogInterface.BUTTON_POSITIVE:
						Intent broadcast = new Intent();
						broadcast.setAction("finish_current");
						sendBroadcast(broadcast);
						cancelDialog();
						finish();
						break;
				}
			}
		});
	}

	private void toNext() {
		// filterBitmap is set by MyFixBitmapTask, so saving is refused until the picture has
		// loaded.
		if (filterBitmap == null) {
			showToast("请重新选择图片", 1);
			return;
		}
		if (toNextDialog != null) {
			toNextDialog.show();
		} else {
			toNextDialog = new android.app.ProgressDialog(EditPictureActivity.this);
			toNextDialog.setMessage("正在保存图片...");
			toNextDialog.setCancelable(false);
			toNextDialog.show();
		}
		// The composition runs as a posted runnable on the main thread, after the current click
		// has been handled.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (hv != null) {
					hv.setSelected(false);
				}
				int displayWidth = Util.getScreenWidth(BaseApplication.getInstance());
				int nbW1 = displayWidth;
				// Bitmap pixels per screen pixel: a 2160 px wide picture on a 1080 px screen gives
				// 2.0, so a label at view x = 100 is drawn at x = 200.
				float scale = (float) filterBitmap.getWidth() / nbW1;
				Bitmap newBitmap = Bitmap.createBitmap(filterBitmap.getWidth(), filterBitmap.getHeight(), Bitmap.Config.ARGB_8888);//生成的图片的规格
				Canvas canvas = new Canvas(newBitmap);
				canvas.drawBitmap(filterBitmap, new Matrix(), new Paint());
				// The arrays are sized to view_tags' child count, and every child is cast to
				// AnimateLabelView, so view_tags must hold only tag views.
				pointFloatX = new float[view_tags.getChildCount()];
				pointFloatY = new float[view_tags.getChildCount()];
				labelInfos = new ArrayList<>();
				styles = new int[view_tags.getChildCount()];
				if (view_tags != null) {
					for (int i = 0; i < view_tags.getChildCount(); i++) {
						AnimateLabelView ani = (AnimateLabelView) view_tags.getChildAt(i);

						ani.setDrawingCacheEnabled(true);
						ani.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
						Bitmap bitmap2 = ani.getDrawingCache();
						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale); //长和宽放大缩小的比例
						// Each tag's drawing cache is scaled by the same factor and drawn at its
						// view position times scale.
						Bitmap resizeBitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
						canvas.drawBitmap(resizeBitmap, ani.getX() * scale, ani.getY() * scale, new Paint());
						ani.setDrawingCacheEnabled(false);

						// Both coordinates are divided by width because the frame is square; a
						// point at 540 in a 1080 frame becomes 0.5.
						pointFloatX[i] = ani.getPointAt()[0] / width;
						pointFloatY[i] = ani.getPointAt()[1] / width;
						labelInfos.add(ani.getLableInfo());
						styles[i] = ani.getCurrStyle();
					}
				}
				if (mImageView != null) {
					mImageView.setDrawingCacheEnabled(true);
					mImageView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
					Bitmap bitmap2 = mImageView.getDrawingCache();
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale); //长和宽放大缩小的比例
					Bitmap resizeBitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
					canvas.drawBitmap(resizeBitmap, new Matrix(), new Paint());
					mImageView.setDrawingCacheEnabled(false);
				}
				canvas.save();
				canvas.restore();

				// newBitmap1 holds the filtered picture plus the sticker layer without tags, and
				// it is the bitmap written to disk; the tags travel as data instead.
				Bitmap newBitmap1 = Bitmap.createBitmap(filterBitmap.getWidth(), filterBitmap.getHeight(), Bitmap.Config.ARGB_8888);//生成的图片的规格
				Canvas canvas1 = new Canvas(newBitmap1);
				canvas1.drawBitmap(filterBitmap, new Matrix(), new Paint());
				if (mImageView != null) {
					mImageView.setDrawingCacheEnabled(true);
					mImageView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
					Bitmap bitmap2 = mImageView.getDrawingCache();
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale); //长和宽放大缩小的比例
					Bitmap resizeBitmap = Bitmap.createBitmap(bitmap2, 0, 0, bitmap2.getWidth(), bitmap2.getHeight(), matrix, true);
					canvas1.drawBitmap(resizeBitmap, new Matrix(), new Paint());
					mImageView.setDrawingCacheEnabled(false);
				}
				canvas1.save();
				canvas1.restore();

				FileUtil.Md5String("", newBitmap);
				// The file name comes from FileUtil.Md5String on newBitmap1, and the directory
				// from photoFileTag.
				String newName1 = FileUtil.Md5String("", newBitmap1);
				newBm1File = new File(Util.getAppPublishPhotoTmpPath(photoFileTag), newName1 + ".jpg");//存储拼接好的图片的地址
				// On success the caller gets result 40002 with the saved path, the tag fractions,
				// label infos, styles and sticker name. On failure the dialog closes and the user
				// stays on this screen.
				if (FileUtil.saveBitmap(BaseApplication.getInstance(), newBitmap1, Uri.fromFile(newBm1File))) {
					intent = new Intent();
					intent.setClass(EditPictureActivity.this, PublishImageActivity.class);
					intent.putExtra("new_bm_1", newBm1File.getAbsolutePath());
					Logger.e("vvvvv",newBm1File.getAbsolutePath()+"191919191919");
					intent.putExtra("tag_point_x", pointFloatX);
					intent.putExtra("tag_point_y", pointFloatY);
					intent.putExtra("tag_views", (Serializable) labelInfos);
					intent.putExtra("tag_styles", styles);
					intent.putExtra("channelname", name);
					// The progress dialog is dismissed through the handler on the main thread.
					handler.sendEmptyMessage(DISMISS_DIALOG);
					setResult(40002, intent);
					finish();
				} else {
					handler.sendEmptyMessage(DISMISS_DIALOG);
					showToast("图片保存失败", 1);
				}
			}
		});
	}


	/**
	 * Index 0 is filters, 1 is labels and 2 is stickers. Each index shows one panel, marks its tab
	 * text and sets which layer is clickable; indexes 0 and 2 also drop any tag being dragged.
	 * Index 1 only switches to the edit button when tags exist and never switches back.
	 */
	private void tabChanged(int i) {
		if (i == 0) {
			picture_colorfilter.setVisibility(View.VISIBLE);
			picture_label.setVisibility(View.GONE);
			picture_stickers.setVisibility(View.GONE);

			picture_colorfilter_tv.setSelected(true);
			picture_label_tv.setSelected(false);
			picture_stickers_tv.setSelected(false);

			fl_image.setClickable(false);
			view_tags.setClickable(false);
			mImageView.setClickable(false);

			ll_bottom.setBackgroundResource(R.drawable.icon_picker_lj);

			mAnimateLabelView = null;
		}
		if (i == 1) {
			picture_colorfilter.setVisibility(View.GONE);
			picture_label.setVisibility(View.VISIBLE);
			picture_stickers.setVisibility(View.GONE);

			picture_colorfilter_tv.setSelected(false);
			picture_label_tv.setSelected(true);
			picture_stickers_tv.setSelected(false);

			fl_image.setClickable(false);
			view_tags.setClickable(true);
			mImageView.setClickable(false);

			ll_bottom.setBackgroundResource(R.drawable.icon_picker_tag);
			if (tagCount >=1) {
				picture_label_add.setVisibility(View.GONE);
				picture_label_edit.setVisibility(View.VISIBLE);
			}
		}
		if (i == 2) {
			picture_colorfilter.setVisibility(View.GONE);
			picture_label.setVisibility(View.GONE);
			picture_stickers.setVisibility(View.VISIBLE);

			picture_colorfilter_tv.setSelected(false);
			picture_label_tv.setSelected(false);
			picture_stickers_tv.setSelected(true);

			fl_image.setClickable(false);
			view_tags.setClickable(false);
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setClickable(true);

			ll_bottom.setBackgroundResource(R.drawable.icon_picker_stricker);

			mAnimateLabelView = null;
		}
	}

	/**
	 * The single placed sticker; while it is non-null, addStickerToFl does nothing.
	 */
	private MyHighlightView hv;

	/**
	 * 添加HightView到ImageView
	 */
	private void addStickerToFl(Bitmap bitmap) {
		// Only one sticker is allowed, and a sticker whose image has not loaded is ignored.
		if (hv != null) {
			return;
		}
		if (bitmap == null) {
			return;
		}
		// Reset so the delete dialog can open for this sticker; the delete handler sets it true
		// after removal.
		isHvClicked = false;
		StickerDrawable stickerDrawable = new StickerDrawable(getApplicationContext().getResources(), bitmap);
		stickerDrawable.setAntiAlias(true);
		stickerDrawable.setMinSize(30, 30);
		hv = new MyHighlightView(getApplicationContext(), mImageView, R.style.AppTheme,
				stickerDrawable);
		hv.setPadding(10);
		hv.setOnDeleteClickListener(new MyHighlightView.OnDeleteClickListener() {
			@Override
			public void onDeleteClick() {
				if (!isHvClicked) {
					showDoubleBtnDialog("确定删除此贴纸?", deleteStickersLinstener);
				}
			}
		});

		Matrix mImageMatrix = mImageView.getImageViewMatrix();
		int width = mImageView.getWidth();
		int height = mImageView.getHeight();
		RectF cropRect;
		int cropWidth = (int) (stickerDrawable.getCurrentWidth());
		int cropHeight = (int) (stickerDrawable.getCurrentHeight());
		// A sticker whose larger side exceeds the view's smaller side is scaled to half the
		// fitting scale and centred. For an 800x400 sticker in a 600x600 view, scale is 0.75 / 2 =
		// 0.375, giving 300x150 at (150, 225, 450, 375).
		if (Math.max(cropWidth, cropHeight) > Math.min(mImageView.getWidth(), mImageView.getHeight())) {
			float widthScale = (mImageView.getWidth()) / (float) cropWidth;
			float heightScale = (mImageView.getHeight()) / (float) cropHeight;
			float scale = heightScale;
			if (widthScale < heightScale) {
				scale = widthScale;
			}
			scale /= 2;
			cropWidth *= scale;
			cropHeight *= scale;
			cropRect = new RectF(mImageView.getWidth() / 2 - cropWidth / 2, mImageView.getHeight()
					/ 2 - cropHeight / 2, mImageView.getWidth() / 2 + cropWidth / 2,
					mImageView.getHeight() / 2 + cropHeight / 2);

			cropRect.inset((cropRect.width() - cropWidth) / 2, (cropRect.height() - cropHeight) / 2);
		} else {
			cropRect = null;
		}

		// Without scaling, the sticker is centred at its own size.
		int x = (int) (cropRect != null ? cropRect.left : (width - cropWidth) / 2);
		int y = (int) (cropRect != null ? cropRect.top : (height - cropHeight) / 2);

		Matrix matrix = new Matrix(mImageMatrix);
		// Inverting the image matrix maps the view-space rectangle into image coordinates for
		// hv.setup.
		matrix.invert(matrix);
		float[] pts = new float[]{x, y, x + cropWidth, y + cropHeight};
		MatrixUtils.mapPoints(matrix, pts);
		RectF imgRect = new RectF(pts[0], pts[1], pts[2], pts[3]);
		Rect imageRect = new Rect(0, 0, width, height);
		hv.setup(getApplicationContext(), mImageMatrix, imageRect, imgRect, false);
		mImageView.addHighlightView(hv);
		mImageView.setSelectedHighlightView(hv);
	}

	private boolean isHvClicked = false;

	/**
	 * 删除贴纸对话框的事件处理
	 */
	DialogInterface.OnClickListener deleteStickersLinstener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Deleting resets onlyone, hv and name so another sticker can be placed.
					onlyone = true;
					cancelDialog();
					mImageView.removeHightlightView(hv);
					mImageView.invalidate();
					isHvClicked = true;
					hv = null;
					name = "";
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					cancelDialog();
					break;
			}
		}
	};

	boolean havedone = false;
	private List<LabelInfo> labelInfos;
	private float[] pointFloatX;
	private float[] pointFloatY;
	private int[] styles;
	private static final int SHOW_DIALOG = 0;
	private static final int DISMISS_DIALOG = 1;
	private AnimateLabelView mAnimateLabelView = null;
	private AnimateLabelView deleteAnimateLabelView = null;
	private long down_time = 0;
	private long up_time = 0;
	/**
	 * Replaced in onCreate by the extra stored under the single-space key.
	 */
	private String photoFileTag = "0";
	String fromwhere = "";
	String current_image_path = "";

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		// mAnimateLabelView is set by a tag's own touch listener on ACTION_DOWN; while it is set,
		// this handler consumes the gesture.
		if (mAnimateLabelView != null) {
			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = e.getX();
					downY = e.getY();
					labelOx = mAnimateLabelView.pointAtX;
					labelOy = mAnimateLabelView.pointAtY;

					down_time = System.currentTimeMillis();
					break;
				case MotionEvent.ACTION_MOVE:
					if (mAnimateLabelView != null) {
						boolean canMoveX = false;
						boolean canMoveY = false;
						// A move is allowed on an axis only if the label has not reached the frame
						// edge in the direction of travel; both axes must allow it, so touching
						// one edge also stops diagonal drags.
						if (e.getX() - downX > 0)
							canMoveX = !(mGPUImageView.getWidth() - mAnimateLabelView.getX() <= mAnimateLabelView.getWidth());
						else
							canMoveX = !(mAnimateLabelView.getX() <= 0);

						if (e.getY() - downY > 0)
							canMoveY = !(mGPUImageView.getHeight() - mAnimateLabelView.getY() <= mAnimateLabelView.getHeight());
						else
							canMoveY = !(mAnimateLabelView.getY() <= 0);

						if (mAnimateLabelView != null && canMoveX && canMoveY)
							mAnimateLabelView.setPointAt(labelOx + e.getX() - downX, labelOy + e.getY() - downY);
					}
					break;
				case MotionEvent.ACTION_UP:
					// ACTION_UP falls through into the cancel handling; on ACTION_CANCEL up_time
					// keeps its previous value.
					up_time = System.currentTimeMillis();
				case MotionEvent.ACTION_CANCEL:
					if (mAnimateLabelView != null) {
						float x = e.getX();
						float y = e.getY();

						double xsub = Math.abs(x - downX);
						double ysub = Math.abs(y - downY);
						double distance = Math.sqrt((xsub * xsub) + (ysub * ysub));
						// A tap: long press asks to delete the tag, short press clicks it
						if (distance < 15) {
							if (up_time - down_time >= 800) {
								deleteAnimateLabelView = mAnimateLabelView;
								showDoubleBtnDialog("确定删除此标签?", deleteTagLinstener);
							} else {
								deleteAnimateLabelView = mAnimateLabelView;
								mAnimateLabelView.onCenterClick(downX, downY);
							}
						}
					}
					// Cleared so the next gesture needs a new down on a tag.
					mAnimateLabelView = null;
					break;
				default:
					break;
			}
			return true;
		} else {
			// With no tag under the finger, handling falls back to the activity's own
			// onTouchEvent.
			return super.onTouchEvent(e);
		}
	}

	private void editTag() {
		// Opens SearchTagActivity with request code 1233; its answer is handled in
		// onActivityResult.
		intent = new android.content.Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this,
				SearchTagActivity.class);
		intent.putExtra("isTagExit", false);
		startActivityForResult(intent, 1233);
	}

	private void removeTag(View view) {
		tagCount--;
		view_tags.removeView(view);
		if (tagCount >= 1) {
			picture_label_add.setVisibility(View.GONE);
			picture_label_edit.setVisibility(View.VISIBLE);
		} else {
			picture_label_add.setVisibility(View.VISIBLE);
			picture_label_edit.setVisibility(View.GONE);
		}
	}

	private void addTag(String activityTitle, String topicTitle, String productTitle, String input3Text) {
		// Six tags at most. topicTitle fills title1Text and activityTitle fills title2Text. A
		// price is formatted with two decimals, so "12.5" becomes "12.50", and a non-numeric price
		// makes Double.parseDouble throw NumberFormatException.
		if (tagCount >= 6) {
			ToastUtils.showAtCenter(this, "最多添加6个标签!");
			return;
		}
		LabelInfo labelInfo = new LabelInfo();
		if (!TextUtils.isEmpty(topicTitle))
			labelInfo.title1Text = topicTitle;
		if (!TextUtils.isEmpty(activityTitle))
			labelInfo.title2Text = activityTitle;
		if (!TextUtils.isEmpty(productTitle)) {
			labelInfo.title3Text = new DecimalFormat("#0.00").format(Double.parseDouble(productTitle));
			labelInfo.input3Text = input3Text;
		}
		// New tags start at the frame centre.
		labelInfo.pcX = 0.5f;
		labelInfo.pcY = 0.5f;
		final AnimateLabelView aniLabel = new AnimateLabelView(this);
		aniLabel.setLabelInfo(labelInfo);
		// Marks this tag as the drag target and returns false so the event is not consumed here.
		aniLabel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mAnimateLabelView = (AnimateLabelView) v;
				}
				return false;
			}
		});
		tagCount++;
		view_tags.addView(aniLabel);
		if (tagCount >= 1) {
			picture_label_add.setVisibility(View.GONE);
			picture_label_edit.setVisibility(View.VISIBLE);
		}
	}

	DialogInterface.OnClickListener deleteTagLinstener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					cancelDialog();
					// Confirm removes the long-pressed tag; both buttons clear the reference.
					removeTag(deleteAnimateLabelView);
					deleteAnimateLabelView = null;
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					cancelDialog();
					deleteAnimateLabelView = null;
					break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmaps' pixel memory when the activity goes away.
		if (originalBitmap != null)
			originalBitmap.recycle();
		if (filterBitmap != null)
			filterBitmap.recycle();
		if (thumbnailBitmap != null)
			thumbnailBitmap.recycle();
	}

	/**
	 * doInBackground decodes the picture from a URL when fromwhere is "EditPublishImageActivity"
	 * and from a file path otherwise. It then builds the 84dp square thumbnail, ignoring aspect
	 * ratio, and loads the filter list. AsyncTask makes these field writes visible to
	 * onPostExecute.
	 */
	class MyFixBitmapTask extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Void... params) {
			if (fromwhere.equals("EditPublishImageActivity")) {
				URL imageUrl = null;
				try {
					imageUrl = new URL(current_image_path);
					URLConnection conn = imageUrl.openConnection();
					conn.connect();
					InputStream is = conn.getInputStream();
					try {
						originalBitmap = BitmapFactory.decodeStream(is);
					} finally {
						is.close();
					}
				} catch (IOException e) {
					// An I/O error is only logged; originalBitmap stays null and the task returns
					// null.
					e.printStackTrace();
				}

				filterBitmap = originalBitmap;
			} else {
				originalBitmap = BitmapFactory.decodeFile(current_image_path);
				filterBitmap = originalBitmap;
			}

			// A failed decode returns null, and onPostExecute then shows a toast instead of
			// building the strips.
			if (filterBitmap == null) {
				return null;
			}

			thumbnailBitmap = Bitmap.createScaledBitmap(filterBitmap, Util.dipToPX(EditPictureActivity.this, 84f), Util.dipToPX(EditPictureActivity.this, 84f), true);

			colorfilterList = GPUImageFilterTools.getFilterList().filters;
			names = GPUImageFilterTools.getFilterList().names;

			return originalBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result == null) {
				if (fromwhere.equals("EditPublishImageActivity")) {
					loadingLayout.setVisibility(View.GONE);
				}
				showToast("请重新选择图片", 1);
				return;
			}
			// The original is shown, the filter strip is built, and then the sticker list is
			// requested.
			mGPUImageView.setImage(originalBitmap);
			addLjView();
			addStrickView();
			if (fromwhere.equals("EditPublishImageActivity")) {
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}
}
