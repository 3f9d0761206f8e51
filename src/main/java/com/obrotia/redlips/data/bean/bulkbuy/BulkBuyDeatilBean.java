/*
 * Models the detail of a bulkbuy good as nested beans. The top level holds a countdown, prices,
 * sale flags, ids and texts, and nests the bulkbuy state, a type banner, a service link, a vip
 * object and a gallery of purchase options. The bulkbuy state itself holds a template with price
 * and member minimum, plus a list of group entries with their user and remaining members and time.
 * Each field is private behind a plain getter and setter, except in GServiceBean. Nothing is
 * computed, and each field keeps its Java default until set.
 */
package com.obrotia.redlips.data.bean.bulkbuy;

import java.util.List;

public class BulkBuyDeatilBean {

    /**
     * countdown : 18525
     * g_price_market : 249.0
     * g_price_rushbuy : 149
     * link : /share/bulkbuy?g_id=98
     * is_rushbuy : false
     * pre_cuontdown : true
     * is_pre_rushbuy : false
     * mark :
     * is_sale_pre : true
     * g_id : 98
     * r_name : gm
     * tariff : close
     * g_price_shop : 0.0
     * r_type : 26
     * start_time_str : 02/12 正式开售
     * vip : {}
     */

    private BulkbuyBean bulkbuy;
    /**
     * An int like the sample 18525; nothing in this class changes it after the setter stores it.
     */
    private int countdown;
    /**
     * The market price is kept as a String, so a value like 249.0 stays text and needs parsing
     * before arithmetic, unlike the int g_price_rushbuy.
     */
    private String g_price_market;
    /**
     * An int, so the sample 149 fits, but a fractional price such as 149.5 cannot be held here;
     * the template price is a double instead.
     */
    private int g_price_rushbuy;
    private GTypeBean g_type;
    private String link;
    /**
     * This flag, pre_cuontdown, is_pre_rushbuy and is_sale_pre are independent booleans, and no
     * code here checks them against each other. The sample holds false, true, false and true.
     */
    private boolean is_rushbuy;
    private boolean pre_cuontdown;
    private boolean is_pre_rushbuy;
    private String g_name;
    private String g_title;
    private String g_image;
    private String mark;
    private boolean is_sale_pre;
    /**
     * In the sample this is 98, the same number that appears inside link and as free_ticket_id.
     */
    private int g_id;
    private String r_name;
    /**
     * Held as a string, not a boolean; the sample value close is the same word GTypeBean uses for
     * postage_free.
     */
    private String tariff;
    /**
     * Another price kept as a String; the sample 0.0 must be parsed before comparing it with the
     * int rushbuy price.
     */
    private String g_price_shop;
    /**
     * r_name and r_type also appear on each GGalleryBean; in the sample both levels have r_type
     * 26.
     */
    private int r_type;
    /**
     * Kept as ready-made text, not as a parsed time.
     */
    private String start_time_str;
    /**
     * VipBean has no fields, so whatever object is set under vip carries no content here; the
     * sample shows an empty object.
     */
    private VipBean vip;
    /**
     * Purchase options, each described by GGalleryBean; null until set.
     */
    private List<GGalleryBean> g_gallery;
    private GServiceBean g_service;

    public BulkbuyBean getBulkbuy() {
        return bulkbuy;
    }

