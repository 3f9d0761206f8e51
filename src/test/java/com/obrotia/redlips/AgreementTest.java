package com.obrotia.redlips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obrotia.redlips.activity.BaseApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The agreement gate: accepting returns Agreement=true and is remembered (locally, and on the server for a
 * signed-in user); declining returns Agreement=false, which makes MainActivity close.
 */
public class AgreementTest extends AppTestBase {

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static boolean showed() {
        return BaseApplication.getInstance().getSharedPreferences("protocol_pop", Context.MODE_PRIVATE).getBoolean("showed", false);
    }

    @Test
    public void acceptReturnsTrueAndIsRemembered() {
        Activity dialog = Robolectric.buildActivity(AgreementDialog.class).setup().get();
        dialog.findViewById(id(dialog, "agreement_dialog_agree")).performClick();

        ShadowActivity sa = shadowOf(dialog);
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertTrue(sa.getResultIntent().getExtras().getBoolean("Agreement"));
        assertTrue(showed());
    }

    @Test
    public void signedInAcceptIsStoredOnServer() {
        signIn("13800000002");
        server.accounts.byMobile("13800000002").agreed_version = 0;
        Activity dialog = Robolectric.buildActivity(AgreementDialog.class).setup().get();
        dialog.findViewById(id(dialog, "agreement_dialog_agree")).performClick();
        assertTrue(waitFor(() -> server.accounts.byMobile("13800000002").agreed_version > 0));
    }

    @Test
    public void declineReturnsFalse() {
        Activity dialog = Robolectric.buildActivity(AgreementDialog.class).setup().get();
        dialog.findViewById(id(dialog, "agreement_dialog_disagree")).performClick();

        ShadowActivity sa = shadowOf(dialog);
        assertTrue(dialog.isFinishing());
        assertFalse(sa.getResultIntent().getExtras().getBoolean("Agreement", true));
        assertFalse(showed());
    }

    @Test
    public void declineClosesMain() throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> mainClass = (Class<? extends Activity>) Class.forName("com.obrotia.redlips.activity.MainActivity");
        Activity main = Robolectric.buildActivity(mainClass).setup().get();
        idle();
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AgreementDialog.class.getName(), asked.getComponent().getClassName());

        Intent result = new Intent().putExtra("Agreement", false);
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, result);
        assertTrue(main.isFinishing());
    }
}
