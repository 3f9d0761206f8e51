package com.obrotia.redlips.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.api.Api;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.view.ClickRomveLineSpan;
import com.obrotia.redlips.view.ClickSpan;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 对话框、单位换算、文件、格式化等界面工具
 */
public class ViewUtil {

    public static PopupWindow memberPop;
    public static PopupWindow memberSalePop;

    //==================== 对话框 ====================

    private static View.OnClickListener NONE = v -> {
    };

    private static void show(Context context, String title, String msg, String ok, final View.OnClickListener okListener,
                             String cancel, final View.OnClickListener cancelListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(msg);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(ok, (dialog, which) -> {
            if (okListener != null) {
                okListener.onClick(null);
            }
        });
        if (cancel != null) {
            builder.setNegativeButton(cancel, (dialog, which) -> {
                if (cancelListener != null) {
                    cancelListener.onClick(null);
                }
            });
        }
        builder.show();
    }

    public static void createDialog2Btn(Context context, String title, String msg, String ok, View.OnClickListener okListener) {
        show(context, title, msg, ok, okListener, "取消", NONE, true);
    }

    public static void createDialog2BtnRevert(Context context, String title, String msg, String ok, View.OnClickListener okListener) {
        show(context, title, msg, ok, okListener, "取消", NONE, true);
    }

    public static void createDialog2BtnClear(Context context, String title, String msg, String ok,
                                             View.OnClickListener okListener, View.OnClickListener cancelListener) {
        show(context, title, msg, ok, okListener, "取消", cancelListener, true);
    }

    public static void createDialog2BtnNorTitle(Context context, String msg, String ok, String cancel,
                                                View.OnClickListener okListener, View.OnClickListener cancelListener) {
        show(context, null, msg, ok, okListener, cancel, cancelListener, true);
    }

    public static void createDialog2BtnNormal(Context context, String title, String msg, String ok, String cancel,
                                              View.OnClickListener okListener, View.OnClickListener cancelListener) {
        show(context, title, msg, ok, okListener, cancel, cancelListener, true);
    }

    public static void createDialog1BtnNew(Context context, String msg, String title, String ok, View.OnClickListener okListener) {
        show(context, title, msg, ok, okListener, null, null, true);
    }

    public static void createDialogForVideEdit(Context context, String msg, String ok, View.OnClickListener okListener) {
        show(context, null, msg, ok, okListener, null, null, true);
    }

    public static void createDialogPublishDeleteTag(Context context, View.OnClickListener okListener) {
        show(context, null, "确定删除这个标签吗?", "删除", okListener, "取消", NONE, true);
    }

    public static void createBindMobileDialog2Btn(Context context, View.OnClickListener okListener) {
        show(context, "绑定手机号", "为了账号安全, 请先绑定手机号", "去绑定", okListener, "取消", NONE, true);
    }

