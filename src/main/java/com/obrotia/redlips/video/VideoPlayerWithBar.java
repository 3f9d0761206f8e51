/*
 * A square video cell that plays a clip described by a JSON bean, shows a cover image and
 * buffering indicator over it, and reports plays to the server. getJson parses the bean, picks the
 * stream path and starts loading. The player callbacks in this class then drive the UI. onPrepared
 * starts a background PlayTimeRunnable that polls progress and, at 90%, messages
 * updatePlayTimeHandler to send a second play count. The volatile canTimeRunnableRunning flag is
 * the shared switch that stops that poller, and detach/attach pause and resume it through
 * mPollerStoppedOnDetach. getJson must run before any callback that reaches addPlayCount, because
 * that method reads hangChannelBean.
 */
package com.obrotia.redlips.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.orhanobut.Logger;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.common.Util;
import com.pili.pldroid.player.widget.VideoView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.widget.AspectLayout;
import com.obrotia.redlips.activity.widget.MediaController;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerWithBar extends RelativeLayout implements IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnVideoSizeChangedListener {
    private VideoView mVideoView;
    private AspectLayout mAspectLayout;
    private MediaController mMediaController;
    private View mBufferingIndicator;
    private ImageView cover;
    private Context mContext;
    public static final int STATE_START = 1;
    /**
     * Set by onCompletion and never cleared here; after it is set, the stream error handled in
     * onError schedules reconnects.
     */
    private boolean mIsCompleted = false;
    /**
     * Read by the poller thread and written from the UI thread, hence volatile; clearing it makes
     * the poller exit after its current sleep of at most 500 ms.
     */
    private volatile boolean canTimeRunnableRunning = false;
    /**
     * Remembers that a detach interrupted a running poller, so that only that case is resumed on
     * reattach.
     */
    private boolean mPollerStoppedOnDetach = false;

    private VideoBean hangChannelBean;
    private String mVideoPath;
    private BitmapUtils bitmapUtils;

    /**
     * Current reconnect delay: it starts at REQ_DELAY_MILLS, grows by 200 ms per scheduled
     * reconnect in onError, and onPrepared resets it.
     */
    private int mReqDelayMills = 3 * 1000;
    private static final int REQ_DELAY_MILLS = 3 * 1000;

    private Pair<Integer, Integer> mScreenSize;
    /**
     * Built with the no-argument Handler, so messages run on the looper of the thread that
     * constructs this view. That lets the poller thread hand the 90% event back to that thread.
     */
    private Handler updatePlayTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //这里应该判断一下网络是否可用
                Logger.d("pngpng", "completion 90%");
                // end 1 marks the 90% point, while onInfo sends end 0 when rendering starts.
                addPlayCount(1, 1);
            }
        }
    };
    private Runnable mVideoReconnect;

    public VideoPlayerWithBar(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayerWithBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayerWithBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        bitmapUtils = new BitmapUtils(context);
        View view = LayoutInflater.from(context).inflate(R.layout.video_player_withbar, this);
        mAspectLayout = (AspectLayout) view.findViewById(R.id.videoplayer_aspectlayout);
        mVideoView = (VideoView) view.findViewById(R.id.videoplayer_videoview);
        cover = (ImageView) view.findViewById(R.id.videoplayer_coverimg);
        mMediaController = (MediaController) view.findViewById(R.id.videoplayer_mediacontrol);
        mBufferingIndicator = view.findViewById(R.id.videoplayer_progress);
        mMediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mMediaController);
        mVideoView.setMediaBufferingIndicator(mBufferingIndicator);
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 1);
        mVideoView.setAVOptions(options);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        cover.setVisibility(View.VISIBLE);
        mBufferingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A poller that stopped by itself on reaching 90%, or by an exception, left this false, so
        // it is not restarted and the 90% count is not sent twice.
        if (mPollerStoppedOnDetach) {
            mPollerStoppedOnDetach = false;
            canTimeRunnableRunning = true;
            new Thread(new PlayTimeRunnable()).start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (canTimeRunnableRunning) {
            canTimeRunnableRunning = false;
            mPollerStoppedOnDetach = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height copies width so the cell is always square, e.g. a 1080 px wide spec measures as
        // 1080 x 1080 with both dimensions EXACTLY.
        int height = width;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    // 错误回调
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Only the what value -10000 is handled; for every other error this method does nothing
        // but still returns true.
        if (what == -10000) {
            switch (extra) {
                // This extra is deliberately ignored.
                case -875574520:
                    break;
                case -2:
                    if (mBufferingIndicator != null) {
                        mBufferingIndicator.setVisibility(View.INVISIBLE);
                    }
                    break;
                case -5:
                    if (mBufferingIndicator != null) {
                        mBufferingIndicator.setVisibility(View.INVISIBLE);
                    }
                    break;
                case -541478725:
                    if (mBufferingIndicator != null) {
                        mBufferingIndicator.setVisibility(View.INVISIBLE);
                    }
                    // Falls through so that a completed video schedules a reconnect.
                default:
                    // The default branch acts only when the fall-through extra arrives after
                    // completion; every other extra reaching default does nothing.
                    if (mIsCompleted && extra == -541478725) {
                        // Removing the previous runnable keeps at most one reconnect pending when
                        // this error repeats.
                        mVideoView.removeCallbacks(mVideoReconnect);
                        mVideoReconnect = new Runnable() {
                            @Override
                            public void run() {
                                mVideoView.setVideoPath(mVideoPath);
                            }
                        };
                        mVideoView.postDelayed(mVideoReconnect, mReqDelayMills);
                        // Each retry waits longer: 3000, 3200, 3400 ms and so on, until a
                        // successful onPrepared resets the delay to 3000.
                        mReqDelayMills += 200;
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        mIsCompleted = true;
        mMediaController.stopTimer();
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.VISIBLE);
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.INVISIBLE);
            }
        } else if (what == 10002) {
            // 音频开始渲染
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.INVISIBLE);
            }
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            //播放开始
            cover.setVisibility(View.INVISIBLE);
            mBufferingIndicator.setVisibility(View.INVISIBLE);
            // Posted rather than called directly, so autoPause runs on the handler's thread after
            // this callback returns.
            updatePlayTimeHandler.post(new Runnable() {
                @Override
                public void run() {
                    mMediaController.autoPause(true);
                }
            });
            // Reports the start of playback: end 0, start 1.
            addPlayCount(0, 1);
        }
        return true;
    }

    public void getJson(String json) {
        hangChannelBean = JSONObject.parseObject(json, VideoBean.class);
        // Stops any poller left from the previous clip. Clearing mPollerStoppedOnDetach keeps a
        // later attach from restarting a poller for the old video.
        canTimeRunnableRunning = false;
        mPollerStoppedOnDetach = false;
        bitmapUtils.display(cover, hangChannelBean.getCover_url());
        // A segment_finshed value of 1 selects the m3u8 path, any other number selects full_path,
        // and a non-numeric value makes Integer.parseInt throw NumberFormatException.
        if (Integer.parseInt(hangChannelBean.getSegment_finshed()) == 1) {
            mVideoPath = hangChannelBean.getFull_path_m3u8();
        } else {
            mVideoPath =
                    hangChannelBean.getFull_path();
        }
        mVideoView.setVideoPath(mVideoPath);
    }

    public void videoPause(boolean play) {
        mMediaController.autoPause(play);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // A successful prepare ends the reconnect backoff.
        mReqDelayMills = REQ_DELAY_MILLS;
        cover.setVisibility(View.VISIBLE);
        canTimeRunnableRunning = true;
        // A fresh thread is started on every prepare, including prepares caused by reconnects.
        new Thread(new PlayTimeRunnable()).start();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
        mScreenSize = Util.getResolution(mContext);
        float widthRatio = (float) width / mScreenSize.first;
        float heightRatio = (float) height / mScreenSize.second;
        // Dividing by the larger ratio fits the video inside the bounds given by the
        // Util.getResolution pair. Example: a 1920x1080 video with a 1080x1920 pair gives ratios
        // 1.778 and 0.5625, so the result is 1080x607. A 640x360 video is scaled up the same way,
        // to 1080x607.
        float ratio = (widthRatio > heightRatio) ? widthRatio : heightRatio;
        int newWidth = (int) (width / ratio);
        int newHeight = (int) (height / ratio);
        ViewGroup.LayoutParams mLayoutParams = mAspectLayout.getLayoutParams();
        mLayoutParams.width = newWidth;
        mLayoutParams.height = newHeight;
        mAspectLayout.setLayoutParams(mLayoutParams);
    }

    public void addPlayCount(int end, int start) {
        List<NameValuePair> params = new ArrayList<>();
        String vid = hangChannelBean.getId();
        String uid = hangChannelBean.getUser_id();
        // The JSON is built by concatenation, with vid and uid inserted as-is. For example, vid
        // 12, uid 7, end 1, start 1 gives [{"vid":12,"uid":7,"end":1,"start":1}].
        String plays = "[{\"vid\":" + vid + ",\"uid\":" + uid + ",\"end\":" + end + ",\"start\":" + start + "}]";
        params.add(new BasicNameValuePair("plays", plays));
        Logger.d("pngpng", "成功" + end + "--" + start);
        NetWorkManager.getInstance().request("https://www.app.example/api/video/add_play_count", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                Logger.d("pngpng", "成功");
            }

            // Failures are ignored, so a lost report is not retried.
            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }

    /**
     * Runs on its own thread and polls the player every half second while canTimeRunnableRunning
     * stays true.
     */
    private class PlayTimeRunnable implements Runnable {

        @Override
        public void run() {
            while (canTimeRunnableRunning) {
                if (mVideoView == null) {
                    break;
                }
                try {
                    if (mVideoView.isPlaying()) {
                        long duration = mVideoView.getDuration();
                        long currentTime = mVideoView.getCurrentPosition();
                        // Example: position 54000 of duration 60000 ms gives 0.9, which triggers
                        // the message once and then stops this loop.
                        double persent = ((double) currentTime) / duration;
                        if (persent >= 0.9) {
                            updatePlayTimeHandler.sendEmptyMessage(1);
                            canTimeRunnableRunning = false;
                        }
                    }
                    //睡眠半秒
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the player or from sleep ends polling for good until the
                    // next prepare or getJson cycle.
                    canTimeRunnableRunning = false;
                }
            }
        }
    }
}
