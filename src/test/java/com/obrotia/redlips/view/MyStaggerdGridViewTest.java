package com.obrotia.redlips.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.obrotia.redlips.AppTestBase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The staggered grid shown on a screen asks for a new layout on the screen's own thread (a view's layout may be
 * asked for on no other).
 */
public class MyStaggerdGridViewTest extends AppTestBase {

    @Test
    public void requestLayoutRunsOnTheUiThread() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<Thread> askedOn = new CopyOnWriteArrayList<>();
        MyStaggerdGridView grid = new MyStaggerdGridView(screen) {
            @Override
            public void requestLayout() {
                askedOn.add(Thread.currentThread());
                super.requestLayout();
            }
        };
        screen.setContentView(grid);
        idle();
        askedOn.clear();
        grid.RequestLayout();
        assertTrue(waitFor(() -> !askedOn.isEmpty(), 5000));
        assertEquals(Looper.getMainLooper().getThread(), askedOn.get(0));
    }
}
