// Host set-up (tests and the start only, applied to every run through src/test/resources/robolectric.properties):
// Robolectric's ImageDecoder decodes streams but not a file's descriptor (this SDK's form of nCreate, with the file's
// length, is not shadowed, so decoding a file found no decoder); here the file is read as a stream.
package com.obrotia.redlips.server;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

@Implements(ImageDecoder.class)
public class ShadowHostImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                          ImageDecoder.Source src) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
    }
}
