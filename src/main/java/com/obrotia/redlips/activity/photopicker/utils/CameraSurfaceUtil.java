/*
 * Wraps the legacy android.hardware.Camera as one shared instance. startCameraAndPreView opens a
 * camera by index, binds it to a SurfaceTexture, picks preview and picture sizes from the screen
 * size, builds and applies Parameters, then starts a portrait preview with autofocus.
 * doTakePicture captures a JPEG; its callback closes the camera, scales the image to screen width,
 * saves it through PhotoUtils and broadcasts either a success or a failure action. The size
 * pickers must run before initImgParameter, because it reads previewSize and pictureSize. Every
 * method works on the shared camera, parameters and mContext fields.
 */
package com.obrotia.redlips.activity.photopicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obrotia.redlips.record.DeviceUtils;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.List;

public class CameraSurfaceUtil {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static CameraSurfaceUtil instance = null;
    private Camera camera;
    // 相机参数
    private Camera.Parameters parameters;
    private Context mContext;
    private Camera.Size previewSize;
    private Camera.Size pictureSize;
    /**
     * Camera index from the last start. 0 opens the default camera, and 1 makes the JPEG callback
     * save with 270 degrees instead of 90.
     */
    int currIndex;
    /**
     * Flash mode string passed straight to Parameters.setFlashMode.
     */
    String currIsOpenLight;
    /**
     * Target landscape width/height ratio, 16:9 ≈ 1.778. Outside the one brand check below, a size
     * qualifies only if its ratio equals this float exactly.
     */
    float rotate = 16f / 9;

    private CameraSurfaceUtil(Context context) {
        this.mContext = context;
    }

    /**
     * The most recent context passed is kept and replaces any earlier one. mErrorCallback casts
     * it to Activity.
     */
    public static CameraSurfaceUtil getInstance(Context context) {
        // The whole body runs under the class lock, so the inner check repeats the outer one
        // inside the same lock.
        synchronized (CameraSurfaceUtil.class) {
            if (instance == null) {
                synchronized (CameraSurfaceUtil.class) {
                    if (instance == null) {
                        instance = new CameraSurfaceUtil(context);
                    }
                }
            }
            instance.mContext = context;

            return instance;
        }
    }

