package com.obrotia.redlips.record;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Surface;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.activity.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 屏幕、网络、设备、文件路径等工具方法
 */
public class Util {

    private static final Random RANDOM = new Random();

    //==================== 屏幕 ====================

    public static int dipToPX(Context context, float dip) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPX(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    //==================== 系统 ====================

    /**
     * 0: 无网络, 1: WIFI, 2: 移动网络
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "" : id;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isWeiXinInstalled(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //==================== 杂项 ====================

    /**
     * [min, max) 之间的随机数
     */
    public static int getRandom(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min);
    }

    /**
     * 上传文件用的唯一 key
     */
    public static String generateUploadKey() {
        return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    public static void setImg(Context context, ImageView imageView, String url) {
        ImageLoader.getInstance().displayImage(url, imageView, BaseApplication.getInstance().getDisplayDefaultImageView());
    }

    public static void copyFile(String src, String dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // No partial copy is left: callers judge the copy by whether dst exists.
            new File(dst).delete();
        }
    }

    /**
     * 把 zip 解压到 outPath
     */
    public static void UnZipFolder(String zipFile, String outPath) throws Exception {
        File outDir = new File(outPath);
        outDir.mkdirs();
        String base = outDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File f = new File(outDir, entry.getName());
                if (!f.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                f.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(f)) {
                    int n;
                    while ((n = zin.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
        }
    }

    /**
     * 外部存储剩余空间(MB)
     */
    public static long getSDFreeSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(path.getPath());
        return sf.getAvailableBlocksLong() * sf.getBlockSizeLong() / 1024 / 1024;
    }

    /**
     * 目录大小(MB)
     */
    public static double getDirSize(File file) {
        return dirBytes(file) / 1024.0 / 1024.0;
    }

    private static long dirBytes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File f : children) {
                size += dirBytes(f);
            }
        }
        return size;
    }

    //==================== 相机 ====================

    public static int determineDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public static byte[] rotateYUV420Degree90(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int i = 0;
        for (int x = 0; x < imageWidth; x++) {
            for (int y = imageHeight - 1; y >= 0; y--) {
                yuv[i++] = data[y * imageWidth + x];
            }
        }
        i = imageWidth * imageHeight * 3 / 2 - 1;
        for (int x = imageWidth - 1; x > 0; x = x - 2) {
            for (int y = 0; y < imageHeight / 2; y++) {
                yuv[i--] = data[(imageWidth * imageHeight) + (y * imageWidth) + x];
                yuv[i--] = data[(imageWidth * imageHeight) + (y * imageWidth) + (x - 1)];
            }
        }
        return yuv;
    }

    public static byte[] rotateYUV420Degree270(byte[] data, int imageWidth, int imageHeight) {
        return rotateYUV420Degree90(rotateYUV420Degree180(data, imageWidth, imageHeight), imageWidth, imageHeight);
    }

    private static byte[] rotateYUV420Degree180(byte[] data, int imageWidth, int imageHeight) {
        byte[] yuv = new byte[imageWidth * imageHeight * 3 / 2];
        int count = 0;
        for (int i = imageWidth * imageHeight - 1; i >= 0; i--) {
            yuv[count++] = data[i];
        }
        for (int i = imageWidth * imageHeight * 3 / 2 - 1; i >= imageWidth * imageHeight; i -= 2) {
            yuv[count++] = data[i - 1];
            yuv[count++] = data[i];
        }
        return yuv;
    }

    //==================== 路径 ====================

    private static File dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File f = new File(base, name);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public static File getCachedirPath(Context context) {
        File f = new File(context.getCacheDir(), "xhc");
        f.mkdirs();
        return f;
    }

    public static File getCacheDirectory(Context context, boolean preferExternal) {
        File f = preferExternal ? context.getExternalCacheDir() : null;
        return f != null ? f : context.getCacheDir();
    }

    public static File getAppFilePath(Context context, String name) {
        return dir(context, name);
    }

    public static File getAppEncodeTmpPath(Context context) {
        return dir(context, "encode_tmp");
    }

    public static String getAppShotVideoTmpPath(Context context) {
        return dir(context, "shot_tmp").getAbsolutePath();
    }

    public static File getAppCropVideoTmpPath(Context context) {
        return dir(context, "crop_tmp");
    }

    public static String getAppEditVideoTmpPath(Context context) {
        return dir(context, "edit_tmp").getAbsolutePath();
    }

    public static String getAppJoinVideoTmpPath(Context context) {
        return dir(context, "join_tmp").getAbsolutePath();
    }

    public static String getAppAudioTmpPath(Context context) {
        return dir(context, "audio_tmp").getAbsolutePath();
    }

    public static String getAppLuMusicTmpPath(Context context) {
        return dir(context, "lu_music_tmp").getAbsolutePath();
    }

    public static String getAppLuMusicFinalPath(Context context) {
        return dir(context, "lu_music_final").getAbsolutePath();
    }

    public static String getPosterSavePath(Context context) {
        return dir(context, "poster").getAbsolutePath();
    }

    public static File getDownloadTempPath(Context context) {
        return dir(context, "download_tmp");
    }

    public static File getCaptrueTempPath(Context context) {
        return dir(context, "capture_tmp");
    }

    public static File getAppResoucePath(Context context) {
        return dir(context, "resource");
    }

    public static File getToolBarDirPath(Context context) {
        return dir(context, "toolbar");
    }

    public static String getSignPath(Context context) {
        return dir(context, "sign").getAbsolutePath();
    }

    public static String getMaterialPath(Context context) {
        return dir(context, "material").getAbsolutePath();
    }

    public static String getAppVideoCoverPath(Context context) {
        return dir(context, "video_cover").getAbsolutePath();
    }

    /**
     * H5 启动广告目录(index.html, config.json)
     */
    public static File getAdDirPath(Context context) {
        return dir(context, "ad");
    }

    public static File getAppEncodeMarksTmpPath(Context context) {
        return dir(context, "encode_marks_tmp");
    }

    public static File getAppPublishPhotoTmpPath(String tag) {
        return dir(BaseApplication.getInstance(), "publish_photo" + File.separator + tag);
    }

    public static File getAppVideoStickerPath(Context context) {
        return dir(context, "video_sticker");
    }

    public static File getAppVideoCaptionstylePath(Context context) {
        return dir(context, "video_captionstyle");
    }

    public static File getAppVideoThemePath(Context context) {
        return dir(context, "video_theme");
    }

    public static File getAppEditPicturePath(Context context) {
        return dir(context, "edit_picture");
    }

    public static String getAppSysVideoSavePath(Context context) {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "redlips");
        f.mkdirs();
        return f.getAbsolutePath();
    }
}
