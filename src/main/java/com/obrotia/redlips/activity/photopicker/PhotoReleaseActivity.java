/*
 * Lets the user pick photos from the device's albums in a four-column grid and pass their paths on
 * to the editing screen, with a cap of nine counting photos already added earlier (read from the
 * launching intent). updatePhotoList scans albums on an IO thread, groups photos by folder, puts
 * the camera-roll folder first and shows it by default. Selection lives in selectedPhotoList,
 * which changes through grid checkbox callbacks and through SelectStatus events from other
 * screens; each change is pushed to the adapter and the continue button is refreshed by
 * updateAddCount. Rescans start when views are set up, on UpdatePhotoListEvent and on the reload
 * broadcast.
 */
package com.obrotia.redlips.activity.photopicker;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.ImagePreviewActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.adapters.FloderListAdapter;
import com.obrotia.redlips.activity.photopicker.adapters.MyRecycleAdapter;
import com.obrotia.redlips.activity.photopicker.beans.FinishEditEvent;
import com.obrotia.redlips.activity.photopicker.beans.Photo;
import com.obrotia.redlips.activity.photopicker.beans.PhotoFloder;
import com.obrotia.redlips.activity.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.api.network.event.SelectStatus;
import com.obrotia.redlips.data.event.UpdatePhotoListEvent;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>
 * Description:选择图片
 */
@EActivity(R.layout.activity_simple_photo_release)
public class PhotoReleaseActivity extends CheckLoginActivity {
    /**
     * Folder-map key treated as the default album: after a scan it is moved to the front of the
     * folder list, marked selected and loaded into the grid.
     */
    public static final String ALL_PHOTO = "相机胶卷";
    /**
     * Cap shared by earlier additions and new selections, checked in filterSelectCount before each
     * add or camera launch.
     */
    public static final int TOTAL_SIZE = 9;
    public static final String ALREADY_ADD_IMAGE_URLS = "ALREADY_ADD_IMAGE_URLS";
    /**
     * Being public and static it outlives this instance, so onDestroy clears it; it is refilled on
     * each scan and on each folder change and handed to the adapter as its data.
     */
    public static List<Photo> mPhotoLists = new ArrayList<>();//当前选择的目录的图册
    /**
     * Image paths in the order they were picked; the same list object is given to the adapter and
     * sent to the edit and preview screens.
     */
    private ArrayList<String> selectedPhotoList = new ArrayList<>();//已选图片集合

    /**
     * Stays null until the first scan result reads the intent extra, and updatePhotoList uses that
     * null to detect its first completed scan.
     */
    private ArrayList<String> alreadyAddedImageUrls;//已经添加的图片

    @ViewById
    RecyclerView photoRecyclerView;
    @ViewById
     TextView tvPhotoSelectCancel, tvPhotoSelectAdd, tvPhotoSelectPath;
    @ViewById
    RelativeLayout relPhotoReleaseTitle;

    private PopupWindow folderListWindow;

    private MyRecycleAdapter myRecycleAdapter;

    public Map<String, PhotoFloder> mFloderMap;// 目录Map
    List<PhotoFloder> photoFloders;// 相册目录集合
    /**
     * Holds the latest update event until the next scan finishes, so its image path is added to
     * the selection only after the reloaded photo list is in place.
     */
    UpdatePhotoListEvent mUpdatePhotoListEvent = null;

    MyBroadCastReceiver myBroadCastReceiver;
    boolean reload = true;
    /**
     * Action the broadcast receiver registered in initViews listens for.
     */
    String reloadPhoto = "RELOADPHOTO";

    @Click(R.id.photo_back)
    void goBack() {
        finish();
    }

    @Click(R.id.tv_photo_select_add)
    void handlePhotoSelect() {
        // The continue button can still be tapped here, so an empty selection is caught with a
        // toast instead of opening the editor.
        if (ListUtils.isEmpty(selectedPhotoList)) {
            showToast("请选择图片",0);
            return;
        }
        PushLogUtils.pushXHCVideo("android:3-4","action=editphoto_new");

        Intent intent = new Intent(this, HandleImageActivity.class);
        intent.putExtra("photoFileTag", StringUtil.getTimeFolderName());

        // Mode 1 tells the editor that photos were already added earlier; without earlier
        // additions the extra is left out.
        if (!ListUtils.isEmpty(alreadyAddedImageUrls)) {
            intent.putExtra("HANDLE_IMAGE_MODE", 1);
        }

        intent.putStringArrayListExtra("HANDLE_IMAGE_URLS", selectedPhotoList);

        startActivity(intent);
    }

