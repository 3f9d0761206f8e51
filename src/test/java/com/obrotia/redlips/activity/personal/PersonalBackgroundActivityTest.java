package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.server.UserRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The background shop of my home page: pick one of the server's backgrounds and confirm.
 */
public class PersonalBackgroundActivityTest extends AppTestBase {

    @Test
    public void picksBackground() {
        signIn("13800000003");
        PersonalBackgroundActivity a = Robolectric.buildActivity(PersonalBackgroundActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gridView_personal_background);
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 3));
        grid.performItemClick(null, 1, 1);
        a.findViewById(R.id.xhc_title_right_btn).performClick();
        String url = server.origin() + "/img/bg/2.png";
        assertTrue(waitFor(() -> url.equals(BaseApplication.getInstance().getMainUser().getBackground())));
        assertEquals(url, server.part(UserRoutes.class).profiles.get("1003").getString("background"));
    }
}
