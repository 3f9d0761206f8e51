package com.obrotia.redlips.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.AppInfoBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.MD5FileUtil;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.io.File;

/**
 * 下载新版 apk, 校验 md5(更新检查下发的 download_hash)后打开安装
 */
public class DownloadService extends Service {

    private static final String EXTRA_POSITION = "extra_position";
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_ID = "extra_id";
    private static final String EXTRA_NAME = "extra_name";

    public static void intentDownload(Context context, int position, String url, AppInfoBean info) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_ID, info.getId());
        intent.putExtra(EXTRA_NAME, info.getName());
        context.startService(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra(EXTRA_URL))) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final File target = new File(Util.getDownloadTempPath(this), intent.getStringExtra(EXTRA_ID) + ".apk");
        final String name = intent.getStringExtra(EXTRA_NAME);
        ToastUtils.showAtCenter(this, "正在下载" + (name == null ? "" : name));
        NetWorkManager.getInstance().getDownloadUtils().download(intent.getStringExtra(EXTRA_URL), target.getAbsolutePath(), new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                String hash = SPUtil.getString(DownloadService.this, "download_hash", "");
                String md5 = "";
                try {
                    md5 = MD5FileUtil.getFileMD5String(target);
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(hash) && !hash.equalsIgnoreCase(md5)) {
                    target.delete();
                    ToastUtils.showAtCenter(DownloadService.this, "下载的安装包校验失败");
                } else {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(target), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                }
                stopSelf(startId);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showAtCenter(DownloadService.this, "下载失败");
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
