/*
 * Wraps a PLVideoView in a square layout together with a cover image, a buffering indicator, a
 * play overlay image (textureview_img) and a MediaController, and drives their visibility from the
 * player's callbacks. A path enters through setVideoPath or getJson; both store it in mVideoPath
 * before handing it to the player, and onError reuses that stored path when it schedules a reload.
 * The overlay shows when the controller pauses or playback completes, and hides when the
 * controller plays. The cover shows on init, on prepare and when buffering starts. onPrepared
 * resets the retry delay that onError grows.
 */
package com.obrotia.redlips.view.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.Logger;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.common.Util;
import com.pili.pldroid.player.widget.PLVideoView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.widget.AspectLayout;
import com.obrotia.redlips.activity.widget.MediaController;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.view.CustomViewPager;

/**
 * Acts as the listener for the five player callbacks registered on mVideoView in init. It is also
 * a touch listener that measures horizontal movement from the down position.
 */
public class VideoPlayerWithBar extends RelativeLayout implements PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnVideoSizeChangedListener, View.OnTouchListener {
    public ImageView cover;
    public MediaController mMediaController;
    /**
     * Set to false by onTouch when a move passes the 3-pixel horizontal threshold.
     */
    boolean touchConsumed;
    private AspectLayout mAspectLayout;
    private View mBufferingIndicator;
    private BitmapUtils bitmapUtils;
    private CustomViewPager ViewPager = null;
    private Context mContext;
    /**
     * The pending reload task posted on mVideoView. It is kept so that a new error can remove the
     * previous task before posting a replacement, which leaves at most one queued from this field.
     */
    private Runnable mVideoReconnect;
    /**
     * Delay before the next reload in onError. It starts at 3000 ms, grows by 200 ms per scheduled
     * reload and is reset to 3000 in onPrepared, so three retries in a row wait 3000, 3200 and
     * 3400 ms.
     */
    private int mReqDelayMills = 3000;
    private boolean mIsCompleted = false;
    private static final int REQ_DELAY_MILLS = 3000;
    private PLVideoView mVideoView;
    private ImageView textureview_img;
    private VideoBean hangChannelBean;
    /**
     * The last path handed to the player by getJson or setVideoPath, and the one the reconnect
     * task reloads.
     */
    private String mVideoPath;
    private Pair<Integer, Integer> mScreenSize;


    public VideoPlayerWithBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoPlayerWithBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VideoPlayerWithBar(Context context, CustomViewPager viewPager) {
        super(context);
        ViewPager = viewPager;
        init(context);
    }

