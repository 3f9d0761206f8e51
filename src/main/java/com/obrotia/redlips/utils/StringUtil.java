package com.obrotia.redlips.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串、时间、格式化工具
 */
public class StringUtil {

    private static final Random RANDOM = new Random();

    //==================== 判空 ====================

    public static boolean isStringEmpty(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isEmptyString(String str) {
        return isEmpty(str);
    }

    public static boolean isNull(String str) {
        return str == null;
    }

    public static boolean isBlankCaseTrim(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 变为空串
     */
    public static String getCorrectString(String str) {
        return isStringEmpty(str) ? "" : str;
    }

    /**
     * 长度: 汉字等非 ASCII 字符算 2, 其余算 1
     */
    public static int getLength(String str) {
        if (str == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < str.length(); i++) {
            len += str.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }

    //==================== 链接 ====================

    /**
     * 把跳转链接里的 track_info(或直接给出的 track_info)带到请求地址上
     */
    public static String getTrackUrl(String url, String trackInfo) {
        if (isEmpty(url) || isEmpty(trackInfo)) {
            return url;
        }
        String value = trackInfo;
        Matcher m = Pattern.compile("[?&]track_info=([^&#]*)").matcher(trackInfo);
        if (m.find()) {
            value = Uri.decode(m.group(1));
        } else if (trackInfo.contains("://")) {
            return url;
        }
        if (isEmpty(value) || url.contains("track_info=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "track_info=" + Uri.encode(value);
    }

    public static String getEncodingJumpUrl(String url, String trackInfo) {
        if (isEmpty(url) || isEmpty(trackInfo) || url.contains("track_info=")) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "track_info=" + Uri.encode(trackInfo);
    }

    /**
     * 最终的请求地址
     */
    public static String getStackTraceUrl(String url) {
        return url;
    }

    /**
     * 拼接: 第一个参数是地址, 其余依次接在后面
     */
    public static String concat(String base, String... parts) {
        StringBuilder sb = new StringBuilder(base == null ? "" : base);
        for (String p : parts) {
            if (p != null) {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    //==================== 格式化 ====================

    /**
     * 数量: 0 显示 defaultText, 一万以上显示 x.xw
     */
    public static String getFormatCount(long count, String defaultText) {
        if (count <= 0) {
            return defaultText;
        }
        if (count >= 10000) {
            return BigDecimal.valueOf(count).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString() + "w";
        }
        return String.valueOf(count);
    }

    public static String getFormatCount(String count, String defaultText) {
        try {
            return getFormatCount(Long.parseLong(count.trim()), defaultText);
        } catch (Exception e) {
            return defaultText;
        }
    }

    /**
     * 价格: 去掉多余的 0, 例如 12.50 → 12.5, 12.00 → 12
     */
    public static String getFormatPrice(String price) {
        if (isEmpty(price)) {
            return "0";
        }
        try {
            return new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return price;
        }
    }

    public static String getFormatPrice(double price) {
        return getFormatPrice(String.valueOf(price));
    }

    public static String stringToMD5(String string) {
        if (string == null) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                if ((b & 0xFF) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString(b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getToken(String timestamp, String salt) {
        return stringToMD5(timestamp + salt);
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.replace(" ", "").matches("^1\\d{10}$");
    }

    /**
     * 13812345678 → 138 1234 5678
     */
    public static String formatPhoneStyle(String phone) {
        String p = delFormatPhoneStyle(phone);
        if (p.length() <= 3) {
            return p;
        }
        if (p.length() <= 7) {
            return p.substring(0, 3) + " " + p.substring(3);
        }
        return p.substring(0, 3) + " " + p.substring(3, 7) + " " + p.substring(7);
    }

    public static String delFormatPhoneStyle(String phone) {
        return phone == null ? "" : phone.replace(" ", "");
    }

    public static SpannableString redColorString(Context context, String text, int start, int end) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(0xFFFF3B5C), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static String getRandomString(String[] array) {
        if (array == null || array.length == 0) {
            return "";
        }
        return array[RANDOM.nextInt(array.length)];
    }

    public static int[] getColorArray(Context context, int resId) {
        TypedArray ta = context.getResources().obtainTypedArray(resId);
        int[] colors = new int[ta.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ta.getColor(i, 0);
        }
        ta.recycle();
        return colors;
    }

    public static String[] getResStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

    /**
     * 短信里的 6 位(或 4 位)验证码
     */
    public static String getDynamicCode(String smsBody) {
        if (smsBody == null) {
            return "";
        }
        Matcher m = Pattern.compile("(?<!\\d)(\\d{6}|\\d{4})(?!\\d)").matcher(smsBody);
        return m.find() ? m.group(1) : "";
    }

    //==================== 时间 ====================

    public static String formatDate(long timeMs) {
        return formatDate(timeMs, "yyyy-MM-dd HH:mm");
    }

    public static String formatDate(long timeMs, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMs));
    }

    /**
     * 相对时间, 参数为秒
     */
    public static String getDate(long timeSec) {
        long diff = System.currentTimeMillis() / 1000 - timeSec;
        if (diff < 60) {
            return "刚刚";
        }
        if (diff < 3600) {
            return diff / 60 + "分钟前";
        }
        if (diff < 86400) {
            return diff / 3600 + "小时前";
        }
        if (diff < 86400 * 7) {
            return diff / 86400 + "天前";
        }
        return formatDate(timeSec * 1000, "yyyy-MM-dd");
    }

    public static String getDate(String timeSec) {
        try {
            return getDate(Long.parseLong(timeSec.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDateString(long timeSec) {
        return getDate(timeSec);
    }

    public static String getDateString(String timeSec) {
        return getDate(timeSec);
    }

    public static String formatDateTimeNew(long timeSec) {
        return getDate(timeSec);
    }

    public static String formatDateTimeNew(String timeSec) {
        return getDate(timeSec);
    }

    public static String getFormatTime(long timeSec) {
        return getDate(timeSec);
    }

    public static String getFormatTime(String timeSec) {
        return getDate(timeSec);
    }

    /**
     * 秒数 → mm:ss
     */
    public static String convertTime(long seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String convertTime(String seconds) {
        try {
            return convertTime((long) Double.parseDouble(seconds.trim()));
        } catch (Exception e) {
            return "00:00";
        }
    }

    /**
     * 视频时长(秒) → mm:ss
     */
    public static String gennerTime(double seconds) {
        return convertTime((long) seconds);
    }

    public static String getYearMonthDay(long timeMs) {
        return formatDate(timeMs, "yyyy-MM-dd");
    }

    public static String getYearMonthDayMs(long timeMs) {
        return formatDate(timeMs, "yyyy-MM-dd HH:mm");
    }

    /**
     * 两个秒级时间戳(字符串)是否同一天
     */
    public static boolean isSameDay(String timeSec1, String timeSec2) {
        try {
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(Long.parseLong(timeSec1.trim()) * 1000);
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(Long.parseLong(timeSec2.trim()) * 1000);
            return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
        } catch (Exception e) {
            return false;
        }
    }

    public static String getTimeFolderName() {
        return formatDate(System.currentTimeMillis(), "yyyyMMddHHmmss");
    }

    //==================== 文件 ====================

    public static String stringFromFile(String path) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    /**
     * 下载图片并存入相册
     */
    public static void downSingleImage(final Context context, String url) {
        ImageLoader.getInstance().loadImage(url, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, android.view.View view, Bitmap bitmap) {
                if (bitmap != null) {
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, getTimeFolderName(), "");
                    ToastUtils.showAtCenter(context, "图片已保存到相册");
                }
            }
        });
    }

    public static String getFilePathFromContentUri(Uri uri, ContentResolver cr) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] cols = {MediaStore.MediaColumns.DATA};
        try (Cursor c = cr.query(uri, cols, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(c.getColumnIndexOrThrow(cols[0]));
            }
        } catch (Exception e) {
        }
        return null;
    }
}
