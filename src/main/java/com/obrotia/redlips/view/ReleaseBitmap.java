package com.obrotia.redlips.view;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片加载监听: 记下加载出的图片, 页面销毁时由 clearAllBitmap 统一回收
 */
public class ReleaseBitmap extends SimpleImageLoadingListener {

    private final List<Bitmap> mBitmaps = new ArrayList<Bitmap>();

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            mBitmaps.add(loadedImage);
        }
    }

    public void clearAllBitmap() {
        for (Bitmap bitmap : mBitmaps) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mBitmaps.clear();
    }
}
