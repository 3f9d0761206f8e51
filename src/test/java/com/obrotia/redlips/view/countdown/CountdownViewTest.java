package com.obrotia.redlips.view.countdown;

import static org.junit.Assert.assertEquals;

import com.obrotia.redlips.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class CountdownViewTest extends AppTestBase {

    @Test
    public void remainingTimeIsShownAsHoursMinutesSecondsWithDaysInFront() {
        assertEquals("01:01:01", CountdownView.formatTime(3661000));
        assertEquals("00:00:00", CountdownView.formatTime(-5));
        assertEquals("2天 00:00:05", CountdownView.formatTime(2 * 86400000L + 5999));
    }

    @Test
    public void countsDownEverySecondAndReportsTheEnd() {
        CountdownView view = new CountdownView(RuntimeEnvironment.getApplication());
        final int[] ends = {0};
        view.setOnCountdownEndListener(cv -> ends[0]++);
        view.start(3000);
        assertEquals("00:00:03", view.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00:00:02", view.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:00:00", view.getText().toString());
        assertEquals(1, ends[0]);
    }
}
