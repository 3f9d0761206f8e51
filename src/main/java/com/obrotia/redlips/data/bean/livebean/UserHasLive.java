/*
 * Holds four values, l_code, l_title, l_time_start and l_status, each behind a plain getter and
 * setter with no other logic. The strings stay null and the status stays 0 until set.
 */
package com.obrotia.redlips.data.bean.livebean;

public class UserHasLive {

    private String l_code;
    private String l_title;
    /**
     * Unlike Live, where l_time_start is a public field, here it is private and reached only
     * through its accessors.
     */
    private String l_time_start;
    private int l_status;

    public void setL_code(String l_code) {
        this.l_code = l_code;
    }

    public void setL_title(String l_title) {
        this.l_title = l_title;
    }

    public void setL_time_start(String l_time_start) {
        this.l_time_start = l_time_start;
    }

    public void setL_status(int l_status) {
        this.l_status = l_status;
    }

    public String getL_code() {
        return l_code;
    }

    public String getL_title() {
        return l_title;
    }

    public String getL_time_start() {
        return l_time_start;
    }

    public int getL_status() {
        return l_status;
    }
}
