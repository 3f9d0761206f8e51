/*
 * Lets the user pick up to chooseSize images from the device's photo folders and hands them on for
 * publishing or editing. getPhotos loads a folder map through PhotoUtils, shows the ALL_PHOTO
 * folder in the grid and fills a popup folder list that swaps the grid's contents. Each grid
 * selection reaches setLast_path, which keeps photoList, photoSize and the shared
 * ConstantS.MAX_PHOTO_SIZE in step. On "next", checkToNext downscales wide images, records each
 * width/height ratio and either returns the list to the caller or opens PublishImageActivity. A
 * broadcast receiver can close the picker in favour of a video-cover screen, or flag a reload that
 * onResume carries out.
 */
package com.obrotia.redlips.activity.photopicker;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.adapters.FloderAdapter;
import com.obrotia.redlips.activity.photopicker.adapters.PhotoNewAdapter;
import com.obrotia.redlips.activity.photopicker.beans.Photo;
import com.obrotia.redlips.activity.photopicker.beans.PhotoFloder;
import com.obrotia.redlips.activity.photopicker.utils.Crop;
import com.obrotia.redlips.activity.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.activity.videopicker.SelectVideoCoverActivity;
import com.obrotia.redlips.data.PublishPhotoBean;
import com.obrotia.redlips.data.event.UpdatePhotoListEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.video.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers itself in the static lists in initView and removes itself in onDestroy, so
 * exitActivity can finish every open picker.
 */
public class PhotoPickerNewActivity extends CheckLoginActivity implements View.OnClickListener {
    private GridView mGridView;
    private PhotoNewAdapter mPhotoAdapter;
    private TextView mPhotoNameTV;
    /**
     * Key of the all-photos folder in the map from PhotoUtils.getPhotos, and the title shown
     * before any folder is chosen.
     */
    public static final String ALL_PHOTO = "相机胶卷";
    /**
     * Square output size passed to the system crop action in crop().
     */
    public static final int CROP_IMAGE_HEIGHT = 1200;
    public static final int CROP_IMAGE_WIDTH = 1200;
    /**
     * Photos of the folder now shown in the grid; cleared and refilled in place on each reload and
     * folder switch.
     */
    public List<Photo> mPhotoLists = new ArrayList<>();
    private ListView mFloderListView;
    private int width = 0;
    public ImageView photo_iv;
    /**
     * Paths the user has selected, in selection order; these become the PublishPhotoBean list in
     * checkToNext.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    /**
     * Count of accepted selections, kept equal to photoList's size by setLast_path and copied to
     * ConstantS.MAX_PHOTO_SIZE.
     */
    private int photoSize = 0;
    private PopupWindow pop;
    private ProgressDialog encodeDialog = null;
    private MyBroadCastReceiver myBroadCastReceiver;
    /**
     * Set by the receiver's reload action and consumed by the next onResume, so the rescan runs
     * while the picker is in the foreground.
     */
    private boolean reload = false;
    public String fromWhere = "";

    /**
     * Static, so initArgs of the newest picker sets it for every instance; it is 9 when no
     * "fromWhere" extra is given.
     */
    public static int chooseSize = 9;
    /**
     * Static registry of pickers that exitActivity finishes together.
     */
    private static List<Activity> lists = new ArrayList<>();
    private View pop_view = null;
    private int height;

    private View top_tab_bar;
    private UpdatePhotoListEvent mUpdatePhotoListEvent;
    /**
     * Fixed destination whose path handleCrop passes to EditPictureActivity after a successful
     * crop.
     */
    private File outfile = new File(FileUtils.getExternalCacheDir(
            BaseApplication.getInstance()), "photo_out.jpg");

    private Intent intent;
    String finishActivity = "FINISHACTIVITY";
    String reloadPhoto = "RELOADPHOTO";
    /**
     * Static copy of the "DTNAME" extra, read in initView.
     */
    public static String dtName;

