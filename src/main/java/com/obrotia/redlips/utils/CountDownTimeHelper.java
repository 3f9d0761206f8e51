/*
 * Works the same countdown as CountDownTimeButton, but restores the xhc_red colour from
 * application resources instead of white and shows "重新发送" when finished. start disables the button
 * and greys its text, and each tick shows the remaining seconds before the given text.
 */
package com.obrotia.redlips.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;

public class CountDownTimeHelper {

    private CountDownTimer countDownTimer;
    private final String defaultMessage;
    private Button button;
    private OnFinishListener listener;

    public CountDownTimeHelper(final Button button, final String defaultString, int countDownTime, int interval) {
        this.button = button;
        defaultMessage = defaultString;
        // Both arguments are seconds multiplied by 1000 in int arithmetic. The 10 ms cut from the
        // interval and the 15 ms added in onTick keep the shown count from dropping a second
        // early; for example, 59998 ms shows 60.
        countDownTimer = new CountDownTimer(countDownTime * 1000,interval * 1000-10) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText( (millisUntilFinished+15) / 1000 + "s后" + defaultString);
            }

            @Override
            public void onFinish() {
                button.setEnabled(true);
                button.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.xhc_red));
                button.setText("重新发送");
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
        button.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.xhc_red));
        // cancel does not trigger onFinish, so a reset never calls the listener.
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
