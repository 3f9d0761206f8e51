/*
 * Runs a three-step publish chain against OSS: a GET to the given URL returns temporary STS
 * credentials plus object keys, bucket names and callback settings, which are stored in fields and
 * then used to upload a cover and afterwards a video. Each step starts the next only from its
 * success callback, so gotoUpload is the entry point and the upload methods rely on oss, the keys
 * and the buckets having been filled in first. The start and end fields are shared by every step
 * and each step resets start, so a second overlapping chain on the same instance would overwrite
 * them. Results leave the class only as broadcasts (publish_video, publish_sharebuy,
 * publish_sharebuy1, publish_failed) and as log entries sent through PushLogUtils.
 */
package com.obrotia.redlips.activity.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.ImageShowActivity;
import com.obrotia.redlips.activity.videopicker.PublishActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PushBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads a video cover and then the video to OSS using temporary STS credentials that the server
 * returns from uploadUrl. The chain is token, then cover, then video. In an ImageShowActivity the
 * chain stops after the cover and broadcasts the cover key instead. Progress and results are
 * logged through PushLogUtils; a failed upload shows the retry toast and is broadcast as
 * publish_failed, so the screen that started the chain closes its progress dialog.
 */
public class PublishToSomeWhere {
    /**
     * Read again inside every asynchronous callback for toasts, broadcasts and PushBean, and used
     * to build the OSSClient; its runtime type also decides which cover branch runs and whether
     * the video follows.
     */
    private Context context;
    private String title;
    private String desc;
    /**
     * Prefix joined directly to cover_key to form the x:cover callback variable sent with the
     * video.
     */
    private String img_host;
    /**
     * Checked only for null, and only in the ImageShowActivity branch, where it picks between the
     * first-image and second-image broadcasts.
     */
    private String flag;
    /**
     * Built afresh from each token response; oss stays null until a token request succeeds, which
     * is why the upload methods are reached only from that success path.
     */
    private OSSCredentialProvider credentialProvider;
    private OSS oss;
    /**
     * Keys, buckets and callback settings all come from the token response; cover_key and
     * video_key are also echoed back in the success broadcasts.
     */
    private String video_key;
    private String cover_key;
    private String bucket;
    private String share_buy_bucket;
    private String callback_url;
    private String callback_body;
    /**
     * Step timing in milliseconds: a step sets start when it begins and end in its callback, and
     * the log gets end minus start as a string, e.g. start 1000 and end 1450 give "450".
     */
    private long start;
    private long end;
    private String endpoint;

    /**
     * Stores t as title, d as desc, p as img_host and f as flag; no network work starts until
     * gotoUpload.
     */
    public PublishToSomeWhere(Context context, String t, String d, String p, String f) {
        this.context = context;
        title = t;
        desc = d;
        img_host = p;
        flag = f;
    }

    /**
     * The arguments pass unchanged to the token request and from there to the cover step: cover
     * and video are file paths, data holds cover bytes used in place of the cover path in one
     * branch, and progressCallback is attached to the path-based cover upload and to the video
     * upload.
     */
    public void gotoUpload(String uploadUrl, String cover,String video,byte [] data,OSSProgressCallback<PutObjectRequest> progressCallback) {
        getCoverTokenViaALiYun(uploadUrl, cover, video,data, progressCallback);

    }

