package com.obrotia.redlips.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.view.homecell.JavaScriptInterface;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The member tab: a member sees the member page with its nick, a link to the member rights page, earnings rows that
 * open their detail pages and an invite banner with a size; a signed-out user the non-member page.
 * Online, neither shows the no-network "刷新".
 */
public class HomeMemberFragmentTest extends AppTestBase {

    private static HomeMemberFragment openMemberTab() {
        BaseApplication.getInstance().getSharedPreferences("protocol_pop", Context.MODE_PRIVATE).edit().putBoolean("showed", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.TAB, 0)).setup().get();
        idle();
        // the tab page reports the tap on the member tab
        ((JavaScriptInterface) shadowOf(main.tabBar.webView).getJavascriptInterface("appNative")).changeTab("one");
        idle();
        HomeMemberFragment home = (HomeMemberFragment) main.getSupportFragmentManager().findFragmentByTag("HomeMemberFragment");
        assertTrue(home.isVisible());
        return home;
    }

    private static TextView text(HomeMemberFragment home, String name) {
        return (TextView) home.getView().findViewById(home.getResources().getIdentifier(name, "id", "com.obrotia.redlips"));
    }

    @Test
    public void memberSeesTheMemberPage() {
        signIn("13800000001");
        server.accounts.byMobile("13800000001").agreed_version = server.part(com.obrotia.redlips.server.CoreRoutes.class).agreementVersion;
        HomeMemberFragment home = openMemberTab();
        assertTrue(waitFor(() -> text(home, "tvRoleMessage") != null && "会员".contentEquals(text(home, "tvRoleMessage").getText())));
        assertTrue(waitFor(() -> text(home, "tv_member_name") != null && text(home, "tv_member_name").length() > 0));
        TextView nick = text(home, "tv_member_name");
        assertEquals("小红唇", nick.getText().toString());
        assertTrue(nick.isShown());
        // the avatar and the member ad pictures have a size
        for (String picture : new String[]{"headerUserImg", "img_member_one", "img_member_four"}) {
            View v = home.getView().findViewById(home.getResources().getIdentifier(picture, "id", "com.obrotia.redlips"));
            assertTrue(picture, v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        }

        // the member rights link and the earnings rows open their pages; online, no "刷新" shows
        assertEquals("https://www.app.example/member/privilege", open(home, "tv_member_jump"));
        assertEquals("https://www.app.example/member/gain", open(home, "item_canuse_money"));
        assertEquals("https://www.app.example/member/detail", open(home, "layout_meney_detail"));
        assertFalse(text(home, "tv_refresh").isShown());
        // the invite bar at scale -1 keeps the layout's own size: the ratio of the invite picture above it
        assertTrue(waitFor(() -> home.inviteVip.isShown() && home.inviteVip.getWidth() > 0));
        assertEquals(home.inviteVip.getWidth() / 4, home.inviteVip.getHeight(), 1);
    }

    /** Taps what the user sees (shown, with a height) and gives the link of the page it opens. */
    private static String open(HomeMemberFragment home, String name) {
        View v = home.getView().findViewById(home.getResources().getIdentifier(name, "id", "com.obrotia.redlips"));
        assertTrue(name, v.isShown() && v.getHeight() > 0);
        v.performClick();
        Intent next;
        do {
            next = shadowOf(home.getActivity()).getNextStartedActivity();
        } while (!BannerActivity.class.getName().equals(next.getComponent().getClassName()));
        return next.getStringExtra("urlViewPager");
    }

    @Test
    public void signedInNonMemberSeesRightsButtonsAndMarqueeAndJoins() {
        signIn("13800000002");
        server.accounts.byMobile("13800000002").agreed_version = server.part(com.obrotia.redlips.server.CoreRoutes.class).agreementVersion;
        HomeMemberFragment home = openMemberTab();
        assertTrue(waitFor(() -> home.marqueeView.getChildCount() > 0));
        assertEquals("小红唇 刚刚加入梧桐会员", ((TextView) home.marqueeView.getChildAt(0)).getText().toString());
        android.widget.GridView buttons = home.memberGuideView.findViewById(com.obrotia.redlips.R.id.member_vip_recommend);
        assertEquals(3, buttons.getAdapter().getCount());
        View first = buttons.getAdapter().getView(0, null, buttons);
        assertEquals("自购省钱", ((TextView) first.findViewById(com.obrotia.redlips.R.id.buy_earn_title)).getText().toString());
        assertEquals(2, ((android.view.ViewGroup) home.memberGuideView.findViewById(com.obrotia.redlips.R.id.ll_container)).getChildCount());
        // 权益 opens the rights page, join its sign-up link
        assertEquals("https://www.app.example/member/privilege", open(home, "tv_notmember_jump"));
        home.iv_memberJoin.performClick();
        assertEquals("https://www.app.example/member/join", shadowOf(home.getActivity()).getNextStartedActivity().getStringExtra("urlViewPager"));
    }

    @Test
    public void signedOutUserSeesTheJoinPage() {
        HomeMemberFragment home = openMemberTab();
        assertTrue(waitFor(() -> home.marqueeView.getChildCount() > 0));
        TextView name = text(home, "tv_normember_name");
        assertEquals("未登录", name.getText().toString());
        assertTrue(name.isShown());
        assertFalse(text(home, "tv_refresh").isShown());
        // the join image has a size; a finger's tap on it asks a signed-out user to log in first; the floating join
        // image has a size too
        View join = home.getView().findViewById(R.id.iv_join_vip);
        assertTrue(join.isShown() && join.getHeight() > 0);
        tap(join);
        Intent next;
        do {
            next = shadowOf(home.getActivity()).getNextStartedActivity();
        } while (!LoginDialog.class.getName().equals(next.getComponent().getClassName()));
        View floating = home.getView().findViewById(R.id.animationHoldingFrame);
        floating.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(home.getView().findViewById(R.id.iv_memberJoin).getMeasuredHeight() > 0);
    }
}
