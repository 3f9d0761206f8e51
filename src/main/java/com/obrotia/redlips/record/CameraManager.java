/*
 * Opens a camera through the legacy android.hardware.Camera API and configures it for video.
 * getCameraInstance is the entry point. After Camera.open it picks a CamcorderProfile, uses that
 * profile's frame size to choose a preview size, then fills one Camera.Parameters with frame rate,
 * size, NV21 format, white balance, stabilization, focus and a device-specific mode. The order
 * matters because initOptimalSize reads optimalProfile, and prepareCameraParams reads optimalSize.
 * The chosen profile, size and parameters stay in fields, which callers read directly or through
 * getCameraParameters.
 */
package com.obrotia.redlips.record;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Build;

import com.orhanobut.Logger;
import com.obrotia.redlips.utils.StringUtil;

import java.util.Collections;
import java.util.List;

/**
 * 相机管理类： 开启，获取，参数设置
 * */
public class CameraManager {

    private static final String TAG = "CameraManager";
    private Context context;

    /**
     * Counted once in the constructor; it is 0 when the device does not report FEATURE_CAMERA.
     */
    private int cameraCount;//相机数量

    public Camera.Size optimalSize;//最优的宽高
    public CamcorderProfile optimalProfile;

    private List<Camera.Size> mSupportedPreviewSizes;
    private Camera.Parameters mParameters = null;

    public static final int MIN_FRAME_RATE = 15;
    public static final int MAX_FRAME_RATE = 15;
    /**
     * Starts at 15 and is kept between calls, so a camera reporting no usable rate reuses the last
     * value.
     */
    private int mFrameRate = MIN_FRAME_RATE;

    public CameraManager(Context context) {
        this.context = context;
        initCameraInfo();
    }

    //相机参数
    private void initCameraInfo() {
        cameraCount = getCameraNumbers(context);
    }

