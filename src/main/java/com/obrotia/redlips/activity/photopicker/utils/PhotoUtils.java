package com.obrotia.redlips.activity.photopicker.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obrotia.redlips.activity.photopicker.beans.Photo;
import com.obrotia.redlips.activity.photopicker.beans.PhotoFloder;
import com.obrotia.redlips.choosevideo.MediaMode_video;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取系统相册中的图片、视频(按目录分组)，以及把拍摄的图片、视频存入相册
 */
public class PhotoUtils {
    /**
     * 全部图片/视频所在的目录名
     */
    public static final String ALL_PHOTO = "相机胶卷";

    /**
     * 相册图片，按所在目录分组；ALL_PHOTO下为全部图片(新的在前)
     */
    public static Map<String, PhotoFloder> getPhotos(Context context) {
        Map<String, PhotoFloder> floderMap = new LinkedHashMap<>();
        PhotoFloder allFloder = newFloder(ALL_PHOTO, null);
        floderMap.put(ALL_PHOTO, allFloder);

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                    new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        continue;
                    }
                    Photo photo = new Photo(cursor.getInt(idIndex), path);
                    allFloder.getPhotoList().add(photo);
                    floderOf(floderMap, path).getPhotoList().add(photo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return floderMap;
    }

    /**
     * 相册视频，按所在目录分组；ALL_PHOTO下为全部视频(新的在前)
     */
    public static Map<String, PhotoFloder> getVideo(Context context) {
        Map<String, PhotoFloder> floderMap = new LinkedHashMap<>();
        PhotoFloder allFloder = newFloder(ALL_PHOTO, null);
        floderMap.put(ALL_PHOTO, allFloder);

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE},
                    null, null, MediaStore.Video.Media.DATE_MODIFIED + " desc");
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                int titleIndex = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                        continue;
                    }
                    MediaMode_video video = new MediaMode_video(path, cursor.getInt(durationIndex), cursor.getString(titleIndex));
                    allFloder.getMediaModeVideolist().add(video);
                    floderOf(floderMap, path).getMediaModeVideolist().add(video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return floderMap;
    }

    private static PhotoFloder newFloder(String name, String dir) {
        PhotoFloder floder = new PhotoFloder();
        floder.setName(name);
        floder.setDir(dir);
        return floder;
    }

    private static PhotoFloder floderOf(Map<String, PhotoFloder> floderMap, String path) {
        File parent = new File(path).getParentFile();
        String dir = parent == null ? "" : parent.getAbsolutePath();
        PhotoFloder floder = floderMap.get(dir);
        if (floder == null) {
            floder = newFloder(parent == null ? dir : parent.getName(), dir);
            floderMap.put(dir, floder);
        }
        return floder;
    }

    /**
     * 只读取图片的宽高等信息，不解码像素
     */
    public static BitmapFactory.Options getImageOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 把拍摄的图片旋转degree度后存入相册，返回保存路径，失败返回null
     */
    public static String saveImageToGalleryNew(Context context, int degree, Bitmap bitmap) {
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        try {
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }

    /**
     * 把拍摄好的视频登记到系统相册
     */
    public static void saveVideoToGallery(Context context, MediaMode_video video) {
        File file = new File(video.getUrl());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DURATION, video.getTime());
        values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
