package com.obrotia.redlips.choosevideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * 加载视频缩略图（宽度不超过 width）并显示到 imageView，参数为视频路径
 */
public class VideoLoadAsync extends MediaAsync<String, Void, Bitmap> {

    protected ImageView imageView;
    protected int width;

    public VideoLoadAsync(Activity activity, ImageView imageView, boolean isScrolling, int width) {
        this.imageView = imageView;
        this.width = width;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(urls[0], MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap != null && width > 0 && bitmap.getWidth() > width) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
