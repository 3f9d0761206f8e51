/*
 * Carries one public int tab index, which stays 0 until it is assigned.
 */
package com.obrotia.redlips.data.event;

public class SwitchEvent {
    public int tabIndex;

}
