/*
 * Plays one video item in a square view, using an IjkMediaPlayer that draws into a TextureView
 * rebuilt for each playback. A tap calls startdownload, which broadcasts ACTION_PLAY so other
 * attached players reset and reports a play start. It then plays a cached file, downloads a short
 * video fully before playing it, or streams a longer one while saving a copy for the cache. Once a
 * texture is available the player is attached to it, and onPrepared starts playback plus a polling
 * thread whose messages drive the progress bar and countdown. Completion, errors, failed downloads
 * and another player's broadcast all end in resetLoading, which returns the view to idle.
 * setVideoBean must run before a tap, because it sets the url and the download callback that
 * startdownload relies on.
 */
package com.obrotia.redlips.view.video;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.os.Build;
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.orhanobut.Logger;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.analyizeutil.AnalyizeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The player callbacks and the container click are all received by this instance, so every one of
 * them reads and writes the same cur_state and mMediaPlayer.
 */
@TargetApi(14)
public class VideoPlayer2 extends RelativeLayout implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        View.OnClickListener {

    public final static String TAG = "VideoPlayer";
    public FrameLayout container;

    /**
     * These codes are the values of cur_state; STATE_DOWNLOADING is set while the player reports
     * buffering, not while a file is being downloaded.
     */
    public final static int STATE_ERROR = -1;
    public final static int STATE_IDLE = 0;
    public final static int STATE_PREPARING = 1;
    public final static int STATE_PREPARED = 2;
    public final static int STATE_START = 3;
    public final static int STATE_PAUSE = 4;
    public final static int STATE_STOP = 5;
    public final static int STATE_DOWNLOADING = 6;
    /**
     * A sender can put this value in the broadcast extra to make every player reset; checkIfPlay
     * tests for it before it compares URLs.
     */
    public final static String Stop_All = "-1";
    /**
     * cacheDir holds finished files named by the MD5 of the URL plus ".mp4", and downloadTmpDir
     * holds downloads in progress under the bare MD5.
     */
    private String cacheDir;
    private String downloadTmpDir;


    /**
     * Changed by clicks, player callbacks and resetLoading; setVideoSource and onPrepared both
     * check it before they act.
     */
    private int cur_state = STATE_IDLE;


    private boolean seeked;

    /**
     * Held as Object and cast at each use; init creates the listener only on API 14 or later.
     */
    private Object mTextureView;
    private Object mSurfaceTextureListener;
    /**
     * Wraps the current SurfaceTexture and is released together with the player in
     * releseMediaPlayer.
     */
    private Surface mSurface;

    /**
     * Null whenever nothing is loaded. setVideoSource creates it and releseMediaPlayer clears it,
     * and PlayTimeRunnable reads it from its own thread.
     */
    public IjkMediaPlayer mMediaPlayer;

    private Context mContext;
    /**
     * Every attached instance registers for this action, so one player starting is seen by all the
     * others.
     */
    public static String ACTION_PLAY = "android.video.play.VIDEO_CHANGE";
    public static String KEY_VIDEO_PLAY = "videoPlayMoudle";


    private ProgressBar playProgressBar;
    private TextView durationTextView;

    public EnhancedImageView video_skip;
    private ImageView start_button;
    private String vv_path;
    private HttpUtils downloadHttpUtils;
    private HttpHandler<File> handler;
    private RequestCallBack<File> downloadListener;
    private ProgressBar mProgressBar;
    private VideoBean videoBean;
    /**
     * Volatile because the UI thread writes it while PlayTimeRunnable's loop reads it on another
     * thread; clearing it ends that loop within about one 500 ms sleep.
     */
    private volatile boolean canTimeRunnableRunning = false;

