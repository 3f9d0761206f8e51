package com.obrotia.redlips.view.wheelwidget;

import static org.junit.Assert.assertEquals;

import com.obrotia.redlips.view.wheelwidget.adapters.ArrayWheelAdapter;

import com.obrotia.redlips.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class WheelViewTest extends AppTestBase {

    @Test
    public void dragMovesByWholeItemsAndStopsAtTheEnds() {
        // 5 items, 40px each, starting on item 2
        assertEquals(2, WheelView.itemAfterScroll(2, 19, 40, 5));
        assertEquals(1, WheelView.itemAfterScroll(2, 21, 40, 5));
        assertEquals(3, WheelView.itemAfterScroll(2, -40, 40, 5));
        assertEquals(0, WheelView.itemAfterScroll(2, 400, 40, 5));
        assertEquals(4, WheelView.itemAfterScroll(2, -400, 40, 5));
    }

    @Test
    public void tapOnTheMiddleRowIsTheCurrentItem() {
        // the middle of 5 visible rows is row 2
        assertEquals(3, WheelView.itemAt(2 * 40 + 5, 40, 3, 5));
        assertEquals(1, WheelView.itemAt(0, 40, 3, 5));
        assertEquals(-1, WheelView.itemAt(0, 40, 0, 5));
    }

    @Test
    public void currentItemIsClampedAndChangesAreReported() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(),
                new String[]{"0.25X", "0.5X", "1X", "1.5X", "2X"}));
        final List<String> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(9);
        wheel.setCurrentItem(4);
        assertEquals(4, wheel.getCurrentItem());
        assertEquals("[0>2, 2>4]", changes.toString());
        assertEquals(WheelView.VISIBLE_ITEMS, wheel.getChildCount());
    }
}
