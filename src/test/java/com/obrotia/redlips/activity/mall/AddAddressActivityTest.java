package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.server.AddressRoutes;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Shipping addresses: a new address typed in AddAddressActivity is saved on the server; a wrong mobile is refused.
 */
public class AddAddressActivityTest extends AppTestBase {

    static Activity fill(Intent intent, String mobile) {
        Activity a = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.add_address_receiver)).setText("唇唇");
        ((EditText) a.findViewById(R.id.add_address_mobile)).setText(mobile);
        ((EditText) a.findViewById(R.id.add_address_provice)).setText("浙江省");
        ((EditText) a.findViewById(R.id.add_address_city)).setText("杭州市");
        ((EditText) a.findViewById(R.id.add_address_detail)).setText("示例街 2 号");
        a.findViewById(R.id.xhc_title_right_btn).performClick();
        return a;
    }

    @Test
    public void newAddressIsSaved() {
        signIn("13800000002");
        Activity a = fill(new Intent(), "13800000002");
        assertTrue(waitFor(a::isFinishing));
        List<JSONObject> saved = server.part(AddressRoutes.class).byUid.get("1002");
        assertEquals("示例街 2 号", saved.get(saved.size() - 1).getString("detail"));
    }

    @Test
    public void wrongMobileIsRefused() {
        signIn("13800000002");
        int before = requests("/api2/user/add_address");
        fill(new Intent(), "12345");
        idle();
        assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(before, requests("/api2/user/add_address"));
    }
}
