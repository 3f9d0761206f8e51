/*
 * Holds one channel record: an id, a name, a description, an image string and three integer
 * counters, each kept in a private field with a matching setter and getter. Nothing is validated
 * or derived, so every getter returns exactly what its setter last stored, or the Java default (0
 * or null) if that setter was never called.
 */
package com.obrotia.redlips.bean.sharebuy;

public class GoInChannel {

    /**
     * dt_id : 5
     * dt_name : 化妆手法
     * dt_desc : 一起追一个女神
     * dt_count : 6
     * dt_attach : 5
     * attach_state : 1
     */

    private int dt_id;
    private String dt_name;
    private String dt_desc;
    private String dt_image;
    private int dt_count;
    private int dt_attach;
    /**
     * attach_state is stored apart from dt_attach, and this class sets no relation between the two
     * values.
     */
    private int attach_state;

    public void setDt_id(int dt_id) {
        this.dt_id = dt_id;
    }

    public void setDt_name(String dt_name) {
        this.dt_name = dt_name;
    }

    public void setDt_desc(String dt_desc) {
        this.dt_desc = dt_desc;
    }

    public void setDt_image(String dt_image) {
        this.dt_image = dt_image;
    }

    public void setDt_count(int dt_count) {
        this.dt_count = dt_count;
    }

    public void setDt_attach(int dt_attach) {
        this.dt_attach = dt_attach;
    }

    public void setAttach_state(int attach_state) {
        this.attach_state = attach_state;
    }

    public int getDt_id() {
        return dt_id;
    }

    public String getDt_name() {
        return dt_name;
    }

    public String getDt_desc() {
        return dt_desc;
    }

    public String getDt_image() {
        return dt_image;
    }

    public int getDt_count() {
        return dt_count;
    }

    public int getDt_attach() {
        return dt_attach;
    }

    public int getAttach_state() {
        return attach_state;
    }
}
