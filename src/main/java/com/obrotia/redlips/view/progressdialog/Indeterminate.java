/*
 * Contract for progress views without a fixed end, with an adjustable animation speed.
 */
package com.obrotia.redlips.view.progressdialog;

public interface Indeterminate {



    public void setAnimationSpeed(float speed);
}
