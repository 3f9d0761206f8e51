/*
 * Holds a single public boolean flag, exposed both as a field and through accessors.
 */
package com.obrotia.redlips.data.event;

public class ShowHideMasterButtomEvent {
    public boolean showHide;

    public boolean isShowHide() {
        return showHide;
    }

    public void setShowHide(boolean showHide) {
        this.showHide = showHide;
    }
}
