package com.obrotia.redlips.fragment;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.PersonalFansActivity;

import org.junit.Test;

/**
 * The older Mine page, signed out: a finger on its follow or fans counter opens no list (there is no user to list).
 */
public class PersonalFragment2Test extends AppTestBase {

    @Test
    public void signedOutCountersOpenNoList() {
        FragmentActivity mine = host(new PersonalFragment2());
        tap(mine.findViewById(R.id.attention));
        tap(mine.findViewById(R.id.fans));
        for (Intent next; (next = shadowOf(mine).getNextStartedActivity()) != null; ) {
            assertNotEquals(PersonalFansActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
