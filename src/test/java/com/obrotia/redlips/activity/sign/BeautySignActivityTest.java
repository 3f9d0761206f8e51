package com.obrotia.redlips.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.server.SignRoutes;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The beauty zone checks the user in on opening: the day, the series and the red-lips balance are kept by the
 * server and shown; the calendar shows the series; a second check-in on the same day earns nothing; the seventh
 * day in a row earns the weekly reward, shown in a layer over the page; a beauty card's poster (its picture on the
 * server) is saved or written to a file to be shared from the card's preview; 当日红豆数 opens today's lips.
 */
public class BeautySignActivityTest extends AppTestBase {

    private static BeautySignActivity open() {
        return Robolectric.buildActivity(BeautySignActivity.class).setup().get();
    }

    /**
     * Scrolls the page until v is whole on the screen, as a person would before tapping it, again while answers that
     * come meanwhile (the welfare and picture rows above it) push it down.
     */
    private static void scrollTo(View v) {
        Rect r = new Rect();
        assertTrue(waitFor(() -> {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            idle();
            return v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.bottom <= v.getRootView().getHeight();
        }));
    }

    @Test
    public void checkInOncePerDayShowsSeriesBalanceAndCalendar() {
        signIn("13800000002");
        SignRoutes.Wallet w = server.part(SignRoutes.class).wallet("1002");
        // a third lipstick among the goods (the seed has two): the page shows its hot goods from three on
        JSONObject third = server.part(SignRoutes.class).goods.get(0).clone();
        third.put("id", "303");
        third.put("name", "滋润唇膏");
        server.part(SignRoutes.class).goods.add(third);
        BeautySignActivity a = open();
        assertTrue(waitFor(() -> "1".equals(text(a, R.id.signDays))));
        assertTrue(w.days.contains(LocalDate.now()));
        assertEquals(5, w.total());
        // the seven-day gift layer, with its girl, card and 关闭, stays hidden on a plain day, also once the two seconds
        // after which a seventh day shows it have passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (int id : new int[] {R.id.giftLayout, R.id.imgGirl, R.id.layout, R.id.closeGift}) {
            assertFalse(a.findViewById(id).isShown());
        }
        // three hot goods or more show in a row, each a cell of 1/2.5 of the width
        RecyclerView hot = a.findViewById(R.id.hotGoods);
        assertTrue(waitFor(() -> hot.isShown() && hot.getChildCount() == 3));
        scrollTo(hot);
        for (int i = 0; i < 3; i++) {
            View cell = hot.getChildAt(i);
            assertEquals(hot.getWidth() * 2 / 5, cell.getWidth(), 1);
            assertTrue(cell.getHeight() > cell.getWidth() && (i == 0 || cell.getLeft() > hot.getChildAt(i - 1).getRight()));
            assertEquals(server.part(SignRoutes.class).goods.get(i).getString("name"),
                    ((TextView) cell.findViewById(R.id.exchange_main_pro_item_name)).getText().toString());
        }
        // the beauty path's row (its answer follows the home's) and the welfare picture above 当日红豆数 and the calendar's
        // button come last and push them down: the page is scrolled once they show
        ViewGroup row = a.findViewById(R.id.beautyPathLayout), welfare = a.findViewById(R.id.moreWelfare);
        assertTrue(waitFor(() -> row.getChildCount() > 0 && row.getChildAt(0).getHeight() > 0));
        assertTrue(waitFor(() -> welfare.getChildCount() > 0 && welfare.getChildAt(0).getHeight() > 0));
        // a finger on 当日红豆数 opens today's lips with the day's count
        scrollTo(a.findViewById(R.id.todayLipNumsLayout));
        tap(a.findViewById(R.id.todayLipNumsLayout));
        Intent lips = shadowOf(a).getNextStartedActivity();
        assertEquals(TodayLipsActivity.class.getName(), lips.getComponent().getClassName());
        assertEquals(5, lips.getIntExtra("todayNum", 0));

