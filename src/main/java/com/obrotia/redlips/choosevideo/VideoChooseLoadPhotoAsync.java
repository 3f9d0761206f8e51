package com.obrotia.redlips.choosevideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 选择视频时的缩略图加载，结果按视频地址缓存在 mCache 中供其它界面取用
 */
public class VideoChooseLoadPhotoAsync extends VideoLoadAsync {

    public static final BitmapCache mCache = new BitmapCache();

    public VideoChooseLoadPhotoAsync(Activity activity, MediaMode_video video, ImageView imageView, boolean isScrolling, int width, int index) {
        super(activity, imageView, isScrolling, width);
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap = mCache.getBitmapFromCache(urls[0]);
        if (bitmap == null) {
            bitmap = super.doInBackground(urls);
            if (bitmap != null) mCache.put(urls[0], bitmap);
        }
        return bitmap;
    }

    /** 缩略图内存缓存，最多占用可用内存的 1/8 */
    public static class BitmapCache extends LruCache<String, Bitmap> {

        BitmapCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }

        public Bitmap getBitmapFromCache(String url) {
            return url == null ? null : get(url);
        }
    }
}
