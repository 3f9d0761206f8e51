/*
 * Plain data holder used as the body type of the red-bag count request in API. Each private field
 * has a matching getter and setter and no other logic, and the field names keep underscores such
 * as is_open exactly as written.
 */
package com.obrotia.redlips.api.network.response;

public class RedBadageBean {

    /**
     * cnts, times, is_open and tomorrow are ints, so any of them that is never set reads as 0.
     */
    private int cnts;
    private String red;
    private int times;
    private int is_open;
    private int tomorrow;
    private String title;

    public int getCnts() {
        return cnts;
    }

    public void setCnts(int cnts) {
        this.cnts = cnts;
    }

    public String getRed() {
        return red;
    }

    public void setRed(String red) {
        this.red = red;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getTomorrow() {
        return tomorrow;
    }

    public void setTomorrow(int tomorrow) {
        this.tomorrow = tomorrow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
