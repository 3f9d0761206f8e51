/*
 * Runs the last step of a photo post: the user arranges picked images, sets a title, text and
 * hashtag tags, and publishes. Images sit in imageArrayInfoList, with a trailing add-image
 * placeholder while fewer than 9 are present. localImageUrls is kept index-aligned with them, and
 * ImageDataProvider feeds a draggable 3-column grid. Publishing runs as a strict chain: login and
 * mobile checks, then a square cover is cut from the first image and uploaded. After that each
 * photo is uploaded one at a time, and finally the assembled post is sent to the server. Success
 * clears temp folders and returns to MainActivity; a sticky EventBus event can append more edited
 * images at any time.
 */
package com.obrotia.redlips.activity.photopicker;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.photopicker.adapters.DraggableGridImageAdapter;
import com.obrotia.redlips.activity.photopicker.adapters.ImageDataProvider;
import com.obrotia.redlips.activity.photopicker.beans.AddHandleImageEvent;
import com.obrotia.redlips.activity.photopicker.beans.FinishEditEvent;
import com.obrotia.redlips.activity.photopicker.beans.ImgBean;
import com.obrotia.redlips.activity.photopicker.beans.PublishPicktureBean;
import com.obrotia.redlips.activity.photopicker.beans.TagBean;
import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.activity.photopicker.utils.BitmapUtil;
import com.obrotia.redlips.activity.widget.UploadFileManager;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.HandleImageBean;
import com.obrotia.redlips.data.PushBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.db.sharebuy.ShareBuyTableOperate;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.BaseTextWatcher;
import com.obrotia.redlips.view.BindMobilePopWindow;
import com.obrotia.redlips.view.animatedialog.AnimatePublishDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimplePublishActivity extends BaseActivity {
	public static final String	PUBLISH_IMAGE_INFOS	= "PUBLISH_IMAGE_INFOS";
	public static final int		SIMPLE_ADD_TAG		= 1233;

	private RecyclerView					mRecyclerView;
	private RecyclerViewDragDropManager		mRecyclerViewDragDropManager;
	private RecyclerView.Adapter			mWrappedAdapter;
	private GridLayoutManager				mLayoutManager;
	private ArrayList<HandleImageBean>		imageArrayInfoList;
	private DraggableGridImageAdapter		myItemAdapter;
	private TextView						tvPublishImageAdd;
	private EditText						etPublishMessage;
	private EditText						evPublishTitle;
	private TextView						tvFilterCount;
	private static final int				TITLE_TOTAL_COUNT	= 25;
	private LinearLayout					publishTagLayout;
	private ArrayList<String>				tagList				= new ArrayList<String>();
	BindMobilePopWindow						bindMobilePopWindow;
	private View							rootView;
	private AnimatePublishDialog			publishLoadingDialog;
	/**
	 * Draft id read from the "reEdit" extra; -1 means not a draft, and any value >= 0 makes a
	 * successful publish delete that draft row.
	 */
	private long							isReEditId;
	private ImageDataProvider				imageDataProvider;
	/**
	 * Set in saveMyBitmap to the number of photos to upload, before the upload chain starts
	 * removing entries; it is the denominator of the progress value.
	 */
	int size = 0;//图片张数
	boolean isFail=false;//生成的封面是否保存失败
	/**
	 * Remote URL of the uploaded cover, filled by uploadFileCover's success callback and read by
	 * uploadOurData.
	 */
	String coverImage = "";
	/**
	 * Taken when the cover upload starts; end minus start is logged as the publish duration.
	 */
	private long start;//开启时间
	private long end;//结束时间
	/**
	 * Built during activity construction on the main thread, so runnables posted to it touch the
	 * loading dialog on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * Local paths of the real images, in the same order as imageArrayInfoList but with no entry
	 * for the placeholder; drag and delete change both lists at the same index.
	 */
	private ArrayList<String>	localImageUrls;
	/**
	 * Registration comes after bindViews because the subscriber is sticky: a pending
	 * AddHandleImageEvent can be delivered during register, and its handler needs
	 * imageDataProvider, myItemAdapter and localImageUrls already built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_simple_publish, null);
		setContentView(rootView);
		bindViews();
		EventBus.getDefault().register(this);
	}

	/**
	 * Releases the drag manager first, then detaches the adapter from the RecyclerView, and only
	 * then releases the wrapped adapter chain. The EventBus registration is dropped so no late
	 * event reaches the torn-down views.
	 */
	@Override
	protected void onDestroy() {
		if (mRecyclerViewDragDropManager != null) {
			mRecyclerViewDragDropManager.release();
			mRecyclerViewDragDropManager = null;
		}

		if (mRecyclerView != null) {
			mRecyclerView.setItemAnimator(null);
			mRecyclerView.setAdapter(null);
			mRecyclerView = null;
		}

		if (mWrappedAdapter != null) {
			WrapperAdapterUtils.releaseAll(mWrappedAdapter);
			mWrappedAdapter = null;
		}
		myItemAdapter = null;
		mLayoutManager = null;
		EventBus.getDefault().unregister(this);
		super.onDestroy();

	}

	/**
	 * Receives images coming back from the editor and merges their tags and paths into this
	 * screen's state.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 1000)
	public void onAddHandleImageEvent(AddHandleImageEvent addHandleImageEvent) {
		ArrayList<HandleImageBean> afterHandleImageBeenList = addHandleImageEvent.getAfterHandleImageBeenList();
		if (!ListUtils.isEmpty(afterHandleImageBeenList)) {
			addPublishTags(afterHandleImageBeenList);
			if (imageArrayInfoList != null) {
				updateAddStatus();
				// size() - 1 counts the real images, since updateAddStatus just ensured a trailing
				// placeholder. Example: 6 images plus placeholder, 3 new ones gives 3 + 6 = 9, so
				// the placeholder is dropped and all are appended.
				if ((afterHandleImageBeenList.size() + (imageArrayInfoList.size() - 1)) >= 9) {
					imageArrayInfoList.remove(imageArrayInfoList.size() - 1);
					imageArrayInfoList.addAll(afterHandleImageBeenList);
				} else {
					// Below 9 the new images go in front of the trailing placeholder so it stays
					// last; updateAddStatus above has made sure it is there.
					imageArrayInfoList.addAll(imageArrayInfoList.size() - 1, afterHandleImageBeenList);
				}
			}
			// The provider is given the list again so the grid reads the merged contents before
			// the refresh.
			imageDataProvider.setDataList(imageArrayInfoList);
			ArrayList<String> handleImageUrls = addHandleImageEvent.getHandleImageUrls();
			// The new paths are appended at the end so they line up with the images appended to
			// imageArrayInfoList.
			localImageUrls.addAll(handleImageUrls);
			myItemAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * Reads the intent extras, wires the title, tag row and grid, and puts the list into the shape
	 * the grid expects.
	 */
	private void bindViews() {
		Intent intent = getIntent();
		imageArrayInfoList = intent.getParcelableArrayListExtra(PUBLISH_IMAGE_INFOS);
		if (imageArrayInfoList == null) {
			imageArrayInfoList = new ArrayList<>();
		}
		localImageUrls = intent.getStringArrayListExtra("ALREADY_ADD_IMAGE_URLS");
		if (localImageUrls == null) {
			localImageUrls = new ArrayList<>();
		}
		ImageView tvPublishImageCancel = (ImageView) findViewById(R.id.tvPublishImageCancel);
		tvPublishImageCancel.setOnClickListener(this);
		tvPublishImageAdd = (TextView) findViewById(R.id.tvPublishImageAdd);
		tvPublishImageAdd.setOnClickListener(this);
		// The publish button starts disabled; the title watcher enables it once the title has any
		// text.
		tvPublishImageAdd.setEnabled(false);
		etPublishMessage = (EditText) findViewById(R.id.etPublishMessage);

		evPublishTitle = (EditText) findViewById(R.id.evPublishTitle);
		tvFilterCount = (TextView) findViewById(R.id.tvFilterCount);
		// 设置名称输入框最大长度
		InputFilter[] titleFilters = { new InputFilter.LengthFilter(TITLE_TOTAL_COUNT) };
		evPublishTitle.setFilters(titleFilters);
		evPublishTitle.addTextChangedListener(new BaseTextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					tvPublishImageAdd.setTextColor(getResources().getColor(R.color.common_gray));
					tvPublishImageAdd.setEnabled(false);
					tvPublishImageAdd.setTypeface(null, Typeface.NORMAL);
				} else {
					tvPublishImageAdd.setTextColor(getResources().getColor(R.color.xhc_red));
					tvPublishImageAdd.setEnabled(true);
					tvPublishImageAdd.setTypeface(null, Typeface.BOLD);
				}
				// Shows the remaining title length; the 25-character filter keeps this at 0 or
				// above, e.g. a 10-character title shows 15.
				int filterCount = TITLE_TOTAL_COUNT - s.length();
				tvFilterCount.setText(String.valueOf(filterCount));
			}

		});
		// 草稿重新编辑：草稿id(-1为非草稿)、标题和内容
		isReEditId = intent.getLongExtra("reEdit", -1);
		evPublishTitle.setText(intent.getStringExtra("title"));
		etPublishMessage.setText(intent.getStringExtra("description"));
		publishTagLayout = (LinearLayout) findViewById(R.id.publishTagLayout);
		// The tag row's first child is always the "add tag" button inflated next, so inserting at
		// index 1 puts a tag right after it.
		tagList.clear();
		View view = LayoutInflater.from(this).inflate(R.layout.layout_publish_tag, null);
		ImageView tvTagDelete = (ImageView) view.findViewById(R.id.ivTagDelete);
		tvTagDelete.setVisibility(View.GONE);
		TextView tvTagName = (TextView) view.findViewById(R.id.tvTagName);
		tvTagName.setText("# 添加标签 #");
		tvTagName.setTextColor(getResources().getColor(R.color.xhc_red));
		// Opens the tag search screen; its chosen tag comes back through onActivityResult.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PushLogUtils.pushXHCVideo("android:5-1", "action=editphoto_new");
				Intent toSearchIntent = new Intent();
				toSearchIntent.setClass(SimplePublishActivity.this, SimpleSearchTagActivity.class);
				startActivityForResult(toSearchIntent, SIMPLE_ADD_TAG);
			}
		});
		publishTagLayout.addView(view);

		// Sticker names and label titles of the incoming images become tags, then draft tags are
		// added; addTagView skips duplicates.
		addPublishTags(imageArrayInfoList);
		List<String> draftTags = (List<String>) intent.getSerializableExtra("tags");
		if (draftTags != null) {
			for (String tag : draftTags) {
				addTagView(tag, -1);
			}
		}

		mRecyclerView = (RecyclerView) findViewById(R.id.dynamicGridView);
		// Three columns, vertical, so 9 images fill three rows.
		mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
		mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();

		mRecyclerViewDragDropManager.setInitiateOnMove(true);
		mRecyclerViewDragDropManager.setInitiateOnLongPress(true);

		mRecyclerViewDragDropManager.setDragStartItemAnimationDuration(250);
		mRecyclerViewDragDropManager.setDraggingItemAlpha(1.0f);

		mRecyclerViewDragDropManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
			@Override
			public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
				// Moves that start or end on the placeholder are ignored. Otherwise both lists
				// swap the same two positions so localImageUrls stays aligned with the images.
				if (imageArrayInfoList.get(fromPosition).getCurrentType() != HandleImageBean.ImageType.ADD_IMAGE
						&& imageArrayInfoList.get(toPosition).getCurrentType() != HandleImageBean.ImageType.ADD_IMAGE) {
					PushLogUtils.pushXHCVideo("android:5-3", "action=editphoto_new");
					Collections.swap(imageArrayInfoList, toPosition, fromPosition);
					Collections.swap(localImageUrls, toPosition, fromPosition);
					Logger.e(getClass().getName(), fromPosition + "：" + toPosition);
				}

			}

			@Override
			public void onItemDragPositionChanged(int fromPosition, int toPosition) {
			}

			@Override
			public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {

			}

			@Override
			public void onItemDragStarted(int position) {
			}
		});

		// Must run before the provider is built so the grid already contains the placeholder cell
		// when the list has fewer than 9 images.
		updateAddStatus();
		imageDataProvider = new ImageDataProvider(imageArrayInfoList);

		myItemAdapter = new DraggableGridImageAdapter(this, imageDataProvider);
		myItemAdapter.setOnAddNewImage(new DraggableGridImageAdapter.OnAddNewImage() {
            @Override
            public void addImage() {
                PushLogUtils.pushXHCVideo("android:5-2", "action=editphoto_new");
                EventBus.getDefault().post(new FinishEditEvent());
                // Passes the paths already chosen so the next picker can take them into account;
                // FinishEditEvent is posted first.
                PhotoReleaseActivity_.intent(SimplePublishActivity.this)
                        .stringArrayListExtra("ALREADY_ADD_IMAGE_URLS", localImageUrls).start();
            }
        }).setOnItemDeleteListener(new DraggableGridImageAdapter.OnItemDeleteListener() {
            @Override
            public void onDelete(int position) {
                PushLogUtils.pushXHCVideo("android:5-4", "action=editphoto_new");
                // Keeps at least one image: deleting the last remaining one is refused.
                if (localImageUrls.size() == 1) {
                    return;
                }
                // The same index is removed from the path list, the bean list and the provider.
                // updateAddStatus then re-adds the placeholder when the count drops below 9, e.g.
                // from 9 images to 8 plus placeholder.
                localImageUrls.remove(position);
                imageArrayInfoList.remove(position);
                imageDataProvider.removeItem(position);
                updateAddStatus();
                imageDataProvider.setDataList(imageArrayInfoList);
                myItemAdapter.notifyDataSetChanged();
            }
        });

		mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(myItemAdapter);

		final DraggableItemAnimator animator = new DraggableItemAnimator();

		mRecyclerView.setLayoutManager(mLayoutManager);
		// The drag manager works through the wrapper, so the RecyclerView must hold the wrapped
		// adapter, not myItemAdapter.
		mRecyclerView.setAdapter(mWrappedAdapter); // requires *wrapped* adapter
		mRecyclerView.setItemAnimator(animator);
		mRecyclerViewDragDropManager.attachRecyclerView(mRecyclerView);
		// A non-empty channel name becomes the first tag, placed right after the add-tag button.
		if (!StringUtil.isStringEmpty(ConstantS.CHANNELNAME)) {
			addTagView(ConstantS.CHANNELNAME, 1);
		}

	}

	/**
	 * Called on first setup, after each delete and before merging new images, so the placeholder
	 * rule holds after every change to the list.
	 */
	private void updateAddStatus() {
		if (imageArrayInfoList.size() < 9) {
			// An empty list gets the placeholder directly. Below 9 it
			// guarantees exactly one trailing placeholder, and at 9 it adds none.
			if (!imageArrayInfoList.isEmpty() && imageArrayInfoList.get(imageArrayInfoList.size() - 1).getCurrentType() == HandleImageBean.ImageType.ADD_IMAGE) {
				return;
			}
			HandleImageBean addImage = new HandleImageBean();
			addImage.setCurrentType(HandleImageBean.ImageType.ADD_IMAGE);
			imageArrayInfoList.add(addImage);
		}
	}

	/**
	 * Tags are taken from each image's sticker name and from both title fields of each label;
	 * empty values are skipped.
	 */
	private void addPublishTags(ArrayList<HandleImageBean> list) {
		if (!ListUtils.isEmpty(list)) {
			for (HandleImageBean handleImageBeen : list) {
				if (!TextUtils.isEmpty(handleImageBeen.getStickerName())) {
					addTagView(handleImageBeen.getStickerName(), -1);
				}
				List<LabelInfo> labelInfos = handleImageBeen.getLabelInfos();
				if (!ListUtils.isEmpty(labelInfos)) {
					for (LabelInfo eachLabelInfo : labelInfos) {
						if (!TextUtils.isEmpty(eachLabelInfo.title1Text)) {
							addTagView(eachLabelInfo.title1Text, -1);
						}
						if (!TextUtils.isEmpty(eachLabelInfo.title2Text)) {
							addTagView(eachLabelInfo.title2Text, -1);
						}
					}
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvPublishImageCancel:
				// Leaving needs confirmation; on confirm FinishEditEvent is posted before the
				// activity finishes.
				showDoubleBtnDialog("确定退出发布?", "确定", "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								cancelDialog();
								EventBus.getDefault().post(new FinishEditEvent());
								finish();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								cancelDialog();
								break;
							default:
								break;
						}
					}
				});
				break;
			case R.id.tvPublishImageAdd:
				checkUserBindMobile();
				break;
			default:
				break;
		}
	}

	/**
	 * Publishing needs a logged-in user with a mobile number; without one, a dialog leads to the
	 * bind-mobile popup.
	 */
	private void checkUserBindMobile() {
		LoginDialog.checkLogin(this, new LoginDialog.LoginCallback() {
			@Override
			public void onLogin() {
				if (!StringUtil.isStringEmpty(BaseApplication.getInstance().getMainUser().getMobile())) {
					publishImages();
				} else {
					ViewUtil.createBindMobileDialog2Btn(SimplePublishActivity.this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							openBindMobilePop();
						}
					});

				}
			}
		});

	}



	/**
	 * Raises the popup by the navigation bar height, when the device has one, so it sits above
	 * that bar.
	 */
	private void openBindMobilePop() {
		boolean deviceHasNavigationBar = ViewUtil.checkDeviceHasNavigationBar(this);
		int keyHeight = 0;
		if (deviceHasNavigationBar) {
			int bottomStatusHeight = ViewUtil.getBottomStatusHeight(this);
			keyHeight += bottomStatusHeight;
		}
		bindMobilePopWindow = new BindMobilePopWindow(this, new BindMobilePopWindow.needBindUserMobileListener() {
			@Override
			public void bindUserMobileFaileListener() {

			}

			@Override
			public void bindUserMobileSureListener() {
				// After binding, this path calls goToPulishPickture directly, so no loading dialog
				// is created here.
				bindMobilePopWindow.invokeStopAnim();
				goToPulishPickture();

			}

		});
		bindMobilePopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		bindMobilePopWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, keyHeight);
	}

	//上传图片
	private void publishImages() {
		// The dialog is created once and reused on later attempts; progress starts at 0.
		if (publishLoadingDialog == null) {
			publishLoadingDialog = new AnimatePublishDialog(SimplePublishActivity.this);
			publishLoadingDialog.setCancelable(true);
			publishLoadingDialog.setContent("正在上传图片...");
			publishLoadingDialog.setMsg(0);
		}

		if (!publishLoadingDialog.isShowing()) {
			publishLoadingDialog.show();
		}


		goToPulishPickture();
	}
	/**
	 * Collects the images in grid order, cuts a square cover from the first one, and hands off to
	 * the save-and-upload chain.
	 */
	private void goToPulishPickture() {
		List<String> photoList = new ArrayList<>();
		ArrayList<HandleImageBean> arrayInfoList = new ArrayList<>();
		List<ImageDataProvider.ConcreteData> mData = imageDataProvider.getmData();
		// Publishing needs at least one real image; an empty provider, or one holding only the
		// placeholder, stops here and closes the dialog.
		if (ListUtils.isEmpty(mData)) {
			showToast("最少发布一张图片哦", Toast.LENGTH_SHORT);
			if (publishLoadingDialog != null) {
				publishLoadingDialog.dismiss();
			}
			return;
		} else {
			if (mData.size() == 1 && mData.get(0).getImageType() == HandleImageBean.ImageType.ADD_IMAGE) {
				showToast("最少发布一张图片哦", Toast.LENGTH_SHORT);
				if (publishLoadingDialog != null) {
					publishLoadingDialog.dismiss();
				}
				return;
			}
		}
		// The provider's order reflects drag moves, so each grid cell is matched to its bean by
		// file path. The placeholder has no path and is never matched.
		for (ImageDataProvider.ConcreteData concreteData : mData) {
			String imagePath = concreteData.getImagePath();
			for (HandleImageBean imageBean : imageArrayInfoList) {
				if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(imageBean.getFilePath())) {
					if (imagePath.equals(imageBean.getFilePath())) {
						arrayInfoList.add(imageBean);
						photoList.add(imagePath);
						break;
					}
				}
			}
		}
		// From here on imageArrayInfoList holds only real images, in the same order as photoList;
		// the upload chain writes URLs into it by index.
		imageArrayInfoList = arrayInfoList;

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		int min = Math.min(opts.outWidth, opts.outHeight); // 获取图片的最小边
		if(opts.outWidth > opts.outHeight){
			opts.outWidth = min;
		}else {
			opts.outHeight = min;
		}
		opts.inJustDecodeBounds = false; // 设为 false
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		// The first image in grid order is decoded to build the cover, and its shorter side
		// becomes the square's edge.
		Bitmap bmp = BitmapFactory.decodeFile(photoList.get(0), opts);
		int width = bmp.getWidth();    // 获取图片宽度
		int height = bmp.getHeight();    // 获取图片高度
		Logger.e("pppp",width+ "---");
		centerSquareScaleBitmap(photoList,bmp,width<height?width:height);
	}
	//将图片正中间裁剪成边长为Length的正方形
	public void centerSquareScaleBitmap(List<String> photoList,Bitmap bitmap, int edgeLength) {
		// Returns with no cover and no upload when there is no bitmap or the edge is not positive.
		if(null == bitmap || edgeLength <= 0) {
			return;
		}

		Bitmap result = bitmap;
		int widthOrg = bitmap.getWidth();
		int heightOrg = bitmap.getHeight();

		// First scales so the shorter side equals edgeLength, then crops the middle. Example:
		// 1200x800 with edge 800 gives longerEdge 800*1200/800 = 1200, so the scaled bitmap is
		// 1200x800. The crop starts at x = 200, y = 0 and is 800x800.
		if(widthOrg >= edgeLength && heightOrg >= edgeLength) {
			//压缩到一个最小长度是edgeLength的bitmap
			int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
			int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
			int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
			Bitmap scaledBitmap;

			try{
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
			}
			catch(Exception e) {
				Logger.e("pppp","--错误-");
				// If scaling throws, the unscaled bitmap is used for the crop.
				scaledBitmap = bitmap;
			}

			//从图中截取正中间的正方形部分
			int xTopLeft = (scaledWidth - edgeLength) / 2;
			int yTopLeft = (scaledHeight - edgeLength) / 2;

			try {
				Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
				// createBitmap can return its source unchanged, so the scaled bitmap is recycled
				// only when a new cropped bitmap was made.
				if (scaledBitmap != croppedBitmap) {
					scaledBitmap.recycle();
				}
				result = croppedBitmap;
			} catch (Exception e) {
				Logger.e("pppp","--错误-");
			}
		}
		//保存至本地
		saveMyBitmap(photoList,result, "cover");
	}
	/**
	 * Writes the cover as a full-quality JPEG named after name into the capture temp folder, then
	 * starts the cover upload.
	 */
	public void saveMyBitmap(List<String> photoList,Bitmap bitmap, String name) {
		//拿到上传图片的张数
		size = photoList.size();
		// Reset on every call so an earlier failure does not skip the upload of a newly written
		// cover.
		isFail = false;
		File f = new File(Util.getCaptrueTempPath(this) + "/" + name + ".jpg");//保存到保存路径文件夹下面去
		Logger.e("pppp",Util.getCaptrueTempPath(this) + "/" + name + ".jpg");
		FileOutputStream fOut = null;
		// If opening the stream fails, fOut stays null and the compress call in the next block
		// throws, landing in the same fallback.
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			Logger.e("pppp","--错误1-");
			e.printStackTrace();
		}
		//压缩
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			Logger.e("pppp","--错误2-");
			if (fOut != null) {
				try {
					fOut.close();
				} catch (Exception ignored) {
				}
			}
			// When writing fails, the first original photo is uploaded as the cover instead, so
			// publishing still goes on.
			isFail = true;
			uploadFileCover(photoList,photoList.get(0));
			e.printStackTrace();
		}

		if (isFail == false){
			//上传生成的封面的文件
			uploadFileCover(photoList,Util.getCaptrueTempPath(this) + "/" + name + ".jpg");
		}
	}

	/**
	 * 上传封面图片
	 * @param filePath
	 */
	private void uploadFileCover(List<String> photoList,String filePath){
		// Uploads the cover; on success the photo uploads start from position 0, on failure the
		// chain stops and the dialog closes.
		start = System.currentTimeMillis();
		new UploadFileManager.UploadFileManagerBuilder()
				.setUploadFile(this,new File(filePath))
				.setResultCallBack(new UploadFileManager.UploadFileManagerBuilder.ResultCallBack() {

					@Override
					public void callBackSuccess( String coverUrl) {
						//1 . 获得封面的 url地址
						coverImage = coverUrl;
						Logger.e("hhhh","---上传成功啦 11111---"+coverImage);
						// 2. 上传图片
						photoPosition = 0;
						// photoList is the same list built in goToPulishPickture; the upload chain
						// empties it as it goes.
						uploadPhotoFile(photoList);
					}

					@Override
					public void callBackFailed(String message) {
						if (publishLoadingDialog != null) {
							publishLoadingDialog.dismiss();
						}
					}

				}).build();
	}
	/**
	 * Index into imageArrayInfoList of the photo currently uploading; it matches photoList's order
	 * because both were built together.
	 */
	int photoPosition = 0;
	/**
	 * 上传多张照片
	 * @param photoList
	 */
	private void uploadPhotoFile(List<String> photoList){
		//取出第一张照片上传
		String filePath = photoList.get(0);
		//从待上传列表中移除
		photoList.remove(0);
		// Each success starts the next upload, so photos go up strictly one after another. The
		// front entry has already been taken off photoList, so photoList must not be empty on
		// entry.
		new UploadFileManager.UploadFileManagerBuilder()
				.setUploadFile(this,new File(filePath))
				.setResultCallBack(new UploadFileManager.UploadFileManagerBuilder.ResultCallBack() {

					@Override
					public void callBackSuccess(String uploadedUrl) {
						Logger.e("hhhh","---上传成功啦---"+uploadedUrl);
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Progress uses integer division. With size 3, one photo done
								// gives (3 - 2) * (100 / 3) = 33, and all three give 99.
								Logger.e("hhhh",""+ (size-photoList.size())*(100/size));
								//更新进度条的显示

								if (publishLoadingDialog != null) {
									publishLoadingDialog.setMsg((size-photoList.size())*(100/size));
								}

							}
						});
						if(photoList.size()>0){
							// Photos remain, so the URL is stored on the current bean and the
							// chain moves to the next index.
							imageArrayInfoList.get(photoPosition).setUploadedUrl(uploadedUrl);
							photoPosition++;
							uploadPhotoFile(photoList);

						}else {//说明已经上传完了，可以进行整体上传了
							// The last photo's URL is stored, so every bean now has an uploaded
							// URL and the post can be sent.
							imageArrayInfoList.get(photoPosition).setUploadedUrl(uploadedUrl);
							Logger.e("hhhh","---都他么成功啦---"+uploadedUrl);
							uploadOurData();
							if (publishLoadingDialog != null) {
								publishLoadingDialog.dismiss();
							}
						}
					}

					@Override
					public void callBackFailed(String message) {
						// A failed photo stops the chain; URLs already stored stay on their beans.
						if (publishLoadingDialog != null) {
							publishLoadingDialog.dismiss();
						}
						showToast("上传失败,请检查网络",Toast.LENGTH_LONG);
					}

				}).build();
	}
	/**
	 * 提交晒单数据
	 */
	private void uploadOurData() {
		//组装发布数据
		PublishPicktureBean publishBean = new PublishPicktureBean();
		// Without a logged-in user nothing is sent.
		if (BaseApplication.getInstance().getMainUser() == null) {
			return;
		}
		publishBean.title = evPublishTitle.getText().toString().trim();
		publishBean.cover = coverImage;
		// A blank description is sent as an empty string.
		if (!StringUtil.isStringEmpty(etPublishMessage.getText().toString())){
			publishBean.description = etPublishMessage.getText().toString();
		}else {
			publishBean.description = "";
		}
		List<PublishPicktureBean.pickBean> pics = new ArrayList<>();
		List<TagBean> tags = new ArrayList<>();
		// One picture entry per image, in the grid order fixed by goToPulishPickture, each
		// carrying its uploaded URL and aspect ratio.
		for (int i = 0; i < imageArrayInfoList.size(); i++) {
			HandleImageBean imageBean = imageArrayInfoList.get(i);
			PublishPicktureBean.pickBean pickBean = new PublishPicktureBean.pickBean();
			pickBean.s_image = imageBean.getUploadedUrl();//得到上传完以后的url的地址
			pickBean.width_height_ratio = imageBean.width_height_ratio;
			//标签集合
			ArrayList<ImgBean> propertys = new ArrayList<>();
			List<LabelInfo> labelInfos = imageArrayInfoList.get(i).getLabelInfos();
			if (labelInfos != null && labelInfos.size() > 0) {
				for (int j = 0; j < labelInfos.size(); j++) {
					ImgBean tagBean = new ImgBean();
					// Label j reads the j-th entry of the styles and point arrays, so those arrays
					// must hold at least as many entries as the label list.
					tagBean.setStyle(imageBean.getStyles()[j]);
					tagBean.setGoods(imageBean.getLabelInfos().get(j).title1Text);
					tagBean.setBrand(imageBean.getLabelInfos().get(j).title2Text);
					// Price and its type are set only when the third label title is present.
					if (!StringUtil.isStringEmpty(imageBean.getLabelInfos().get(j).title3Text)) {
						tagBean.setPrice(imageBean.getLabelInfos().get(j).title3Text);
						tagBean.setPtype(0);
					}
					tagBean.setPx(imageBean.getPointFloatX()[j]);
					tagBean.setPy(imageBean.getPointFloatY()[j]);
					propertys.add(tagBean);
				}
				pickBean.s_property.addAll(propertys);
			}
			pics.add(pickBean);
		}
		publishBean.pics.addAll(pics);

		//话题标签
		List<TagBean> tagsCopy = new ArrayList<>();
		if (tags.size() > 0) {
			tagsCopy.addAll(tags);
		}
		List<String> tagTexts = new ArrayList<>();
		// Tags are read back from the tag row's views, so tags the user removed by tapping are not
		// sent.
		for (int i = 0; i < publishTagLayout.getChildCount(); i++) {
			View tagBtn = publishTagLayout.getChildAt(i);
			TextView tvTagName = (TextView) tagBtn.findViewById(R.id.tvTagName);
			TagBean tagBean = new TagBean();
			String sourceTag = tvTagName.getText().toString();
			String tagText = sourceTag;
			// The display form "# name #" has its '#' signs stripped, and the add-tag button's
			// text is skipped; the name is trimmed before being sent.
			tagText = tagText.replaceAll("#", "");
			if (!TextUtils.isEmpty(tagText) && !tagText.equals(" 添加标签 ") && !tagList.contains(tagText)) {
				tagBean.setSt_name(tagText.trim());
				tagsCopy.add(tagBean);
				tagTexts.add(sourceTag);
			}
		}
		if (tagsCopy.size() > 0) {
			publishBean.tags.addAll(tagsCopy);
		}

		// The displayed tag strings are saved to preferences under "tag"/"taglist".
		SPUtil.putList(SimplePublishActivity.this, "tag", "taglist", tagTexts);

		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// The whole post goes as one form field, "content", holding the bean's string form.
		params.add(new BasicNameValuePair("content", publishBean.toString()));

		NetWorkManager.getInstance().request("https://napi.publisher.example/sharebuy/v2", params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean response) {
				// A published draft is deleted from the local table by its id.
				if (isReEditId >= 0) {
					ShareBuyTableOperate shareBuyTableOperate = new ShareBuyTableOperate(SimplePublishActivity.this);
					shareBuyTableOperate.deleteShareBuyContent("" + isReEditId);
				}
				if (publishLoadingDialog != null) {
					publishLoadingDialog.dismiss();
				}
				//上传成功的日志
				end = System.currentTimeMillis();
				// Logs the publish step with the time from cover upload start to server reply.
				PushBean bean = new PushBean(SimplePublishActivity.this);
				bean.setType("xhc_video");
				bean.setStep("小红唇简版晒单图片上传成功");
				bean.setUpload_target("xhc");
				bean.setTime(end-start+"");
				PushLogUtils.pushXHC(bean.toString(),"?action=laststep_to_xhc");
				dismissDialogHud();
				// When the reply has data, its id and share_info are turned into a ShareEntity
				// placed on MainActivity for the main screen to use.
				if (!TextUtils.isEmpty(response.data)) {//返回数据中包含 share_info
					JSONObject jo = (JSONObject) JSON.parse(response.data);
					String id = jo.getString("id");
					ShareEntity shareEntity = JSON.parseObject(jo.getString("share_info"), ShareEntity.class);
					shareEntity.id = id;
					shareEntity.qq.publishTitle = evPublishTitle.getText().toString();
					MainActivity.shareEntity = shareEntity;
					PhotoPickerNewActivity.exitActivity();
				}
				// The screen leaves after any success, with or without reply data.
				jumpToAttention();

			}

			@Override
			public void onFailure(ErrorRespBean errorRespBean) {
				// On failure the user stays on this screen with the fields kept, so publishing can
				// be tried again.
				end = System.currentTimeMillis();
				dismissDialogHud();
				ToastUtils.showAtCenter(SimplePublishActivity.this, "晒单发布失败", Toast.LENGTH_SHORT);
				Logger.e("hhhh", errorRespBean.getMsg());
				PushLogUtils.pushXHC("晒单上传服务器失败" + errorRespBean.getCode() + errorRespBean.getMsg(),"?action=laststep_to_xhc");

			}

		});
	}

	/**
	 * Clears the field as well as dismissing, so the next publishImages call builds a fresh
	 * dialog.
	 */
	private void dismissDialogHud() {
		if (publishLoadingDialog != null) {
			publishLoadingDialog.dismiss();
			publishLoadingDialog = null;
		}
	}

	/**
	 * Brings the existing MainActivity to the top at tab 2, sub-tab 1 with a success flag. It then
	 * deletes the edit and capture temp folders, including the saved cover file, before finishing.
	 */
	private void jumpToAttention() {
		PhotoPickerNewActivity.exitActivity();
		Intent intent = new Intent(SimplePublishActivity.this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("index", 2);
		intent.putExtra("sub_index", 1);
		intent.putExtra("publishSuccess", "publishSuccess");
		startActivity(intent);
		ViewUtil.deleteAllFile(Util.getAppEditPicturePath(SimplePublishActivity.this).toString());
		ViewUtil.deleteAllFile(Util.getCaptrueTempPath(SimplePublishActivity.this).toString());
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case SIMPLE_ADD_TAG:
				String stringExtra = data.getStringExtra("data");
				if (BitmapUtil.getChineseLength(stringExtra)>40){
					ToastUtils.showAtCenter(this,"标签最多20个字！",Toast.LENGTH_SHORT);
				}else {
					addTagView(stringExtra,1);
				}
				break;
		}

	}

	/**
	 * Skips any text already in tagList. -1 appends at the end, any other value is the child
	 * index, where 1 is right after the add-tag button.
	 */
	private void addTagView(String tagText,int addStute) {
		if (tagList.contains(tagText)) {
			return;
		}
		final View view = LayoutInflater.from(this).inflate(R.layout.layout_publish_tag, null);
		// Tapping a tag removes only its view; its text stays in tagList.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publishTagLayout.removeView(v);
			}
		});
		TextView textView = (TextView) view.findViewById(R.id.tvTagName);
		textView.setText("# " + tagText + " #");
		tagList.add(tagText);
		textView.setTextColor(getResources().getColor(R.color.grey));
		if (addStute==-1){
			publishTagLayout.addView(view);
		}else {
			publishTagLayout.addView(view,addStute);
		}

	}
	/**
	 * Back is handled the same way as the cancel button: it asks for confirmation before leaving.
	 */
	@Override
	public void onBackPressed() {
		showDoubleBtnDialog("确定退出发布?", "确定", "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						cancelDialog();
						EventBus.getDefault().post(new FinishEditEvent());
						finish();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						cancelDialog();
						break;
					default:
						break;
				}
			}
		});
	}
}
