/*
 * Models a goods listing result as a list of GoodsEntity items plus an untyped tag list. Each
 * GoodsEntity carries a serial string, name and title text, three integer prices, three long time
 * values, several status and rank ints, and two nested objects. GProvideEntity holds one content
 * string, and GDescEntity holds five descriptive strings and an attribute list. Every member is a
 * plain field whose getter and setter store and return the value as given, so lists and nested
 * objects are shared by reference and stay null until set.
 */
package com.obrotia.redlips.bean.sharebuy;

import java.util.List;

/**
 * @description 商品列表内容
 */
public class GoodsBeans {


    /**
     * tag : []
     */

    private List<GoodsEntity> goods;
    /**
     * Declared with a wildcard element type, so through this reference callers can read elements
     * only as Object and cannot add anything except null.
     */
    private List<?> tag;

    /**
     * Returns the stored list itself rather than a new one, so edits through it change this bean;
     * it is null if setGoods was never called.
     */
    public List<GoodsEntity> getGoods() {
        return goods;
    }

    public void setGoods(List<GoodsEntity> goods) {
        this.goods = goods;
    }

    /**
     * Returns the stored tag list as it is, with its elements typed only as Object.
     */
    public List<?> getTag() {
        return tag;
    }

    public void setTag(List<?> tag) {
        this.tag = tag;
    }

    /**
     * One goods item, static nested so that it can be built on its own.
     */
    public static class GoodsEntity {
        /**
         * g_id : 913
         * g_sn : MPQDQ0001
         * g_name : 进口激光卸妆乳
         * g_style : 0
         * g_price_market : 35000
         * g_price_shop : 35000
         * g_price_promote : 0
         * g_provide : {"content":"原创产品详情"}
         * g_desc : {"nation":"","usermanual":"GOODS.HELILONG","brand":"K,N,Water","tips":"女孩的第一件单品，一物多用，去眼妆、隔离、擦身体、卸妆！","content":"卸眼妆的这个步骤在护肤最前面，也就是说卸眼妆是可以在不同品牌、不同产品线的基础上完成的。坚决把卸妆放在最前面的步骤，而且一定一定要用很好的卸妆产品来操作。\n最温柔的液体油，澳洲尤加利果油+荷荷巴油，亲测！不含其他添加！没有加入矿物油等物质，完全天然成分，就连配置精油那款都是植物精油。\n因为天然，所以不提供它抗刺激性相关的理论支持，它就是天然1","attr":["北美品质 100%绿色无添","温和保养 天然草本 安全呵护","优质原料 高品质保证"]}
         * g_content : 进口激光卸妆乳
         * g_time_create : 1464002256
         * g_time_start : 1464002256
         * g_time_stop : -62170012544
         * g_promote_start : null
         * g_promote_stop : null
         * g_status : 1
         * g_title : 进口激光卸妆乳
         * cc_key : null
         * gd_status : 0
         * gd_number : 0
         * w_name : null
         * rank : 4
         */

        private int g_id;
        /**
         * g_sn is a String, so leading zeros or letters in the code are kept intact.
         */
        private String g_sn;
        private String g_name;
        /**
         * No set of values is enforced for g_style; any int is stored.
         */
        private int g_style;
        private String g_image;
        /**
         * The three price fields are plain ints, and the class performs no conversion or
         * comparison between the market, shop and promote prices.
         */
        private int g_price_market;
        private int g_price_shop;
        private int g_price_promote;
        /**
         * Both nested object references stay null until their setters run, so reading getContent
         * or getAttr through them needs a null check first.
         */
        private GProvideEntity g_provide;
        private GDescEntity g_desc;
        /**
         * g_content and g_title are separate strings, and nothing here keeps them equal to g_name.
         */
        private String g_content;
        /**
         * The time values are longs, so they can hold values beyond the int range, including
         * negatives; nothing in this class interprets them.
         */
        private long g_time_create;
        private long g_time_start;
        private long g_time_stop;
        /**
         * Typed as Object, so whatever value is assigned is kept with no static type; callers must
         * check for null and cast before use.
         */
        private Object g_promote_start;
        private Object g_promote_stop;
        /**
         * g_status, gd_status, gd_number and rank are plain ints with no range checks, so any
         * value, including a negative one, is stored as it is.
         */
        private int g_status;
        private String g_title;
        /**
         * Also an untyped Object like the promote fields, so read it with a null check and a cast.
         */
        private Object cc_key;
        private int gd_status;
        private int gd_number;
        /**
         * Untyped Object as well, so it needs the same null check and cast before use.
         */
        private Object w_name;
        private int rank;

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

        public int getG_price_market() {
            return g_price_market;
        }

        public void setG_price_market(int g_price_market) {
            this.g_price_market = g_price_market;
        }

        public int getG_price_shop() {
            return g_price_shop;
        }

        public void setG_price_shop(int g_price_shop) {
            this.g_price_shop = g_price_shop;
        }

        public int getG_price_promote() {
            return g_price_promote;
        }

        public void setG_price_promote(int g_price_promote) {
            this.g_price_promote = g_price_promote;
        }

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

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        /**
         * Wraps a single content string and has no other state.
         */
        public static class GProvideEntity {
            /**
             * content : 原创产品详情
             */

            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * Holds five descriptive strings and a list of attribute strings for one item.
         */
        public static class GDescEntity {
            /**
             * nation :
             * usermanual : GOODS.HELILONG
             * brand : K,N,Water
             * tips : 女孩的第一件单品，一物多用，去眼妆、隔离、擦身体、卸妆！
             * content : 卸眼妆的这个步骤在护肤最前面，也就是说卸眼妆是可以在不同品牌、不同产品线的基础上完成的。坚决把卸妆放在最前面的步骤，而且一定一定要用很好的卸妆产品来操作。
             最温柔的液体油，澳洲尤加利果油+荷荷巴油，亲测！不含其他添加！没有加入矿物油等物质，完全天然成分，就连配置精油那款都是植物精油。
             因为天然，所以不提供它抗刺激性相关的理论支持，它就是天然1
             * attr : ["北美品质 100%绿色无添","温和保养 天然草本 安全呵护","优质原料 高品质保证"]
             */

            private String nation;
            private String usermanual;
            private String brand;
            private String tips;
            private String content;
            /**
             * Kept by reference as given; a null list and an empty list are both stored unchanged,
             * so callers must handle each case.
             */
            private List<String> attr;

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
