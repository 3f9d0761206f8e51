/*
 * Shows the device's videos in a grid, lets the user select one, and forwards its path to
 * ChooseVideoCoverActivity. onCreate fetches the upload time limit from the server, builds the
 * grid from the folder map returned by PhotoUtils.getVideo, schedules a window-height measurement
 * and registers the activity in a static list. Adapter callbacks route selections through
 * addVideoUrl, which checks that the file exists, checks its size limit and shows the bottom panel
 * with a thumbnail. Results from the preview screen and from recording come back through
 * onActivityResult. onDestroy deletes temporary folders and clears the static and inherited state.
 */
package com.obrotia.redlips.activity.picker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.PreviewVideoActivity;
import com.obrotia.redlips.activity.photopicker.PhotoPickerActivity;
import com.obrotia.redlips.activity.photopicker.beans.PhotoFloder;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.activity.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.activity.picker.adapter.VideoChooseAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.choosevideo.VideoChooseLoadPhotoAsync;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoChooseActivity extends VideoBaseActivity implements View.OnClickListener {

    /**
     * Used both as the folder-map key that getVideos reads all videos from and as the label shown
     * in mPhotoNameTV.
     */
    public static final String ALL_PHOTO = "相机胶卷";
    public String TAG = "VideoChooseActivity";
    public static final int RECORD_REQUEST = 100;
    public static int screenWidth = 0;
    public static String FROMWHERE = "fromewhere";
    /**
     * Static, so it outlives this instance; onDestroy clears it, and ercoverAdapter uses it to
     * re-mark matching grid items after a reload.
     */
    public static List<MediaMode_video> videoUrls = new ArrayList<MediaMode_video>();
    public static String dtName = "";
    /**
     * Activities registered through addActivity, so exitActivity can finish them all together;
     * onDestroy removes this instance again.
     */
    private static List<Activity> lists = new ArrayList<Activity>();
    
    private TextView tvOK;
    // 保存文件夹及所含视屏的名称
    private Map<String, PhotoFloder> mFloderMap;
    private GridView mGridView;

    private TextView mPhotoNameTV;
    private VideoChooseAdapter mVideoAdapter;
    public static List<MediaMode_video> dataListnormal = null;
    public List<MediaMode_video> mediaMode_videos = new ArrayList<MediaMode_video>();
    /**
     * The currently selected item, assigned by addVideoUrl only once its checks pass;
     * toNextActivity reads its URL.
     */
    private MediaMode_video video;
    private ImageView itemImg;
    private LinearLayout layout_choose_video;
    private TextView hintText;
	private ImageView default_video;

    public VideoChooseAdapter getAdapter() {
        // Stays null until getVideos finds at least one video, so callers must handle null.
        if (mVideoAdapter != null) {
            return mVideoAdapter;
        } else {
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoBaseActivity.needDeleteVideoFile = false;
    }

    @Override
    protected void onDestroy() {
    	// An exception in one deletion skips the rest of this try block, but the field and list
    	// cleanup below still runs.
    	try{
         FileUtil.deleteFile(Util.getAppCropVideoTmpPath(VideoChooseActivity.this).getAbsolutePath());
        ViewUtil.deleteAllFile(Util.getAppLuMusicTmpPath(VideoChooseActivity.this));
        ViewUtil.deleteAllFile(Util.getAppVideoCoverPath(VideoChooseActivity.this));
    	}catch (Exception e){}
        if (audioFxs != null) {
            audioFxs.clear();
        }

        if (musicFxs != null) {
            musicFxs.clear();
        }
        // These lists are static or inherited, so they are emptied here to keep entries from
        // carrying over to the next instance.
        videoUrls.clear();
        lists.remove(this);
        audioFxs = null;
        musicFxs = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_choose);
        getRecordTimeLength();
        // initView must run before getVideos, because getVideos writes to mPhotoNameTV and
        // mGridView, which initView looks up.
        initView();
        getVideos();
        BaseApplication.canGotoCamera = true;
        getViewHeight();
        ViewUtil.deleteAllFile(Util.getAppShotVideoTmpPath(this) + "/tmp");
        addActivity(this);
    }

    public static void addActivity(Activity activity) {
        lists.add(activity);
    }

    public static void exitActivity() {
        if (lists != null && lists.size() > 0) {
            for (Activity activity : lists) {
                activity.finish();
            }
        }
    }

    /**获取上传视频的最大时长
     */
    private void getRecordTimeLength() {
        // The request is asynchronous; on success the JSON in data is parsed and its integer "sec"
        // is stored, e.g. {"sec":60} sets UPLOAD_VIDEO_TIMEMAX to 60. On failure the earlier value
        // stays.
        NetWorkManager.getInstance().request("https://api.example/api2/video/get_upload_config", null, HttpRequest.HttpMethod.GET
        , new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean data) {
                ConstantS.UPLOAD_VIDEO_TIMEMAX = JSON.parseObject(data.data).getInteger("sec");
            }         
            @Override
            public void onFailure(ErrorRespBean error) {

            }
        });
    	
    }
    
    Handler handler = new Handler();
    public void getViewHeight() {

        // The one-second delay lets the layout finish first; the content view's drawing-rect
        // height is then stored in ConstantS.SCREENWINDOWHIGNT.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect outRect = new Rect();
                getWindow().findViewById(android.R.id.content).getDrawingRect(outRect);
                int statusBarHeigth = getWindow().findViewById(android.R.id.content).getTop();
              ConstantS.SCREENWINDOWHIGNT = outRect.height();
            }
        }, 1000);

    }

    private void initView() {
        // getStringExtra returns null when the starting intent carries no DTNAME extra, and that
        // null is stored in the static field.
        dtName = getIntent().getStringExtra("DTNAME");
        PhotoPickerActivity.addActivity(VideoChooseActivity.this);
        mGridView = (GridView) findViewById(R.id.video_gridview);
        mPhotoNameTV = (TextView) findViewById(R.id.floder_name);
        mPhotoNameTV.setVisibility(View.INVISIBLE);
        layout_choose_video = (LinearLayout) findViewById(R.id.layout_choose_video);
        screenWidth = Util.getScreenWidth(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        tvOK = (TextView) findViewById(R.id.btn_next);
        tvOK.setOnClickListener(this);
        default_video = (ImageView) findViewById(R.id.default_video);
        default_video.setOnClickListener(this);
		// The temporary crop file is deleted on entry as well as in onDestroy, so a file left over
		// from an earlier session is not reused.
		FileUtil.deleteFile(Util.getAppCropVideoTmpPath(VideoChooseActivity.this).getAbsolutePath());
        itemImg = (ImageView) findViewById(R.id.item_img);
        hintText = (TextView) findViewById(R.id.hint_text);
        
    }

	private void getVideos() {
		mPhotoNameTV.setText(ALL_PHOTO);
		
		// Clearing first matters because getVideos runs again after a recording result; without
		// it, items would be listed twice.
		if (mFloderMap != null){
			mFloderMap.clear();
		}		
		if (mediaMode_videos != null){
			mediaMode_videos.clear();
		}		
		mFloderMap = PhotoUtils.getVideo(getApplicationContext());
		// Assumes the map returned by getVideo always has an ALL_PHOTO entry; its video list is
		// copied into the activity's own list.
		mediaMode_videos.addAll(mFloderMap.get(ALL_PHOTO)
				.getMediaModeVideolist());
		// The adapter and its listeners are only created when there is at least one video;
		// otherwise mVideoAdapter keeps its previous value.
		if (mediaMode_videos.size() > 0) {
			mVideoAdapter = new VideoChooseAdapter(this);
			mVideoAdapter.setActivity(this);
			mVideoAdapter.setDatas(mediaMode_videos);
			mGridView.setAdapter(mVideoAdapter);
			mVideoAdapter.notifyDataSetChanged();
			// The all-videos folder is inserted at index 0 and flagged selected; every other
			// folder is appended in the map's key order.
			Set<String> keys = mFloderMap.keySet();
			List<PhotoFloder> list = new ArrayList<PhotoFloder>();
			for (String key : keys) {
				if (ALL_PHOTO.equals(key)) {
					PhotoFloder value = mFloderMap.get(key);
					value.setIsSelected(true);
					list.add(0, value);
				} else {
					list.add(mFloderMap.get(key));
				}
			}

			mPhotoNameTV.setOnClickListener(new View.OnClickListener() {
				@TargetApi(19)
				@Override
				public void onClick(View v) {
				}
			});
			initListener();
		}
	}

    @Override
    public void onClick(View v) {
        // VideoBaseActivity handles the click first, then the buttons of this screen are
        // dispatched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
            	finish();
                break;

            case R.id.btn_next:
                break;
            case R.id.default_video:
            	  toNextActivity();
            	break;
        }
    }

    private void toNextActivity() {
        // The path of the video chosen in addVideoUrl is passed on under "videoPath".
        Intent intent = new Intent(this, ChooseVideoCoverActivity.class);
        intent.putExtra("videoPath", video.getUrl());
        startActivity(intent);


    }

    private void initListener() {
        // Checking an item runs addVideoUrl; a preview tap opens PreviewVideoActivity with request
        // code 10001, and its answer arrives in onActivityResult as resultCode 10002.
        mVideoAdapter.setItemCheckedListener(new VideoChooseAdapter.itemCheckedListener() {
            @Override
            public void itemCheckedListener(int pos, boolean ischeck) {
                addVideoUrl(pos, ischeck);
            }

            @Override
            public void simpleLookListener(int pos, String path, boolean ischeck) {
                Intent intent = new Intent(VideoChooseActivity.this, PreviewVideoActivity.class);
                intent.putExtra("videoPath", path);
                intent.putExtra("position", pos);
                intent.putExtra("ischoose", ischeck);
                startActivityForResult(intent, 10001);
            }
        });
    }

    private void addVideoUrl(int pos, boolean isCheck) {

        if (isCheck) {
            // The file is checked again because it may have been deleted after the grid was built.
            File file = new File(mediaMode_videos.get(pos).getUrl());
            if (!file.exists()) {
                ToastUtils.showAtCenter(this, "请检查视频是否已经被删除");
                return;
            }
            if(layout_choose_video.getVisibility()==View.GONE){
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_up);
                layout_choose_video.startAnimation(anim);
                layout_choose_video.setVisibility(View.VISIBLE);
            }
            // Both preferences default to 0. The size limit and the default_video button apply
            // only when the flag equals 1; otherwise only the hint text is shown.
            int isPush = SPUtil.getInt(mContext,"xhc_master_canpush_video",0);
            long maxLenth = SPUtil.getLong(mContext,"xhc_master_canpush_videolenth",0l);
            if(isPush == 1){
                if(file.length() >  maxLenth){
                    //这里 1024 * 1024代表1M
                    String videoSizeStr1 = maxLenth/1024/1024 + "M";
                    ToastUtils.showAtCenter(this,"该视频大小超过" + videoSizeStr1);
                    return;
                }
				default_video.setVisibility(View.VISIBLE);
            }else{
                hintText.setVisibility(View.VISIBLE);
            }
            // Reached only after the checks pass, so a rejected item never replaces the previous
            // selection.
            video = mediaMode_videos.get(pos);

            // The thumbnail comes from the static cache that VideoChooseLoadPhotoAsync fills for
            // each URL.
            Bitmap bitmap = VideoChooseLoadPhotoAsync.mCache.getBitmapFromCache(mediaMode_videos.get(pos).getUrl());
            BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
            itemImg.setImageDrawable(drawable);
        } else {
        	// Unchecking only hides the panel with anim_down; the video field keeps the last
        	// selection.
        	if(layout_choose_video.getVisibility()==View.VISIBLE) {
        		Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.anim_down);
                layout_choose_video.startAnimation(anim);
                layout_choose_video.setVisibility(View.GONE);
        	}
           
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 10002 comes back from the preview screen. addVideoUrl runs the same checks as a
        // tap in the grid; only an item that passes them is marked, and it unchecks the
        // previously selected video, so at most one item stays marked.
        if (resultCode == 10002) {
            int pos = data.getIntExtra("position", -1);
            boolean ischeck = data.getBooleanExtra("ischeck", false);
            MediaMode_video previous = video;
            addVideoUrl(pos, ischeck);
            // For example, with A selected, a preview returning B checked and within the limit
            // makes video B, marks B and unmarks A; if B is too large, video stays A and B is left
            // unmarked.
            mediaMode_videos.get(pos).setIsClicked(ischeck && video == mediaMode_videos.get(pos));
            if(ischeck){
                if(previous!=null &&previous!=video){
                    previous.setIsClicked(false);
                }
            }
            mVideoAdapter.notifyDataSetChanged();
        }
        else if (requestCode == RECORD_REQUEST && resultCode == 10003) {
        	getVideos();
        	ercoverAdapter();
            

        }

    }
    private void ercoverAdapter(){
    	// Each grid item is compared with every entry of videoUrls by URL, and a match is marked
    	// clicked; with videoUrls empty, nothing is changed.
    	if(videoUrls.size()>0){
        	for(int i=0;i<mediaMode_videos.size();i++){
        		MediaMode_video mediaMode_video=mediaMode_videos.get(i);
        		for(int j=0;j<videoUrls.size();j++){
        			if(videoUrls.get(j).getUrl().equals(mediaMode_video.getUrl())){
        				mediaMode_video.setIsClicked(true);
        				Logger.e("bilang", mediaMode_video.getUrl());
        			}
        		}
        	}
        	mVideoAdapter.notifyDataSetChanged();
        }
    }
    public boolean onKeyDown(int keyCode,KeyEvent event){
	    // Back finishes the activity but the event still goes to super, whose return value is
	    // passed on.
	    if(keyCode == KeyEvent.KEYCODE_BACK){
	    	finish();
	    }
	    return super.onKeyDown(keyCode, event);
	  } 
}
