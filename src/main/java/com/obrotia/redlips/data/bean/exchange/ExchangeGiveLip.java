/*
 * Plain holder for one exchangeable item: its id, count, name and small and medium icon URLs, each
 * with a getter and setter and no checks.
 */
package com.obrotia.redlips.data.bean.exchange;

public class ExchangeGiveLip {

    /**
     * lr_id : 55
     * lr_count : 1
     * lr_name : 天堂滴蜜唇膏
     * lr_s_icon : small icon url
     * lr_m_icon : medium icon url
     */

    private int lr_id;
    /**
     * Like lr_id, defaults to 0 when never set, so 0 can also mean unassigned.
     */
    private int lr_count;
    private String lr_name;
    /**
     * One icon per size; either can be null independently of the other.
     */
    private String lr_s_icon;
    private String lr_m_icon;

    public int getLr_id() {
        return lr_id;
    }

    public void setLr_id(int lr_id) {
        this.lr_id = lr_id;
    }

    public int getLr_count() {
        return lr_count;
    }

    public void setLr_count(int lr_count) {
        this.lr_count = lr_count;
    }

    public String getLr_name() {
        return lr_name;
    }

    public void setLr_name(String lr_name) {
        this.lr_name = lr_name;
    }

    public String getLr_s_icon() {
        return lr_s_icon;
    }

    public void setLr_s_icon(String lr_s_icon) {
        this.lr_s_icon = lr_s_icon;
    }

    public String getLr_m_icon() {
        return lr_m_icon;
    }

    public void setLr_m_icon(String lr_m_icon) {
        this.lr_m_icon = lr_m_icon;
    }
}
