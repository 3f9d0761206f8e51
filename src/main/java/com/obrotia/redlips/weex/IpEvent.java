/*
 * Immutable event that carries one message string, set at construction and read through getMsg.
 */
package com.obrotia.redlips.weex;

public class IpEvent {

    private String mMsg;

    public IpEvent(String msg) {
        this.mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
