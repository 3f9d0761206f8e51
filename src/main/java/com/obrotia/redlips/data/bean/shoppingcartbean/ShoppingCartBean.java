/*
 * Describes one cart line: goods ids, names, title, image, prices, a time, statuses and counts,
 * plus public cc_name, cc_tariff and sku_info fields read directly. It implements Serializable and
 * holds only Strings and ints, so default serialization needs nothing more. No values are checked
 * or derived.
 */
package com.obrotia.redlips.data.bean.shoppingcartbean;

import java.io.Serializable;

public class ShoppingCartBean implements Serializable{

    public String cc_name;
    public String cc_tariff;

    private int g_id;

    private int gd_id;
    private String g_name;
    private String g_title;
    private String g_image;
    private String gd_name;
    /**
     * Both prices are Strings, so arithmetic needs parsing first; for example
     * Double.parseDouble("12.50") gives 12.5, while a null or non-numeric value makes that call
     * throw.
     */
    private String g_price_market;
    private String g_price_shop;
    private String og_time;
    private int og_status;
    /**
     * og_number and gd_number are separate ints, both 0 until set; nothing here relates one to the
     * other.
     */
    private int og_number;
    private int g_status;

    private int gd_number;

    /**
     * Public with no accessors, unlike the private fields around it, and null until assigned.
     */
    public String sku_info;

    public int getGd_number() {
        return gd_number;
    }

    public void setGd_number(int gd_number) {
        this.gd_number = gd_number;
    }
    /**
     * g_id and gd_id are both ints here, while the goods entries in MyOrderBean keep gd_id as a
     * String.
     */
    public int getG_id() {
        return g_id;
    }

    public void setG_id(int g_id) {
        this.g_id = g_id;
    }

    public void setGd_id(int gd_id) {
        this.gd_id = gd_id;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public void setG_title(String g_title) {
        this.g_title = g_title;
    }

    public void setG_image(String g_image) {
        this.g_image = g_image;
    }

    public void setGd_name(String gd_name) {
        this.gd_name = gd_name;
    }

    public void setG_price_market(String g_price_market) {
        this.g_price_market = g_price_market;
    }

    public void setG_price_shop(String g_price_shop) {
        this.g_price_shop = g_price_shop;
    }

    public void setOg_time(String og_time) {
        this.og_time = og_time;
    }

    public void setOg_status(int og_status) {
        this.og_status = og_status;
    }

    public void setOg_number(int og_number) {
        this.og_number = og_number;
    }

    public void setG_status(int g_status) {
        this.g_status = g_status;
    }

    public int getGd_id() {
        return gd_id;
    }

    public String getG_name() {
        return g_name;
    }

    public String getG_title() {
        return g_title;
    }

    public String getG_image() {
        return g_image;
    }

    public String getGd_name() {
        return gd_name;
    }

    public String getG_price_market() {
        return g_price_market;
    }

    public String getG_price_shop() {
        return g_price_shop;
    }

    public String getOg_time() {
        return og_time;
    }

    public int getOg_status() {
        return og_status;
    }

    public int getOg_number() {
        return og_number;
    }

    public int getG_status() {
        return g_status;
    }
}
