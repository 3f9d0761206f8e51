package com.obrotia.redlips.activity.photopicker.video.encoder;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;

import com.obrotia.redlips.activity.photopicker.video.utils.RenderHandler_rtmp;

@SuppressLint("NewApi")
public class RTMPVideoEncoder {

private static final boolean DEBUG = true;	// TODO set false on release
private static final String TAG = "MediaVideoEncoder";

private static final String MIME_TYPE = "video/avc";

// parameters for recording
private static final int FRAME_RATE = 30;
private static final float BPP = 0.25f;
private MediaCodec mMediaCodec;//相同的编码器
private Surface mSurface;
private RenderHandler_rtmp mRenderHandler;

/**
 * The codec must be configured as an encoder and not yet started, because its input surface is
 * created in the constructor.
 */
public RTMPVideoEncoder(MediaCodec mediacodec) {
	mMediaCodec=mediacodec;
	mRenderHandler = RenderHandler_rtmp.createHandler(TAG);
	prepare();
}

/**
 * the method to indicate frame data is soon available or already available
 * @return return true if encoder is ready to encod.
 */
public boolean frameAvailableSoon( float[] tex_matrix) {
	mRenderHandler.draw(tex_matrix);
	return true;
}

public boolean frameAvailableSoon() {
	mRenderHandler.draw(null);
	return true;
}

/**
 * creates the input surface of the encoder
 */
protected void prepare() {
		mSurface = mMediaCodec.createInputSurface();
}

/**
 * Renders texture tex_id from the shared context onto the encoder's input surface.
 */
public void setEglContext(EGLContext shared_context, int tex_id) {
	mRenderHandler.setEglContext(shared_context, tex_id, mSurface, true);
}

protected void release() {
	if (DEBUG) Log.i(TAG, "release:");
	if (mSurface != null) {
		mSurface.release();
		mSurface = null;
	}
	// Fields are nulled, so a second release does nothing; draw and setEglContext must not be
	// called after release.
	if (mRenderHandler != null) {
		mRenderHandler.release();
		mRenderHandler = null;
	}
}
}
