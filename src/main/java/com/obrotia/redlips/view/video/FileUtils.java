package com.obrotia.redlips.view.video;

import android.content.Context;

import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.record.Util;
import com.tencent.smtt.sdk.CookieManager;

import java.io.File;

/**
 * 文件与网页 Cookie 工具
 */
public class FileUtils {

    private static final String COOKIE_SUFFIX = "; domain=.obrotia.com; path=/;";

    /**
     * 外部缓存目录, 不可用时退回内部缓存目录
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 给网页写入 App 的 Cookie: 版本号, 是否在 App 内; 已登录时另写入 token, hashTimes, prefix
     */
    public static void updateCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        User user = BaseApplication.getInstance().getMainUser();
        if (user != null && user.getHashTimes() != null) {
            cookieManager.setCookie(url, "xhc_token=" + user.getToken() + COOKIE_SUFFIX);
            cookieManager.setCookie(url, "xhc_hashTimes=" + user.getHashTimes() + COOKIE_SUFFIX);
            cookieManager.setCookie(url, "xhc_prefix=" + user.getPrefix() + COOKIE_SUFFIX);
        }
        cookieManager.setCookie(url, "xhc_inApp=1" + COOKIE_SUFFIX);
        cookieManager.setCookie(url, "xhc_appVersion=" + Util.getAppVersionName(context) + COOKIE_SUFFIX);
    }
}