    /**
     * Registered in onAttachedToWindow; passes the broadcast URL and action to checkIfPlay.
     */
    public class SinglePlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String videoUrl = intent.getStringExtra(KEY_VIDEO_PLAY);
            checkIfPlay(videoUrl, intent.getAction());
        }
    }

    /**
     * Runs on the thread that constructed the view. Code 3 carries the duration in arg1 and the
     * position in arg2, both in milliseconds, and code 5 is sent once polling stops.
     */
    private Handler updatePlayTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    int totalTime = msg.arg1;
                    int curTime = msg.arg2;
                    // A duration of zero or less is skipped, so the bar's maximum and the
                    // countdown are never set from it.
                    if (totalTime <= 0) {
                        return;
                    }
                    if (playProgressBar.getVisibility() != VISIBLE) {
                        playProgressBar.setVisibility(VISIBLE);
                        durationTextView.setVisibility(VISIBLE);
                    }
                    // A position past the duration counts as the end: playback pauses, the view
                    // resets and the same end report as in onCompletion is sent.
                    if (curTime > totalTime) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.pause();
                            resetLoading();
                            addPlayCount(1, 1);
                        }
                        return;
                    }
                    playProgressBar.setMax(totalTime);
                    playProgressBar.setProgress(curTime);
                    // Shows whole seconds left, for example (15000 - 4200) / 1000 = 10, because
                    // integer division drops the remainder.
                    int duration = (totalTime - curTime) / 1000;
                    durationTextView.setText("" + duration);
                    // As soon as playback has advanced, the cover image is hidden.
                    if (curTime > 0 && video_skip.getVisibility() == VISIBLE) {
                        fadeout();
                    }
                    // The spinner stays up while the position is still zero, and it is hidden only
                    // in STATE_START, so it is left as it is during a pause.
                    if (curTime <= 0) {
                        mProgressBar.setVisibility(VISIBLE);
                    } else if (cur_state == STATE_START) {
                        mProgressBar.setVisibility(INVISIBLE);
                    }
                    break;
                case 5:
                    playProgressBar.setVisibility(INVISIBLE);
                    durationTextView.setVisibility(INVISIBLE);
                    break;
            }
        }
    };

    private boolean isFading = false;

    /**
     * Resets when the extra is Stop_All or a URL other than this player's url. The player that
     * sent the broadcast keeps its own url, so it is not reset. A null or different action is
     * ignored.
     */
    public void checkIfPlay(String videoUrl, String action) {
        if (action != null && action.equalsIgnoreCase(ACTION_PLAY)) {
            if (videoUrl == Stop_All) {
                resetLoading();
            } else if (!videoUrl.equals(url)) {
                resetLoading();
            }
        }
    }


    /**
     * Measures a square from the width alone, so a width of 1080 gives 1080 x 1080 whatever height
     * the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        //重新按照宽度设置尺寸为1：1
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));
    }

    public VideoPlayer2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VideoPlayer2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public VideoPlayer2(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the layout into this view and wires the start button and the container. The surface
     * listener built here is attached only later, to each TextureView that setVideoSource creates.
     */
    private void init(Context context) {
        this.mContext = context;
        cacheDir = Util.getCachedirPath(mContext).getAbsolutePath();
        downloadTmpDir = Util.getDownloadTempPath(mContext).getAbsolutePath();
        View view = FrameLayout.inflate(context, R.layout.textureview, this);
        durationTextView = (TextView) view.findViewById(R.id.video_player_duration_textview);
        playProgressBar = (ProgressBar) view.findViewById(R.id.video_player_play_progressbar);
        container = (FrameLayout) view.findViewById(R.id.textureview_container);
        video_skip = (EnhancedImageView) view.findViewById(R.id.textureview_video_skip);
        start_button = (ImageView) view.findViewById(R.id.textureview_img);
        start_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Idle starts the load, playing pauses and shows the button, and paused resumes
                // and hides it; taps while preparing, buffering or in error are ignored.
                switch (cur_state) {
                    case STATE_IDLE:
                        startdownload();
                        break;
                    case STATE_START:
                        start_button.setVisibility(VISIBLE);
                        cur_state = STATE_PAUSE;
                        if (mMediaPlayer != null)
                            mMediaPlayer.pause();
                        break;
                    case STATE_PAUSE:
                        start_button.setVisibility(INVISIBLE);
                        if (mMediaPlayer != null)
                            mMediaPlayer.start();
                        cur_state = STATE_START;
                        break;
                    default:
                        break;
                }
            }
        });
        container.setOnClickListener(this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.textureview_progressbars);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    Logger.d(TAG, "onSurfaceTextureSizeChanged");
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Whenever a texture goes away, for example when resetLoading empties the
                    // container, the player is released. Returning true lets the TextureView
                    // release its SurfaceTexture itself.
                    releseMediaPlayer();
                    Logger.d(TAG, "onSurfaceTextureDestroyed -- media player relese");
                    return true;
                }

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // Hands the new texture to the current player; if there is no player, nothing
                    // is attached.
                    setupMediaPlayer(surface);
                    Logger.d(TAG, "onSurfaceTextureAvailable ");
                }
            };
        }
    }

    /**
     * The Surface is kept in a field so that releseMediaPlayer can release it along with the
     * player.
     */
    private void setupMediaPlayer(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer == null)
            return;
        mSurface = new Surface(surfaceTexture);
        mMediaPlayer.setSurface(mSurface);
    }

    /**
     * Hides the cover at once with GONE; resetLoading and setVideoSource make it visible again.
     */
    private void fadeout() {
        if (isFading) return;
        video_skip.setVisibility(GONE);
    }


    /**
     * Always clears downloading and creates the cache directory. The bean and a new callback are
     * stored only when the bean's path differs from the current url, so passing the same video
     * again keeps the existing state, and a null bean or path changes nothing else.
     */
    public void setVideoBean(VideoBean videoBean) {
        downloading = false;
        if (!new File(cacheDir).exists()) {
            new File(cacheDir).mkdirs();
        }
        if (videoBean != null && videoBean.getFull_path() != null && !videoBean.getFull_path().equals(url)) {
            this.videoBean = videoBean;
            url = videoBean.getFull_path();
            Logger.d("wepp", "url---  " + url);
            downloadListener = new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    mProgressBar.setVisibility(GONE);
                    // Uses the same name that checkIfVideoCached looks for, so the next tap on
                    // this video plays from the cache.
                    String newFileName = cacheDir + StringUtil.stringToMD5(downloadURL) + ".mp4";
                    File newFile = new File(newFileName);
                    if (newFile.exists()) {
                        newFile.delete();
                    }
                    responseInfo.result.renameTo(newFile);
                    // The file is cached even if the user has moved to another video, but it is
                    // played only when this download's URL is still the current one.
                    if (!downloadURL.equalsIgnoreCase(url)) return;

                    // Plays only if resetLoading has not cancelled the download handle and the
                    // view is hardware accelerated, which TextureView needs to render.
                    if (downloadTmpDir != null && handler != null && !handler.isCancelled()
                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && isHardwareAccelerated()) {
                        setVideoSource(newFileName);
                    }
                    downloading = false;
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // A failed download returns the whole view to idle with the start button
                    // showing.
                    downloading = false;
                    mProgressBar.setVisibility(GONE);
                    resetLoading();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                }
            };
        }
    }

    /**
     * Holds the URL of the short-video download in flight, which onSuccess compares with url; in
     * the cache branch it is set to the cached file path.
     */
    private String downloadURL;

    /**
     * Does nothing without a url, or while an earlier call is still marked as downloading.
     */
    public void startdownload() {
        if (url == null) return;
        if (downloading) return;
        // This instance also receives its own broadcast, but its url matches, so only the other
        // players reset.
        Intent intent = new Intent(ACTION_PLAY);
        intent.putExtra(KEY_VIDEO_PLAY, url);
        mContext.sendBroadcast(intent);

        // Reports end 0 and start 1 before it is known whether playback will work.
        addPlayCount(0, 1);


        downloading = true;
        String video_url = videoBean.getFull_path();
        String url = videoBean.getFull_path();
        boolean isShort = videoBean.getIs_short() == 1;
        // On a cache hit the local file is played with no network request.
        String cachedFile = checkIfVideoCached(url);
        if (cachedFile == null) {
            downloadHttpUtils = com.obrotia.redlips.api.NetWorkManager.getInstance().getDownloadUtils();
            String filename = StringUtil.stringToMD5(url);
            String saveFile = downloadTmpDir + filename;
            mProgressBar.setVisibility(VISIBLE);
            //Short videos are downloaded before playing; others are streamed while being cached
            if (isShort) {
                // A short download still running on this view is cancelled before its handle is
                // replaced.
                if (handler != null && !handler.isCancelled()) {
                    handler.cancel();
                }
                RequestParams params = new RequestParams();
                params.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
                handler = downloadHttpUtils.download(url, saveFile, params, false, false, downloadListener);
                downloadURL = url;
            } else {
                // Playback streams straight from the remote URL while a second request saves the
                // same file for the cache.
                setVideoSource(video_url);

                RequestParams params = new RequestParams();
                params.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
                handler = downloadHttpUtils.download(url, saveFile, params, false, false, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> arg0) {
                        // Only moves the finished file into the cache for later taps; playback
                        // already running from the stream is left alone.
                        String newFileName = cacheDir + StringUtil.stringToMD5(url) + ".mp4";
                        File newFile = new File(newFileName);
                        if (newFile.exists()) {
                            newFile.delete();
                        }
                        arg0.result.renameTo(newFile);
                        downloading = false;
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        //Fail to download
                        resetLoading();
                    }
                });
            }
        } else {
            downloadURL = cachedFile;
            setVideoSource(cachedFile);
            downloading = false;
        }
        // The start button is hidden on every path, including when a short video is only queued
        // for download.
        start_button.setVisibility(GONE);
    }

    private String url = null;
    private boolean downloading = false;

    /**
     * Returns the expected cache path when the file exists and null otherwise; only existence is
     * checked, not size.
     */
    private String checkIfVideoCached(String Url) {
        String cacheFile = cacheDir + StringUtil.stringToMD5(Url) + ".mp4";
        File cache = new File(cacheFile);
        if (cache.exists()) {
            return cacheFile;
        } else {
            return null;
        }
    }

    /**
     * Ignored while prepared or playing. A paused player passes this check and is replaced.
     */
    public void setVideoSource(String path) {
        if (cur_state == STATE_PREPARED || cur_state == STATE_START) return;
        try {
            if (mMediaPlayer != null) {
                // The old player is released and the cover restored before the new source is
                // loaded.
                releseMediaPlayer();
                video_skip.clearAnimation();
                video_skip.setVisibility(VISIBLE);
            }
            // A new TextureView is built for each source. Its texture becomes available only on a
            // later layout pass, by which time mMediaPlayer below is already set, so
            // setupMediaPlayer attaches the new player.
            container.removeView((TextureView) mTextureView);
            mTextureView = new TextureView(mContext);
            ((TextureView) mTextureView).setSurfaceTextureListener((TextureView.SurfaceTextureListener) mSurfaceTextureListener);
            container.addView((TextureView) mTextureView);

            mMediaPlayer = new IjkMediaPlayer();
            mMediaPlayer.setOption(4, "framedrop", 12);

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            // cur_state is IDLE while the data source is set, so if setDataSource throws, the
            // state stays IDLE and prepareAsync is never called.
            cur_state = STATE_IDLE;
            mMediaPlayer.setDataSource(path);
            seeked = false;
            mMediaPlayer.prepareAsync();
            // PREPARING is what lets onPrepared start playback; a reset to IDLE before then makes
            // onPrepared ignore the preparation.
            cur_state = STATE_PREPARING;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.d(TAG, "setVideoSource IllegalArgumentException, PATH = " + path);
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger.d(TAG, "setVideoSource SecurityException, PATH = " + path);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Logger.d(TAG, "setVideoSource IllegalStateException, PATH = " + path);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.d(TAG, "setVideoSource IOException, PATH = " + path);
        }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int i2, int i3) {
        Logger.d(TAG, "onVideoSizeChanged:width=" + width + ",height=" + height);
        resizeVideoContainer(width, height);
    }

    /**
     * Fits the video inside the square: 1280x720 on a screen 1080 wide gives 1080 x 607, and
     * 720x1280 gives 607 x 1080. Sizes of 10 or less are ignored.
     */
    private void resizeVideoContainer(final int width, final int height) {
        if (width > 10 && height > 10) {
            int screen_width = Util.getScreenWidth(mContext);
            if (width > height) {
                container.getLayoutParams().height = (int) (screen_width * ((float) height / (float) width));
                container.getLayoutParams().width = screen_width;
            } else {
                container.getLayoutParams().width = (int) (screen_width * ((float) width / (float) height));
                container.getLayoutParams().height = screen_width;
            }
            container.requestLayout();
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mediaPlayer) {
        Logger.d(TAG, "onSeekComplete");
        // After a seek, playback restarts unless the view has been reset to idle.
        if (!mediaPlayer.isPlaying() && cur_state != STATE_IDLE) {
            mediaPlayer.start();
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mediaPlayer, int i, int i1) {
        Logger.d(TAG, "onInfo:what=" + i + ",extra=" + i1 + ",isPlaying = " + mediaPlayer.isPlaying());
        switch (i) {
            // While buffering, the state is STATE_DOWNLOADING, so taps are ignored; when buffering
            // ends, the state is set to START whatever it was before.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                mProgressBar.setVisibility(VISIBLE);
                cur_state = STATE_DOWNLOADING;
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                mProgressBar.setVisibility(INVISIBLE);
                cur_state = STATE_START;
                break;
        }
        return true;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        Logger.d(TAG, "onError----- what = " + i + ",extra = " + i1);
        // ERROR lasts only until resetLoading sets IDLE on the next line.
        cur_state = STATE_ERROR;
        resetLoading();
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.d(TAG, "onCompletion");
        // Sends end 1 and start 1 to pair with the start report sent by startdownload.
        mp.pause();
        resetLoading();
        addPlayCount(1, 1);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        Logger.d(TAG, "onBufferingUpdatepercent = " + percent);
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer) {
        Logger.d(TAG, "onPrepared");
        // Each successful preparation starts playback and a new polling thread; a preparation that
        // arrives after a reset is dropped.
        if (cur_state == STATE_IDLE) return;
        mediaPlayer.start();
        canTimeRunnableRunning = true;
        new Thread(new PlayTimeRunnable()).start();
        cur_state = STATE_START;
        if (mediaPlayer == null) return;
        // The container is also sized from the prepared stream here, not only in
        // onVideoSizeChanged.
        resizeVideoContainer(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
    }

    /**
     * Every 500 ms it posts code 3 with the duration and position. It stops when the flag is
     * cleared or the player is null, and any exception also stops it; it then posts code 5 to hide
     * the bar and the label.
     */
    private class PlayTimeRunnable implements Runnable {

        @Override
        public void run() {
            while (canTimeRunnableRunning && mMediaPlayer != null) {
                try {
                    Message msg = updatePlayTimeHandler.obtainMessage();
                    int totalTime = (int) mMediaPlayer.getDuration();
                    int curTime = (int) mMediaPlayer.getCurrentPosition();
                    msg.arg1 = totalTime;
                    msg.arg2 = curTime;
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

    /**
     * Registers a new receiver on each attach; onDetachedFromWindow unregisters it, so attach and
     * detach must stay paired.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        playerReceiver = new SinglePlayerReceiver();
        // With the app's signature permission only this app's broadcasts reach it.
        mContext.registerReceiver(playerReceiver, new IntentFilter(ACTION_PLAY), Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releseMediaPlayer();
        mContext.unregisterReceiver(playerReceiver);

    }

    /**
     * Tears everything down to idle. Emptying the container drops the TextureView, so the next
     * source builds a new one. Cancelling the handle stops a short download's onSuccess from
     * starting playback.
     */
    public void resetLoading() {
        canTimeRunnableRunning = false;
        playProgressBar.setVisibility(INVISIBLE);
        durationTextView.setVisibility(INVISIBLE);
        isFading = false;
        downloading = false;
        video_skip.clearAnimation();
        video_skip.setVisibility(VISIBLE);
        releseMediaPlayer();
        cur_state = STATE_IDLE;
        container.removeAllViews();
        start_button.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        playProgressBar.setVisibility(INVISIBLE);
        playProgressBar.setProgress(0);
        playProgressBar.setSecondaryProgress(0);
        if (handler != null) {
            handler.cancel();
        }
    }

    /**
     * Pauses, stops and releases in that order, then clears the field so that PlayTimeRunnable
     * exits and setupMediaPlayer does nothing. The state is reset only when a player existed.
     */
    private void releseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            cur_state = STATE_IDLE;
        }
    }

    /**
     * Tapping the video toggles pause and play like the start button, but only while a player
     * exists; in idle it does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textureview_container:
                if (mMediaPlayer == null) return;
                switch (cur_state) {
                    case STATE_START:
                        start_button.setVisibility(VISIBLE);

                        cur_state = STATE_PAUSE;
                        mMediaPlayer.pause();
                        break;
                    case STATE_PAUSE:
                        start_button.setVisibility(INVISIBLE);
                        mMediaPlayer.start();

                        cur_state = STATE_START;
                }
        }
    }

    private BroadcastReceiver playerReceiver;


    /**
     * flag becomes "end" and flag2 becomes "start": (0, 1) is sent when loading begins and (1, 1)
     * at the end. The uid is the signed-in user's, or the device id otherwise, and the reply is
     * ignored. videoBean must already be set.
     */
    public void addPlayCount(int flag, int flag2) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String vid = videoBean.getId();
        String uid = null;
        User user = BaseApplication.getApplication().getMainUser();
        if (user != null) {
            uid = user.getUid();
        } else {
            uid = AnalyizeUtils.getDeviceId(mContext);
        }
        JSONArray playsArray = new JSONArray();

        JSONObject playJson = new JSONObject();
        playJson.put("vid", vid);
        playJson.put("uid", uid);
        playJson.put("end", flag);
        playJson.put("start", flag2);

        playsArray.add(playJson);

        // Sends a single form field "plays" whose value is a JSON array with one entry, such as
        // [{"vid":…,"uid":…,"end":1,"start":1}].
        NameValuePair hotComment = new BasicNameValuePair("plays", playsArray.toJSONString());
        params.add(hotComment);
        com.obrotia.redlips.api.NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.videoapp.example/api/video/add_play_count", videoBean.getJump_url()), params,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean data) {
                    }

                    @Override
                    public void onFailure(ErrorRespBean arg1) {
                    }
                });
    }
}
