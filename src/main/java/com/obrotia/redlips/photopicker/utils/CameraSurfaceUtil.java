/*
 * Wraps the legacy android.hardware.Camera API in a process-wide singleton that opens a camera
 * onto a SurfaceTexture, picks preview and picture sizes from the screen width, applies capture
 * parameters and takes JPEG photos. startCameraAndPreView sets the camera field that
 * doTakePicture, resetFocus and resetParameter act on, so it must run before them, and
 * stopCameraAndPreView releases that camera and clears the field. A taken photo is decoded, scaled
 * to screen width and saved with a rotation chosen from the camera index, and the outcome is
 * announced by broadcast. A camera error stops the camera and finishes the Activity held as
 * context.
 */
package com.obrotia.redlips.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.obrotia.redlips.record.DeviceUtils;
import com.obrotia.redlips.record.Util;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CameraSurfaceUtil {

    /**
     * The open camera, or null when none is held. startCameraAndPreView sets it and
     * stopCameraAndPreView clears it.
     */
    private Camera camera;
    /**
     * Shared parameter object filled by initImgParameter or initVideoParameter and pushed to the
     * camera by the start and reset methods.
     */
    private Camera.Parameters parameters;
    /**
     * Chosen from the camera's supported lists, so it stays null until a camera has been opened
     * once.
     */
    private Camera.Size previewSize;
    private Camera.Size pictureSize;
    //录视频最大帧率
    public static final int MAX_FRAME_RATE = 15;
    //录视频最小帧率
    public static final int MIN_FRAME_RATE = 15;
    /**
     * Frame rate used for video parameters. initVideoParameter replaces it with the supported rate
     * it picks.
     */
    private int mFrameRate = MIN_FRAME_RATE;
    private Context mContext;
    private static CameraSurfaceUtil instance;
    /**
     * Camera index from the last start. The picture callback rotates saved images 270 degrees for
     * index 1 and 90 degrees for any other index.
     */
    int currIndex;
    String currIsOpenLight;

    private CameraSurfaceUtil(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The most recent context passed is kept and replaces any earlier one. The error callback
     * casts it to Activity, so callers must pass an Activity.
     */
    public static synchronized CameraSurfaceUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (CameraSurfaceUtil.class) {
                if (null == instance) {
                    instance = new CameraSurfaceUtil(context);
                }
            }
        }
        instance.mContext = context;
        return instance;
    }

    Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {

        // On a successful focus this clears any one-shot preview callback; a failed focus changes
        // nothing.
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                camera.setOneShotPreviewCallback(null);
            }
        }
    };
    private Camera.ErrorCallback mErrorCallback = new Camera.ErrorCallback() {
        @Override
        public void onError(int error, Camera camera) {
            // Releases the camera before finishing, so the device is freed even though the
            // Activity is closing.
            stopCameraAndPreView();
            ((Activity) mContext).finish();
        }
    };
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The camera is released as soon as the JPEG arrives, so preview ends and
            // startCameraAndPreView must run again before another shot.
            stopCameraAndPreView();
            int bitDegree = 90;
            Bitmap bitmap = null;
            if (null != data) {
                bitDegree = (currIndex == 1 ? 270 : 90);//当前摄像头方向
                bitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length);
                Log.e("tag", ">>>>bitmap PictureSize:" + bitmap.getWidth() + ">>>height:" + bitmap.getHeight());
                // Scales the width to the screen width and the height by the same factor: a
                // 1280-wide JPEG on a 1080 screen gives 0.84375, keeping the aspect ratio.
                float scale = Util.getScreenWidth(mContext) / (float) bitmap.getWidth();
                Matrix m = new Matrix();
                m.postScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            // A broadcast goes out in every case, and its action tells receivers whether
            // image_path is present.
            Intent intent = new Intent();
            if (null != bitmap) {
                String imgPath = PhotoUtils.saveImageToGallery(mContext, bitDegree, bitmap);
                if (!TextUtils.isEmpty(imgPath)) {
                    intent.setAction("camera_update_img");
                    intent.putExtra("image_path", imgPath);
                } else {
                    intent.setAction("camera_update_img_faild");//拍摄图片失败
                    Toast.makeText(mContext, "图片保存失败!", Toast.LENGTH_SHORT).show();
                }
            } else {
                intent.setAction("camera_update_img_faild");//拍摄图片失败
            }
            mContext.sendBroadcast(intent);
        }
    };

    /**
     * 获取宽度最接近屏幕宽度的预览尺寸
     */
    private void initOptimalPreviewSize() {
        // Picks the supported preview size whose width is closest to the screen width, with -1
        // marking that nothing has been compared yet. Because the comparison is strict, ties keep
        // the earlier size. For example, screen 1080 with widths [1280, 960, 1920] gives
        // differences 200, 120 and 840, so 960 is chosen.
        if (null != camera) {
            Camera.Parameters cp = camera.getParameters();  //获取相机参数
            List<Camera.Size> sizes = cp.getSupportedPreviewSizes();
            int index = 0;
            int screenWidth = Util.getScreenWidth(mContext);
            int tempDifference = -1;
            for (int i = 0; i < sizes.size(); i++) {
                if (Math.abs(screenWidth - sizes.get(i).width) < tempDifference || tempDifference == -1) {
                    tempDifference = Math.abs(screenWidth - sizes.get(i).width);
                    index = i;
                }
            }
            previewSize = sizes.get(index);
        }
    }

    private void initOptimalPictureSize() {
        if (null != camera) {
            // Reads a fresh parameter object rather than the shared field, so the choice does not
            // depend on any earlier parameter setup.
            Camera.Parameters cp = camera.getParameters();  //获取相机参数
            List<Camera.Size> sizes = cp.getSupportedPictureSizes();
            int index = 0;
            int screenWidth = Util.getScreenWidth(mContext);
            for (int i = 0; i < sizes.size(); i++) {
                // This takes the first listed size wider than the screen, so the result depends on
                // the driver's list order. For example, with a screen width of 1080 and sizes
                // [640, 1280, 1920], it picks 1280. With none wider it keeps the last listed size.
                index = i;
                if (screenWidth < sizes.get(i).width) {
                    break;
                }
            }
            pictureSize = sizes.get(index);
        }
    }

    /**
     * 检查列表中是否包含指定的参数值
     */
    private boolean isSupported(List<String> list, String key) {
        // A null list counts as unsupported, so callers skip that setting.
        return list != null && list.contains(key);
    }

    /**
     * 设置拍照参数
     */
    private void initImgParameter(String isOpenLight) {
        if (null != camera) {
            // Starts from the camera's current parameters, so anything not set here keeps the
            // driver's or an earlier value.
            parameters = camera.getParameters();
            parameters.setJpegQuality(100);
            // The caller's flash-mode string is passed to the camera unchanged.
            parameters.setFlashMode(isOpenLight);//设置闪光灯
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPictureFormat(ImageFormat.JPEG);
            Log.e("tag", ">>>>width:" + Util.getScreenWidth(mContext) + ">>>height:" + Util.getScreenHeight(mContext));
            Log.e("tag", ">>>>previewSize.width:" + previewSize.width + ">>>previewSize.height:" + previewSize.height);
            // The size fields come from initOptimalPreviewSize and initOptimalPictureSize, which
            // the start and reset methods call before this method.
            if (null != previewSize) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);//设置预览大小
            }
            Log.e("tag", ">>>>pictureSize.width:" + pictureSize.width + ">>>pictureSize.height:" + pictureSize.height);
            if (null != pictureSize) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);//设置图片大小
            }
            String wbMode = "auto";//自动白平衡模式
            if (isSupported(parameters.getSupportedWhiteBalance(), wbMode)) {
                parameters.setWhiteBalance(wbMode);
            }
            Log.e("tag", ">>>>min ex:" + parameters.getMinExposureCompensation() + ">>>max ex:" + parameters.getMaxExposureCompensation());
            // Uses a third of the maximum exposure compensation with integer division: a maximum
            // of 12 gives 4, and a maximum of 2 gives 0.
            parameters.setExposureCompensation(parameters.getMaxExposureCompensation() / 3);//设置曝光强度
            if (isSupported(parameters.getSupportedFocusModes(), "auto")) {
                parameters.setFocusMode("auto");
            }
            //除指定设备外设置 cam_mode
            if (!DeviceUtils.isDevice("GT-N7100", "GT-I9308", "GT-I9300")) {
                // Sets the same value under both the underscore and the hyphen spelling of the
                // key.
                parameters.set("cam_mode", 1);
                parameters.set("cam-mode", 1);
            }
        }
    }

    /**
     * 启动相机预览
     */
    public void startCameraAndPreView(SurfaceTexture surfaceTexture, int index, String isOpenFlash) {
        // Stored so the picture callback can choose the rotation for this camera.
        currIndex = index;
        currIsOpenLight = isOpenFlash;
        try {
            // Camera.open() with no argument opens the first back-facing camera; any other index
            // opens that camera id.
            camera = (index == 0 ? Camera.open() : Camera.open(index));
        } catch (Exception e) {
            // On failure, releases any camera this instance still holds and retries once. A second
            // failure propagates to the caller.
            stopCameraAndPreView();
            camera = (index == 0 ? Camera.open() : Camera.open(index));
        }
        try {
            // A failure to attach the texture is only printed, and setup continues.
            camera.setPreviewTexture(surfaceTexture);
        } catch (IOException e) {
            e.printStackTrace();
        }
        //获取最优预览尺寸
        initOptimalPreviewSize();
        initOptimalPictureSize();
        //设置拍摄照片参数
        initImgParameter(isOpenFlash);
        try {
            // A rejected parameter set is logged, the camera keeps its previous parameters, and
            // startup continues.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tag", ">>>>>" + e.getMessage());
        }
        // Rotates the preview 90 degrees clockwise.
        camera.setDisplayOrientation(90);//设置预览旋转角度90度
        // Registered after opening, so any later camera error runs the stop-and-finish path.
        camera.setErrorCallback(mErrorCallback);
        camera.startPreview();
        // Autofocus is skipped for one device brand; resetFocus can still request it later.
        if (!Build.BRAND.equals("Sony")) {
            camera.autoFocus(mAutoFocusCallback);
        }
    }

    /**
     * 重新设置图片尺寸和参数
     */
    public void resetParameter(String isOpenFlash) {
        //获取最优预览尺寸
        initOptimalPreviewSize();
        // Recomputes sizes and parameters on the already open camera without restarting the
        // preview. It calls camera.setParameters directly, so a camera must be open.
        initOptimalPictureSize();
        //设置拍摄照片参数
        initImgParameter(isOpenFlash);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.e("tag", ">>>>>" + e.getMessage());
        }
    }

    /**
     * 关闭相机及预览
     */
    public void stopCameraAndPreView() {
        // The null check makes a second call do nothing.
        if (null != camera) {
            // Clears any preview callback before stopping so no frames are delivered during
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Clearing the field makes the null checks in doTakePicture, resetFocus and this
            // method treat the camera as closed.
            camera = null;
        }
    }

    public void doTakePicture() {
        if (null != camera) {
            // No raw callback is given, so only the JPEG callback runs, which saves the image and
            // sends the broadcast.
            camera.takePicture(mShutterCallback, null, mJpegPictureCallback);
        }
    }

    /**
     * 获取前置摄像头索引，没有则返回-1
     */
    public int isFront() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        // Scans camera ids from 0 with one reused CameraInfo and returns the first front-facing
        // id.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * 获取后置摄像头索引，没有则返回-1
     */
    public int isBack() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        // Same scan as isFront, returning the first back-facing id.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return camIdx;
            }
        }
        return -1;
    }

    /**
     * 重置聚焦
     */
    public void resetFocus() {
        if (null != camera) {
            // Requests a new focus pass on the held camera; it does nothing when no camera is
            // open.
            camera.autoFocus(mAutoFocusCallback);
        }
    }

    /**
     * Builds video-preview parameters into the shared field without applying them to the camera.
     */
    private void initVideoParameter(String isOpenFlash) {
        parameters = camera.getParameters();
        if (null != parameters) {
            List<Integer> allFrameRate = parameters.getSupportedPreviewFrameRates();
            if (null != allFrameRate) {
                if (allFrameRate.contains(MIN_FRAME_RATE)) {
                    mFrameRate = MIN_FRAME_RATE;
                } else {
                    // Sorting ascending and scanning from the end picks the largest supported rate
                    // not above 15: [10, 24, 30] gives 10. If every rate exceeds 15, mFrameRate
                    // keeps its previous value. The sort reorders the list that the parameters
                    // returned.
                    Collections.sort(allFrameRate);
                    for (int i = allFrameRate.size() - 1; i >= 0; i--) {
                        if (allFrameRate.get(i) <= MIN_FRAME_RATE) {
                            mFrameRate = allFrameRate.get(i);
                            break;
                        }
                    }
                }
            }
            parameters.setPreviewFrameRate(mFrameRate);//设置相机预览帧率
            Log.e("tag", ">>>>width:" + Util.getScreenWidth(mContext) + ">>>height:" + Util.getScreenHeight(mContext));
            Log.e("tag", ">>>>previewSize.width:" + previewSize.width + ">>>previewSize.height:" + previewSize.height);
            if (null != previewSize) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);//设置预览大小
            }

            Log.e("tag", ">>>>pictureSize.width:" + pictureSize.width + ">>>pictureSize.height:" + pictureSize.height);
            if (null != pictureSize) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);//设置图片大小
            }
            parameters.setFlashMode(isOpenFlash);//设置闪光灯
            parameters.setPreviewFormat(ImageFormat.NV21);
            String wbMode = "auto";//自动白平衡模式
            if (isSupported(parameters.getSupportedWhiteBalance(), wbMode)) {
                parameters.setWhiteBalance(wbMode);
            }
            //支持时设置视频防抖
            if ("true".equals(parameters.get("video-stabilization-supported"))) {
                parameters.set("video-stabilization", "true");
            }
            //聚焦模式：优先连续对焦
            if (isSupported(parameters.getSupportedFocusModes(), "continuous-picture")) {
                parameters.setFocusMode("continuous-picture");
            } else if (isSupported(parameters.getSupportedFocusModes(), "auto")) {
                parameters.setFocusMode("auto");
            }
            //除指定设备外设置 cam_mode
            if (!DeviceUtils.isDevice("GT-N7100", "GT-I9308", "GT-I9300")) {
                parameters.set("cam_mode", 1);
                parameters.set("cam-mode", 1);
            }
        }
    }
}
