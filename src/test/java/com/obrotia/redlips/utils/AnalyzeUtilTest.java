package com.obrotia.redlips.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.activity.SettingActivity;
import com.obrotia.redlips.server.CoreRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Login retention: a screen coming up reports the signed-in user's login day once; coming up again the same day after
 * the report went through sends nothing.
 */
public class AnalyzeUtilTest extends AppTestBase {

    private static long reports(String uid) {
        return server.part(CoreRoutes.class).reports.stream().filter(r -> "/api/user/add_user_retention".equals(r.getString("path"))
                && uid.equals(r.getJSONObject("params").getString("uid"))).count();
    }

    @Test
    public void loginDayReportedOncePerDay() {
        signIn("13800000002");
        long before = reports("1002");
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("redlips_analyze_config", Context.MODE_PRIVATE);
        assertTrue(waitFor(() -> sp.getString("1002_login_success_time", null) != null));
        assertEquals(before + 1, reports("1002"));
        JSONObject sent = server.part(CoreRoutes.class).reports.stream()
                .filter(r -> "/api/user/add_user_retention".equals(r.getString("path"))).reduce((a, b) -> b).get();
        assertEquals(sp.getString("1002_login_success_time", null), sent.getJSONObject("params").getString("date_add"));
        assertEquals("android", sent.getJSONObject("params").getString("platform"));

        c.pause().resume();
        waitFor(() -> false, 1500);
        assertEquals(before + 1, reports("1002"));
    }
}
