/*
 * Declares a single no-argument callback, inputFinish, that returns nothing.
 */
package com.obrotia.redlips.listener;

public interface OnPasswordInputFinish {
    void inputFinish();
}
