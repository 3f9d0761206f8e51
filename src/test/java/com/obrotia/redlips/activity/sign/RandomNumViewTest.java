package com.obrotia.redlips.activity.sign;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.activity.sign.view.RandomNumView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The number that counts up to its value, its text measured as the screen draws it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RandomNumViewTest extends AppTestBase {

    @Test
    public void aLongerNumberGetsTheRoomItsTextNeeds() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(a);
        RandomNumView number = new RandomNumView(a);
        page.addView(number, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        a.setContentView(page);
        idle();
        int two = number.getWidth();
        number.setmTitleText("123456", false);
        idle();
        // the six digits take more room than the two it started with
        assertTrue(number.getWidth() > two);
    }
}
