/*
 * Applies the same countdown to a TextView. start disables it and greys the text, and each tick
 * shows the remaining whole seconds before the given text. Finish and reset both restore white
 * text with a resend or fetch prompt.
 */
package com.obrotia.redlips.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownTimeTextView {

    private CountDownTimer countDownTimer;
    private final String defaultMessage;
    private TextView button;
    /**
     * The listener type is CountDownTimeButton's interface, not the nested one below, so callers
     * must pass a CountDownTimeButton.OnFinishListener.
     */
    private CountDownTimeButton.OnFinishListener listener;

    public CountDownTimeTextView(final TextView button, final String defaultString, int countDownTime, int interval) {
        this.button = button;
        defaultMessage = defaultString;
        countDownTimer = new CountDownTimer(countDownTime * 1000,interval * 1000 - 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 15 ms before the integer division keeps a tick at, for example, 4995 ms
                // showing 5 rather than 4.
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

    public void setOnFinishListener(CountDownTimeButton.OnFinishListener listener) {
        this.listener = listener;
    }

    public interface OnFinishListener {
        void finish();
    }
}
