package com.obrotia.redlips.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.VideoDetailActivityTest;
import com.obrotia.redlips.utils.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A video collection opened from its link: the screen is titled with the collection's title and lists the videos
 * that hold its word two to a row; a finger on each video opens its page, which shows it.
 */
public class SearchDetailActivity2Test extends AppTestBase {

    @Test
    public void collectionLinkListsItsVideosAndOpensEach() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        String collection = "https://napi.app.example/search_es/videos/%E7%BA%A2?title=%E7%BA%A2";
        JumpUtil.JumpPlatfrom(from, "example://app/params?videoCollection=" + Uri.encode(collection));
        SearchDetailActivity2 a = Robolectric.buildActivity(SearchDetailActivity2.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals("红", ((TextView) a.findViewById(R.id.xhc_title_title)).getText().toString());

        ListView list = ((PullToRefreshListView) a.findViewById(R.id.fragment_home_listView)).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 1));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("唇唇", ((TextView) row.findViewById(R.id.home_fragment_video_cell_name2)).getText().toString());

        // the row the list draws holds the two side by side, as high as they are; a finger on each opens its page, which
        // shows its title and words
        assertTrue(waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
        View drawn = list.getChildAt(list.getHeaderViewsCount());
        View left = drawn.findViewById(R.id.relativeLayout1), right = drawn.findViewById(R.id.relativeLayout2);
        assertTrue(right.getTop() == left.getTop() && right.getLeft() >= left.getRight() && right.getWidth() == left.getWidth());
        assertEquals(Math.max(left.getHeight(), right.getHeight()), drawn.getHeight());
        View[] covers = {left.findViewById(R.id.home_fragment_video_cell_video_cover), right.findViewById(R.id.home_fragment_video_cell_video_cover2)};
        String[][] shown = {{"豆沙色口红试色", "三支豆沙色对比"}, {"正红色日常妆", "通勤正红"}};
        for (int i = 0; i < 2; i++) {
            tap(covers[i]);
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
            View page = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get().getWindow().getDecorView();
            String[] video = shown[i];
            assertTrue(waitFor(() -> VideoDetailActivityTest.shows(page, video[0]) && VideoDetailActivityTest.shows(page, video[1])));
        }
    }
}