    @Click(R.id.tv_photo_select_path)
    void selectPath() {
        showFolderList(photoFloders);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy; the sticky subscribers below can
        // receive the last posted event of their type as soon as this registers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static photo list would otherwise keep this screen's photos for the next instance.
        if (mPhotoLists != null) {
            mPhotoLists.clear();
        }
        EventBus.getDefault().unregister(this);
        // Undoes the registration made in initViews.
        unregisterReceiver(myBroadCastReceiver);
    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEditEvent finishEvent){
        finish();
    }

    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdateSelectEvent(SelectStatus selectStatus){
        // Adds or removes by path; remove drops only the first equal entry, and add does not check
        // for an existing one, so the same path posted twice as selected appears twice.
        if (selectStatus.isSelected) {
            selectedPhotoList.add(selectStatus.imagePath);
        } else {
            selectedPhotoList.remove(selectStatus.imagePath);
        }

        myRecycleAdapter.setSelectedPhotoList(selectedPhotoList);

        // Index comes from another screen, so it is refreshed only when it falls inside the
        // adapter's current item count.
        if (selectStatus.selectIndex < myRecycleAdapter.getItemCount()) {
            myRecycleAdapter.notifyItemChanged(selectStatus.selectIndex);
        }

        updateAddCount();
    }

    /**
     * 三星设备延迟1秒后刷新相册
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onUpdatePhotoListEvent(UpdatePhotoListEvent updatePhotoListEvent) {
        // Saved so the scan callback can add the event's image path to the selection once the new
        // list is loaded.
        mUpdatePhotoListEvent = updatePhotoListEvent;
        Log.e("bilang", "更新--相册");
        // For the one brand compared below, the rescan waits 1000 ms; any other brand, or an empty
        // brand string, rescans at once.
        String mBrand = Build.BRAND;
        if (!TextUtils.isEmpty(mBrand)) {
            if (mBrand.equals("samsung")){
                // The subscriber runs on the main thread, so this Handler is bound to the main
                // looper and the delayed rescan also runs there.
                Handler handler= new Handler();
                handler.postDelayed(new Runnable() {

                    public void run() {
                        updatePhotoList();
                    }
                }, 1000);
            }else {
                updatePhotoList();
            }
        } else {
            updatePhotoList();
        }
    }

    @AfterViews
    void initViews() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(reloadPhoto);
        myBroadCastReceiver = new MyBroadCastReceiver();
        // Registered with a permission, so only senders holding it can deliver the reload
        // broadcast.
        registerReceiver(myBroadCastReceiver, filter, com.obrotia.redlips.Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 4);
        photoRecyclerView.setLayoutManager(mGridLayoutManager);

        myRecycleAdapter = new MyRecycleAdapter(this);
        myRecycleAdapter.setOnShowCameraListener(new MyRecycleAdapter.OnShowCameraListener() {
            @Override
            public void showCamera() {
                // At the cap the camera is not opened; filterSelectCount shows the toast.
                if (filterSelectCount()) {
                    return;
                }

                PhotoReleaseActivity.this.showCamera(PhotoReleaseActivity.this);
            }
        });

        photoRecyclerView.setAdapter(myRecycleAdapter);
        // First scan starts only after the adapter is attached, because the scan callback writes
        // into it.
        updatePhotoList();

        myRecycleAdapter.setOnPictureCheckedListener(new MyRecycleAdapter.PictureCheckedListener() {
            @Override
            public void onChecked(int position, CheckBox ivCheckPhoto, String imagePath) {

                // The checkbox's selected flag, not its checked state, decides between adding and
                // removing; the cap is checked only when adding, so removal always works.
                if (!ivCheckPhoto.isSelected()) {
                    if (filterSelectCount()) {
                        return;
                    }

                    selectedPhotoList.add(imagePath);
                    ivCheckPhoto.setSelected(true);
                    PushLogUtils.pushXHCVideo("android:3-1","action=editphoto_new");
                } else {
                    // Removes only a path that is actually in the selection, so a stale checkbox
                    // state does not change the list.
                    if (selectedPhotoList.contains(imagePath)) {//图片已被选则移除
                        selectedPhotoList.remove(imagePath);
                        ivCheckPhoto.setSelected(false);
                    }
                }

                // The adapter is given the list again after every change so its rows can show the
                // current selection.
                myRecycleAdapter.setSelectedPhotoList(selectedPhotoList);

                updateAddCount();
            }
        });

        myRecycleAdapter.setOnPreviewImage(new MyRecycleAdapter.OnPreviewImage() {
            @Override
            public void onPreview(View v, int position) {
                PushLogUtils.pushXHCVideo("android:3-3","action=editphoto_new");

                Intent intent = new Intent(PhotoReleaseActivity.this, ImagePreviewActivity.class);

                if (!ListUtils.isEmpty(alreadyAddedImageUrls)) {
                    intent.putExtra("HANDLE_IMAGE_MODE", 1);
                }

                // Preview gets both lists and the tapped grid position to open on.
                intent.putStringArrayListExtra("SELECTED_IMAGE_URLS", selectedPhotoList);
                intent.putStringArrayListExtra(ALREADY_ADD_IMAGE_URLS, alreadyAddedImageUrls);
                Bundle bundle = new Bundle();
                intent.putExtra("isFromPhotoReleaseActivity", true);
                intent.putExtras(bundle);
                intent.putExtra("SELECTED_ITEM", position);

                startActivity(intent);
            }
        });
    }

    /**
     * 过滤图片数量
     */
    private boolean filterSelectCount() {
        // Returns true and shows a toast when earlier additions plus new selections already reach
        // TOTAL_SIZE. Example: 3 already added and 6 selected gives 9 >= 9, so it blocks and the
        // toast says at most 6 (9 - 3); with none added and 8 selected, 8 < 9 lets the ninth
        // through.
        int initSelectCount = 0;
        if (alreadyAddedImageUrls == null) {
            initSelectCount = 0;
        } else {
            initSelectCount = alreadyAddedImageUrls.size();
        }

        int newSelectCount;
        if (selectedPhotoList == null) {
            newSelectCount = 0;
        } else {
            newSelectCount = selectedPhotoList.size();
        }

        // Uses >= because it runs before the item is added, so a count of 9 means the next add
        // would make 10.
        if (initSelectCount + newSelectCount >= TOTAL_SIZE) {
            ToastUtils.showAtCenter(this, "最多选择" + (TOTAL_SIZE - initSelectCount) + "张图片哦");
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On the reload action the album is rescanned and the grid rebuilt.
            if (intent.getAction().equals(reloadPhoto)) {
                reload = true;
                Logger.e("bbbb", "------接到信息刷新数据啦");
                updatePhotoList();
            }
        }

    }

