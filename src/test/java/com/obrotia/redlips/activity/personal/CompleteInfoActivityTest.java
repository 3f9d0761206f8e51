package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.SelectHobbyActivity;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.server.Accounts;
import com.obrotia.redlips.server.UserRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Completing the profile of a first QQ login, opened with the extras CheckLoginActivity.gotoCompleteInfo puts in:
 * a nick already taken is offered for clearing; the sex row opens the sex dialog; with a free nick the default avatar
 * is uploaded and the account is made, bound to the QQ account, and the app goes on to the recommended users.
 */
public class CompleteInfoActivityTest extends AppTestBase {

    @Test
    public void takenNickIsClearedThenAccountIsMade() {
        User qq = new User();
        qq.setNick("小美");
        qq.setSex("女");
        qq.setAccess_token("qq-token-42");
        qq.openId = "qq-open-42";
        qq.third_type = CheckLoginActivity.THIRD_TYPE_QQ;
        Intent start = new Intent().putExtra("token", "").putExtra("third_user", qq).putExtra("uploadType", "1");
        CompleteInfoActivity a = Robolectric.buildActivity(CompleteInfoActivity.class, start).setup().get();
        EditText nick = (EditText) a.findViewById(R.id.complete_info_nick);
        assertEquals("小美", nick.getText().toString());
        View clear = a.findViewById(R.id.completedel);
        assertEquals(View.GONE, clear.getVisibility());
        nick.requestFocus();
        nick.clearFocus();
        assertTrue(waitFor(() -> clear.getVisibility() == View.VISIBLE));
        clear.performClick();
        assertEquals("", nick.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        // a finger on the sex row opens the sex dialog, whose choice fills the row
        tap(a.findViewById(R.id.complete_info_gender));
        Dialog sex = ShadowDialog.getLatestDialog();
        assertTrue(sex.isShowing());
        // its choices stand on the dialog's own white, not straight on the dimmed page
        assertEquals(0xFFFFFFFF, ((ColorDrawable) ((View) sex.findViewById(R.id.button_circle_other).getParent()).getBackground()).getColor());
        tap(sex.findViewById(R.id.button_circle_other));
        tap(sex.findViewById(R.id.positiveSexButton));
        assertEquals("其他", text(a, R.id.complete_info_gender));

        nick.setText("QQ小萌");
        a.findViewById(R.id.complete_info_next).performClick();
        assertTrue(waitFor(a::isFinishing));
        Accounts.Account acc = server.accounts.byUid.get(BaseApplication.getInstance().getMainUser().getUid());
        assertEquals("QQ小萌", acc.nick);
        assertEquals("1", acc.sex);
        assertTrue(acc.icon_url.endsWith(".jpg"));
        assertEquals("qq-open-42", server.part(UserRoutes.class).binds.get(acc.uid).get(0).getString("open_id"));
        assertEquals(SelectHobbyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
