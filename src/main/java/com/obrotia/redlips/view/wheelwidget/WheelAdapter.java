package com.obrotia.redlips.view.wheelwidget;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /**
     * wheel items count.
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Returns label for item.
     * @param index the item index
     * @return the wheel label
     */
    String getItem(int index);

    /**
     * Returns maximum length of the wheel items. Length is counted in characters.
     * @return the maximum length of wheel item
     */
    int getMaximumLength();
}
