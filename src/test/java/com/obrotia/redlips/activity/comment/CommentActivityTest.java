package com.obrotia.redlips.activity.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.view.MyRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Reviews: a received order's goods is rated, the success screen opens, the review is stored and then listed on
 * the goods' reviews; an order not yet received can't be reviewed.
 */
public class CommentActivityTest extends AppTestBase {

    private MallRoutes mall;

    @Before
    public void seed() {
        mall = server.part(MallRoutes.class);
        mall.reset();
        signIn("13800000001");
    }

    private static Activity rate(String orderId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        i.putExtra("o_id", orderId);
        i.putExtra("gd_id", "2021");
        Activity a = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
        for (int id : new int[]{R.id.rating_bar_goods, R.id.rating_bar_service, R.id.rating_bar_logistics}) {
            ((MyRatingBar) a.findViewById(id)).setSelectedNumber(5);
        }
        a.findViewById(R.id.xhc_title_right_btn).performClick();
        return a;
    }

    @Test
    public void reviewOfReceivedGoodsIsListedOnTheGoods() {
        mall.orders.get(0).put("o_status", 9);
        Activity a = rate("9001");
        assertTrue(waitFor(a::isFinishing));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentSuccessActivity.class.getName(), next.getComponent().getClassName());
        // the success screen opens with its animation in the header
        Activity ok = Robolectric.buildActivity(CommentSuccessActivity.class, next).setup().get();
        assertTrue(((ImageView) ok.findViewById(R.id.img_success)).getDrawable() instanceof AnimationDrawable);
        JSONObject review = mall.reviews.get(0);
        assertEquals(5, review.getIntValue("good_score"));

        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentListForGoodsActivity.class);
        i.putExtra("gid", "202");
        Activity list = Robolectric.buildActivity(CommentListForGoodsActivity.class, i).setup().get();
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0));
    }

    @Test
    public void orderNotReceivedCannotBeReviewed() {
        rate("9001");
        assertTrue(waitFor(() -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, mall.reviews.size());
    }
}
