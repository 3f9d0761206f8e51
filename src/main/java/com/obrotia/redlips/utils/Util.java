package com.obrotia.redlips.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.obrotia.redlips.activity.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * 通用工具
 */
public class Util {

    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    public static void hideKeyBoard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 关闭页面时收起软键盘
     */
    public static void hideWindow(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideKeyBoard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    /**
     * 已登录返回 true, 否则打开登录页并返回 false
     */
    public static boolean isLogin(Context context) {
        return JumpUtil.isLogin(context);
    }

    /**
     * 小铺(商城内)版本
     */
    public static boolean isInsideMall() {
        return !BaseApplication.AppType;
    }

    public static int getVersionCode() {
        return com.obrotia.redlips.record.Util.getAppVersionCode(BaseApplication.getInstance());
    }

    /**
     * 32 位 md5 的中间 16 位
     */
    public static String get16Md5Value(String str) {
        String md5 = StringUtil.stringToMD5(str);
        return md5.length() == 32 ? md5.substring(8, 24) : md5;
    }

    /**
     * 请求头 requestid 用的设备标识编码
     */
    public static String crypto(String str) {
        if (str == null) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /**
     * 把 text 里的 word 标红
     */
    public static SpannableString markRedString(String text, String word) {
        SpannableString sp = new SpannableString(text);
        int start = word == null || word.isEmpty() ? -1 : text.indexOf(word);
        if (start >= 0) {
            sp.setSpan(new ForegroundColorSpan(0xFFFF3B5C), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * 倒计时秒数 → x小时y分
     */
    public static String formatHourMinute(long seconds) {
        long minutes = seconds / 60;
        return minutes / 60 + "小时" + minutes % 60 + "分";
    }

    public static String getWeek(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 宽度从 width 收到 0 后隐藏
     */
    public static void collapseX(final View view, long duration, int width) {
        ValueAnimator animator = ValueAnimator.ofInt(width, 0);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = (int) animation.getAnimatedValue();
            view.setLayoutParams(lp);
            if (lp.width == 0) {
                view.setVisibility(View.GONE);
            }
        });
        animator.start();
    }
}
