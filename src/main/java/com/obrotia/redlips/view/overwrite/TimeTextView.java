/*
 * Displays a days, hours, minutes and seconds countdown that ticks once a second on the handler's
 * thread. setCustomTime splits a millisecond span into four fields. setTime stores them and
 * restarts a chain of delayed what-0 messages. Each message steps the fields back through
 * computeTime and redraws them, until a borrow runs past zero days; then the digits turn grey, the
 * run flag is cleared and the finish listener is told. Detaching cancels a queued tick and
 * reattaching restores it, so the count pauses while off the window.
 */
package com.obrotia.redlips.view.overwrite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;

public class TimeTextView extends LinearLayout {

    private TextView mDay, mHour, mMin, mMse;// 天,小时,分钟,秒
    private TextView mDayT, mHourT, mMinT, mMseT;// 天,小时,分钟,秒后面的文字
    private TextView mTitle;// 剩余时间
    private TextView mleft, mright;
    private Context mContext;
    /**
     * Current countdown value. After computeTime borrows, seconds and minutes stay within 0..59
     * and hours within 0..23, but setTime stores whatever positive values it is given.
     */
    private long days, hours, minutes;
    private long seconds;
    /**
     * The handler checks this before each tick; clearing it ends the message chain at the next
     * tick, because the handler then posts nothing further.
     */
    public boolean run = true;// 是否启动了倒计时
    /**
     * Remembers across detach and attach whether a tick was queued, so reattaching resumes only a
     * countdown that was still running.
     */
    private boolean mTickPending;

    private timerFinishListener listener;

    public TimeTextView(Context context) {
        super(context);
        this.mContext = context;
        inflateLayout();
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflateLayout();
    }

