/*
 * A square video player that wraps a PLVideoView inside an AspectLayout, with a MediaController, a
 * buffering indicator and an overlay pause button from video_player_withbar. init wires the
 * controller to the video view and registers this view as the player's error, completion, info,
 * prepared and size-change listener. Those events and several public methods are forwarded to a
 * VideoCallback given through setListener. Play and pause requests mostly go through
 * mMediaController.setPause, and the controller's pause and play events toggle the overlay button.
 */
package com.obrotia.redlips.view.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.common.Util;
import com.pili.pldroid.player.widget.PLVideoView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.widget.AspectLayout;
import com.obrotia.redlips.activity.widget.MediaController;
import com.obrotia.redlips.utils.ToastUtils;

public class QiNiuVideoPlayer extends RelativeLayout implements PLMediaPlayer.OnErrorListener, PLMediaPlayer
        .OnCompletionListener,
        PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnVideoSizeChangedListener {
    public PLVideoView mVideoView;
    public MediaController mMediaController;
    /**
     * Default for mReqDelayMills; onPrepared resets the field to it.
     */
    private static final int REQ_DELAY_MILLS = 3000;
    private String mVideoPath;
    private int mReqDelayMills = REQ_DELAY_MILLS;
    private View mBufferingIndicator;
    private Context mContext;
    /**
     * Used without a null check by startVideo, getSeek, pause, onCompletion and info code 3, so
     * setListener must be called before any of those run.
     */
    private VideoCallback callback;
    private Pair<Integer, Integer> mScreenSize;
    private AspectLayout mAspectLayout;
    private ImageView cover;
    private ImageView pausebtn;

    public QiNiuVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public QiNiuVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QiNiuVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    public void setListener(VideoCallback callback) {
        this.callback = callback;
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.video_player_withbar, this);
        mAspectLayout = (AspectLayout) view.findViewById(R.id.videoplayer_aspectlayout);
        mVideoView = (PLVideoView) view.findViewById(R.id.videoplayer_videoview);
        cover = (ImageView) view.findViewById(R.id.videoplayer_coverimg);
        mMediaController = (MediaController) view.findViewById(R.id.videoplayer_mediacontrol);
        mBufferingIndicator = view.findViewById(R.id.videoplayer_progress);
        pausebtn = (ImageView) view.findViewById(R.id.textureview_img);
        // Tapping the overlay button calls setPause(false) on the controller.
        pausebtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaController.setPause(false);
            }
        });
        // Links controller and video view both ways: the controller gets the player here, and the
        // view gets the controller below.
        mMediaController.setMediaPlayer(mVideoView);
        initMediaControllisterner();
        mMediaController.setPlayerContainer(this);
        mVideoView.setDisplayAspectRatio(PLVideoView.ASPECT_RATIO_PAVED_PARENT);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferingIndicator(mBufferingIndicator);
        cover.setVisibility(INVISIBLE);

        AVOptions options = new AVOptions();
        //解码选项 0表示软解   1表示硬解   2表示自动
        options.setInteger("mediacodec", 1);
        mVideoView.setAVOptions(options);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        // The buffering indicator starts visible and is hidden by later info events.
        mBufferingIndicator.setVisibility(View.VISIBLE);

    }

    private void initMediaControllisterner() {
        // The controller's pause event shows the overlay button and its play event hides it;
        // showing the controller calls setPause(true).
        mMediaController.setOnPauseListener(new MediaController.OnPauseListener() {
            @Override
            public void onPause() {
                pausebtn.setVisibility(VISIBLE);
            }
        });
        mMediaController.setOnPlayListener(new MediaController.OnPlayListener() {
            @Override
            public void onPlay() {
                pausebtn.setVisibility(GONE);
            }
        });
        mMediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
                mMediaController.setPause(true);
            }
        });



    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height ignores its own spec and copies the width; for example, a 1080 px wide slot
        // measures 1080 × 1080.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // square: height follows width
        int height = width;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY));
    }

    /**
     * setPath only sets the source, while playVideo also calls setPause(false) on the controller.
     */
    public void setPath(String path) {
        mVideoPath = path;
        mVideoView.setVideoPath(mVideoPath);

    }

    public void playVideo(String path) {
        mVideoPath = path;
        mVideoView.setVideoPath(mVideoPath);
        mMediaController.setPause(false);
    }

    /**
     * startVideo, getSeek and pause only forward to the callback and do not touch the player
     * themselves.
     */
    public void startVideo() {
        callback.start();
    }

    public void activityOnResume() {
        mMediaController.setPause(false);
        if (mMediaController != null)
            mMediaController.setVisibility(VISIBLE);
    }

    /**
     * activityPause and pauseVideo both hide the controller; the first pauses through the
     * controller, the second through the video view directly.
     */
    public void activityPause() {
        mMediaController.setPause(true);
        if (mMediaController != null)
            mMediaController.setVisibility(INVISIBLE);
    }

    public void pauseVideo() {
        mVideoView.pause();
        if (mMediaController != null)
            mMediaController.setVisibility(INVISIBLE);
    }

    /**
     * Switches between playing and paused based on the controller's current state.
     */
    public void playAgain() {
        mMediaController.doPauseResume();

    }

    public void getSeek(long num) {
        callback.seek(num);
    }

    public void pause() {
        callback.pause();
    }

    public interface VideoCallback {
        void complete();

        void info(PLMediaPlayer mp);

        void start();

        void seek(long num);

        void pause();
    }

    /**
     * Forwards completion to the callback and hides the overlay button.
     */
    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        callback.complete();
        pausebtn.setVisibility(GONE);
    }

    /**
     * Every error shows a centred toast and returns true, marking the error as handled.
     */
    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int i) {
        ToastUtils.showAtCenter(mContext, "此视频无法播放", Toast.LENGTH_SHORT);
        return true;
    }

    @Override
    public boolean onInfo(PLMediaPlayer mp, int what, int i1) {

        // Buffering start shows the indicator, while buffering end and code 10002 hide it. Code 3
        // also hides it, reports the player to the callback and calls setPause(false). Every info
        // code returns true.
        switch (what) {
            case PLMediaPlayer.MEDIA_INFO_BUFFERING_START:

                if (mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.VISIBLE);
                }
                break;

            case PLMediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.INVISIBLE);
                }
                break;
            case 10002:
                if (mBufferingIndicator != null) {
                    mBufferingIndicator.setVisibility(View.INVISIBLE);
                }
                break;
            case 3: {
                mBufferingIndicator.setVisibility(View.INVISIBLE);
                callback.info(mp);
                mMediaController.setPause(false);
                break;
            }

        }
        return true;
    }


    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {
        mReqDelayMills = REQ_DELAY_MILLS;
    }

    @Override
    public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
        // Fits the video inside the screen while keeping its shape, by dividing both sides by the
        // larger of the two size ratios. Example: a 1920×1080 video on a 1080×1920 screen gives
        // ratios 1.78 and 0.56, so the size becomes 1080×607.
        mScreenSize = Util.getResolution(mContext);
        float ratio = Math.max((float) width / mScreenSize.first,
                (float) height / mScreenSize.second);
        int videoWidth = (int) ((float) width / ratio);
        int videoHeight = (int) ((float) height / ratio);

        // The computed size is written into the AspectLayout's existing layout params.
        ViewGroup.LayoutParams params = mAspectLayout.getLayoutParams();
        params.width = videoWidth;
        params.height = videoHeight;
        mAspectLayout.setLayoutParams(params);
    }
}
