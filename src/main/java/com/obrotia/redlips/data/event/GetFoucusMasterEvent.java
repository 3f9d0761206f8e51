/*
 * Wraps one public boolean, readable directly or through its getter and setter.
 */
package com.obrotia.redlips.data.event;

public class GetFoucusMasterEvent {
    public boolean getMaster;

    public boolean isGetMaster() {
        return getMaster;
    }

    public void setGetMaster(boolean getMaster) {
        this.getMaster = getMaster;
    }
}
