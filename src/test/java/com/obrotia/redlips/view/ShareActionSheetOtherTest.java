package com.obrotia.redlips.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The share sheet with delete shown: a finger on delete hands it to the sheet's delete listener (a video cell), which
 * asks to confirm the delete.
 */
public class ShareActionSheetOtherTest extends AppTestBase {

    @Test
    public void deleteAsksTheCellToConfirm() {
        CheckLoginActivity screen = Robolectric.buildActivity(CheckLoginActivity.class).setup().get();
        FocusRemarkCell cell = new FocusRemarkCell(screen, false, false, true, false);
        ShareActionSheetOther sheet = new ShareActionSheetOther(screen, false, true);
        sheet.setOnShareSnsClickListener(screen);
        sheet.setListener(cell);
        sheet.showAtLocation(screen.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        sheet.getContentView().findViewById(R.id.share_action_sheet_delete).performClick();
        idle();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View del = confirm.getContentView().findViewById(R.id.textView_twice_del);
        assertTrue(confirm.isShowing() && del != null && del.isShown());
    }
}
