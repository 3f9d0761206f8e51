/*
 * Holds a goods detail page's data as public fields: string prices, sale and rush-buy flags,
 * countdowns, invite and register links, a group-buy block, score, promise image, SKU
 * specifications, descriptions, gallery images and per-item detail entries. AdvanceInfo, Activity,
 * Share, JoinUserList, GDescEntity, GprovideBean, GDetailEntity and GGalleryEntity are static
 * nested classes, while GroupBuy, GoodsScore, GPromise, GType and GService are inner classes bound
 * to an enclosing GoodsDetail. Only can_use_coupons has accessor methods; every field is public,
 * with no checks or derived values.
 */
package com.obrotia.redlips.data.bean.goods;

import com.obrotia.redlips.data.BaoYou;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;

import java.util.List;

public class GoodsDetail {

    public int g_consumer = 0;
    //是否为即将开售
    public boolean is_sale_pre;

    //是否为free member 专享
    public boolean isAdvance;

    public String instruction;
    //消费有礼goods
    public String consume_present;
    //消费有礼activity
    public int consume_present_activity_id = 0;
    //提交订单按钮显示
    public boolean is_buy_immediately;

    public boolean is_rushbuy;

    //是否为预抢购商品
    public boolean is_pre_rushbuy;

    //预抢购商品开始时间
    public String start_time_str;

    /**
     * countdown and pre_cuontdown are separate long values; nothing here decrements or relates
     * them, so the caller drives any timer.
     */
    public long countdown;

    public long pre_cuontdown;

    /**
     * These four strings start as empty strings, unlike the top-level String fields without
     * initializers, which start null.
     */
    public String sign_code="";

    public String member_invite_decp="";

    public String member_invite_url="";

    public String register_jump_url="";

    public AdvanceInfo advance_sell_info;

    public static class AdvanceInfo{
        public String advance_price_total;
        public String advance_time_start;
        public String jump_url;
    }


    public List<String> mark;

    /**
     * Null until assigned, so callers must check it before reading any Activity field.
     */
    public Activity activity = null;
    public static class Activity {
        /**
         * Starts at -10086 rather than 0, so an Activity created without an id carries that value.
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


    public static class JoinUserList{
        public String name;
        public String icon;
        public int uid;
        public int user_type;
    }

    /**
     * Non-static, so building one needs an enclosing GoodsDetail instance (outer.new GroupBuy());
     * new GroupBuy() alone won't compile from a static context.
     */
    public class GroupBuy{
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
        public long end_time;
        public int rule_id;
        public long current_time;
        public int gb_id;
        public long start_time;
        public Share share;
        public String gb_code;
        public int count;
        /**
         * Holds share data in a second form beside share; the two are independent, and this one
         * starts null.
         */
        public ShareEntity share_info=null;
    }

    public GroupBuy groupbuy;
    public class GoodsScore{
        public float good_overall_score;
        public String good_overall_score_percent;
    }
    public GoodsScore goods_score;

    public class GPromise {

        /**
         url : image url
         aspect_ratio : 6.0975
         jump_url :
         */
        public String url;
        public float aspect_ratio;
        public String jump_url;
    }
    public List<String> can_use_coupons;

    public int g_status;

    public GPromise g_promise_img;

    public List<Specification> sku;
    public List<BaoYou> tags;
    public GDescEntity g_desc;
    public GType g_type;
    /**
     * The only accessor pair in the class; it reads and writes the same public field, so direct
     * access and the methods see the same list.
     */
    public List<String> getCan_use_coupons() {
        return can_use_coupons;
    }
    public void setCan_use_coupons(List<String> can_use_coupons) {
        this.can_use_coupons = can_use_coupons;
    }

    public class GType{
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
     * 服务
     */
    public class GService {
        public String icon;
        public String url;
    }

    public GprovideBean g_provide;

    /**
     * Static, so GoodsGroupDetail can use this same type for its own g_provide field.
     */
    public static class GprovideBean {


        public String content;

    }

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
         * Defaults to true, so an entry counts as checked until something clears it.
         */
        public boolean checked=true;
    }

    public List<GGalleryEntity> g_gallery;

    public static class GGalleryEntity {
        public String gg_image;
        public int gg_type;
        public double img_width;
        public double img_height;
    }

    public int g_id;
    public String g_name;
    public String g_title;
    /**
     * All price fields are strings, so arithmetic needs parsing first, and a null or non-numeric
     * value has to be handled there.
     */
    public String g_price_market;
    public String g_price_promote;
    public String g_price_shop;
    public String g_price_rushbuy;

    public String g_promote;
    public String g_image;
    public String g_sn;
    public String tariff;
    public int r_type;
    public String activity_desc;
    public String user_activity_desc;

    public int presell_consult;

}
