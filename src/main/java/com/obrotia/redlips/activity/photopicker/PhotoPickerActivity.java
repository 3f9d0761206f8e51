/*
 * Lets the user pick one image from the device's photo folders, crop it to a square, and pass the
 * cropped file on to the next screen. Each onResume reloads the folder map from PhotoUtils, fills
 * the grid with the all-photos folder and shows its first existing image large; a grid tap updates
 * that preview and last_path through the adapter callback. The folder label opens a popup that
 * rebuilds the grid for the chosen folder. The next button crops last_path into outfile, and
 * onActivityResult sends that file to the video-cover screen or to EditPictureActivity, depending
 * on the source extra. A static activity list and a broadcast let other screens close the picker.
 */
package com.obrotia.redlips.activity.photopicker;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.adapters.FloderAdapter;
import com.obrotia.redlips.activity.photopicker.adapters.PhotoAdapter;
import com.obrotia.redlips.activity.photopicker.beans.Photo;
import com.obrotia.redlips.activity.photopicker.beans.PhotoFloder;
import com.obrotia.redlips.activity.photopicker.utils.Crop;
import com.obrotia.redlips.activity.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.activity.videopicker.SelectVideoCoverActivity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.video.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 图片选择主页
 */
public class PhotoPickerActivity extends CheckLoginActivity implements
        View.OnClickListener {

    private GridView mGridView;
    private TextView mPhotoNameTV;
    private ListView mFloderListView;
    /**
     * Shared by getPhotos and the folder popup; both clear and refill this same list object before
     * handing it to a fresh PhotoAdapter.
     */
    public List<Photo> mPhotoLists = new ArrayList<Photo>();
    private PhotoAdapter mPhotoAdapter;
    /**
     * Key of the folder holding every photo in the map from PhotoUtils; it is also the label text
     * shown when the grid lists all photos.
     */
    public static final String ALL_PHOTO = "相机胶卷";// 全部图片
    /**
     * Maps folder name to folder; it is replaced with a new map from PhotoUtils on every resume.
     */
    private Map<String, PhotoFloder> mFloderMap;
    /**
     * Distance from the screen bottom at which the folder popup is placed; it is recomputed each
     * time the popup opens.
     */
    private int height;
    private PopupWindow pop;
    private View top_tab_bar;
    private int width = 0;
    public ImageView photo_iv;
    private Intent intent;
    public static String dtName;
    /**
     * Path of the image shown in the large preview; toNext crops this file, and an empty value
     * means nothing has been chosen yet.
     */
    private String last_path;
    /**
     * Static, so it is shared by every picker instance and by other screens that call addActivity.
     */
    private static List<Activity> lists = new ArrayList<Activity>();
    private MyBroadCastReceiver myBroadCastReceiver;

    public static final int CROP_IMAGE_HEIGHT = 1200;
    public static final int CROP_IMAGE_WIDTH = 1200;
    public static final int PHOTO_REQUEST_CUT = 113;
    public static final String SOURCE = "source";
    private String stringExtra = "";
    private View pop_view = null;
    /**
     * Fixed cache file that every crop overwrites; both follow-up screens receive its absolute
     * path.
     */
    private File outfile = new File(FileUtils.getExternalCacheDir(BaseApplication.getInstance()) , "photo_out.jpg");
    /**
     * Broadcast action that the receiver's filter and its onReceive check both compare against.
     */
    String finishActivity = "FINISHACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver stays registered from here until onDestroy, so it still works while the
        // crop or edit screens are on top of the picker.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(finishActivity);
        myBroadCastReceiver = new MyBroadCastReceiver();
        // From API 33, a receiver registered at runtime must declare whether it is exported; not
        // exported means only this app's broadcasts reach it; below API 33 the app's signature
        // permission does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(myBroadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(myBroadCastReceiver, intentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }

        setContentView(R.layout.activity_photo_picker);

        // initArgs must run first because initView reads stringExtra to pick the button images;
        // getPhotos in onResume also relies on stringExtra and the views set up here.
        initArgs();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the instance is also removed from the static
        // list so a destroyed picker is not held there.
        this.unregisterReceiver(myBroadCastReceiver);
        lists.remove(this);
    }

    private void initArgs() {
        stringExtra = getIntent().getStringExtra(SOURCE);
    }

    private void initView() {
        addActivity(this);
        mGridView = (GridView) findViewById(R.id.photo_gridview);
        mPhotoNameTV = (TextView) findViewById(R.id.floder_name);
        width = Util.getScreenWidth(this);
        photo_iv = (ImageView) findViewById(R.id.photo_iv);
        // The preview is a square as wide as the screen; on a 1080 px wide screen it is 1080 by
        // 1080.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                width, width);
        photo_iv.setLayoutParams(layoutParams);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        // The source extra value "ChooseVideoCoverActivity" selects the video-cover flow;
        // handleCrop and the back button test the same value.
        if ("ChooseVideoCoverActivity".equals(stringExtra)) {
            findViewById(R.id.btn_back).setBackgroundResource(
                    R.drawable.iv_no);
            findViewById(R.id.btn_next).setBackgroundResource(
                    R.drawable.iv_yes);
        }

        Log.e("tag", ">>>>Build.BRAND:" + Build.BRAND);

        intent = this.getIntent();
        // Static, so each new picker instance overwrites the value left by the previous one.
        dtName = intent.getStringExtra("DTNAME");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // request code of the crop screen
        if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    /**
     * On RESULT_OK outfile holds the cropped image. In the cover flow the picker finishes after
     * handing it over; otherwise it stays in the back stack, so returning from the editor lands
     * here again.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {

            if ("ChooseVideoCoverActivity".equals(stringExtra)) {
                //返回到编辑封面界面
                intent = new Intent(this, SelectVideoCoverActivity.class);
                intent.putExtra("videoPath", getIntent().getStringExtra("videoPath"));
                intent.putExtra("coverPath", outfile.getAbsolutePath());
                startActivity(intent);
                finish();
            } else {
                //跳转到选择贴图界面
                intent = new Intent();
                intent.setClass(this, EditPictureActivity.class);
                intent.putExtra("current_image_path", outfile.getAbsolutePath());
                startActivity(intent);
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            // crop error result
            ToastUtils.showAtCenter(PhotoPickerActivity.this, Crop.getError(result).getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops cached bitmaps before the grid is rebuilt; this also runs when returning from the
        // crop screen, so the folder list is read again each time.
        ImageLoader.getInstance().clearMemoryCache();
        getPhotos();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back and still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:

                // Reads the same key as SOURCE but compares without case. Going back in the cover
                // flow reopens the cover screen with only the video path and no cover path.
                if ("ChooseVideoCoverActivity".equalsIgnoreCase(getIntent().getStringExtra("source"))) {
                    intent = new Intent(this, SelectVideoCoverActivity.class);
                    intent.putExtra("videoPath", getIntent().getStringExtra("videoPath"));
                    startActivity(intent);
                }

                finish();
                break;
            case R.id.btn_next:
                // The View argument of toNext is not used, so null is passed.
                toNext(null);
                break;
        }
    }

    private void getPhotos() {
        // The old map and list are emptied before the new data is loaded, so folders do not pile
        // up across resumes.
        if (mFloderMap != null) {
            mFloderMap.clear();
        }
        if (mPhotoLists != null) {
            mPhotoLists.clear();
        }

        mFloderMap = PhotoUtils.getPhotos(getApplicationContext());
        mPhotoNameTV.setText(ALL_PHOTO);
        mPhotoLists.addAll(mFloderMap.get(ALL_PHOTO).getPhotoList());
        mPhotoAdapter = new PhotoAdapter(PhotoPickerActivity.this);

        // Any non-empty source value, not only the video-cover one, puts the adapter into
        // "SelectVideoCover" mode with the video path.
        if (!StringUtil.isStringEmpty(stringExtra)) {
            mPhotoAdapter.setFrom("SelectVideoCover", getIntent().getStringExtra("videoPath"));
        }

        // A grid tap shows that image in the large preview and records its path for toNext.
        mPhotoAdapter.setIonItemChanged(new PhotoAdapter.IonItemChanged() {
            @Override
            public void changeBigImage(String path) {
                ImageLoader.getInstance().displayImage("file://" + path, photo_iv,
                        BaseApplication.getInstance().getDisplayDefaultImageViewN());
                setLast_path(path);
            }
        });

        mPhotoAdapter.setDatas(mPhotoLists);
        // Both branches attach the adapter with the camera tile; with no photos the method returns
        // here, so the folder list is never built and the label gets no click listener.
        if (mPhotoLists.size() > 0) {
            mPhotoAdapter.setmIsShowCamera(true);
            mGridView.setAdapter(mPhotoAdapter);
        } else {
            mPhotoAdapter.setmIsShowCamera(true);
            mGridView.setAdapter(mPhotoAdapter);
            return;
        }
        // The folder list puts the ALL_PHOTO folder at index 0 and marks it selected; the other
        // folders follow in the map's key iteration order.
        final Set<String> floderSet = mFloderMap.keySet();
        final List<PhotoFloder> floders = new ArrayList<PhotoFloder>();
        for (String str : floderSet) {
            if (ALL_PHOTO.equals(str)) {
                PhotoFloder floder = mFloderMap.get(str);
                floder.setIsSelected(true);
                floders.add(0, floder);
            } else {
                floders.add(mFloderMap.get(str));
            }
        }
        if (floders.size() > 0) {

            // The first photo of the first folder becomes the preview only if its file still
            // exists; otherwise last_path keeps its earlier value.
            if (floders.get(0).getPhotoList().size() > 0) {
                String fPath = floders.get(0).getPhotoList().get(0).getPath();
                File fFile = new File(fPath);
                if (fFile.exists() && fFile.isFile()) {
                    ImageLoader.getInstance().displayImage("file://" + fPath,
                            photo_iv,
                            BaseApplication.getInstance().getDisplayDefaultImageViewN());
                    setLast_path(fPath);
                }
            }
        }

        // The listener captures this call's folder list, and the next resume replaces it with a
        // new one.
        mPhotoNameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFloderList(floders);
            }
        });
    }

    /**
     * Builds and shows a new PopupWindow on every call. Its offset from the bottom is the top
     * bar's height plus the navigation bar's height when one exists, for example 120 + 144 = 264
     * px.
     */
    private void toggleFloderList(final List<PhotoFloder> floders) {
        mPhotoNameTV.setSelected(true);
        top_tab_bar = findViewById(R.id.top_tab_bar);
        height = top_tab_bar.getHeight();
        if (ViewUtil.checkDeviceHasNavigationBar(PhotoPickerActivity.this)) {
            height = height + ViewUtil.getBottomStatusHeight(PhotoPickerActivity.this);
        }
        pop_view = LayoutInflater.from(this).inflate(
                R.layout.activity_photo_picker_floder, null, false);
        pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        pop.showAtLocation(top_tab_bar, Gravity.BOTTOM, 0, height);
        // Clears the selected state that was set on the label when the popup opened.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPhotoNameTV.setSelected(false);
            }
        });

        mFloderListView = (ListView) pop_view.findViewById(R.id.listview_floder);
        final FloderAdapter adapter = new FloderAdapter(PhotoPickerActivity.this, floders);
        adapter.setCurrentType(0);
        mFloderListView.setAdapter(adapter);
        mFloderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Marks only the tapped folder as selected, refills the shared list with its
                // photos, and attaches a new adapter built the same way as in getPhotos. The label
                // then shows the folder's name, and its first existing photo becomes the preview.
                pop.dismiss();
                for (PhotoFloder floder : floders) {
                    floder.setIsSelected(false);
                }
                final PhotoFloder photoFloder = floders.get(position);
                photoFloder.setIsSelected(true);
                adapter.notifyDataSetChanged();
                mPhotoLists.clear();
                mPhotoLists.addAll(photoFloder.getPhotoList());
                mPhotoAdapter = new PhotoAdapter(PhotoPickerActivity.this);
                if (!StringUtil.isStringEmpty(stringExtra)) {
                    mPhotoAdapter.setFrom("SelectVideoCover", getIntent().getStringExtra("videoPath"));
                }
                mPhotoAdapter.setmIsShowCamera(true);
                mPhotoAdapter.setDatas(mPhotoLists);
                mGridView.setAdapter(mPhotoAdapter);
                mPhotoAdapter.notifyDataSetChanged();
                mPhotoAdapter.setIonItemChanged(new PhotoAdapter.IonItemChanged() {
                    @Override
                    public void changeBigImage(String path) {
                        ImageLoader.getInstance().displayImage("file://" + path, photo_iv,
                                BaseApplication.getInstance().getDisplayDefaultImageViewN());
                        setLast_path(path);
                    }
                });
                mPhotoNameTV.setText(photoFloder.getName());

                if (photoFloder.getPhotoList().size() > 0) {
                    String path = photoFloder.getPhotoList().get(0).getPath();
                    File file = new File(path);

                    if (file.exists() && file.isFile()) {
                        ImageLoader.getInstance().displayImage("file://" + path, photo_iv,
                                BaseApplication.getInstance().getDisplayDefaultImageViewN());
                        setLast_path(path);
                    }
                }
            }
        });
    }

    public void back(View v) {
        finish();
    }

    /**
     * Starts a square crop of last_path into outfile, capped at 1024 by 1024; the result comes
     * back through onActivityResult with Crop.REQUEST_CROP.
     */
    public void toNext(View v) {
        if (!TextUtils.isEmpty(last_path)) {
            Crop.of(Uri.fromFile(new File(last_path)), Uri.fromFile(outfile)).asSquare() .withMaxSize(1024, 1024) .start(this);
        } else {
            ToastUtils.showAtCenter(getApplicationContext(), "请先选择一张图片");
        }
    }

    public void setLast_path(String last_path) {
        this.last_path = last_path;
    }

    /**
     * Asks the platform crop screen for a 1:1 crop of the sizes set in the constants, written to
     * outfileUri rather than returned inside the result intent.
     */
    private void crop(Uri uri, Uri outfileUri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", CROP_IMAGE_HEIGHT);
        intent.putExtra("outputY", CROP_IMAGE_WIDTH);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outfileUri);

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Every picker instance is added from initView and removed in onDestroy. The other screens
     * that register here do not remove themselves, so finished ones are dropped on each add and
     * exitActivity empties the list once it has finished them.
     */
    public static void addActivity(Activity mainActivity) {
        // Walks backward so removing an entry does not shift the indices still to be visited.
        for (int i = lists.size() - 1; i >= 0; i--) {
            if (lists.get(i).isFinishing()) {
                lists.remove(i);
            }
        }
        lists.add(mainActivity);
    }

    /**
     * Finishes every registered screen, then empties the list so finished activities are not held.
     */
    public static void exitActivity() {
        if (lists != null && lists.size() > 0) {
            for (Activity activity : lists) {
                activity.finish();
            }
            lists.clear();
        }
    }

    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the finish action, reopens the cover screen with the video and cover paths taken
            // from the broadcast, then closes the picker.
            if (intent.getAction().equals(finishActivity)) {
                String videoPath = intent.getStringExtra("videoPath");
                String coverPath = intent.getStringExtra("coverPath");

                // 返回视频选择封面界面
                Intent intent1 = new Intent(PhotoPickerActivity.this, SelectVideoCoverActivity.class);
                intent1.putExtra("videoPath", videoPath);
                intent1.putExtra("coverPath", coverPath);
                startActivity(intent1);
                finish();
            }
        }
    }

}
