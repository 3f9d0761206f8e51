/*
 * Holds a group-purchase goods detail page as public fields, mirroring GoodsDetail but declaring
 * its own nested Activity, Share, GroupBuy, GDetailEntity and similar classes, so those types are
 * distinct from GoodsDetail's even where their fields match. It adds a g_service block, a
 * reduce_price string and a bulkbuy block, while g_provide reuses GoodsDetail.GprovideBean.
 * BulkBuyBean and its nested classes keep private fields behind getters and setters; everything
 * else is accessed directly. No method derives, checks or relates any values.
 */
package com.obrotia.redlips.data.bean.goods;

import com.obrotia.redlips.data.BaoYou;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;

import java.util.List;

public class GoodsGroupDetail {
    /**
     * 消费有礼goods
     */

    public String consume_present;

    /**
     * 消费有礼activity
     */
    public int consume_present_activity_id = 0;

    /**
     * Nothing in this class decrements countdown, so a displayed timer has to be driven by the
     * caller.
     */
    public long countdown;

    public List<String> mark;

    /**
     * Null until assigned; reading id or name through it needs a null check first.
     */
    public Activity activity = null;

    public static class Activity {
        /**
         * Same -10086 starting value as GoodsDetail.Activity, but this is a separate class, so an
         * instance of one can't be assigned to a field of the other.
         */
        public int id = -10086;
        public String name = "";
        public String desc = "";
        public String enter_desc = "";
    }

    public static class Share {
        public String title;
        public String desc;
        public String icon;
        public String desc_weibo;
        public String url;
    }


    public static class JoinUserList {
        public String name;
        public String icon;
        public int uid;
        public int user_type;
    }

    /**
     * An inner class like GoodsDetail.GroupBuy: it needs an enclosing GoodsGroupDetail to
     * construct, and it is not interchangeable with GoodsDetail's version.
     */
    public class GroupBuy {
        public String rule_url;
        public String rule_content;
        public int order_id;
        public int gb_status;
        public long gb_end_time;
        public int min_num;
        public String gb_price;
        public List<JoinUserList> user_list;
        public int gbr_id;
        public boolean join_show;
        /**
         * end_time, gb_end_time, start_time and current_time are independent longs; nothing here
         * computes a remaining time from them.
         */
        public long end_time;
        public int rule_id;
        public long current_time;
        public int gb_id;
        public long start_time;
        public Share share;
        public String gb_code;
        public int count;
        /**
         * Starts null and is separate from share, so callers choose which of the two share holders
         * to read.
         */
        public ShareEntity share_info = null;
    }


    public GroupBuy groupbuy;

    public class GoodsScore {
        public float good_overall_score;
        /**
         * A string kept beside the float score; nothing keeps the two in step.
         */
        public String good_overall_score_percent;
    }

    public GoodsScore goods_score;

    public class GPromise {

        /**
         * url : image url
         * aspect_ratio : 6.0975
         * jump_url :
         */
        public String url;
        public float aspect_ratio;
        public String jump_url;
    }

    public GPromise g_promise_img;

    public int g_status;

    /**
     * Each Specification holds a name and a list of Propertiy options, so option checked flags
     * live two levels below this list.
     */
    public List<Specification> sku;
    public List<BaoYou> tags;
    public GDescEntity g_desc;

    public GType g_type;

    public class GType {
        public String icon;
        public String desc;
        public String postage_free;

        public String url;
        public String link;

    }

    public static class GDescEntity {
        public List<String> attr;
        public String content;
        public String tips;
        public String usermanual;
    }
    /**
     * Unlike GoodsDetail, this class declares a field of its GService inner type.
     */
    public GService g_service;

    /**
     * 服务
     */
    public class GService {
        public String icon;
        public String url;
    }
    /**
     * Typed as GoodsDetail.GprovideBean rather than a class of its own, so a provide block can be
     * passed between the two detail types.
     */
    public GoodsDetail.GprovideBean g_provide;


    public List<GDetailEntity> g_detail;

    public static class GDetailEntity {
        public String r_name;
        public String gd_name;
        public int gd_id;
        public String gd_icon;
        public int gd_limit;
        public String g_image;
        public String g_title;
        public String g_name;
        public int gd_number;
        public int gd_price_diff;
        public float g_price_shop;
        public int og_number;
        public String og_time;
        public int r_type;
        public List<String> sku_ids;
        public VipEntity vip;

        public static class VipEntity {
            public String qr_code;
            public String good_price_desc;
            public List<String> attr;
            public String friend_buy_discount;
            public String buy_price_title;
            public String sale_price_title;
            public String buy_price_desc;
            public String sale_price_desc;
        }

        /**
         * Starts true, so each new detail entry counts as checked until cleared.
         */
        public boolean checked = true;
    }

    public List<GGalleryEntity> g_gallery;

    public static class GGalleryEntity {
        public String gg_image;
        public int gg_type;
        /**
         * Width and height are doubles; an aspect ratio taken from them needs a nonzero height.
         */
        public double img_width;
        public double img_height;
    }

