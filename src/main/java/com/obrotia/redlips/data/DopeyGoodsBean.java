package com.obrotia.redlips.data;

import java.util.List;

public class DopeyGoodsBean {
    private List<GoodsBean> goods;
    private int rank;

    public List<GoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsBean> goods) {
        this.goods = goods;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public static class GoodsBean {
        private int g_id;
        private String g_title;
        private String g_name;
        private String g_image;
        private String g_price_shop;
        private String g_price_market;
        private String g_earn_price;
        private String activity_content;
        private int gd_number;
        private String jump_url;

        public int getG_id() {
            return g_id;
        }

        public void setG_id(int g_id) {
            this.g_id = g_id;
        }

        public String getG_title() {
            return g_title;
        }

        public void setG_title(String g_title) {
            this.g_title = g_title;
        }

        public String getG_name() {
            return g_name;
        }

        public void setG_name(String g_name) {
            this.g_name = g_name;
        }

        public String getG_image() {
            return g_image;
        }

        public void setG_image(String g_image) {
            this.g_image = g_image;
        }

        public String getG_price_shop() {
            return g_price_shop;
        }

        public void setG_price_shop(String g_price_shop) {
            this.g_price_shop = g_price_shop;
        }

        public String getG_price_market() {
            return g_price_market;
        }

        public void setG_price_market(String g_price_market) {
            this.g_price_market = g_price_market;
        }

        public String getG_earn_price() {
            return g_earn_price;
        }

        public void setG_earn_price(String g_earn_price) {
            this.g_earn_price = g_earn_price;
        }

        public String getActivity_content() {
            return activity_content;
        }

        public void setActivity_content(String activity_content) {
            this.activity_content = activity_content;
        }

        public int getGd_number() {
            return gd_number;
        }

        public void setGd_number(int gd_number) {
            this.gd_number = gd_number;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}
