/*
 * Uploads one file or byte array to Alibaba Cloud OSS and reports the outcome through
 * ResultCallBack. A builder collects the content, an optional title and description, and a
 * Context. build() or videobuild() then posts device and user parameters to the server config
 * endpoint and reads the "oss_video_upload" section from the reply. That section gives the STS
 * token URL and image host, and the content is then handed to AliYunUploader. The returned
 * UploadFileManager holds no state. All results arrive later through the callback, which must be
 * set before building because several failure paths call it directly.
 */
package com.obrotia.redlips.activity.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CompleteInfoActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PushBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.DeviceInfoManager;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.XHCPushManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileManager {

    /**
     * Instances come only from the builder's build methods and carry nothing; the work is started
     * by the builder.
     */
    private UploadFileManager() {
    }

    /**
     * The anonymous listeners created in the prepare methods read this builder's fields when they
     * fire, not when build runs. Changing uploadFile, bitmapdata or resultCallBack after building
     * therefore affects an upload that is still in flight.
     */
    public static class UploadFileManagerBuilder {

        /**
         * Every setter overwrites this, so the last setter called decides it; both prepare methods
         * cast it to Activity.
         */
        private Context context;
        /**
         * Set only by prepareUpload; its failure reports use it as the start of the elapsed time.
         * videobuild leaves it unchanged.
         */
        private long startUploadTime;

        public UploadFileManagerBuilder setResultCallBack(ResultCallBack resultCallBack) {
            this.resultCallBack = resultCallBack;
            return this;
        }

        /**
         * Read by the OSS and config-request failure handlers without a null check, so it has to
         * be set before build or videobuild.
         */
        ResultCallBack resultCallBack;

        public UploadFileManagerBuilder() {
        }

        /**
         * 需要显示视频的标题描述
         *
         * @param activity the activity
         * @param title    the title
         * @return the upload file manager builder
         */
        public UploadFileManagerBuilder setUploadTitle(Context activity, String title) {
            this.title = title;
            this.context = activity;
            return this;
        }

        /**
         * Read only by the videobuild path, where it is passed to the uploader even when null.
         */
        String title;


        public UploadFileManagerBuilder setUploadDesc(Context activity, String desc) {
            this.desc = desc;
            this.context = activity;
            return this;
        }

        /**
         * Like title, used only by videobuild and forwarded as is, null included.
         */
        String desc;

        /**
         * 文件和字节数组 只能有一个
         *
         * @param activity   the activity
         * @param uploadFile the upload file
         * @return the upload file manager builder
         */
        public UploadFileManagerBuilder setUploadFile(Context activity, File uploadFile) {
            this.uploadFile = uploadFile;
            this.context = activity;
            return this;
        }

        File uploadFile;

        /**
         * Alternative to setUploadFile; build() rejects having both or neither set.
         */
        public UploadFileManagerBuilder setFileByteData(Context activity, byte[] bitmapdata) {
            this.context = activity;
            this.bitmapdata = bitmapdata;
            return this;
        }

        byte[] bitmapdata;

        /**
         * Requires exactly one upload source: neither set or both set throws before any request is
         * made. The request is then started and this returns at once, before the upload finishes.
         */
        public UploadFileManager build() {
            if (uploadFile == null && bitmapdata == null) {
                throw new RuntimeException("必须指定一个上传的对象");
            }
            if (uploadFile != null && bitmapdata != null) {
                throw new RuntimeException("只能指定一个上传的对象");
            }
            prepareUpload(context);
            return new UploadFileManager();
        }

        /**
         * Unlike build(), this makes no check on the sources. With both set, both are forwarded,
         * and with neither set the config request is still sent.
         */
        public UploadFileManager videobuild() {
            prepareUploadVideo(context);
            return new UploadFileManager();
        }


        /**
         * Sends the config request, then on success starts an image upload whose callback prefixes
         * the object key with the server's image host.
         */
        private void prepareUpload(final Context context) {
            startUploadTime = System.currentTimeMillis();
            // Raw list of name/value pairs sent as the POST form parameters.
            List listParams = new ArrayList<>();
            listParams.add(new BasicNameValuePair("platform", "android"));
            listParams.add(new BasicNameValuePair("date_add", ""
                    + System.currentTimeMillis()));
            // The push client id is sent only when it is non-empty.
            if (!TextUtils.isEmpty(XHCPushManager.cid)) {
                listParams.add(new BasicNameValuePair("cid", XHCPushManager.cid));
            }
            // Uses the logged-in user's uid, or the device id when no main user is set.
            String uid = BaseApplication.getInstance().getMainUser() != null ? BaseApplication.getInstance().getMainUser().getUid() : Util.getDeviceId(context);
            listParams.add(new BasicNameValuePair("uid", uid));
            // The cast means the context given to the setters must be an Activity.
            JSONObject jsonObject = DeviceInfoManager.getBaseDeviceInfo((Activity) context);
            Logger.d("jsonjson", "---->" + jsonObject.toString());
            // A missing key throws at that call and skips the remaining pairs while keeping the
            // earlier ones. For example, if "Cpu" is absent, R and D are sent, while C, M, I, T,
            // CV and V are not.
            try {
                listParams.add(new BasicNameValuePair("R", jsonObject.getString("Res")));
                listParams.add(new BasicNameValuePair("D", jsonObject.getString("DPI")));
                listParams.add(new BasicNameValuePair("C", jsonObject.getString("Cpu")));
                listParams.add(new BasicNameValuePair("M", jsonObject.getString("Memory")));
                listParams.add(new BasicNameValuePair("I", jsonObject.getString("DeviceID")));
                listParams.add(new BasicNameValuePair("T", jsonObject.getString("Model")));
                listParams.add(new BasicNameValuePair("CV", Util.getAppVersionName(context)));
                listParams.add(new BasicNameValuePair("V", "android " + jsonObject.getString("Version")));
            } catch (JSONException e) {
                Logger.d("jsons", "--->" + e);
            }

            NetWorkManager.getInstance().request("https://www.server.example/api2/serverconfig/index?x=0", listParams, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {

                @Override
                public void onSuccess(SuccessRespBean t) {
                    String resp = t.data;
                    com.alibaba.fastjson.JSONObject respJO = JSON.parseObject(resp);
                    com.alibaba.fastjson.JSONObject ossJO = respJO.getJSONObject("oss_video_upload");
                    // Without this section, the caller is told of the failure through
                    // callBackFailed.
                    if (ossJO != null) {
                        // Declared final so the OSS success callback below can read them.
                        final String tokenUrl = ossJO.getString("get_sts_token");
                        final String imgHost = ossJO.getString("image_host");

                        AliYunUploader.UploaderBuilder builder = new AliYunUploader.UploaderBuilder(context);
                        builder.setUploaderUrl(tokenUrl).setOSSCompletedCallback(new OSSCompletedCallback() {
                            @Override
                            public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
                                // The host is joined to the key with no separator added. For
                                // example, a host ending in "/" plus the key "a.jpg" gives the
                                // host followed by "a.jpg", so any slash must already be in one of
                                // them.
                                String fileUrl = ((PutObjectRequest) ossRequest).getObjectKey();
                                fileUrl = imgHost + fileUrl;
                                if (resultCallBack != null) {
                                    resultCallBack.callBackSuccess(fileUrl);
                                }

                            }

                            @Override
                            public void onFailure(OSSRequest ossRequest, ClientException e1, ServiceException e2) {
                                // Each part ends with a newline, so the logged step and the
                                // callback message are multi-line.
                                StringBuffer sb = new StringBuffer();
                                // a client-side failure comes without a service exception
                                if (e2 != null) {
                                    sb.append("ErrorCode:" + e2.getErrorCode() + "\n");
                                    sb.append("RequestId:" + e2.getRequestId() + "\n");
                                    sb.append("HostId:" + e2.getHostId() + "\n");
                                    sb.append("RawMessage:" + e2.getRawMessage() + "\n");
                                } else if (e1 != null) {
                                    sb.append("ClientException:" + e1.getMessage() + "\n");
                                }

                                long endUploadTime = System.currentTimeMillis();
                                // An upload log is pushed only when the upload was started from
                                // CompleteInfoActivity. Its time is the milliseconds since
                                // prepareUpload began.
                                if (context instanceof CompleteInfoActivity) {
                                    PushBean pushBean = new PushBean(context);
                                    pushBean.setType("icon_upload");
                                    pushBean.setUpload_target("oss");
                                    pushBean.setStep("阿里云头像上传失败" + sb.toString());
                                    pushBean.setTime(String.valueOf(endUploadTime - startUploadTime));
                                    PushLogUtils.pushXHC(pushBean.toString(), "?action=icon_upload");
                                }
                                // Reached even when the message is empty, which happens when both
                                // exceptions are null.
                                resultCallBack.callBackFailed(sb.toString());
                            }
                        });
                        // build() guarantees that only one of these two branches runs.
                        if (uploadFile != null) {
                            builder.setFilePath(uploadFile.getAbsolutePath());
                        }
                        if (bitmapdata != null) {
                            builder.setFileData(bitmapdata);
                        }

                        // Starts the actual upload; the result comes back through the callback set
                        // above.
                        builder.build();
                    } else if (resultCallBack != null) {
                        resultCallBack.callBackFailed("oss_video_upload config missing");
                    }
                }

                @Override
                public void onFailure(ErrorRespBean t) {
                    // A failed config request is always logged, whatever the context. For example,
                    // a CompleteInfoActivity context gives the type
                    // "token_urlCompleteInfoActivity".
                    long endUploadTime = System.currentTimeMillis();
                    PushBean pushBean = new PushBean(context);
                    pushBean.setType("token_url" + context.getClass().getSimpleName());
                    pushBean.setStep("获取灰度信息失败" + t.getCode() + t.getMsg());
                    pushBean.setTime(String.valueOf(endUploadTime - startUploadTime));
                    PushLogUtils.pushXHC(pushBean.toString(), "?action=token");
                    // Passes only the server message to the caller; the code goes into the pushed
                    // log.
                    resultCallBack.callBackFailed(t.getMsg());

                }
            });

        }

        @SuppressWarnings("unchecked")
        private void prepareUploadVideo(final Context context) {
            List listParams = new ArrayList<>();
            listParams.add(new BasicNameValuePair("platform", "android"));
            listParams.add(new BasicNameValuePair("date_add", ""
                    + System.currentTimeMillis()));
            if (!TextUtils.isEmpty(XHCPushManager.cid)) {
                listParams.add(new BasicNameValuePair("cid", XHCPushManager.cid));
            }
            String uid = BaseApplication.getInstance().getMainUser() != null ? BaseApplication.getInstance().getMainUser().getUid() : Util.getDeviceId(context);
            listParams.add(new BasicNameValuePair("uid", uid));
            JSONObject jsonObject = DeviceInfoManager.getBaseDeviceInfo((Activity) context);
            Logger.d("jsonjson", "---->" + jsonObject.toString());
            try {
                listParams.add(new BasicNameValuePair("R", jsonObject.getString("Res")));
                listParams.add(new BasicNameValuePair("D", jsonObject.getString("DPI")));
                listParams.add(new BasicNameValuePair("C", jsonObject.getString("Cpu")));
                listParams.add(new BasicNameValuePair("M", jsonObject.getString("Memory")));
                listParams.add(new BasicNameValuePair("I", jsonObject.getString("DeviceID")));
                listParams.add(new BasicNameValuePair("T", jsonObject.getString("Model")));
                listParams.add(new BasicNameValuePair("CV", Util.getAppVersionName(context)));
                listParams.add(new BasicNameValuePair("V", "android " + jsonObject.getString("Version")));
            } catch (JSONException e) {
                Logger.d("jsons", "--->" + e);
            }

            NetWorkManager.getInstance().request("https://www.server.example/api2/serverconfig/index?x=0", listParams, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {


                @SuppressWarnings("unchecked")
                @Override
                public void onSuccess(SuccessRespBean t) {
                    String resp = t.data;
                    com.alibaba.fastjson.JSONObject respJO = JSON.parseObject(resp);
                    // Reads the same config section as the image path, so both paths depend on the
                    // same server keys.
                    com.alibaba.fastjson.JSONObject ossJO = respJO.getJSONObject("oss_video_upload");
                    if (ossJO != null) {
                        String tokenUrl = ossJO.getString("get_sts_token");
                        String imageHost = ossJO.getString("image_host");
                        AliYunUploader.UploaderBuilder builder = new AliYunUploader.UploaderBuilder(context);
                        builder.setUploaderUrl(tokenUrl).setOSSCompletedCallback(new OSSCompletedCallback() {
                            @Override
                            public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
                                // Unlike the image path, the caller receives the bare object key,
                                // with no host prefix. The host goes to the builder separately
                                // through setVideoImgHost.
                                String fileUrl = ((PutObjectRequest) ossRequest).getObjectKey();
                                if (resultCallBack != null) {
                                    resultCallBack.callBackSuccess(fileUrl);
                                }
                            }

                            @Override
                            public void onFailure(OSSRequest ossRequest, ClientException e1, ServiceException e2) {
                                StringBuffer sb = new StringBuffer();
                                // a client-side failure comes without a service exception
                                if (e2 != null) {
                                    // No separators are added here, so the parts run together in
                                    // one line, unlike the image path.
                                    sb.append("ErrorCode:" + e2.getErrorCode());
                                    sb.append("RequestId" + e2.getRequestId());
                                    sb.append("HostId:" + e2.getHostId());
                                    sb.append("RawMessage" + e2.getRawMessage());
                                } else if (e1 != null) {
                                    sb.append("ClientException:" + e1.getMessage());
                                }

                                // Called without a null check and without a pushed log.
                                resultCallBack.callBackFailed(sb.toString());
                            }
                        });
                        if (uploadFile != null) {
                            builder.setVideoFilePath(uploadFile.getAbsolutePath());
                        }
                        // The host is passed only when the config supplies one.
                        if (imageHost != null) {
                            builder.setVideoImgHost(imageHost);
                        }
                        if (bitmapdata != null) {
                            builder.setFileData(bitmapdata);
                        }
                        builder.setDes(desc);
                        builder.setTitles(title);
                        // Starts the video upload with whatever sources were set. A file path and
                        // byte data can both be set here, since videobuild does no check.
                        builder.buildVideo();
                    } else if (resultCallBack != null) {
                        resultCallBack.callBackFailed("oss_video_upload config missing");
                    }
                }

                @Override
                public void onFailure(ErrorRespBean t) {
                    // Unlike the image path, no failure log is pushed here; only the server
                    // message reaches the caller.
                    resultCallBack.callBackFailed(t.getMsg());

                }
            });

        }

        /**
         * Reports the outcome of an upload. On success it gives the host-prefixed URL from build()
         * or the bare object key from videobuild(). On failure it gives a message that may be
         * empty.
         */
        public interface ResultCallBack {
            void callBackSuccess(String filename);

            void callBackFailed(String msg);
        }
    }
}
