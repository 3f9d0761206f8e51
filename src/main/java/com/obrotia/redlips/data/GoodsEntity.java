package com.obrotia.redlips.data;

public class GoodsEntity {
    public int id;
    public String title;
    public String name;
    public String cover_url;
    public String price_shop;
    public String price_market;
    public String earn_price;
    public String activity_content;
    public int store_number;
    public String jump_url;
}
