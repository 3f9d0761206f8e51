package com.obrotia.redlips.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Beauty-card history: the cards the server holds are listed; a user who never posted one sees the guide first,
 * whose button becomes tappable once the pictures are scrolled.
 */
public class DayliySignActivityTest extends AppTestBase {

    @Test
    public void historyListsMyCards() {
        signIn("13800000001");
        DayliySignActivity a = Robolectric.buildActivity(DayliySignActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // the header plus the seeded card
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void firstTimeShowsTheGuide() {
        signIn("13800000002");
        DayliySignActivity a = Robolectric.buildActivity(DayliySignActivity.class).setup().get();
        assertTrue(waitFor(() -> requests("/dailypic/has_post") > 0 && shadowOf(a).peekNextStartedActivity() != null));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GuideSignActivity.class.getName(), next.getComponent().getClassName());

        // the guide's button shows and takes a tap only once the user has scrolled the pictures
        GuideSignActivity guide = Robolectric.buildActivity(GuideSignActivity.class, next).setup().visible().get();
        View button = guide.findViewById(R.id.imgBtn);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(guide.isFinishing());
        ((ScrollView) guide.findViewById(R.id.scrollView)).scrollTo(0, 200);
        assertEquals(1f, button.getAlpha(), 0f);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void savingACardBeforeItsPictureIsInAsksToWait() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        signIn("13800000001");
        DayliySignActivity a = Robolectric.buildActivity(DayliySignActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2 && list.getChildCount() >= 2));
        list.getChildAt(1).performClick(); // the newest card opens the share screen
        Intent toShare = shadowOf(a).getNextStartedActivity();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, toShare).create().get();
        // 保存 at once, while the picture is still being fetched
        share.findViewById(R.id.share_action_sheet_download).performClick();
        assertEquals("图片加载中，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
