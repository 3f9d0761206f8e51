/*
 * Shows an hours, minutes and seconds countdown in which hours may exceed 23, because whole days
 * are folded into the hour field. setCustomTime converts milliseconds into these three fields.
 * setTime stores them and starts one chain of delayed what-0 messages. Each message steps the
 * count back one second through computeTime and redraws it, until hours would fall below zero;
 * then the run flag is cleared and the finish listener is called.
 */
package com.obrotia.redlips.view.overwrite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class TimeTextView2 extends LinearLayout {

    private TextView mHour, mMin, mMse;// 小时,分钟,秒
    private Context mContext;
    private long hours, minutes;
    private long seconds;
    public boolean run = true;// 是否启动了倒计时

    private timerFinishListener listener;

    public TimeTextView2(Context context) {
        super(context);
        this.mContext = context;
        inflateLayout();
    }

    public TimeTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflateLayout();
    }

    @SuppressLint("NewApi")
    public TimeTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        inflateLayout();
    }

    private void inflateLayout() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.time_textview2, null);
        addView(view);
        mHour = (TextView) findViewById(R.id.electricity_time_hour);
        mMin = (TextView) findViewById(R.id.electricity_time_min);
        mMse = (TextView) findViewById(R.id.electricity_time_mse);
    }

    public void setTimeFinishListener(timerFinishListener listener) {
        this.listener = listener;
    }


    /**
     * 直接传入毫秒数
     */
    @SuppressWarnings("static-access")
    public void setCustomTime(long ss) {
        // The sub-second part is dropped, and negative spans return early. Example: 90061000 ms
        // gives 90061 s, 25 total hours and a day remainder of 3661 s. Removing its whole hour
        // leaves 61 s, so the display reads 25:01:01.
        long valueS = ss / 1000;
        if (valueS < 0) {//如果剩余时间小于0, 那么不处理
            return;
        }
        int tD = (int) (valueS / (3600 * 24));
        // total hours, days included
        int tH = (int) valueS / 3600;
        long t = valueS - tD * 60 * 60 * 24;
        long tM = t - (int) t / 3600 * 60 * 60;
        int tS = (int) tM / 60;
        int tMS = (int) (tM - tS * 60);
        setTime(tH, tS, tMS);
    }

    /**
     * Values at or below 0 are stored as 0 and others are kept as given; the display is then
     * refreshed at once.
     */
    public void setTime(int tH, int tM, int tMS) {

        String hour = "0";
        if (tH > 0) {
            hour = tH + "";
        }
        String min = "0";
        if (tM > 0) {
            min = tM + "";
        }
        String mse = "0";
        if (tMS > 0) {
            mse = tMS + "";
        }
        if (TextUtils.isEmpty(hour)) {
            this.hours = 0;
        } else {
            this.hours = Long.parseLong(hour);
        }

        if (TextUtils.isEmpty(min)) {
            this.minutes = 0;
        } else {
            this.minutes = Long.parseLong(min);
        }

        if (TextUtils.isEmpty(mse)) {
            this.seconds = 0;
        } else {
            this.seconds = Long.parseLong(mse);
        }
        setUi();
        run = true;
        // Clears any queued tick before posting, so repeated calls keep a single one-second chain.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Pads each field below 10 with one leading zero; hours of 100 or more print in full.
     */
    private void setUi() {
        if (hours < 10) {
            mHour.setText("0" + String.valueOf(this.hours));
        } else {
            mHour.setText(String.valueOf(hours));
        }
        if (minutes < 10) {
            mMin.setText("0" + String.valueOf(this.minutes));
        } else {
            mMin.setText(String.valueOf(minutes));
        }
        if (seconds < 10) {
            mMse.setText("0" + String.valueOf(this.seconds));
        } else {
            mMse.setText(String.valueOf(seconds));
        }
    }

    public interface timerFinishListener {
        public void timeFinished();
    }

    /**
     * Ticks only while run is set. When computeTime reports the end, it posts nothing more, stops
     * the count and calls the listener once, leaving the last drawn 00:00:00 on screen.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (run) {
                        if (computeTime()) {// 时间进行处理
                            setUi();// 设置UI
                            handler.sendEmptyMessageDelayed(0, 1000);
                        } else {
                            stopComputeTime();
                            if (listener != null) {
                                listener.timeFinished();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Borrows from minutes and then hours, resetting each to 59. It returns false only when hours
     * would drop below 0; for example, 00:00:00 borrows down to -1 hours and ends the count.
     */
    private boolean computeTime() {
        seconds--;
        if (seconds < 0) {
            minutes--;
            seconds = 59;
            if (minutes < 0) {
                minutes = 59;
                hours--;
                if (hours < 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 停止倒计时
     */
    public void stopComputeTime() {
        run = false;
    }
}