    @SuppressLint("NewApi")
    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        inflateLayout();
    }

    /**
     * The layout is inflated without a parent and added as a child, so the findViewById calls
     * below search that inflated tree through this LinearLayout.
     */
    private void inflateLayout() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.time_textview, null);
        addView(view);
        mTitle = (TextView) findViewById(R.id.title);

        mDay = (TextView) findViewById(R.id.electricity_time_day);
        mHour = (TextView) findViewById(R.id.electricity_time_hour);
        mMin = (TextView) findViewById(R.id.electricity_time_min);
        mMse = (TextView) findViewById(R.id.electricity_time_mse);

        mDayT = (TextView) findViewById(R.id.electricity_time_day_t);
        mHourT = (TextView) findViewById(R.id.electricity_time_hour_t);
        mMinT = (TextView) findViewById(R.id.electricity_time_min_t);
        mMseT = (TextView) findViewById(R.id.electricity_time_mse_t);

        mleft = (TextView) findViewById(R.id.title_left);
        mright = (TextView) findViewById(R.id.title_right);
    }

    public void setTimeFinishListener(timerFinishListener listener) {
        this.listener = listener;
    }


    /**
     * 直接传入毫秒数
     */
    @SuppressWarnings("static-access")
    public void setCustomTime(long ss) {
        // Integer division drops the sub-second part, so -999 to -1 ms become 0 and show zero.
        // Truly negative spans return early and leave any running count as it is. Example:
        // 90061000 ms gives 90061 s, 1 day, 3661 s left, 1 hour, 61 s left, 1 minute and 1 second.
        long valueS = ss / 1000;
        if (valueS < 0) {//如果剩余时间小于0, 那么不处理
            return;
        }
        int tD = (int) (valueS / (3600 * 24));
        long t = valueS - tD * 60 * 60 * 24;
        int tH = (int) t / 3600;
        long tM = t - tH * 60 * 60;
        int tS = (int) tM / 60;
        int tMS = (int) (tM - tS * 60);
        setTime(tD, tH, tS, tMS);
    }

    /**
     * Parts at or below 0 become "0", and each string is parsed back, so every field ends as the
     * given value or 0. The day digits and their label are hidden whenever the day count is 0.
     */
    public void setTime(int tD, int tH, int tM, int tMS) {
        String day = "0";
        if (tD > 0) {
            day = tD + "";
        }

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
        if (!TextUtils.isEmpty(day) && tD != 0) {
            mDay.setVisibility(View.VISIBLE);
            mDayT.setVisibility(View.VISIBLE);
            days = Long.parseLong(day);
        } else {
            days = 0;
            mDay.setVisibility(View.GONE);
            mDayT.setVisibility(View.GONE);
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
        // Clearing queued what-0 messages before posting keeps a single tick chain, so repeated
        // setTime calls do not speed up the countdown.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Days print unpadded, while the other fields get a leading zero below 10; 1 day 5 h 3 min 9 s
     * shows 1, 05, 03, 09.
     */
    private void setUi() {
        mDay.setText(String.valueOf(days));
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
     * While run is set, each tick either redraws and posts the next tick, or, when computeTime
     * reports the end, greys every digit and label, stops and notifies the listener once. The
     * fields are not redrawn at the end, so the display keeps its last 00:00:00.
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
                            mDay.setTextColor(getResources().getColor(
                                    R.color.black_95));
                            mHour.setTextColor(getResources().getColor(
                                    R.color.black_95));
                            mMin.setTextColor(getResources().getColor(
                                    R.color.black_95));
                            mMse.setTextColor(getResources().getColor(
                                    R.color.black_95));

                            mDayT.setTextColor(getResources().getColor(
                                    R.color.black_95));
                            mHourT.setTextColor(getResources().getColor(
                                    R.color.black_95));
                            mMinT.setTextColor(getResources().getColor(
                                    R.color.black_95));
                            mMseT.setTextColor(getResources().getColor(
                                    R.color.black_95));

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
     * Takes one second off and borrows from minutes, hours and days in turn, resetting the
     * borrowing field to 59 or 23. It returns false only when a borrow takes days below 0. For
     * example, 0 d 00:00:01 still returns true and shows zeros, while the next step gives 23:59:59
     * with days -1 and ends the count.
     */
    private boolean computeTime() {
        seconds--;
        if (seconds < 0) {
            minutes--;
            seconds = 59;
            if (minutes < 0) {
                hours--;
                minutes = 59;
                if (hours < 0) {
                    hours = 23;
                    days--;
                    if (days < 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 启动倒计时
     */
    public void starComputeTime() {
        run = true;
    }

    /**
     * 停止倒计时
     */
    public void stopComputeTime() {
        run = false;
    }

    /**
     * Records whether a tick was queued and cancels it, so no message reaches the view while it is
     * off the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTickPending = handler.hasMessages(0);
        handler.removeMessages(0);
    }

    @Override
    protected void onAttachedToWindow() {
        // Re-posts a tick only if one was cancelled on detach; the time spent detached is not
        // subtracted from the count.
        super.onAttachedToWindow();
        if (mTickPending) {
            mTickPending = false;
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Each index layers its styling on top of the current one and resets nothing; indexes other
     * than 1 to 4 change nothing. Index 1 gives a compact 12 dip grey clock with colon separators,
     * 3 turns everything red under a title, and 4 shows the side labels and hides the seconds
     * label.
     */
    public void setTShowType(int index) {
        if (1 == index) {
            mTitle.setVisibility(View.GONE);
            mDay.setTextColor(getResources().getColor(R.color.black_95));
            mHour.setTextColor(getResources().getColor(R.color.black_95));
            mMin.setTextColor(getResources().getColor(R.color.black_95));
            mMse.setTextColor(getResources().getColor(R.color.black_95));

            mDay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mHour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mMin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mMse.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mDayT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mHourT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mMinT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            mMseT.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            mDayT.setText(":");
            mHourT.setText(":");
            mMinT.setText(":");
            mMseT.setText("");

            mDayT.setTextColor(getResources().getColor(R.color.black_95));
            mHourT.setTextColor(getResources().getColor(R.color.black_95));
            mMinT.setTextColor(getResources().getColor(R.color.black_95));
            mMseT.setTextColor(getResources().getColor(R.color.black_95));
        } else if (2 == index) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText("距离活动开始还有");
        } else if (3 == index) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText("离结束时间还有");
            mDay.setTextColor(getResources().getColor(R.color.red));
            mHour.setTextColor(getResources().getColor(R.color.red));
            mMin.setTextColor(getResources().getColor(R.color.red));
            mMse.setTextColor(getResources().getColor(R.color.red));
            mDayT.setTextColor(getResources().getColor(R.color.red));
            mHourT.setTextColor(getResources().getColor(R.color.red));
            mMinT.setTextColor(getResources().getColor(R.color.red));
            mMseT.setTextColor(getResources().getColor(R.color.red));
        } else if (4 == index) {
            mleft.setVisibility(View.VISIBLE);
            mright.setVisibility(View.VISIBLE);
            mTitle.setText("距离结束时间");
            mDayT.setText(":");
            mHourT.setText(":");
            mMinT.setText(":");
            mMseT.setVisibility(View.GONE);
        }
    }
}
