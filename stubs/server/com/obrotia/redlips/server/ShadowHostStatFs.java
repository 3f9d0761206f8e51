// Host set-up (tests and the start only, applied to every run through src/test/resources/robolectric.properties):
// the device's external storage has free space (Robolectric's reports none), 8 GB of 16 GB, as a phone's would.
package com.obrotia.redlips.server;

import android.os.Environment;
import android.os.StatFs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;

@Implements(StatFs.class)
public class ShadowHostStatFs extends ShadowStatFs {

    @Override
    @Implementation
    protected void restat(String path) {
        registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
        super.restat(path);
    }
}
