/*
 * Builds URLs for image size variants from a base image URL. getFirstUrl first strips a trailing
 * "-word" style suffix. Most getters then append the non-empty string SPUtil returns for a variant
 * key, or a fixed default suffix otherwise. The thumb and share getters use only a fixed suffix
 * and need no Context.
 */
package com.obrotia.redlips.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PictureUtils {

    /**
     * 正则匹配去掉图片地址的样式后缀
     */
    private static String getFirstUrl(String imgUrl) {
        String orginUrl = imgUrl;
        // \w excludes '.', so "img/photo-big2x" becomes "img/photo", while "img/photo-big2x.jpg"
        // has no match and is kept whole.
        Pattern pattern = Pattern.compile("-(\\w+)$");
        // Matches a slash, an 'F', then exactly 27 more characters ending the URL; such URLs are
        // never stripped.
        Pattern pattern1 = Pattern.compile("/F.{27}$");
        // A null URL is returned as null, and the callers' concatenation then yields the text
        // "null" followed by the suffix.
        if (orginUrl != null) {
            Matcher match = pattern.matcher(imgUrl);
            Matcher match1 = pattern1.matcher(imgUrl);
            // The suffix is removed only when the first pattern matches and the second does not.
            if (match.find() && !match1.find()) {
                imgUrl = match.replaceAll("");
            } else {
                imgUrl = orginUrl;
            }
        }
        return imgUrl;
    }

    public static String getMid2xUrl(String imgUrl, Context context) {
        // SPUtil is read twice with the same key; an empty result falls back to the default
        // suffix.
        if (!TextUtils.isEmpty(SPUtil.getString(context, "mid2x", ""))) {
            return getFirstUrl(imgUrl) + SPUtil.getString(context, "mid2x", "");
        } else {
            return getFirstUrl(imgUrl) + "-mid2x.webp";
        }
    }

    public static String getMid3xUrl(String imgUrl, Context context) {
        if (!TextUtils.isEmpty(SPUtil.getString(context, "mid3x", ""))) {
            return getFirstUrl(imgUrl) + SPUtil.getString(context, "mid3x", "");
        } else {
            return getFirstUrl(imgUrl) + "-mid3x.webp";
        }
    }

    /**
     * 获取小图
     */
    public static String getSmalltUrl(String imgUrl, Context context) {
        if (!TextUtils.isEmpty(SPUtil.getString(context, "small", ""))) {
            return getFirstUrl(imgUrl) + SPUtil.getString(context, "small", "");
        } else {
            return getFirstUrl(imgUrl) + "-small2x.jpg";
        }
    }

    /**
     * Same lookup as the other getters, using the "poster" key and defaulting to "-poster.jpg".
     */
    public static String getH5BigtUrl(String imgUrl, Context context) {
        String url;
        if (!TextUtils.isEmpty(SPUtil.getString(context, "poster", ""))) {
            url = getFirstUrl(imgUrl) + SPUtil.getString(context, "poster", "");
        } else {
            url = getFirstUrl(imgUrl) + "-poster.jpg";
        }
        return url;
    }

    /**
     * 获取大图
     */
    public static String getBigtUrl(String imgUrl, Context context) {
        if (!TextUtils.isEmpty(SPUtil.getString(context, "big", ""))) {
            return getFirstUrl(imgUrl) + SPUtil.getString(context, "big", "");
        } else {
            return getFirstUrl(imgUrl) + "-big2x.jpg";
        }
    }

    public static String getSingleListUrl(String imgUrl, Context context) {
        if (!TextUtils.isEmpty(SPUtil.getString(context, "small3x", ""))) {
            return getFirstUrl(imgUrl) + SPUtil.getString(context, "small3x", "");
        } else {
            return getFirstUrl(imgUrl) + "-small3x.jpg";
        }
    }

    /**
     * 获取大头像
     */
    public static String getBigIcontUrl(String imgUrl, Context context) {
        if (!TextUtils.isEmpty(SPUtil.getString(context, "avatars", ""))) {
            return getFirstUrl(imgUrl) + SPUtil.getString(context, "avatars", "");
        } else {
            return getFirstUrl(imgUrl) + "-avatars2x.jpg";
        }
    }

    /**
     * 获取小头像
     */
    public static String getSmallIcontUrl(String imgUrl, Context context) {
        if (!TextUtils.isEmpty(SPUtil.getString(context, "icon", ""))) {
            return getFirstUrl(imgUrl) + SPUtil.getString(context, "icon", "");
        } else {
            return getFirstUrl(imgUrl) + "-icon2x.jpg";
        }
    }

    /**
     * 获取缩略图
     */
    public static String getThumbUrl(String imgUrl) {
        // No preference lookup here, so this suffix cannot be changed through SPUtil.
        return getFirstUrl(imgUrl) + "-thumbwb.jpg";
    }

    public static String getShareUrl(String imgUrl) {
        return getFirstUrl(imgUrl) + "-share.jpg";
    }
}