    /**
     * 海外商品下单前的实名验证: 填写姓名和身份证号后提交
     */
    public static void createDialogForAttestation(final Context activity, final String orderId, String orderSn) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = dip2px(activity, 16);
        layout.setPadding(pad, pad, pad, 0);
        final EditText name = new EditText(activity);
        name.setHint("真实姓名");
        final EditText idCard = new EditText(activity);
        idCard.setHint("身份证号");
        layout.addView(name);
        layout.addView(idCard);
        new AlertDialog.Builder(activity)
                .setTitle("实名验证")
                .setMessage("根据海关要求, 购买跨境商品需要实名验证")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("提交", (dialog, which) -> {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("o_id", orderId));
                    params.add(new BasicNameValuePair("name", name.getText().toString().trim()));
                    params.add(new BasicNameValuePair("id_card", idCard.getText().toString().trim()));
                    NetWorkManager.getInstance().newPost(Api.API_USER_IDENTIFY, params, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean respBean) {
                            ToastUtils.showAtCenter(activity, "验证成功");
                        }

                        @Override
                        public void onFailure(ErrorRespBean errorBean) {
                            ToastUtils.showAtCenter(activity, errorBean.getMsg());
                        }
                    });
                })
                .show();
    }

    private static PopupWindow createTipPop(Activity activity, View root, final View background, String title, String content, int width) {
        TextView tv = new TextView(activity);
        int pad = dip2px(activity, 16);
        tv.setPadding(pad, pad, pad, pad);
        tv.setBackgroundColor(Color.WHITE);
        tv.setText(title == null ? content : title + "\n" + content);
        PopupWindow pop = new PopupWindow(tv, width * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        pop.setOnDismissListener(() -> {
            if (background != null) {
                background.setVisibility(View.GONE);
            }
        });
        if (background != null) {
            background.setVisibility(View.VISIBLE);
        }
        pop.showAtLocation(root, Gravity.CENTER, 0, 0);
        return pop;
    }

    public static void createPopMember(Activity activity, View root, View background, String title, String content, int type, int width) {
        memberPop = createTipPop(activity, root, background, title, content, width);
    }

    public static void createSalePopMember(Activity activity, View root, View background, String value, String cutoffTime,
                                           String tip, int type, int width) {
        memberSalePop = createTipPop(activity, root, background, value, (cutoffTime == null ? "" : cutoffTime + "\n") + tip, width);
    }

    public static void ClosePop(View background) {
        if (memberPop != null && memberPop.isShowing()) {
            memberPop.dismiss();
        }
        if (memberSalePop != null && memberSalePop.isShowing()) {
            memberSalePop.dismiss();
        }
        if (background != null) {
            background.setVisibility(View.GONE);
        }
    }

    //==================== 单位与屏幕 ====================

    public static int dip2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dip2px2(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int convertDIP2PX(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int convertPX2DIP(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 底部虚拟按键高度
     */
    public static int getBottomStatusHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics shown = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        wm.getDefaultDisplay().getMetrics(shown);
        return Math.max(0, real.heightPixels - shown.heightPixels);
    }

    public static int getBottomStatusHeightNew(Context context) {
        return checkDeviceHasNavigationBar(context) ? getBottomStatusHeight(context) : 0;
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    /**
     * view 是否还(部分)显示在屏幕上
     */
    public static boolean isViewCovered(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isExsitMianActivity(Context context) {
        for (Activity a : AppManager.getAppManager().getActivityStack()) {
            if ("com.obrotia.redlips.activity.MainActivity".equals(a.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isWeiboInstalled(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.sina.weibo", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //==================== 文件 ====================

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File f : children) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    public static void deleteAllFile(String path) {
        deleteFile(new File(path));
    }

    /**
     * 删除目录下所有文件, 保留目录本身
     */
    public static void deleteAllFileButDirectory(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                if (f.isDirectory()) {
                    deleteAllFileButDirectory(f.getAbsolutePath());
                } else {
                    f.delete();
                }
            }
        }
    }

    public static boolean fileIsExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * 目录下的 mp4 文件
     */
    public static File[] getLocalViedoFile(String dir) {
        File[] files = new File(dir).listFiles((d, name) -> name.endsWith(".mp4"));
        return files == null ? new File[0] : files;
    }

    //==================== 格式化 ====================

    /**
     * 秒数(字符串)按 pattern 格式化
     */
    public static String formatTime(String seconds, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 秒数 → mm:ss
     */
    public static String Int2Date(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 保留两位小数
     */
    public static String douckumenNumberDouble(double number) {
        return BigDecimal.valueOf(number).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String douckumenNumberString(String number) {
        try {
            return douckumenNumberDouble(Double.parseDouble(number));
        } catch (Exception e) {
            return "0.00";
        }
    }

    /**
     * 播放数: 一万以上显示 x.x万
     */
    public static String showNum(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return BigDecimal.valueOf(num).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN).toPlainString() + "万";
    }

    public static String showNum(String num) {
        try {
            return showNum(Long.parseLong(num));
        } catch (Exception e) {
            return num;
        }
    }

    /**
     * 第 n 个 '/' 的下标(n=3 时即 path 的开始); 不足 n 个时返回长度
     */
    public static int getUrlNoProtoca(String url, int n) {
        int index = -1;
        for (int i = 0; i < n; i++) {
            index = url.indexOf('/', index + 1);
            if (index < 0) {
                return url.length();
            }
        }
        return index;
    }

    //==================== 角标 ====================

    public static void updateFansTips(TextView tv, int count) {
        if (tv == null) {
            return;
        }
        if (count <= 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    public static void updateFansTipsWhite(TextView tv, int count) {
        updateFansTips(tv, count);
    }

    public static void updateShopCarTips(TextView tv, int count) {
        updateFansTips(tv, count);
    }

    //==================== 文字与动画 ====================

    /**
     * 把 TextView 中已有的这段文字设为可点击; 文字里没有时接在后面
     */
    public static void clickiNotify(TextView tv, String text, final ClickSpan.OnClickListener listener) {
        appendClickable(tv, text, true, listener::onClick);
    }

    public static void clickNotifyRemoveLine(TextView tv, String text, final ClickRomveLineSpan.OnClickListener listener) {
        appendClickable(tv, text, false, listener::onClick);
    }

    private static void appendClickable(TextView tv, String text, final boolean underline, final Runnable onClick) {
        int start = tv.getText().toString().indexOf(text);
        if (start < 0) {
            start = tv.getText().length();
            tv.append(text);
        }
        SpannableString span = new SpannableString(tv.getText());
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(underline);
            }
        }, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void showAlphaAnimation(View view) {
        AlphaAnimation a = new AlphaAnimation(0f, 1f);
        a.setDuration(300);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(a);
    }

    public static void hideAlphaAnimation(View view) {
        AlphaAnimation a = new AlphaAnimation(1f, 0f);
        a.setDuration(300);
        view.startAnimation(a);
        view.setVisibility(View.GONE);
    }

    /**
     * 点赞: 图标放大后回到原位, 数字跟着跳一下
     */
    public static void startZanAnimation(View icon, View count, int y) {
        icon.animate().scaleX(1.4f).scaleY(1.4f).setDuration(150).withEndAction(
                () -> icon.animate().scaleX(1f).scaleY(1f).setDuration(150).start()).start();
        count.animate().translationY(-dip2px(count.getContext(), 6)).setDuration(150).withEndAction(
                () -> count.animate().translationY(0).setDuration(150).start()).start();
    }

    /**
     * 模糊(盒式模糊, 横竖各一遍)
     */
    public static Bitmap doBlur(Bitmap source, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        blurPass(pix, out, w, h, radius, true);
        blurPass(out, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, rr = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    rr += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                int v = ((a / n) << 24) | ((rr / n) << 16) | ((g / n) << 8) | (b / n);
                if (horizontal) {
                    out[line * w + i] = v;
                } else {
                    out[i * w + line] = v;
                }
            }
        }
    }

    //==================== 网络 ====================

    /**
     * 上传本地日志
     */
    public static void upLoadXHClogFile(boolean showToast, final String content) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("log", content));
        NetWorkManager.getInstance().request(Api.API_UPLOAD_ERRORLOG, params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
            }

            @Override
            public void onFailure(ErrorRespBean errorBean) {
            }
        });
    }

    /**
     * 下载订单海报并存入相册
     */
    public static void downloadOrderPosterImage(Context context, String url) {
        StringUtil.downSingleImage(context, url);
    }
}
