package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.Accounts;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Editing my profile: nick, sex and intro are saved on the server and in the signed-in user.
 */
public class EditPersonActivityTest extends AppTestBase {

    @Test
    public void savesNickSexAndIntro() {
        signIn("13800000003");
        EditPersonActivity a = Robolectric.buildActivity(EditPersonActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_nick)).setText("小美美");
        ((EditText) a.findViewById(R.id.et_desc)).setText("今天涂什么色");
        a.findViewById(R.id.cn_girl).performClick();
        a.findViewById(R.id.xhc_title_right_btn).performClick();
        assertTrue(waitFor(a::isFinishing));
        Accounts.Account acc = server.accounts.byMobile("13800000003");
        assertEquals("小美美", acc.nick);
        assertEquals("2", acc.sex);
        assertEquals("今天涂什么色", acc.desc);
        assertEquals("小美美", BaseApplication.getInstance().getMainUser().getNick());
    }

    @Test
    public void nickOfAnotherUserIsRefused() {
        signIn("13800000006");
        EditPersonActivity a = Robolectric.buildActivity(EditPersonActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_nick)).setText("小红唇");
        a.findViewById(R.id.xhc_title_right_btn).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("昵称已被使用")));
        assertFalse(a.isFinishing());
        assertEquals("唇语", server.accounts.byMobile("13800000006").nick);
    }

    @Test
    public void savingWithNoIntroKeepsItEmpty() {
        signIn("13800000004");
        Accounts.Account acc = server.accounts.byMobile("13800000004");
        String sex = acc.sex;
        try {
            EditPersonActivity a = Robolectric.buildActivity(EditPersonActivity.class).setup().get();
            a.findViewById(R.id.cn_girl).performClick();
            a.findViewById(R.id.xhc_title_right_btn).performClick();
            assertTrue(waitFor(a::isFinishing));
            assertEquals("2", acc.sex);
            assertTrue(acc.desc == null || acc.desc.isEmpty());
        } finally {
            acc.sex = sex;
        }
    }
}
