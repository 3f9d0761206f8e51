package com.obrotia.redlips.data;

import java.io.Serializable;

public class MallGoodsData implements Serializable {
    public int g_id;            // 商品的id
    public String g_image;      // 商品的图片
    public String g_name;       // 商品的名字
    public String g_price_market;        // 商品的原价值
    public String g_price_shop;          // 商品的现价
    public String g_earn_price;          // 已经有多少人购买了
    public String g_title;
    public int gd_number;                //  小红豆数量
    public ExtraBean extra;             // 实拼人数
    //图片右上角提示语
    public String more;
    public String jump_url;

    /**
     * g_earn_price and g_title start empty rather than null, so they can be displayed without a
     * null check unless they are later reassigned.
     */
    public MallGoodsData() {
        g_earn_price = "";
        g_title = "";
    }

    /**
     * This is a non-static inner class, so it holds its enclosing MallGoodsData. extra itself may
     * be null.
     */
    public class ExtraBean implements Serializable {
        int bulkbuy_aggr_user_count;

        public int getBulkbuy_aggr_user_count() {
            return bulkbuy_aggr_user_count;
        }

        public void setBulkbuy_aggr_user_count(int bulkbuy_aggr_user_count) {
            this.bulkbuy_aggr_user_count = bulkbuy_aggr_user_count;
        }
    }
}