    /**
     * 从阿里云服务器获取视频上传token
     */
    private void getCoverTokenViaALiYun(String uploadUrl, final String cover, final String video,final byte[] data,final OSSProgressCallback<PutObjectRequest> progressCallback) {
        // A null URL stops before any request, showing the toast without a publish_failed
        // broadcast.
        if(uploadUrl==null){
            ToastUtils.showAtCenter(context, "请检测网络情况，稍候再试", Toast.LENGTH_SHORT);
            return;
        }
        // Timing for the token step starts here and is logged in both the success and failure
        // callbacks.
        start = System.currentTimeMillis();
        NetWorkManager.getInstance().request(uploadUrl, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean bean) {
                end = System.currentTimeMillis();
                PushBean push = new PushBean(context);
                push.setType("aliyun_get_token");
                push.setStep("获取token连接成功");
                push.setTime(String.valueOf(end - start));
                PushLogUtils.pushXHC(push.toString(), "?action=token");
                // bean.data is parsed as a JSON object; if it or its credentials object is
                // missing, the chain ends with the toast and publish_failed before any field from
                // an earlier call is overwritten.
                JSONObject object = JSON.parseObject(bean.data);
                if (object == null || object.getJSONObject("credentials") == null) {
                    ToastUtils.showAtCenter(context, "请检测网络情况，稍候再试", Toast.LENGTH_SHORT);
                    context.sendBroadcast(new Intent("publish_failed"));
                    return;
                }
                video_key = object.getString("video_key");
                cover_key = object.getString("cover_key");
                bucket = object.getString("bucket");
                share_buy_bucket = object.getString("share_buy_bucket");
                callback_url = object.getString("callback_url");
                callback_body = object.getString("callback_body");
                // The endpoint is fixed in code rather than read from the response; only
                // credentials, keys, buckets and callback settings vary per request.
                endpoint = "https://oss-cn-beijing.aliyuncs.com";
                String accessKeyId = object.getJSONObject("credentials").getString("AccessKeyId");
                String accessKeySecret = object.getJSONObject("credentials").getString("AccessKeySecret");
                String securityToken = object.getJSONObject("credentials").getString("SecurityToken");
                // The STS triple becomes the credential provider for a new client, replacing any
                // client built by an earlier call on this instance.
                credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                oss = new OSSClient(context, endpoint, credentialProvider);
                // Uploading starts only when video_key, cover_key and bucket are all present.
                // Otherwise the user gets the retry toast, publish_failed is broadcast and the
                // client built above goes unused.
                if (video_key == null || cover_key == null || bucket == null) {
                    ToastUtils.showAtCenter(context, "请检测网络情况，稍候再试", Toast.LENGTH_SHORT);
                    context.sendBroadcast(new Intent("publish_failed"));
                } else {
                    gotoUploadCoverViaWcs(cover, video,data, progressCallback);
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                // There is no retry here: the toast, the failure log and publish_failed (the screen
                // closes its progress dialog) are the outcome.
                Toast.makeText(context, "请检测网络情况，稍候再试", Toast.LENGTH_SHORT).show();
                context.sendBroadcast(new Intent("publish_failed"));
                // The failure log appends the server's code and message to the step text, with the
                // elapsed time of the request.
                end = System.currentTimeMillis();
                PushBean push = new PushBean(context);
                push.setType("aliyun_get_token");
                push.setStep("获取token连接失败" + errorRespBean.getCode() + errorRespBean.getMsg());
                push.setTime(String.valueOf(end - start));
                PushLogUtils.pushXHC(push.toString(), "?action=token");
            }
        });
    }

    /**
     * 上传视频封面到阿里云
     */
    private void gotoUploadCoverViaWcs(final String cover, final String video, byte [] data, final OSSProgressCallback<PutObjectRequest> progressCallback) {
        // The timer restarts for the cover step, so its logged time excludes the token request.
        start = System.currentTimeMillis();
        //分享购 使用不需要传进度条的方法
        if(context instanceof PublishActivity && StringUtil.isStringEmpty(cover)){
        PutObjectRequest put = new PutObjectRequest(share_buy_bucket, cover_key, data);
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                end = System.currentTimeMillis();
                PushBean push = new PushBean(context);
                push.setType("videocover_upload");
                push.setStep("阿里云视频封面上传成功");
                push.setUpload_target("oss");
                push.setTime(String.valueOf(end - start));
                PushLogUtils.pushXHC(push.toString(), "?action=videocover_upload");
                // The video upload begins only once the cover is stored, so the video's x:cover
                // variable refers to an object that already exists.
                gotoUploadVideoViaWcs(video, progressCallback);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                end = System.currentTimeMillis();
                PushBean push = new PushBean(context);
                push.setType("videocover_upload");
                push.setUpload_target("oss");
                push.setTime(String.valueOf(end - start));
                // Only a service error carries the error code, request id and host id for the log.
                // A client error (no network, an unreadable file) gives its message as the step.
                if (serviceException != null) {
                    push.setStep("阿里云视频封面上传失败" + serviceException.getErrorCode() + serviceException.getRawMessage());
                    push.setErrorCode(serviceException.getErrorCode());
                    push.setRequestId(serviceException.getRequestId());
                    push.setHostId(serviceException.getHostId());
                    push.setRawMessage(serviceException.getRawMessage());
                } else if (clientException != null) {
                    push.setStep("阿里云视频封面上传失败" + clientException.getMessage());
                }
                PushLogUtils.pushXHC(push.toString(), "?action=videocover_upload");
                if (clientException != null) {
                    clientException.printStackTrace();
                }
                // Logging runs first, then uploadFailed shows the toast and broadcasts
                // publish_failed; the video step is never reached.
                uploadFailed();
            }
        });

        }else{
            PutObjectRequest put = new PutObjectRequest(share_buy_bucket, cover_key, cover);
            put.setProgressCallback(progressCallback);
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                    if(context instanceof ImageShowActivity){
                        // A null flag sends publish_sharebuy with extra sharebuy_key, matching the
                        // first-image log text; any other flag sends publish_sharebuy1 with
                        // sharebuy_key1, matching the second-image log text. Either way the value
                        // sent is cover_key.
                        if (flag == null) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("publish_sharebuy");
                            intent.putExtra("sharebuy_key", cover_key);
                            context.sendBroadcast(intent);
                            end = System.currentTimeMillis();
                            PushBean push = new PushBean(context);
                            push.setType("sharebuy_upload");
                            push.setStep("阿里云第一张晒单图片上传成功");
                            push.setUpload_target("oss");
                            push.setTime(String.valueOf(end - start));
                            PushLogUtils.pushXHC(push.toString(), "?action=sharebuy_upload");
                        } else {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("publish_sharebuy1");
                            intent.putExtra("sharebuy_key1", cover_key);
                            context.sendBroadcast(intent);
                            end = System.currentTimeMillis();
                            end = System.currentTimeMillis();
                            PushBean push = new PushBean(context);
                            push.setType("sharebuy_upload");
                            push.setUpload_target("oss");
                            push.setStep("阿里云第二张晒单图片上传成功");
                            push.setTime(String.valueOf(end - start));
                            PushLogUtils.pushXHC(push.toString(), "?action=sharebuy_upload");
                        }
                    }else{
                        // Any context other than ImageShowActivity continues to the video upload
                        // after the path-based cover upload succeeds.
                        gotoUploadVideoViaWcs(video, progressCallback);
                    }
                }
                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    end = System.currentTimeMillis();
                    PushBean push = new PushBean(context);
                    // Failures in this branch are logged under sharebuy_upload whatever the
                    // context, so a cover failure before a video shares its log action with
                    // share-image failures.
                    push.setType("sharebuy_upload");
                    push.setUpload_target("oss");
                    push.setTime(String.valueOf(end - start));
                    if (serviceException != null) {
                        push.setStep("阿里云晒单图片上传失败" + serviceException.getErrorCode() + serviceException.getRawMessage());
                        push.setErrorCode(serviceException.getErrorCode());
                        push.setRequestId(serviceException.getRequestId());
                        push.setHostId(serviceException.getHostId());
                        push.setRawMessage(serviceException.getRawMessage());
                    } else if (clientException != null) {
                        push.setStep("阿里云晒单图片上传失败" + clientException.getMessage());
                    }
                    PushLogUtils.pushXHC(push.toString(), "?action=sharebuy_upload");
                    if (clientException != null) {
                        clientException.printStackTrace();
                    }
                    uploadFailed();
                }
            });

        }
    }
    /**
     * 上传视频到阿里云
     */
    private void gotoUploadVideoViaWcs(final String video, final OSSProgressCallback<PutObjectRequest> progressCallback) {
        // The timer restarts so the logged time covers only the video upload.
        start = System.currentTimeMillis();
        File checkFile = new File(video);
        // The video file must exist and be non-empty; otherwise the chain ends with just the
        // file-lost toast, with no log entry and no broadcast.
        if (checkFile.exists() && checkFile.length() != 0) {
            // uid and location come from the application singleton, so getMainUser must return a
            // user at this point.
            String uid = BaseApplication.getInstance().getMainUser().getUid();
            String location = BaseApplication.getInstance().getLocation();
            // Entries prefixed x: are OSS custom callback variables that the server's
            // callback_body template can reference; they carry the uploader, title, description,
            // location and full cover address. For example, img_host "h/" and cover_key "c.jpg"
            // give x:cover "h/c.jpg".
            Map<String,String> mapVar = new HashMap<>();
            mapVar.put("x:uid", uid);
            mapVar.put("x:cid", "2");
            mapVar.put("x:title", title);
            mapVar.put("x:desc", desc);
            mapVar.put("x:local", location);
            mapVar.put("x:cover", img_host + cover_key);
            mapVar.put("mimeType", "video/mp4");
            mapVar.put("x:release","2.0");
           PutObjectRequest put = new PutObjectRequest(bucket, video_key, video);
            put.setCallbackVars(mapVar);
            // callbackUrl and callbackBody tell OSS where to post after storing the object and
            // what body to send; both come from the token response.
            Map<String, String> params = new HashMap<>();
            params.put("callbackUrl", callback_url);
            params.put("callbackBody", callback_body);
            put.setCallbackParam(params);
            put.setProgressCallback(progressCallback);
            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    // Success is announced with publish_video carrying video_key, then logged with
                    // the elapsed time of the video step.
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("publish_video");
                    intent.putExtra("video_key", video_key);
                    context.sendBroadcast(intent);
                    end = System.currentTimeMillis();
                    PushBean push = new PushBean(context);
                    push.setType("video_upload");
                    push.setStep("阿里云视频上传成功");
                    push.setUpload_target("oss");
                    push.setTime(String.valueOf(end - start));
                    PushLogUtils.pushXHC(push.toString(), "?action=video_upload");
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                    end = System.currentTimeMillis();
                    PushBean push = new PushBean(context);
                    push.setType("video_upload");
                    push.setUpload_target("oss");
                    push.setTime(String.valueOf(end - start));
                    if (serviceException != null) {
                        push.setStep("阿里云视频上传失败" + serviceException.getErrorCode() + serviceException.getRawMessage());
                        push.setErrorCode(serviceException.getErrorCode());
                        push.setRequestId(serviceException.getRequestId());
                        push.setHostId(serviceException.getHostId());
                        push.setRawMessage(serviceException.getRawMessage());
                    } else if (clientException != null) {
                        push.setStep("阿里云视频上传失败" + clientException.getMessage());
                    }
                    PushLogUtils.pushXHC(push.toString(), "?action=video_upload");
                    if (clientException != null) {
                        clientException.printStackTrace();
                    }
                    // Same failure ending as the cover steps: log first, then the toast and
                    // publish_failed.
                    uploadFailed();
                }
            });
        } else {
            ToastUtils.showAtCenter(context, "视频文件丢失", Toast.LENGTH_SHORT);
        }
    }

    /**
     * An upload failed. The OSS client reports on its own thread, so the retry toast is posted to
     * the main thread; publish_failed tells the screen that started the chain to close its
     * progress dialog and let the user publish again.
     */
    private void uploadFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showAtCenter(context, "请检测网络情况，稍候再试", Toast.LENGTH_SHORT);
            }
        });
        // The broadcast is sent from whatever thread the callback runs on; only the toast is
        // posted to the main looper.
        context.sendBroadcast(new Intent("publish_failed"));
    }
}
