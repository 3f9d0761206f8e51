package com.obrotia.redlips.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.discover.MoreChannelDetailActivity;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;

import org.junit.Test;

/**
 * The older discover page: the share-buy posts newest first under three post tags; a tag opens its posts.
 */
public class FindFragmentTest extends AppTestBase {

    @Test
    public void showsThePostsAndATagOpensItsChannel() {
        FindFragment find = FindFragment.newInstance();
        FragmentActivity host = host(find);
        ListView list = ((PullToRefreshListView) find.getView().findViewById(R.id.find_listView)).getRefreshableView();
        // two header rows: the pull-to-refresh one and the tags
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 5 && tagsShown(find)));
        ListAdapter a = list.getAdapter();
        assertEquals("夏日清爽护肤", ((MainShareList) a.getItem(2)).getS_title());
        assertEquals("秋冬必备的豆沙色口红", ((MainShareList) a.getItem(4)).getS_title());
        find.getView().findViewById(R.id.find_secondimg).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MoreChannelDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("12", started.getStringExtra("com.redlips.morechannel"));
    }

    private static boolean tagsShown(FindFragment find) {
        TextView count = (TextView) find.getView().findViewById(R.id.find_shareNum);
        return count != null && count.getText().toString().endsWith("晒单");
    }
}
