/*
 * Holds a goods listing: a list of GoodsEntity records, an H5Entity with one url, a list of
 * searchEntity links and an untyped tag list. GoodsEntity carries prices, texts, time values and
 * status numbers, and nests a GProvideEntity and a GDescEntity for longer text and attributes.
 * Some members are private fields with accessors and others are public fields, so callers reach
 * h5, search and isCommend directly but everything else through getters. No method does more than
 * store or return a value.
 */
package com.obrotia.redlips.data.bean.sharebuy;

import java.util.List;

public class GoodsBeans {
    /**
     * Null until setGoods runs; getGoods returns this same list, so adding or removing through it
     * changes the bean.
     */
    private List<GoodsEntity> goods;

    public List<GoodsEntity> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsEntity> goods) {
        this.goods = goods;
    }

    /**
     * Public with no accessor and null unless assigned, so callers must check it before calling
     * getUrl.
     */
    public H5Entity h5;

    /**
     * Public list of searchEntity; null unless assigned, and each element exposes its fields
     * directly.
     */
    public List<searchEntity> search;

    /**
     * Public g_id, g_name and jump_url with no accessors; g_id reads 0 and the strings read null
     * until assigned.
     */
    public static class searchEntity {
        public int g_id;
        public String g_name;
        public String jump_url;

    }
    /**
     * Wraps a single url string; getUrl returns null until setUrl runs.
     */
    public static class H5Entity {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
    /**
     * Wildcard element type: callers can read elements only as Object and can add nothing but null
     * through this reference, so reading a tag needs an instanceof check and a cast.
     */
    private List<?> tag;

    public List<?> getTag() {
        return tag;
    }

    public void setTag(List<?> tag) {
        this.tag = tag;
    }



    /**
     * One goods record with twenty-nine fields, all private with a getter and setter each except
     * the public isCommend flag.
     */
    public static class GoodsEntity {
        /**
         * These price values are kept as Strings exactly as set, so any arithmetic or comparison
         * needs parsing first; each is null until set.
         */
        private String g_earn_price;
        private String g_rebate_price;
        private String g_economize_price;
        private int g_id;
        private String g_sn;
        private String g_name;
        private int g_style;
        private String g_image;
        private String g_price_market;
        private String g_price_shop;
        /**
         * Unlike the String price fields above this one is an int, so it cannot hold a fractional
         * value.
         */
        private int g_price_promote;
        /**
         * Both nested objects stay null until their setters run, so calls such as
         * getG_desc().getAttr() need a null check on the holder first.
         */
        private GProvideEntity g_provide;
        private GDescEntity g_desc;
        private String g_content;
        /**
         * The three time values are longs, so they fit values beyond the int range; this class
         * fixes no unit for them.
         */
        private long g_time_create;
        private long g_time_start;
        private long g_time_stop;
        /**
         * Declared Object, as are g_promote_stop, cc_key and w_name, so callers must test the
         * runtime type before casting.
         */
        private Object g_promote_start;
        private Object g_promote_stop;
        private int g_status;
        private String g_title;
        private Object cc_key;
        private int gd_status;
        private int gd_number;
        private Object w_name;
        /**
         * Public field with no getter or setter, unlike its neighbours; false unless assigned.
         */
        public boolean isCommend;
        private int rank;
        private String activity_content;
        //跳转的url
        private String jump_url;

        public String getG_rebate_price() {
            return g_rebate_price;
        }

        public void setG_rebate_price(String g_rebate_price) {
            this.g_rebate_price = g_rebate_price;
        }

        public String getG_earn_price() {
            return g_earn_price;
        }

        public void setG_earn_price(String g_earn_price) {
            this.g_earn_price = g_earn_price;
        }

        public String getG_economize_price() {
            return g_economize_price;
        }

        public void setG_economize_price(String g_economize_price) {
            this.g_economize_price = g_economize_price;
        }

        public int getG_id() {
            return g_id;
        }

        public void setG_id(int g_id) {
            this.g_id = g_id;
        }

        public String getG_sn() {
            return g_sn;
        }

        public void setG_sn(String g_sn) {
            this.g_sn = g_sn;
        }

        public String getG_name() {
            return g_name;
        }

        public void setG_name(String g_name) {
            this.g_name = g_name;
        }

        public int getG_style() {
            return g_style;
        }

        public void setG_style(int g_style) {
            this.g_style = g_style;
        }

        public String getG_image() {
            return g_image;
        }

        public void setG_image(String g_image) {
            this.g_image = g_image;
        }

        public String getG_price_market() {
            return g_price_market;
        }

        public void setG_price_market(String g_price_market) {
            this.g_price_market = g_price_market;
        }

        public String getG_price_shop() {
            return g_price_shop;
        }

        public void setG_price_shop(String g_price_shop) {
            this.g_price_shop = g_price_shop;
        }

        public int getG_price_promote() {
            return g_price_promote;
        }

        public void setG_price_promote(int g_price_promote) {
            this.g_price_promote = g_price_promote;
        }

        /**
         * Returns the stored GProvideEntity itself, not a copy.
         */
        public GProvideEntity getG_provide() {
            return g_provide;
        }

        public void setG_provide(GProvideEntity g_provide) {
            this.g_provide = g_provide;
        }

        public GDescEntity getG_desc() {
            return g_desc;
        }

        public void setG_desc(GDescEntity g_desc) {
            this.g_desc = g_desc;
        }

        public String getG_content() {
            return g_content;
        }

        public void setG_content(String g_content) {
            this.g_content = g_content;
        }

        public long getG_time_create() {
            return g_time_create;
        }

        public void setG_time_create(long g_time_create) {
            this.g_time_create = g_time_create;
        }

        public long getG_time_start() {
            return g_time_start;
        }

        public void setG_time_start(long g_time_start) {
            this.g_time_start = g_time_start;
        }

        public long getG_time_stop() {
            return g_time_stop;
        }

        public void setG_time_stop(long g_time_stop) {
            this.g_time_stop = g_time_stop;
        }

        public Object getG_promote_start() {
            return g_promote_start;
        }

        public void setG_promote_start(Object g_promote_start) {
            this.g_promote_start = g_promote_start;
        }

        public Object getG_promote_stop() {
            return g_promote_stop;
        }

        public void setG_promote_stop(Object g_promote_stop) {
            this.g_promote_stop = g_promote_stop;
        }

        public int getG_status() {
            return g_status;
        }

        public void setG_status(int g_status) {
            this.g_status = g_status;
        }

        public String getG_title() {
            return g_title;
        }

        public void setG_title(String g_title) {
            this.g_title = g_title;
        }

        public Object getCc_key() {
            return cc_key;
        }

        public void setCc_key(Object cc_key) {
            this.cc_key = cc_key;
        }

        public int getGd_status() {
            return gd_status;
        }

        public void setGd_status(int gd_status) {
            this.gd_status = gd_status;
        }

        public int getGd_number() {
            return gd_number;
        }

        public void setGd_number(int gd_number) {
            this.gd_number = gd_number;
        }

        public Object getW_name() {
            return w_name;
        }

        public void setW_name(Object w_name) {
            this.w_name = w_name;
        }

        /**
         * rank is a plain int stored as given; this class enforces no ordering between records.
         */
        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getActivity_content() {
            return activity_content;
        }

        public void setActivity_content(String activity_content) {
            this.activity_content = activity_content;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        /**
         * Wraps one content string behind a getter and setter.
         */
        public static class GProvideEntity {
            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * Holds content, tips, brand, usermanual and nation strings plus an attr list; all start
         * as null.
         */
        public static class GDescEntity {
            private String content;
            /**
             * Null until setAttr runs; getAttr returns this same list, so changes to it affect the
             * stored description.
             */
            private List<String> attr;
            private String tips;
            private String brand;
            private String usermanual;
            private String nation;

            public String getNation() {
                return nation;
            }

            public void setNation(String nation) {
                this.nation = nation;
            }

            public String getUsermanual() {
                return usermanual;
            }

            public void setUsermanual(String usermanual) {
                this.usermanual = usermanual;
            }

            public String getBrand() {
                return brand;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public String getTips() {
                return tips;
            }

            public void setTips(String tips) {
                this.tips = tips;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public List<String> getAttr() {
                return attr;
            }

            public void setAttr(List<String> attr) {
                this.attr = attr;
            }
        }
    }
}
