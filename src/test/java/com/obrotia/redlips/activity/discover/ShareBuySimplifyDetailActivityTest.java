package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.server.DiscoverRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Quick view of a post from a goods page: a finger on the goods page's post opens it, showing the post's author and
 * words, and it counts as a view.
 */
public class ShareBuySimplifyDetailActivityTest extends AppTestBase {

    @Test
    public void quickViewShowsThePostAndCountsTheView() {
        JSONObject post = server.part(DiscoverRoutes.class).post("301");
        int pv = post.getIntValue("pv");
        Activity goods = Robolectric.buildActivity(GoodsDetail2Activity.class,
                new Intent().putExtra(GoodsDetail2Activity.GOODS_ID, "201")).setup().get();
        ViewGroup related = goods.findViewById(R.id.linearlayout_user_look);
        assertTrue(waitFor(() -> related.getChildCount() == 2));
        scrollTo(goods.findViewById(R.id.top_scrollview), related.getChildAt(1));
        tap(related.getChildAt(1).findViewById(R.id.layout_user_nick));
        Intent i = Shadows.shadowOf(goods).getNextStartedActivity();
        ShareBuySimplifyDetailActivity a = Robolectric.buildActivity(ShareBuySimplifyDetailActivity.class, i).setup().get();

        assertEquals("唇唇", ((TextView) a.findViewById(R.id.sharebuy_details_simplify_nickName)).getText().toString());
        assertTrue(a.findViewById(R.id.sharebuy_details_simplify_desc).isShown());
        assertEquals(post.getString("img_desc"), ((TextView) a.findViewById(R.id.sharebuy_details_simplify_desc)).getText().toString());
        assertTrue(waitFor(() -> post.getIntValue("pv") == pv + 1));
    }
}
