/*
 * Represents one shared post in a feed. It holds int counters and status ints, text, time and
 * image strings, and the author as an SUserEntity. It also holds SPropertyEntity entries, each
 * with brand and goods text and codes, a price string and x and y coordinates, plus STagsEntity
 * tags and SCommentsEntity comments. Every member is a private field reached through a setter and
 * getter with no checks, so lists and nested objects are shared with the caller and are null until
 * set. The count fields are independent of the list sizes: s_comment_count can be 1 while
 * s_comments holds any number of entries, because nothing ties them together.
 */
package com.obrotia.redlips.bean.sharebuy;

import java.util.List;

/**
 * @description 最新的分享列表
 */
public class MainShareList {
    /**
     * s_id : 68
     * s_desc : 来自网络..表示被三里屯导购两个页面的色号真心不一样..请选择比较好的那一欧派带哟。#这是标签id#
     * s_collect_count : 2
     * s_like_count : 1
     * s_comment_count : 1
     * s_property : [{"style":1,"brand":"晨间厨房这是品牌","brand_code":2,"goods":"吐司这是商品","goods_code":2,"ptype":"产品线","price":125000,"x":0,"y":0}]
     * s_tags : [{"st_id":4,"st_name":"卸妆油"}]
     */

    private int is_like;
    /**
     * s_create_time is a String, so whatever text is assigned is kept without parsing.
     */
    private String s_create_time;
    private int s_id;
    private String s_image;
    private String s_desc;
    private int s_collect_count;
    private int s_like_count;
    private int s_comment_count;
    private int s_collect_status;
    private SUserEntity s_user;
    /**
     * The lists are stored by reference; an empty list and null are distinct, and both pass
     * through unchanged.
     */
    private List<SPropertyEntity> s_property;
    private List<STagsEntity> s_tags;
    private List<SCommentsEntity> s_comments;

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getS_create_time() {
        return s_create_time;
    }

    public void setS_create_time(String s_create_time) {
        this.s_create_time = s_create_time;
    }

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public void setS_image(String s_image) {
        this.s_image = s_image;
    }

    public void setS_desc(String s_desc) {
        this.s_desc = s_desc;
    }

    public void setS_collect_count(int s_collect_count) {
        this.s_collect_count = s_collect_count;
    }

    public int getS_collect_status() {
        return s_collect_status;
    }

    public void setS_collect_status(int s_collect_status) {
        this.s_collect_status = s_collect_status;
    }

    public void setS_like_count(int s_like_count) {
        this.s_like_count = s_like_count;
    }

    public void setS_comment_count(int s_comment_count) {
        this.s_comment_count = s_comment_count;
    }

    public void setS_user(SUserEntity s_user) {
        this.s_user = s_user;
    }

    public void setS_property(List<SPropertyEntity> s_property) {
        this.s_property = s_property;
    }

    public void setS_tags(List<STagsEntity> s_tags) {
        this.s_tags = s_tags;
    }

    public void setS_comments(List<SCommentsEntity> s_comments) {
        this.s_comments = s_comments;
    }

    public int getS_id() {
        return s_id;
    }

    public String getS_image() {
        return s_image;
    }

    public String getS_desc() {
        return s_desc;
    }

    public int getS_collect_count() {
        return s_collect_count;
    }

    public int getS_like_count() {
        return s_like_count;
    }

    public int getS_comment_count() {
        return s_comment_count;
    }

    public SUserEntity getS_user() {
        return s_user;
    }

    public List<SPropertyEntity> getS_property() {
        return s_property;
    }

    public List<STagsEntity> getS_tags() {
        return s_tags;
    }

    public List<SCommentsEntity> getS_comments() {
        return s_comments;
    }

    /**
     * Author of the post; it adds u_attach to the id, nickname and icon fields.
     */
    public static class SUserEntity {
        /**
         * u_id : 9300
         * u_attach : 2
         */

        private int u_id;
        private String u_nick;
        private String u_icon;
        private int u_attach;

        public void setU_id(int u_id) {
            this.u_id = u_id;
        }

        public void setU_nick(String u_nick) {
            this.u_nick = u_nick;
        }

        public void setU_icon(String u_icon) {
            this.u_icon = u_icon;
        }

        public void setU_attach(int u_attach) {
            this.u_attach = u_attach;
        }

        public int getU_id() {
            return u_id;
        }

        public String getU_nick() {
            return u_nick;
        }

        public String getU_icon() {
            return u_icon;
        }

        public int getU_attach() {
            return u_attach;
        }
    }

    /**
     * One property entry of the post, holding style, brand and goods names plus their int codes,
     * ptype text, a price, and x and y coordinates.
     */
    public static class SPropertyEntity {
        /**
         * style : 1
         * brand : 晨间厨房这是品牌
         * brand_code : 2
         * goods : 吐司这是商品
         * goods_code : 2
         * ptype : 产品线
         * price : 125000
         * x : 0
         * y : 0
         */

        private int style;
        private String brand;
        private int brand_code;
        private String goods;
        private int goods_code;
        private String ptype;
        /**
         * price is a String, so a numeric value such as 125000 in the data is held as the text
         * "125000" and must be parsed before any arithmetic.
         */
        private String price;
        /**
         * x and y are floats, so fractional positions are kept.
         */
        private float x;
        private float y;


        public void setStyle(int style) {
            this.style = style;
        }

        public void setBrand(String brand) {
            this.brand = brand;
        }

        public void setBrand_code(int brand_code) {
            this.brand_code = brand_code;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public void setGoods_code(int goods_code) {
            this.goods_code = goods_code;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * This int overload widens its argument to float, so setX(7) stores 7.0f, the same as
         * setX(7f) below.
         */
        public void setX(int x) {
            this.x = x;
        }

        /**
         * Int overload of setY; the argument is widened to float before it is stored.
         */
        public void setY(int y) {
            this.y = y;
        }

        public int getStyle() {
            return style;
        }

        public String getBrand() {
            return brand;
        }

        public int getBrand_code() {
            return brand_code;
        }

        public String getGoods() {
            return goods;
        }

        public int getGoods_code() {
            return goods_code;
        }

        public String getPtype() {
            return ptype;
        }

        public void setPtype(String ptype) {
            this.ptype = ptype;
        }

        public float getX() {
            return x;
        }

        /**
         * Float overload; Java picks it over setX(int) when the argument is a float, while an int
         * argument selects the int overload.
         */
        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * A tag attached to the post, with a numeric id and a display name.
     */
    public static class STagsEntity {
        /**
         * st_id : 4
         * st_name : 卸妆油
         */

        private int st_id;
        private String st_name;

        public void setSt_id(int st_id) {
            this.st_id = st_id;
        }

        public void setSt_name(String st_name) {
            this.st_name = st_name;
        }

        public int getSt_id() {
            return st_id;
        }

        public String getSt_name() {
            return st_name;
        }
    }

    /**
     * A comment shown with the post, holding only the commenter's nickname and the comment text;
     * it has no id or time field.
     */
    public static class SCommentsEntity {
        /**
         * u_comment : 请问这款卸妆水有周大福卸妆水清爽吗？都是日本卸妆水？
         */

        private String u_nick;
        private String u_comment;

        public void setU_nick(String u_nick) {
            this.u_nick = u_nick;
        }

        public void setU_comment(String u_comment) {
            this.u_comment = u_comment;
        }

        public String getU_nick() {
            return u_nick;
        }

        public String getU_comment() {
            return u_comment;
        }
    }
}
