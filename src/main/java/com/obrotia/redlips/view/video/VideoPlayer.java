/*
 * A square view that plays one video at a time inside a TextureView. Tapping the start image calls
 * startdownload, which takes one of three paths: it plays a cached file, downloads a short video
 * fully before playing it, or streams a long video while a parallel download fills the cache.
 * setVideoSource swaps in a fresh TextureView and MediaPlayer and prepares asynchronously.
 * onPrepared starts playback and a background thread that posts position ticks every 500 ms to a
 * main-thread Handler, which drives the progress bar and countdown. Each start broadcasts
 * ACTION_PLAY with its url, and attached players holding a different url reset themselves.
 * setVideoBean must run before startdownload because it sets url, videoBean and the short-download
 * callback.
 */
package com.obrotia.redlips.view.video;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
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

import org.apache.http.message.BasicNameValuePair;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class VideoPlayer extends RelativeLayout
        implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener, View.OnClickListener {
    public static final String TAG = "VideoPlayer";
    private BroadcastReceiver playerReceiver;

    /**
     * Used both as the broadcast action sent by startdownload and as the action filter registered
     * in onAttachedToWindow.
     */
    public static String ACTION_PLAY = "android.video.play.VIDEO_CHANGE";
    /**
     * Intent extra key carrying the url of the player that just started.
     */
    public static String KEY_VIDEO_PLAY = "videoPlayMoudle";
    /**
     * Sentinel checked in checkIfPlay; when it matches, the player resets without comparing urls.
     */
    public static final String Stop_All = "-1";
    /**
     * 异常
     */
    private static final int STATE_ERROR = -1;
    /**
     * 空闲
     */
    private static final int STATE_IDLE = 0;
    /**
     * 准备中
     */
    private static final int STATE_PREPARING = 1;
    /**
     * 准备完毕
     */
    private static final int STATE_PREPARED = 2;
    /**
     * 播放中
     */
    private static final int STATE_START = 3;
    /**
     * 已暂停
     */
    private static final int STATE_PAUSE = 4;
    /**
     * 释放
     */
    private static final int STATE_STOP = 5;
    /**
     * 缓冲中
     */
    private static final int STATE_DOWNLOADING = 6;
    private FrameLayout container;
    private TextView durationTextView;
    /**
     * Holds one of the STATE_* values; setVideoSource refuses to reload while this is PREPARED or
     * START, and onClick only acts in START or PAUSE.
     */
    private int cur_state = STATE_IDLE;
    private ProgressBar mProgressBar;
    private ProgressBar playProgressBar;

    private Context mContext;
    public MediaPlayer mMediaPlayer;
    /**
     * Held as Object and cast at each use; a new TextureView replaces it on every setVideoSource.
     */
    private Object mTextureView;
    /**
     * Created in init only on ICE_CREAM_SANDWICH and later, then attached to each new TextureView.
     */
    private Object mSurfaceTextureListener;

    /**
     * Final file paths are built by concatenating this File's string form with an MD5 of the url
     * and ".mp4", both when caching and when looking up.
     */
    private File cacheDir;
    private File downloadTmpDir;
    private HttpUtils downloadHttpUtils;

    /**
     * Built in setVideoBean and used only for short-video downloads; long videos use their own
     * inline callback.
     */
    private RequestCallBack<File> downloadListener;
    /**
     * handler tracks the short-video download and extraHandler the long-video cache download;
     * resetLoading cancels both.
     */
    private HttpHandler<File> handler;
    private HttpHandler<File> extraHandler;


    /**
     * Cover image shown until the first tick with a position above zero, then hidden by fadeout.
     */
    public EnhancedImageView video_skip;
    private ImageView start_button;

    // 播放时间的更新
    private volatile boolean canTimeRunnableRunning = false;
    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the view.
     * Message 3 carries duration in arg1 and position in arg2, both in ms; message 5 hides the bar
     * and countdown.
     */
    private Handler updatePlayTimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    int duration = msg.arg1;
                    int current = msg.arg2;
                    // A zero or negative duration means the player cannot report one yet, so the
                    // tick is dropped.
                    if (duration <= 0) {
                        return;
                    }
                    if (playProgressBar.getVisibility() != View.VISIBLE) {
                        playProgressBar.setVisibility(View.VISIBLE);
                        durationTextView.setVisibility(View.VISIBLE);
                    }
                    playProgressBar.setMax(duration);
                    playProgressBar.setProgress(current);
                    // Remaining whole seconds, truncated: duration 15000 and current 4200 give
                    // 10800 / 1000 = 10.
                    int dur_show = (duration - current) / 1000;
                    durationTextView.setText(dur_show + "");
                    if (current > 0 && video_skip.getVisibility() == View.VISIBLE) fadeout();
                    // Position 0 means nothing has rendered yet, so the spinner shows. It is
                    // hidden only in STATE_START, so it stays up while onInfo has marked the state
                    // as buffering.
                    if (current <= 0) {
                        mProgressBar.setVisibility(VISIBLE);
                    } else if (cur_state == STATE_START) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 5:
                    playProgressBar.setVisibility(View.INVISIBLE);
                    durationTextView.setVisibility(View.INVISIBLE);
                    break;
            }
        }

    };
    private boolean isFading = false;

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private VideoBean videoBean;
    private String url = null;
    private boolean downloading = false;

    /**
     * Forces a square: the height is set to the measured width, so a width of 1080 gives
     * 1080x1080. Only the inner container's height changes later, when the video size is known.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }


    /**
     * Inflates the layout into this view. The start image triggers startdownload, and taps on the
     * container toggle pause. The surface listener attaches each new surface to the current
     * player. When the surface is destroyed it releases the player and returns true, so the
     * TextureView frees the SurfaceTexture itself.
     */
    private void init(Context context) {
        this.mContext = context;
        cacheDir = Util.getCachedirPath(mContext);
        downloadTmpDir = Util.getDownloadTempPath(mContext);

        View holder = FrameLayout.inflate(context, R.layout.textureview, this);

        durationTextView = (TextView) holder.findViewById(R.id.video_player_duration_textview);
        playProgressBar = (ProgressBar) holder.findViewById(R.id.video_player_play_progressbar);

        container = (FrameLayout) holder.findViewById(R.id.textureview_container);
        video_skip = (EnhancedImageView) holder.findViewById(R.id.textureview_video_skip);

        start_button = (ImageView) holder.findViewById(R.id.textureview_img);
        start_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startdownload();
            }
        });
        container.setOnClickListener(this);

        mProgressBar = (ProgressBar) holder.findViewById(R.id.textureview_progressbars);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {
                public void onSurfaceTextureSizeChanged(android.graphics.SurfaceTexture surface, int width, int height) {
                    Logger.d(TAG, "onSurfaceTextureSizeChanged");
                }

                public boolean onSurfaceTextureDestroyed(android.graphics.SurfaceTexture surface) {
                    releseMediaPlayer();
                    Logger.d(TAG, "onSurfaceTextureDestroyed -- media player relese");
                    return true;
                }

                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    setupMediaPlayer(surface);
                    Logger.d(TAG, "onSurfaceTextureAvailable ");
                }

                @Override
                public void onSurfaceTextureUpdated(android.graphics.SurfaceTexture surface) {

                }

            };

        }
    }

    /**
     * Called by the receiver for each broadcast, and ignores other actions. The sender's own
     * player receives its url back, which matches, so it keeps playing; any player holding a
     * different url resets.
     */
    public void checkIfPlay(String videoUrl, String action) {
        if (action != null && action.equalsIgnoreCase(ACTION_PLAY)) {
            if (videoUrl == Stop_All) {
                resetLoading();
                return;
            }
            if (!videoUrl.equals(this.url)) {
                resetLoading();
            }
        }
    }

    /**
     * Wraps the SurfaceTexture in a Surface for the player; if no player exists yet, the surface
     * is left unattached.
     */
    private void setupMediaPlayer(SurfaceTexture surface) {
        if (mMediaPlayer != null) {
            Surface textureSurface = new Surface(surface);
            mMediaPlayer.setSurface(textureSurface);
        }
    }

    /**
     * Hides the cover immediately unless isFading is set; resetLoading clears isFading and shows
     * the cover again.
     */
    private void fadeout() {
        if (isFading) return;
        video_skip.setVisibility(View.GONE);
    }

    /**
     * Always clears the downloading flag. Bean, url and callback are replaced only when the new
     * full path differs from the current url; a null bean, null path or the same path keeps the
     * previous state.
     */
    public void setVideoBean(VideoBean videoBeans) {
        downloading = false;
        if (videoBeans != null && videoBeans.getFull_path() != null) {
            if (!videoBeans.getFull_path().equals(this.url)) {
                this.videoBean = videoBeans;
                this.url = videoBean.getFull_path();
                downloadListener = new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        mProgressBar.setVisibility(GONE);
                        // Same name scheme as checkIfVideoCached, so the next startdownload for
                        // this url finds the file and plays it locally.
                        String filePathString = cacheDir + StringUtil.stringToMD5(downloadURL) + ".mp4";
                        File file = new File(filePathString);
                        // Removes any earlier copy before the temp file is renamed into its place.
                        if (file.exists()) {
                            file.delete();
                        }
                        responseInfo.result.renameTo(file);
                        // downloadURL is the url of the last started short download. If the view
                        // has since been given another url, the file stays cached but is not
                        // played.
                        if (!downloadURL.equalsIgnoreCase(url)) return;
                        // Plays only in a hardware-accelerated window, because a TextureView
                        // renders nothing otherwise.
                        if (downloadTmpDir != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && isHardwareAccelerated()) {
                            setVideoSource(filePathString);
                        }
                        downloading = false;
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        downloading = false;
                        mProgressBar.setVisibility(GONE);
                        // A failed short download returns the whole view to its initial state,
                        // with the start button shown again.
                        resetLoading();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                    }
                };

            }
        }
    }

    private String downloadURL;

    private boolean seeked = false;

    /**
     * Returns early without a url or while a start is in progress. It reports a start play count
     * (end 0, start 1) before choosing a source, and every successful path ends by hiding the
     * start button and broadcasting the url.
     */
    public void startdownload() {
        if (url == null) return;
        // Blocks repeated taps; the flag is cleared by the download callbacks, by the cached path,
        // by setVideoBean and by resetLoading.
        if (downloading) return;
        addPlayCount(0, 1);
        downloading = true;
        final String localDownloadUrl = videoBean.getFull_path();
        final String downLoadURL = videoBean.getFull_path();
        // is_short equal to 1 selects download-then-play; any other value streams.
        boolean is_short = videoBean.getIs_short() == 1;
        String path = checkIfVideoCached(downLoadURL);

        if (path == null) {
            downloadHttpUtils = NetWorkManager.getInstance().getDownloadUtils();

            String tmpFileName = StringUtil.stringToMD5(downLoadURL);
            // The download lands here first and is renamed into cacheDir only on success, so a
            // partial file is never mistaken for a cached one.
            String tmpFilePath = downloadTmpDir + tmpFileName;
            mProgressBar.setVisibility(VISIBLE);
            if (is_short) {
                // Only one short download runs per view; a previous unfinished one is cancelled
                // first.
                if (handler != null && !handler.isCancelled()) {
                    handler.cancel();
                }
                RequestParams params = new RequestParams();
                params.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
                handler = downloadHttpUtils.download(downLoadURL, tmpFilePath, params, false, false, downloadListener);
                // Set after the request is queued; the callback fires later and compares this
                // against url to detect a stale download.
                downloadURL = downLoadURL;

            } else {
                // 长视频边播边下载到缓存
                setVideoSource(localDownloadUrl);
                // The remote url is already playing, and this download only fills the cache. Its
                // callback never touches playback, and downloading stays true until it ends, so
                // further taps on the start image are ignored meanwhile.
                if (extraHandler != null && !extraHandler.isCancelled()) {
                    extraHandler.cancel();
                }
                RequestParams params = new RequestParams();
                params.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
                extraHandler = downloadHttpUtils.download(downLoadURL, tmpFilePath, params, false, false, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        String filePathString = cacheDir + StringUtil.stringToMD5(downLoadURL) + ".mp4";
                        File file = new File(filePathString);
                        if (file.exists()) {
                            file.delete();
                        }
                        responseInfo.result.renameTo(file);
                        downloading = false;
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        downloading = false;
                    }
                });


            }
        } else {
            setVideoSource(path);
            // On the cached path downloadURL holds the local file path rather than the remote url.
            downloadURL = path;
            downloading = false;
        }
        start_button.setVisibility(GONE);
        // Other attached players compare this url in checkIfPlay and reset if theirs differs.
        Intent intent = new Intent(ACTION_PLAY);
        intent.putExtra(KEY_VIDEO_PLAY, url);
        mContext.sendBroadcast(intent);
    }

    /**
     * Returns the cached file's path if it exists, otherwise null.
     */
    private String checkIfVideoCached(String path) {
        String filePathString = cacheDir + StringUtil.stringToMD5(path) + ".mp4";
        File videoFile = new File(filePathString);
        if (videoFile.exists()) return filePathString;
        return null;
    }

    public void setVideoSource(String path) {
        // Calls during preparing, buffering, pause or idle do go through and rebuild the player.
        if (cur_state == STATE_PREPARED || cur_state == STATE_START) return; // 播放中的不会重新加载
        try {

            if (mMediaPlayer != null) {
                // Before rebuilding, the old player is released and the cover restored, so a
                // restart shows the cover until the new ticks arrive.
                releseMediaPlayer();
                video_skip.clearAnimation();
                video_skip.setVisibility(View.VISIBLE);
            }
            // The TextureView is added before the MediaPlayer exists. Its surface becomes
            // available later on the UI thread, by which time mMediaPlayer is set, and the
            // listener attaches it.
            container.removeView((TextureView) mTextureView);
            mTextureView = new TextureView(mContext);
            ((TextureView) mTextureView).setSurfaceTextureListener((TextureView.SurfaceTextureListener) mSurfaceTextureListener);

            container.addView((TextureView) mTextureView);
            mMediaPlayer = new MediaPlayer();

            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setLooping(false); // 不循环播放
            // Set to IDLE before setDataSource, so an exception in the steps below leaves the
            // state IDLE rather than PREPARING.
            this.cur_state = STATE_IDLE;
            mMediaPlayer.setDataSource(path);
            this.seeked = false;
            mMediaPlayer.prepareAsync();// prepare之后自动播放
            this.cur_state = STATE_PREPARING;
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

    /**
     * Scales the container to screen width while keeping the video's aspect ratio. A 720x1280
     * video on a 1080-wide screen gives rate 1.777…, so height = 1919 after truncation. The width
     * guard prevents division by zero.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        Logger.d(TAG, "onVideoSizeChanged:width=" + width + ",height=" + height);
        if (width <= 0) return;
        int screen_width = Util.getScreenWidth(mContext);
        float rate = (float) height / (float) width;
        int bitmapW = screen_width;
        int bitmapH = (int) (bitmapW * rate);
        container.getLayoutParams().height = bitmapH;
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        Logger.d(TAG, "onSeekComplete");
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        Logger.d(TAG, "onInfo:what=" + i + ",extra=" + i1 + ",isPlaying = " + mediaPlayer.isPlaying());
        switch (i) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                mProgressBar.setVisibility(VISIBLE);
                cur_state = STATE_DOWNLOADING;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                mProgressBar.setVisibility(INVISIBLE);
                cur_state = STATE_START;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Logger.d(TAG, "onError----- what = " + i + ",extra = " + i1);
        cur_state = STATE_ERROR;
        resetLoading();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Logger.d(TAG, "onCompletion");
        mediaPlayer.seekTo(0);
        Logger.d("NetWorkManager", "-----onCompletion--");
        addPlayCount(1, 1);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Logger.d(TAG, "onBufferingUpdatepercent = " + percent);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Logger.d(TAG, "onPrepared");
        mediaPlayer.start();
        canTimeRunnableRunning = true;
        new Thread(new PlayTimeRunnable()).start();
        cur_state = STATE_START;
        if (mediaPlayer != null && mediaPlayer.getVideoWidth() > 0) {
            int screen_width = Util.getScreenWidth(mContext);
            float rate = (float) mediaPlayer.getVideoHeight() / (float) mediaPlayer.getVideoWidth();
            container.getLayoutParams().height = (int) (screen_width * rate);
        }
    }


    /**
     * Forwards each ACTION_PLAY broadcast's url and action to checkIfPlay.
     */
    public class SinglePlayerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String videoUrl = intent.getStringExtra(KEY_VIDEO_PLAY);
            checkIfPlay(videoUrl, intent.getAction());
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
     * Returns the view to its initial state. Clearing the flag makes the tick thread leave its
     * loop and post message 5. Removing all views from the container destroys the TextureView's
     * surface, whose listener calls releseMediaPlayer again, which does nothing once the player is
     * null. Both downloads are cancelled.
     */
    public void resetLoading() {
        this.canTimeRunnableRunning = false;
        playProgressBar.setVisibility(View.INVISIBLE);
        durationTextView.setVisibility(View.INVISIBLE);
        this.isFading = false;
        downloading = false;
        video_skip.clearAnimation();
        video_skip.setVisibility(View.VISIBLE);
        releseMediaPlayer();
        cur_state = STATE_IDLE;
        container.removeAllViews();
        start_button.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(GONE);
        playProgressBar.setVisibility(View.INVISIBLE);
        playProgressBar.setProgress(0);
        playProgressBar.setSecondaryProgress(0);

        if (handler != null) {
            handler.cancel();
        }
        if (extraHandler != null) {
            extraHandler.cancel();
        }

    }

    /**
     * stop is called only while playing, and then reset and release follow. Nulling the field
     * makes repeat calls harmless and makes the tick thread and the surface listener see that no
     * player exists.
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.textureview_container) {
            if (mMediaPlayer == null) return;
            switch (cur_state) {
                case STATE_PAUSE:
                    start_button.setVisibility(View.INVISIBLE);
                    mMediaPlayer.start();
                    cur_state = STATE_START;
                    break;
                case STATE_START:
                    start_button.setVisibility(View.VISIBLE);
                    cur_state = STATE_PAUSE;
                    mMediaPlayer.pause();
                default:
                    break;
            }
        }
    }

    public void onActivityStart() {

    }

    public void onActivityStop() {

    }


    /**
     * Runs off the main thread: every 500 ms it reads duration and position and posts them as
     * message 3. It stops when the flag is cleared, when the player is null, or when a call
     * throws, for example on a player released between the null check and the read. It then posts
     * message 5 to hide the bar.
     */
    private class PlayTimeRunnable implements Runnable {
        @Override
        public void run() {
            while (canTimeRunnableRunning) {
                if (mMediaPlayer == null)
                    break;
                try {
                    Message msg = updatePlayTimeHandler.obtainMessage();
                    int duration = mMediaPlayer.getDuration();
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    msg.arg1 = duration;
                    msg.arg2 = currentPosition;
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
     * Sends one play record for the current bean, so videoBean must be set. The "plays" form value
     * is a JSON array with a single object holding vid, uid, end and start. The uid is the
     * signed-in user's, or the device id when nobody is signed in. The server's reply is ignored.
     */
    public void addPlayCount(int end, int start) {
        List<BasicNameValuePair> requestKV = new ArrayList<BasicNameValuePair>();
        String vid = videoBean.getId();
        User user = BaseApplication.getApplication().getMainUser();
        String uid;
        if (user != null) {
            uid = user.getUid();
        } else {
            uid = AnalyizeUtils.getDeviceId(mContext);
        }
        int time_start = start;
        int time_end = end;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("vid", vid);
        jsonObject.put("uid", uid);
        jsonObject.put("end", time_end);
        jsonObject.put("start", time_start);
        jsonArray.add(jsonObject);
        requestKV.add(new BasicNameValuePair("plays", jsonArray.toJSONString()));
        String add_play_count_url = "https://www.lipstick-video.example/api/video/add_play_count";
        // The endpoint is passed through getTrackUrl together with the bean's jump url before the
        // request is sent.
        add_play_count_url = StringUtil.getTrackUrl(add_play_count_url, videoBean.getJump_url());
        NetWorkManager.getInstance().request(add_play_count_url, requestKV, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean msg) {

            }

            @Override
            public void onFailure(ErrorRespBean msg) {

            }
        });
    }

}
