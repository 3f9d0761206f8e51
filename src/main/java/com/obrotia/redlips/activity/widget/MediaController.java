package com.obrotia.redlips.activity.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.IMediaController;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放控制层: setPause(true/false) 暂停/继续播放器并回调 OnPauseListener/OnPlayListener;
 * 点击时显示 (回调 OnShownListener), 3 秒后自动隐藏 (回调 OnHiddenListener)
 */
public class MediaController extends FrameLayout implements IMediaController {

    private static final int SHOW_TIMEOUT = 3000;

    public MediaPlayerControl mPlayer;
    private boolean mShowing;
    private OnPauseListener mOnPauseListener;
    private OnPlayListener mOnPlayListener;
    private OnShownListener mOnShownListener;
    private OnHiddenListener mOnHiddenListener;
    private final Runnable mHideTask = this::hide;

    public MediaController(Context context) {
        super(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * 视频所在的容器: 点击容器时显示控制层 (容器自己没有点击处理时)
     */
    public void setPlayerContainer(View container) {
        if (!container.hasOnClickListeners()) {
            container.setOnClickListener(v -> show());
        }
    }

    public void setPause(boolean pause) {
        if (mPlayer == null) {
            return;
        }
        if (pause) {
            mPlayer.pause();
            if (mOnPauseListener != null) {
                mOnPauseListener.onPause();
            }
        } else {
            mPlayer.start();
            if (mOnPlayListener != null) {
                mOnPlayListener.onPlay();
            }
        }
    }

    /**
     * 播放计时: count 每秒加一 (页面上报播放时长用); stopTimer 后 startTimer 重新建 Timer
     */
    public Timer mTimer = null;
    public TimerTask mTimerTask = null;
    public int count = 0;

    public void startTimer() {
        if (mTimer == null && mTimerTask == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    count++;
                }
            };
            mTimer.schedule(mTimerTask, 1000, 1000);
        }
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public void doPauseResume() {
        setPause(mPlayer != null && mPlayer.isPlaying());
    }

    public void show() {
        mShowing = true;
        if (mOnShownListener != null) {
            mOnShownListener.onShown();
        }
        removeCallbacks(mHideTask);
        postDelayed(mHideTask, SHOW_TIMEOUT);
    }

    public void hide() {
        removeCallbacks(mHideTask);
        if (mShowing) {
            mShowing = false;
            if (mOnHiddenListener != null) {
                mOnHiddenListener.onHidden();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mShowing) {
                hide();
            } else {
                show();
            }
        }
        return true;
    }

    public void setOnPauseListener(OnPauseListener listener) {
        mOnPauseListener = listener;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mOnPlayListener = listener;
    }

    public void setOnShownListener(OnShownListener listener) {
        mOnShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mOnHiddenListener = listener;
    }

    public interface OnPauseListener {
        void onPause();
    }

    public interface OnPlayListener {
        void onPlay();
    }

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }
}
