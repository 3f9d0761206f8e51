package com.obrotia.redlips.data;

import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import java.util.List;

public class BulkBuyStatusBean {
    public ShareEntity share_info;
    private TemplateBean template;
    private BulkbuyBean bulkbuy;
    private GoodsBean goods;
    private List<MemberBean> members;
    private int status;
    private String fail_reason;
    private boolean is_joinable;
    private String not_join_reason;
    private String bulkbuy_save_money_str;

    public TemplateBean getTemplate() {
        return template;
    }

    public void setTemplate(TemplateBean template) {
        this.template = template;
    }

    public BulkbuyBean getBulkbuy() {
        return bulkbuy;
    }

    public void setBulkbuy(BulkbuyBean bulkbuy) {
        this.bulkbuy = bulkbuy;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    public List<MemberBean> getMembers() {
        return members;
    }

    public void setMembers(List<MemberBean> members) {
        this.members = members;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFail_reason() {
        return fail_reason;
    }

    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }

    public boolean is_joinable() {
        return is_joinable;
    }

    public void setIs_joinable(boolean is_joinable) {
        this.is_joinable = is_joinable;
    }

    public String getNot_join_reason() {
        return not_join_reason;
    }

    public void setNot_join_reason(String not_join_reason) {
        this.not_join_reason = not_join_reason;
    }

    public String getBulkbuy_save_money_str() {
        return bulkbuy_save_money_str;
    }

    public void setBulkbuy_save_money_str(String bulkbuy_save_money_str) {
        this.bulkbuy_save_money_str = bulkbuy_save_money_str;
    }

    public static class TemplateBean {
        private int id;
        private String price;
        public boolean is_new_user_join;
        public String more_bulkbuy_goods_topic_id;
        private String pintuanwanerfa_url_v2;
        private String aggr_user_count_str;
        private int member_count_limit_min;
        private String more_bulkbuy_goods_jump_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPintuanwanerfa_url_v2() {
            return pintuanwanerfa_url_v2;
        }

        public void setPintuanwanerfa_url_v2(String pintuanwanerfa_url_v2) {
            this.pintuanwanerfa_url_v2 = pintuanwanerfa_url_v2;
        }

        public String getAggr_user_count_str() {
            return aggr_user_count_str;
        }

        public void setAggr_user_count_str(String aggr_user_count_str) {
            this.aggr_user_count_str = aggr_user_count_str;
        }

        public int getMember_count_limit_min() {
            return member_count_limit_min;
        }

        public void setMember_count_limit_min(int member_count_limit_min) {
            this.member_count_limit_min = member_count_limit_min;
        }

        public String getMore_bulkbuy_goods_jump_url() {
            return more_bulkbuy_goods_jump_url;
        }

        public void setMore_bulkbuy_goods_jump_url(String more_bulkbuy_goods_jump_url) {
            this.more_bulkbuy_goods_jump_url = more_bulkbuy_goods_jump_url;
        }
    }

    public static class BulkbuyBean {
        private int id;
        private int rest_member_count;
        private long rest_time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getRest_member_count() {
            return rest_member_count;
        }

        public void setRest_member_count(int rest_member_count) {
            this.rest_member_count = rest_member_count;
        }

        public long getRest_time() {
            return rest_time;
        }

        public void setRest_time(long rest_time) {
            this.rest_time = rest_time;
        }
    }

    public static class GoodsBean {
        private int g_id;
        private String g_image;
        private String g_name;
        private String g_title;

        public int getG_id() {
            return g_id;
        }

        public void setG_id(int g_id) {
            this.g_id = g_id;
        }

        public String getG_image() {
            return g_image;
        }

        public void setG_image(String g_image) {
            this.g_image = g_image;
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
    }

    public static class MemberBean {
        private String avatar;
        private String nick;
        private String create_time_str;
        private boolean is_lead;

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getCreate_time_str() {
            return create_time_str;
        }

        public void setCreate_time_str(String create_time_str) {
            this.create_time_str = create_time_str;
        }

        public boolean is_lead() {
            return is_lead;
        }

        public void setIs_lead(boolean is_lead) {
            this.is_lead = is_lead;
        }
    }
}
