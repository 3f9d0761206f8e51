/*
 * Contract for progress views that take a maximum and a current progress value.
 */
package com.obrotia.redlips.view.progressdialog;

public interface Determinate {

    public void setMax(int max);

    public void setProgress(int progress);
}
