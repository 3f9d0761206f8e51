package com.obrotia.redlips.view.countdown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时控件: start(毫秒) 后每秒刷新剩余时间, 显示为 "HH:mm:ss", 超过一天时前面加 "X天 ";
 * 到 0 时停止并回调 OnCountdownEndListener
 */
public class CountdownView extends TextView {

    private long endTime;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnCountdownEndListener onCountdownEndListener;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remain = endTime - SystemClock.elapsedRealtime();
            if (remain <= 0) {
                running = false;
                setText(formatTime(0));
                if (onCountdownEndListener != null) {
                    onCountdownEndListener.onEnd(CountdownView.this);
                }
                return;
            }
            setText(formatTime(remain));
            handler.postDelayed(this, remain % 1000 == 0 ? 1000 : remain % 1000);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时, millisecond 为剩余毫秒数; 再次调用时重新开始
     */
    public void start(long millisecond) {
        handler.removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + millisecond;
        running = true;
        tick.run();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        this.onCountdownEndListener = onCountdownEndListener;
    }

    private static String formatTime(long millisecond) {
        long seconds = Math.max(0, millisecond) / 1000;
        long days = seconds / 86400;
        String hms = String.format("%02d:%02d:%02d", seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
        return days > 0 ? days + "天 " + hms : hms;
    }

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
