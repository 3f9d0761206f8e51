/*
 * Lets the user pick one gallery image, preview it at full screen width and crop it square before
 * editing. On every resume getPhotos reloads the folder map, fills the grid with the ALL_PHOTO
 * folder and previews its first image, and each adapter callback to changeBigImage or folder
 * choice from the popup list updates the preview and last_path. toNext crops last_path into
 * outfile, and the crop result arrives in onActivityResult, which opens EditPictureActivity on
 * that file. A static activity list, fed by addActivity from this and the search screens, lets
 * exitActivity finish them all at once.
 */
package com.obrotia.redlips.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.CheckLoginActivity;
import com.obrotia.redlips.photopicker.adapters.FloderAdapter;
import com.obrotia.redlips.photopicker.adapters.PhotoAdapter;
import com.obrotia.redlips.photopicker.beans.Photo;
import com.obrotia.redlips.photopicker.beans.PhotoFloder;
import com.obrotia.redlips.photopicker.utils.Crop;
import com.obrotia.redlips.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.video.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PhotoPickerActivity extends CheckLoginActivity implements View.OnClickListener{

    /**
     * Serves both as the key of the folder that getPhotos shows first and as the title text shown
     * for it.
     */
    public static final String ALL_PHOTO = "相机胶卷";
    private Intent intent;
    public List<Photo> mPhotoLists = new ArrayList<Photo>();
    private Map<String,PhotoFloder> mFloderMap;
    private PhotoAdapter mPhotoAdapter ;
    private GridView mGridView;
    private TextView mPhotoNameTV;
    private PopupWindow pop ;
    private ListView mFloderListView ;
    private View top_tab_bar;
    public ImageView photo_iv;
    private int width =0;
    private View pop_view =null;
    /**
     * Path of the image currently previewed, which toNext crops; it is null until the first
     * preview is set.
     */
    private String last_path;
    /**
     * Static, so it holds the DTNAME extra of the latest launch and is shared by every instance.
     */
    public static String dtName =null;
    public static final int CROP_IMAGE_WIDTH = 1200;
    public static final int CROP_IMAGE_HEIGHT = 1200;
    public static final int PHOTO_REQUEST_CUT = 113;//裁切
    private Uri imageUrl;
    /**
     * Registry of open picker-flow activities: addActivity prunes finishing entries before adding,
     * onDestroy removes this one, and exitActivity finishes and empties it.
     */
    private static List<Activity> lists =new ArrayList<Activity>();
    /**
     * Fixed crop destination in the external cache dir; each crop overwrites the same file, and
     * handleCrop passes its path on.
     */
    private File outfile = new File(FileUtils.getExternalCacheDir(BaseApplication.getInstance()), "photo_out.jpg");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        initView();
    }
    private void initView() {
        // Registers first, so a later exitActivity call also closes this screen.
        addActivity(this);
        mGridView = (GridView) this.findViewById(R.id.photo_gridview);
        mPhotoNameTV = (TextView) this.findViewById(R.id.floder_name);
        findViewById(R.id.btn_back).setOnClickListener(this);
        width = Util.getScreenWidth(this);
        photo_iv = (ImageView) findViewById(R.id.photo_iv);
        // Square preview: a screen width of 1080 gives a 1080 x 1080 image view.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        photo_iv.setLayoutParams(lp);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.ll_photo_video).setOnClickListener(this);
        Log.e("tag",">>>>Build.BRAND:"+Build.BRAND);
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
        intent = getIntent();
        dtName = intent.getStringExtra("DTNAME");
        // A missing extra reads as 0; only the value 2 shows the bottom bar with the switch to
        // video, otherwise the bar is hidden and the grid's margins are set to zero.
        if(intent.getIntExtra("PHOTO_TO_VIDEO",0)==2){
            findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        }else{
            LinearLayout.LayoutParams glp = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            glp.setMargins(0,0,0,0);
            mGridView.setLayoutParams(glp);
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // request code used by Crop
        if (requestCode == 6709) {
            handleCrop(resultCode, data);
        }

    }

    /**
     * Only RESULT_OK and 404 are acted on: on RESULT_OK the cropped image already sits in outfile,
     * so its path goes to the editor; on 404 the Crop error message is shown; any other code, such
     * as a cancel, does nothing and the picker stays open.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            intent = new Intent();
            intent.setClass(PhotoPickerActivity.this, EditPictureActivity.class);
            intent.putExtra("current_image_path",outfile.getAbsolutePath());
            startActivity(intent);
        } else if (resultCode == 404) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up images added while the screen was hidden, but it also
        // rebuilds the adapter and resets the shown folder to ALL_PHOTO.
        getPhotos();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onDestroy() {
        lists.remove(this);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on back, then still passes the event to super, whose own back handling runs
        // too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                toNext(null);
                break;
            // Switches to the video picker with PHOTO_TO_VIDEO set to 1 and finishes this screen,
            // so back does not return here.
            case R.id.ll_photo_video:
                intent = new Intent();
                intent.setClass(PhotoPickerActivity.this,VideoPickerActivity.class);
                intent.putExtra("PHOTO_TO_VIDEO",1);
                startActivity(intent);
                PhotoPickerActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Clears and refills mPhotoLists in place; the same list object is later refilled by folder
     * selection in toggleFloderList.
     */
    private void getPhotos() {
        if(mFloderMap!=null){
            mFloderMap.clear();
        }
        if(mPhotoLists!=null){
            mPhotoLists.clear();
        }
        mFloderMap = PhotoUtils.getPhotos(getApplicationContext());
        mPhotoNameTV.setText(ALL_PHOTO);
        // Relies on the map always holding an ALL_PHOTO entry; otherwise getPhotoList is called on
        // null.
        mPhotoLists.addAll(mFloderMap.get(ALL_PHOTO).getPhotoList());
        mPhotoAdapter = new PhotoAdapter(this);
        mPhotoAdapter.setIonItemChanged(new PhotoAdapter.IonItemChanged() {
            @Override
            public void changeBigImage(String uri) {
                ImageLoader.getInstance().displayImage("file://" + uri, photo_iv, BaseApplication.getInstance().getDisplayDefaultImageViewN());
                setLast_path(uri);
            }
        });
        mPhotoAdapter.setDatas(mPhotoLists);
        // The camera item is enabled in both branches; only when there are photos does the folder
        // title get a click listener and the preview get filled.
        if(mPhotoLists.size()>0){
              mPhotoAdapter.setmIsShowCamera(true);
              mGridView.setAdapter(mPhotoAdapter);
            final List<PhotoFloder> floders = new ArrayList<PhotoFloder>();
            Set<String> keys = mFloderMap.keySet();
            // ALL_PHOTO is forced to index 0 and marked selected whatever the key order; keys B,
            // ALL_PHOTO, A give the list ALL_PHOTO, B, A.
            for (String key : keys) {
                if (ALL_PHOTO.equals(key)) {
                    PhotoFloder floder = mFloderMap.get(key);
                    floder.setIsSelected(true);
                    floders.add(0, floder);
                } else {
                    floders.add(mFloderMap.get(key));
                }
            }
            if(floders.size()>0){
                if(floders.get(0).getPhotoList().size()>0){
                    String path = floders.get(0).getPhotoList().get(0).getPath();
                    File file = new File(path);
                    // The first photo is previewed only if its file still exists; otherwise
                    // last_path keeps its earlier value.
                    if (file.exists() && file.isFile()) {
                        ImageLoader.getInstance().displayImage("file://" + path, photo_iv, BaseApplication.getInstance().getDisplayDefaultImageViewN());
                        setLast_path(path);
                    }
                }
            }
            mPhotoNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    toggleFloderList(floders);
                }
            });

        }else{
            mPhotoAdapter.setmIsShowCamera(true);
            mGridView.setAdapter(mPhotoAdapter);
        }
    }

    /**
     * Inflates a new popup and a new adapter on each call; the title stays in selected state until
     * the popup is dismissed.
     */
    private void toggleFloderList(final List<PhotoFloder> floders) {
        mPhotoNameTV.setSelected(true);
        top_tab_bar = findViewById(R.id.top_tab_bar);
        pop_view = LayoutInflater.from(this).inflate(R.layout.activity_photo_picker_floder, null, false);
        pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background drawable together with outside touchable lets a tap outside the
        // popup dismiss it on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setTouchable(true);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pop.showAsDropDown(top_tab_bar);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop.dismiss();
                // Clears every selected flag before marking the tapped folder, so exactly one
                // folder is selected.
                for (PhotoFloder floder : floders) {
                    floder.setIsSelected(false);
                }
                PhotoFloder floder = floders.get(position);
                floder.setIsSelected(true);
                adapter.notifyDataSetChanged();
                mPhotoLists.clear();
               mPhotoLists.addAll(floder.getPhotoList());
                    // A fresh adapter over the refilled shared list, with its own preview
                    // callback, replaces the previous one.
                    mPhotoAdapter = new PhotoAdapter(PhotoPickerActivity.this);
                    mPhotoAdapter.setmIsShowCamera(true);
                    mPhotoAdapter.setDatas(mPhotoLists);
                    mGridView.setAdapter(mPhotoAdapter);
                mPhotoAdapter.notifyDataSetChanged();
                mPhotoAdapter.setIonItemChanged(new PhotoAdapter.IonItemChanged() {
                    @Override
                    public void changeBigImage(String uri) {
                        ImageLoader.getInstance().displayImage("file://" + uri, photo_iv, BaseApplication.getInstance().getDisplayDefaultImageViewN());
                        setLast_path(uri);
                    }
                });
                mPhotoNameTV.setText(floder.getName());
                // As in getPhotos, the folder's first photo becomes the preview and last_path only
                // if its file exists.
                if(floder.getPhotoList().size()>0){
                    String path = floder.getPhotoList().get(0).getPath();
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        ImageLoader.getInstance().displayImage("file://" + path, photo_iv, BaseApplication.getInstance().getDisplayDefaultImageViewN());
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
     * Crops last_path to a square into outfile; the result comes back through onActivityResult and
     * handleCrop.
     */
    public void toNext(View v) {
        if (!TextUtils.isEmpty(last_path)) {
            File tempfile = new File(last_path);
            Uri uri = Uri.fromFile(tempfile);
            Uri output = Uri.fromFile(outfile);
            Crop.of(uri, output).asSquare().start(this);
        } else {
            Toast.makeText(getApplicationContext(), "请先选择一张图片", Toast.LENGTH_SHORT).show();
        }
    }
    public void setLast_path(String last_path) {
        this.last_path = last_path;
    }
    private void crop(Uri uri, Uri outfile) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_IMAGE_WIDTH);
        intent.putExtra("outputY", CROP_IMAGE_HEIGHT);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outfile);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Walks backwards so removing by index does not skip the next entry; finishing activities are
     * dropped before the new one is added.
     */
    public static void addActivity(Activity activity) {
        for (int i = lists.size() - 1; i >= 0; i--) {
            if (lists.get(i).isFinishing()) {
                lists.remove(i);
            }
        }
        lists.add(activity);
    }


    /**
     * Finishes every activity still registered through addActivity and empties the list.
     */
    public static void exitActivity() {
        if (lists != null && lists.size() > 0) {
            for (Activity activity : lists) {
                activity.finish();
            }
            // Cleared after the loop rather than during it, since removing inside a for-each loop
            // would throw ConcurrentModificationException.
            lists.clear();
        }

    }
}