    public void setBulkbuy(BulkbuyBean bulkbuy) {
        this.bulkbuy = bulkbuy;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getG_price_market() {
        return g_price_market;
    }

    public void setG_price_market(String g_price_market) {
        this.g_price_market = g_price_market;
    }

    public int getG_price_rushbuy() {
        return g_price_rushbuy;
    }

    public void setG_price_rushbuy(int g_price_rushbuy) {
        this.g_price_rushbuy = g_price_rushbuy;
    }

    public GTypeBean getG_type() {
        return g_type;
    }

    public void setG_type(GTypeBean g_type) {
        this.g_type = g_type;
    }

    public GServiceBean getG_service() {
        return g_service;
    }

    public void setG_service(GServiceBean g_service) {
        this.g_service = g_service;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * A boolean field named is_x gets a getter named isIs_x, which keeps the whole field name
     * after the is prefix.
     */
    public boolean isIs_rushbuy() {
        return is_rushbuy;
    }

    public void setIs_rushbuy(boolean is_rushbuy) {
        this.is_rushbuy = is_rushbuy;
    }

    public boolean isPre_cuontdown() {
        return pre_cuontdown;
    }

    public void setPre_cuontdown(boolean pre_cuontdown) {
        this.pre_cuontdown = pre_cuontdown;
    }

    public boolean isIs_pre_rushbuy() {
        return is_pre_rushbuy;
    }

    public void setIs_pre_rushbuy(boolean is_pre_rushbuy) {
        this.is_pre_rushbuy = is_pre_rushbuy;
    }

    public String getG_name() {
        return g_name;
    }

    public void setG_name(String g_name) {
        this.g_name = g_name;
    }

    public String getG_title() {
        return g_title;
    }

    public void setG_title(String g_title) {
        this.g_title = g_title;
    }

    public String getG_image() {
        return g_image;
    }

    public void setG_image(String g_image) {
        this.g_image = g_image;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public boolean isIs_sale_pre() {
        return is_sale_pre;
    }

    public void setIs_sale_pre(boolean is_sale_pre) {
        this.is_sale_pre = is_sale_pre;
    }

    public int getG_id() {
        return g_id;
    }

    public void setG_id(int g_id) {
        this.g_id = g_id;
    }

    public String getR_name() {
        return r_name;
    }

    public void setR_name(String r_name) {
        this.r_name = r_name;
    }

    public String getTariff() {
        return tariff;
    }

    public void setTariff(String tariff) {
        this.tariff = tariff;
    }

    public String getG_price_shop() {
        return g_price_shop;
    }

    public void setG_price_shop(String g_price_shop) {
        this.g_price_shop = g_price_shop;
    }

    public int getR_type() {
        return r_type;
    }

    public void setR_type(int r_type) {
        this.r_type = r_type;
    }

    public String getStart_time_str() {
        return start_time_str;
    }

    public void setStart_time_str(String start_time_str) {
        this.start_time_str = start_time_str;
    }

    public VipBean getVip() {
        return vip;
    }

    public void setVip(VipBean vip) {
        this.vip = vip;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public List<GGalleryBean> getG_gallery() {
        return g_gallery;
    }

    public void setG_gallery(List<GGalleryBean> g_gallery) {
        this.g_gallery = g_gallery;
    }

    /**
     * Groups the bulkbuy state: status code, goods text, template, free ticket id, order id and
     * the list of group entries.
     */
    public static class BulkbuyBean {
        /**
         * status : 1
         * bulkbuy_template : {"price":149,"start_time_str":"02/12 正式开团","id":3,"member_count_limit_min":100,"aggr_user_count_str":"87"}
         * free_ticket_id : 98
         * order_id : 193
         */

        private int status;
        /**
         * goods and bulkbuy_list do not appear in the sample above, and unset fields stay null.
         */
        private String goods;
        private BulkbuyTemplateBean bulkbuy_template;
        /**
         * A String, although the sample shows the number 98; order_id next to it is an int.
         */
        private String free_ticket_id;
        private int order_id;
        private List<BulkbuyListBean> bulkbuy_list;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getGoods() {
            return goods;
        }

        public void setGoods(String goods) {
            this.goods = goods;
        }

        public BulkbuyTemplateBean getBulkbuy_template() {
            return bulkbuy_template;
        }

        public void setBulkbuy_template(BulkbuyTemplateBean bulkbuy_template) {
            this.bulkbuy_template = bulkbuy_template;
        }

        public String getFree_ticket_id() {
            return free_ticket_id;
        }

        public void setFree_ticket_id(String free_ticket_id) {
            this.free_ticket_id = free_ticket_id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        /**
         * Returns the stored list itself, not a copy, so callers share it with this bean.
         */
        public List<BulkbuyListBean> getBulkbuy_list() {
            return bulkbuy_list;
        }

        public void setBulkbuy_list(List<BulkbuyListBean> bulkbuy_list) {
            this.bulkbuy_list = bulkbuy_list;
        }

        /**
         * Template for a group: id, price, start text, minimum member count and an aggregated
         * count held as text. The sample gives price 149, minimum 100 and count 87.
         */
        public static class BulkbuyTemplateBean {
            /**
             * price : 149
             * start_time_str : 02/12 正式开团
             * id : 3
             * member_count_limit_min : 100
             * aggr_user_count_str : 87
             */

            private int id;
            /**
             * A double, so the sample's whole number 149 is stored as 149.0.
             */
            private double price;
            private String start_time_str;
            private int member_count_limit_min;
            /**
             * A count kept as text, so comparing it with member_count_limit_min needs parsing
             * first; in the sample 87 is below the minimum 100.
             */
            private String aggr_user_count_str;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getStart_time_str() {
                return start_time_str;
            }

            public void setStart_time_str(String start_time_str) {
                this.start_time_str = start_time_str;
            }

            public int getMember_count_limit_min() {
                return member_count_limit_min;
            }

            public void setMember_count_limit_min(int member_count_limit_min) {
                this.member_count_limit_min = member_count_limit_min;
            }

            public String getAggr_user_count_str() {
                return aggr_user_count_str;
            }

            public void setAggr_user_count_str(String aggr_user_count_str) {
                this.aggr_user_count_str = aggr_user_count_str;
            }
        }

        /**
         * One group entry: its id, a user, the remaining member count, and the remaining time as
         * both a number and text.
         */
        public static class BulkbuyListBean {
            /**
             * rest_member_count : 58
             * rest_time_str : 20:43:44
             * rest_time : 74624
             */

            private int id;
            private UserBean user;
            private int rest_member_count;
            /**
             * In the sample, rest_time 74624 equals 20 hours 43 minutes 44 seconds, matching
             * 20:43:44. This shows the string is the hh:mm:ss form of rest_time in seconds. The
             * two are stored separately, and nothing here keeps them in sync.
             */
            private String rest_time_str;
            private int rest_time;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            public int getRest_member_count() {
                return rest_member_count;
            }

            public void setRest_member_count(int rest_member_count) {
                this.rest_member_count = rest_member_count;
            }

            public String getRest_time_str() {
                return rest_time_str;
            }

            public void setRest_time_str(String rest_time_str) {
                this.rest_time_str = rest_time_str;
            }

            public int getRest_time() {
                return rest_time;
            }

            public void setRest_time(int rest_time) {
                this.rest_time = rest_time;
            }

            /**
             * Minimal user record with an int id and text nick and avatar.
             */
            public static class UserBean {

                private int id;
                private String nick;
                private String avatar;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getNick() {
                    return nick;
                }

                public void setNick(String nick) {
                    this.nick = nick;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }
            }
        }
    }

    /**
     * Type banner for the good: icon, description, link and postage flag. In the sample the link
     * is empty and postage_free holds close, a string rather than a boolean.
     */
    public static class GTypeBean {
        /**
         * desc : 时效 全境包税包邮
         * link :
         * postage_free : close
         */

        private String icon;
        private String desc;
        private String link;
        private String postage_free;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getPostage_free() {
            return postage_free;
        }

        public void setPostage_free(String postage_free) {
            this.postage_free = postage_free;
        }
    }

    /**
     * Unlike the other nested beans, exposes url and icon as public fields with no accessors.
     */
    public static class GServiceBean {

        public String url;
        public String icon;
    }

    public static class VipBean {
    }

    /**
     * One purchase option: option id, name, icon, number, price difference, SKU id list and limit,
     * plus its own r_name, r_type, icon and description.
     */
    public static class GGalleryBean {
        /**
         * gd_id : 1571
         * gd_name : 一支
         * gd_number : 1
         * gd_price_diff : 0
         * sku_ids : 2,3
         * gd_limit : null
         * r_name : 欧莱雅唇萃膏
         * r_type : 26
         * rt_description : 红唇怨妇爱马仕
         */

        private int gd_id;
        private String gd_name;
        private String gd_icon;
        private int gd_number;
        /**
         * An int difference; the sample option has 0.
         */
        private int gd_price_diff;
        /**
         * Comma-separated ids kept in one String, as the sample 2,3 shows; callers must split it
         * to get single SKU ids.
         */
        private String sku_ids;
        /**
         * A String that may be null; the sample shows null here.
         */
        private String gd_limit;
        private String r_name;
        /**
         * Matches r_type on the outer bean in the sample, with 26 at both levels.
         */
        private int r_type;
        private String rt_icon;
        private String rt_description;

        public int getGd_id() {
            return gd_id;
        }

        public void setGd_id(int gd_id) {
            this.gd_id = gd_id;
        }

        public String getGd_name() {
            return gd_name;
        }

        public void setGd_name(String gd_name) {
            this.gd_name = gd_name;
        }

        public String getGd_icon() {
            return gd_icon;
        }

        public void setGd_icon(String gd_icon) {
            this.gd_icon = gd_icon;
        }

        public int getGd_number() {
            return gd_number;
        }

        public void setGd_number(int gd_number) {
            this.gd_number = gd_number;
        }

        public int getGd_price_diff() {
            return gd_price_diff;
        }

        public void setGd_price_diff(int gd_price_diff) {
            this.gd_price_diff = gd_price_diff;
        }

        public String getSku_ids() {
            return sku_ids;
        }

        public void setSku_ids(String sku_ids) {
            this.sku_ids = sku_ids;
        }

        public String getGd_limit() {
            return gd_limit;
        }

        public void setGd_limit(String gd_limit) {
            this.gd_limit = gd_limit;
        }

        public String getR_name() {
            return r_name;
        }

        public void setR_name(String r_name) {
            this.r_name = r_name;
        }

        public int getR_type() {
            return r_type;
        }

        public void setR_type(int r_type) {
            this.r_type = r_type;
        }

        public String getRt_icon() {
            return rt_icon;
        }

        public void setRt_icon(String rt_icon) {
            this.rt_icon = rt_icon;
        }

        public String getRt_description() {
            return rt_description;
        }

        public void setRt_description(String rt_description) {
            this.rt_description = rt_description;
        }
    }
}
