package com.obrotia.redlips.activity.sign;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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
        RandomNumView number = shown();
        int two = number.getWidth();
        number.setmTitleText("123456", false);
        idle();
        // the six digits take more room than the two it started with
        assertTrue(number.getWidth() > two);
    }

    @Test
    public void aNewColourDrawsTheNumberInIt() {
        RandomNumView number = shown();
        number.setmTitleTextColor(Color.RED);
        idle();
        Bitmap drawn = Bitmap.createBitmap(number.getWidth(), number.getHeight(), Bitmap.Config.ARGB_8888);
        number.draw(new Canvas(drawn));
        // the digits are drawn in red, not in the black they started with
        boolean red = false;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                red |= drawn.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
    }

    @Test
    public void aLargerTextSizeDrawsALargerNumber() {
        RandomNumView number = shown();
        int wide = number.getWidth();
        int high = number.getHeight();
        number.setmTitleTextSize(3 * high);
        idle();
        // the same two digits, three times the height they had, take more room
        assertTrue(number.getWidth() > wide && number.getHeight() > high);
    }

    /** The number as a page shows it, at the size its text takes. */
    private RandomNumView shown() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(a);
        RandomNumView number = new RandomNumView(a);
        page.addView(number, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        a.setContentView(page);
        idle();
        return number;
    }
}
