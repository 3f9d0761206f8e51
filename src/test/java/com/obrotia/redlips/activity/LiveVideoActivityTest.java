package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.fragment.PersonalFragment2;
import com.obrotia.redlips.server.LiveRoutes;
import com.obrotia.redlips.server.SignRoutes;
import com.obrotia.redlips.server.UserRoutes;
import com.obrotia.redlips.view.PorterDuffXfermodeHeartView;
import com.obrotia.redlips.view.WebViewBanner;
import com.obrotia.redlips.view.overwrite.LiveGiveDialog;
import com.zenrara.Live_Streaming_Activiity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * A live replay opened by its code (as the home cells do): the room shows the host and counts from the server (the
 * player stand-in never plays), share opens the share sheet with the live's title and link, and following the host by
 * a finger is kept by the server and shown on entering again. A live on air shares the same way and joins its room
 * socket: a chat line, a like and a reward (paid in red lips) reach the room and show to another viewer. Its host
 * opens it from the Mine page's live row: the broadcaster screen shows the live and joins its room. Leaving the room
 * stops the clock of the like heart's fall.
 */
public class LiveVideoActivityTest extends AppTestBase {

    @Test
    public void replayOpensWithServerDataAndFollow() {
        signIn("13800000001");
        int asked = requests("/api2/video/user_index");
        LiveVideoActivity live = open("88");
        assertTrue(VideoDetailActivityTest.shows(live.getWindow().getDecorView(), "唇唇"));
        assertTrue(VideoDetailActivityTest.shows(live.getWindow().getDecorView(), "56"));
        shares(live, "豆沙色口红直播", "88");
        assertTrue(waitFor(() -> requests("/api2/video/user_index") > asked)); // the host's page, with my follow of it
        ImageView follow = live.findViewById(R.id.liveFocus);
        assertEquals(R.drawable.live_attention, shadowOf(follow.getDrawable()).getCreatedFromResId());
        tap(follow);
        assertTrue(waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.live_has_focused));
        assertTrue(server.part(UserRoutes.class).following("1001").contains("1002"));
        assertTrue(waitFor(() -> requests("/videos/live/attention/88") > 0));

