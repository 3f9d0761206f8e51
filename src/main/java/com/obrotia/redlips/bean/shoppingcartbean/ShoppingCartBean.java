/*
 * Describes one cart line as a flat Serializable record. The goods name, title, image, detail
 * name, two prices and a time are Strings; the ids, statuses and counts are ints. It holds no
 * logic: each getter returns exactly what the matching setter stored, and unset fields are 0 or
 * null.
 */
package com.obrotia.redlips.bean.shoppingcartbean;

import java.io.Serializable;

public class ShoppingCartBean implements Serializable{

    private int gd_id;
    private String g_name;
    private String g_title;
    private String g_image;
    private String gd_name;
    /**
     * Both prices are Strings here, unlike the doubles in ShoppingCartWareHouse.GoodsEntity;
     * Double.parseDouble on them throws NumberFormatException on non-numeric text, and
     * NullPointerException when the field was never set.
     */
    private String g_price_market;
    private String g_price_shop;
    /**
     * og_time is a String here, while ShoppingCartWareHouse.GoodsEntity keeps it as a long.
     */
    private String og_time;
    private int og_status;
    private int og_number;
    private int g_status;
    private int g_id;
    /**
     * gd_number and og_number are separate ints; the class never compares or bounds them.
     */
    private int gd_number;

    public int getGd_number() {
        return gd_number;
    }

    public void setGd_number(int gd_number) {
        this.gd_number = gd_number;
    }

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
