package com.obrotia.redlips.activity.photopicker.video.utils;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

/**
 * 在自己的线程中把共享GL环境里的相机纹理画到编码器的输入Surface上(录像用，带全局滤镜)
 */
public class RenderHandler_rtmp {
    private static final String TAG = "RenderHandler";
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private final HandlerThread mThread;
    private final Handler mHandler;
    private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mSurface = EGL14.EGL_NO_SURFACE;
    private LjrDrawer mDrawer;

    private RenderHandler_rtmp(String name) {
        mThread = new HandlerThread(name);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public static RenderHandler_rtmp createHandler(String name) {
        return new RenderHandler_rtmp(name);
    }

    /**
     * sharedContext中的纹理texId今后画到surface上；isRecordable为编码器输入时设true
     */
    public void setEglContext(final EGLContext sharedContext, final int texId, final Object surface, final boolean isRecordable) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseEgl();
                if (initEgl(sharedContext, surface, isRecordable)) {
                    mDrawer = new LjrDrawer(true);
                    mDrawer.setTextureID(texId);
                }
            }
        });
    }

    public void draw(float[] texMatrix) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSurface == EGL14.EGL_NO_SURFACE || mDrawer == null) {
                    return;
                }
                EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
                int[] size = new int[2];
                EGL14.eglQuerySurface(mDisplay, mSurface, EGL14.EGL_WIDTH, size, 0);
                EGL14.eglQuerySurface(mDisplay, mSurface, EGL14.EGL_HEIGHT, size, 1);
                GLES20.glViewport(0, 0, size[0], size[1]);
                mDrawer.drawWithFilter();
                EGLExt.eglPresentationTimeANDROID(mDisplay, mSurface, System.nanoTime());
                EGL14.eglSwapBuffers(mDisplay, mSurface);
            }
        });
    }

    public void release() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseEgl();
                mThread.quit();
            }
        });
    }

    private boolean initEgl(EGLContext sharedContext, Object surface, boolean isRecordable) {
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
            Log.e(TAG, "eglInitialize failed");
            return false;
        }
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                isRecordable ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!EGL14.eglChooseConfig(mDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            Log.e(TAG, "eglChooseConfig failed");
            return false;
        }
        mContext = EGL14.eglCreateContext(mDisplay, configs[0], sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        mSurface = EGL14.eglCreateWindowSurface(mDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (mContext == EGL14.EGL_NO_CONTEXT || mSurface == EGL14.EGL_NO_SURFACE) {
            Log.e(TAG, "eglCreateContext/WindowSurface failed");
            releaseEgl();
            return false;
        }
        return EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
    }

    private void releaseEgl() {
        mDrawer = null;
        if (mDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (mSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(mDisplay, mSurface);
            }
            if (mContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(mDisplay, mContext);
            }
            EGL14.eglTerminate(mDisplay);
        }
        mDisplay = EGL14.EGL_NO_DISPLAY;
        mContext = EGL14.EGL_NO_CONTEXT;
        mSurface = EGL14.EGL_NO_SURFACE;
    }
}
