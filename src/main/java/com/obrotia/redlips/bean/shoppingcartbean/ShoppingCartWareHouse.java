/*
 * Groups cart goods under a header made of an integer type, an icon, a title and activity text,
 * and keeps the goods as a list of GoodsEntity. It also stores a selected-all flag, a sum price, a
 * goods sum and a difference price. None of these four is derived from the list: each getter
 * returns only what its setter last stored. Code that changes the goods or their selection must
 * recompute those values and set them again. Neither class implements Serializable.
 */
package com.obrotia.redlips.bean.shoppingcartbean;

import java.util.List;

public class ShoppingCartWareHouse {

    private int type;
    private String icon;
    private String title;
    private String activity;

    /**
     * Read through isSelectedAll() but written through setIsSelectedAll(); it is false until set.
     */
    private boolean isSelectedAll;


    /**
     * Never recalculated from goods: with two goods in the list and setSumPrice never called,
     * getSumPrice returns 0.0, and after setSumPrice(55.0) it keeps returning 55.0 even if a good
     * is later removed.
     */
    private double sumPrice;
    /**
     * An int kept apart from goods.size(); a list of three goods still reports 0 here until
     * setGoodsSum is called.
     */
    private int goodsSum;

    public double getDiffPrice() {
        return diffPrice;
    }

    public void setDiffPrice(double diffPrice) {
        this.diffPrice = diffPrice;
    }

    /**
     * Declared after its accessors, which Java allows for fields used inside methods; like
     * sumPrice, it is only stored, never computed from the goods.
     */
    private double diffPrice;

    /**
     * setGoods stores this list reference and getGoods returns it, so edits made through getGoods
     * change this object's list; it is null until setGoods is called.
     */
    private List<GoodsEntity> goods;

    public void setType(int type) {
        this.type = type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public void setGoods(List<GoodsEntity> goods) {
        this.goods = goods;
    }

    public int getType() {
        return type;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getActivity() {
        return activity;
    }

    public List<GoodsEntity> getGoods() {
        return goods;
    }

    public double getSumPrice() {return sumPrice;}
    public void setSumPrice( double sumPrice) {this.sumPrice = sumPrice;}

    public boolean isSelectedAll() {
        return isSelectedAll;
    }

    public void setIsSelectedAll(boolean isSelectedAll) {
        this.isSelectedAll = isSelectedAll;
    }


    public int getGoodsSum() {
        return goodsSum;
    }

    public void setGoodsSum(int goodsSum) {
        this.goodsSum = goodsSum;
    }

    /**
     * One good in the group, with prices as doubles and og_time as a long, not the Strings used in
     * ShoppingCartBean; moving values between the two classes needs parsing or formatting.
     */
    public static class GoodsEntity {

        private int gd_id;
        private String g_name;
        private String g_title;
        private String g_image;
        private String gd_name;
        private double g_price_shop;
        private double g_price_market;
        private long og_time;
        private int og_status;
        private int og_number;
        private int gd_number;
        private int g_status;
        private int g_id;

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

        public void setG_price_shop(double g_price_shop) {
            this.g_price_shop = g_price_shop;
        }

        public void setG_price_market(double g_price_market) {
            this.g_price_market = g_price_market;
        }

        public void setOg_time(long og_time) {
            this.og_time = og_time;
        }

        public void setOg_status(int og_status) {
            this.og_status = og_status;
        }

        public void setOg_number(int og_number) {
            this.og_number = og_number;
        }

        public void setGd_number(int gd_number) {
            this.gd_number = gd_number;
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

        public double getG_price_shop() {
            return g_price_shop;
        }

        public double getG_price_market() {
            return g_price_market;
        }

        public long getOg_time() {
            return og_time;
        }

        public int getOg_status() {
            return og_status;
        }

        public int getOg_number() {
            return og_number;
        }

        public int getGd_number() {
            return gd_number;
        }

        public int getG_status() {
            return g_status;
        }

        public int getG_id() {
            return g_id;
        }

        public void setG_id(int g_id) {
            this.g_id = g_id;
        }
    }
}
