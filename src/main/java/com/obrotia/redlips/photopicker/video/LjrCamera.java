/*
 * Process-wide holder of camera and recording settings. Public mutable fields hold capture size,
 * video size, facing, the Camera object and the output path; orientation and the altering-facing
 * flag go through getters and setters. getInstance creates the single instance lazily, and callers
 * share state by reading and writing it.
 */
package com.obrotia.redlips.photopicker.video;

import android.hardware.Camera;

import com.obrotia.redlips.photopicker.utils.CameraSurfaceUtil;

public class LjrCamera {
    private static LjrCamera ourInstance ;

    /**
     * The method is synchronized, so the instance is created once on the first call and the same
     * object is returned afterwards.
     */
    public static synchronized LjrCamera getInstance() {
        if (ourInstance==null) {
            synchronized (CameraSurfaceUtil.class) {
                if (ourInstance==null) {
                    ourInstance = new LjrCamera();
                }
            }
        }
        return ourInstance;
    }

    private LjrCamera() {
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

    private boolean alteringFacing = false;

    public int cameraWidth = 1440;
    public int cameraHeight = 1440;
    public int videoWidth = 720;
    public int videoHeight = 720;
    private int orientation = 0;
    /**
     * Defaults to the front camera.
     */
    public int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Null until a caller assigns an opened camera.
     */
    public Camera camera = null;
    public String filePath = "/sdcard/test.mp4";
    public float heightWidthRatio;
}
