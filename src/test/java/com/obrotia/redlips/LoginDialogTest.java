package com.obrotia.redlips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.SelectHobbyActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.obrotia.redlips.server.Accounts;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in from the login dialog: by SMS code (a new number registers) and by password; the code page links the
 * user agreement.
 */
public class LoginDialogTest extends AppTestBase {

    private static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** Like waitFor, letting the main looper's clock run on (the screens post delayed steps). */
    private static boolean later(BooleanSupplier cond) {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (waitFor(cond, 50)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the dialog, accepts the agreement on "other login" and types the number, then taps next. */
    private static LoginDialog enterPhone(String phone) {
        LoginDialog d = Robolectric.buildActivity(LoginDialog.class).setup().get();
        view(d, "tv_login_other").performClick();
        view(d, "tv_agree").performClick();
        ((EditText) view(d, "etPhoneNumber")).setText(phone);
        view(d, "tvLoginNext").performClick();
        return d;
    }

    @Test
    public void smsCodeRegistersNewNumberAndMineShowsUser() {
        String phone = "13900000077";
        LoginDialog d = enterPhone(phone);
        assertTrue(waitFor(() -> server.accounts.smsCode(phone) != null));
        View codePage = view(d, "relVerificationCode");
        assertTrue(waitFor(() -> ((TextView) codePage.findViewById(R.id.etVerificationPhoneNumber)).length() > 0));
        ((EditText) codePage.findViewById(R.id.etVerificationCode)).setText(server.accounts.smsCode(phone));
        codePage.findViewById(R.id.tvVerificationCodeLogin).performClick();
        assertTrue(waitFor(() -> BaseApplication.getInstance().getMainUser() != null));
        Accounts.Account a = server.accounts.byMobile(phone);
        assertEquals(a.uid, BaseApplication.getInstance().getMainUser().getUid());
        assertTrue(later(d::isFinishing));
        assertEquals(SelectHobbyActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        Intent mine = new Intent(BaseApplication.getInstance(), MainActivity.class).putExtra(MainActivity.TAB, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mine).setup().get();
        assertTrue(later(() -> a.nick.equals(((TextView) view(main, "header_nick_tv")).getText().toString())));
    }

    @Test
    public void wrongCodeIsRefused() {
        String phone = "13900000078";
        LoginDialog d = enterPhone(phone);
        assertTrue(waitFor(() -> server.accounts.smsCode(phone) != null));
        String code = server.accounts.smsCode(phone);
        View codePage = view(d, "relVerificationCode");
        assertTrue(waitFor(() -> ((TextView) codePage.findViewById(R.id.etVerificationPhoneNumber)).length() > 0));
        // the agreement line reads once, its title the link to the agreement page
        TextView agreement = codePage.findViewById(R.id.tvXhcRegular);
        assertEquals("点击完成,即表示您同意《示例用户协议》", agreement.getText().toString());
        Spanned text = (Spanned) agreement.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《示例用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(agreement);
        Intent page = shadowOf(d).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://static.app.example/protocol?xhc_share=0", page.getStringExtra("urlViewPager"));
        ((EditText) codePage.findViewById(R.id.etVerificationCode)).setText(code.equals("000000") ? "111111" : "000000");
        codePage.findViewById(R.id.tvVerificationCodeLogin).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("验证码错误")));
        assertNull(BaseApplication.getInstance().getMainUser());
        assertNull(server.accounts.byMobile(phone));
    }

    @Test
    public void passwordLoginAndWrongPassword() {
        LoginDialog d = enterPhone("13800000001");
        View pwPage = view(d, "relLoginPassword");
        // the user_type answer opens the password page with the number in
        assertTrue(waitFor(() -> pwPage.getVisibility() == View.VISIBLE
                && ((TextView) pwPage.findViewById(R.id.etPassPhoneNumber)).length() > 0));
        EditText pw = (EditText) pwPage.findViewById(R.id.etPassCode);
        pw.setText("654321");
        pwPage.findViewById(R.id.tvPasswordLogin).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("手机号或密码错误")));
        assertNull(BaseApplication.getInstance().getMainUser());

