/*
 * Maps a product detail record to public fields: titles, prices kept as strings, status, service
 * and type links, marks and tags, an image gallery, detail entries, a description and group-buy
 * data. The nested classes model each sub-object and carry no logic.
 */
package com.obrotia.redlips.bean.goods;

import com.obrotia.redlips.data.BaoYou;

import java.util.List;

public class GoodsDetail {

    public String g_title;
    public String g_name;
    public String g_image;
    public String g_sn;
    /**
     * Top-level prices are strings, while GDetailEntity.g_price_shop is a float, so any arithmetic
     * on these needs parsing first.
     */
    public String g_price_shop;
    public String g_price_market;
    public String g_price_promote;
    public String g_promote;

    public int g_id;
    public int g_status;

    public GService g_service;
    public GType g_type;

    public List<String> mark;
    public List<BaoYou> tags;

    public List<GGalleryEntity> g_gallery;
    public List<GDetailEntity> g_detail;

    public GDescEntity g_desc;
    public String instruction;  //产品说明

    public GroupBuy groupbuy;

    public static class GDescEntity {
        public String content;
        public String usermanual;
        public String tips;
        public List<String> attr;
    }

    /**
     * GroupBuy is a non-static inner class, so each instance needs an enclosing GoodsDetail
     * instance to be created. GService and GType are the same, unlike the static nested classes
     * here.
     */
    public class GroupBuy {
        public int count;
        public String rule_content;
        public String rule_url;
        public Share share;
        public long start_time;
        public boolean join_show;
        public int gbr_id;
        public long end_time;
        public int min_num;
        public int order_id;
        public int rule_id;
        /**
         * Joined users for the group buy; null until assigned, so iterate only after a null check.
         */
        public List<JoinUserList> user_list;
        public String gb_price;
        public long gb_end_time;
        public String gb_code;
        public int gb_id;
        public int gb_status;

    }

    public static class Share {

        public String icon;
        public String title;
        public String desc;
        public String url;

    }

    public class GService {
        public String icon;
        public String url;
    }

    public class GType {
        public String icon;
        public String desc;
        public String url;
    }

    public static class JoinUserList {
        public String icon;
        public String name;
        public int user_type;
        public int uid;
    }

    public static class GGalleryEntity {

        public int gg_type;
        public String gg_image;
    }

    /**
     * Each detail entry repeats a product's name, title and image alongside its own id, quantity,
     * price difference and r_type.
     */
    public static class GDetailEntity {
        public int gd_id;
        public String gd_name;
        public String gd_icon;
        public int gd_number;
        public int gd_price_diff;
        public String g_image;
        public String g_name;
        public String g_title;
        public float g_price_shop;
        public int og_number;
        public String og_time;
        public String r_name;
        public int r_type;
    }
}
