package com.obrotia.redlips.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.server.SignRoutes;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The beauty zone checks the user in on opening: the day, the series and the red-lips balance are kept by the
 * server and shown; the calendar shows the series; a second check-in on the same day earns nothing; the seventh
 * day in a row earns the weekly reward; a beauty card's poster (its picture on the server) is written
 * to a file to be shared.
 */
public class BeautySignActivityTest extends AppTestBase {

    private static BeautySignActivity open() {
        return Robolectric.buildActivity(BeautySignActivity.class).setup().get();
    }

    private static String text(BeautySignActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void checkInOncePerDayShowsSeriesBalanceAndCalendar() {
        signIn("13800000002");
        SignRoutes.Wallet w = server.part(SignRoutes.class).wallet("1002");
        BeautySignActivity a = open();
        assertTrue(waitFor(() -> "1".equals(text(a, R.id.signDays))));
        assertTrue(w.days.contains(LocalDate.now()));
        assertEquals(5, w.total());
        // the seven-day gift layer, with its 关闭, stays hidden on a plain day
        assertFalse(a.findViewById(R.id.closeGift).isShown());

        // the calendar's days come in their own answer, beside the series: the user opens it once they are in
        assertTrue(waitFor(() -> requests("/v2/lipstick/month_flag") > 0));
        waitFor(() -> false, 500);
        a.findViewById(R.id.gotoCalendar).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("1", ((TextView) pop.getContentView().findViewById(R.id.signCount)).getText().toString());
        // the calendar's week titles and days have their room under the count
        GridView titles = pop.getContentView().findViewById(R.id.simple_calendar_week_titles);
        assertTrue(waitFor(() -> titles.getHeight() > 0 && titles.getChildCount() == 7
                && pop.getContentView().findViewById(R.id.simple_calendar_viewpager).getHeight() > 0));
        // seven titles in a row above the days, only today's underlined
        ViewGroup days = pop.getContentView().findViewById(R.id.simple_calendar_viewpager);
        assertTrue(titles.getBottom() <= days.getTop() && titles.getChildAt(6).getTop() == titles.getChildAt(0).getTop());
        int today = LocalDate.now().getDayOfWeek().getValue() - 1, underlined = 0;
        for (int i = 0; i < 7; i++) {
            underlined += titles.getChildAt(i).findViewById(R.id.indicator).isShown() ? 1 << i : 0;
        }
        assertEquals(1 << today, underlined);
        // the month's page draws every day in seven columns, today (checked in) marked, the others not
        GridView month = null;
        for (int i = 0; i < days.getChildCount(); i++) {
            if (days.getChildAt(i).getLeft() == days.getScrollX()) month = days.getChildAt(i).findViewById(R.id.simple_calendar_month_conatiner_gridview);
        }
        int lead = month.getCount() - LocalDate.now().lengthOfMonth();
        assertEquals(month.getCount(), month.getChildCount());
        assertTrue(month.getChildAt(month.getCount() - 1).getBottom() <= month.getHeight());
        for (int i = 0, d = 1 - lead; i < month.getCount(); i++, d++) {
            View cell = month.getChildAt(i), mark = cell.findViewById(R.id.calendar_cell_bg);
            assertEquals(d > 0 ? String.valueOf(d) : "", ((TextView) cell.findViewById(R.id.calendar_cell_day)).getText().toString());
            assertEquals(i % 7 * month.getWidth() / 7, cell.getLeft(), 3);
            assertEquals(d == LocalDate.now().getDayOfMonth(), mark.isShown() && mark.getHeight() > 0);
            assertFalse(cell.findViewById(R.id.calendar_cell_bg_gift).isShown());
        }

        int checkIns = requests("/v2/lipstick/check_in");
        BeautySignActivity again = open();
        assertTrue(waitFor(() -> requests("/v2/lipstick/check_in") > checkIns && "1".equals(text(again, R.id.signDays))));
        assertEquals(5, w.total());
        assertEquals(1, w.ledger.size());
    }

    @Test
    public void seventhDayInARowEarnsTheWeeklyReward() {
        signIn("13800000001");
        SignRoutes.Wallet w = server.part(SignRoutes.class).wallet("1001");
        for (int d = 1; d <= 6; d++) {
            w.days.add(LocalDate.now().minusDays(d));
        }
        int before = w.total();
        BeautySignActivity a = open();
        assertTrue(waitFor(() -> "7".equals(text(a, R.id.signDays))));
        assertEquals(before + 5 + 20, w.total());
        assertEquals("连续打卡7天，额外获得20支红唇", w.ledger.get(w.ledger.size() - 1).getString("ls_type"));
        // two seconds later the gift layer opens with the weekly reward and its words
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.findViewById(R.id.closeGift).isShown());
        assertEquals("20", text(a, R.id.lipsNum));
        assertEquals("连续打卡7天，额外获得20支红唇", text(a, R.id.giftDecs));
    }

    @Test
    public void savesAndSharesABeautyCardsPoster() throws Exception {
        signIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BeautySignActivity a = open();
        ViewGroup cards = a.findViewById(R.id.beautyPathLayout);
        assertTrue(waitFor(() -> cards.getChildCount() > 0));
        View preview = a.findViewById(R.id.viewPagerLayout), pager = a.findViewById(R.id.viewPager);
        assertFalse(preview.isShown());
        cards.getChildAt(0).findViewById(R.id.previewEffectView).performClick();
        // the card's preview stands over the whole page; a tap beside it closes it
        int screen = a.getWindow().getDecorView().getHeight();
        assertTrue(waitFor(() -> pager.getHeight() > 0 && preview.getHeight() == ((View) preview.getParent()).getHeight()));
        assertTrue(pager.getBottom() <= screen);
        preview.performClick();
        assertFalse(preview.isShown());
        // the seven-day line has its own height; the page scrolls to the red-lips count, 分享 and 保存
        int line = a.findViewById(R.id.signTimeLine).getHeight();
        assertTrue(line > 0 && line <= Util.dipToPX(a, 100));
        for (int id : new int[] {R.id.allLipNums, R.id.share, R.id.download}) {
            View v = a.findViewById(id);
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            idle();
            Rect r = new Rect();
            assertTrue(v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.bottom <= screen);
        }
        // the poster is the card's picture, saved to the album, or written to a file before it is shared
        a.findViewById(R.id.download).performClick();
        Uri album = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor[] entry = new Cursor[1];
        assertTrue(waitFor(() -> (entry[0] = a.getContentResolver().query(album, new String[] {MediaStore.Images.Media._ID}, null, null, null)).moveToFirst()));
        Bitmap saved = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(ContentUris.withAppendedId(album, entry[0].getLong(0))));
        Bitmap card = BitmapFactory.decodeStream(new URL(server.origin() + "/img/card1.jpg").openStream());
        assertEquals(card.getWidth(), saved.getWidth());
        for (int shift = 0; shift < 32; shift += 8) { // the JPEG's colour, within its rounding
            assertEquals((card.getPixel(9, 9) >> shift) & 0xff, (saved.getPixel(9, 9) >> shift) & 0xff, 3);
        }
        a.findViewById(R.id.share).performClick();
        assertTrue(waitFor(() -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing() && pop.getContentView().findViewById(R.id.share_action_sheet_wechat) != null;
        }));
        File[] posters = new File(Util.getSignPath(a)).listFiles((d, name) -> name.endsWith(".png"));
        assertEquals(1, posters.length);
        assertTrue(posters[0].length() > 0);
    }
}
