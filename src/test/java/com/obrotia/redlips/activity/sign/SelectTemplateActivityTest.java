package com.obrotia.redlips.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Making a beauty card starts with a template: the chosen page goes on to the selfie screen as its template number.
 */
public class SelectTemplateActivityTest extends AppTestBase {

    @Test
    public void chosenTemplateGoesToTheSelfieScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        signIn("13800000001");
        SelectTemplateActivity a = Robolectric.buildActivity(SelectTemplateActivity.class).setup().get();
        a.findViewById(R.id.xhc_title_right_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectSelfPhotoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SelectTemplateActivity.TEMPLATE_NUMBER, next.getIntExtra(SelectTemplateActivity.DAY_SIN_TEMPLATE, -1));
    }
}