    // 更新图片列表
    private void updatePhotoList() {
        // Scan runs on the IO scheduler; the folder map is handled on the main thread, where views
        // and the adapter are changed.
        Observable.create(new ObservableOnSubscribe<Map<String, PhotoFloder>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, PhotoFloder>> e) throws Exception {
                e.onNext(getPhotosToMain());
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, PhotoFloder>>() {
                    @Override
                    public void accept(Map<String, PhotoFloder> floderMap) throws Exception {
                        mFloderMap = floderMap;
                        Set<String> keySet = mFloderMap.keySet();
                        photoFloders = new ArrayList<>();
                        // Folders follow the key set's order, except the camera-roll folder, which
                        // is inserted at index 0 and marked selected.
                        for (String key : keySet) {
                            if (ALL_PHOTO.equals(key)) {
                                PhotoFloder mFloder = mFloderMap.get(key);
                                mFloder.setIsSelected(true);
                                photoFloders.add(0, mFloder);
                            } else {
                                photoFloders.add(mFloderMap.get(key));
                            }
                        }

                        // 初始化默认加载相机胶卷
                        PhotoFloder allPhoto = mFloderMap.get(ALL_PHOTO);
                        // If no camera-roll folder is found, the path label and mPhotoLists keep
                        // their earlier contents.
                        if (allPhoto != null) {
                            tvPhotoSelectPath.setText(allPhoto.getName());
                            mPhotoLists.clear();
                            mPhotoLists.addAll(allPhoto.getPhotoList());
                        }

                        // A pending update event adds its non-empty path to the selection and is
                        // then cleared, so one event adds one path.
                        if (mUpdatePhotoListEvent != null) {
                            if (selectedPhotoList != null && !TextUtils.isEmpty(mUpdatePhotoListEvent.imagePath)) {
                                selectedPhotoList.add(mUpdatePhotoListEvent.imagePath);
                            }
                            myRecycleAdapter.setSelectedPhotoList(selectedPhotoList);
                            updateAddCount();
                            mUpdatePhotoListEvent = null;
                        }

                        boolean firstRead = alreadyAddedImageUrls == null;
                        // The extra is read again on every scan, but firstRead was taken before
                        // this line and is true only while no earlier scan has stored a list.
                        alreadyAddedImageUrls = getIntent().getStringArrayListExtra(ALREADY_ADD_IMAGE_URLS);

                        // 更新已添加图片数
                        if (firstRead && !ListUtils.isEmpty(alreadyAddedImageUrls)) {
                            // When earlier additions exist, only the first load empties the new
                            // selection. Later reloads keep it.
                            selectedPhotoList.clear();
                            updateAddCount();
                        }

                        // Data is replaced first and then the whole grid redrawn.
                        myRecycleAdapter.setDataList(mPhotoLists);
                        myRecycleAdapter.notifyDataSetChanged();
                    }
                });
    }


