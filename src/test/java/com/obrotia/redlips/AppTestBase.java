package com.obrotia.redlips;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.soloader.SoLoader;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.server.Accounts;
import com.obrotia.redlips.server.AppServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: Robolectric runs the app from its manifest; the server replacement runs in-process
 * and the system property redlips.server sends every request of the app to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static AppServer server;

    /**
     * Runs in the sandbox before Robolectric creates the Application: this host has no native libraries, so
     * SoLoader (used by Fresco.initialize in BaseApplication) is put in test mode; and the server is started.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        SoLoader.setInTestMode();
        if (server == null) {
            server = new AppServer().start();
        }
        // each Robolectric sandbox (test classes with another @Config) has its own server: point the app at this one
        System.setProperty("redlips.server", server.origin());
    }

    /**
     * Lets the requests a test leaves running be answered within it, until the server has been quiet for 200 ms: an
     * answer that came in the next test would act there (a session that test's signIn ended answers 403, which signs
     * its user out).
     */
    @After
    public void settle() {
        long[] quiet = {0, -1}; // when the server last got or answered a request, and how many it had got then
        waitFor(() -> {
            if (server.answering.get() > 0 || server.log.size() != quiet[1]) {
                quiet[0] = System.currentTimeMillis();
                quiet[1] = server.log.size();
            }
            return System.currentTimeMillis() - quiet[0] > 200;
        }, 5000);
    }

    /**
     * Runs everything queued on the main looper (posted callbacks, finished HTTP answers).
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until cond holds (HTTP runs on background threads and answers on the main looper).
     */
    protected static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** What the TextView with this id shows in the activity (null while it has none). */
    protected static String text(Activity a, int id) {
        TextView t = a.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /** What the TextView with this id shows within v. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** v is drawn square at a real size (a picture with no size draws 1 px high). */
    protected static boolean square(View v) {
        return v.getWidth() > 1 && v.getHeight() == v.getWidth();
    }

    /** A finger's tap on the middle of v, which must be shown within its window: whatever lies on top there takes it. */
    protected static void tap(View v) {
        idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View window = v.getRootView();
        assertTrue(v.isShown() && y > 0 && x < window.getWidth() && y < window.getHeight());
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    protected static void drag(View v, float dy) {
        drag(v, 0, dy);
    }

    /** A finger drags from the middle of v dx px left and dy px up, slowly, and rests before it lifts: the page follows, no fling; v settles frame by frame. */
    protected static void drag(View v, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View window = v.getRootView();
        window.getViewRootImpl().touchModeChanged(true); // as a finger on the screen does: a list keeps no selected row to jump back to
        idle();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - dx * i / 20, y - dy * i / 20, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x - dx, y - dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 650, MotionEvent.ACTION_UP, x - dx, y - dy, 0));
        for (int frame = 0; frame < 44; frame++) { // as the screen draws it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            v.computeScroll();
        }
    }

    /**
     * A finger pulls the page at its top down past the refresh line and rests there (the page refreshes while it is
     * pulled): lifting it would let the header slide back on a clock that this host does not move.
     */
    protected static void pullDown(View page) {
        int[] at = new int[2];
        page.getLocationInWindow(at);
        float x = at[0] + page.getWidth() / 2f, y = at[1] + 10;
        View window = page.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 30, 0));
        }
    }

    /** Drags a finger up the page, half its height at a time, until the view's middle is on it. */
    protected static void scrollTo(View page, View v) {
        int[] top = new int[2];
        page.getLocationInWindow(top);
        for (int n = 0; n < 20 && middle(v) >= top[1] + page.getHeight(); n++) {
            drag(page, page.getHeight() / 2f);
        }
    }

    /** Drags a finger up the list, half its height at a time, until its row (after the header) shows; that row's view. */
    protected static View shownRow(ListView list, int row) {
        for (int n = 0; n < 40 && list.getLastVisiblePosition() < list.getHeaderViewsCount() + row; n++) {
            drag(list, list.getHeight() / 2f);
        }
        return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
    }

    private static int middle(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1] + v.getHeight() / 2;
    }

    protected static boolean waitFor(BooleanSupplier cond) {
        return waitFor(cond, 30000);
    }

    /**
     * Number of requests the server has seen whose path contains pathPart.
     */
    protected static int requests(String pathPart) {
        return server.requests(pathPart).size();
    }

    /**
     * Signs the seeded account with this mobile in, the way a login answer does: a new server session and the
     * user JSON stored in the app.
     */
    protected static User signIn(String mobile) {
        Accounts.Account a = server.accounts.openSession(server.accounts.byMobile(mobile));
        String json = a.toUserJson().toJSONString();
        User user = JSON.parseObject(json, User.class);
        BaseApplication.getInstance().setMainUser(user, json);
        return user;
    }

    /** Shows the fragment in a plain activity, as a tab or pager of the app would host it. */
    protected static FragmentActivity host(Fragment f) {
        return hosted(f).get();
    }

    /** As host, with the activity's controller, for a test that pauses, leaves or ends the screen. */
    protected static ActivityController<FragmentActivity> hosted(Fragment f) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return host;
    }
}
