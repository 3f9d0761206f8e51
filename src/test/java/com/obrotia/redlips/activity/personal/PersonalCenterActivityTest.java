package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.JumpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Another user's home page (the userId link): it shows that user, not the one signed in.
 */
public class PersonalCenterActivityTest extends AppTestBase {

    @Test
    public void userLinkShowsThatUsersPage() {
        signIn("13800000001");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?userId=1004");
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), intent.getComponent().getClassName());
        PersonalCenterActivity a = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        TextView name = (TextView) a.findViewById(R.id.userName);
        assertTrue(waitFor(() -> "口红控".contentEquals(name.getText())));
        assertTrue(server.requests("/videos/live/user_index").stream().anyMatch(r -> r.contains("uid=1004")));
    }
}