        LiveVideoActivity back = open("88");
        ImageView again = back.findViewById(R.id.liveFocus); // entering again: the host is followed
        assertTrue(waitFor(() -> shadowOf(again.getDrawable()).getCreatedFromResId() == R.drawable.live_has_focused));
        assertFalse(again.isClickable());
        tap(back.findViewById(R.id.liveUserIcon)); // the host's card shows the follow too
        TextView card = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_livepersondetail_follow);
        assertTrue(waitFor(() -> "已关注".contentEquals(card.getText())));
        assertNull(ShadowToast.getTextOfLatestToast()); // neither entry toasted a failure
    }

    @Test
    public void onAirChatLikeAndRewardReachTheRoom() {
        LiveRoutes room = server.part(LiveRoutes.class);
        LiveVideoActivity guest = open("91"); // another viewer, not signed in
        assertTrue(waitFor(() -> room.inRoom.containsValue("")));
        User me = signIn("13800000001");
        LiveVideoActivity live = open("91");
        assertTrue(waitFor(() -> room.inRoom.containsValue(me.getUid())));
        shares(live, "新色试色直播", "91");

        live.findViewById(R.id.liveRemark).performClick();
        ((EditText) live.findViewById(R.id.liveEdittext)).setText("这支好显白");
        live.findViewById(R.id.sendTxtBtn).performClick();
        assertTrue(waitFor(() -> talk(guest).contains(me.getNick() + ":这支好显白")));
        assertEquals("这支好显白", room.chats.get("91").get(0).getString("text"));
        assertEquals("[, 我:这支好显白]", talk(live).toString()); // the spacer row, then my own line once

        live.findViewById(R.id.liveZan).performClick();
        assertTrue(waitFor(() -> "9".contentEquals(((TextView) guest.findViewById(R.id.liveHeartNum)).getText())));

        ViewGroup rewards = guest.findViewById(R.id.live_givelipmsg);
        assertEquals(View.INVISIBLE, rewards.getChildAt(2).getVisibility());
        int lips = server.part(SignRoutes.class).wallet(me.getUid()).total();
        live.findViewById(R.id.livePay).performClick();
        Intent toGive = shadowOf(live).getNextStartedActivity();
        LiveGiveDialog give = Robolectric.buildActivity(LiveGiveDialog.class, toGive).setup().get();
        assertTrue(waitFor(() -> ("现有唇印: " + lips).contentEquals(((TextView) give.findViewById(R.id.userlip)).getText())
                && give.getSelect() != null));
        give.findViewById(R.id.confirmgive).performClick();
        shadowOf(live).receiveResult(toGive, shadowOf(give).getResultCode(), shadowOf(give).getResultIntent());
        assertTrue(waitFor(() -> guest.findViewById(R.id.container_paylist).getVisibility() == View.VISIBLE));
        View row = rewards.getChildAt(2); // the reward rows fill from the last
        assertTrue(waitFor(() -> row.getVisibility() == View.VISIBLE));
        assertEquals(me.getNick(), ((TextView) row.findViewById(R.id.livepay_name)).getText().toString());
        assertEquals("x10", ((TextView) row.findViewById(R.id.livepay_payedMoney)).getText().toString());
        assertEquals(lips - 10, server.part(SignRoutes.class).wallet(me.getUid()).total());
    }

    @Test
    public void mineLiveRowOpensTheBroadcaster() {
        User me = signIn("13800000002"); // the host of live 91, on air
        FragmentActivity mine = host(new PersonalFragment2());
        View row = mine.findViewById(R.id.personal_my_live);
        assertTrue(waitFor(() -> row.getVisibility() == View.VISIBLE));
        assertEquals("正在直播", ((TextView) row.findViewById(R.id.myNum)).getText().toString());

        row.performClick();
        assertTrue(waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null));
        Intent toCast = shadowOf(mine).getNextStartedActivity();
        assertEquals(Live_Streaming_Activiity.class.getName(), toCast.getComponent().getClassName());
        Live_Streaming_Activiity cast = Robolectric.buildActivity(Live_Streaming_Activiity.class, toCast).setup().get();
        assertEquals("唇唇", ((TextView) cast.findViewById(R.id.liveUserName)).getText().toString());
        assertEquals("8", ((TextView) cast.findViewById(R.id.liveHeartNum)).getText().toString());
        assertTrue(waitFor(() -> server.part(LiveRoutes.class).inRoom.containsValue(me.getUid())));
    }

    @Test
    public void theBroadcasterSaysWhenItsPushAddressCannotBeHad() {
        signIn("13800000002"); // the host of live 91, on air
        FragmentActivity mine = host(new PersonalFragment2());
        View row = mine.findViewById(R.id.personal_my_live);
        assertTrue(waitFor(() -> row.getVisibility() == View.VISIBLE));
        row.performClick();
        assertTrue(waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null));
        // this host reaches no push address service (its address is rtmp://), so the request for the push address
        // fails, as it does on a device without a network: the broadcaster says so instead of showing a live that
        // never goes out
        Robolectric.buildActivity(Live_Streaming_Activiity.class, shadowOf(mine).getNextStartedActivity()).setup();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("unknown protocol: rtmp", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheRoomStopsTheHeartFall() {
        signIn("13800000001");
        ActivityController<LiveVideoActivity> room = opened("91");
        PorterDuffXfermodeHeartView zan = room.get().findViewById(R.id.liveZan);
        zan.changeAnim(true); // raised by a tap, as the screen does, but with no like sent to the shared room
        zan.changeAnim(false); // a second after the last tap the heart falls
        Timer fall = zan.timer;
        assertNotNull(fall);
        room.pause().stop().destroy(); // the viewer leaves the room
        assertThrows(IllegalStateException.class, () -> fall.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000)); // its clock was stopped
    }

    /** Opens the live by its code as the home cells do. */
    private static LiveVideoActivity open(String code) {
        return opened(code).get();
    }

    private static ActivityController<LiveVideoActivity> opened(String code) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewBanner.liveActionResponse(from, code);
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent toLive = shadowOf(from).getNextStartedActivity();
        assertEquals(LiveVideoActivity.class.getName(), toLive.getComponent().getClassName());
        return Robolectric.buildActivity(LiveVideoActivity.class, toLive).setup();
    }

    /** A finger on share opens the share sheet, holding the live's title and its link. */
    private static void shares(LiveVideoActivity live, String title, String code) {
        tap(live.findViewById(R.id.liveShare));
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing() && sheet.getContentView().findViewById(R.id.share_action_sheet_wechat).isShown());
        assertEquals(title, ShareBaseActivity.shareEntity.shareTitle);
        assertTrue(ShareBaseActivity.shareEntity.weixin.target_url.endsWith("=" + code));
        sheet.dismiss();
    }

    /** The chat rows the room's list draws on the screen. */
    private static List<String> talk(LiveVideoActivity live) {
        ListView list = live.findViewById(R.id.liveTalkList);
        List<String> rows = new ArrayList<>();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txt)).getText().toString());
        }
        return rows;
    }
}
