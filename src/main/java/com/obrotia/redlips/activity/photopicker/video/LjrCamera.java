/*
 * Holds one shared, mutable set of camera and recording settings (capture size, output video size,
 * facing, orientation, an open Camera handle and an output path), reached through a lazily created
 * single instance; the fields are read and written directly by callers.
 */
package com.obrotia.redlips.activity.photopicker.video;

import android.hardware.Camera;

import com.obrotia.redlips.activity.photopicker.utils.CameraSurfaceUtil;

public class LjrCamera {
    private static LjrCamera ourInstance;

    private boolean alteringFacing = false;

    /**
     * Left at 0 until a caller assigns it.
     */
    public float heightWidthRatio;

    public int cameraWidth = 1440;
    public int cameraHeight = 1440;

    public int videoWidth = 720;
    public int videoHeight = 720;

    private int orientation = 0;

    /**
     * Defaults to the front camera.
     */
    public int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public Camera camera = null;

    public String filePath = "/sdcard/test.mp4";

    private LjrCamera() {
    }

    /**
     * Builds the instance on the first call; later calls return that same object.
     */
    public static synchronized LjrCamera getInstance() {
        if (ourInstance == null) {
            synchronized (CameraSurfaceUtil.class) {
                if (ourInstance == null) {
                    ourInstance = new LjrCamera();
                }
            }
        }
        return ourInstance;
    }

    public boolean isAlteringFacing() {
        return alteringFacing;
    }

    public void setAlteringFacing(boolean alteringFacing) {
        this.alteringFacing = alteringFacing;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
