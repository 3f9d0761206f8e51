/*
 * Serializable record of one entry with an id, type, count and creation time, each behind a plain
 * getter and setter.
 */
package com.obrotia.redlips.data;

import java.io.Serializable;

/**
 * 红唇详情
 */
public class RedlipsDetail implements Serializable {
    private long ls_id;
    private String ls_type;
    private int ls_count;
    /**
     * Stored as a long like ls_id, with no conversion in the accessors, so callers get back
     * exactly the value they set.
     */
    private long ls_create_time;

    public int getLs_count() {
        return ls_count;
    }

    public void setLs_count(int ls_count) {
        this.ls_count = ls_count;
    }

    public long getLs_create_time() {
        return ls_create_time;
    }

    public void setLs_create_time(long ls_create_time) {
        this.ls_create_time = ls_create_time;
    }

    public long getLs_id() {
        return ls_id;
    }

    public void setLs_id(long ls_id) {
        this.ls_id = ls_id;
    }

    public String getLs_type() {
        return ls_type;
    }

    public void setLs_type(String ls_type) {
        this.ls_type = ls_type;
    }
}
