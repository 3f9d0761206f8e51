/*
 * Groups the device's JPEG and PNG images into albums keyed by parent folder name. The first
 * getAlbumResult call queries the internal and then the external MediaStore image tables and
 * caches the result in a static AlbumResult. Each cursor row becomes one AlbumImageBean, added
 * both to the flat list of all images and to its folder's album. Later calls return the same
 * cached object until cleanAlbumResult clears it, and the next call scans again.
 */
package com.obrotia.redlips.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.obrotia.redlips.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class AlbumBean {
    /**
     * Holds the album list and the flat image list, cached as a single static instance.
     */
    public static class AlbumResult {
        public ArrayList<AlbumBean> mAlbumBeanList = new ArrayList<AlbumBean>();
        public ArrayList<AlbumImageBean> mAllPathList = new ArrayList<AlbumImageBean>();
        private static AlbumResult sAlbumResult;
        /**
         * Null before the first createInstants call and after clean.
         */
        public static AlbumResult hasInstants() {
            return sAlbumResult;
        }

        public static void clean() {
            sAlbumResult = null;
        }

        /**
         * Replaces any instance already cached.
         */
        public static AlbumResult createInstants() {
            AlbumResult ar = new AlbumResult();
            sAlbumResult = ar;
            return sAlbumResult;
        }
    }

    private ArrayList<AlbumImageBean> images = new ArrayList<AlbumImageBean>();
    private String folderName;
    private String path;

    /**
     * 是否包含此图片
     *
     * @param filePath
     * @return true包含，false不包含
     */
    public boolean contains(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        // With no path, or for the album named "所有照片", any non-empty path matches.
        if (path == null || TextUtils.equals(folderName, "所有照片")) {
            return true;
        }
        if (!filePath.startsWith(path)) {
            return false;
        }
        // Only direct children match: with path "/sdcard/DCIM", "/sdcard/DCIM/a.jpg" gives true,
        // but "/sdcard/DCIM/x/a.jpg" gives false because its parent is "/sdcard/DCIM/x".
        File file = new File(filePath);
        String parent = file.getParent();
        return TextUtils.equals(path, parent);
    }

    public ArrayList<AlbumImageBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<AlbumImageBean> images) {
        this.images = images;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public static AlbumResult getAlbumResult(Context context) {
        return getAlbumResult(context, null);
    }

    public static AlbumResult getAlbumResult(Context context, String cleanPath) {
        // A cached result is returned as is, with no new query.
        AlbumResult result = AlbumResult.hasInstants();
        if (result == null) {
            result = AlbumResult.createInstants();
            //内部
            Cursor cursorInternal = readImagesCursor(context, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            //外部
            Cursor cursorExternal = readImagesCursor(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            // Internal rows are read before external ones, so internal images come first in each
            // list.
            readImagesFromCursor(result, cursorInternal);
            readImagesFromCursor(result, cursorExternal);
        }

        return result;
    }

    public static void cleanAlbumResult() {
        AlbumResult.clean();
    }

    private static void readImagesFromCursor(AlbumResult albumResult, Cursor cursor) {
        // A failed or unavailable query is skipped, leaving the result as it stands.
        if (cursor == null) {
            return;
        }
        //数据列名
        int columnDataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        //添加时间
        int columnDateIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
        while (cursor.moveToNext()) {
            AlbumBean albumBean = null;
            String filePath = cursor.getString(columnDataIndex);
            String addTime = cursor.getString(columnDateIndex);
            //寻找到上级目录
            String folderName;
            // A path with no parent directory, or a null path, throws here; the image then gets
            // the empty folder name.
            try {
                folderName = new File(filePath).getParentFile().getName();
            } catch (Exception e) {
                e.printStackTrace();
                folderName = "";
            }
            // Albums are matched by last folder name only, so two directories with the same name
            // share one album. A candidate with an empty name never matches, so each image with an
            // empty folder name gets an album of its own.
            Iterator<AlbumBean> iterator = albumResult.mAlbumBeanList.iterator();
            while (iterator.hasNext()) {
                AlbumBean candidate = iterator.next();
                if (!StringUtil.isEmptyString(candidate.getFolderName()) && candidate.getFolderName().equals(folderName)) {
                    albumBean = candidate;
                    break;
                }
            }

            if (albumBean == null) {
                albumBean = new AlbumBean();
                albumResult.mAlbumBeanList.add(albumBean);
            }
            if (albumBean.getImages() == null) {
                albumBean.setImages(new ArrayList<AlbumImageBean>());
            }
            AlbumImageBean imageBean = new AlbumImageBean();
            imageBean.setPath(filePath);
            imageBean.setTime(addTime);
            albumResult.mAllPathList.add(imageBean);
            albumBean.getImages().add(imageBean);
            // Set on every row; for a new album this is the first time the name is set.
            albumBean.setFolderName(folderName);
        }
        // This method owns the cursor and closes it once all rows are read.
        cursor.close();
    }

    private static Cursor readImagesCursor(Context context, Uri uri) {
        ContentResolver cr = context.getContentResolver();
        // The two placeholders take "image/jpeg" and "image/png" in order, so either type matches.
        String selection = "(" + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? )";
        // From Honeycomb on, images 400 pixels wide or narrower are also left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            selection += " AND " + MediaStore.Images.Media.WIDTH + " > 400 ";
        }
        // A null projection returns all columns; rows are sorted by DATE_MODIFIED.
        Cursor cursor = cr.query(
                uri,
                null,
                selection,
                new String[]{
                        "image/jpeg",
                        "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED);
        return cursor;
    }
}
