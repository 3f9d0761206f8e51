package com.obrotia.redlips;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrotia.redlips.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: `mvn -B test -Dtest=Start`. Starts the server replacement, lets Robolectric create BaseApplication
 * from the manifest, launches the launcher SplashActivity and starts each activity the app asks for, printing each
 * screen, until MainActivity is up (then prints what MainActivity itself opens first, e.g. the agreement).
 */
public class Start extends AppTestBase {

    @Test
    public void start() {
        System.out.println("[start] server " + server.origin());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(activity);
        boolean mainUp = false;
        for (int step = 0; step < 10; step++) {
            Intent next = nextStarted(activity);
            if (next == null && activity.getClass().getName().endsWith(".GuideActivity")) {
                // act as the user: swipe to the last guide page and tap its button
                ViewPager pager = (ViewPager) activity.findViewById(id(activity, "guide_viewpager"));
                pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
                idle();
                activity.findViewById(id(activity, "gotomain")).performClick();
                next = nextStarted(activity);
            }
            if (next == null) {
                // let timers run (e.g. the launch ad's auto skip)
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
                next = nextStarted(activity);
            }
            if (next == null) {
                System.out.println("[start] " + activity.getClass().getName() + " starts nothing more");
                break;
            }
            System.out.println("[start] -> " + next.getComponent().getClassName());
            try {
                activity = launch(next);
            } catch (RuntimeException e) {
                System.out.println("[start] " + next.getComponent().getClassName() + " failed to start: " + e);
                printLog();
                throw e;
            }
            print(activity);
            if (mainUp) {
                break;
            }
            if (activity.getClass().getName().endsWith(".MainActivity")) {
                mainUp = true;
                answerTabPage(activity.getWindow().getDecorView());
                // the delayed steps (home pop-up after 1 s), then the screen MainActivity opens first (e.g. the agreement)
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                Activity main = activity;
                waitFor(() -> shadowOf(main).peekNextStartedActivity() != null
                        || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
                print(activity);
            }
        }
        System.out.println("[start] MainActivity up: " + mainUp);
        printLog();
    }

    /**
     * Robolectric's WebView runs no JavaScript, so the host does the tab page's part (assets/radioGroup.html): the
     * app's last `javascript:setChecked('id')` checks that tab, and the page tells the app through appNative.
     */
    private static void answerTabPage(View v) {
        if (v instanceof WebView && shadowOf((WebView) v).getJavascriptInterface("appNative") != null) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("setChecked\\('(one|two|three|four|five)'\\)")
                    .matcher(String.valueOf(shadowOf((WebView) v).getLastLoadedUrl()));
            if (m.find()) {
                Object page = shadowOf((WebView) v).getJavascriptInterface("appNative");
                try {
                    page.getClass().getMethod("changeTab", String.class).invoke(page, m.group(1));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                System.out.println("[start] tab page: changeTab('" + m.group(1) + "')");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                answerTabPage(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void printLog() {
        System.out.println("[start] requests seen by the server:");
        for (String r : server.log) {
            System.out.println("    " + r);
        }
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static Intent nextStarted(Activity activity) {
        idle();
        Intent i = shadowOf(activity).getNextStartedActivity();
        if (i == null) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return i;
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The activity class and the texts of its visible views.
     */
    static void print(Activity activity) {
        idle();
        System.out.println("==== screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView(), "    ");
    }

    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                System.out.println(indent + v.getClass().getSimpleName() + ": " + t.toString().replace('\n', ' '));
            }
        } else if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            System.out.println(indent + "WebView: " + ((WebView) v).getUrl());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i), indent);
            }
        }
    }
}
