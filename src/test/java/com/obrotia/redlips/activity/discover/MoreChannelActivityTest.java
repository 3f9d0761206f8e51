package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertTrue;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Post tags: the tags of the server's posts are listed.
 */
public class MoreChannelActivityTest extends AppTestBase {

    @Test
    public void tagsOfPostsAreListed() {
        MoreChannelActivity a = Robolectric.buildActivity(MoreChannelActivity.class).setup().get();
        PullToRefreshGridView grid = a.findViewById(R.id.refreshGridView);
        assertTrue(waitFor(() -> {
            android.widget.ListAdapter ad = grid.getRefreshableView().getAdapter();
            if (ad instanceof android.widget.WrapperListAdapter) {
                ad = ((android.widget.WrapperListAdapter) ad).getWrappedAdapter();
            }
            return ad != null && ad.getCount() == 3;
        }));
    }
}