    /**
     * Must run before anything else touches the player, since the callbacks and setters use the
     * views looked up here.
     */
    private void init(Context context) {
        this.mContext = context;
        bitmapUtils = new BitmapUtils(context);
        // Passing this as root attaches the inflated layout to this RelativeLayout, so v is this
        // view and the lookups search its new children.
        View v = LayoutInflater.from(context).inflate(R.layout.video_player_withbar, this);
        mAspectLayout = (AspectLayout) v.findViewById(R.id.videoplayer_aspectlayout);
        mVideoView = (PLVideoView) v.findViewById(R.id.videoplayer_videoview);
        cover = (ImageView) v.findViewById(R.id.videoplayer_coverimg);
        mMediaController = (MediaController) v.findViewById(R.id.videoplayer_mediacontrol);
        mBufferingIndicator = v.findViewById(R.id.videoplayer_progress);
        textureview_img = (ImageView) v.findViewById(R.id.textureview_img);

        // Tapping the overlay sends setPause(false) to the controller, the same call onInfo makes
        // for codes 10002 and 3.
        textureview_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mMediaController.setPause(false);
            }
        });


        // Links the controller and the video view in both directions: the controller gets
        // mVideoView as its player, and mVideoView gets the controller.
        mMediaController.setMediaPlayer(mVideoView);
        initMediaControllisterner();
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferingIndicator(mBufferingIndicator);

        // The options are set once here, before getJson or setVideoPath give the view a path.
        AVOptions options = new AVOptions();
        options.setInteger(AVOptions.KEY_MEDIACODEC, 1);
        mVideoView.setAVOptions(options);

        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        cover.setVisibility(View.VISIBLE);
    }


    /**
     * The pause and play callbacks toggle the overlay. onShown calls setPause(true) each time the
     * controller reports being shown.
     */
    private void initMediaControllisterner() {
        mMediaController.setOnPauseListener(new MediaController.OnPauseListener() {
            @Override
            public void onPause() {
                Logger.e("bilang", "onPause--");
                textureview_img.setVisibility(View.VISIBLE);

            }
        });
        mMediaController.setOnPlayListener(new MediaController.OnPlayListener() {
            @Override
            public void onPlay() {
                Logger.e("bilang", "onPlay--");
                textureview_img.setVisibility(View.GONE);
            }
        });
        mMediaController.setOnShownListener(new MediaController.OnShownListener() {
            @Override
            public void onShown() {
                Logger.e("bilang", "onShown--");
                mMediaController.setPause(true);
            }
        });


    }

    /**
     * Measures the view as a square whose side is the given width.
     */
    @Override
    protected void onMeasure(int width, int heightMeasureSpec) {
        // The size is taken from the width spec alone. A 720-pixel width spec yields EXACTLY 720
        // for both dimensions, and the incoming height spec is discarded.
        int height = MeasureSpec.getSize(width);
        width = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(width, heightMeasureSpec);

    }


    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        textureview_img.setVisibility(View.VISIBLE);
        // Nothing in this class clears mIsCompleted, so after the first completion the
        // delayed-reload branch in onError stays enabled.
        mIsCompleted = true;
        Logger.e("1111", "onCompletion");
    }


    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
        boolean isNeedReconnect = false;
        // Codes -2 and -5 leave isNeedReconnect false, which takes the first branch and only hides
        // the indicator. Any other code counts as needing a reconnect.
        switch (errorCode) {
            case -2:
                break;
            case -5:
                break;
            default:
                isNeedReconnect = true;
                break;
        }

        if (!isNeedReconnect) {
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.INVISIBLE);
            }
        } else if (mIsCompleted && errorCode == -541478725) {
            // After playback has completed, retry loading the same path with a growing delay
            mVideoView.removeCallbacks(mVideoReconnect);
            mVideoReconnect = new Runnable() {
                @Override
                public void run() {
                    // Reloads mVideoPath, the last path handed to the player.
                    mVideoView.setVideoPath(mVideoPath);
                }
            };
            // Posting on the view runs the reload on its UI thread after the current delay. The
            // increment makes the next retry wait 200 ms longer.
            mVideoView.postDelayed(mVideoReconnect, mReqDelayMills);
            mReqDelayMills += 200;
        } else if (errorCode != -875574520 && errorCode == -5) {
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.INVISIBLE);
            }
        }


        // Returns true for every code, including those no branch acts on.
        return true;
    }

    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int i1) {
        Logger.e("bilang", what + "--onInfo---");
        // Buffering start shows both the cover and the indicator, while buffering end hides only
        // the indicator, so the cover stays up until code 3 arrives.
        if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            cover.setVisibility(View.VISIBLE);
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.VISIBLE);
            }
        } else if (what == PLMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.INVISIBLE);
            }
        } else if (what == 10002) {
            if (mBufferingIndicator != null) {
                mBufferingIndicator.setVisibility(View.INVISIBLE);
            }
            mMediaController.setPause(false);
        } else if (what == 3) {
            mBufferingIndicator.setVisibility(View.INVISIBLE);
            mMediaController.setPause(false);
            // This is the only place the cover is hidden; init, onPrepared and buffering start all
            // show it.
            cover.setVisibility(View.INVISIBLE);
            Logger.e("bilang", what + "商品--播放---");
        }
        return true;
    }

    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {
        // A successful prepare resets the retry delay to 3000 ms, so the growing back-off restarts
        // after each good load.
        mReqDelayMills = 3000;
        cover.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
        // Divides both video dimensions by the larger of their ratios to the screen resolution
        // pair, so the result fits inside the screen with the video's aspect kept. For a 1280x720
        // video on a 1080x1920 screen, the ratios are 1.185 and 0.375, so dividing by 1.185 gives
        // 1080x607. The size is written into mAspectLayout's existing layout params.
        mScreenSize = Util.getResolution(mContext);
        float ratioW = (float) width / mScreenSize.first;
        float ratioH = (float) height / mScreenSize.second;
        float ratio = ratioW > ratioH ? ratioW : ratioH;
        int finalw = (int) (width / ratio);
        int finalh = (int) (height / ratio);
        ViewGroup.LayoutParams lp = mAspectLayout.getLayoutParams();
        lp.width = finalw;
        lp.height = finalh;
    }


    /**
     * The argument is parsed as JSON into a VideoBean. A segment_finshed value of 1 selects the
     * m3u8 path, and any other number selects the full path. A null or non-numeric segment_finshed
     * makes Integer.parseInt throw NumberFormatException before any path is set.
     */
    public void getJson(String path) {
        hangChannelBean = JSON.parseObject(path, VideoBean.class);
        if (Integer.parseInt(hangChannelBean.getSegment_finshed()) == 1) {
            mVideoPath = hangChannelBean.getFull_path_m3u8();
        } else {
            mVideoPath = hangChannelBean.getFull_path();
        }
        mVideoView.setVideoPath(mVideoPath);
    }

    public void setVideoPath(String videoPath, final String coverpath) {
        // The bitmap is applied only if cover's tag still equals coverpath when loading finishes.
        // This class never sets that tag, so the caller must tag cover with the same path
        // beforehand, and a late load for an older path is dropped.
        ImageLoader.getInstance().loadImage(coverpath, BaseApplication.getInstance().getDisplayDefaultImageViewN(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                super.onLoadingComplete(s, view, bitmap);
                if (coverpath.equals(cover.getTag())) {
                    cover.setImageBitmap(bitmap);
                    Logger.e("1111", "加载好了");
                }
            }
        });
        // Stored before playback starts so that onError's reconnect reloads this same path.
        mVideoPath = videoPath;
        mVideoView.setVideoPath(videoPath);
    }

    /**
     * Raw x of the last ACTION_DOWN, the origin that moves are measured against.
     */
    float startX = 0;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The int cast cuts the raw screen x to a whole pixel before it is stored as a float.
        float currX = (int) motionEvent.getRawX();
        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:
                startX = currX;
                return true;

            case MotionEvent.ACTION_MOVE:

                // A move of more than 3 pixels either way from the down point returns false. Down,
                // up, smaller moves and any other action return true. For example, after a down at
                // 100, a move to 104 returns false and a move to 102 returns true.
                if (Math.abs(startX - currX) > 3) {
                    Logger.e("ppp", "没有拦截");
                    return touchConsumed = false;
                } else {
                    return true;
                }

            case MotionEvent.ACTION_UP:

                break;

            default:
                break;
        }

        return true;
    }


}
