package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.utils.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The message centre (the messageIndex link): the movement tab shows the server's tabs for my messages.
 */
public class XhcMessageActivityTest extends AppTestBase {

    @Test
    public void showsMovementTabs() {
        signIn("13800000001");
        BaseApplication app = BaseApplication.getInstance();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?messageIndex=1");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(XhcMessageActivity.class.getName(), intent.getComponent().getClassName());
        XhcMessageActivity a = Robolectric.buildActivity(XhcMessageActivity.class, intent).setup().get();
        MovementFragment movement = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MovementFragment) {
                movement = (MovementFragment) f;
            }
        }
        LinearLayout tags = (LinearLayout) movement.getView().findViewById(R.id.linearTags);
        assertTrue(waitFor(() -> tags.getChildCount() == 3));
        // the pager has the room below the tabs: the tags are on the screen
        assertTrue(waitFor(() -> tags.isShown() && tags.getHeight() > 0));
        assertEquals("推荐", ((TextView) tags.getChildAt(0).findViewById(R.id.tvTagName)).getText().toString());
        assertTrue(requests("/message/v2/tab?uid=1001&tab=1") > 0);

        // the 通知 word sits in its tab: tapping the tab turns to the notifications
        TextView notice = a.findViewById(R.id.switch_tab_right_text);
        assertEquals("通知", notice.getText().toString());
        ((View) notice.getParent()).performClick();
        assertEquals(1, ((ViewPager) a.findViewById(R.id.messageSwitchViewPager)).getCurrentItem());
    }
}
