package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.SubmitGoodsActivity;
import com.obrotia.redlips.adapter.ShoppingCartAdapter;
import com.obrotia.redlips.data.bean.shoppingcartbean.ShoppingCartBean;
import com.obrotia.redlips.server.MallRoutes;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older cart (ShoppingCartActivity, opened from the older mall and "me" pages): the server's cart grouped by
 * warehouse; the count, deleting a goods and checking out act on the same cart the newer screens use; under a locale
 * that writes 159,00 the total shows too.
 */
public class ShoppingCartActivityTest extends AppTestBase {

    private MallRoutes mall;

    @Before
    public void seed() {
        mall = server.part(MallRoutes.class);
        mall.reset();
        signIn("13800000001");
    }

    private static Activity open(String total) {
        Activity a = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        assertTrue(waitFor(() -> list(a).getExpandableListAdapter().getGroupCount() > 0));
        row(a, R.id.add);
        assertTrue("cart total", waitFor(() -> total.equals(((TextView) a.findViewById(R.id.sum)).getText().toString())));
        return a;
    }

    /** The view with this id in the first cart row holding one, bound by the list's adapter as the list binds it. */
    static View row(Activity a, int id) {
        ExpandableListAdapter ad = list(a).getExpandableListAdapter();
        for (int g = 0; g < ad.getGroupCount(); g++) {
            for (int c = 0; c < ad.getChildrenCount(g); c++) {
                View v = ad.getChildView(g, c, c == ad.getChildrenCount(g) - 1, null, list(a)).findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new AssertionError("no row with that view");
    }

    private static ExpandableListView list(Activity a) {
        return ((PullToRefreshExpandableListView) a.findViewById(R.id.list_shoppingcart)).getRefreshableView();
    }

    private JSONObject line(long gdId) {
        return mall.cart("1001").stream().filter(l -> l.getLongValue("gd_id") == gdId).findFirst().orElse(null);
    }

    @Test
    public void addingOneRaisesTheCountOnTheServerAndTheTotal() {
        Activity a = open("￥159.0");
        row(a, R.id.add).performClick();
        TextView sum = a.findViewById(R.id.sum);
        assertTrue(waitFor(() -> "￥318.0".equals(sum.getText().toString())));
        assertEquals(2, line(2021).getIntValue("num"));
        assertEquals("(2)", ((TextView) a.findViewById(R.id.buy_count)).getText().toString());
    }

    @Test
    public void theTotalShowsUnderACommaDecimalLocale() {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.GERMANY); // 159,00 rather than 159.00
        try {
            open("￥159.0");
        } finally {
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void aCountBeyondThePurchaseLimitFallsBackToTheLimit() {
        line(2021).put("num", 10);
        Activity a = open("￥1590.0");
        TextView sum = a.findViewById(R.id.sum);
        row(a, R.id.add).performClick();
        // the server refuses 11 (code 6010 with the limit 10): the cart says so, keeps its total and asks for the limit instead
        assertTrue(waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("￥1590.0", sum.getText().toString());
        assertTrue(waitFor(() -> requests("index_new/1001/2021/number/11") > 0 && requests("index_new/1001/2021/number/10") > 0));
        assertEquals(10, line(2021).getIntValue("num"));
    }

    @Test
    public void deletingAGoodsAfterConfirmingRemovesItFromTheCart() {
        Activity a = open("￥159.0");
        row(a, R.id.clear_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_ok_btn).performClick();
        assertTrue(waitFor(() -> line(2021) == null));
        // the bar with the total and 结算 goes (a row drawn just before may still hand it its old total, unseen)
        assertTrue(waitFor(() -> a.findViewById(R.id.hindbottom).getVisibility() == View.GONE));
    }

    @Test
    public void aGiftOfAReachedTierIsChosenAndAddedToTheTotal() {
        line(2021).put("num", 2);
        Activity a = open("￥318.0");
        TextView msg = a.findViewById(R.id.shoppingcart_freegift_txt);
        assertTrue(waitFor(() -> "满199元丝绒口红小样>>".equals(msg.getText().toString())));
        a.findViewById(R.id.shoppingcart_freegift_imgselect).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((AdapterView<?>) pop.findViewById(R.id.selectpop_horizontal)).performItemClick(null, 0, 0);
        pop.findViewById(R.id.commit_changebuy).performClick();
        assertEquals("唇蜜已经领取了礼品>>", msg.getText().toString());
        assertEquals("￥327.9", ((TextView) a.findViewById(R.id.sum)).getText().toString());
        assertEquals(2011, BaseApplication.mSharedPreferences.getInt(ShoppingCartActivity.G_ID, -1));
    }

    @Test
    public void checkingOutOpensTheOrderConfirmation() {
        Activity a = open("￥159.0");
        a.findViewById(R.id.caculate).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmitGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // the confirmation prices the lines the cart chose on the server, less the user's coupon (10 off from 100)
        Activity submit = Robolectric.buildActivity(SubmitGoodsActivity.class, next).setup().get();
        TextView pay = submit.findViewById(R.id.payTextView);
        assertTrue(waitFor(() -> pay.getText().toString().contains("149")));
        // leaving asks first: 取消 stays on the confirmation, 确定 leaves it
        tap(submit.findViewById(R.id.xhc_title_left_btn));
        Dialog ask = ShadowDialog.getLatestDialog();
        TextView cancel = ask.findViewById(R.id.dialog_exchange_tip_cancel_btn);
        assertEquals("取消", cancel.getText().toString());
        tap(cancel);
        assertFalse(ask.isShowing() || submit.isFinishing());
        tap(submit.findViewById(R.id.xhc_title_left_btn));
        TextView ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_exchange_tip_ok_btn);
        assertEquals("确定", ok.getText().toString());
        tap(ok);
        assertTrue(submit.isFinishing());
    }

    /** The list adapter of the cart's rows (ShoppingCartAdapter) over these rows, in a plain screen. */
    private static ShoppingCartAdapter rowsAdapter(List<ShoppingCartBean> rows) {
        ShoppingCartActivity.o_id = 1001;
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        return new ShoppingCartAdapter(a, rows, new Handler(Looper.getMainLooper()));
    }

    private static ShoppingCartBean rowOf(int gdId, int status, int number) {
        ShoppingCartBean b = new ShoppingCartBean();
        b.setGd_id(gdId);
        b.setG_image("");
        b.setG_price_shop("159");
        b.setG_price_market("199");
        b.setOg_status(status);
        b.setOg_number(number);
        return b;
    }

    @Test
    public void aRecycledRowOfAnotherSelectionSendsNoCheckRequest() {
        ShoppingCartAdapter adapter = rowsAdapter(Arrays.asList(rowOf(2011, -1, 1), rowOf(2021, 1, 1)));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        int checks = requests("/active/");
        adapter.getView(1, adapter.getView(0, null, parent), parent);
        settle();
        assertEquals(checks, requests("/active/"));
    }

    @Test
    public void aRaiseTheServerRefusesLeavesTheRowsCount() {
        line(2021).put("num", 10);
        ShoppingCartBean row = rowOf(2021, 1, 10);
        ShoppingCartAdapter adapter = rowsAdapter(Arrays.asList(row));
        adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication())).findViewById(R.id.add).performClick();
        assertTrue(waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(10, row.getOg_number());
    }
}
