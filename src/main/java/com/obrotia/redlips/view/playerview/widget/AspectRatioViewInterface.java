/*
 * Declares a view contract for setting a display aspect ratio, with pause and resume hooks.
 */
package com.obrotia.redlips.view.playerview.widget;

public interface AspectRatioViewInterface {
    void setAspectRatio(double ratio);
    void onPause();

    void onResume();

}
