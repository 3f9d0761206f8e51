package com.obrotia.redlips.data.bean;

import java.util.List;

public class CommanderFreeBean {

    public static class DataBean {
        private long count_down_time;
        private int free_ticket_count;
        private List<GoodsListBean> goods_list;

        public long getCount_down_time() {
            return count_down_time;
        }

        public void setCount_down_time(long count_down_time) {
            this.count_down_time = count_down_time;
        }

        public int getFree_ticket_count() {
            return free_ticket_count;
        }

        public void setFree_ticket_count(int free_ticket_count) {
            this.free_ticket_count = free_ticket_count;
        }

        public List<GoodsListBean> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<GoodsListBean> goods_list) {
            this.goods_list = goods_list;
        }

        public static class GoodsListBean {
            private String g_id;
            private String g_title;
            private String g_name;
            private String g_image;
            private String g_price_bulkbuy;
            private int gd_number;

            public String getG_id() {
                return g_id;
            }

            public void setG_id(String g_id) {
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

            public String getG_price_bulkbuy() {
                return g_price_bulkbuy;
            }

            public void setG_price_bulkbuy(String g_price_bulkbuy) {
                this.g_price_bulkbuy = g_price_bulkbuy;
            }

            public int getGd_number() {
                return gd_number;
            }

            public void setGd_number(int gd_number) {
                this.gd_number = gd_number;
            }
        }
    }
}
