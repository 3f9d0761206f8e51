package com.obrotia.redlips.view.overwrite;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.obrotia.redlips.AppTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The camera / album sheet over a blurred picture of the screen: while it closes, its rows slide away over that
 * picture, and the sheet goes once they are gone.
 */
public class SelectPicturAndCarmerPopWindowTest extends AppTestBase {

    @Test
    public void closingSheetKeepsItsPictureUntilGone() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPicturAndCarmerPopWindow sheet = new SelectPicturAndCarmerPopWindow(host, host.getWindow().getDecorView(), null, 0);
        idle();
        sheet.closeAnimation(sheet.layout);
        // the rows slide away over the sheet's picture, which is drawn again each frame: it must still be there
        assertTrue(sheet.isShowing());
        assertFalse(((BitmapDrawable) sheet.getBackground()).getBitmap().isRecycled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(waitFor(() -> !sheet.isShowing()));
    }
}
