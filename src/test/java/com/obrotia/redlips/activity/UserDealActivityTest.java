package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.ResetPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The user agreement, opened from the password reset screen's agreement link: it shows the agreement page.
 */
public class UserDealActivityTest extends AppTestBase {

    @Test
    public void agreementLinkShowsTheAgreementPage() {
        ResetPwdActivity reset = Robolectric.buildActivity(ResetPwdActivity.class).setup().get();
        reset.findViewById(R.id.textView_resetCode_deal).performClick();
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(UserDealActivity.class.getName(), next.getComponent().getClassName());

        UserDealActivity deal = Robolectric.buildActivity(UserDealActivity.class, next).setup().get();
        assertEquals("用户协议", ((TextView) deal.findViewById(R.id.xhc_title_title)).getText().toString());
        WebView web = deal.findViewById(R.id.webView_deal);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/protocol.html"));
        deal.findViewById(R.id.xhc_title_left_btn).performClick();
        assertTrue(deal.isFinishing());
    }
}
