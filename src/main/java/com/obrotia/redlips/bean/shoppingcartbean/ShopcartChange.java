/*
 * Holds four integers, o_id, gd_id, og_number and og_status, with plain setters and getters and no
 * checks, so unset fields read as 0. It has the same fields as ShopcartNum plus og_status, and it
 * is not Serializable.
 */
package com.obrotia.redlips.bean.shoppingcartbean;

public class ShopcartChange {

    private int o_id;
    private int gd_id;
    private int og_number;
    private int og_status;

    public void setO_id(int o_id) {
        this.o_id = o_id;
    }

    public void setGd_id(int gd_id) {
        this.gd_id = gd_id;
    }

    public void setOg_number(int og_number) {
        this.og_number = og_number;
    }

    public void setOg_status(int og_status) {
        this.og_status = og_status;
    }

    public int getO_id() {
        return o_id;
    }

    public int getGd_id() {
        return gd_id;
    }

    public int getOg_number() {
        return og_number;
    }

    public int getOg_status() {
        return og_status;
    }
}
