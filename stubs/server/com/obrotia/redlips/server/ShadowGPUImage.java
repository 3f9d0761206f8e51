// Host set-up (tests and the start only, applied to every run through src/test/resources/robolectric.properties):
// the phone offers OpenGL ES 2, which GPUImage asks for, but this host has no EGL, so GPUImage's off-screen rendering
// of a filter gives back a copy of the bitmap unfiltered.
package com.obrotia.redlips.server;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), false);
    }
}
