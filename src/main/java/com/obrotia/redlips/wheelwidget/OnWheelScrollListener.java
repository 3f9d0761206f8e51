package com.obrotia.redlips.wheelwidget;

/**
 * Wheel scrolled listener interface.
 * <p>Wheel is scrolled if the item selection in wheel is changed (in this case the onChanged() method is
 * called) or wheel is scrolled
 * <li> Wheel scrolling is started
 * <li> Wheel scrolling is finished
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);


    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