        pw.setText("123456");
        pwPage.findViewById(R.id.tvPasswordLogin).performClick();
        assertTrue(waitFor(() -> BaseApplication.getInstance().getMainUser() != null));
        assertEquals("1001", BaseApplication.getInstance().getMainUser().getUid());
    }

    @Test
    public void registeredNumberLogsInByCodeWithoutTheAgreementLine() {
        LoginDialog d = enterPhone("13800000001");
        View pwPage = view(d, "relLoginPassword");
        assertTrue(waitFor(() -> pwPage.getVisibility() == View.VISIBLE));
        pwPage.findViewById(R.id.tvCodeLogin).performClick();
        View codePage = view(d, "relVerificationCode");
        assertTrue(waitFor(codePage::isShown));
        assertEquals("验证码登录", ((TextView) codePage.findViewById(R.id.tvVerificationCodeTitle)).getText().toString());
        // the agreement line belongs to sign-up only
        assertFalse(codePage.findViewById(R.id.tvXhcRegular).isShown());
    }

    @Test
    public void thirdPartyAnswers() {
        LoginDialog d = Robolectric.buildActivity(LoginDialog.class).setup().get();
        // QQ and Weibo (a finger's taps): each starts its sign-in, which is cancelled, and the app drops its waiting dialog
        ProgressDialog before = CheckLoginActivity.progressDialog;
        tap(view(d, "ivQQLogin"));
        assertNotSame(before, CheckLoginActivity.progressDialog);
        assertFalse(CheckLoginActivity.progressDialog.isShowing());
        before = CheckLoginActivity.progressDialog;
        tap(view(d, "ivSinaLogin"));
        assertNotSame(before, CheckLoginActivity.progressDialog);
        assertFalse(CheckLoginActivity.progressDialog.isShowing());
        // WeChat is not installed here: the app says so, once the agreement shown on the tap is accepted
        assertEquals(View.GONE, view(d, "protocolView").getVisibility());
        view(d, "layout_weichat").performClick();
        assertEquals(View.VISIBLE, view(d, "protocolView").getVisibility());
        view(d, "tv_agree").performClick();
        assertEquals("还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        // WeChat's answer "user cancelled" closes the login dialog
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        wx.onResp(cancel);
        assertTrue(wx.isFinishing());
        assertTrue(d.isFinishing());
        assertNull(BaseApplication.getInstance().getMainUser());
    }

    @Test
    public void emptyOrBadNumberStaysOnGuide() {
        int before = requests("/user/user_type/");
        LoginDialog d = enterPhone("");
        idle();
        assertEquals(before, requests("/user/user_type/"));
        ((EditText) view(d, "etPhoneNumber")).setText("12345");
        view(d, "tvLoginNext").performClick();
        idle();
        assertEquals(before, requests("/user/user_type/"));
        assertEquals(d.getString(R.string.input_correct_phone), ShadowToast.getTextOfLatestToast());
    }

    /** A space typed after the number's first digit is dropped, the cursor after that digit; the digits typed next group as usual. */
    @Test
    public void aSpaceTypedInTheNumberIsDropped() {
        LoginDialog d = Robolectric.buildActivity(LoginDialog.class).setup().get();
        view(d, "tv_login_other").performClick();
        view(d, "tv_agree").performClick();
        EditText phone = (EditText) view(d, "etPhoneNumber");
        phone.setText("1");
        phone.setSelection(1);
        phone.getText().insert(1, " ");
        assertEquals("1", phone.getText().toString());
        assertEquals(1, phone.getSelectionStart());
        phone.getText().insert(1, "38000");
        assertEquals("138 000", phone.getText().toString());
    }
}
