/*
 * Holds two integers, o_id and gcount, with plain accessors; both read as 0 until set.
 */
package com.obrotia.redlips.bean.shoppingcartbean;

public class ShopcartId {

    private int o_id;
    private int gcount;

    public void setO_id(int o_id) {
        this.o_id = o_id;
    }

    public void setGcount(int gcount) {
        this.gcount = gcount;
    }

    public int getO_id() {
        return o_id;
    }

    public int getGcount() {
        return gcount;
    }
}