    /**
     * Check if this device has a camera
     */
    public static boolean checkCameraHardware(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * 摄像头数量
     * */
    public static int getCameraNumbers(Context context) {
        if (checkCameraHardware(context)) {
            return Camera.getNumberOfCameras();
        } else {
            return 0;
        }
    }

    /**
     * 相机设置参数     初始化
     * */
    private void prepareCameraParams(Camera camera) {
        //获取相机参数
        mParameters = camera.getParameters();
        if (mParameters == null) return;

        //帧率
        List<Integer> supportedPreviewFrameRates = mParameters.getSupportedPreviewFrameRates();
        // Both bounds are 15, so 15 is used when listed. Otherwise the sorted list is scanned
        // downward for the highest rate at or below 15; for example, with 7, 10, 24 and 30 the
        // choice is 10.
        if (supportedPreviewFrameRates != null) {
            if (supportedPreviewFrameRates.contains(MIN_FRAME_RATE)) {
                mFrameRate = MIN_FRAME_RATE;
            } else {
                Collections.sort(supportedPreviewFrameRates);
                for (int i = supportedPreviewFrameRates.size() - 1; i >= 0; --i) {
                    if (supportedPreviewFrameRates.get(i) <= MAX_FRAME_RATE) {
                        mFrameRate = supportedPreviewFrameRates.get(i);
                        break;
                    }
                }
            }
        }
        // This is reached even when the list is null or holds nothing at or below 15, in which
        // case the previous mFrameRate is set.
        mParameters.setPreviewFrameRate(mFrameRate);

        //预览尺寸
        if (optimalSize != null) {
            mParameters.setPreviewSize(optimalSize.width, optimalSize.height);
        } else {
            // The fallback applies when initOptimalSize found no size, for example because the
            // camera reported no preview sizes.
            mParameters.setPreviewSize(640, 480);//如果没有合适的，选 640x480
        }
        //预览格式
        mParameters.setPreviewFormat(ImageFormat.NV21);

        //白平衡：自动
        if (isSupported(mParameters.getSupportedWhiteBalance(),
                Camera.Parameters.WHITE_BALANCE_AUTO)) {
            mParameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }

        //视频防抖动
        if ("true".equals(mParameters.get("video-stabilization-supported"))) {
            mParameters.set("video-stabilization", "true");
        }

        //对焦模式
        List<String> focusModes = mParameters.getSupportedFocusModes();
        String focusMode = getSuitableFocusMode(focusModes);
        // A null result, meaning neither preferred mode is supported, leaves the driver's default
        // focus mode untouched.
        if (!StringUtil.isNull(focusMode)) {
            mParameters.setFocusMode(focusMode);
        }

        //相机录制模式
        if (!DeviceUtils.isDevice("GT-N7100", "GT-I9308","GT-I9300")) {
            mParameters.set("cam_mode", 1);
            mParameters.set("cam-mode", 1);
        }
    }
    private String getSuitableFocusMode(List<String> focusModes) {
        // Models starting with GT-I950, or ending with SCH-I959 or MEIZU MX3, prefer
        // continuous-picture focus when it is supported; they and all other models otherwise fall
        // through to auto.
        if (Build.MODEL.startsWith("GT-I950")
                || Build.MODEL.endsWith("SCH-I959")
                || Build.MODEL.endsWith("MEIZU MX3")) {
            if (isSupported(focusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            }
        }
        if (isSupported(focusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {
            return Camera.Parameters.FOCUS_MODE_AUTO;
        }
        return null;
    }
    private boolean isSupported(List<String> strValues, String oneValue) {
        // A null list counts as not supported, so callers need no null check.
        return strValues != null && strValues.contains(oneValue);
    }

    /**
     * 获取相机
     * */
    public Camera getCameraInstance(int facing) {
        // Returns null without attempting to open a camera on devices lacking the camera feature.
        if (!checkCameraHardware(this.context)) {
            return null;
        }

        Camera c = null;
        try {
            // The same facing value serves as the camera id here and in CamcorderProfile lookups.
            c = Camera.open(facing);
            if (c != null) {
                initOptimalProfile(facing);//获取最优录制参数
                initOptimalSize(c);//获取最优相机参数
                prepareCameraParams(c);//设置相机参数
            }
        } catch (Exception e) {
            // If a step throws, c is returned as is: null if the open failed, or an opened but
            // partly configured camera if a later step threw.
            Logger.w(TAG, "getCameraInstance exception:" + e.getLocalizedMessage());
        }

        return c;
    }

    /**
     *  是否有相机
     * */
    public boolean hasCamera() {
        return cameraCount > 0;
    }

    public int getCameraCount() {return cameraCount;}

    public Camera.Parameters getCameraParameters() {return mParameters;}

    /**
     * 获取最优录制参数
     * */
    public void initOptimalProfile(int facing) {
        // Each later match overwrites the earlier one, so 480P wins when available, then CIF, then
        // 720P; QUALITY_HIGH is used only if none of these set a profile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (CamcorderProfile.hasProfile(facing, CamcorderProfile.QUALITY_720P)) {
                optimalProfile=CamcorderProfile.get(facing, CamcorderProfile.QUALITY_720P);
            }

            if (CamcorderProfile.hasProfile(facing, CamcorderProfile.QUALITY_CIF)) {
                optimalProfile=CamcorderProfile.get(facing, CamcorderProfile.QUALITY_CIF);
            }

            if (CamcorderProfile.hasProfile(facing, CamcorderProfile.QUALITY_480P)) {
                optimalProfile=CamcorderProfile.get(facing, CamcorderProfile.QUALITY_480P);
            }
        }
        if (optimalProfile == null) {
            optimalProfile=CamcorderProfile.get(facing, CamcorderProfile.QUALITY_HIGH);
        }
    }

    /**
     * 获取最优相机参数
     * */
    public void initOptimalSize(Camera camera) {
        if (camera == null) return;
        // Cleared so the result reflects only this camera's sizes, and so prepareCameraParams
        // falls back to 640x480 when nothing is found.
        optimalSize = null;

        List<Camera.Size> supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
        if (supportedPreviewSizes == null) return;

        //目标宽高比
        int targetWidth = optimalProfile.videoFrameWidth;
        // This depends on optimalProfile being set first, as getCameraInstance does.
        int targetHeight = optimalProfile.videoFrameHeight;
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) targetWidth / targetHeight;

        // Try to find an size match aspect ratio and size
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : supportedPreviewSizes) {
            double ratio = (double) size.width / size.height;
            // Sizes whose width-to-height ratio differs from the target by more than 0.1 are
            // skipped. For a 720x480 target (ratio 1.5), 640x480 (1.333, off by 0.167) is skipped,
            // while 720x480 passes.
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) {
                continue;
            }
            // Among sizes with a matching ratio, the one whose height is closest to the target
            // wins, and the first one wins ties.
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            double minMaxRatio = Double.MAX_VALUE;
            for (Camera.Size size : supportedPreviewSizes) {
                // Once a candidate exists, only sizes at least as large as the target in both
                // dimensions are considered. Of those, the size with the smallest minimum scale
                // factor wins, and ties go to the smaller maximum factor. For a 1280x720 target,
                // 1600x1200 (1.25 and 1.67) beats 1920x1080 (1.5 and 1.5).
                if (optimalSize != null && (size.width < targetWidth || size.height < targetHeight)) {
                    continue;
                }
                double minRatio;
                if (optimalSize != null) {
                    double widthRatio = (double) size.width / (double) targetWidth;
                    double heightRatio = (double) size.height / (double) targetHeight;
                    minRatio = Math.min(widthRatio, heightRatio);
                    double maxRatio = Math.max(widthRatio, heightRatio);
                    if (minRatio > minDiff ||
                            (minRatio == minDiff && maxRatio > minMaxRatio)) {
                        continue;
                    }
                    minMaxRatio = maxRatio;
                } else {
                    // the first size is taken as a starting candidate
                    minRatio = minDiff;
                }
                optimalSize = size;
                minDiff = minRatio;
            }
        }
    }
}
