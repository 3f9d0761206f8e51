/*
 * Event object carrying one integer, the current tab index.
 */
package com.obrotia.redlips.data.bean;

public class TabIndexEvent {
    public int currentIndex;
}
