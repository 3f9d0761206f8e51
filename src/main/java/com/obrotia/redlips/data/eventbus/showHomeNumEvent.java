/*
 * Event holding an int homeNum, a public field that also has a getter and a setter.
 */
package com.obrotia.redlips.data.eventbus;

public class showHomeNumEvent {
    public int getHomeNum() {
        return homeNum;
    }

    public void setHomeNum(int homeNum) {
        this.homeNum = homeNum;
    }

    public int homeNum;
}
