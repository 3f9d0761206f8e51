package com.obrotia.redlips.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.SelectHobbyActivity;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.server.Accounts;
import com.obrotia.redlips.server.MediaRoutes;
import com.obrotia.redlips.server.UserRoutes;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Completing the profile of a first QQ login, opened with the extras CheckLoginActivity.gotoCompleteInfo puts in:
 * a nick already taken is offered for clearing; the sex row opens the sex dialog; with a free nick the default avatar
 * is uploaded and the account is made, bound to the QQ account, and the app goes on to the recommended users. A photo
 * picked and cropped for the avatar is the one uploaded.
 */
public class CompleteInfoActivityTest extends AppTestBase {

    @Test
    public void takenNickIsClearedThenAccountIsMade() {
        CompleteInfoActivity a = firstQqLogin("小美", "42");
        EditText nick = (EditText) a.findViewById(R.id.complete_info_nick);
        assertEquals("小美", nick.getText().toString());
        View clear = a.findViewById(R.id.completedel);
        assertEquals(View.GONE, clear.getVisibility());
        nick.requestFocus();
        nick.clearFocus();
        assertTrue(waitFor(() -> clear.getVisibility() == View.VISIBLE));
        clear.performClick();
        assertEquals("", nick.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        // a finger on the sex row opens the sex dialog, whose choice fills the row
        tap(a.findViewById(R.id.complete_info_gender));
        Dialog sex = ShadowDialog.getLatestDialog();
        assertTrue(sex.isShowing());
        // its choices stand on the dialog's own white, not straight on the dimmed page
        assertEquals(0xFFFFFFFF, ((ColorDrawable) ((View) sex.findViewById(R.id.button_circle_other).getParent()).getBackground()).getColor());
        tap(sex.findViewById(R.id.button_circle_other));
        tap(sex.findViewById(R.id.positiveSexButton));
        assertEquals("其他", text(a, R.id.complete_info_gender));

        nick.setText("QQ小萌");
        a.findViewById(R.id.complete_info_next).performClick();
        assertTrue(waitFor(a::isFinishing));
        Accounts.Account acc = server.accounts.byUid.get(BaseApplication.getInstance().getMainUser().getUid());
        assertEquals("QQ小萌", acc.nick);
        assertEquals("1", acc.sex);
        assertTrue(acc.icon_url.endsWith(".jpg"));
        assertEquals("qq-open-42", server.part(UserRoutes.class).binds.get(acc.uid).get(0).getString("open_id"));
        assertEquals(SelectHobbyActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedAndCroppedPhotoIsTheAvatarUploaded() throws Exception {
        CompleteInfoActivity a = firstQqLogin("小圆", "43");
        ((EditText) a.findViewById(R.id.complete_info_nick)).setText("圆圆的QQ");
        // the avatar: a photo chosen from the album, then cropped (the cropper writes the square it was asked for)
        a.findViewById(R.id.complete_info_icon).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.textView_choice_photo).performClick();
        ShadowActivity.IntentForResult toAlbum = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(toAlbum.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult toCrop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", toCrop.intent.getAction());
        File cropped = new File(((Uri) toCrop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
        shadowOf(a).receiveResult(toCrop.intent, Activity.RESULT_OK, null);
        assertEquals(160, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.complete_info_icon)).getDrawable()).getBitmap().getWidth());

        a.findViewById(R.id.complete_info_next).performClick();
        assertTrue(waitFor(a::isFinishing));
        Accounts.Account acc = server.accounts.byUid.get(BaseApplication.getInstance().getMainUser().getUid());
        byte[] avatar = null;
        for (Map.Entry<String, byte[]> f : server.part(MediaRoutes.class).files.entrySet()) {
            if (acc.icon_url.endsWith(f.getKey().substring(f.getKey().indexOf('/') + 1))) {
                avatar = f.getValue();
            }
        }
        // the cropped square went up, not the bundled default picture
        BufferedImage up = ImageIO.read(new ByteArrayInputStream(avatar));
        assertEquals(160, up.getWidth());
        assertEquals(160, up.getHeight());
    }

    /** The screen as a first QQ login opens it, for a woman with this nick, her QQ token and open id ending in n. */
    private static CompleteInfoActivity firstQqLogin(String nick, String n) {
        User qq = new User();
        qq.setNick(nick);
        qq.setSex("女");
        qq.setAccess_token("qq-token-" + n);
        qq.openId = "qq-open-" + n;
        qq.third_type = CheckLoginActivity.THIRD_TYPE_QQ;
        Intent start = new Intent().putExtra("token", "").putExtra("third_user", qq).putExtra("uploadType", "1");
        return Robolectric.buildActivity(CompleteInfoActivity.class, start).setup().get();
    }
}
