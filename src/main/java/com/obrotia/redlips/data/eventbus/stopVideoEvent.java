/*
 * Event holding a boolean stopClick, a public field that also has a getter and a setter, and which
 * defaults to false.
 */
package com.obrotia.redlips.data.eventbus;

public class stopVideoEvent {
    public boolean isStopClick() {
        return stopClick;
    }

    public void setStopClick(boolean stopClick) {
        this.stopClick = stopClick;
    }

    public boolean stopClick;
}
