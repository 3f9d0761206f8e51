// Host set-up (tests and the start only, applied to every run through src/test/resources/robolectric.properties):
// Robolectric's ImageDecoder decodes streams but not a file's descriptor (this SDK's form of nCreate, with the file's
// length, is not shadowed, so decoding a file found no decoder); here the file's bytes are read and decoded as an
// array, which BitmapFactory decodes to the picture's pixels (the stream form reads the header off the stream and
// gives a blank bitmap of the picture's size).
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
        byte[] data = new FileInputStream(fd).readAllBytes();
        return nCreate(data, 0, data.length, preferAnimation, src);
    }
}
