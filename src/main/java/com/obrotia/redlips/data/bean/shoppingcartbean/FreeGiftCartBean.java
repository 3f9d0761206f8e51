/*
 * Pairs one item's id, icon, name, price and pub icon with a list of goods entries, each with its
 * own ids, name, image, prices, count and a free flag. Both levels implement Serializable. Because
 * the outer class keeps the list in a field, default serialization only succeeds when the nested
 * entries and the list object passed to setGoods are serializable as well. Nothing is computed;
 * each value is read back exactly as it was set.
 */
package com.obrotia.redlips.data.bean.shoppingcartbean;

import java.io.Serializable;
import java.util.List;

public class FreeGiftCartBean implements Serializable {

    private int p_id;
    private String p_icon;
    private String p_name;
    /**
     * An int, while GoodsEntity keeps its market and promote prices as doubles, so values move
     * between the two levels only with an explicit conversion.
     */
    private int p_price;
    private List<GoodsEntity> goods;
    private String p_pubicon;

    public void setP_id(int p_id) {
        this.p_id = p_id;
    }

    public void setP_icon(String p_icon) {
        this.p_icon = p_icon;
    }

    public void setP_name(String p_name) {
        this.p_name = p_name;
    }

    public void setP_price(int p_price) {
        this.p_price = p_price;
    }

    public void setGoods(List<GoodsEntity> goods) {
        this.goods = goods;
    }

    public int getP_id() {
        return p_id;
    }

    public String getP_icon() {
        return p_icon;
    }

    public String getP_name() {
        return p_name;
    }

    public int getP_price() {
        return p_price;
    }

    public List<GoodsEntity> getGoods() {
        return goods;
    }

    public String getP_pubicon() {
        return p_pubicon;
    }

    public void setP_pubicon(String p_pubicon) {
        this.p_pubicon = p_pubicon;
    }

    public static class GoodsEntity implements Serializable {

        private int gd_id;
        private String g_name;
        private String g_image;
        private double g_price_market;
        private int gd_number;

        /**
         * Defaults to false until setCan_free is called, as boolean fields do.
         */
        private boolean can_free;
        private int low_price;
        private double g_price_promote;

        /**
         * These three public fields have no accessors and are read or written directly; p_id here
         * is a String while the outer p_id is an int, so comparing the two needs a conversion
         * first.
         */
        public String g_id;
        public String g_title;
        public String p_id;

        public void setGd_id(int gd_id) {
            this.gd_id = gd_id;
        }

        public void setG_name(String g_name) {
            this.g_name = g_name;
        }

        public void setG_image(String g_image) {
            this.g_image = g_image;
        }

        public void setG_price_market(double g_price_market) {
            this.g_price_market = g_price_market;
        }

        public void setGd_number(int gd_number) {
            this.gd_number = gd_number;
        }

        public int getGd_id() {
            return gd_id;
        }

        public String getG_name() {
            return g_name;
        }

        public String getG_image() {
            return g_image;
        }

        public double getG_price_market() {
            return g_price_market;
        }

        public int getGd_number() {
            return gd_number;
        }

        public boolean isCan_free() {
            return can_free;
        }

        public void setCan_free(boolean can_free) {
            this.can_free = can_free;
        }

        public int getLow_price() {
            return low_price;
        }

        public void setLow_price(int low_price) {
            this.low_price = low_price;
        }

        public double getG_price_promote() {
            return g_price_promote;
        }

        public void setG_price_promote(double g_price_promote) {
            this.g_price_promote = g_price_promote;
        }
    }
}
