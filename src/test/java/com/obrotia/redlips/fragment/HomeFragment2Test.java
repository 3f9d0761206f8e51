package com.obrotia.redlips.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.view.HomeFragmentVideoCell2;
import com.obrotia.redlips.view.homecell.HomeHotChannelCell;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The older tabbed home page: the server's tabs; a channel tab shows its hot channels and its videos two a row.
 */
public class HomeFragment2Test extends AppTestBase {

    @Test
    public void aTabShowsItsChannelsAndVideos() {
        HomeFragment2 home = HomeFragment2.newInstance();
        host(home);
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.viewpager_channel);
        assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3));
        assertEquals("口红", pager.getAdapter().getPageTitle(1).toString());
        pager.setCurrentItem(1);
        View tab = home.fragmentList.get(1).getView();
        List<HomeFragmentVideoCell2> rows = new ArrayList<>();
        List<HomeHotChannelCell> channels = new ArrayList<>();
        assertTrue(waitFor(() -> find(tab, HomeFragmentVideoCell2.class, rows).size() == 1
                && find(tab, HomeHotChannelCell.class, channels).size() == 2));
        assertEquals("正红色日常妆", rows.get(0).videoTitle.getText().toString());
        assertEquals("豆沙色口红试色", rows.get(0).videoTitle2.getText().toString());
    }

    /** Fills out (cleared first) with the shown views of this type under v. */
    static <T> List<T> find(View v, Class<T> type, List<T> out) {
        out.clear();
        add(v, type, out);
        return out;
    }

    private static <T> void add(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v) && v.isShown()) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            add(((ViewGroup) v).getChildAt(i), type, out);
        }
    }
}
