package com.obrotia.redlips.activity.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.discover.MayGoodsListActivityTest;
import com.obrotia.redlips.activity.mall.MyOrderListNewActivity;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.view.MyRatingBar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Reviews: a received order's goods shows the review button 评价 in my orders, and a finger on it opens the rating;
 * rated there, the success screen opens with goods two a row, square pictures with name and price below (a finger on
 * the right one opens it), the review is stored, the order leaves the to-review list and the review is listed on the
 * goods' reviews with its date; an order not yet received can't be reviewed.
 */
public class CommentActivityTest extends AppTestBase {

    private MallRoutes mall;

    @Before
    public void seed() {
        mall = server.part(MallRoutes.class);
        mall.reset();
        signIn("13800000001");
    }

    private static Activity rate(Intent i) {
        Activity a = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
        for (int id : new int[]{R.id.rating_bar_goods, R.id.rating_bar_service, R.id.rating_bar_logistics}) {
            ((MyRatingBar) a.findViewById(id)).setSelectedNumber(5);
        }
        a.findViewById(R.id.xhc_title_right_btn).performClick();
        return a;
    }

    /** My orders waiting for a review, once loaded. */
    private static ListView toReview() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MyOrderListNewActivity.class)
                .putExtra("order_type", "wait_comment");
        Activity a = Robolectric.buildActivity(MyOrderListNewActivity.class, i).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.rel_network_loading).getVisibility() == View.GONE));
        return ((PullToRefreshListView) a.findViewById(R.id.list_myorder)).getRefreshableView();
    }

    @Test
    public void reviewOfReceivedGoodsIsListedOnTheGoods() {
        mall.orders.get(0).put("o_status", 9);
        // the received order waits for a review: its goods row shows the button 评价, and a finger on it opens the rating
        ListView orders = toReview();
        assertTrue(waitFor(() -> orders.findViewById(R.id.tv_comment) != null && orders.findViewById(R.id.tv_comment).isShown()));
        TextView button = orders.findViewById(R.id.tv_comment);
        assertEquals("评价", button.getText().toString());
        tap(button);
        Intent rating = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), rating.getComponent().getClassName());
        assertEquals(mall.orders.get(0).getString("o_id"), rating.getStringExtra("o_id"));
        Activity a = rate(rating);
        assertTrue(waitFor(a::isFinishing));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentSuccessActivity.class.getName(), next.getComponent().getClassName());
        // the success screen opens with its animation in the header
        Activity ok = Robolectric.buildActivity(CommentSuccessActivity.class, next).setup().get();
        assertTrue(((ImageView) ok.findViewById(R.id.img_success)).getDrawable() instanceof AnimationDrawable);
        // and recommends goods below it, two a row
        GridView goods = ((PullToRefreshGridView) ok.findViewById(R.id.gridview_goods_list)).getRefreshableView();
        ListAdapter recommended = goods.getAdapter();
        assertTrue(waitFor(() -> recommended.getItem(recommended.getCount() - 1) != null)); // a goods row after the header
        MayGoodsListActivityTest.besideAndOpens(goods, "丝绒口红", "保湿精华", "202");
        assertTrue(MayGoodsListActivityTest.pictured(MayGoodsListActivityTest.cell(goods, "保湿精华")));
        JSONObject review = mall.reviews.get(0);
        assertEquals(5, review.getIntValue("good_score"));
        ListView left = toReview();
        assertEquals(0, left.getAdapter().getCount() - left.getHeaderViewsCount() - left.getFooterViewsCount());

        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommentListForGoodsActivity.class);
        i.putExtra("gid", "202");
        Activity list = Robolectric.buildActivity(CommentListForGoodsActivity.class, i).setup().get();
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0));
        RecyclerView.ViewHolder row = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(0));
        rv.getAdapter().bindViewHolder(row, 0);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                ((TextView) row.itemView.findViewById(R.id.comment_date)).getText().toString());
    }

    @Test
    public void orderNotReceivedCannotBeReviewed() {
        rate(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("o_id", "9001")
                .putExtra("gd_id", "2021"));
        assertTrue(waitFor(() -> "该订单不能评价".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, mall.reviews.size());
    }
}
