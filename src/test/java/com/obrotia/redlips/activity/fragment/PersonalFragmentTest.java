package com.obrotia.redlips.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.SettingActivity;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.personal.XhcMessageActivity;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The Mine tab: signed out, its header offers the day's red lips; of a signed-in user: nick, member card, the
 * server's coupon and order counts and banners, the check-in badge's dot only until checked in today; the header's message icon
 * opens the message centre, the settings row Settings; the recommended goods show their pictures and open their goods page.
 */
public class PersonalFragmentTest extends AppTestBase {

    @Test
    public void showsCountsAndOpensSettings() {
        // signed out, the header under the avatar still offers the day's red lips, whole in the window
        Intent mine = new Intent(BaseApplication.getInstance(), MainActivity.class).putExtra(MainActivity.TAB, 3);
        MainActivity out = Robolectric.buildActivity(MainActivity.class, mine).setup().get();
        TextView lips = (TextView) out.findViewById(R.id.header_lips_desc);
        Rect seen = new Rect();
        assertTrue(waitFor(() -> "每天登陆可领唇印".equals(lips.getText().toString()) && lips.getHeight() > 0
                && lips.getGlobalVisibleRect(seen) && seen.height() == lips.getHeight() && seen.bottom <= out.getWindow().getDecorView().getHeight()));

        signIn("13800000001");
        server.accounts.byMobile("13800000001").last_clock_in = null; // not checked in today: 签到 shows its dot
        View dot = Robolectric.buildActivity(MainActivity.class, mine).setup().get().findViewById(R.id.sign_num_tv);
        assertTrue(waitFor(() -> dot.isShown() && dot.getWidth() > 0 && dot.getHeight() > 0));
        server.accounts.byMobile("13800000001").last_clock_in = LocalDate.now().toString(); // checked in today
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mine).setup().get();
        // counted from what the server holds: the one usable coupon, the one unpaid order
        TextView coupons = (TextView) main.findViewById(R.id.coupon_num_tv);
        TextView unpaid = (TextView) main.findViewById(R.id.waiting_pay_tv);
        assertTrue(waitFor(() -> "1".equals(coupons.getText().toString()) && "1".equals(unpaid.getText().toString())));
        assertTrue(waitFor(() -> requests("/v2/lipstick/user_info") > 0));
        assertEquals(View.GONE, main.findViewById(R.id.sign_num_tv).getVisibility()); // no check-in badge
        // this user is a member: the first load shows the member card
        assertTrue(waitFor(() -> "hi,尊敬的会员".equals(((TextView) main.findViewById(R.id.card_name)).getText().toString())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(waitFor(() -> "小红唇".equals(((TextView) main.findViewById(R.id.header_nick_tv)).getText().toString())));
        assertTrue(waitFor(() -> ((LinearLayout) main.findViewById(R.id.banner_lv)).getChildCount() > 0));

        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen opened by itself (e.g. the agreement) is not looked at here
        }
        // the message icon of the header opens the message centre
        tap(main.findViewById(R.id.header_message_iv));
        assertEquals(XhcMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.setting_layout).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 为你推荐: its goods stand right under the heading, whole once scrolled to, their pictures square at a picture's
        // size; a finger on one opens that goods' page
        assertTrue(waitFor(() -> main.findViewById(R.id.goods_home_item_img) != null));
        ImageView picture = (ImageView) main.findViewById(R.id.goods_home_item_img);
        scrollTo(main.findViewById(R.id.pull_view), picture);
        int side = Math.round(80 * main.getResources().getDisplayMetrics().density);
        assertTrue(waitFor(() -> picture.getDrawable() != null && picture.getWidth() >= side && picture.getHeight() == picture.getWidth()
                && picture.getGlobalVisibleRect(seen) && seen.height() == picture.getHeight()));
        int[] heading = new int[2];
        main.findViewById(R.id.recommend_title).getLocationInWindow(heading);
        assertTrue(seen.top - heading[1] < picture.getHeight());
        tap(picture);
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetail2Activity.class.getName(), goods.getComponent().getClassName());
        assertEquals("201", goods.getStringExtra("g_id"));
    }
}
