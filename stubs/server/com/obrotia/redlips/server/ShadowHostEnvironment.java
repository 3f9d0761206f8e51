// Host set-up (tests and the start only, applied to every run through src/test/resources/robolectric.properties):
// the device's external storage is mounted (Robolectric's reads "removed"), as a phone's is.
package com.obrotia.redlips.server;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

@Implements(Environment.class)
public class ShadowHostEnvironment extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }
}
