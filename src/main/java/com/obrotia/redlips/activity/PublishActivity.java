/*
 * Publishes a recorded video: it checks the file passed in the intent, shows its first frame as
 * the cover, and lets the user edit a description, insert channel tags, choose another frame and
 * toggle a Sina share. Publishing first fetches a server config. A wcs_video_upload entry selects
 * the ...ViaWcs chain built on FileUploader; otherwise qiniu_video_upload selects the chain built
 * on UploadManager. Each chain runs asynchronously: fetch cover key and token, upload the cover,
 * fetch video key and token, upload the video tagged with the cover key, then resolve the video
 * record for publishDone. One shared ProgressDialog follows every step, and the failure branches
 * dismiss it and show a toast.
 */
package com.obrotia.redlips.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.chinanetcenter.wcs.android.Config;
import com.chinanetcenter.wcs.android.api.FileUploader;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ImageUtil;
import com.obrotia.redlips.view.LtTextView;
import com.obrotia.redlips.view.SelectChannelDialog;
import com.obrotia.redlips.view.SelectVideoCoverDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

import wseemann.media.FFmpegMediaMetadataRetriever;

/**
 * Acts as the click listener for all six views and as the callback for the cover and channel
 * dialogs. Choices made in those dialogs land back in the cover image and the description field,
 * which the upload steps read later.
 */
