package com.obrotia.redlips.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.server.LegacyHomeRoutes;
import com.obrotia.redlips.view.HomeBannerView;
import com.obrotia.redlips.view.HomeFragmentVideoCell3;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The older home page: a waterfall of the server's videos under a banner; a video opens the player, a banner is
 * counted and opens what it names.
 */
public class HomeFragmentTest extends AppTestBase {

    private FragmentActivity host;

    private View open(Fragment f) {
        host = host(f);
        return f.getView();
    }

    @Test
    public void feedShowsTheVideosAndATapOpensThePlayer() {
        View root = open(HomeFragment.newInstance());
        List<HomeFragmentVideoCell3> cells = new ArrayList<>();
        assertTrue(waitFor(() -> HomeFragment2Test.find(root, HomeFragmentVideoCell3.class, cells).size() == 2));
        assertEquals("正红色日常妆", cells.get(0).videoTitle.getText().toString());
        assertEquals("豆沙色口红试色", cells.get(1).videoTitle.getText().toString());
        cells.get(0).findViewById(R.id.relativeLayout1).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("702", started.getStringExtra("vid"));
    }

    @Test
    public void aBannerTapIsCountedAndOpensItsChannel() {
        View root = open(HomeFragment.newInstance());
        List<HomeBannerView> banners = new ArrayList<>();
        assertTrue(waitFor(() -> HomeFragment2Test.find(root, HomeBannerView.class, banners).size() > 0 && banners.get(0).findViewWithTag(0) != null));
        banners.get(0).findViewWithTag(0).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("makeup", started.getStringExtra("channel_id"));
        LegacyHomeRoutes routes = server.part(LegacyHomeRoutes.class);
        assertTrue(waitFor(() -> routes.clicks.stream().anyMatch(c -> "901".equals(c.getString("focus_id"))
                && c.getIntValue("sort") == 0)));
    }
}
