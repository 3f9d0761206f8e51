/*
 * A playback bar that inflates its layout into itself and, once inflation finishes, wires up a
 * seek bar scaled to 0–1000, a time label and a play/pause button. setMediaPlayer must be called
 * before any button press, progress update or reset, because all of those call the PlayMovieGLView
 * it stores; it also registers this controller back on that view. setProgress takes a fraction of
 * the duration from 0 to 1 and turns it into a bar position and an mm:ss/mm:ss label. While the
 * user drags the bar, should_update_time is false, so outside progress updates don't move the
 * thumb; when the drag ends, the controller seeks the player to the chosen point.
 */
package com.obrotia.redlips.view.playerview.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.obrotia.redlips.R;
import com.obrotia.redlips.view.LtTextView;

public class MediaController extends FrameLayout {


    private Context mContext;
    private View mRoot;//要加载的视图的根布局
    private PlayMovieGLView mPlayer;
    private static final int MEDIA_CONTROLLER_ID = R.layout.mediacontrollviewbtn;//mediacontroller加载的视图
    private static final int MEDIACONTROLLER_PROGRESS_ID = R.id.mediacontroller_progressbar;

    private static final int MEDIACONTROLLER_PLAY_PAUSE_ID = R.id.mediacontroller_play;
    private static final int IC_MEDIA_PAUSE_ID = R.drawable.pausevideo;
    private static final int IC_MEDIA_PLAY_ID = R.drawable.playvideo;

    private LtTextView mTime;


    /**
     * Inflating with this view as the root attaches the layout's views as children; they are
     * looked up later, in onFinishInflate.
     */
    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取自定义视图所在xml文件布局
        mRoot = LayoutInflater.from(context).inflate(MEDIA_CONTROLLER_ID, this);
        //初始化自定义控件控制
        initController(context);
    }

    private boolean initController(Context context) {
        mContext = context;
        return true;
    }

    @Override
    public void onFinishInflate(){
        //控制器视图加载
        super.onFinishInflate();
        // With this view as the root, the constructor's inflate returns this view itself, so the
        // lookups search the inflated children.
        if (mRoot != null) {
            //获取控件视图
            initControllerView(mRoot);
        }
    }

    private ProgressBar mProgress;
    private ImageButton mPlayPause;
    private boolean mPlaying = false;
    /**
     * A maximum of 1000 gives one-thousandth steps: setProgress(0.25f) sets 250. The seek listener
     * is attached only if the progress view is a SeekBar. The button starts with the play icon,
     * which matches mPlaying being false.
     */
    private void initControllerView(View v){
        mProgress = (ProgressBar) v.findViewById(MEDIACONTROLLER_PROGRESS_ID);
        if (mProgress != null) {
            if (mProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
                seeker.setThumbOffset(1);
            }
            mProgress.setMax(1000);
            mProgress.setEnabled(true);
        }
        mTime = (LtTextView) v.findViewById(R.id.mediacontrollern_textview);

        mPlayPause = (ImageButton) v.findViewById(MEDIACONTROLLER_PLAY_PAUSE_ID);
        mPlayPause.setImageResource(IC_MEDIA_PLAY_ID);
        mPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdatePlayState();
            }
        });
    }

    /*单个媒体播放控制器*/
    public void setMediaPlayer(PlayMovieGLView player) {
        // The link runs both ways: the view keeps this controller and hands it on to its
        // MoviePlayer.
        mPlayer = player;
        mPlayer.setMediaController(this);
    }


    /**
     * This does nothing while the user is dragging, so the thumb stays under the finger. For
     * example, offset 0.5 sets the bar to 500 and the label to half the duration.
     */
    public void setProgress(float offset) {
        if (should_update_time) {
            mProgress.setProgress((int) (1000 * offset));
            UpdateTime(offset);
        }
    }

    /**
     * If playing, one toggle pauses the player and shows the play icon; then the bar and label go
     * back to zero. Open calls this after loading a source.
     */
    public void reset() {
        if (mPlaying) {
            UpdatePlayState();
        }
        setProgress(0f);
    }
    /**
     * It toggles only from the not-playing state, so calling it twice never pauses.
     */
    public void play() {
        if (!mPlaying) {
            UpdatePlayState();
        }
    }

    /**
     * Pausing is always allowed, but starting needs canPlay, which means a source set by Open;
     * without one, a press changes nothing. Starting goes through the view's command queue, while
     * pausing calls the view's pause directly.
     */
    private void UpdatePlayState() {
        if (mPlaying || mPlayer.canPlay()) {
            mPlaying = !mPlaying;
            if (mPlaying) {
                mPlayer.start();
                mPlayPause.setImageResource(IC_MEDIA_PAUSE_ID);
            } else {
                mPlayer.pause();
                mPlayPause.setImageResource(IC_MEDIA_PLAY_ID);
            }
        }
    }

    private boolean should_update_time = true;

    /**
     * Duration is in microseconds, so dividing by 1000 twice gives seconds. For example, a
     * duration of 95,000,000 at 0.5 gives 47 s out of 95 s, shown as 00:47/01:35. The label is set
     * on the UI thread whichever thread calls this, which needs the context to be an Activity.
     */
    private void UpdateTime(float percentage) {
        if (mTime != null) {
            int curSecond = (int) (((long) (mPlayer.getDuration() * percentage) / 1000 / 1000));
            final int curMin = curSecond / 60;
            curSecond = curSecond % 60;
            int totalSecond = (int) (((long) (float) mPlayer.getDuration() / 1000 / 1000));
            final int totalMin = totalSecond / 60;
            totalSecond = totalSecond % 60;
            final String timeText = String.format("%02d:%02d/%02d:%02d", curMin, curSecond, totalMin, totalSecond);
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    mTime.setText(timeText);
                }
            });
        }
    }

    /**
     * onProgressChanged refreshes the label on every change, including changes made by
     * setProgress; the seek itself happens only on release. For example, a duration of 95,000,000
     * µs with progress 250 seeks to 23,750,000 µs.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Blocks setProgress until the drag ends.
            should_update_time = false;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            UpdateTime(progress / 1000f);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mPlayer != null) {
                long pos = mPlayer.getDuration() * seekBar.getProgress() / 1000;
                mPlayer.seek(pos);
            }
            // Progress updates resume once the seek has been queued.
            should_update_time = true;
        }
    };


}