    /**
     * 自动获取最佳分辨率 预览、截屏
     */
    private void initOptimalPreviewSize() {
        if (null == camera) {
            return;
        }

        // Keeps the ratio at 16:9 unless the brand string equals the single value checked here.
        if(!(Build.BRAND.equals("xiaomi"))) {
            rotate = 16f / 9;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> previewSizeList = parameters.getSupportedPreviewSizes();

        int previewlistNo = 0;
        int width = Util.getScreenWidth(mContext);
        int height = Util.getScreenHeight(mContext);
        for (int j = 0; j < previewSizeList.size(); j++) {
            float a = (float) previewSizeList.get(j).width / previewSizeList.get(j).height;
            boolean isbili = rotate == a;
            Log.e("bilang", "预览比例---  " + a + "----" + isbili);
            if (Build.BRAND.equals("xiaomi")) {
                // For that brand the match needs size width ≥ screen height and size height
                // exactly equal to screen width; the ratio is not checked.
                if (previewSizeList.get(j).width >= height && previewSizeList.get(j).height == width) {
                    previewlistNo = j;
                    Log.e("bilang", "预览比例111111---  " + a);
                    break;
                }
            } else {
                if (previewSizeList.get(j).height >= width && isbili) {
                    previewlistNo = j;
                    Log.e("bilang", "预览比例191919---  " + a);
                    break;

                }
            }
        }

        // Only logs the supported preview and picture sizes; the selection is not affected.
        for (int i = 0; i < previewSizeList.size(); i++) {
            Camera.Size size = previewSizeList.get(i);
            Log.i("previewSize", "previewSize---  " + size.width + " --x-- " + size.height);
        }

        List<Camera.Size> pictrueSizeList = parameters.getSupportedPictureSizes(); // 取出摄像头支持的所有图片尺寸

        for (int i = 0; i < pictrueSizeList.size(); i++) {
            Camera.Size size = pictrueSizeList.get(i);
            Log.i("previewSize", "previewPicture---  " + size.width + " x " + size.height);
        }

        // Stored in a field that initImgParameter reads later.
        previewSize = previewSizeList.get(previewlistNo);

        Log.e("bilang", "previewSize==" + previewSize.toString() + "---第几个" + previewlistNo);
    }

    /**
     * Picks the picture size with the same screen comparison as the preview picker, falling back
     * to index 0. For the checked brand it accepts any ratio of at least 16:9, not only an exact
     * match.
     */
    private void initOptimalPictureSize() {
        if (camera == null) {
            return;
        }
        List<Camera.Size> pictrueSizeList = camera.getParameters()
                .getSupportedPictureSizes();

        int lastNo = 0;
        int width = Util.getScreenWidth(mContext);
        int height = Util.getScreenHeight(mContext);

        for (int i = 0; i < pictrueSizeList.size(); i++) {
            float a = (float) pictrueSizeList.get(i).width / pictrueSizeList.get(i).height;
            boolean is = rotate == a;
            Log.e("bilang", "预览图的比例------" + a);
            if (Build.BRAND.equals("xiaomi")) {
                if (pictrueSizeList.get(i).width >= height && rotate <= a) {
                    lastNo = i;
                    break;
                }
            } else {
                if (pictrueSizeList.get(i).height >= width && is) {
                    lastNo = i;
                    break;
                }
            }
        }

        pictureSize = pictrueSizeList.get(lastNo);

        Log.e("bilang", "pictureSize==" + pictureSize.toString() + "---第几个" + lastNo);
    }

    /**
     * Treats a null list as unsupported.
     */
    private boolean isSupported(List<String> supportedValues, String value) {
        return supportedValues != null && supportedValues.contains(value);
    }

    /**
     * 初始化camera图片参数
     * 1、白平衡
     * 2、曝光
     * 3、对焦模式
     */
    private void initImgParameter(String isOpenLight) {
        if (camera == null) {
            return;
        }

        // 获取相机参数
        parameters = camera.getParameters();
        parameters.setJpegQuality(100);
        parameters.setFlashMode(isOpenLight);
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setPictureFormat(ImageFormat.JPEG);//设置图片格式
        Log.e("tag", ">>>>previewSize.width:" + previewSize.width + ">>>previewSize.height:" + previewSize.height);

        if (previewSize != null) {
            parameters.setPreviewSize(previewSize.width, previewSize.height); // 设置预览尺寸
        }

        Log.e("tag", ">>>>pictureSize.width:" + pictureSize.width + ">>>pictureSize.height:" + pictureSize.height);

        if (pictureSize != null) {
            parameters.setPictureSize(pictureSize.width, pictureSize.height);
        }

        // 设置白平衡
        if (isSupported(parameters.getSupportedWhiteBalance(),
                Camera.Parameters.WHITE_BALANCE_AUTO)) {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }

        Log.e("tag", ">>>>min ex:" + parameters.getMinExposureCompensation() + ">>>max ex:" + parameters.getMaxExposureCompensation());
        // 设置曝光
        if ((parameters.getMaxExposureCompensation() > 3 && parameters.getMaxExposureCompensation() < 12) == false) {
            parameters.setExposureCompensation(parameters.getMaxExposureCompensation() / 3);
        } else {
            parameters.setExposureCompensation(parameters.getMaxExposureCompensation() / 4);
        }

        if (isSupported(parameters.getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }

        // 这几款三星机型不设置cam_mode
        if (DeviceUtils.isDevice("GT-N7100", "GT-I9308", "GT-I9300" ) == false) {
            parameters.set("cam_mode", 1);
            parameters.set("cam-mode", 1);
        }
    }


    /**
     * 打开相机并开始预览
     */
    public void startCameraAndPreView(SurfaceTexture mSurfaceTexture, int currIndex, String currIsOpenLight) {
        this.currIndex = currIndex;
        this.currIsOpenLight = currIsOpenLight;
        try {
            if (currIndex == 0) {
                camera = Camera.open();
            } else {
                camera = Camera.open(currIndex);
            }
        } catch (Exception e) {
            // 关闭camera
            stopCameraAndPreView();
            try {
                if (currIndex == 0) {
                    camera = Camera.open();
                } else {
                    camera = Camera.open(currIndex);
                }
            } catch (Exception ex) {
                Log.e("tag", ">>>>>" + ex.getMessage());
            }
        }
        if (camera == null) {
            return;
        }
        // A texture binding failure is only printed and setup continues.
        try {
            camera.setPreviewTexture(mSurfaceTexture);//添加到viewfinder中
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取最佳分辨率
        initOptimalPreviewSize();
        initOptimalPictureSize();
        // 初始化camera图片参数
        initImgParameter(currIsOpenLight);

        try {
            // If the device rejects the parameters, the failure is logged and the preview still
            // starts with the camera's current settings.
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tag", ">>>>>" + e.getMessage());
        }

        // Rotates the preview 90 degrees for a portrait screen.
        camera.setDisplayOrientation(90);// 屏幕显示竖屏
        camera.setErrorCallback(mErrorCallback);// 监听异常崩溃
        camera.startPreview();

        // Autofocus is not started when the brand string equals the single value checked here.
        if (!Build.BRAND.equals("Sony")) {
            camera.autoFocus(mAutoFocusCallback);// 自动聚焦
        }
    }

    /**
     * On a successful focus the one-shot preview callback is cleared; a failed focus does nothing.
     */
    Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback(){
        public void onAutoFocus(boolean success, Camera camera) {
            if (success) {
                camera.setOneShotPreviewCallback(null);
            }
        }
    };

    /**
     * Re-runs size selection and parameter building, for example with a new flash mode. Call it
     * only while a camera is open from startCameraAndPreView.
     */
    public void resetParameter(String isOpenLight) {
        // 获取最佳分辨率
        initOptimalPreviewSize();
        initOptimalPictureSize();
        // 初始化camera图片参数
        initImgParameter(isOpenLight);

        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            Log.e("tag", ">>>>>" + e.getMessage());
        }
    }

    /**
     * Calling it again has no effect, and nulling the field makes doTakePicture and resetFocus
     * skip until the camera is reopened.
     */
    public void stopCameraAndPreView() {
        // 停止并关闭照相机
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Any camera error closes the camera and finishes mContext, so mContext must be an Activity.
     */
    private Camera.ErrorCallback mErrorCallback = new Camera.ErrorCallback() {
        public void onError(int error, Camera camera) {
            stopCameraAndPreView();
            ((Activity) mContext).finish();
        }
    };

    /**
     * Empty shutter callback, passed to takePicture as the shutter argument.
     */
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };

    /**
     * 拍摄照片
     */
    public void doTakePicture() {
        if (camera != null && mShutterCallback != null && mJpegPictureCallback != null) {
            camera.takePicture(mShutterCallback, null, mJpegPictureCallback);
        }
    }


    /**
     * Closes the camera before processing, so another photo needs a new startCameraAndPreView.
     * Without data, nothing is decoded and only the failure broadcast is sent.
     */
    Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera camera) {
            stopCameraAndPreView();
            int deGree = 90;
            Bitmap bitmap = null;
            if (data != null) {

                // The rotation passed to the saver is 270 for camera index 1 and 90 for every
                // other index.
                deGree = currIndex == 1 ? 270 : 90;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                Log.e("tag", ">>>>bitmap PictureSize:" + bitmap.getWidth() + ">>>height:" + bitmap.getHeight());
                // Scales both axes so the width matches the screen; for example a 4000-pixel-wide
                // JPEG on a 1080-wide screen scales by 0.27.
                float scale = (float) Util.getScreenWidth(mContext) / bitmap.getWidth();
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale); //长和宽放大缩小的比例

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // Broadcasts "camera_update_img" with "image_path" when saving returns a path, and
            // "camera_update_img_faild" otherwise. The toast appears only when saving fails.
            Intent intent = new Intent();
            if (bitmap != null) {
                String imgPath = PhotoUtils.saveImageToGalleryNew(mContext, deGree, bitmap);
                if (!TextUtils.isEmpty(imgPath)) {
                    intent.setAction("camera_update_img");
                    intent.putExtra("image_path", imgPath);
                } else {
                    intent.setAction("camera_update_img_faild");
                    ToastUtils.showAtCenter(mContext,"图片保存失败!",Toast.LENGTH_SHORT);
                }
            } else {
                intent.setAction("camera_update_img_faild");
            }
            mContext.sendBroadcast(intent);
        }
    };

    /**
     * 查找前置摄像头
     *
     * @return 前置摄像头的编号，没有则返回-1
     */
    public int isFront() {
        int count = Camera.getNumberOfCameras();//get cameras number

        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 查找后置摄像头
     *
     * @return 后置摄像头的编号，没有则返回-1
     */
    public int isBack() {
        int count = Camera.getNumberOfCameras();//get cameras number
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Restarts autofocus on an open camera; unlike startCameraAndPreView, there is no brand
     * exception here.
     */
    public void resetFocus() {
        if (camera != null) {
            camera.autoFocus(mAutoFocusCallback);
        }
    }
}
