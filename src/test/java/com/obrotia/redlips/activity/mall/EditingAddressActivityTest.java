package com.obrotia.redlips.activity.mall;

import static com.obrotia.redlips.activity.mall.AddressActivityTest.count;
import static com.obrotia.redlips.activity.mall.AddressActivityTest.rows;
import static com.obrotia.redlips.activity.mall.AddressActivityTest.userWithTwoAddresses;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.UserSafeSettingActivity;
import com.obrotia.redlips.server.AddressRoutes;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Address management from the account settings: a row opens its editor, where it is changed and made the default,
 * or deleted; the list shows the server's addresses again when it comes back.
 */
public class EditingAddressActivityTest extends AppTestBase {

    private static ActivityController<AddressActivity> manager() {
        UserSafeSettingActivity settings = Robolectric.buildActivity(UserSafeSettingActivity.class,
                new Intent(BaseApplication.getInstance(), UserSafeSettingActivity.class).putExtra("type", 1)).setup().get();
        settings.findViewById(R.id.personal_address).performClick();
        return Robolectric.buildActivity(AddressActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
    }

    private static Activity edit(ActivityController<AddressActivity> list, int row) {
        ListView rows = rows(list.get());
        rows.getAdapter().getView(rows.getHeaderViewsCount() + row, null, rows).performClick();
        Activity e = Robolectric.buildActivity(EditingAddressActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup().get();
        assertEquals("编辑收货地址", ((TextView) e.findViewById(R.id.xhc_title_title)).getText().toString());
        return e;
    }

    @Test
    public void editedAddressBecomesTheDefault() {
        List<JSONObject> saved = server.part(AddressRoutes.class).byUid.get(userWithTwoAddresses("13900000832"));
        ActivityController<AddressActivity> list = manager();
        assertEquals("收货地址管理", ((TextView) list.get().findViewById(R.id.xhc_title_title)).getText().toString());
        Activity e = edit(list, 1);
        EditText detail = e.findViewById(R.id.add_address_detail);
        assertEquals("淮海中路2号", detail.getText().toString());
        detail.setText("淮海中路8号");
        ((CheckBox) e.findViewById(R.id.add_address_is_master)).setChecked(true);
        e.findViewById(R.id.xhc_title_right_btn).performClick();
        assertTrue(waitFor(e::isFinishing));
        assertEquals("淮海中路8号", saved.get(1).getString("detail"));
        assertEquals(1, saved.get(1).getIntValue("is_master"));
        assertEquals(0, saved.get(0).getIntValue("is_master"));
    }

    @Test
    public void deletedAddressLeavesTheList() {
        List<JSONObject> saved = server.part(AddressRoutes.class).byUid.get(userWithTwoAddresses("13900000833"));
        ActivityController<AddressActivity> list = manager();
        Activity e = edit(list, 0);
        assertEquals(View.VISIBLE, e.findViewById(R.id.add_address_delete_btn).getVisibility());
        e.findViewById(R.id.add_address_delete_btn).performClick();
        assertTrue(waitFor(e::isFinishing));
        assertEquals(1, saved.size());
        list.pause().resume();
        ListView rows = rows(list.get());
        assertTrue(waitFor(() -> count(rows) == 1));
        assertEquals("公司", ((TextView) rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows)
                .findViewById(R.id.cell_address_name)).getText().toString());
    }
}
