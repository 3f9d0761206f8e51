// Host set-up (tests and the start only, applied to every run through src/test/resources/robolectric.properties):
// Robolectric's MediaCodec works without a native codec but makes no input surface (createInputSurface answers null);
// here a codec's input surface is a surface of its own, which takes what is drawn into it and passes nothing on.
package com.obrotia.redlips.server;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

@Implements(MediaCodec.class)
public class ShadowHostMediaCodec extends ShadowMediaCodec {

    @Implementation
    protected Surface createInputSurface() {
        return new Surface(new SurfaceTexture(0));
    }
}
