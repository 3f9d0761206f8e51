/*
 * Lets the user pick one of the device's photos, shows it in a square preview and, on Next,
 * renders the preview into a PNG that is handed to ScanActivity with the template number from the
 * previous screen. Folders are scanned off the main thread by PhotoUtils.getPhotos, and the
 * results arrive on the main thread. The activity then rebuilds the folder list and refills
 * mPhotoLists in place; that list is the same object the grid adapter shows. Next is made
 * unclickable before each preview load and made clickable again by the image loader's callbacks. A
 * sticky UpdatePhotoListEvent repeats the load, and a reload broadcast sets the reload flag.
 */
package com.obrotia.redlips.activity.sign;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.CameraActivity;
import com.obrotia.redlips.activity.photopicker.adapters.FloderListAdapter;
import com.obrotia.redlips.activity.photopicker.beans.Photo;
import com.obrotia.redlips.activity.photopicker.beans.PhotoFloder;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.activity.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.activity.sign.adapter.SelectPhotoAdapter;
import com.obrotia.redlips.data.event.UpdatePhotoListEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import notchtools.geek.com.notchtools.NotchTools;
import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectSelfPhotoActivity extends CheckLoginActivity implements View.OnClickListener, OnNotchCallBack {

    /**
     * Intent extra key under which the saved PNG path is passed to ScanActivity.
     */
    public static final String PHOTO_FILE_PATH = "photo_file_path";
    private final String TAG = "SelectSelfPhotoActivity";
    /**
     * Folder key treated as the default folder: it is moved to the front of the folder list,
     * marked selected and used for the first grid and preview.
     */
    public final String ALL_PHOTO = "相机胶卷";
    /**
     * The same list object is given to SelectPhotoAdapter, so it is cleared and refilled rather
     * than replaced; assigning a new list would leave the grid showing stale data.
     */
    public List<Photo> mPhotoLists = new ArrayList<>();
    private ImageView selectedPic;
    private RecyclerView photoRecyclerView;
    private TextView tvPhotoSelectPath;
    private RelativeLayout relPhotoReleaseTitle;
    private SelectPhotoAdapter adapter;
    private Map<String, PhotoFloder> mFloderMap;
    /**
     * Built by updatePhotoList and null until the first scan delivers its result.
     */
    private List<PhotoFloder> photoFloders;
    private PopupWindow folderListWindow;
    TextView tvNext;
    /**
     * Action the dynamic receiver is registered for in onCreate.
     */
    String reloadPhoto = "RELOADPHOTO";
    /**
     * Set to true by MyBroadCastReceiver when the reload broadcast arrives.
     */
    private boolean reload = false;
    private MyBroadCastReceiver myBroadCastReceiver;
    //上一页选择的模板编号
    private int template;

    /**
     * Sticky, so a previously posted event is delivered as soon as onCreate registers with
     * EventBus, on the main thread. Both branches reset the adapter with setFirst(true) and
     * setLastPosition(1) before rescanning. For one device brand the work is postponed 1000 ms
     * through a Handler on the main thread.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdatePhotoListEvent(UpdatePhotoListEvent event) {

        String brand = Build.BRAND;//手机品牌
        // The brand is compared exactly, so only that lowercase spelling takes the delayed branch.
        if (!TextUtils.isEmpty(brand) && brand.equals("samsung")) {//三星手机特殊处理，延迟一秒后更新
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.setFirst(true);
                    adapter.setLastPosition(1);
                    updatePhotoList();
                }
            }, 1000);
        } else {
            adapter.setFirst(true);
            adapter.setLastPosition(1);
            updatePhotoList();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushLogUtils.PostSignUrl("view=beautySignPhoto&action=funnel");
        BeautySignActivity.activityList.add(this);
        setContentView(R.layout.activity_select_self_photo);
        // Template code chosen on SelectTemplateActivity, 0 if the extra is absent; it is
        // forwarded unchanged to ScanActivity.
        template = getIntent().getIntExtra("template", 0);
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(reloadPhoto);
        myBroadCastReceiver = new MyBroadCastReceiver();
        // The permission argument means only senders holding that app permission can deliver the
        // reload broadcast; the receiver is unregistered in onDestroy.
        registerReceiver(myBroadCastReceiver, intentFilter, com.obrotia.redlips.Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        // The preview's height is set to the screen width, which is the square region clip() later
        // crops.
        ViewGroup.LayoutParams params = selectedPic.getLayoutParams();
        params.height = Util.getScreenWidth(this);
        selectedPic.setLayoutParams(params);

        // Photo grid with four columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        photoRecyclerView.setLayoutManager(gridLayoutManager);
        adapter = new SelectPhotoAdapter(this, mPhotoLists);
        adapter.setOnShowCameraListener(() -> showCamera(SelectSelfPhotoActivity.this));
        // When a photo is picked, the preview loads that file and the selection marker moves: the
        // previous holder's view is hidden if there is one, and the new holder's view is shown.
        adapter.setPictureCheckedListener((postion, lastPosition, lastHolder, holder, filePath) -> {
            ImageLoader.getInstance().displayImage("file://" + filePath, selectedPic, BaseApplication.getInstance().getDisplayDefaultImageViewN());
            if (lastHolder != null) {
                lastHolder.setVisibility(View.GONE);
            }
            holder.setVisibility(View.VISIBLE);
        });
        photoRecyclerView.setAdapter(adapter);
        // Must come after the adapter is created, because registration can immediately deliver the
        // sticky event, whose handler uses adapter.
        EventBus.getDefault().register(this);
        //图片加载完成前禁用下一步
        tvNext.setClickable(false);
        // First scan. If it finds no photos in the default folder, no preview load starts and Next
        // stays unclickable.
        updatePhotoList();
        //全面屏适配
        NotchTools.getFullScreenTools().fullScreenUseStatus(this, this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        unregisterReceiver(myBroadCastReceiver);
    }

    private void initView() {

        selectedPic = (ImageView) findViewById(R.id.selectedPic);
        photoRecyclerView = (RecyclerView) findViewById(R.id.photoRecyclerView);
        tvPhotoSelectPath = (TextView) findViewById(R.id.tvPhotoSelectPath);
        relPhotoReleaseTitle = (RelativeLayout) findViewById(R.id.relPhotoReleaseTitle);
        tvNext = (TextView) findViewById(R.id.tvNext);
        findViewById(R.id.layoutBack).setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvPhotoSelectPath.setOnClickListener(this);
        relPhotoReleaseTitle.setAlpha(0.8f);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutBack:
                finish();
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
            case R.id.tvNext:
                // Next crops the preview to a bitmap and saves it; nothing happens if clip()
                // returns null.
                Bitmap clip = clip();
                if (clip != null) {
                    // The file name is the current time in milliseconds, giving a path of the form
                    // <signPath>/<millis>.png.
                    String url = Util.getSignPath(this) + "/" + System.currentTimeMillis() + ".png";
                    Boolean isSuccess = FileUtil.saveBitmap(this, clip, Uri.fromFile(new File(url)));
                    if (isSuccess) {
                        Intent intent = new Intent(this, ScanActivity.class);
                        intent.putExtra(PHOTO_FILE_PATH, url);
                        intent.putExtra("template", this.template);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                    } else {
                        // On a failed save the failure is only logged, and the user stays on this
                        // screen.
                        Logger.t("SelectSelfPhotoActivity").d("保存图片失败");

                    }
                }
                break;
            case R.id.tvPhotoSelectPath:
                // Opens the folder chooser. It returns without showing anything until the first
                // scan has filled photoFloders.
                showFolderList(photoFloders);
                break;
            default:
                break;
        }
    }

    /**
     * 更新图片列表数据
     */
    private void updatePhotoList() {
        Logger.e("bbbb", "------刷新");
        // The scan runs on the io scheduler, and the subscriber below runs on the main thread,
        // where views may be touched.
        Observable.create(new ObservableOnSubscribe<Map<String, PhotoFloder>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, PhotoFloder>> emitter) throws Exception {
                emitter.onNext(longRunningOperation());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Map<String, PhotoFloder> map) -> {
                    // Rebuilds the folder list from the map's key order, except that the default
                    // folder is inserted at index 0 and marked selected.
                    mFloderMap = map;
                    Set<String> floderNames = mFloderMap.keySet();
                    photoFloders = new ArrayList<>();
                    for (String name : floderNames) {
                        if (ALL_PHOTO.equals(name)) {
                            PhotoFloder photoFloder = mFloderMap.get(name);
                            photoFloder.setIsSelected(true);
                            photoFloders.add(0, photoFloder);
                        } else {
                            photoFloders.add(mFloderMap.get(name));
                        }
                    }
                    // The grid is refilled only if the default folder exists; otherwise
                    // mPhotoLists keeps its previous contents.
                    PhotoFloder photoFloder = mFloderMap.get(ALL_PHOTO);
                    if (photoFloder != null) {
                        tvPhotoSelectPath.setText(photoFloder.getName());
                        mPhotoLists.clear();
                        mPhotoLists.addAll(photoFloder.getPhotoList());
                    }
                    Logger.t(TAG).d(" mPhotoLists : " + mPhotoLists.size());
                    // The first photo is shown in the preview, and each terminal loader callback
                    // (failed, complete or cancelled) makes Next clickable again.
                    if (!mPhotoLists.isEmpty()) {
                        ImageLoader.getInstance().displayImage("file://" + mPhotoLists.get(0).getPath(), selectedPic,
                                BaseApplication.getInstance().getDisplayDefaultImageViewN(),
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        tvNext.setClickable(true);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        tvNext.setClickable(true);

                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {
                                        tvNext.setClickable(true);

                                    }
                                });
                    }
                    adapter.notifyDataSetChanged();

                }, throwable -> Logger.t(TAG).d("getPhotos failed: " + throwable));
    }

    /**
     * Called from the io thread in updatePhotoList, so it must not touch views.
     */
    private Map<String, PhotoFloder> longRunningOperation() {
        return PhotoUtils.getPhotos(this);
    }


    /**
     * 调自带摄像头的入口，原生
     **/
    private void showCamera(Context context) {
        PushLogUtils.pushXHCVideo("android:3-2", "action=editphoto_new");
        // Only checks whether the package already holds the camera permission and requests
        // nothing; without it, a toast is shown and the camera is not opened.
        boolean hasPermission = context.getPackageManager().checkPermission(Manifest.permission.CAMERA, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        //进行权限检查，失败则提示
        if (!hasPermission) {
            ToastUtils.showAtCenter(context, "唇蜜，请开启摄像头权限", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, CameraActivity.class);
        // Tells CameraActivity which screen started it.
        intent.putExtra("fromWhere", SelectSelfPhotoActivity.class.getSimpleName());
        context.startActivity(intent);
    }

    /**
     * Shows the folder chooser under the title bar, and picking a folder switches the grid and
     * preview to it.
     */
    private void showFolderList(final List<PhotoFloder> photoFloders) {
        if (ListUtils.isEmpty(photoFloders)) {
            return;
        }
        // The popup is created once and reused, but its content view and adapter are rebuilt on
        // each call, so they reflect the current photoFloders.
        if (folderListWindow == null) {
            folderListWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background together with setOutsideTouchable lets a touch outside the popup
            // dismiss it.
            folderListWindow.setBackgroundDrawable(new BitmapDrawable());
            folderListWindow.setTouchable(true);
            folderListWindow.setFocusable(true);
            folderListWindow.setOutsideTouchable(true);
            folderListWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.activity_photo_picker_floder, null, false);
        ListView listView = (ListView) view.findViewById(R.id.listview_floder);
        folderListWindow.setContentView(view);
        FloderListAdapter floderListAdapter = new FloderListAdapter(this, photoFloders);
        listView.setAdapter(floderListAdapter);
        // Selection is exclusive: every folder is unselected, then the tapped one is selected.
        // Next is disabled while that folder's first photo loads into the preview, and the grid is
        // refilled from the folder.
        listView.setOnItemClickListener((adapterView, view1, i, l) -> {
            folderListWindow.dismiss();
            for (PhotoFloder floder : photoFloders) {
                floder.setIsSelected(false);
            }
            PhotoFloder floder = photoFloders.get(i);
            floder.setIsSelected(true);
            floderListAdapter.notifyDataSetChanged();

            //图片加载完成前禁用下一步
            tvNext.setClickable(false);

            mPhotoLists.clear();
            mPhotoLists.addAll(floder.getPhotoList());
            ImageLoader.getInstance().displayImage("file://" + mPhotoLists.get(0).getPath(),
                    selectedPic,
                    BaseApplication.getInstance().getDisplayDefaultImageViewN(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            tvNext.setClickable(true);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            tvNext.setClickable(true);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            tvNext.setClickable(true);

                        }
                    });
            adapter.notifyDataSetChanged();
            tvPhotoSelectPath.setText(floder.getName());
        });

        // 显示在标题栏下方
        folderListWindow.showAsDropDown(relPhotoReleaseTitle, 0, 0);


        // 弹窗关闭时取消路径的选中状态
        folderListWindow.setOnDismissListener(() -> {
            tvPhotoSelectPath.setSelected(false);
        });

    }

    /**
     * Draws the preview view into an ARGB_8888 bitmap of its current size, then crops the top-left
     * square whose side is the screen width. With a 1080-pixel-wide screen and a 1080×1080
     * preview, the result is the whole 1080×1080 image. The view must already be laid out, since
     * createBitmap needs a non-zero width and height.
     */
    public Bitmap clip() {

        Bitmap screenshotBtimap = Bitmap.createBitmap(selectedPic.getWidth(), selectedPic.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshotBtimap);
        selectedPic.draw(canvas);
        return Bitmap.createBitmap(screenshotBtimap, 0, 0, Util.getScreenWidth(this), Util.getScreenWidth(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Override
    public void onNotchPropertyCallback(NotchProperty notchProperty) {
        // Uses the library's reported top margin, and falls back to the measured notch height when
        // that margin is 0.
        int notchHeight = notchProperty.getMarginTop();
        if (notchHeight == 0) {
            //未获取到高度时取实际刘海高度
            notchHeight = NotchTools.getFullScreenTools().getRealNotchHeight(getWindow());
        }
        // The header spacer is sized to the notch height and given the same 0.8 alpha as the title
        // bar.
        View headerView = findViewById(R.id.notchHeaderView);
        if (headerView != null) {
            headerView.setAlpha(0.8f);
            headerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, notchHeight));
        }
    }

    /**
     * Full-screen mode is reapplied every time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            //重新设置全面屏
            NotchTools.getFullScreenTools().fullScreenUseStatus(this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Receives the reload broadcast registered in onCreate; it only sets the flag.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(reloadPhoto)) {
                reload = true;
            }

        }
    }
}
