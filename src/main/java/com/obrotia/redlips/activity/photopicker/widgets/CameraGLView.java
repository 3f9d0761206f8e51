package com.obrotia.redlips.activity.photopicker.widgets;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

import com.obrotia.redlips.activity.photopicker.video.LjrCamera;
import com.obrotia.redlips.activity.photopicker.video.encoder.MediaVideoEncoder;
import com.obrotia.redlips.activity.photopicker.video.utils.LjrDrawer;
import com.obrotia.redlips.activity.photopicker.video.utils.LjrGlobalFilter;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 相机预览(OpenGL)：LjrCamera中的相机画到相机纹理上，经LjrDrawer(可带美颜滤镜)显示；
 * 设置了视频编码器时每帧通知它编码
 */
public class CameraGLView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "CameraGLView";

    private int mTexId = -1;
    private SurfaceTexture mSurfaceTexture;
    private LjrDrawer mDrawer;
    private MediaVideoEncoder mVideoEncoder;

    public CameraGLView(Context context) {
        this(context, null);
    }

    public CameraGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * 开/关美颜
     */
    public void alterBeautify() {
        LjrGlobalFilter.getInstance().alterBeautify();
    }

    public void setVideoEncoder(final MediaVideoEncoder encoder) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (CameraGLView.this) {
                    if (encoder != null) {
                        encoder.setEglContext(EGL14.eglGetCurrentContext(), mTexId);
                    }
                    mVideoEncoder = encoder;
                }
            }
        });
    }

    /**
     * 每帧画完后调用，通知编码器
     */
    protected synchronized void onFrameDrawn() {
        if (mVideoEncoder != null) {
            mVideoEncoder.frameAvailableSoon();
        }
    }

    protected int getTextureId() {
        return mTexId;
    }

    /**
     * 按LjrCamera.facing打开相机，预览画到相机纹理上
     */
    public synchronized void startCamera() {
        LjrCamera ljrCamera = LjrCamera.getInstance();
        if (ljrCamera.camera != null || mSurfaceTexture == null) {
            return;
        }
        Camera camera = null;
        try {
            camera = Camera.open(findCamera(ljrCamera.facing));
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = chooseSize(parameters.getSupportedPreviewSizes(), ljrCamera.cameraWidth, ljrCamera.cameraHeight);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                ljrCamera.cameraWidth = size.width;
                ljrCamera.cameraHeight = size.height;
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            camera.setPreviewTexture(mSurfaceTexture);
            camera.startPreview();
            ljrCamera.camera = camera;
        } catch (Exception e) {
            Log.e(TAG, "打开相机失败", e);
            if (camera != null) {
                camera.release();
            }
        }
        ljrCamera.setAlteringFacing(false);
    }

    /**
     * 停止预览；release为true时释放相机
     */
    public synchronized void stopCamera(boolean release) {
        Camera camera = LjrCamera.getInstance().camera;
        if (camera == null) {
            return;
        }
        camera.stopPreview();
        if (release) {
            camera.release();
            LjrCamera.getInstance().camera = null;
        }
    }

    private int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    private Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width * size.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                best = size;
            }
        }
        return best;
    }

    @Override
    public void onResume() {
        super.onResume();
        startCamera();
    }

    @Override
    public void onPause() {
        stopCamera(true);
        super.onPause();
        synchronized (this) {
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTexId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTexId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        synchronized (this) {
            mSurfaceTexture = new SurfaceTexture(mTexId);
            mSurfaceTexture.setOnFrameAvailableListener(this);
        }
        if (LjrCamera.getInstance().heightWidthRatio == 0) {
            LjrCamera.getInstance().heightWidthRatio = 1f;
        }
        mDrawer = new LjrDrawer(false);
        mDrawer.setTextureID(mTexId);
        post(new Runnable() {
            @Override
            public void run() {
                startCamera();
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        if (mSurfaceTexture == null) {
            return;
        }
        mSurfaceTexture.updateTexImage();
        mDrawer.drawWithFilter();
        onFrameDrawn();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        requestRender();
    }
}