public class PublishActivity extends CheckLoginActivity
        implements View.OnClickListener, SelectVideoCoverDialog.OnCoverSelectListener, SelectChannelDialog.OnChannelSelectListener {
    private static final String TAG = "PublishActivity";
    /**
     * Intent extra naming a channel; bindViews pre-fills the description with it wrapped in '#'
     * marks.
     */
    public static final String KEY_DEFAULT_CHANNEL = "channel";
    /**
     * Intent extra holding the local video file path. onCreate finishes the screen at once if that
     * file is missing or empty, and both upload chains check the path again before sending.
     */
    public static final String KEY_VIDEO_PATH = "key_video_path";
    //视频地址
    private String videoPath;
    private boolean isSinaBind = false;

    private ImageView leftBtn;
    private TextView title;
    private TextView rightBtn;

    private EditText vdesc;
    private TextView channelBtn;
    private ImageView sinaBtn;
    private ImageView cover;
    private TextView publish;

    /**
     * Recreated on every channel tap; only the latest instance is kept.
     */
    private SelectChannelDialog channelDialog;
    /**
     * Built on the first cover tap and reused for later taps.
     */
    private SelectVideoCoverDialog coverDialog;
    /**
     * Progress dialog shared by every upload step of both chains. It is created lazily, cannot be
     * cancelled, runs from 0 to 100, and is reset and relabelled between the cover and video
     * phases. Any step that stops a chain must dismiss it, since the user cannot.
     */
    private ProgressDialog dialog;

    /**
     * Created and registered in onCreate for the Sina share that publishDone may open.
     */
    private IWeiboShareAPI mWeiboShareAPI;
    private Tencent mTencent;

    /**
     * Static, so it is shared by all instances; publishDone sets it to true and nothing in this
     * class sets it back.
     */
    public static boolean result = false;

    /**
     * 视频封面上传地址
     */
    public String API_COVER_TOKEN = null;
    /**
     * 视频上传地址token
     */
    public String API_VIDEO_TOKEN = null;


    /**
     * Sets the static Config.PUT_URL used by FileUploader before any upload can start. It then
     * validates the video path from the intent: a missing or zero-length file shows a toast and
     * finishes without building the screen. The file check runs only when the extra is present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 配置网宿上传地址
        Config.PUT_URL = "http://u.vendor.example";
        setContentView(R.layout.activity_publish);
        if (getIntent() != null && getIntent().getStringExtra(KEY_VIDEO_PATH) != null) {
            videoPath = getIntent().getStringExtra(KEY_VIDEO_PATH);
            File file = new File(videoPath);
            if (!file.exists() || file.length() == 0) {
                Toast.makeText(this, "无效视频", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }


        // Views must be bound first, because setListeners and initCover both dereference the
        // fields that bindViews fills.
        bindViews();
        setListeners();
        initCover();
        checkSinaToken();

        // The share API is registered here, once per screen, so it is ready before publishDone can
        // ask for a share.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_SINA_APP_KEY");
        mWeiboShareAPI.registerApp();
        needAnalyze = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 绑定视图
     */
    private void bindViews() {
        // The title bar uses shared view ids. The right button is hidden further down, and onClick
        // has no case for it.
        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        title = (TextView) findViewById(R.id.xhc_title_title);
        rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);

        vdesc = (EditText) findViewById(R.id.activity_publish_edittext);
        channelBtn = (TextView) findViewById(R.id.activity_publish_channel_btn);
        sinaBtn = (ImageView) findViewById(R.id.activity_publish_sina);
        cover = (ImageView) findViewById(R.id.activity_publish_cover);
        publish = (TextView) findViewById(R.id.activity_publish_publish_btn);

        rightBtn.setVisibility(View.INVISIBLE);
        title.setText("发布");
        vdesc.setTypeface(LtTextView.LT_NORMAL);

        // A default channel such as 'dance' becomes the description '#dance#', the same tag form
        // that onChannelSelect inserts.
        if (getIntent() != null) {
            String defaultChannel = getIntent().getStringExtra(KEY_DEFAULT_CHANNEL);
            if (defaultChannel != null)
                vdesc.setText("#" + defaultChannel + "#");
        }
    }

    private void setListeners() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        channelBtn.setOnClickListener(this);
        sinaBtn.setOnClickListener(this);
        cover.setOnClickListener(this);
        publish.setOnClickListener(this);
    }

    /**
     * Takes the frame closest to time 0 (OPTION_CLOSEST rather than the nearest keyframe) as the
     * default cover. The upload steps later read whatever bitmap the cover view holds, so this
     * frame is uploaded unless the user picks another. The retriever is released once the frame is
     * taken.
     */
    private void initCover() {
        FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        Bitmap b = retriever.getFrameAtTime(0, FFmpegMediaMetadataRetriever.OPTION_CLOSEST);
        cover.setImageBitmap(b);
        retriever.release();
    }

    private void checkSinaToken() {
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the tracing agent before dispatching on the view id.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;

            case R.id.activity_publish_sina:
                sinaClicked();
                break;

            case R.id.activity_publish_channel_btn:
                //选吧吧=选频道
                gotoSelectChannel();
                break;

            case R.id.activity_publish_cover:
                //选封面
                gotoSelectCover();
                break;

            // Tapping publish only starts the config request. Description checks, the network
            // prompt and the uploads all run later, from getUplodSite's success callback.
            case R.id.activity_publish_publish_btn:
                //去上传
                //获取上传地址
                getUplodSite();

                break;
        }
    }

    /**
     * A new dialog is built on each tap, and the selection comes back through onChannelSelect.
     */
    private void gotoSelectChannel() {
        channelDialog = new SelectChannelDialog(this);
        channelDialog.setOnChannelSelectListener(this);
        channelDialog.show();
    }

    /**
     * Only toggles the selected state; publishDone reads it after a successful upload to decide
     * whether to open the Sina share.
     */
    private void sinaClicked() {
        if (sinaBtn.isSelected()) {
            sinaBtn.setSelected(false);
        } else {
            sinaBtn.setSelected(true);
            Toast.makeText(this, "视频上传成功后会跳转到新浪进行分享", Toast.LENGTH_SHORT).show();
        }
    }

    private void gotoSinaOauth() {
    }

    /**
     * The dialog is created once with the video path and then reused. Each opening passes the
     * current cover drawable, and the choice comes back through onCoverSelect.
     */
    private void gotoSelectCover() {
        if (coverDialog == null) {
            coverDialog = new SelectVideoCoverDialog(this, videoPath);
            coverDialog.setOnCoverSelectListener(this);
        }
        coverDialog.show(cover.getDrawable());
    }

    /**
     * 点击发布
     */
    private void publishClickedViaWcs(String cover, String upload) {
        // The String parameter cover here is the cover-token URL and shadows the cover ImageView
        // field. Length counts UTF-16 units, so a 301-unit description is rejected before the
        // progress dialog is shown.
        String videoDesc = vdesc.getText().toString();
        if (videoDesc.length() > 300) {
            Toast.makeText(this, "视频描述不能超过300个字哦", Toast.LENGTH_SHORT).show();
            return;
        }
        // A blank description is replaced in the field itself. gotoUploadVideoViaWcs reads the
        // field later, so it sends this default text.
        if (videoDesc.trim().length() == 0) {
            vdesc.setText("太懒啦,自己看看去.");
        }

        // A result of 0 is treated as no network and 1 as wifi, per the branch comments. Any other
        // value asks for confirmation before uploading over mobile data.
        int netState = Util.getNetworkType(this);
        if (netState == 0) {
            Toast.makeText(this, "网络好像有点问题哦", Toast.LENGTH_SHORT).show();
            return;
        }
        if (netState == 1) {
            //wifi下
            gotoUploadViaWcs(cover, upload);
        } else {
            //非wifi下
            new AlertDialog.Builder(this).
                    setTitle("提示").
                    setMessage("您正在使用移动网络上传，确定上传？").
                    setNegativeButton("取消", null).
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gotoUploadViaWcs(cover, upload);
                        }
                    }).show();
        }
    }

    private void gotoUploadViaWcs(String cover, String upload) {
        // The dialog is built on the first publish only and reused on retries. Each start resets
        // it to 0 of 100 with the cover message.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
        }

        dialog.setMessage("正在上传封面...");
        dialog.setMax(100);
        dialog.setProgress(0);
        dialog.show();

        //1、获取封面的上传token
        getCoverTokenViaWcs(cover, upload);
    }

    private void getCoverTokenViaWcs(final String cover, final String upload) {
        // A config without get_cover_token leaves this null. The dialog is already showing, so it
        // must be dismissed before returning.
        if (cover == null) {
            dialog.dismiss();
            Toast.makeText(this, "未获取上传封面地址", Toast.LENGTH_SHORT).show();
            return;
        }
        NetWorkManager.getInstance().request(cover, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The response data must carry cover_token as a two-string array, [key, token];
                // any other size ends the chain here.
                List<String> keyAndToken = decodeCoverTokenViaWcs(resp.data);
                if (keyAndToken == null || keyAndToken.size() != 2) {
                    dialog.dismiss();
                    Toast.makeText(PublishActivity.this, "获取封面token失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String key = keyAndToken.get(0);
                String token = keyAndToken.get(1);
                gotoUploadCoverViaWcs(key, token, upload);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                dialog.dismiss();
                Toast.makeText(PublishActivity.this, "获取封面token失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Parses the text as a JSON object and reads its cover_token field as a list of strings. Null
     * or empty input returns null. An exception while reading the array is caught and also gives
     * null, which callers reject in the same way as a wrong size.
     */
    private List<String> decodeCoverTokenViaWcs(String jsonStr) {
        if (jsonStr == null || jsonStr.isEmpty())
            return null;
        JSONObject obj = JSONObject.parseObject(jsonStr);
        List<String> result = null;
        try {
            result = JSONObject.parseArray(obj.getString("cover_token"), String.class);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private void gotoUploadCoverViaWcs(final String key, String token, final String upload) {
        // The cover is read from the view at upload time, so a frame picked through onCoverSelect
        // replaces the initial first frame. The bitmap is turned into bytes and written to a cache
        // file, because FileUploader.upload is given a File here.
        Drawable coverDrawable = cover.getDrawable();
        byte[] coverData = ImageUtil.Bitmap2Bytes(ImageUtil.drawableToBitmap(coverDrawable));

        File file = getFile(coverData); //封面文件
        HashMap<String, String> custom = new HashMap<String, String>();
        custom.put("mimeType", "image/jpeg"); //文件的MIME类型
        FileUploader.upload(this, token, file, custom, new FileUploaderListener() {

            @Override
            public void onSuccess(int statusCode, org.json.JSONObject callBackMsg) {
                // The chain continues only on status 200. Progress is set back to 0 for the video
                // phase before the video token is requested.
                if (200 == statusCode) {
                    try {
                        dialog.setProgress(0);
                        getVideoTokenWithCoverKeyViaWcs(key, upload); //获取上传视频的Token
                    } catch (Exception e) {
                        dialog.dismiss();
                        Toast.makeText(PublishActivity.this, "获取封面token失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(OperationMessage errorMsg) {
                dialog.dismiss();
                Toast.makeText(PublishActivity.this, "上传封面失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int bytes, int totalBytes) {
                // Turns bytes sent into a percentage for the 0..100 dialog. For example, 512 of
                // 2048 bytes gives 25.0, which is set as 25; 2047 of 2048 gives 99.95, which is
                // truncated to 99. The log line prints -1 when totalBytes is 0.
                float percent = (float) bytes / totalBytes * 100f;
                Logger.d(TAG, String.format("Progress %d from %d (%s)", bytes, totalBytes,
                        totalBytes > 0 ? (float) bytes / totalBytes * 100f : -1f), new Object[0]);
                dialog.setProgress((int) percent);
            }
        });

    }

    /**
     * Carries the uploaded cover's key forward so the video upload can reference it. A null upload
     * means the config had no get_upload_token.
     */
    private void getVideoTokenWithCoverKeyViaWcs(final String coverKey, final String upload) {
        if (upload == null) {
            dialog.dismiss();
            Toast.makeText(this, "未获取上传视频地址", Toast.LENGTH_SHORT).show();
            return;
        }

        // The same dialog is reset and relabelled for the video phase.
        dialog.setProgress(0);
        dialog.setMessage("正在上传视频...");

        NetWorkManager.getInstance().request(upload, null, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // video_token must decode to [videoKey, token]. The key is kept for the lookup
                // that follows an upload with no callback body.
                List<String> keyAndToken = decodeVideoTokenViaWcs(resp.data);
                if (keyAndToken == null || keyAndToken.size() != 2) {
                    dialog.dismiss();
                    Toast.makeText(PublishActivity.this, "获取视频token失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String videoKey = keyAndToken.get(0);
                String videoToken = keyAndToken.get(1);
                gotoUploadVideoViaWcs(videoKey, videoToken, coverKey);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                dialog.dismiss();
                Toast.makeText(PublishActivity.this, "获取视频token失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads video_token the same way the cover decoder reads cover_token; an error while reading
     * the array gives null.
     */
    private List<String> decodeVideoTokenViaWcs(String json) {
        JSONObject obj = JSONObject.parseObject(json);
        List<String> result = null;
        try {
            result = JSONObject.parseArray(obj.getString("video_token"), String.class);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private void gotoUploadVideoViaWcs(final String key, String token, final String coverKey) {
        // The file is checked again because it may have been removed or emptied after onCreate
        // validated it. The dialog is still showing at this point, so it is dismissed first.
        File file = new File(videoPath);
        if (!file.exists() || file.length() == 0) {
            dialog.dismiss();
            Toast.makeText(this, "视频文件丢失", Toast.LENGTH_SHORT).show();
            return;
        }

        // The x:-prefixed entries travel as custom upload parameters next to the file. They carry
        // the user id, a fixed cid of '2', the description as it stands now, the location, the
        // cover key that links the video to its cover, and a fixed release value of '2.0'.
        String uid = BaseApplication.getInstance().getmUser().getUid();

        String cid = "2";
        String vdescStr = vdesc.getText().toString();
        String geo = BaseApplication.getInstance().getLocation();
        HashMap<String, String> custom = new HashMap<String, String>();
        custom.put("x:uid", uid); //用户参数
        custom.put("x:cid", cid); //用户参数
        custom.put("x:desc", vdescStr); //用户参数
        custom.put("x:local", geo); //用户参数
        custom.put("x:cover", coverKey); //用户参数
        custom.put("mimeType", "video/mp4"); //文件的MIME类型
        custom.put("x:release", "2.0"); //用户参数
        String logStr = "=========上传参数=========\n";
        for(String tmp : custom.keySet()) {
            logStr = logStr + tmp + ":" + custom.get(tmp) + "\n";
        }
        logStr = logStr + "=========================";
        FileUploader.upload(this, token, file, custom, new FileUploaderListener() {
            // Holds the parsed 'response' payload of the upload callback.
            JSONObject jsonObject1;
            @Override
            public void onSuccess(int statusCode, org.json.JSONObject callBackMsg) {
                Logger.d(TAG, "上传视频服务器resp:" + callBackMsg, new Object[0]);
                // 没有回调内容时再向服务器查询视频信息
                if (callBackMsg == null) {
                    // With no callback body, the video record is fetched from the server using the
                    // video key from the token response.
                    requestVideoInfoViaWcs(key);
                } else {
                    // The dialog is dismissed before the payload is checked, so every branch below
                    // ends with it closed. The 'response' field is a JSON string that is parsed
                    // again with fastjson. If the field is missing, JSONException is thrown,
                    // jsonObject1 stays null and the failure toast is shown.
                    dialog.dismiss();
                    try {
                        jsonObject1 = JSONObject.parseObject(callBackMsg.getString("response"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObject1 == null) {
                        Toast.makeText(PublishActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                    } else if (checkUploadResultViaWcs(jsonObject1)) {
                        // Reached only when the server code is '0', because
                        // checkUploadResultViaWcs has already shown any other code's message. A
                        // missing data field still counts as a failure.
                        String respStr = jsonObject1.getString("data");
                        if (respStr == null) {
                            Toast.makeText(PublishActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        publishDone(respStr);
                    }
                }
            }

            @Override
            public void onFailure(OperationMessage errorMsg) {
                Logger.d(TAG, errorMsg);
                dialog.dismiss();
                Toast.makeText(PublishActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgress(int bytes, int totalBytes) {
                // Uses the same percentage as the cover phase; for example, 3 MB sent of 12 MB
                // sets the dialog to 25.
                float percent = (float) bytes / totalBytes * 100f;
                dialog.setProgress((int) percent);
            }
        });


    }

    /**
     * Fallback for an upload that returns no callback body: a GET with the video key as 'key'. The
     * returned data goes straight to publishDone, which parses it as a VideoBean.
     */
    private void requestVideoInfoViaWcs(String key) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", key));
        NetWorkManager.getInstance().request("https://www.vendor.example/api2/video/get_upload_video", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                dialog.dismiss();
                publishDone(resp.data);

            }

            @Override
            public void onFailure(ErrorRespBean resp) {

                dialog.dismiss();
                Toast.makeText(PublishActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //end----------------------------wcs上传------------------------------------

    /**
     * 点击发布
     */
    private void publishClicked(String cover, String upload) {
        // Runs the same validation and network prompt as publishClickedViaWcs, but continues into
        // the UploadManager chain through gotoUpload.
        String videoDesc = vdesc.getText().toString();
        if (videoDesc.length() > 300) {
            Toast.makeText(this, "视频描述不能超过300个字哦", Toast.LENGTH_SHORT).show();
            return;
        }
        if (videoDesc.trim().length() == 0) {
            vdesc.setText("太懒啦,自己看看去.");
        }

        int netState = Util.getNetworkType(this);
        if (netState == 0) {
            Toast.makeText(this, "网络好像有点问题哦", Toast.LENGTH_SHORT).show();
            return;
        }
        if (netState == 1) {
            //wifi下
            gotoUpload(cover, upload);
        } else {
            //非wifi下
            new AlertDialog.Builder(this).
                    setTitle("提示").
                    setMessage("您正在使用移动网络上传，确定上传？").
                    setNegativeButton("取消", null).
                    setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gotoUpload(cover, upload);
                        }
                    }).show();
        }
    }

    /**
     * Prepares the shared dialog exactly as gotoUploadViaWcs does, then starts the UploadManager
     * chain.
     */
    private void gotoUpload(String cover, String upload) {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
        }

        dialog.setMessage("正在上传封面...");
        dialog.setMax(100);
        dialog.setProgress(0);
        dialog.show();

        //1、获取封面的上传token
        getCoverToken(cover, upload);
    }

    private void getCoverToken(final String cover, final String upload) {
        if (cover == null) {
            dialog.dismiss();
            Toast.makeText(this, "未获取上传封面地址", Toast.LENGTH_SHORT).show();
            return;
        }
        NetWorkManager.getInstance().request(cover, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The argument order is token first, then key, matching gotoUploadCover's
                // signature. This differs from gotoUploadCoverViaWcs, which takes the key first.
                List<String> keyAndToken = decodeCoverToken(resp.data);
                if (keyAndToken == null || keyAndToken.size() != 2) {
                    dialog.dismiss();
                    Toast.makeText(PublishActivity.this, "获取封面token失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String key = keyAndToken.get(0);
                String token = keyAndToken.get(1);
                gotoUploadCover(token, key, upload);

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                dialog.dismiss();
                Toast.makeText(PublishActivity.this, "获取封面token失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads cover_token as [key, token], or returns null, just as decodeCoverTokenViaWcs does.
     */
    private List<String> decodeCoverToken(String jsonStr) {
        if (jsonStr == null || jsonStr.isEmpty())
            return null;
        JSONObject obj = JSONObject.parseObject(jsonStr);
        List<String> result = null;
        try {
            result = JSONObject.parseArray(obj.getString("cover_token"), String.class);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private void gotoUploadCover(final String token, final String key, final String upload) {
        Drawable coverDrawable = cover.getDrawable();
        // Uploads the cover bytes directly, with no cache file, under the key from the token
        // response.
        byte[] coverData = ImageUtil.Bitmap2Bytes(ImageUtil.drawableToBitmap(coverDrawable));
        Logger.d(TAG, "--key-->" + key, new Object[0]);
        UploadManager mUploadManager = new UploadManager();
        // No custom parameters or MIME type are set. The handler maps the SDK's 0..1 fraction onto
        // the dialog, so 0.374 becomes 37. The cancellation signal always answers false, so the
        // upload cannot be cancelled from here.
        UploadOptions options = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                int tmp = (int) (100 * percent);
                dialog.setProgress(tmp);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        });

        mUploadManager.put(coverData, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                Logger.d(TAG, "---->" + key + "<<<<" + info + "<<<<<" + response, new Object[0]);
                Logger.d(TAG, "上传封面七牛resp:" + info.toString(), new Object[0]);
                //completion handler
                if (info.statusCode == 200) {
                    // The key passed on here is the completion callback's own key parameter, which
                    // shadows the outer key. It is the key the SDK reports for the finished cover,
                    // and it is later sent as x:cover.
                    getVideoTokenWithCoverKey(key, upload);
                } else {
                    dialog.dismiss();
                    Toast.makeText(PublishActivity.this, "上传封面失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, options);
    }

    private void getVideoTokenWithCoverKey(final String coverKey, final String upload) {
        if (upload == null) {
            dialog.dismiss();
            Toast.makeText(this, "未获取上传视频地址", Toast.LENGTH_SHORT).show();
            return;
        }

        dialog.setProgress(0);
        dialog.setMessage("正在上传视频...");

        NetWorkManager.getInstance().request(upload, null, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                List<String> keyAndToken = decodeVideoToken(resp.data);
                if (keyAndToken == null || keyAndToken.size() != 2) {
                    dialog.dismiss();
                    Toast.makeText(PublishActivity.this, "获取视频token失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String videoKey = keyAndToken.get(0);
                String videoToken = keyAndToken.get(1);
                gotoUploadVideo(videoKey, videoToken, coverKey);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                dialog.dismiss();
                Toast.makeText(PublishActivity.this, "获取视频token失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads video_token as [key, token]; an error while reading the array gives null.
     */
    private List<String> decodeVideoToken(String json) {
        JSONObject obj = JSONObject.parseObject(json);
        List<String> result = null;
        try {
            result = JSONObject.parseArray(obj.getString("video_token"), String.class);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Unlike the FileUploader variant, no mimeType entry is added. The map is passed as
     * UploadOptions params, so the x: values travel with the upload.
     */
    private void gotoUploadVideo(final String key, String token, String coverKey) {
        File file = new File(videoPath);
        if (!file.exists() || file.length() == 0) {
            dialog.dismiss();
            Toast.makeText(this, "视频文件丢失", Toast.LENGTH_SHORT).show();
            return;
        }

        String uid = BaseApplication.getInstance().getmUser().getUid();

        String cid = "2";
        String vdescStr = vdesc.getText().toString();
        String geo = BaseApplication.getInstance().getLocation();
        Map<String, String> custom = new HashMap<String, String>();
        custom.put("x:uid", uid); //用户参数
        custom.put("x:cid", cid); //用户参数
        custom.put("x:desc", vdescStr); //用户参数
        custom.put("x:local", geo); //用户参数
        custom.put("x:cover", coverKey); //用户参数
        custom.put("x:release", "2.0"); //用户参数
        String logStr = "=========上传参数=========\n";
        for(String tmp : custom.keySet()) {
            logStr = logStr + tmp + ":" + custom.get(tmp) + "\n";
        }
        logStr = logStr + "=========================";
        UploadManager mUploadManager = new UploadManager();
        UploadOptions options = new UploadOptions(custom, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                int tmp = (int)  (100 * percent);
                dialog.setProgress(tmp);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        });

        // Uploads by file path. The lookup for an empty response uses the outer key from the token
        // response, not the callback's uploadKey.
        mUploadManager.put(videoPath, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String uploadKey, ResponseInfo info, org.json.JSONObject response) {
                Logger.d(TAG, "上传视频七牛resp:" + info, new Object[0]);
                Logger.d(TAG, "上传视频服务器resp:" + response, new Object[0]);
                //completion handler
                // 没有回调内容时再向服务器查询视频信息
                if (response == null) {
                    requestVideoInfo(key);
                } else {
                    // Here the response is the JSON object itself rather than a wrapped string, so
                    // code, msg and data are read from it directly.
                    dialog.dismiss();
                    if (checkUploadResult(response)) {
                        String respStr = null;
                        try {
                            respStr = response.getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (respStr == null) {
                            Toast.makeText(PublishActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        publishDone(respStr);
                    }
                }
            }
        }, options);

    }

    /**
     * 请求视频数据
     */
    private void requestVideoInfo(String key) {
        // Runs the same GET lookup by video key as requestVideoInfoViaWcs, for the UploadManager
        // chain.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("key", key));
        NetWorkManager.getInstance().request("https://www.vendor.example/api2/video/get_upload_video", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                dialog.dismiss();
                publishDone(resp.data);

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                dialog.dismiss();
                Toast.makeText(PublishActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 是否上传成功
     */
    private boolean checkUploadResult(org.json.JSONObject arg2) {
        // Code '0' means success. Code '1001' shows msg in a modal alert. Any other code,
        // including a missing one that leaves code null, shows msg as a toast. Both failure
        // branches return false, and a missing msg leaves error null.
        String code = null;
        try {
            code = arg2.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String error = null;
        if ("1001".equalsIgnoreCase(code)) {
            try {
                error = arg2.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new AlertDialog.Builder(PublishActivity.this)
                    .setTitle("提示")
                    .setMessage(error)
                    .setNegativeButton("确认", null)
                    .show();
        } else if (!("0".equalsIgnoreCase(code))) {
            try {
                error = arg2.getString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Toast.makeText(PublishActivity.this, error, Toast.LENGTH_SHORT).show();
        } else {

            return true;

        }
        return false;
    }

    private boolean checkUploadResultViaWcs(JSONObject arg2) {
        // Makes the same decision on the fastjson object. getString returns null for a missing
        // code, which falls into the toast branch.
        String code = arg2.getString("code");
        String error = null;
        if ("1001".equalsIgnoreCase(code)) {
            error = arg2.getString("msg");
            new AlertDialog.Builder(PublishActivity.this)
                    .setTitle("提示")
                    .setMessage(error)
                    .setNegativeButton("确认", null)
                    .show();
        } else if (!("0".equalsIgnoreCase(code))) {
            error = arg2.getString("msg");
            Toast.makeText(PublishActivity.this, error, Toast.LENGTH_SHORT).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * 上传成功
     */
    private void publishDone(String respStr) {
        // Parses the server's video record and stamps it with the current user's nickname before
        // the optional share. The Sina share opens only if the toggle was selected; then the user
        // is sent on to MainActivity.
        VideoBean video = JSONObject.parseObject(respStr, VideoBean.class);
        video.setNick(BaseApplication.getInstance().getmUser().getNick());
        //上传成功
        Toast.makeText(PublishActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
        if (sinaBtn.isSelected()) {
            openShareSinaToPublishVideo(video);
        }
        result = true;
        //跳转到关注
        if (result) {
            jumpToAttention();
        }
    }

    /**
     * 跳转到关注界面
     */
    private void jumpToAttention()
    {
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and removes the
        // activities above it, this one included, delivering the intent through onNewIntent. The
        // extras carry 0 as index and 1 as sub_index.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("index", 0);
        intent.putExtra("sub_index", 1);
        startActivity(intent);
    }
    @Override
    public void onCoverSelect(Bitmap bm) {
        // Replacing the bitmap here is what changes the uploaded cover, because both cover upload
        // steps read the view's drawable.
        cover.setImageBitmap(bm);
    }

    @Override
    public void onChannelSelect(VideoTagBean channel) {
        // Inserts '#name#' at the cursor when the cursor lies strictly inside the text; otherwise
        // it appends. With 'hello' and the cursor at 2, the result is 'he#tag#llo'. A cursor at 5
        // (the end) or -1 (no selection) appends, giving 'hello#tag#'.
        if (channel != null) {
            String channelName = "#" + channel.getName() + "#";
            int index = vdesc.getSelectionStart();
            Editable edit = vdesc.getEditableText();
            if (index >= 0 && index < edit.length()) {
                edit.insert(index, channelName);
            } else {
                edit.append(channelName);
            }
        }
    }

    public File getFile(byte[] bfile) {
        // The name is the first five digits of the millisecond clock plus '.png'; for example,
        // 1234567890123 gives '12345.png'. Those digits change only every 100,000,000 ms, so
        // covers written within that span share a name, and each write replaces the last.
        String path = String.valueOf(System.currentTimeMillis()).substring(0, 5) + ".png";
        String filePath = Util.getCachedirPath(this);
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File file = null;

        try {
            file = new File(filePath + File.separator + path);
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes it and closes fos as well, so the second close
            // on fos has no further effect.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    public void getUplodSite() {
        // The config is fetched on every publish tap, so each chain uses the current server
        // values. The endpoint URLs are stored in the public fields before the chosen publish
        // method runs. A wcs_video_upload object takes precedence; otherwise qiniu_video_upload is
        // read.
        NetWorkManager.getInstance().request("https://www.vendor.example/api2/serverconfig/index", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject obj = JSONObject.parseObject(resp.data);
                JSONObject wcsObj = obj.getJSONObject("wcs_video_upload");
                if (wcsObj != null) {
                    API_VIDEO_TOKEN = wcsObj.getString("get_upload_token");
                    API_COVER_TOKEN = wcsObj.getString("get_cover_token");
                    Logger.d(API_COVER_TOKEN + "," + API_VIDEO_TOKEN);
                    publishClickedViaWcs(API_COVER_TOKEN, API_VIDEO_TOKEN);
                } else {
                    JSONObject qiniuObj = obj.getJSONObject("qiniu_video_upload");
                    API_VIDEO_TOKEN = qiniuObj.getString("get_upload_token");
                    API_COVER_TOKEN = qiniuObj.getString("get_cover_token");
                    Logger.d(API_COVER_TOKEN + "," + API_VIDEO_TOKEN);
                    publishClicked(API_COVER_TOKEN, API_VIDEO_TOKEN);
                }


            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // Only a toast is needed here, because no progress dialog has been shown yet at
                // this stage.
                Toast.makeText(PublishActivity.this, "获取上传地址失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
