/*
 * Tracks code-push state for one Weex page. getCodePushInfo asks a remote endpoint for the newest
 * bundle URL for this app version and page. If that URL is new, it downloads the bundle into the
 * cache directory and records it as pending. getWeexPath then prefers the pending file, then the
 * deployed file, then the given name. Both network steps run asynchronously, so a path taken
 * before a download finishes still names the older file. loadAsset separately reads a bundled
 * asset into a string.
 */
package com.obrotia.redlips.weex;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.taobao.weex.utils.WXLogUtils;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 用来管理weex页面：1、获取codepush数据 2、检查是否需要下载新的weex页面代码
 */
public class XhcWeexViewController {

    /**
     * Holds the pending, deployed and failed-URL state for fileName, and is set once in the
     * constructor.
     */
    CodePushBean localCodepushInfo;

    Context context = BaseApplication.getInstance();
    private String fileName;

    public XhcWeexViewController(String fileName) {
        this.fileName = fileName;
        localCodepushInfo = new CodePushBean(fileName);
    }

    /**
     * 获取Codepush数据
     */
    public void getCodePushInfo() {

        String url = "https://napi.codepush.example/weex?platform=android&version=" + Util.getAppVersionCode(context)
                + "&pageName=" + fileName;
        NetWorkManager.getInstance().request(url, null, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean object) {
                String url = JSONObject.parseObject(object.data).getString("url");
                if (url != null) {
                    // Skips the download when the URL is already pending or has been recorded as
                    // failed, so a repeated response for the same URL does not fetch it twice.
                    if (!url.equals(localCodepushInfo.getPendingURL()) && !localCodepushInfo.getFailedURL().contains(url)) {
                        downloadWeexFile(url);
                    }
                }

            }

            @Override
            public void onFailure(ErrorRespBean error) {

            }
        });
    }

    /**
     * 返回要加载的weex文件路径：优先待更新的文件，其次已部署的文件，否则为fileName
     */
    public String getWeexPath(String fileName) {
        String weex_path = fileName;

        // Pending wins over deployed, so a freshly downloaded bundle is used on the next load even
        // before it is deployed.
        if (localCodepushInfo != null && localCodepushInfo.getPendingURL() != null) {
            weex_path = localCodepushInfo.getPendingPath();
        } else if (localCodepushInfo != null && localCodepushInfo.getDeployPath() != null) {
            weex_path = localCodepushInfo.getDeployPath();
        }
        return weex_path;
    }

    /**
     * 下载新的weex文件
     */
    private void downloadWeexFile(final String url) {
        // The timestamp gives each download its own file name, so a new download never overwrites
        // the file already recorded as pending.
        final String downloadFilePath = Util.getCachedirPath(context) + String.valueOf(System.currentTimeMillis());
        NetWorkManager.getInstance().getDownloadUtils().download(url, downloadFilePath, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Pending state changes only after the download succeeds. A failure leaves the
                // previous pending entry untouched.
                localCodepushInfo.setPendingURL(url);
                localCodepushInfo.setPendingPath(downloadFilePath);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }


    /**
     * 根据fileName读取assets文件的内容，读取失败时返回空字符串
     */
    public static String loadAsset(String fileName, Context mContext) {
        String result = null;
        // A null context or empty name returns null, while a read error later returns an empty
        // string.
        if (mContext == null || TextUtils.isEmpty(fileName)) {
            return result;
        }
        InputStream is = null;
        BufferedReader br = null;
        char[] buf = new char[4096];
        int len = 0;
        try {
            is = mContext.getAssets().open(fileName);
            // available() plus 10 only sizes the builder up front, and the builder still grows if
            // the asset is larger.
            StringBuilder sb = new StringBuilder(is.available() + 10);
            br = new BufferedReader(new InputStreamReader(is));
            while ((len = br.read(buf)) > 0) {
                sb.append(buf, 0, len);
            }
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            WXLogUtils.e("", e);
            result = "";
        } finally {
            // Closing the reader also closes the wrapped stream, and the later is.close covers the
            // case where the reader was never created.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    WXLogUtils.e("WXFileUtils loadAsset: ", e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    WXLogUtils.e("WXFileUtils loadAsset: ", e);
                }
            }
        }

        return result;
    }
}