    private String last_path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the shared selection count at zero, because this picker begins with an empty
        // selection.
        ConstantS.MAX_PHOTO_SIZE = 0;
        photoSize = 0;
        mPhotoLists.clear();
        initArgs();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(finishActivity);
        intentFilter.addAction(reloadPhoto);
        myBroadCastReceiver = new MyBroadCastReceiver();
        // Registered before the layout is built and unregistered in onDestroy, so both actions
        // reach the picker for its whole lifetime; the app's signature permission lets only this
        // app's broadcasts reach it.
        registerReceiver(myBroadCastReceiver, intentFilter, Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        setContentView(R.layout.activity_photo_picker);
        initView();
        getPhotos();
        BaseApplication.canGotoCamera = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so bitmaps cached from other screens are
        // released before the grid is shown.
        ImageLoader.getInstance().clearMemoryCache();

        // A reload also drops the current selection: photoSize, the shared count and photoList all
        // return to zero.
        if (reload) {
            photoSize = 0;
            ConstantS.MAX_PHOTO_SIZE = 0;
            photoList.clear();
            mPhotoLists.clear();
            getPhotos();
            reload = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate and drops this instance from the static
        // registry.
        unregisterReceiver(myBroadCastReceiver);
        lists.remove(this);
    }

    /**
     * Any non-empty "fromWhere" takes the limit from the "chooseSize" extra, which defaults to 1
     * when it is missing; otherwise the limit is 9.
     */
    private void initArgs() {
        Intent intent = getIntent();
        fromWhere = intent.getStringExtra("fromWhere");
        if ( !StringUtil.isStringEmpty(fromWhere) ) {
            chooseSize = intent.getIntExtra("chooseSize", 1);
            ConstantS.MAX_PHOTO_SIZE = 0;
        } else {
            chooseSize = 9;
        }

    }
    /**
     * The preview ImageView is sized to a square as wide as the screen.
     */
    private void initView() {
        photoSize = 0;
        photoList.clear();
        addActivity(this);
        mGridView = findViewById(R.id.photo_gridview);
        mPhotoNameTV = findViewById(R.id.floder_name);

        width = Util.getScreenWidth(this);

        photo_iv = findViewById(R.id.photo_iv);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        photo_iv.setLayoutParams(lp);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);

        intent = getIntent();
        dtName = intent.getStringExtra("DTNAME");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Back, the back key and onCreate all reset the shared count, so another screen
                // reading it sees no leftover selection.
                ConstantS.MAX_PHOTO_SIZE = 0;
                finish();
                break;
            case R.id.btn_next:
                PushLogUtils.pushXHCVideo("android:2-1", "action=editphoto");
                checkToNext();
                break;
        }
    }

    /**
     * Decodes and processes every selected file synchronously while a non-cancelable progress
     * dialog is shown, then routes by fromWhere. With nothing selected it only shows a toast.
     */
    private void checkToNext() {
        if (photoList.size() < 1) {
            showToast("请选择图片", 1);
        } else {
            // The dialog is created once and reused until a successful route sets the field back
            // to null.
            if (encodeDialog == null) {
                encodeDialog = new ProgressDialog(PhotoPickerNewActivity.this);
                encodeDialog.setCancelable(false);
                encodeDialog.setMessage("正在处理...");
            }
            if (!encodeDialog.isShowing())
                encodeDialog.show();
            ArrayList<PublishPhotoBean> publishPhotoBeans = new ArrayList<>();
            DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
            // Each bean starts with the original path and an empty title; only an image that gets
            // downscaled has its path replaced.
            for (String project_photo : photoList) {
                PublishPhotoBean publishPhotoBean = new PublishPhotoBean();
                publishPhotoBean.photoTitle = "";
                publishPhotoBean.photoUrl = project_photo;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(project_photo, options);
                // A file that cannot be decoded aborts the whole batch: the dialog is dismissed, a
                // centered toast is shown and nothing is returned or started.
                if (bitmap == null) {
                    if (encodeDialog != null)
                        encodeDialog.dismiss();
                    ToastUtils.showAtCenter(PhotoPickerNewActivity.this, "您选择的图片中可能包含了不完整的图片哦~");
                    return;
                }
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int newWidth = 0;// 新的宽度
                int newHeight = 0;// 新的高度

                Logger.e("pppp", width + "---width");
                Logger.e("pppp", height + "---height");
                //图片宽度大于 1280像素才压缩
                if (width >1280) {
                    // 计算缩放的高度和宽度
                    newWidth = 1280;
                    // Keeps the aspect ratio at a width of 1280; for a 4000x3000 image,
                    // 1280f/4000*3000 gives 960.
                    newHeight = (int)((float)1280/width*height);
                    Logger.e("pppp", newWidth  +"---newWidth");
                    Logger.e("pppp", newHeight +"---newHeight");
                } else {
                    newWidth = 0;
                    newHeight = 0;
                }
                // The decoded original is recycled once the scaled copy exists, and the copy is
                // written as JPEG under a timestamp name by saveMyBitmap.
                if (newWidth > 0) {
                    Bitmap newbmp = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                    // 释放资源
                    bitmap.recycle();
                    // 保存图片到本地
                    publishPhotoBean.photoUrl = saveMyBitmap(newbmp, "" + System.currentTimeMillis());
                }
                // 计算项目图的比例值
                if (newWidth > 0) {
                    // The ratio comes from the size actually uploaded, formatted to two decimals:
                    // 1280x960 gives "1.33", and an unscaled 1000x800 gives "1.25".
                    publishPhotoBean.width_height_ratio = ""
                            + df.format((double) newWidth / newHeight);
                } else {
                    publishPhotoBean.width_height_ratio = ""
                            + df.format((double) width / height);
                }
                Logger.e("pppp",publishPhotoBean.width_height_ratio+"比例值");
                publishPhotoBeans.add(publishPhotoBean);
            }
            // Both caller cases send the same list under "photoList" with result code 60002 and
            // finish, differing only in the class set on the intent; any other fromWhere starts
            // PublishImageActivity as a new screen.
            if ( !StringUtil.isStringEmpty(fromWhere)&& fromWhere.equals("PublishImageActivity") ) {
                Intent intent = new Intent();
                intent.setClass(PhotoPickerNewActivity.this, PublishImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photoList", publishPhotoBeans);
                intent.putExtras(bundle);
                if ( encodeDialog != null ) {
                    encodeDialog.dismiss();
                }
                encodeDialog = null;
                // The caller receives the result through onActivityResult with code 60002.
                setResult(60002, intent);
                finish();
            } else if ( !StringUtil.isStringEmpty(fromWhere)&& fromWhere.equals("EditPublishPictureActivity") ) {
                Intent intent = new Intent();
                intent.setClass(PhotoPickerNewActivity.this, EditPublishPictureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photoList", publishPhotoBeans);
                intent.putExtras(bundle);
                if ( encodeDialog != null ) {
                    encodeDialog.dismiss();
                }
                encodeDialog = null;
                setResult(60002, intent);
                finish();
            }else{
                Intent intent = new Intent();
                intent.setClass(PhotoPickerNewActivity.this, PublishImageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photoList", publishPhotoBeans);
                intent.putExtras(bundle);
                if ( encodeDialog != null ) {
                    encodeDialog.dismiss();
                }
                encodeDialog = null;
                // Without a known caller the picker opens the publish screen directly instead of
                // returning a result.
                startActivity(intent);
                finish();

            }
        }
    }

    /**
     * Writes the bitmap to the capture temp directory as "<bitName>.jpg" at JPEG quality 85 and
     * returns that path; errors while opening, flushing or closing are logged, and the path is
     * returned either way.
     */
    public String saveMyBitmap(Bitmap mBitmap, String bitName) {
        String fileName;
        fileName = Util.getCaptrueTempPath(this) +"/"+ bitName + ".jpg";
        File f = new File(fileName);
        Logger.e("pppp",fileName);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            Logger.e("pppp","--错误1-");
            e.printStackTrace();
        }
        // Quality 85 trades a smaller file for some loss; a PNG quality value would be ignored,
        // but JPEG uses it.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
        try {
            if (fOut != null) {
                fOut.flush();
            }
        } catch (IOException e) {
            Logger.e("pppp","--错误2-");
            e.printStackTrace();
        }
        try {
            if (fOut != null) {
                fOut.close();
            }
        } catch (IOException e) {
            Logger.e("pppp","--错误3-");
            e.printStackTrace();
        }
        return fileName;
    }

    public void back(View view) {
        finish();
    }

    /**
     * Handles the two actions registered in onCreate.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Opens the video-cover screen with the received video and cover paths, then closes
            // the picker.
            if (action.equals(finishActivity)) {
                String videoPath = intent.getStringExtra("videoPath");
                String coverPath = intent.getStringExtra("coverPath");

                Intent intent1 = new Intent(PhotoPickerNewActivity.this, SelectVideoCoverActivity.class);
                intent1.putExtra("videoPath", videoPath);
                intent1.putExtra("coverPath", coverPath);
                startActivity(intent1);
                finish();
            } else if (action.equals(reloadPhoto)) {
                // Only sets a flag; the rescan waits for onResume, so no list is rebuilt while
                // another screen is on top.
                reload = true;
                Logger.e("bbbb", "接到信息刷新数据啦");
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for Crop.REQUEST_CROP are handled; other request codes go only to the
        // superclass.
        switch (requestCode) {
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
        }
    }

    /**
     * On success opens EditPictureActivity on outfile's path; on Crop.RESULT_ERROR shows the
     * message from Crop.getError; any other result code, such as a cancel, is ignored.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            intent = new Intent();
            intent.setClass(this, EditPictureActivity.class);
            intent.putExtra("current_image_path", outfile.getAbsolutePath());
            startActivity(intent);

        } else if (resultCode == Crop.RESULT_ERROR) {
            ToastUtils.showAtCenter(PhotoPickerNewActivity.this, Crop.getError(result).getMessage());
        }
    }

    /**
     * Folder name to folder, as returned by PhotoUtils.getPhotos; replaced on each getPhotos call.
     */
    private Map<String, PhotoFloder> mFloderMap;


    /**
     * Rescans the photo folders, resets the grid to the ALL_PHOTO folder with a new adapter, and
     * wires the title to the folder popup.
     */
    private void getPhotos() {
        if (mFloderMap != null)
            mFloderMap.clear();
        if (mPhotoLists != null)
            mPhotoLists.clear();
        // If the map has no ALL_PHOTO entry, the grid stays empty and only the camera cell is
        // enabled.
        mFloderMap = PhotoUtils.getPhotos(PhotoPickerNewActivity.this.getApplicationContext());
        mPhotoNameTV.setText(ALL_PHOTO);
        PhotoFloder currFloder = mFloderMap.get(ALL_PHOTO);
        if (currFloder != null) {
            mPhotoLists.addAll(currFloder.getPhotoList());
        }
        mPhotoAdapter = new PhotoNewAdapter(PhotoPickerNewActivity.this, false);
        mPhotoAdapter.setIonItemChanged(new PhotoNewAdapter.IonItemChanged() {
            @Override
            public void changeBigImage(int position, boolean isSelected, String path) {
                setLast_path(position, isSelected, path);
            }
        });
        mPhotoAdapter.setDatas(mPhotoLists);
        // The folder list and the title click listener are built only when the all-photos folder
        // has photos.
        if (mPhotoLists.size() > 0) {
            mPhotoAdapter.setmIsShowCamera(true);
            mGridView.setAdapter(mPhotoAdapter);
            Set<String> keys = mFloderMap.keySet();
            final List<PhotoFloder> floders = new ArrayList<>();
            // The all-photos folder is inserted at index 0 and marked selected; the others follow
            // in the map's iteration order.
            for (String key : keys) {
                if (ALL_PHOTO.equals(key)) {
                    PhotoFloder floder = mFloderMap.get(key);
                    floder.setIsSelected(true);
                    floders.add(0, floder);
                } else {
                    floders.add(mFloderMap.get(key));
                }

            }
            // Previews the first photo of the first folder, but only if its file still exists as a
            // regular file.
            if (floders.size() > 0 && floders.get(0).getPhotoList().size() > 0) {
                String path = floders.get(0).getPhotoList().get(0).getPath();
                File imgFile = new File(path);
                if (imgFile.exists() && imgFile.isFile())
                    ImageLoader.getInstance().displayImage("file://" + path, photo_iv, BaseApplication.getInstance().getDisplayDefaultImageViewN());
            }
            // The listener captures this floders list, so a later getPhotos call replaces it only
            // when the new scan found photos.
            mPhotoNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFloderList(floders);
                }
            });
        } else {
            // An empty scan still shows the camera cell.
            mPhotoAdapter.setmIsShowCamera(true);
            mGridView.setAdapter(mPhotoAdapter);
        }
    }

    /**
     * Inflates a new folder popup on every title tap and places it above the bottom edge of the
     * screen.
     */
    private void toggleFloderList(final List<PhotoFloder> floders) {
        mPhotoNameTV.setSelected(true);
        top_tab_bar = findViewById(R.id.top_tab_bar);
        // The offset is the tab bar's height plus the navigation bar height when one is present,
        // so the popup clears the navigation bar.
        height = top_tab_bar.getHeight();
        if (ViewUtil.checkDeviceHasNavigationBar(this)) {
            height += ViewUtil.getBottomStatusHeight(this);
        }
        pop_view = LayoutInflater.from(this).inflate(
                R.layout.activity_photo_picker_floder, null, false);

        pop = new PopupWindow(pop_view, ActionBar.LayoutParams.MATCH_PARENT,

                ActionBar.LayoutParams.WRAP_CONTENT);
        // On older platform versions a PopupWindow needs a background drawable before outside
        // touches will dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Showing the popup selects the title, and the dismiss listener deselects it again.
        pop.showAtLocation(top_tab_bar, Gravity.BOTTOM, 0, height);

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPhotoNameTV.setSelected(false);
            }
        });
        mFloderListView = (ListView) pop_view.findViewById(R.id.listview_floder);
        final FloderAdapter adapter = new FloderAdapter(this, floders);
        adapter.setCurrentType(0);
        mFloderListView.setAdapter(adapter);
        mFloderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Only the tapped folder keeps the selected flag, so the folder list highlights a
                // single entry.
                pop.dismiss();
                for (PhotoFloder p : floders) {
                    p.setIsSelected(false);
                }
                final PhotoFloder floder = floders.get(position);
                floder.setIsSelected(true);
                adapter.notifyDataSetChanged();
                // The contents are replaced in place, but photoList is left as it is, so
                // selections made in other folders still count toward chooseSize.
                mPhotoLists.clear();
                mPhotoLists.addAll(floder.getPhotoList());
                // A new adapter is built for each folder switch, and the selection callback is
                // attached again so changes still reach setLast_path.
                mPhotoAdapter = new PhotoNewAdapter(PhotoPickerNewActivity.this, false);
                mPhotoAdapter.setmIsShowCamera(true);
                mPhotoAdapter.setDatas(mPhotoLists);
                mGridView.setAdapter(mPhotoAdapter);
                mPhotoAdapter.notifyDataSetChanged();
                mPhotoAdapter.setIonItemChanged(new PhotoNewAdapter.IonItemChanged() {

                    @Override
                    public void changeBigImage(int position, boolean isSelected, String path) {
                        setLast_path(position, isSelected, path);
                    }
                });
                mPhotoNameTV.setText(floder.getName());
                if (floder.getPhotoList().size() > 0) {
                    String path = floder.getPhotoList().get(0).getPath();
                    File imgFile = new File(path);
                    if (imgFile.exists() && imgFile.isFile())
                        ImageLoader.getInstance().displayImage("file://" + path, photo_iv, BaseApplication.getInstance().getDisplayDefaultImageViewN());
                }
            }
        });
    }




    /**
     * Called by the grid adapter on each toggle. A selection is accepted while photoSize is below
     * chooseSize; when the limit is reached, further selections are ignored without a message.
     */
    public void setLast_path(int position, boolean isSelected, String path) {
        if ( isSelected ) {
            // With chooseSize 9, counts 0 through 8 are accepted, so the ninth pick is the last
            // one taken.
            if ( photoSize <= chooseSize - 1) {
                photoSize += 1;
                photoList.add(path);
                last_path = path;
                ImageLoader.getInstance().displayImage("file://" + path, photo_iv, BaseApplication.getInstance().getDisplayDefaultImageViewN());
            }
        } else {
            // A deselection is counted only for a path in photoList; any other deselection shows
            // the limit dialog.
            if ( photoSize > 0 && photoList.contains(path) && photoSize <= chooseSize) {
                photoSize -= 1;
                photoList.remove(path);
            } else {
                // The message shows chooseSize when fromWhere is set and the fixed nine otherwise;
                // the button's listener does nothing.
                ViewUtil.createDialogForVideEdit(this, !StringUtil.isStringEmpty(fromWhere) ? "最多还可选择"+chooseSize+"张图片哦" : "最多选择9张图片哦", "我知道啦", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }
        // The shared count is updated after every callback, whether or not it changed.
        ConstantS.MAX_PHOTO_SIZE = photoSize;
        Logger.e("bbbb", position + "-----" + isSelected + "-----" + photoSize + "----" + path);

    }

    /**
     * Asks the system crop action for a square (1:1) crop scaled to 1200x1200 and written to
     * destination rather than returned in the intent.
     */
    private void crop(Uri source, Uri destination) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(source, "image/*");

        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", PhotoPickerNewActivity.CROP_IMAGE_WIDTH);
        intent.putExtra("outputY", PhotoPickerNewActivity.CROP_IMAGE_HEIGHT);

        intent.putExtra("return-data", false);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
        // The result comes back with request code PHOTO_REQUEST_CUT.
        startActivityForResult(intent, PhotoPickerNewActivity.PHOTO_REQUEST_CUT);
    }

    public static final int PHOTO_REQUEST_CUT = 113;

    /**
     * Adds the activity to the static registry; initView adds each picker once.
     */
    public static void addActivity(Activity activity) {
        lists.add(activity);
    }

    /**
     * Finishes every registered activity; they are removed from the list as their onDestroy runs.
     */
    public static void exitActivity() {
        if (lists != null && lists.size() > 0) {
            for (Activity a : lists) {
                a.finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back resets the shared count and finishes; super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ConstantS.MAX_PHOTO_SIZE = 0;

            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
