package com.example.android.bitmapfun.util;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Told by ImageFetcher once a loaded image has been set on its view.
 */
public interface ImageNotify {

    void onImageLoaded(ImageView imageView, BitmapDrawable drawable);
}
