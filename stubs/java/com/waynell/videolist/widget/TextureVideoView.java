// Replacement for VideoListPlayer's TextureVideoView (library not served): plays a video path or URL with
// android.media.MediaPlayer on its texture: setVideoPath, start (plays once prepared and the surface exists),
// stop (releases the player), isPlaying, and a progress listener told the position (ms) about every 500 ms.
package com.waynell.videolist.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;

public class TextureVideoView extends ScalableTextureView implements android.view.TextureView.SurfaceTextureListener {

    public interface OnProgressListener {
        boolean onProgress(TextureVideoView view, long progress);
    }

    private OnProgressListener progressListener;
    private String path;
    private Surface surface;
    private MediaPlayer player;
    private boolean prepared;
    private boolean wantPlaying;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (progressListener != null) {
                    progressListener.onProgress(TextureVideoView.this, player.getCurrentPosition());
                }
                postDelayed(this, 500);
            }
        }
    };

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void setVideoPath(String path) {
        release();
        this.path = path;
        open();
    }

    public void start() {
        wantPlaying = true;
        if (player == null) {
            open();
        } else if (prepared) {
            player.start();
            removeCallbacks(ticker);
            post(ticker);
        }
    }

    public void stop() {
        wantPlaying = false;
        release();
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    private void open() {
        if (path == null || surface == null || player != null) {
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(path);
            mp.setSurface(surface);
            mp.setOnPreparedListener(p -> {
                prepared = true;
                setContentSize(p.getVideoWidth(), p.getVideoHeight());
                if (wantPlaying) {
                    start();
                }
            });
            mp.setOnCompletionListener(p -> wantPlaying = false);
            mp.setOnErrorListener((p, what, extra) -> {
                stop();
                return true;
            });
            mp.prepareAsync();
        } catch (Exception e) {
            release();
        }
    }

    private void release() {
        removeCallbacks(ticker);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        open();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        release();
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