    public int g_id;
    public String g_name;
    public String g_title;
    //划线价格
    public String g_price_market;
    //商品现时价格
    public String g_price_promote;
    //会员价格
    public String g_price_shop;
    public String g_price_rushbuy;
    /**
     * Exists only in this class and, like the other prices, is a string that needs parsing before
     * arithmetic.
     */
    public String reduce_price;
    public String g_promote;
    public String g_image;
    public String g_sn;
    public String tariff;
    //商品类型
    public int r_type;
    public String activity_desc;
    public String user_activity_desc;
    public String instruction;
    public String start_time_str;

    //是否为预抢购商品
    public boolean is_pre_rushbuy;

    //是否为即将开售
    public boolean is_sale_pre;

    //是否为抢购
    public boolean is_rushbuy;


    /**
     * Null until assigned; the only block here with private fields and accessors instead of public
     * fields.
     */
    public BulkBuyBean bulkbuy;

    public static class BulkBuyBean {

        /**
         * free_ticket_id : 16
         * order_id : 25
         * status : 2
         * show_more : false
         */

        private String show_more;
        /**
         * An int defaulting to 0, so an unset block reads as status 0.
         */
        private int status;
        private BulkbuyTemplateBean bulkbuy_template;
        /**
         * Typed as Object, so callers must check its runtime type before casting; no getter here
         * narrows it.
         */
        private Object goods;
        /**
         * order_id and free_ticket_id are strings even though the sample shows numbers, so
         * comparing them with int ids needs conversion.
         */
        private String order_id;
        private String free_ticket_id;
        /**
         * Null until set, so iterating getBulkbuy_list() needs a null check.
         */
        private List<BulkbuyListBean> bulkbuy_list;

        public String getShow_more() {
            return show_more;
        }

        public void setShow_more(String show_more) {
            this.show_more = show_more;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public BulkbuyTemplateBean getBulkbuy_template() {
            return bulkbuy_template;
        }

        public void setBulkbuy_template(BulkbuyTemplateBean bulkbuy_template) {
            this.bulkbuy_template = bulkbuy_template;
        }

        public Object getGoods() {
            return goods;
        }

        public void setGoods(Object goods) {
            this.goods = goods;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getFree_ticket_id() {
            return free_ticket_id;
        }

        public void setFree_ticket_id(String free_ticket_id) {
            this.free_ticket_id = free_ticket_id;
        }

        public List<BulkbuyListBean> getBulkbuy_list() {
            return bulkbuy_list;
        }

        public void setBulkbuy_list(List<BulkbuyListBean> bulkbuy_list) {
            this.bulkbuy_list = bulkbuy_list;
        }

        /**
         * Template data for the bulk-buy block: id, minimum member count, a double price, rule
         * text, display strings and jump URLs.
         */
        public static class BulkbuyTemplateBean {
            /**
             * id : 2
             * member_count_limit_min : 3
             * price : 0.01
             * rule_desc : 1. 点击团购按钮就参加了此团！支付成功之后，您团购成功。
             * 2. 此团截团后再点击参加人数也不会增加！
             * 3.如果未成团，无条件返还！
             * 4.同一个商品，您也可以单独购买！
             * start_time_str : 集齐10人
             * aggr_user_count_str : 开团享受99.99.
             */

            private int id;
            private int member_count_limit_min;
            /**
             * Stored as double, so sums of prices can pick up binary rounding error and display
             * needs explicit formatting.
             */
            private double price;
            private String rule_desc;
            private String start_time_str;
            private String more_bulkbuy_goods_jump_url;
            private String aggr_user_count_str;
            /**
             * Plain and _v2 forms of this URL are kept apart; each getter returns only its own
             * field, with no fallback from one to the other.
             */
            private String pintuanwanerfa_url;
            private String pintuanwanerfa_url_v2;

            public String getMore_bulkbuy_goods_jump_url() {
                return more_bulkbuy_goods_jump_url;
            }

            public void setMore_bulkbuy_goods_jump_url(String more_bulkbuy_goods_jump_url) {
                this.more_bulkbuy_goods_jump_url = more_bulkbuy_goods_jump_url;
            }

            public String getPintuanwanerfa_url_v2() {
                return pintuanwanerfa_url_v2;
            }

            public void setPintuanwanerfa_url_v2(String pintuanwanerfa_url_v2) {
                this.pintuanwanerfa_url_v2 = pintuanwanerfa_url_v2;
            }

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

            public String getRule_desc() {
                return rule_desc;
            }

            public void setRule_desc(String rule_desc) {
                this.rule_desc = rule_desc;
            }

            public String getPintuanwanerfa_url() {
                return pintuanwanerfa_url;
            }

            public void setPintuanwanerfa_url(String pintuanwanerfa_url) {
                this.pintuanwanerfa_url = pintuanwanerfa_url;
            }
        }

        /**
         * One open group: its id, starting user, remaining member count, and remaining time as
         * both a number and a preformatted string. The number and the string are set separately,
         * so changing rest_time does not refresh rest_time_str.
         */
        public static class BulkbuyListBean {
            /**
             * id : 4137
             * rest_member_count : 9
             * rest_time_str : 21时9分
             * rest_time : 75000
             */

            private int id;
            private UserBean user;
            private int rest_member_count;
            private String rest_time_str;
            private long rest_time;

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

            public long getRest_time() {
                return rest_time;
            }

            public void setRest_time(int rest_time) {
                this.rest_time = rest_time;
            }

            /**
             * Minimal user record for a group entry: id, nickname and avatar URL, each 0 or null
             * until set.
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
}
