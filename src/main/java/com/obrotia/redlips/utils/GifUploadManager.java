package com.obrotia.redlips.utils;

import android.content.Intent;

import com.orhanobut.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.GifBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 用于GIF图片批量上传的工具类
 *
 */
public class GifUploadManager {

    public static final String ACTION_GIF_UPLOAD_DONE = "com.obrotia.redlips.gif_upload_done";
    public static final String KEY_GIF_BEAN = "gif_bean";
    private ArrayList<GifBean> localGifArray;
    private static GifUploadManager instance;
    private String uploadToken;
    private static final String TAG = "GifUploadManager";
    private volatile boolean isCancelled;
    private volatile boolean isUploading;
    private static final boolean DEBUG = true;

    /**
     * Created lazily on the first call and then shared by every caller.
     */
    public static GifUploadManager getInstance() {
        if (instance == null) {
            instance = new GifUploadManager();
        }
        return instance;
    }

    /**
     * 批量上传
     */
    public synchronized void startUpload(String token, String activityId) {
        if(BaseApplication.getInstance().getmUser() != null ) {
            String uid =  BaseApplication.getInstance().getmUser().getUid();
            isCancelled = false;
            uploadToken = token;
            localGifArray = GifBean.collectionLocalGif(uid, activityId, BaseApplication.getInstance().getApplicationContext());
            if(localGifArray != null && localGifArray.size() != 0) {
                // Only one upload runs at a time. A call made during an upload just refreshes the
                // token and list, and the running chain carries on from there when its upload
                // succeeds.
                if(!isCancelled && !isUploading) {
                    uploadFile(localGifArray.get(0));
                }
            }
        }
    }

    private void uploadFile(final GifBean gifBean) {
        isUploading = true;
        UploadManager mUploadManager = new UploadManager();
        final String filePath = gifBean.getLocal_path();
        // The storage key is the last 16 characters of the full path. The full path must have at
        // least 16 characters, or substring throws.
        final String key = gifBean.getFull_path().substring(gifBean.getFull_path().length()  - 16);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("x:uid", gifBean.getUser_id());
        params.put("x:gid", gifBean.getGodeye_id());
        mUploadManager.put(filePath, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if(DEBUG) {
                    Logger.i(TAG, info.toString());
                    Logger.i(TAG, response == null ? "" : response.toString());
                }
                // Only a response carrying godeye_video_id marks the bean uploaded, broadcasts it
                // and deletes its local record. Any other result leaves the bean in place, so a
                // later startUpload call collects it and sends it again.
                boolean uploaded = false;
                if(response != null) {
                    if(response.has("godeye_video_id")) {
                        String gifId = null;
                        try {
                            gifId = response.getString("godeye_video_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (gifId != null) {
                            gifBean.setId(gifId);
                            gifBean.setNeedUpload(false);
                            Intent intent = new Intent(ACTION_GIF_UPLOAD_DONE);
                            intent.putExtra(KEY_GIF_BEAN, gifBean);
                            BaseApplication.getInstance().getApplicationContext().sendBroadcast(intent);
                            GifBean.deleteActivityDetailBean(gifBean, BaseApplication.getInstance().getApplicationContext());
                            uploaded = true;
                        }
                    }
                }
                // The flag must be cleared before the next call, or its guard would stop the
                // chain. The next round rebuilds the list using the bean's godeye id as the
                // activity id. After a failed upload the chain stops until startUpload is called.
                isUploading = false;
                if (uploaded) {
                    startUpload(getInstance().uploadToken, gifBean.getGodeye_id());
                }
            }
        }, new UploadOptions(params, null, false, new UpProgressHandler(){
            @Override
            public void progress(String key, double percent) {
            }
        }, new UpCancellationSignal(){
            @Override
            public boolean isCancelled() {
                // Read on every check, so cancellation set from another thread takes effect
                // mid-upload.
                return isCancelled ;
            }
        }));
    }
}
