package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.exchange.ConfirmOrderActivity2;
import com.obrotia.redlips.server.AddressRoutes;
import com.obrotia.redlips.server.SignRoutes;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The address list as the order screen opens it: the picked address comes back to the order, which is placed to it.
 */
public class AddressActivityTest extends AppTestBase {

    /** A fresh signed-in user with a default address (home) and a second one (office). */
    static String userWithTwoAddresses(String mobile) {
        signIn(server.accounts.register(mobile).mobile);
        String uid = server.accounts.byMobile(mobile).uid;
        List<JSONObject> list = new ArrayList<>();
        for (String[] a : new String[][]{{"1", "家", "漕溪北路1号"}, {"2", "公司", "淮海中路2号"}}) {
            list.add(JSONObject.parseObject("{\"id\":\"" + mobile.substring(7) + a[0] + "\",\"user_id\":\"" + uid + "\",\"receiver\":\""
                    + a[1] + "\",\"mobile\":\"" + mobile + "\",\"provice\":\"上海市\",\"city\":\"上海市\",\"area\":\"徐汇区\",\"detail\":\""
                    + a[2] + "\",\"is_master\":" + ("1".equals(a[0]) ? 1 : 0) + "}"));
        }
        server.part(AddressRoutes.class).byUid.put(uid, new ArrayList<>(list));
        return uid;
    }

    static ListView rows(Activity a) {
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.activity_address_listview)).getRefreshableView();
        assertTrue(waitFor(() -> list.getAdapter() != null && count(list) > 0));
        return list;
    }

    static int count(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** An exchange order of a fresh user with two addresses, confirmed on its screen (showing the default one). */
    private static ConfirmOrderActivity2 confirm(String mobile, JSONObject order) {
        long now = System.currentTimeMillis() / 1000;
        order.putAll(JSONObject.parseObject("{\"uid\":\"" + userWithTwoAddresses(mobile) + "\",\"pid\":\"301\",\"status\":-2,"
                + "\"date_add\":\"" + now + "\",\"timeout\":" + (now + 600) + "}"));
        server.part(SignRoutes.class).orders.add(order);
        ConfirmOrderActivity2 confirm = Robolectric.buildActivity(ConfirmOrderActivity2.class,
                new Intent().putExtra("goods", order.getString("id"))).setup().get();
        assertTrue(waitFor(() -> ((TextView) confirm.findViewById(R.id.receive_name)).getText().toString().equals("家")));
        confirm.findViewById(R.id.container_receive).performClick();
        return confirm;
    }

    @Test
    public void pickedAddressIsUsedForTheOrder() {
        JSONObject order = JSONObject.parseObject("{\"id\":9831}");
        ConfirmOrderActivity2 confirm = confirm("13900000831", order);
        Intent asked = shadowOf(confirm).getNextStartedActivity();
        AddressActivity pick = Robolectric.buildActivity(AddressActivity.class, asked).setup().get();
        ListView list = rows(pick);
        // the list has the room above the add button: it draws its rows
        assertTrue(waitFor(() -> list.getChildCount() > list.getHeaderViewsCount()));
        assertEquals(2, count(list));
        assertFalse(pick.findViewById(R.id.emptyView).isShown());
        // the title bar (back arrow, 确定, title) stands at the top of the screen, above the rows
        int[] title = new int[2], rowsAt = new int[2];
        TextView titleView = pick.findViewById(R.id.xhc_title_title);
        titleView.getLocationOnScreen(title);
        list.getLocationOnScreen(rowsAt);
        assertEquals("选择收货地址", titleView.getText().toString());
        assertTrue(title[1] + titleView.getHeight() <= rowsAt[1]);
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).performClick();
        pick.findViewById(R.id.xhc_title_right_btn).performClick();
        assertTrue(pick.isFinishing());
        shadowOf(confirm).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("公司", ((TextView) confirm.findViewById(R.id.receive_name)).getText().toString());

        confirm.findViewById(R.id.gotoPay).performClick();
        assertTrue(waitFor(() -> order.getIntValue("status") == 0));
        assertEquals("淮海中路2号", order.getJSONObject("address").getString("detail"));
    }

    @Test
    public void aUserWithoutAddressesIsToldSo() {
        signIn(server.accounts.register("13900000835").mobile);
        AddressActivity a = Robolectric.buildActivity(AddressActivity.class).setup().get();
        ViewGroup empty = a.findViewById(R.id.emptyView);
        assertTrue(waitFor(empty::isShown));
        assertEquals("还没有收货地址", ((TextView) empty.getChildAt(0)).getText().toString());
    }

    @Test
    public void leavingThePickerKeepsTheOrdersAddress() {
        ConfirmOrderActivity2 confirm = confirm("13900000834", JSONObject.parseObject("{\"id\":9834}"));
        Intent asked = shadowOf(confirm).getNextStartedActivity();
        AddressActivity pick = Robolectric.buildActivity(AddressActivity.class, asked).setup().get();
        rows(pick);
        pick.findViewById(R.id.xhc_title_left_btn).performClick();
        shadowOf(confirm).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        assertEquals("家", ((TextView) confirm.findViewById(R.id.receive_name)).getText().toString());
    }
}
