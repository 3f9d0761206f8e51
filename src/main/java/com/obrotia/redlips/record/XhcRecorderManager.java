/*
 * Records a short animated GIF from the camera preview shown in a SurfaceView and reports camera
 * and recording events through RecorderManagerListener. The surface callbacks open the camera and
 * start a buffered preview once a holder exists. While mRecording is set, onPreviewFrame copies
 * about one frame every 100 ms into frameQueue. A record thread drains that queue, rotating,
 * cropping and scaling each frame into the GIF encoder, while a progress thread posts elapsed time
 * to progressHandler. stopRecord clears mRecording, then a stop thread waits for the record
 * thread, finishes the GIF into gifBos, writes it to outputPath and posts the result through the
 * handler.
 */
package com.obrotia.redlips.record;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.orhanobut.Logger;
import com.obrotia.redlips.utils.ImageUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

public class XhcRecorderManager implements SurfaceHolder.Callback, Camera.PreviewCallback,
        Camera.ErrorCallback {
    private static final String TAG = "XhcRecorderManager";
    /**
     * Starts at -1 but the constructor sets it to 0; switchCamera toggles it between 0 and 1, and
     * each captured frame stores the value in force when it was taken.
     */
    private int cameraId = -1;
    private Camera camera;

    private static final int MSG_UPDATE_PROGRESS = 0;
    private static final int MSG_RECORD_STOP = 1;
    private Context context;
    private SurfaceHolder mSurfaceHolder = null;
    private boolean mSurfaceCreated = false;
    private boolean mStartPreview = false;
    private SurfaceView mCameraPreView;
    /**
     * Volatile because the preview callback, the record thread and the progress thread all read it
     * while the caller's thread sets and clears it.
     */
    public volatile boolean mRecording = false;

    private Thread progressThread;
    private Thread recordThread;

    private String outputPath;



    private RecorderManagerListener listener;
    /**
     * These defaults are replaced by the camera's preview size in startPreview; the record thread
     * rotates frames, so the encoded image is previewH wide and previewW tall.
     */
    private int previewW = 480;
    private int previewH = 640;
    private CameraManager cameraMagager;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the manager, and listener callbacks run there rather than on the worker threads.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    callbackProgress(msg);
                    break;
                case MSG_RECORD_STOP:
                    callbackStop(msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null obj marks failure, reported as (false, null, -1); a path is reported with the
     * cameraId field as it stands when the message is handled.
     */
    private void callbackStop(Message msg) {
        String resultPath = null;
        Object object = msg.obj;
        if (object != null) {
            resultPath = (String) object;
        }
        if (resultPath == null) {
            listener.onRecordFinish(false, null, -1);
        } else {
            listener.onRecordFinish(true, resultPath, cameraId);
        }
    }

    private void callbackProgress(Message msg) {
        // Progress messages still queued after stopRecord cleared mRecording are dropped here.
        if (!mRecording) {
            return;
        }
        int timeMsec = msg.arg1;
        if (listener != null) {
            listener.onRecordProgress(timeMsec);
        }
    }

    public interface RecorderManagerListener {
        /**
         * callback when camera open fail
         */
        public void onCameraConnectFailed(int code, String message);
        /**
         * callback when record progress update
         * @param timeMsec: already recording time
         */
        public void onRecordProgress(int timeMsec);
        /**
         * callback when record finish
         * @param success: record is success
         * @param filePath: record file path
         */
        public void onRecordFinish(boolean success, String filePath, int cameraId);


        public void onCameraSwitch(int cameraId);
        public void onCameraOpen(int previewW, int previewH);
        public void onCameraNeedReset();
    }

    /**
     * Registering as the holder callback is what makes surfaceCreated start the preview; the
     * output name is fixed, so each recording replaces the previous GIF.
     */
    public XhcRecorderManager(Context context, RecorderManagerListener listener,
                              SurfaceView cameraPreView) {
        this.context = context;
        // 获取相机管理类
        cameraMagager = new CameraManager(context);
        mCameraPreView = cameraPreView;
        mCameraPreView.getHolder().addCallback(this);
        mCameraPreView.getHolder().setType(
                SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        outputPath = Util.getAppEncodeTmpPath(context) + File.separator + "activity.gif";
        this.listener = listener;
        cameraId = 0;
    }

    /**
     * start camera preview
     */
    public void startPreview() {
        if (mStartPreview) {
            return;
        }
        // 没有绑定的surfaceview孔就返回
        if (mSurfaceHolder == null) {
            return;
        }
        // Set before the camera is opened, so a second call, for example from surfaceCreated after
        // a manual call, does not open the camera twice.
        mStartPreview = true;
        try {
            camera = cameraMagager.getCameraInstance(cameraId);
            camera.setErrorCallback(this);
            camera.setDisplayOrientation(Util.determineDisplayOrientation((Activity) context, cameraId));
            try {
                // An IOException here is reported as -3, but setup continues and the preview is
                // still started.
                camera.setPreviewDisplay(mSurfaceHolder);
            } catch (IOException e) {
                if (listener != null) {
                    listener.onCameraConnectFailed(-3,
                            "设置previewdisplay失败:"+e.getMessage());
                }
                Logger.e(TAG, "setPreviewDisplay fail " + e.getMessage());
            }
            Camera.Parameters parameters = cameraMagager.getCameraParameters();
            previewW = parameters.getPreviewSize().width;
            previewH = parameters.getPreviewSize().height;
            camera.setParameters(parameters);
            PixelFormat pixelFormat = new PixelFormat();
            PixelFormat.getPixelFormatInfo(camera.getParameters().getPreviewFormat(),
                    pixelFormat);
            // Sizes each buffer for one full frame; for NV21 at 12 bits per pixel and 640x480,
            // that is 640*480*12/8 = 460800 bytes. Three buffers let the camera fill one while
            // others wait to be returned by onPreviewFrame.
            int bufferSize = previewW * previewH * pixelFormat.bitsPerPixel / 8;
            try {
                camera.addCallbackBuffer(new byte[bufferSize]);
                camera.addCallbackBuffer(new byte[bufferSize]);
                camera.addCallbackBuffer(new byte[bufferSize]);
                camera.setPreviewCallbackWithBuffer(this);
            } catch (OutOfMemoryError e) {
                Logger.e(TAG, "startPreview...setPreviewCallback...", e);
            }
            camera.startPreview();
            if (listener != null) {
                listener.onCameraOpen(previewW, previewH);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCameraConnectFailed(-4,
                        "启动相机预览失败:请在安全中心打开相机权限");
            }
            Logger.e(TAG, "startPreview fail :" + e.getMessage());
        }
    }

    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                Logger.e(TAG, "stopPreview...exception:" + e.getLocalizedMessage());
            }
            // Dropping the reference and clearing mStartPreview lets startPreview open a camera
            // again, possibly with a different id.
            camera = null;
        }
        mStartPreview = false;
    }

    /**
     * switch camera front <==> back
     */
    public void switchCamera() {
        // Needs at least two cameras; the preview is restarted on the other id, while frames
        // already queued keep the id they were taken with.
        if (cameraMagager.getCameraCount() < 2) {
            return;
        }
        if (cameraId == 0) {
            cameraId = 1;
        } else {
            cameraId = 0;
        }
        stopPreview();
        startPreview();
    }

    public void release() {
        // Recording is stopped before the camera is freed; removing the callback keeps later
        // surface events from restarting the preview.
        stopRecord();
        stopPreview();
        if(mSurfaceHolder != null) {
            mSurfaceHolder.removeCallback(this);
        }
        mSurfaceHolder = null;
        mSurfaceCreated = false;
    }

    public void stopRecord() {
        // mGifEncoder is null when no recording was prepared or after the stop thread finished, so
        // repeated calls do nothing.
        if(mGifEncoder == null) {
            return;
        }
        mRecording = false;
        if (progressThread != null) {
            progressThread.interrupt();
            progressThread = null;
        }
        //wirte bytes to file
        new Thread(new StopRecordRunnable()).start();
    }

    private void sendRecordFailedMsg() {
        Message msg = progressHandler.obtainMessage();
        msg.what = MSG_RECORD_STOP;
        msg.obj = null;
        progressHandler.sendMessage(msg);
    }

    private void sendRecordSuccessMsg(String path, final int cameraId) {
        Message msg = progressHandler.obtainMessage();
        msg.what = MSG_RECORD_STOP;
        msg.obj = path;
        progressHandler.sendMessage(msg);
    }

    /**
     * Posts the milliseconds since startTime about every 30 ms; the interrupt from stopRecord only
     * cuts the sleep short, and the loop ends once mRecording is false.
     */
    private class RecordingProgress implements Runnable {
        @Override
        public void run() {
            while (mRecording) {
                Message msg = progressHandler.obtainMessage();
                msg.what = MSG_UPDATE_PROGRESS;
                msg.arg1 = (int) (System.currentTimeMillis() - startTime);
                progressHandler.sendMessage(msg);
                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                }
            }
        }
    }

    private long startTime;
    /**
     * Its timestamp starts at 0, so the first frame's interval is the whole current epoch time,
     * far above 100, and that frame is kept.
     */
    private SavedFrames lastSavedframe = new SavedFrames(null, 0L, 0);
    private SavedFrames frameToRecord;
    /**
     * A zero-length array used only as the monitor in onPreviewFrame.
     */
    private final int[] mVideoRecordLock = new int[0];
    private ConcurrentLinkedQueue<SavedFrames> frameQueue = new ConcurrentLinkedQueue<>();

    public void startRecord() {
        if (mRecording) {
            return;
        }
        // Preparation fails only when no camera is open; the failure reaches the listener as
        // onRecordFinish(false, null, -1).
        if (!prepareVideoRecorder()) {
            sendRecordFailedMsg();
            return;
        }
        mRecording = true;
        // 开始录制
        startTime = System.currentTimeMillis();

        // Cleared so frames left from an earlier session are not encoded into this one.
        frameQueue.clear();

        if (recordThread != null) {
            recordThread.interrupt();
            recordThread = null;
        }

        recordThread = new Thread(new VideoRecordRunnable());
        recordThread.start();


        // 修改记录进度的线程
        if (progressThread != null) {
            progressThread.interrupt();
            progressThread = null;
        }
        progressThread = new Thread(new RecordingProgress());
        progressThread.start();
    }

    private GifEncoder mGifEncoder;
    private ByteArrayOutputStream gifBos;


    private boolean prepareVideoRecorder() {
        File file = new File(outputPath);
        if (file.exists()) {
            file.delete();
        }
        if (camera == null){
            return false;
        }
        gifBos = new ByteArrayOutputStream();
        mGifEncoder = new GifEncoder();
        // 10 frames per second matches the 100 ms spacing used when capturing, and 150x150 matches
        // the size frames are scaled to.
        mGifEncoder.setFrameRate(10F);
        mGifEncoder.setSize(150,150);
        mGifEncoder.setQuality(10);
        mGifEncoder.setRepeat(0);
        mGifEncoder.start(gifBos);
        return true;
    }


    // for preview
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        mSurfaceCreated = true;
        if (!mStartPreview) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        mSurfaceCreated = false;
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        synchronized (mVideoRecordLock) {
            if (mRecording) {
                long timeStamp = System.currentTimeMillis();
                // Keeps a frame when the gap from the last kept frame is zero or at least 100 ms;
                // with the last kept at 1000, frames at 1033 and 1066 are skipped and 1100 is
                // kept.
                long mInterval = timeStamp - (lastSavedframe != null ? lastSavedframe.timeStamp : timeStamp);
                if ((mInterval == 0) || (mInterval >= 100)) {
                    // Copied because the buffer is handed back to the camera below and will be
                    // overwritten by the next frame.
                    byte[] frameBytesData = new byte[bytes.length];
                    System.arraycopy(bytes, 0, frameBytesData, 0, bytes.length);
                    lastSavedframe = new SavedFrames(frameBytesData, System.currentTimeMillis(),
                            cameraId);
                    frameQueue.offer(lastSavedframe);
                }
            }
        }
        // Returned on every call, recording or not; without it the camera stops delivering frames
        // once the three queued buffers are used.
        camera.addCallbackBuffer(bytes);
    }


    private class StopRecordRunnable implements Runnable{

        @Override
        public void run() {
            // Waits for the record thread to drain the queue and exit before the GIF is finished.
            Thread pending = recordThread;
            if (pending != null) {
                try {
                    pending.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if(mGifEncoder.finish()) {
                try {
                    FileOutputStream fos = new FileOutputStream(outputPath);
                    try {
                        fos.write(gifBos.toByteArray());
                    } finally {
                        fos.close();
                    }
                } catch (final Exception de) {
                    de.printStackTrace();
                    sendRecordFailedMsg();
                    try {
                        gifBos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The encoder is cleared on every exit path, so stopRecord ignores further
                    // calls until a new recording is prepared.
                    mGifEncoder = null;
                    return;
                }
                sendRecordSuccessMsg(outputPath, cameraId);
            } else {
                sendRecordFailedMsg();
                Logger.w(TAG, "gif encoder finish return false");
            }
            try {
                gifBos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mGifEncoder = null;
        }
    }

    public class VideoRecordRunnable implements Runnable {

        @Override
        public void run() {
            // Keeps polling after mRecording is cleared until the queue is empty, so frames
            // captured before the stop are still encoded.
            while (mRecording || (frameQueue.size() > 0)) {
                frameToRecord = frameQueue.poll();
                if (frameToRecord == null) {
                    continue;
                }
                try {
                    byte[] data;
                    // Back-camera frames are turned 90 degrees and frames from id 1 are turned 270
                    // degrees; the rotated frame is previewH wide, hence the swapped YuvImage
                    // sizes.
                    data = Util.rotateYUV420Degree90(frameToRecord.frameBytesData,
                            previewW, previewH);
                    if (frameToRecord.cameraId == 1) {
                        data = Util.rotateYUV420Degree270(frameToRecord.getFrameBytesData(),
                                previewW, previewH);
                    }
                    YuvImage image = new YuvImage(data, ImageFormat.NV21, previewH, previewW, null);
                    // Each frame is written as a JPEG at quality 90 to one fixed file and decoded
                    // back into a Bitmap; frames are handled one after another on this thread.
                    File file = new File(Util.getAppEncodeTmpPath(context) + "/test.jpg");
                    FileOutputStream stream = new FileOutputStream(file);
                    image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 90,
                            stream);
                    stream.close();
                    Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());

                    // Cuts a previewH-sided square from the origin and scales by 150/previewH;
                    // with a 640x480 preview the rotated 480x640 image gives 480, and 480 × 0.3125
                    // = 150.
                    Bitmap bitmap = ImageUtil.cropBitmap(source,0,0, previewH, previewH,true);

                    float scale = 150F / previewH;
                    bitmap = ImageUtil.scaleBitmap(bitmap, scale);
                    mGifEncoder.addFrame(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    frameToRecord = null;
                }
            }
        }
    }

    @Override
    public void onError(int i, Camera camera) {
        // 100 equals Camera.CAMERA_ERROR_SERVER_DIED, after which the camera must be reopened, so
        // the listener is asked to reset; other codes are ignored.
        if(i == 100) {
            if(listener != null) {
                listener.onCameraNeedReset();
            }
        }
    }
}
