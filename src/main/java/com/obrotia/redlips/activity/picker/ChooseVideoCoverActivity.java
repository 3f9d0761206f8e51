/*
 * Lets the user pick a gallery photo as a video cover, shows it in a zoomable preview, then saves
 * the preview as an image file and opens the publish screen. onCreate reads the video path, binds
 * and sizes the views and fills the grid from one photo folder. Tapping a grid item goes through
 * the adapter callback, which swaps the preview. The right title button calls gotoPublish, which
 * renders the preview view to a file and passes that file's path and the video path on.
 * onActivityResult can replace the preview with the shared static bitmap.
 */
package com.obrotia.redlips.activity.picker;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.adapters.PhotoNewAdapter;
import com.obrotia.redlips.activity.photopicker.beans.Photo;
import com.obrotia.redlips.activity.photopicker.beans.PhotoFloder;
import com.obrotia.redlips.activity.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.activity.videopicker.PublishActivity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ImageUtil;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.MyLinearLayout;
import com.obrotia.redlips.view.photoview.PhotoView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import notchtools.geek.com.notchtools.NotchTools;
import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

/**
 * 功能描述:<br>编辑视频封面,选择照片中的图片封面
 *
 */
public class ChooseVideoCoverActivity extends BaseActivity implements View.OnClickListener, OnNotchCallBack {

