/*
 * Event object carrying one integer, the current type index.
 */
package com.obrotia.redlips.data.bean;

public class TypeIndexEvent {
    public int currentIndex;
}
