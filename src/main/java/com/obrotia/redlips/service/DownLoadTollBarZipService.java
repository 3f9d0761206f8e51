/*
 * Downloads a toolbar zip whose URL and expected MD5 arrive as start-intent extras, checks the
 * file's MD5 and unpacks it into the toolbar directory. onStartCommand passes the extras to
 * downloadToolBarZip, which starts an asynchronous download through NetWorkManager. The callbacks
 * record the outcome in shared preferences under "haveToolBar" and "downToolBarUrl". Any outcome
 * other than a matching, fully unpacked archive sets "haveToolBar" to false, blanks
 * "downToolBarUrl" and deletes what was written. Both callbacks end by stopping the service, so
 * each start runs a single download to completion.
 */
package com.obrotia.redlips.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.Logger;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.MD5FileUtil;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.ViewUtil;

import java.io.File;
import java.io.IOException;

public class DownLoadTollBarZipService extends Service {
    private static final int DOWNLOAD_FILE = 101;
    private static final int SAVE_TO_DB = 100;
    private static final int UPDATE_LOCATION_LIST = 102;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String downloadUrl = intent.getStringExtra("tabbarzipurl");
            String tabbarzipmd5 = intent.getStringExtra("tabbarzipmd5");
            downloadToolBarZip(downloadUrl, tabbarzipmd5);

        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // start requests are pending, so an interrupted download is dropped rather than resumed.
        return START_NOT_STICKY;
    }


    public void downloadToolBarZip(String downloadUrl, final String tabbarzipmd5) {
        // The archive always goes to this same cache path, so successive starts share one zip
        // file.
        final String downloadTarget = Util.getCachedirPath(this) + "toolbar.zip";
        final String unzipPath = Util.getToolBarDirPath(this).getAbsolutePath();
        // The download runs asynchronously; this method returns at once and all follow-up work
        // happens in the callbacks below.
        NetWorkManager.getInstance().getDownloadUtils().download(downloadUrl, downloadTarget, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        File zipfile = new File(downloadTarget);
                        if (zipfile.exists()) {
                            // 1.首先计算zip的md5值，校验它有没有错误
                            String md5 = "";
                            try {
                                md5 = MD5FileUtil.getFileMD5String(zipfile);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            Logger.e("bilang", "校验出的MD5=  " + md5);
                            // The comparison ignores case, so an upper-case or lower-case hex
                            // digest from the server both match.
                            if (md5.equalsIgnoreCase(tabbarzipmd5)) {
                                // haveToolBar becomes true only after unzipping finishes without
                                // an exception. Any exception during the unzip or the preference
                                // write goes to the catch, which marks the toolbar absent and
                                // removes the partly unpacked directory.
                                try {
                                    // 2.解压zip到指定目录
                                    Util.UnZipFolder(downloadTarget, unzipPath);
                                    // 文件解压完毕，写入本地缓存
                                    SPUtil.putBoolean(BaseApplication.context(), "haveToolBar", true);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    SPUtil.putBoolean(BaseApplication.context(), "haveToolBar", false);
                                    SPUtil.putString(BaseApplication.context(), "downToolBarUrl", "");
                                    try {
                                        // Errors from this cleanup are ignored; the failure flags
                                        // have already been written above.
                                        ViewUtil.deleteAllFile(unzipPath);
                                    } catch (Exception e1) {

                                    }
                                }

                            } else {
                                SPUtil.putBoolean(BaseApplication.context(), "haveToolBar", false);
                                SPUtil.putString(BaseApplication.context(), "downToolBarUrl", "");
                                // 如果md5比对不一致，删除已经下载好的文件。
                                try {
                                    // On an MD5 mismatch, both the downloaded zip and any contents
                                    // of the unpack directory are removed.
                                    ViewUtil.deleteAllFile(downloadTarget);
                                    ViewUtil.deleteAllFile(unzipPath);
                                } catch (Exception e) {

                                }
                            }
                        } else {
                            // Reached when the callback reports success but no file exists at the
                            // target path; the same cleanup as a failed transfer follows.
                            SPUtil.putBoolean(BaseApplication.context(), "haveToolBar", false);
                            SPUtil.putString(BaseApplication.context(), "downToolBarUrl", "");
                            File deleteFile = new File(downloadTarget);
                            try {
                                deleteFile.delete();
                            } catch (Exception e) {

                            }
                            try {
                                ViewUtil.deleteAllFile(unzipPath);
                            } catch (Exception e) {

                            }
                        }
                        // The service stops itself after handling the result, whichever branch
                        // ran.
                        DownLoadTollBarZipService.this.stopSelf();
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A failed transfer clears the flags and removes both the partial zip and
                        // the unpack directory, matching the missing-file branch above.
                        SPUtil.putBoolean(BaseApplication.context(), "haveToolBar", false);
                        SPUtil.putString(BaseApplication.context(), "downToolBarUrl", "");
                        File deleteFile = new File(downloadTarget);
                        try {
                            deleteFile.delete();
                        } catch (Exception e1) {

                        }
                        try {
                            ViewUtil.deleteAllFile(unzipPath);
                        } catch (Exception e1) {

                        }
                        DownLoadTollBarZipService.this.stopSelf();
                    }
                }

        );
    }
}