    private GridView mGridView;
    private TextView rightBtn, title;
    private ImageView leftBtn;
    public static final String VIDEOPATH = "videoPath";
    public static final String COVERPATHData = "coverPath";
    /**
     * Shared static read by onActivityResult when a result with code 20001 and haveBitmap true
     * arrives, so it must be non-null by then.
     */
    public static Bitmap chooseBitMap; //照片中选择的封面
    private FrameLayout cover_layout;
    private PhotoView cover;
    private Map<String, PhotoFloder> mFloderMap;
    /**
     * Holds only the photos of one folder; getPhotos clears and refills it.
     */
    public List<Photo> mPhotoLists = new ArrayList<Photo>();
    private PhotoNewAdapter mPhotoAdapter;
    String videoPath;
    private MyLinearLayout myLinearLayout;
    private TextView click_can_do;
    int scrolly = 0;
    /**
     * Absolute path of the most recently saved cover file, sent to the publish screen as the cover
     * path.
     */
    String FileUrl;
    Bitmap coverBitmap;
    String coverBitmapUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings are applied before super.onCreate and setContentView, because a
        // window feature must be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // May be null if the caller gave no extra; it is passed through unchanged to the publish
        // screen.
        videoPath = getIntent().getStringExtra(VIDEOPATH);
        setContentView(R.layout.choose_video_cover_activity);
        bindViews();
        setListeners();
        getPhotos();
        VideoChooseActivity.addActivity(this);
        //设置全面屏
        NotchTools.getFullScreenTools().fullScreenUseStatus(this,this);
    }

    private void bindViews() {
        cover_layout = (FrameLayout) findViewById(R.id.cover_layout);
        cover = (PhotoView) findViewById(R.id.photoview);
        mGridView = (GridView) findViewById(R.id.photo_gridview);
        click_can_do = (TextView) findViewById(R.id.click_can_do);
        title = (TextView) findViewById(R.id.xhc_title_title);
        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
        title.setText("编辑封面");
        myLinearLayout = (MyLinearLayout) findViewById(R.id.mylinearlayout);
        ViewGroup.LayoutParams coverParams = cover_layout.getLayoutParams();
        // Cover area height is 0.637 of the screen width, e.g. 1080 px gives (int) 687.96 = 687
        // px; this relies on VideoChooseActivity.screenWidth already being set.
        coverParams.height = (int) (VideoChooseActivity.screenWidth * 0.637);
        cover_layout.setLayoutParams(coverParams);
        // Zoom is held between 1x and 3x; because gotoPublish captures the view as drawn, the
        // saved cover is whatever part is visible at the current zoom and pan.
        cover.setMaxScale(3);
        cover.setMinScale(1);

    }

    private void setListeners() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        click_can_do.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            case R.id.xhc_title_right_btn:
                // The log event is sent before saving, so it is recorded even when saving fails.
                PushLogUtils.pushXHCVideo("android:editvideo:4-2 视频选择封面完成", "action=editvideo");
                gotoPublish();
                break;
            case R.id.click_can_do:
                // Hides the hint and the overlay layout; nothing in this class shows them again.
                click_can_do.setVisibility(View.GONE);
                myLinearLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 扫描获取图片
     */
    private void getPhotos() {
        // 组装图片
        if (mFloderMap != null) {
            mFloderMap.clear();
        }
        if (mPhotoLists != null) {
            mPhotoLists.clear();
        }

        // 获取所有图片
        this.mFloderMap = PhotoUtils.getPhotos(this.getApplicationContext());
        // Only the folder stored under this fixed key is used; if it is absent the list stays
        // empty, the grid gets no adapter and the preview stays blank.
        PhotoFloder photoAll = mFloderMap.get("相机胶卷");
        if (photoAll != null)
            mPhotoLists.addAll(photoAll.getPhotoList());
        mPhotoAdapter = new PhotoNewAdapter(this,true);
        mPhotoAdapter.setIonItemChanged(new PhotoNewAdapter.IonItemChanged() {
            @Override
            public void changeBigImage(int imagePosition, boolean isadder, String url) {
                url = "file://"+url;
                ImageLoader.getInstance().displayImage(url, cover, BaseApplication.getInstance().getDisplayDefaultImageViewN());
                coverBitmap = ImageUtil.drawableToBitmap(cover.getDrawable());
                coverBitmapUrl = url;
            }
        });
        mPhotoAdapter.setDatas(mPhotoLists);
        // The grid adapter and the camera entry are set up only when at least one photo exists.
        if (mPhotoLists.size() > 0) {
            mPhotoAdapter.setmIsShowCamera(true);
            mGridView.setAdapter(mPhotoAdapter);
            if (mPhotoLists.size() > 0) {
                // The first photo becomes the default preview, so confirming without tapping any
                // photo still saves a cover.
                String url = mPhotoLists.get(0).getPath();
                url = "file://"+url;
                ImageLoader.getInstance().displayImage(url, cover, BaseApplication.getInstance().getDisplayDefaultImageViewN());
                coverBitmap = ImageUtil.drawableToBitmap(cover.getDrawable());
            }
        }
    }


    private void gotoPublish() {
        // Enables the drawing cache so getDrawingCache below returns a bitmap of the preview as it
        // is currently drawn.
        cover.setDrawingCacheEnabled(true);
        BufferedOutputStream bos = null;
        try {
            String path = Util.getAppVideoCoverPath(this);
            // Name comes from the current time in milliseconds, e.g. 1700000000000.png; the bytes
            // written are JPEG at quality 100 whatever the extension.
            String fileName = System.currentTimeMillis() + ".png";
            File newfile = new File(path, fileName);
            FileUrl = newfile.getAbsolutePath();
            bos = new BufferedOutputStream(new FileOutputStream(newfile));
            // If the view cannot build its cache, getDrawingCache returns null, this line throws,
            // and the catch below handles it.
            cover.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            // On any failure the stream is closed, a toast is shown and the method returns before
            // disabling the cache or starting the publish screen.
            Log.e("bilang", "" + e);
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ignored) {
                }
            }
            ToastUtils.showAtCenter(this, "哎呀是不是内存不够了啊");
            return;
        }
        cover.setDrawingCacheEnabled(false);
        Log.e("bilang", "完事");
        // This screen is not finished, so going back from the publish screen returns here.
        Intent intent = new Intent(this, PublishActivity.class);
        intent.putExtra("key_video_path", videoPath);
        intent.putExtra(ChooseVideoCoverActivity.COVERPATHData, FileUrl);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 20001 with haveBitmap true swaps the preview; chooseBitMap must be set
        // then, or the log line throws.
        if (resultCode == 20001) {
            if (data != null) {
                boolean isHaveBitMap = data.getBooleanExtra("haveBitmap", false);
                if (isHaveBitMap) {
                    cover.setImageBitmap(chooseBitMap);
                    Log.e("lbl", "可以有数据过来了--------" + chooseBitMap.getWidth() + "--" + chooseBitMap.getHeight());
                }
            }
        }
    }

    @Override
    public void onNotchPropertyCallback(NotchProperty notchProperty) {
        // Uses the library's top margin and falls back to the measured notch height when it is 0;
        // the header gets that height and full width only if the layout has notchHeaderView.
        int height = notchProperty.getMarginTop();
        if (height == 0) {
            height = NotchTools.getFullScreenTools().getRealNotchHeight(getWindow());
        }
        View headerView = findViewById(R.id.notchHeaderView);
        if (headerView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            headerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Full screen is applied again every time the window regains focus, e.g. after a dialog
        // closes or the user returns to the screen.
        if (hasFocus) {
            NotchTools.getFullScreenTools().fullScreenUseStatus(this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
