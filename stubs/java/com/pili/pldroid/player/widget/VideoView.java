// Stand-in for PLDroidPlayer (not served): the older video view with ijkplayer callbacks. No decoder on this
// host: it keeps the path and hands itself to its controller, but never prepares or plays (no callback is made).
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends FrameLayout implements IMediaController.MediaPlayerControl {

    private String mVideoPath;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
    }

    public void setAVOptions(AVOptions options) {
    }

    public void setMediaController(IMediaController controller) {
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void setMediaBufferingIndicator(View indicator) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
    }

    public void setOnVideoSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener listener) {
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
