package com.obrotia.redlips.wheelwidget;

/**
 * Wheel adapter interface.
 * <p>Should be implemented to provide wheel text items to the wheel view
 */
public interface WheelAdapter {
    /**
     * Gets items count   
     * @return the count of wheel items
     */
    int getItemsCount();


    /**
     * Gets a wheel item by its index   
     * @param index the item index
     * @return the wheel item text
     */
    String getItem(int index);


    /**
     * Gets maximum item length.
     * @return the maximum item length
     */
    int getMaximumLength();
}
