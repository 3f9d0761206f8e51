/*
 * Holds kissNum and remarmNum, fixed at construction, plus a public FocusRemarkCell field that
 * callers may set afterward.
 */
package com.obrotia.redlips.view;

public class FirstEvent {
    private int kissNum;
    private String remarmNum;

    public FocusRemarkCell cell;

    public FirstEvent(int kissNum, String remarmNum){
        this.kissNum = kissNum;
        this.remarmNum = remarmNum;
    }

    public int getKissNum() {
        return kissNum;
    }

    public String getRemarmNum() {
        return remarmNum;
    }
}
