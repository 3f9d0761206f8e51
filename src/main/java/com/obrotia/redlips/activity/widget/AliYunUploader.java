/*
 * Uploads media to Alibaba Cloud OSS in two steps: it first fetches upload parameters and
 * temporary STS credentials from an app endpoint, then sends the object with the OSS SDK.
 * UploaderBuilder collects the file, the callbacks and the video metadata through chained setters,
 * and build() or buildVideo() starts the request for parameters. The upload runs later inside the
 * network success handler, so every setter must be called before build() or buildVideo(). The
 * returned AliYunUploader holds no state; results reach the caller only through the
 * OSSCompletedCallback it supplied.
 */
package com.obrotia.redlips.activity.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AliYunUploader {


    /**
     * Mutable builder whose fields are read asynchronously once the parameter request returns, so
     * it should not be changed after build() or buildVideo().
     */
    public static class UploaderBuilder {

        /**
         * Used both to construct the OSSClient and to show failure toasts.
         */
        private final Context mContext;
        private OSSProgressCallback ossProgressCallback;
        private OSSCompletedCallback ossCompletedCallback;
        /**
         * Read only on the build() path; an empty or null path skips the file upload.
         */
        private String filePath;
        /**
         * Read only on the buildVideo() path; when it is null, a toast is shown instead of
         * uploading.
         */
        private String videoFilePath;
        /**
         * Independent of filePath: if both are set, build() starts two puts to the same bucket and
         * key.
         */
        private byte[] fileData;
        private String uploaderUrl;
        /**
         * Prefix joined directly to the cover key to form the x:cover callback variable.
         */
        private String img_host;
        private String title;
        private String desc;

        public UploaderBuilder(Context context) {
            mContext = context;
        }

        public UploaderBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public UploaderBuilder setVideoFilePath(String filePath) {
            this.videoFilePath = filePath;
            return this;
        }

        public UploaderBuilder setVideoImgHost(String imgHost) {
            this.img_host = imgHost;
            return this;
        }

        public UploaderBuilder setTitles(String title) {
            this.title = title;
            return this;
        }

        public UploaderBuilder setDes(String des) {
            this.desc = des;
            return this;
        }


        public UploaderBuilder setFileData(byte[] fileData) {
            this.fileData = fileData;
            return this;
        }

        public UploaderBuilder setOSSCompletedCallback(OSSCompletedCallback ossCompletedCallback) {
            this.ossCompletedCallback = ossCompletedCallback;
            return this;
        }

        public UploaderBuilder setOssProgressCallback(OSSProgressCallback ossProgressCallback) {
            this.ossProgressCallback = ossProgressCallback;
            return this;
        }


        public UploaderBuilder setUploaderUrl(String uploaderUrl) {
            this.uploaderUrl = uploaderUrl;
            return this;
        }


        /**
         * Fetches parameters with a GET request and, on success, uploads the plain file or byte
         * data through uploadFile.
         */
        private void prepareParams(String uploaderUrl) {
            NetWorkManager.getInstance().request(uploaderUrl, null, HttpRequest.HttpMethod.GET,
                    new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean respBean) {
                            JSONObject jsonObject = JSON.parseObject(respBean.data);
                            String img_key = jsonObject.getString("video_key");
                            String video_key = jsonObject.getString("cover_key");
                            String bucket = jsonObject.getString("bucket");
                            String callback_url = jsonObject.getString("callback_url");
                            String callback_body = jsonObject.getString("callback_body");
                            String share_buy_bucket = jsonObject.getString("share_buy_bucket");
                            String access_id = jsonObject.getJSONObject("credentials").getString("AccessKeyId");
                            String access_secret = jsonObject.getJSONObject("credentials").getString("AccessKeySecret");
                            String sec_token = jsonObject.getJSONObject("credentials").getString("SecurityToken");
                            // The temporary key id, secret and token from the nested credentials
                            // object sign the requests of a client bound to a fixed endpoint.
                            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(access_id, access_secret, sec_token);
                            OSSClient ossClient = new OSSClient(mContext, "https://oss-cn-beijing.aliyuncs.com", credentialProvider);
                            // Only these three values gate the upload; share_buy_bucket, which the
                            // upload below uses, is passed on as read.
                            if (img_key == null || video_key == null || bucket == null) {
                                ToastUtils.showAtCenter(mContext, "请检测网络情况，稍候再试", Toast.LENGTH_SHORT);
                                return;
                            }
                            // The object goes to the bucket named by share_buy_bucket, under the
                            // key read from the "cover_key" field.
                            uploadFile(share_buy_bucket, video_key, ossClient);
                        }

                        @Override
                        public void onFailure(ErrorRespBean errorResp) {
                            // Failure logs the server message and shows the toast through the
                            // application context rather than mContext.
                            Logger.e("lllllll", errorResp.getMsg());
                            ToastUtils.showAtCenter(BaseApplication.getInstance(), "请检测网络情况，稍候再试", Toast.LENGTH_SHORT);

                        }
                    });
        }

        /**
         * Builds one put request per data source that is set; the progress callbacks here do
         * nothing, and ossProgressCallback is not used on this path.
         */
        private void uploadFile(String bucket, String cover_key, OSSClient ossClient) {
            if (!TextUtils.isEmpty(filePath)) {
                PutObjectRequest putObjectSamples = new PutObjectRequest(bucket, cover_key, filePath);
                putObjectSamples.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectSamples, long l, long l1) {

                    }
                });
                // The check runs inside the network success handler, so a missing completion
                // callback fails there and not in build().
                if (ossCompletedCallback == null) {
                    throw new RuntimeException("必须设置ossCompletedCallback");
                }
                ossClient.asyncPutObject(putObjectSamples, ossCompletedCallback);
            }
            // Runs even after a filePath upload was started, with the same bucket and key.
            if (fileData != null) {
                PutObjectRequest putObjectSamples = new PutObjectRequest(bucket, cover_key, fileData);
                putObjectSamples.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectSamples, long l, long l1) {

                    }
                });
                if (ossCompletedCallback == null) {
                    throw new RuntimeException("必须设置ossCompletedCallback");
                }
                ossClient.asyncPutObject(putObjectSamples, ossCompletedCallback);
            }
        }

        /**
         * Same parameter request as prepareParams, but it keeps the callback settings and uploads
         * the video through uploadVideoFile.
         */
        private void prepareVideoParams(String uploaderUrl) {
            NetWorkManager.getInstance().request(uploaderUrl, null, HttpRequest.HttpMethod.GET,
                    new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean respBean) {
                            JSONObject jsonObject = JSON.parseObject(respBean.data);
                            String video_key = jsonObject.getString("video_key");
                            String cover_key = jsonObject.getString("cover_key");
                            String bucket = jsonObject.getString("bucket");
                            String share_buy_bucket = jsonObject.getString("share_buy_bucket");
                            String callback_url = jsonObject.getString("callback_url");
                            String callback_body = jsonObject.getString("callback_body");
                            String access_id = jsonObject.getJSONObject("credentials").getString("AccessKeyId");
                            String access_secret = jsonObject.getJSONObject("credentials").getString("AccessKeySecret");
                            String sec_token = jsonObject.getJSONObject("credentials").getString("SecurityToken");
                            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(access_id, access_secret, sec_token);
                            OSSClient ossClient = new OSSClient(mContext, "https://oss-cn-beijing.aliyuncs.com", credentialProvider);
                            if (video_key == null || cover_key == null || bucket == null) {
                                ToastUtils.showAtCenter(mContext, "请检测网络情况，稍候再试", Toast.LENGTH_SHORT);
                                return;
                            }
                            // Unlike the image path, this path uploads to the bucket read under
                            // "bucket" and uses video_key as the object key.
                            uploadVideoFile(bucket, video_key, cover_key, callback_url, callback_body, ossClient);
                        }

                        @Override
                        public void onFailure(ErrorRespBean errorResp) {
                            ToastUtils.showAtCenter(BaseApplication.getInstance(), "请检测网络情况，稍候再试", Toast.LENGTH_SHORT);
                        }
                    });
        }

        /**
         * Puts the local video file and attaches an OSS upload callback, so that OSS posts the
         * callback body to callback_url once the upload completes.
         */
        private void uploadVideoFile(String bucket, String video_key, String cover_key, String callback_url, String callback_body, OSSClient ossClient) {
            if (videoFilePath != null) {
                PutObjectRequest putObjectSamples = new PutObjectRequest(bucket, video_key, videoFilePath);
                // Progress reporting is optional here; without a callback the upload proceeds
                // silently.
                if (ossProgressCallback != null)
                    putObjectSamples.setProgressCallback(ossProgressCallback);
                Map<String, String> callbackMap = new HashMap<>();
                callbackMap.put("callbackUrl", callback_url);
                callbackMap.put("callbackBody", callback_body);
                // callbackBody is a template that OSS fills from the variables set below before
                // posting it to callbackUrl.
                putObjectSamples.setCallbackParam(callbackMap);

                // Requires a logged-in main user; the uid and the current location are sent along
                // so the callback can attribute the video.
                String uid = BaseApplication.getInstance().getMainUser().getUid();
                String local = BaseApplication.getInstance().getLocation();

                // Keys prefixed with "x:" are custom callback variables; for example, img_host
                // "host/" and cover_key "c1.jpg" give x:cover "host/c1.jpg".
                Map<String, String> callbackVariable = new HashMap<>();
                callbackVariable.put("x:uid", uid);
                callbackVariable.put("x:cid", "2");
                callbackVariable.put("x:title", title);
                callbackVariable.put("x:desc", desc);
                callbackVariable.put("x:local", local);
                callbackVariable.put("x:cover", img_host + cover_key);
                callbackVariable.put("mimeType", "video/mp4");
                callbackVariable.put("x:release", "2.0");
                putObjectSamples.setCallbackVars(callbackVariable);

                // The caller's completion callback is passed as is, with no null check on this
                // path.
                ossClient.asyncPutObject(putObjectSamples, ossCompletedCallback);
            } else
                ToastUtils.showAtCenter(mContext, "未找到视频文件");
        }

        /**
         * Starts the asynchronous parameter request for a plain file or byte upload and returns at
         * once, before anything is uploaded.
         */
        public AliYunUploader build() {
            prepareParams(uploaderUrl);
            return new AliYunUploader();
        }

        /**
         * Starts the asynchronous video upload flow; uploaderUrl must already be set, because it
         * is read here.
         */
        public AliYunUploader buildVideo() {
            prepareVideoParams(uploaderUrl);
            return new AliYunUploader();
        }


    }
}
