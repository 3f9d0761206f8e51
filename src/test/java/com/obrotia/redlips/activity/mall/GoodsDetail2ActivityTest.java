package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.comment.CommentListForGoodsActivity;
import com.obrotia.redlips.server.GroupBuyRoutes;
import com.obrotia.redlips.server.MallRoutes;
import com.obrotia.redlips.view.GoodsShareBuyCardCell;
import com.obrotia.redlips.view.MyRatingBar;
import com.obrotia.redlips.view.animatedialog.TakeCouponDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Goods detail: open a goods, pick an SKU in GoodsCategoryPopwindow (its price, a quantity), add it to the cart;
 * the cart then shows it with its total. The page shows the goods' brand, services, related goods and posts, and of a
 * plain goods no group-buy, coupon or VIP buttons; a goods with a coupon shows it and its 领券 sheet gives it; the
 * goods' picture is its banner. Pulling the page down reloads it.
 */
public class GoodsDetail2ActivityTest extends AppTestBase {

    private MallRoutes mall;

    @Before
    public void seed() {
        mall = server.part(MallRoutes.class);
        mall.reset();
        // 201 as a plain goods: its group buy taken off (a group-buy goods opens its group-buy page)
        server.part(GroupBuyRoutes.class).templates.clear();
    }

    private static Activity open(String gid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetail2Activity.class);
        i.putExtra(GoodsDetail2Activity.GOODS_ID, gid);
        return Robolectric.buildActivity(GoodsDetail2Activity.class, i).setup().get();
    }

    private static PopupWindow openSkuChooser(String gid) {
        Activity a = open(gid);
        TextView add = a.findViewById(R.id.addToCart);
        assertTrue(waitFor(() -> "加入购物袋".contentEquals(add.getText())));
        add.performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        return pop;
    }

    @Test
    public void pickSkuAddToCartThenCartShowsIt() {
        signIn("13800000002");
        PopupWindow pop = openSkuChooser("201");
        View content = pop.getContentView();
        TextView price = content.findViewById(R.id.redlips_cost);
        ViewGroup colours = content.findViewById(R.id.category);
        colours.getChildAt(2).performClick();
        assertEquals("119", price.getText().toString());
        colours.getChildAt(0).performClick();
        assertEquals("99", price.getText().toString());
        content.findViewById(R.id.add_one).performClick();
        assertEquals("2", ((TextView) content.findViewById(R.id.tv_shop_num)).getText().toString());
        content.findViewById(R.id.btn_sure).performClick();
        assertTrue(waitFor(() -> mall.cart("1002").size() == 1));
        JSONObject line = mall.cart("1002").get(0);
        assertEquals(2011, line.getLongValue("gd_id"));
        assertEquals(2, line.getIntValue("num"));

        ShopCartNewActivityTest.openCart("¥198");
    }

    @Test
    public void goodsPageShowsBrandServicesRelatedGoodsAndPosts() {
        Activity a = open("201");
        TextView brand = a.findViewById(R.id.tv_brand_title);
        ViewGroup services = a.findViewById(R.id.flow_layout_service);
        ViewGroup liked = a.findViewById(R.id.layout_youlike_content);
        ViewGroup related = a.findViewById(R.id.linearlayout_user_look);
        assertTrue(waitFor(() -> "红唇".equals(brand.getText().toString()) && services.getChildCount() == 2
                && liked.getChildCount() == 4 && related.getChildCount() == 2));
        assertEquals("6", ((TextView) a.findViewById(R.id.tv_brand_num)).getText().toString());
        assertEquals("¥199", ((TextView) liked.findViewById(R.id.goods_price)).getText().toString());
        assertTrue(related.getChildAt(1) instanceof GoodsShareBuyCardCell);
        assertTrue(square(related.getChildAt(1).findViewById(R.id.userAvatar)));
        // a plain goods shows its cart button on screen and no group-buy, coupon or VIP buttons
        TextView add = a.findViewById(R.id.addToCart);
        assertTrue(waitFor(() -> "加入购物袋".contentEquals(add.getText())));
        assertTrue(add.getGlobalVisibleRect(new Rect()));
        List<String> shown = shownTexts(a.getWindow().getDecorView(), new ArrayList<>());
        for (String hidden : new String[]{"开团", "参团", "返现", "领券", "开通"}) {
            assertFalse(shown.toString(), shown.contains(hidden));
        }

        // a goods without a brand recommends the others as well, two side by side in a row as high as they, each
        // opening its own page
        Activity other = open("203");
        ViewGroup unbranded = other.findViewById(R.id.layout_youlike_content);
        assertTrue(waitFor(() -> unbranded.getChildCount() == 4 && unbranded.findViewById(R.id.container_goods2).getWidth() > 0));
        View row = unbranded.getChildAt(0), left = row.findViewById(R.id.container_goods1), right = row.findViewById(R.id.container_goods2);
        assertTrue(right.getTop() == left.getTop() && right.getLeft() >= left.getRight() && right.getWidth() == left.getWidth());
        assertEquals(Math.max(left.getHeight(), right.getHeight()), row.getHeight());
        left.performClick();
        assertEquals("201", shadowOf(other).getNextStartedActivity().getStringExtra(GoodsDetail2Activity.GOODS_ID));
        right.performClick();
        assertEquals("5001", shadowOf(other).getNextStartedActivity().getStringExtra(GoodsDetail2Activity.GOODS_ID));

        // a finger pulling the page down reloads the goods (half a second after the pull begins)
        int asked = requests("/goods/201/all");
        pullDown(a.findViewById(R.id.top_scrollview));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> requests("/goods/201/all") > asked));
        assertTrue(brand.isShown());
    }

    @Test
    public void goodsCouponRowOpensTheSheetThatGivesIt() {
        signIn("13800000002");
        Activity a = open("202");
        TextView coupon = a.findViewById(R.id.coupon_first);
        assertTrue(waitFor(() -> "精华满150减20".contentEquals(coupon.getText()) && coupon.isShown()));
        View take = a.findViewById(R.id.go_coupon);
        assertTrue(take.isShown());
        take.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof TakeCouponDialog);
        ListView list = sheet.findViewById(R.id.coupon_lv);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        int before = mall.coupons.size();
        View row = list.getAdapter().getView(0, null, new FrameLayout(a));
        assertEquals("满150可用", ((TextView) row.findViewById(R.id.textView_ticket_rule)).getText().toString());
        row.findViewById(R.id.tvUserNow).performClick();
        assertTrue(waitFor(() -> mall.coupons.size() == before + 1));
        assertEquals("1002", mall.coupons.get(before).getString("uid"));
        assertEquals("T202", mall.coupons.get(before).getString("template"));
    }

    @Test
    public void goodsPictureIsItsBanner() {
        Activity a = open("202");
        View banner = a.findViewById(R.id.goods_banner);
        ImageView[] page = new ImageView[1];
        // the server's 200px picture, not the loading one
        assertTrue(waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // time passes: the loader hands on its pictures in batches
            return banner.isShown() && (page[0] = page(banner)) != null && page[0].getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) page[0].getDrawable()).getBitmap().getWidth() == 200;
        }));
        assertTrue(requests("/img/goods/202.jpg") > 0);
    }

    /** The image view of the banner's first page under v, or null. */
    private static ImageView page(View v) {
        ImageView found = v instanceof ImageView && Integer.valueOf(0).equals(v.getTag()) ? (ImageView) v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = page(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    /** Adds the texts of the shown text views under v to out. */
    static List<String> shownTexts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            shownTexts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Stores a review of the goods gid rated stars, as the review screen of a received order does. */
    static void review(String gid, int stars) {
        List<JSONObject> reviews = server.part(MallRoutes.class).reviews;
        reviews.add(JSON.parseObject("{\"id\":\"" + (reviews.size() + 1) + "\",\"g_id\":\"" + gid + "\",\"gd_id\":\"" + gid + "1\","
                + "\"uid\":\"1003\",\"nick\":\"小美\",\"good_score\":" + stars + ",\"create_time\":1764900000}"));
    }

    @Test
    public void reviewsBoxShowsTheReviewsRatingAndRateAndMoreOpensThem() {
        // a goods with no reviews of its own shows no box: another goods' review does not count
        review("201", 5);
        Activity none = open("202");
        TextView add = none.findViewById(R.id.addToCart);
        assertTrue(waitFor(() -> "加入购物袋".contentEquals(add.getText())));
        assertEquals(View.GONE, none.findViewById(R.id.comment_layout).getVisibility());

        for (int stars : new int[]{4, 4, 1}) {
            review("202", stars);
        }
        Activity a = open("202");
        View box = a.findViewById(R.id.comment_layout);
        assertTrue(waitFor(box::isShown));
        // two of the three rated 4 or more; their mean is 3 stars
        assertEquals("67%", text(a, R.id.favorable_rate));
        assertEquals(3, ((MyRatingBar) a.findViewById(R.id.rating_bar)).getSelectedNum());
        View more = a.findViewById(R.id.more_comments);
        scrollTo(a.findViewById(R.id.top_scrollview), more);
        tap(more);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentListForGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("gid"));

        // a fourth review, rated 5: the page shows the new rate and mean
        review("202", 5);
        Activity again = open("202");
        assertTrue(waitFor(() -> "75%".equals(text(again, R.id.favorable_rate))));
        assertEquals(4, ((MyRatingBar) again.findViewById(R.id.rating_bar)).getSelectedNum());
    }

    @Test
    public void soldOutSkuIsNotAdded() {
        signIn("13800000002");
        int added = requests("/v2/cart/add/");
        PopupWindow pop = openSkuChooser("201");
        View content = pop.getContentView();
        ((ViewGroup) content.findViewById(R.id.category)).getChildAt(1).performClick();
        content.findViewById(R.id.btn_sure).performClick();
        idle();
        assertEquals(added, requests("/v2/cart/add/"));
        assertEquals(0, mall.cart("1002").size());
    }

    @Test
    public void soldOutGoodsTakesARestockNotice() {
        signIn("13800000002");
        Activity a = open("5002");
        TextView notice = a.findViewById(R.id.addToCart);
        assertTrue(waitFor(() -> "设置到货通知".contentEquals(notice.getText())));
        tap(notice);
        Dialog d = ShadowDialog.getLatestDialog();
        // the field stands on the dialog's own white, not straight on the dimmed page
        assertEquals(0xFFFFFFFF, ((ColorDrawable) ((View) d.findViewById(R.id.prompt_phone).getParent()).getBackground()).getColor());
        ((EditText) d.findViewById(R.id.prompt_phone)).setText("13900000009");
        tap(d.findViewById(R.id.prompt_positiveButton));
        assertTrue(waitFor(() -> "收到指示啦".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(mall.goods.get(5002L).getJSONArray("restock_mobiles").contains("13900000009"));
    }

    @Test
    public void shareOpensTheShareSheetAndBackLeaves() {
        Activity a = open("201");
        TextView add = a.findViewById(R.id.addToCart);
        assertTrue(waitFor(() -> "加入购物袋".contentEquals(add.getText())));
        // share stands in the title bar at the top: a finger opens the sheet without scrolling
        tap(a.findViewById(R.id.sharebtn));
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet != null && sheet.isShowing() && sheet.getContentView().findViewById(R.id.share_action_sheet_wechat) != null);
        sheet.dismiss();
        // scrolled partway down, the bar behind the title fades while the back arrow stays drawn whole
        View bar = a.findViewById(R.id.goods_detail_titlebar);
        drag(a.findViewById(R.id.top_scrollview), 600);
        assertTrue(bar.getAlpha() > 0 && bar.getAlpha() < 1);
        View back = a.findViewById(R.id.goods_title_left_btn);
        for (View v = back; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            assertEquals(1f, v.getAlpha(), 0f);
        }
        tap(back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void goodsWithoutSkusShowsItsWholeDetail() {
        // every SKU of the goods taken off: its detail comes with an empty g_detail list
        mall.goods.get(202L).put("details", new JSONArray());
        Activity a = open("202");
        // the whole detail is laid out: name and the share entry of a goods without VIP
        TextView name = a.findViewById(R.id.tv_goods_name);
        View share = a.findViewById(R.id.share_new);
        assertTrue(waitFor(() -> "保湿精华".contentEquals(name.getText()) && share.getVisibility() == View.VISIBLE));
    }

    @Test
    public void secondTapWhileTheSheetClosesAddsNothingMore() {
        signIn("13800000002");
        int added = requests("/v2/cart/add/");
        PopupWindow pop = openSkuChooser("201");
        View content = pop.getContentView();
        ((ViewGroup) content.findViewById(R.id.category)).getChildAt(0).performClick();
        content.findViewById(R.id.btn_sure).performClick();
        content.findViewById(R.id.btn_sure).performClick(); // again, while the sheet slides away
        assertTrue(waitFor(() -> "已成功加入购物袋～".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(added + 1, requests("/v2/cart/add/"));
        assertEquals(1, mall.cart("1002").get(0).getIntValue("num"));
    }
}
