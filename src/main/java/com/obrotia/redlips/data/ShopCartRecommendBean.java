package com.obrotia.redlips.data;

public class ShopCartRecommendBean {
    private int id;
    private String title;
    private String name;
    private String cover_url;
    private double price_shop;
    private double price_market;
    private String earn_price;
    private int store_number;
    private String jump_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public double getPrice_shop() {
        return price_shop;
    }

    public void setPrice_shop(double price_shop) {
        this.price_shop = price_shop;
    }

    public double getPrice_market() {
        return price_market;
    }

    public void setPrice_market(double price_market) {
        this.price_market = price_market;
    }

    public String getEarn_price() {
        return earn_price;
    }

    public void setEarn_price(String earn_price) {
        this.earn_price = earn_price;
    }

    public int getStore_number() {
        return store_number;
    }

    public void setStore_number(int store_number) {
        this.store_number = store_number;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }
}
