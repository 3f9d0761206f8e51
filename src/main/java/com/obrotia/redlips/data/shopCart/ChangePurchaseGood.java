/*
 * Plain data holder for one goods entry: names, an image, two prices, a quantity, a status, a
 * limit value and four further ids. Each getter returns its field as stored, and each setter
 * overwrites it with no checks, so nothing here enforces ranges or links between fields. Unset
 * strings read as null and unset numbers as 0. Instances appear in the goods lists of both
 * activity groups in ChangePurchaseGoodsBean.
 */
package com.obrotia.redlips.data.shopCart;

public class ChangePurchaseGood {
    private String g_name;
    private String g_title;
    private String g_image;

    /**
     * Both prices are doubles, so arithmetic on them carries binary rounding; for example, 0.1 +
     * 0.2 yields 0.30000000000000004.
     */
    private double g_price_market;//市场价
    private double g_price_promote;//活动价
    private long gd_id;
    private int gd_number;
    private int og_status;
    /**
     * limit_price is an int, unlike the double prices above, so it can hold only whole numbers.
     */
    private int limit_price;
    private long a_id;
    private long ac_id;
    private long f_id;
    private long g_id;

    public String getG_name() {
        return g_name;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public String getG_title() {
        return g_title;
    }

    public void setG_title(String g_title) {
        this.g_title = g_title;
    }

    public String getG_image() {
        return g_image;
    }

    public void setG_image(String g_image) {
        this.g_image = g_image;
    }

    public double getG_price_market() {
        return g_price_market;
    }

    public void setG_price_market(double g_price_market) {
        this.g_price_market = g_price_market;
    }


    public int getGd_number() {
        return gd_number;
    }

    public void setGd_number(int gd_number) {
        this.gd_number = gd_number;
    }

    public double getG_price_promote() {
        return g_price_promote;
    }

    public void setG_price_promote(double g_price_promote) {
        this.g_price_promote = g_price_promote;
    }


    public int getOg_status() {
        return og_status;
    }

    public void setOg_status(int og_status) {
        this.og_status = og_status;
    }


    public int getLimit_price() {
        return limit_price;
    }

    public void setLimit_price(int limit_price) {
        this.limit_price = limit_price;
    }

    public long getA_id() {
        return a_id;
    }

    public void setA_id(long a_id) {
        this.a_id = a_id;
    }

    public long getAc_id() {
        return ac_id;
    }

    public void setAc_id(long ac_id) {
        this.ac_id = ac_id;
    }

    public long getF_id() {
        return f_id;
    }

    public void setF_id(long f_id) {
        this.f_id = f_id;
    }

    public long getGd_id() {
        return gd_id;
    }

    public void setGd_id(long gd_id) {
        this.gd_id = gd_id;
    }

    public long getG_id() {
        return g_id;
    }

    public void setG_id(long g_id) {
        this.g_id = g_id;
    }
}