    /**
     * Button label counts only new selections. Example: 2 picked shows 继续(2) in red bold and
     * clickable; 0 picked shows 继续 in gray, normal weight, not clickable.
     */
    private void updateAddCount() {
        int initSelectCount = 0;
        if (alreadyAddedImageUrls != null) {
            initSelectCount = alreadyAddedImageUrls.size();
        }

        int newSelectCount;
        if (selectedPhotoList == null) {
            newSelectCount = 0;
        } else {
            newSelectCount = selectedPhotoList.size();
        }

        if (newSelectCount > 0) {
            tvPhotoSelectAdd.setText("继续(" + newSelectCount + ")");
            tvPhotoSelectAdd.setTextColor(getResources().getColor(R.color.xhc_red));
            tvPhotoSelectAdd.setClickable(true);
            tvPhotoSelectAdd.setTypeface(null, Typeface.BOLD);
        } else {
            tvPhotoSelectAdd.setText("继续");
            tvPhotoSelectAdd.setTextColor(getResources().getColor(R.color.common_gray));
            tvPhotoSelectAdd.setClickable(false);
            tvPhotoSelectAdd.setTypeface(null, Typeface.NORMAL);
        }
    }

    private Map<String, PhotoFloder> getPhotosToMain() {
        // Runs the album query synchronously; updatePhotoList calls it on the IO thread.
        return PhotoUtils.getPhotos(this);
    }


    // 显示文件夹列表
    private void showFolderList(final List<PhotoFloder> floders) {
        // photoFloders is null until the first scan completes, so a tap on the path label before
        // then does nothing.
        if (ListUtils.isEmpty(photoFloders)) {
            return;
        }

        tvPhotoSelectPath.setSelected(true);

        // Popup is built once and reused; its content view, list and adapter are rebuilt on each
        // call.
        if (folderListWindow == null) {
            folderListWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside-touchable lets a tap outside the popup
            // dismiss it.
            folderListWindow.setBackgroundDrawable(new BitmapDrawable());
            folderListWindow.setTouchable(true);
            folderListWindow.setFocusable(true);
            folderListWindow.setOutsideTouchable(true);
            folderListWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }

        LayoutInflater lf=LayoutInflater.from(this);
        View layout = lf.inflate(R.layout.activity_photo_picker_floder, null,false);

        ListView listView = (ListView) layout.findViewById(R.id.listview_floder);
        folderListWindow.setContentView(layout);

        final FloderListAdapter floderListAdapter = new FloderListAdapter(this, floders);
        listView.setAdapter(floderListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                folderListWindow.dismiss();
                // All flags are cleared before the tapped folder is marked, so only one folder
                // shows as selected.
                for (PhotoFloder floder : floders) {
                    floder.setIsSelected(false);
                }

                PhotoFloder floder = floders.get(position);
                floder.setIsSelected(true);
                floderListAdapter.notifyDataSetChanged();

                // The grid switches to the tapped folder but the selection is kept, so paths
                // picked in another folder stay selected.
                mPhotoLists.clear();
                mPhotoLists.addAll(floder.getPhotoList());
                myRecycleAdapter.setSelectedPhotoList(selectedPhotoList);
                myRecycleAdapter.setDataList(mPhotoLists);
                tvPhotoSelectPath.setText(floder.getName());
            }
        });


        // Shown just below the title bar; the dismiss listener clears the label's selected state
        // set above.
        folderListWindow.showAsDropDown(relPhotoReleaseTitle, 0, 0);
        folderListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
               tvPhotoSelectPath.setSelected(false);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean setDefaultContentView() {
        return false;
    }

    private void showCamera(Context context) {
        PushLogUtils.pushXHCVideo("android:3-2","action=editphoto_new");
        // Only checks whether CAMERA is granted; when it is not, a toast is shown and no
        // permission request is made.
        boolean result = context.getPackageManager().checkPermission(Manifest.permission.CAMERA,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (result) {
            Intent intent = new Intent();
            intent.setClass(context, CameraActivity.class);
            intent.putExtra("fromNew", "fromNew");
            context.startActivity(intent);
        } else {
            ToastUtils.showAtCenter(context, "唇蜜，请开启摄像头权限", Toast.LENGTH_SHORT);
        }
    }
}
