/*
 * Turns a Button into a resend countdown. start disables the button and greys it, and each tick
 * shows the remaining seconds before the given text. On finish the button is enabled again with
 * "重发验证码" and an optional listener is notified. reset stops the countdown early without notifying
 * the listener.
 */
package com.obrotia.redlips.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownTimeButton {

    private CountDownTimer countDownTimer;
    private final String defaultMessage;
    private Button button;
    private OnFinishListener listener;

    public CountDownTimeButton(final Button button, final String defaultString, int countDownTime, int interval) {
        this.button = button;
        defaultMessage = defaultString;
        // Ticks come 10 ms sooner than the interval, and onTick adds 15 ms before dividing, so for
        // 60 s a first tick at 59998 ms still shows 60.
        countDownTimer = new CountDownTimer(countDownTime * 1000,interval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText( (millisUntilFinished+15) / 1000 + "s后" + defaultString);
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setTextColor(Color.WHITE);
                button.setText("重发验证码");
                if (listener != null) listener.finish();
            }
        };
    }

    public void start(){
        button.setEnabled(false);
        button.setTextColor(Color.parseColor("#b2b2b2"));
        countDownTimer.start();
    }

    public void reset(){
        button.setEnabled(true);
        button.setTextColor(Color.WHITE);
        countDownTimer.cancel();
        button.setText("获取验证码");
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }
}
