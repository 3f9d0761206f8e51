/*
 * Declares a callback with one argument-less click() method.
 */
package com.obrotia.redlips.fragment;

public interface Clickdouble {
     void click();
}