        // the calendar's days come in their own answer, which the page holds for the calendar to copy when it opens
        assertTrue(waitFor(() -> !((List<?>) ReflectionHelpers.getField(a, "datas")).isEmpty()));
        scrollTo(a.findViewById(R.id.gotoCalendar));
        tap(a.findViewById(R.id.gotoCalendar));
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
        // the pop-up is as high as its rows (30dp each, 15dp below) and what stands above them: it ends with its days
        assertEquals(Util.dipToPX(a, 30) * (month.getCount() / 7 + 1) + Util.dipToPX(a, 15), days.getHeight());
        int[] at = new int[2];
        days.getLocationInWindow(at);
        assertEquals(pop.getContentView().getRootView().getHeight(), at[1] + days.getHeight());
        assertTrue(pop.getContentView().getRootView().getHeight() < a.getWindow().getDecorView().getHeight() * 2 / 3);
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
        // two seconds later the gift layer opens over the whole page with the weekly reward and its words; its card
        // grows in, then the girl pops up
        View gift = a.findViewById(R.id.giftLayout);
        assertFalse(gift.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(gift.isShown());
        Rect layer = new Rect(), page = new Rect();
        gift.getGlobalVisibleRect(layer);
        a.findViewById(android.R.id.content).getGlobalVisibleRect(page);
        assertEquals(page, layer);
        assertEquals("20", text(a, R.id.lipsNum));
        assertEquals("连续打卡7天，额外获得20支红唇", text(a, R.id.giftDecs));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int id : new int[] {R.id.layout, R.id.imgGirl, R.id.closeGift}) {
            Rect r = new Rect();
            assertTrue(a.findViewById(id).getGlobalVisibleRect(r) && page.contains(r) && r.height() == a.findViewById(id).getHeight());
        }
        // 关闭 closes it, and the page is the user's again
        tap(a.findViewById(R.id.closeGift));
        assertFalse(gift.isShown());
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
        // the card's preview stands over the whole page, 分享 and 保存 under the card; a tap beside them closes it
        int screen = a.getWindow().getDecorView().getHeight();
        assertTrue(waitFor(() -> pager.getHeight() > 0 && preview.getHeight() == ((View) preview.getParent()).getHeight()));
        View share = a.findViewById(R.id.shareLayout);
        assertTrue(share.isShown() && share.getTop() >= pager.getBottom() && share.getBottom() <= screen);
        preview.performClick();
        assertFalse(preview.isShown());
        // the seven-day line has its own height; the page scrolls to the red-lips count
        int line = a.findViewById(R.id.signTimeLine).getHeight();
        assertTrue(line > 0 && line <= Util.dipToPX(a, 100));
        scrollTo(a.findViewById(R.id.allLipNums));

        // while the finger drags the card, 分享 and 保存 step aside; they come back once it lets go
        cards.getChildAt(0).findViewById(R.id.previewEffectView).performClick();
        idle();
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float x = at[0] + pager.getWidth() / 2f, y = at[1] + pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View window = pager.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int dx = 40; dx <= 200; dx += 40) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        }
        assertFalse(share.isShown());
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x + 200, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(preview.isShown() && share.isShown());

        // the poster is the card's picture, saved to the album, or written to a file before it is shared
        tap(a.findViewById(R.id.download));
        Uri album = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor[] entry = new Cursor[1];
        assertTrue(waitFor(() -> (entry[0] = a.getContentResolver().query(album, new String[] {MediaStore.Images.Media._ID}, null, null, null)).moveToFirst()));
        Bitmap saved = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(ContentUris.withAppendedId(album, entry[0].getLong(0))));
        Bitmap card = BitmapFactory.decodeStream(new URL(server.origin() + "/img/card1.jpg").openStream());
        assertEquals(card.getWidth(), saved.getWidth());
        for (int shift = 0; shift < 32; shift += 8) { // the JPEG's colour, within its rounding
            assertEquals((card.getPixel(9, 9) >> shift) & 0xff, (saved.getPixel(9, 9) >> shift) & 0xff, 3);
        }
        tap(a.findViewById(R.id.share));
        assertTrue(waitFor(() -> {
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return pop != null && pop.isShowing() && pop.getContentView().findViewById(R.id.share_action_sheet_wechat) != null;
        }));
        File[] posters = new File(Util.getSignPath(a)).listFiles((d, name) -> name.endsWith(".png"));
        assertEquals(1, posters.length);
        assertTrue(posters[0].length() > 0);
    }
}
