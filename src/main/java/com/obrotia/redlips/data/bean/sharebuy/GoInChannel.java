/*
 * Holds one record of seven fields: an id, name, description, image, count, dt_attach and
 * attach_state, each behind a plain getter and setter with no checks.
 */
package com.obrotia.redlips.data.bean.sharebuy;

public class GoInChannel {
    private int dt_id;
    private String dt_name;
    private String dt_desc;
    /**
     * Image stored as a String, null until setDt_image runs.
     */
    private String dt_image;
    private int dt_count;
    /**
     * dt_attach and attach_state are ints whose allowed values are not checked here; both read 0
     * until their setters run.
     */
    private int dt_attach;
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
