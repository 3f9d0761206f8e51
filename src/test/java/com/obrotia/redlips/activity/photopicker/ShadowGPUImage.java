package com.obrotia.redlips.activity.photopicker;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host for GPUImage's off-screen rendering: this host has no EGL, so a filter applied to a bitmap gives back a
 * copy of the bitmap unfiltered.
 */
@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), false);
    }
}
