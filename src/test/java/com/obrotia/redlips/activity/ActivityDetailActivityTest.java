package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GifBean;
import com.obrotia.redlips.server.GodEyeRoutes;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * A god-eye activity's page: opened with the activity id (as HomeFragment's banner does), it shows the title and the
 * entries the server holds; from the dock a signed-in user likes or comments on an entry, or deletes their own.
 */
public class ActivityDetailActivityTest extends AppTestBase {

    @Before
    public void stepFrames() {
        // the tip bubble repeats its animation endlessly: frames run only as settle() moves the clock on
        ShadowChoreographer.setPaused(true);
    }

    private static boolean settle(BooleanSupplier cond) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return cond.getAsBoolean();
        });
    }

    private static GridView openWithEntries(ActivityDetailActivity[] out) {
        ActivityDetailActivity a = Robolectric.buildActivity(ActivityDetailActivity.class,
                new Intent().putExtra("id", "801")).setup().get();
        out[0] = a;
        GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.pullToRefreshGridView_activity_detail)).getRefreshableView();
        assertTrue(settle(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && "一秒换妆".contentEquals(((TextView) a.findViewById(R.id.xhc_title_title)).getText())));
        return grid;
    }

    @Test
    public void openingAnActivityShowsItsEntriesAndCountsTheVisit() {
        int before = server.part(GodEyeRoutes.class).godeye("801").getIntValue("lookup");
        ListAdapter ad = openWithEntries(new ActivityDetailActivity[1]).getAdapter();
        // the creator's first entry sits in the header cell; the others fill the grid, newest first
        JSONArray videos = server.part(GodEyeRoutes.class).godeye("801").getJSONArray("videos");
        for (int i = 1; i < videos.size(); i++) {
            assertEquals(videos.getJSONObject(i).getString("id"), ((GifBean) ad.getItem(ad.getCount() - i)).getId());
        }
        assertTrue(settle(() -> server.part(GodEyeRoutes.class).godeye("801").getIntValue("lookup") == before + 1));
    }

    @Test
    public void likingAnEntryFromTheDockCountsOnTheServer() {
        signIn("13800000001");
        ActivityDetailActivity[] a = new ActivityDetailActivity[1];
        GridView grid = openWithEntries(a);
        int pos = grid.getAdapter().getCount() - 2;
        grid.performItemClick(null, pos, grid.getAdapter().getItemId(pos));
        a[0].findViewById(R.id.activity_dock_like_container).performClick();
        assertTrue(settle(() -> "1".contentEquals(((TextView) a[0].findViewById(R.id.activity_dock_like_count)).getText())));
        assertEquals(1, GodEyeRoutes.video(server.part(GodEyeRoutes.class).godeye("801"), "8103").getIntValue("zans"));
    }

    @Test
    public void commentingOnAnEntryIsKeptOnTheServer() {
        signIn("13800000001");
        ActivityDetailActivity[] a = new ActivityDetailActivity[1];
        GridView grid = openWithEntries(a);
        int pos = grid.getAdapter().getCount() - 2;
        grid.performItemClick(null, pos, grid.getAdapter().getItemId(pos));
        a[0].findViewById(R.id.activity_dock_comment_container).performClick();
        ((EditText) a[0].findViewById(R.id.messageEditText)).setText("想学");
        a[0].findViewById(R.id.txt_letter_send).performClick();
        JSONArray comments = GodEyeRoutes.video(server.part(GodEyeRoutes.class).godeye("801"), "8103").getJSONArray("comments");
        // once the server has it the editor is cleared
        assertTrue(settle(() -> ((EditText) a[0].findViewById(R.id.messageEditText)).length() == 0));
        assertEquals("想学", comments.getJSONObject(comments.size() - 1).getString("content"));
    }

    @Test
    public void theOwnerDeletesTheirEntry() {
        signIn("13800000001");
        ActivityDetailActivity[] a = new ActivityDetailActivity[1];
        GridView grid = openWithEntries(a);
        int pos = grid.getAdapter().getCount() - 1;
        assertEquals("8102", ((GifBean) grid.getAdapter().getItem(pos)).getId());
        grid.performItemClick(null, pos, grid.getAdapter().getItemId(pos));
        a[0].findViewById(R.id.activity_dock_icon_container).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(settle(() -> grid.getAdapter().getCount() == pos));
        assertEquals(2, server.part(GodEyeRoutes.class).godeye("801").getJSONArray("videos").size());
    }
}
