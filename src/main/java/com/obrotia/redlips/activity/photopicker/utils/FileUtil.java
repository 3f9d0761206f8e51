package com.obrotia.redlips.activity.photopicker.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.Api;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MaterialManagerBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ToastUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片文件的保存、删除、入相册等
 */
public class FileUtil {

    /**
     * 清理上次编辑图片、拍照留下的临时文件
     */
    public static void deleteFile() {
        Context context = BaseApplication.getInstance();
        deleteChildren(Util.getAppEditPicturePath(context));
        deleteChildren(Util.getCaptrueTempPath(context));
    }

    /**
     * 删除文件或目录(含其中所有文件)，删除成功或文件本不存在时返回true
     */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        deleteChildren(file);
        return file.delete();
    }

    private static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteChildren(f);
            f.delete();
        }
    }

    /**
     * 以jpg保存bitmap到uri，成功返回true
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, Uri uri) {
        if (bitmap == null || uri == null) {
            return false;
        }
        if ("file".equals(uri.getScheme())) {
            File parent = new File(uri.getPath()).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
        OutputStream out = null;
        try {
            out = context.getContentResolver().openOutputStream(uri);
            if (out == null) {
                return false;
            }
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static Bitmap getBitmapFromFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * prefix与bitmap像素内容的md5(32位小写)，用作图片文件名
     */
    public static String Md5String(String prefix, Bitmap bitmap) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (prefix != null) {
                digest.update(prefix.getBytes("UTF-8"));
            }
            if (bitmap != null) {
                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
                bitmap.copyPixelsToBuffer(buffer);
                digest.update(buffer.array());
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * 把已保存的图片插入系统相册并通知媒体库扫描
     */
    public static void insertImageFile(Context context, String path, String name) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, name, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    /**
     * 素材：复制文案到剪贴板，并把素材图片保存到相册
     */
    public static void saveClipAndCopy(final Context context, String title, String desc, List<MaterialManagerBean.PicturesBean> pictures) {
        String text = (title == null ? "" : title) + (desc == null ? "" : desc);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("material", text));
        }
        if (pictures != null) {
            for (MaterialManagerBean.PicturesBean picture : pictures) {
                final String url = picture.getImg_url();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        String name = Md5String(url, null);
                        String savePath = Util.getMaterialPath(context) + File.separator + name + ".jpg";
                        if (saveBitmap(context, loadedImage, Uri.fromFile(new File(savePath)))) {
                            insertImageFile(context, savePath, name);
                        }
                    }
                });
            }
        }
        ToastUtils.showAtCenter(context, "文案已复制，图片已保存到相册");
    }

    /**
     * 素材保存/分享次数统计，type：1分享 2保存
     */
    public static void statisticsCount(String materialId, String type) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("type", type));
        NetWorkManager.getInstance().request(String.format(Api.API_MATERIAL_SHARE_COUNT, materialId), params,
                HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                    }
                });
    }
}
