// Stand-in for PLDroidPlayer (not served): a video view without a decoder. It keeps the path and hands itself to
// its controller, but never prepares or plays (no callback is ever made, position stays 0).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLMediaPlayer;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    public static final int ASPECT_RATIO_PAVED_PARENT = 3;

    private String mVideoPath;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    public void setAVOptions(AVOptions options) {
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    public void setMediaController(IMediaController controller) {
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setBufferingIndicator(View indicator) {
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
    }

    public void stopPlayback() {
        mVideoPath = null;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(long pos) {
    }

    @Override
    public boolean isPlaying() {
        return false;
    }
}
