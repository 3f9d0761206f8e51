package com.obrotia.redlips.activity.photopicker.widgets;

import android.content.Context;
import android.opengl.EGL14;
import android.util.AttributeSet;
import android.view.View;

import com.obrotia.redlips.activity.photopicker.video.LjrCamera;
import com.obrotia.redlips.activity.photopicker.video.encoder.RTMPVideoEncoder;

/**
 * 直播推流用的相机预览：画面同时交给RTMPVideoEncoder编码
 */
public class RTMPGLView extends CameraGLView {
    private RTMPVideoEncoder mRtmpEncoder;

    public RTMPGLView(Context context) {
        super(context);
    }

    public RTMPGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoEncoder(final RTMPVideoEncoder encoder) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (RTMPGLView.this) {
                    if (encoder != null) {
                        encoder.setEglContext(EGL14.eglGetCurrentContext(), getTextureId());
                    }
                    mRtmpEncoder = encoder;
                }
            }
        });
    }

    /**
     * 推流视频的尺寸
     */
    public void setVideoSize(int width, int height) {
        LjrCamera.getInstance().videoWidth = width;
        LjrCamera.getInstance().videoHeight = height;
    }

    public void switchCamera() {
        LjrCamera.getInstance().setAlteringFacing(true);
        stopCamera(true);
        LjrCamera.getInstance().facing = 1 - LjrCamera.getInstance().facing;
        startCamera();
    }

    /**
     * 开/关美颜，按钮的选中状态跟随
     */
    public void alterBeautify(View button) {
        alterBeautify();
        button.setSelected(!button.isSelected());
    }

    @Override
    protected synchronized void onFrameDrawn() {
        super.onFrameDrawn();
        if (mRtmpEncoder != null) {
            mRtmpEncoder.frameAvailableSoon();
        }
    }
}
