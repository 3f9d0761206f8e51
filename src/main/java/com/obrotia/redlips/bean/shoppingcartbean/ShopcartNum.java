/*
 * Holds three integers, o_id, gd_id and og_number, with plain accessors and no checks; each reads
 * as 0 until set, so a stored 0 can't be told apart from an unset field.
 */
package com.obrotia.redlips.bean.shoppingcartbean;

public class ShopcartNum {

    private int o_id;
    private int gd_id;
    private int og_number;

    public void setO_id(int o_id) {
        this.o_id = o_id;
    }

    public void setGd_id(int gd_id) {
        this.gd_id = gd_id;
    }

    public void setOg_number(int og_number) {
        this.og_number = og_number;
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
}
