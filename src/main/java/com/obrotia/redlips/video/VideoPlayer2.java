/*
 * Plays one video in a square view with IjkMediaPlayer on a TextureView, reading it from a local
 * cache or fetching it over HTTP. setVideoBean must come first, because it sets videoBean, url and
 * the short-video download listener that startdownload uses. A tap on the start button in idle
 * state calls startdownload, which broadcasts ACTION_PLAY so that other players reset, then plays
 * the cached file, downloads a short video and plays it, or streams a long one while caching it.
 * setVideoSource builds a new player and TextureView, the surface listener attaches or releases
 * the player, and onPrepared starts a polling thread that feeds progress to updatePlayTimeHandler.
 */
package com.obrotia.redlips.video;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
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

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 单视频播放器
 */
@TargetApi(14)
public class VideoPlayer2 extends RelativeLayout implements
        IjkMediaPlayer.OnPreparedListener,
        IjkMediaPlayer.OnBufferingUpdateListener,
        IjkMediaPlayer.OnCompletionListener, IjkMediaPlayer.OnErrorListener,
        IjkMediaPlayer.OnInfoListener, IjkMediaPlayer.OnSeekCompleteListener,
        IjkMediaPlayer.OnVideoSizeChangedListener, View.OnClickListener {
    public static final String TAG = "VideoPlayer";

    /**
     * Holds the TextureView that setVideoSource creates for each new source; resetLoading removes
     * all of its children.
     */
    public FrameLayout container;

    private ImageView start_button;
    private ProgressBar mProgressBar;
    /**
     * Cover image shown until the playback position passes zero, then hidden by fadeout; shown
     * again on reset or when a new source replaces a player.
     */
    public EnhancedImageView video_skip;
    private ProgressBar playProgressBar;
    private TextView durationTextView;
    /**
     * Declared as Object and cast to TextureView at each use; it is replaced on every
     * setVideoSource call.
     */
    private Object mTextureView;

    private String vv_path;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_START = 3; // 继续播放
    public static final int STATE_PAUSE = 4;
    public static final int STATE_STOP = 5;
    public static final int STATE_DOWNLOADING = 6;

    public IjkMediaPlayer mMediaPlayer;
    /**
     * Read and written by the click handlers, the player callbacks and updatePlayTimeHandler, all
     * on the UI thread; the polling thread does not touch it.
     */
    private int cur_state = 0;
    /**
     * Created only on API 14 and above in init; below that it stays null, and setVideoSource
     * passes that null to each new TextureView.
     */
    private Object mSurfaceTextureListener;
    /**
     * Wraps the current SurfaceTexture so that releseMediaPlayer can release it together with the
     * player.
     */
    private Surface mSurface;

    /**
     * Extra value that checkIfPlay treats as a request for every player to reset.
     */
    public static final String Stop_All = "-1";//停止所有播放
    /**
     * Action sent by startdownload and received by every attached player through
     * SinglePlayerReceiver.
     */
    public static String ACTION_PLAY = "android.video.play.VIDEO_CHANGE";
    public static String KEY_VIDEO_PLAY = "videoPlayMoudle";

    /**
     * It is volatile because the UI thread clears it while the polling thread reads it; the loop
     * ends after its current sleep.
     */
    private volatile boolean canTimeRunnableRunning = false;//用于控制播放时间Runnable是否需要运行

    private Context mContext;

    /**
     * Finished downloads are stored as cacheDir + MD5(url) + ".mp4"; downloadTmpDir holds the
     * partial file under the bare MD5 name.
     */
    private String cacheDir;
    private String downloadTmpDir;

    private BroadcastReceiver playerReceiver;//全体多个播放器广播

    /**
     * 更新播放时间
     */
    private Handler updatePlayTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 3 carries the duration in arg1 and the position in arg2, both in
            // milliseconds; message 5 is sent when polling stops and hides the bar and text.
            switch (msg.what) {
                case 3:
                    //设置进度条和播放时间
                    int duration = msg.arg1;
                    int currentTime = msg.arg2;

                    // A duration of zero or less, such as before the player knows the length,
                    // skips all drawing.
                    if (duration > 0) {
                        if (playProgressBar.getVisibility() != VISIBLE) {
                            playProgressBar.setVisibility(VISIBLE);
                            durationTextView.setVisibility(VISIBLE);
                        }
                        // A position past the duration counts as the end: the player rewinds,
                        // onSeekComplete restarts it, and a finished play is reported.
                        if (currentTime > duration) {
                            if (mMediaPlayer != null) {
                                mMediaPlayer.seekTo(0);
                                addPlayCount(1, 1);
                            }
                            return;
                        }
                        playProgressBar.setMax(duration);
                        playProgressBar.setProgress(currentTime);

                        // Remaining whole seconds, truncated; a duration of 15000 and a position
                        // of 3400 give 11600 / 1000 = 11.
                        int duration1 = (duration - currentTime) / 1000;
                        durationTextView.setText("" + duration1);
                        if (currentTime > 0 && video_skip.getVisibility() == VISIBLE)
                            fadeout();

                        // The spinner shows at position zero and is hidden only in STATE_START, so
                        // it stays visible while onInfo holds STATE_DOWNLOADING.
                        if (currentTime <= 0) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        } else if (cur_state == STATE_START) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
                case 5:
                    playProgressBar.setVisibility(View.INVISIBLE);
                    durationTextView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * While this is false, fadeout hides the cover at once.
     */
    private boolean isFading = false;//频闭按钮是否正在渐隐动画

    private VideoBean videoBean;
    private String url = null;
    /**
     * The current download; starting another short download cancels it, and resetLoading cancels
     * it too.
     */
    private HttpHandler<File> handler;
    private HttpUtils downloadHttpUtils;
    /**
     * Stops startdownload from starting a second fetch while one is in progress; setVideoBean,
     * resetLoading and the download callbacks clear it.
     */
    private boolean downloading = false;//是否处在下载状态
    private RequestCallBack<File> downloadListener;
    /**
     * Set to the URL of a short-video download or to a cache path; the short-video onSuccess
     * compares it with url to decide whether to play.
     */
    private String downloadURL;
    private boolean seeked = false;

    /**
     * Runs on its own thread started by onPrepared and sends message 3 every 500 ms while the flag
     * is set and a player exists. Any exception clears the flag, and message 5 is always sent when
     * the loop exits.
     */
    private class PlayTimeRunnable implements Runnable {
        @Override
        public void run() {
            // mMediaPlayer can be set to null on the UI thread, so it is checked again on each
            // pass.
            while (canTimeRunnableRunning && mMediaPlayer != null) {
                try {
                    Message msg = updatePlayTimeHandler.obtainMessage();
                    int duration = (int) mMediaPlayer.getDuration();
                    int currentTime = (int) mMediaPlayer.getCurrentPosition();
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

    /**
     * Each of the three constructors goes through init, which must run before any other method
     * because they all use the views it finds.
     */
    public VideoPlayer2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
     * Forces the height to equal the measured width, so a width of 1080 gives 1080 x 1080 whatever
     * height the parent offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width; // 保持正方形播放器

        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void init(Context context) {
        mContext = context;
        cacheDir = Util.getCachedirPath(mContext);
        downloadTmpDir = Util.getDownloadTempPath(mContext);
        // Inflates the layout straight into this view, so every findViewById below searches this
        // player's own children.
        View view = FrameLayout.inflate(context, R.layout.textureview, this);
        durationTextView = (TextView) view.findViewById(R.id.video_player_duration_textview);
        playProgressBar = (ProgressBar) view.findViewById(R.id.video_player_play_progressbar);
        container = (FrameLayout) view.findViewById(R.id.textureview_container);
        video_skip = (EnhancedImageView) view.findViewById(R.id.textureview_video_skip);
        start_button = (ImageView) view.findViewById(R.id.textureview_img);
        // In idle state a tap starts loading; in START and PAUSE it toggles playback; other states
        // such as PREPARING, DOWNLOADING or ERROR ignore the tap.
        start_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                switch (cur_state) {
                    case STATE_IDLE:
                        //点击开始下载
                        startdownload();
                        break;
                    case STATE_START:
                        start_button.setVisibility(View.VISIBLE);
                        cur_state = STATE_PAUSE;
                        if (mMediaPlayer != null)
                            mMediaPlayer.pause();
                        break;
                    case STATE_PAUSE:
                        start_button.setVisibility(View.INVISIBLE);
                        if (mMediaPlayer != null)
                            mMediaPlayer.start();
                        cur_state = STATE_START;
                        break;
                    default:
                        break;
                }
            }
        });
        // Taps on the video area go to onClick, which toggles the same way but only while a player
        // exists.
        container.setOnClickListener(this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.textureview_progressbars);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture arg0) {

                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture arg0,
                                                        int arg1, int arg2) {
                    Logger.d(TAG, "onSurfaceTextureSizeChanged");
                }

                // Returning true lets the TextureView release the SurfaceTexture itself once the
                // player has been released.
                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
                    releseMediaPlayer();
                    Logger.d(TAG, "onSurfaceTextureDestroyed -- media player relese");
                    return true;
                }

                // The texture becomes available only after the new TextureView is laid out, which
                // happens after setVideoSource has created the player, so setupMediaPlayer finds
                // it.
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture arg0,
                                                      int arg1, int arg2) {
                    setupMediaPlayer(arg0);
                    Logger.d(TAG, "onSurfaceTextureAvailable ");
                }
            };
        }
    }

    /**
     * 更改播放状态
     */
    public void checkIfPlay(String videoPlayerMoudle, String action) {
        if (action != null && action.equalsIgnoreCase(ACTION_PLAY)) {
            if (videoPlayerMoudle == Stop_All) {
                resetLoading();
            } else if (!videoPlayerMoudle.equals(url)) {
                resetLoading();
            }
        }
    }

    /**
     * Does nothing if no player exists; otherwise it keeps the Surface so that releseMediaPlayer
     * can free it.
     */
    private void setupMediaPlayer(SurfaceTexture arg0) {
        if (mMediaPlayer != null) {
            mSurface = new Surface(arg0);
            mMediaPlayer.setSurface(mSurface);
        }
    }

    private void fadeout() {
        if (!isFading) {
            video_skip.setVisibility(View.GONE);
        }
    }

    /**
     * Always clears downloading and creates the cache directory. Only a bean whose non-null path
     * differs from the current url replaces videoBean, url and the listener; the same url keeps
     * the earlier listener.
     */
    public void setVideoBean(VideoBean videoBean) {
        downloading = false;
        if (!new File(cacheDir).exists())
            new File(cacheDir).mkdirs();
        if (videoBean != null && videoBean.getFull_path() != null && !videoBean.getFull_path().equals(url)) {
            this.videoBean = videoBean;
            url = videoBean.getFull_path();
            Logger.d("wepp", "url--- " + " " + url);

            this.downloadListener = new RequestCallBack<File>() {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    mProgressBar.setVisibility(View.GONE);
                    // Moves the temp file to the cache name, removing any old file first, so
                    // checkIfVideoCached finds it next time.
                    String path = cacheDir + StringUtil.stringToMD5(downloadURL) + ".mp4";
                    File fileSaved = new File(path);
                    if (fileSaved.exists())
                        fileSaved.delete();
                    responseInfo.result.renameTo(fileSaved);

                    // A download that finishes after the player has moved to another url only
                    // fills the cache and does not play.
                    if (downloadURL.equalsIgnoreCase(url)) {
                        if (downloadTmpDir != null && handler != null && !handler.isCancelled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && isHardwareAccelerated())
                            VideoPlayer2.this.setVideoSource(path);
                        downloading = false;
                    }
                }


                @Override
                public void onFailure(HttpException error, String msg) {
                    downloading = false;
                    mProgressBar.setVisibility(View.GONE);
                    resetLoading();
                }
            };
        }
    }

    /**
     * Does nothing when url is null or a download is already running; videoBean must be set
     * because its fields are read here and in addPlayCount.
     */
    public void startdownload() {
        if (url != null && !downloading) {
            Intent intent = new Intent(ACTION_PLAY);
            intent.putExtra(KEY_VIDEO_PLAY, url);
            mContext.sendBroadcast(intent);
            // Reports the start of a play (end 0, start 1) before any loading begins.
            addPlayCount(0, 1);

            downloading = true;
            String cachePath;
            String videoPath = videoBean.getFull_path();
            String downloadPath = videoBean.getFull_path();
            // Short videos (is_short equal to 1) are downloaded in full before playback; others
            // stream from the remote URL at once.
            boolean isShortVideo = videoBean.getIs_short() == 1;
            if ((cachePath = checkIfVideoCached(downloadPath)) == null) {
                downloadHttpUtils = NetWorkManager.getInstance().getDonwloadUtils();
                String cacheFileName = StringUtil.stringToMD5(downloadPath);
                String tmpPath = downloadTmpDir + cacheFileName;
                mProgressBar.setVisibility(View.VISIBLE);
                if (isShortVideo) {
                    // Only one short-video download runs at a time; an unfinished earlier one is
                    // cancelled first.
                    if (handler != null && !handler.isCancelled())
                        handler.cancel();

                    RequestParams rp = new RequestParams();
                    rp.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
                    handler = downloadHttpUtils.download(downloadPath, tmpPath, rp, false, false, downloadListener);
                    VideoPlayer2.this.downloadURL = downloadPath;

                } else {
                    // A long video streams from the URL while the same URL is saved to the cache
                    // in the background; downloading stays true until that save succeeds.
                    setVideoSource(videoPath);
                    RequestParams rp = new RequestParams();
                    rp.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
                    handler = downloadHttpUtils.download(downloadPath, tmpPath, rp, false, false, new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            String path = cacheDir + StringUtil.stringToMD5(downloadPath) + ".mp4";
                            File fileSaved = new File(path);
                            if (fileSaved.exists())
                                fileSaved.delete();
                            responseInfo.result.renameTo(fileSaved);
                            downloading = false;
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            resetLoading();
                        }
                    });
                }
            } else {
                // A cache hit plays the local file with no network request.
                this.setVideoSource(cachePath);
                VideoPlayer2.this.downloadURL = cachePath;
                downloading = false;
            }
            start_button.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the cache path built the same way as in the download callbacks if that file exists,
     * otherwise null.
     */
    private String checkIfVideoCached(String refURL) {
        String cachePath = cacheDir + StringUtil.stringToMD5(refURL) + ".mp4";
        File fileSaved = new File(cachePath);
        if (!fileSaved.exists()) {
            cachePath = null;
        }
        return cachePath;
    }

    /**
     * Passes the whole bean as a serializable extra named "videoBean".
     */
    private void gotoVideoActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, V3PlayVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("videoBean", videoBean);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * Ignored in PREPARED or START, so playing video is not replaced. Otherwise it releases the
     * old player, swaps in a new TextureView whose surface later attaches to the new player, and
     * registers this view for every player callback.
     */
    public void setVideoSource(String path) {
        if ((cur_state != STATE_PREPARED && cur_state != STATE_START)) {
            try {
                if (mMediaPlayer != null) {
                    releseMediaPlayer();
                    video_skip.clearAnimation();
                    video_skip.setVisibility(View.VISIBLE);
                }
                container.removeView((TextureView) mTextureView);
                mTextureView = new TextureView(mContext);
                ((TextureView) mTextureView).setSurfaceTextureListener((TextureView.SurfaceTextureListener) mSurfaceTextureListener);
                container.addView((TextureView) mTextureView);

                mMediaPlayer = new IjkMediaPlayer();
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 12);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);

                // If setDataSource or prepareAsync throws, the exception is caught and logged, and
                // the state stays IDLE.
                cur_state = STATE_IDLE;
                mMediaPlayer.setDataSource(path);
                seeked = false;
                mMediaPlayer.prepareAsync();
                // onPrepared starts playback only when the state is not IDLE, so this PREPARING
                // mark lets it proceed.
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
    }

    /**
     * 视频分辨率改变
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        Logger.d(TAG, "onVideoSizeChanged:width=" + width + ",height=" + height);
        resizeVideoContainer(width, height);
    }

    /**
     * 改变播放器大小以使画面不会被拉伸
     */
    private void resizeVideoContainer(int videoWidth, int videoHeight) {
        if (videoWidth > 10 && videoHeight > 10) {
            float percent;
            int scr_width = Util.getScreenWidth(mContext);

            if (videoWidth > videoHeight) {
                percent = (float) videoHeight / videoWidth;
                container.getLayoutParams().height = (int) (scr_width * percent);
                container.getLayoutParams().width = scr_width;
            } else {
                percent = (float) videoWidth / videoHeight;
                container.getLayoutParams().width = (int) (scr_width * percent);
                container.getLayoutParams().height = scr_width;
            }
            container.requestLayout();
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Logger.d(TAG, "onSeekComplete");
        if (!mp.isPlaying()) {
            if (cur_state != STATE_IDLE) {
                mp.start();
            }
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Logger.d(TAG, "onInfo:what=" + what + ",extra=" + extra + ",isPlaying = " + mp.isPlaying());
        switch (what) {
            case 701:
                mProgressBar.setVisibility(View.VISIBLE);
                cur_state = STATE_DOWNLOADING;
                break;
            case 702:
                mProgressBar.setVisibility(View.INVISIBLE);
                cur_state = STATE_START;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Logger.d(TAG, "onError----- what = " + what + ",extra = " + extra);
        switch (what) {
            default:
                cur_state = STATE_ERROR;
                resetLoading();
                break;
        }
        return true;

    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.d(TAG, "onCompletion");
        mp.pause();
        mp.seekTo(0);
        Logger.d("NetWorkManager", "-----onCompletion--");
        addPlayCount(1, 1);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        Logger.d(TAG, "onBufferingUpdatepercent = " + percent);

    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Logger.d(TAG, "onPrepared");
        if (cur_state != STATE_IDLE) {
            mp.start();
            canTimeRunnableRunning = true;
            new Thread(new PlayTimeRunnable()).start();
            cur_state = STATE_START;

            if (mp != null) {
                resizeVideoContainer(mp.getVideoWidth(), mp.getVideoHeight());
            }
        }
    }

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
     * 界面退出处理
     */
    public void resetLoading() {
        canTimeRunnableRunning = false;
        playProgressBar.setVisibility(View.INVISIBLE);
        durationTextView.setVisibility(View.INVISIBLE);
        isFading = false;
        downloading = false;
        video_skip.clearAnimation();
        video_skip.setVisibility(View.VISIBLE);
        releseMediaPlayer();
        cur_state = STATE_IDLE;
        // Removing the TextureView destroys its surface, and the listener then calls
        // releseMediaPlayer, which does nothing because the player is already null.
        container.removeAllViews();
        start_button.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        playProgressBar.setVisibility(View.INVISIBLE);
        playProgressBar.setProgress(0);
        playProgressBar.setSecondaryProgress(0);
        if (handler != null)
            handler.cancel();
    }

    /**
     * Pauses, stops and releases the player, then clears the field and the surface; the state goes
     * back to IDLE only if a player existed.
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
            this.cur_state = STATE_IDLE;
        }
    }

    /**
     * Only the container is handled; a tap toggles between START and PAUSE and leaves other states
     * unchanged.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.textureview_container:
                if (mMediaPlayer != null)
                    switch (cur_state) {
                        case STATE_START:
                            start_button.setVisibility(View.VISIBLE);
                            cur_state = STATE_PAUSE;
                            mMediaPlayer.pause();
                            break;
                        case STATE_PAUSE:
                            start_button.setVisibility(View.INVISIBLE);
                            mMediaPlayer.start();
                            cur_state = STATE_START;
                            break;
                        default:
                            break;
                    }
                break;
            default:
                break;
        }
    }

    /**
     * Sends one JSON array with vid and uid inserted unquoted; vid "12", uid "7", end 1 and start
     * 1 give [{"vid":12,"uid":7,"end":1,"start":1}]. The request result is ignored.
     */
    public void addPlayCount(int end, int start) {
        List<NameValuePair> params = new ArrayList<>();
        String vid = videoBean.getId();
        String uid = videoBean.getUser_id();
        String json = "[{\"vid\":" + vid + ",\"uid\":" + uid + ",\"end\":" + end + ",\"start\":" + start + "}]";
        NameValuePair p2 = new BasicNameValuePair("plays", json);
        params.add(p2);
        NetWorkManager.getInstance().request("https://video-app.example/api/video/add_play_count", params, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean info) {

            }

            @Override
            public void onFailure(ErrorRespBean error) {

            }
        });
    }

    /**
     * 全体多个播放器广播
     */
    public class SinglePlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String videoPlayerMoudle = intent.getStringExtra(KEY_VIDEO_PLAY);
            VideoPlayer2.this.checkIfPlay(videoPlayerMoudle, intent.getAction());
        }

    }
}
