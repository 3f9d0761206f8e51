/*
 * A square Android view that plays one video in a TextureView through MediaPlayer, taking the file
 * from a local cache keyed by the MD5 of its URL or from the network. setVideoBean must run before
 * startdownload, because it sets videoBean, url and the short-video download callback.
 * startdownload plays a cached file directly, fully downloads a short video before playing it, or
 * streams a long video while downloading it in the background to fill the cache. cur_state tracks
 * playback, and a worker thread posts position ticks every 500 ms to a handler that drives the
 * progress bar and countdown. Each player broadcasts ACTION_PLAY with its URL, and receivers whose
 * URL differs reset themselves.
 */
package com.obrotia.redlips.video;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.V3PlayVideoActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 视频播放控制
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VideoPlayer extends RelativeLayout implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener,
        View.OnClickListener {

    public static final String TAG = "VideoPlayer";

    /**
     * Playback states held in cur_state: setVideoSource rebuilds the player only outside PREPARED
     * and START, and onClick toggles only between START and PAUSE.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_START = 3;
    private static final int STATE_PAUSE = 4;
    private static final int STATE_STOP = 5;
    private static final int STATE_DOWNLOADING = 6;

    private int cur_state = STATE_IDLE;

    /**
     * Written on the main thread (onPrepared, resetLoading) and read by the PlayTimeRunnable loop
     * on a worker thread, hence volatile; setting it false ends that loop, which then posts
     * message 5.
     */
    private volatile boolean canTimeRunnableRunning = false;

    /**
     * Built with no Looper argument, so it binds to the thread that constructs the view; message 3
     * carries duration in arg1 and position in arg2 (milliseconds), message 5 hides the progress
     * bar and countdown.
     */
    private Handler updatePlayTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 3:
                    int duration = msg.arg1;
                    int currentTime = msg.arg2;

                    if (duration > 0) {
                        if (playProgressBar.getVisibility() != VISIBLE) {
                            playProgressBar.setVisibility(VISIBLE);
                            durationTextView.setVisibility(VISIBLE);
                        }
                        playProgressBar.setMax(duration);
                        playProgressBar.setProgress(currentTime);
                        // Integer division truncates, e.g. duration 15000 and position 9400 give
                        // 5600 / 1000 = 5 seconds shown.
                        int timeLeft = (duration - currentTime) / 1000;
                        durationTextView.setText("" + timeLeft);
                        // The first tick with a positive position hides the overlay image through
                        // fadeout, so it stays up until frames actually advance.
                        if (currentTime > 0
                                && video_skip.getVisibility() == View.VISIBLE) {
                            fadeout();
                        }

                        // A position of zero keeps the loading spinner up; once moving, it is
                        // hidden only in STATE_START, so during buffering (STATE_DOWNLOADING) the
                        // spinner set by onInfo stays visible.
                        if (currentTime <= 0) {
                            mProgressBar.setVisibility(VISIBLE);
                        } else {
                            if (cur_state == STATE_START)
                                mProgressBar.setVisibility(INVISIBLE);
                        }
                    }
                    break;
                case 5:
                    playProgressBar.setVisibility(View.INVISIBLE);
                    durationTextView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    /**
     * Overlay image shown over the video until playback advances; setVideoSource and resetLoading
     * make it visible again.
     */
    public EnhancedImageView video_skip;

    /**
     * Directory for finished files named MD5(url) + ".mp4"; file names are appended to this string
     * directly, with no separator added.
     */
    private String cacheDir;

    /**
     * Directory receiving in-progress downloads, named MD5(url) with no extension; onSuccess
     * callbacks move them into cacheDir.
     */
    private String downloadTmpDir;

    /**
     * Created by setVideoSource and set to null by releseMediaPlayer, so callers check for null
     * before use.
     */
    public MediaPlayer mMediaPlayer;
    /**
     * Typed as Object and cast to the TextureView types where used; assigned only when SDK_INT is
     * at least 14, otherwise it stays null.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private Object mSurfaceTextureListener;
    private Object mTextureView;
    private FrameLayout container;
    private ImageView start_button;
    private ProgressBar mProgressBar;
    private Context mContext;
    private ProgressBar playProgressBar;
    private TextView durationTextView;

    /**
     * fadeout hides the overlay only while this is false; resetLoading sets it back to false.
     */
    private boolean isFading = false;

    /**
     * URL of the current video from setVideoBean; while null, startdownload does nothing, and
     * checkIfPlay compares incoming broadcast keys with it.
     */
    private String url = null;

    private void fadeout() {
        if (!isFading) {
            video_skip.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps startdownload from starting a second download or playback; it is cleared on success,
     * failure, a cache hit, setVideoBean and resetLoading.
     */
    private boolean downloading = false;
    private HttpUtils downloadHttpUtils;
    /**
     * URL of the short-video download last started, or the cached path after a cache hit; the
     * short-video onSuccess plays the file only if this still equals url.
     */
    private String downloadURL;
    /**
     * Holds the short-video download so that a new download or resetLoading can cancel it.
     */
    private HttpHandler<File> handler;
    private HttpHandler<File> extraHandler;

    private RequestCallBack<File> downloadListener;

    public VideoPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Forces a square: both dimensions become the measured width, exact, so a width of 1080 yields
     * 1080 x 1080 whatever height spec arrives.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width;

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public VideoPlayer(Context context) {
        super(context);

        init(context);
    }

    /**
     * Resolves the cache directories, inflates the layout into this view and wires the controls:
     * the start image begins a download, and taps on the container go to onClick.
     */
    private void init(Context context) {
        mContext = context;

        cacheDir = Util.getCachedirPath(mContext);

        downloadTmpDir = Util.getDownloadTempPath(mContext);

        View view = FrameLayout.inflate(context, R.layout.textureview, this);

        durationTextView = (TextView) view
                .findViewById(R.id.video_player_duration_textview);
        playProgressBar = (ProgressBar) view
                .findViewById(R.id.video_player_play_progressbar);
        container = (FrameLayout) view.findViewById(R.id.textureview_container);
        video_skip = (EnhancedImageView) view
                .findViewById(R.id.textureview_video_skip);
        start_button = (ImageView) view.findViewById(R.id.textureview_img);
        start_button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                startdownload();
            }
        });
        container.setOnClickListener(this);
        mProgressBar = (ProgressBar) view
                .findViewById(R.id.textureview_progressbars);

        // The surface listener bridges TextureView lifecycle to the player and exists only on SDK
        // 14 and later.
        if (Build.VERSION.SDK_INT >= 14) {
            mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
                        int width, int height) {
                    Logger.d(TAG, "onSurfaceTextureSizeChanged");

                }

                // The player is released first so it stops rendering; returning true lets the
                // TextureView release the SurfaceTexture after this callback.
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    releseMediaPlayer();
                    Logger.d(TAG,
                            "onSurfaceTextureDestroyed -- media player relese");
                    return true;
                }

                // Fires once a TextureView added by setVideoSource gets its surface; by then
                // setVideoSource has created mMediaPlayer, so setupMediaPlayer can attach it.
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface,
                        int width, int height) {
                    setupMediaPlayer(surface);
                    Logger.d(TAG, "onSurfaceTextureAvailable ");
                }
            };

        }
    }

    /**
     * Called for each ACTION_PLAY broadcast: the Stop_All key or any URL other than this player's
     * own resets it. For example, player A broadcasts URL X, player B holding Y resets, and A
     * ignores its own broadcast because X equals url.
     */
    public void checkIfPlay(String key, String action) {

        if (action != null && action.equalsIgnoreCase(VideoPlayer.ACTION_PLAY)) {
            if (key == VideoPlayer.Stop_All) {
                resetLoading();
            } else {
                if (!key.equals(url)) {
                    resetLoading();
                }

            }
        }

    }

    /**
     * Wraps the SurfaceTexture in a Surface for video output; without a player it does nothing.
     */
    private void setupMediaPlayer(SurfaceTexture surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(new Surface(surface));
        }
    }

    private VideoBean videoBean;

    /**
     * Clears the downloading flag and creates the cache directory on every call, but replaces the
     * bean, url and download callback only for a non-null path that differs from the current url;
     * the same URL keeps the existing state.
     */
    public void setVideoBean(VideoBean video) {
        downloading = false;
        if (!new File(cacheDir).exists())
            new File(cacheDir).mkdirs();
        if (video != null && video.getFull_path() != null
                && !video.getFull_path().equals(url)) {
            this.videoBean = video;
            this.url = video.getFull_path();

            // 下载进度与完成回调
            downloadListener = new RequestCallBack<File>() {

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                // Moves the downloaded temp file into the cache as MD5 + ".mp4", deleting any
                // earlier file there first.
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {

                    mProgressBar.setVisibility(GONE);

                    String path = cacheDir
                            + StringUtil.stringToMD5(downloadURL) + ".mp4";
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    responseInfo.result.renameTo(file);// 改名

                    // Plays only if this download still belongs to the current url; TextureView
                    // rendering requires a hardware-accelerated window, hence that check. The
                    // downloading flag is cleared only in this branch.
                    if (downloadURL.equalsIgnoreCase(url)) {
                        if (downloadTmpDir != null
                                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                                && isHardwareAccelerated()) {// 硬件加速开启
                            setVideoSource(path);
                        }

                        downloading = false;
                    }
                }

                // Any download failure returns the whole view to its idle start-button state.
                @Override
                public void onFailure(HttpException error, String msg) {
                    downloading = false;
                    mProgressBar.setVisibility(GONE);
                    resetLoading();
                }
            };
        }

    }

    /**
     * Requires setVideoBean first, since videoBean is read without a null check. It records a
     * started play with addPlayCount(0, 1), then chooses the cache, full download or stream path,
     * and finally hides the start button and broadcasts its url.
     */
    public void startdownload() {
        if (url != null && !downloading) {

            // 播放统计
            addPlayCount(0, 1);

            downloading = true;

            String PATH = null;
            String downLoadPATH = videoBean.getFull_path();

            // 判断是否是短视频
            boolean ISSHORT = false;
            // An is_short value of 1 selects the full-download path; every other value streams.
            if (videoBean.getIs_short() == 1) {
                ISSHORT = true;
            }

            // Returns the cached path only when that file already exists, otherwise null.
            PATH = checkIfVideoCached(downLoadPATH);

            if (PATH == null) {
                // 长视频直接播放
                downloadHttpUtils = NetWorkManager.getInstance()
                        .getDonwloadUtils();
                // 短视频全量下载
                String fileName = StringUtil.stringToMD5(downLoadPATH);
                // The temp target uses the same MD5 name as the cache, without the ".mp4" suffix.
                String filePath = downloadTmpDir + fileName;
                if (ISSHORT) {
                    mProgressBar.setVisibility(VISIBLE);

                    // Any earlier short download still running is cancelled before handler is
                    // replaced.
                    if (handler != null && !handler.isCancelled())
                        handler.cancel();
                    RequestParams rp = new RequestParams();
                    rp.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
                    handler = downloadHttpUtils.download(downLoadPATH,
                            filePath, rp, false, false, downloadListener);
                    downloadURL = downLoadPATH;
                } else {
                    mProgressBar.setVisibility(VISIBLE);
                    // For long videos the URL is streamed at once, while the download below only
                    // fills the cache for later plays and never starts playback itself.
                    setVideoSource(downLoadPATH);
                    if (extraHandler != null && !extraHandler.isCancelled())
                        extraHandler.cancel();

                    RequestParams rp = new RequestParams();
                    rp.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
                    // The returned handle is not stored, so resetLoading cannot cancel this
                    // download.
                    downloadHttpUtils.download(downLoadPATH, filePath,
                            rp, false, false, new RequestCallBack<File>() {

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {
                                    String path = cacheDir
                                            + StringUtil
                                            .stringToMD5(downLoadPATH)
                                            + ".mp4";
                                    File file = new File(path);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    responseInfo.result.renameTo(file);// 改名
                                    downloading = false;
                                }

                                @Override
                                public void onFailure(HttpException error, String msg) {
                                    downloading = false;
                                }
                            });
                }

            } else {
                // On a cache hit the local file plays and no download starts, so downloading is
                // cleared right away.
                setVideoSource(PATH);
                downloadURL = PATH;
                downloading = false;
            }

            start_button.setVisibility(View.GONE);
            // Other players receiving this broadcast with a different URL reset themselves through
            // checkIfPlay.
            Intent intent = new Intent(VideoPlayer.ACTION_PLAY);
            intent.putExtra(VideoPlayer.KEY_VIDEO_PLAY, url);
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * 检查视频是否被缓存到本地
     */
    private String checkIfVideoCached(String URL) {
        // Builds cacheDir + MD5(URL) + ".mp4", the same name the download callbacks write, and
        // returns it only if the file exists.
        String PATH = null;
        String url = URL;
        String fileName = StringUtil.stringToMD5(url);
        PATH = cacheDir + fileName + ".mp4";
        File cache = new File(PATH);
        if (cache.exists()) {
            return PATH;
        }
        return null;
    }

    @SuppressWarnings("unused")
    private void gotoVideoActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, V3PlayVideoActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable("videoBean", videoBean);
        intent.putExtras(bundle);

        mContext.startActivity(intent);
    }

    @SuppressWarnings("resource")
    public void setVideoSource(String PATH) {

        // Ignored while the player is prepared or playing; in any other state, including
        // buffering, pause and error, it tears down and rebuilds the player.
        if (cur_state != STATE_PREPARED && cur_state != STATE_START) {

            try {

                if (mMediaPlayer != null) {
                    releseMediaPlayer();
                    video_skip.clearAnimation();
                    video_skip.setVisibility(View.VISIBLE);
                }

                // A fresh TextureView is swapped in so that a new surface triggers
                // onSurfaceTextureAvailable for the new player.
                container.removeView((TextureView) mTextureView);
                mTextureView = new TextureView(mContext);
                ((TextureView) mTextureView)
                        .setSurfaceTextureListener((TextureView.SurfaceTextureListener) mSurfaceTextureListener);
                container.addView((TextureView) mTextureView);

                mMediaPlayer = new MediaPlayer();

                mMediaPlayer.setOnPreparedListener(VideoPlayer.this);
                mMediaPlayer.setOnBufferingUpdateListener(VideoPlayer.this);
                mMediaPlayer.setOnCompletionListener(VideoPlayer.this);
                mMediaPlayer.setOnErrorListener(VideoPlayer.this);
                mMediaPlayer.setOnInfoListener(VideoPlayer.this);
                mMediaPlayer.setOnSeekCompleteListener(VideoPlayer.this);
                mMediaPlayer.setOnVideoSizeChangedListener(VideoPlayer.this);
                mMediaPlayer.setLooping(false);

                // The data source is set in IDLE and prepared asynchronously; onPrepared later
                // starts playback, and meanwhile the state is PREPARING.
                cur_state = STATE_IDLE;

                mMediaPlayer.setDataSource(PATH);
                seeked = false;
                mMediaPlayer.prepareAsync();

                cur_state = STATE_PREPARING;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Logger.d(TAG,
                        "setVideoSource IllegalArgumentException, PATH = "
                                + PATH);
            } catch (SecurityException e) {
                e.printStackTrace();
                Logger.d(TAG, "setVideoSource SecurityException, PATH = "
                        + PATH);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                Logger.d(TAG, "setVideoSource IllegalStateException, PATH = "
                        + PATH);
            } catch (IOException e) {
                e.printStackTrace();
                Logger.d(TAG, "setVideoSource IOException, PATH = " + PATH);
            }
        }
    }

    private boolean seeked = false;

    /**
     * Resizes the container to screen width times the aspect ratio, e.g. 640x360 on a 1080-wide
     * screen gives 1080 x 0.5625 = 607; a width of zero is skipped, which avoids division by zero.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Logger.d(TAG, "onVideoSizeChanged:width=" + width + ",height="
                + height);
        if (width > 0) {
            int scr_width = Util.getScreenWidth(mContext);
            float factor = (float) height / width;
            container.getLayoutParams().height = (int) (scr_width * factor);
        }
    }

    /**
     * Together with onCompletion seeking to 0, this restarts the video from the start, so playback
     * repeats even though looping is off.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.d(TAG, "onSeekComplete");
        if (!mp.isPlaying()) {
            mp.start();
        }
    }

    /**
     * The buffering start and end signals toggle the spinner and move the state between
     * STATE_DOWNLOADING and STATE_START; returning true marks the info as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        Logger.d(TAG, "onInfo:what=" + what + ",extra=" + extra
                + ",isPlaying = " + mp.isPlaying());
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mProgressBar.setVisibility(View.INVISIBLE);
                cur_state = STATE_START;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mProgressBar.setVisibility(VISIBLE);
                cur_state = STATE_DOWNLOADING;
                break;

        }
        return true;
    }

    /**
     * Every error code takes the same path: STATE_ERROR, then resetLoading, which sets the state
     * to IDLE at once. Returning true keeps MediaPlayer from also calling onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.d(TAG, "onError----- what = " + what + ",extra = " + extra);
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:

                break;
            default:

                break;
        }
        cur_state = STATE_ERROR;
        resetLoading();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d(TAG, "onCompletion");
        // Seeking to 0 leads to onSeekComplete, which starts playback again; each pass counts a
        // finished play with addPlayCount(1, 1).
        mp.seekTo(0);
        Logger.d("NetWorkManager", "-----onCompletion--");
        addPlayCount(1, 1);// 上传视频播放次数
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.d(TAG, "onBufferingUpdatepercent = " + percent);
    }

    /**
     * Starts playback and launches a new PlayTimeRunnable thread on every prepare, then sizes the
     * container as onVideoSizeChanged does.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.d(TAG, "onPrepared");
        mp.start();

        canTimeRunnableRunning = true;
        new Thread(new PlayTimeRunnable()).start();

        cur_state = STATE_START;

        if (mp != null && mp.getVideoWidth() > 0) {
            int scr_width = Util.getScreenWidth(mContext);
            float factor = (float) mp.getVideoHeight() / mp.getVideoWidth();
            container.getLayoutParams().height = (int) (scr_width * factor);
        }
    }

    /**
     * Polls duration and position every 500 ms until the flag clears or the player is null; any
     * exception, such as calls on a released player, also clears the flag. It then posts message 5
     * to hide the bars.
     */
    private class PlayTimeRunnable implements Runnable {

        @Override
        public void run() {

            while (canTimeRunnableRunning && mMediaPlayer != null) {

                try {
                    Message msg = updatePlayTimeHandler.obtainMessage();
                    int duration = mMediaPlayer.getDuration();
                    int currentTime = mMediaPlayer.getCurrentPosition();
                    msg.arg1 = duration;
                    msg.arg2 = currentTime;
                    msg.what = 3;
                    updatePlayTimeHandler.sendMessage(msg);

                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                    canTimeRunnableRunning = false;
                }
            }
            updatePlayTimeHandler.sendEmptyMessage(5);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // register receiver which to play video
        playerReceiver = new SinglePlayerReceiver();
        // Registered on attach and unregistered on detach, so each attach needs a matching detach.
        // With the app's signature permission only this app's broadcasts reach it.
        mContext.registerReceiver(playerReceiver, new IntentFilter(ACTION_PLAY), Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }

    /**
     * Releases the player and unregisters the receiver created by the latest onAttachedToWindow.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releseMediaPlayer();
        mContext.unregisterReceiver(playerReceiver);
    }

    /**
     * Returns the view to its initial state: stops the tick thread, shows the overlay and start
     * button, and releases the player. It also clears the container, dropping the TextureView, and
     * cancels the short-video download.
     */
    public void resetLoading() {
        canTimeRunnableRunning = false;// 播放结束，即停止计时
        playProgressBar.setVisibility(View.INVISIBLE);
        durationTextView.setVisibility(View.INVISIBLE);

        isFading = false;

        downloading = false;
        video_skip.clearAnimation();
        video_skip.setVisibility(View.VISIBLE);

        releseMediaPlayer();
        cur_state = STATE_IDLE;

        // Removing the TextureView can trigger onSurfaceTextureDestroyed, which calls
        // releseMediaPlayer again; that second call finds null and does nothing.
        container.removeAllViews();

        start_button.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(View.GONE);
        playProgressBar.setVisibility(View.INVISIBLE);
        playProgressBar.setProgress(0);
        playProgressBar.setSecondaryProgress(0);
        if (handler != null)
            handler.cancel();
        if (extraHandler != null)
            extraHandler.cancel();
    }

    /**
     * Stops the player if it is playing, then resets and releases it and clears the field; repeat
     * calls do nothing because of the null check.
     */
    private void releseMediaPlayer() {

        if (mMediaPlayer != null) {

            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;

        }

    }

    /***************************** video play broadcast ****************************************************/

    private BroadcastReceiver playerReceiver;
    /**
     * Broadcast action that each attached player listens for; the extra under KEY_VIDEO_PLAY holds
     * the playing URL, and the Stop_All key makes every receiver reset.
     */
    public static String ACTION_PLAY = "android.video.play.VIDEO_CHANGE";

    public static String KEY_VIDEO_PLAY = "videoPlayMoudle";
    public static final String Stop_All = "-1";

    /**
     * Forwards the URL extra and the action to checkIfPlay for this player.
     */
    public class SinglePlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String prefix = intent.getStringExtra(KEY_VIDEO_PLAY);
            checkIfPlay(prefix, intent.getAction());
        }


    };

    public void onActivityStop() {

    }

    public void onActivityStart() {

    }


    /**
     * Only container taps act, and only while a player exists: START pauses and shows the start
     * image, PAUSE resumes. Taps in other states, such as preparing or buffering, are ignored.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        if (v.getId() == R.id.textureview_container) {
            if (mMediaPlayer != null) {
                switch (cur_state) {
                    case STATE_START:// 播放状态,先且换到暂停状态
                        start_button.setVisibility(View.VISIBLE);
                        cur_state = STATE_PAUSE;
                        mMediaPlayer.pause();
                        break;
                    case STATE_PAUSE:
                        start_button.setVisibility(View.INVISIBLE);
                        mMediaPlayer.start();
                        cur_state = STATE_START;
                        break;
                }
            }
        }
    }


    /**
     * @param after   (1:已播放完 0:中断播放即未播放完)
     * @param isStart (1:有效播放计数 0:非有效播放计数)
     */
    public void addPlayCount(int after, int isStart) {

        // Builds a one-element JSON array by string concatenation with vid and uid unquoted, e.g.
        // vid 12, uid 7, after 1, isStart 1 gives [{"vid":12,"uid":7,"end":1,"start":1}]. It is
        // sent under the key "plays".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String vid = videoBean.getId();
        String uid = videoBean.getUser_id();
        String plays = "[{\"vid\":" + vid + ",\"uid\":" + uid + ",\"end\":" + after + ",\"start\":" + isStart + "}]";
        params.add(new BasicNameValuePair("plays", plays));

        // Both callbacks are empty, so the request outcome does not affect playback.
        NetWorkManager.getInstance().request("https://www.video-app.example/api/video/add_play_count", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {


            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
    }
}
