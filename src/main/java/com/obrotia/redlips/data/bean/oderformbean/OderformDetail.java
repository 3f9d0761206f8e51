/*
 * Describes one detailed record as a tree of serializable holders. The outer type pairs an int
 * code with a DataEntity, and DataEntity nests address, detail, goods, trace, share, VIP and
 * bulk-buy sub-records. Nothing here computes a value: each accessor stores or returns a field
 * unchanged. Several fields are public, so callers may read or write them with no accessor at all.
 * Because the whole tree implements Serializable, any nested type added to it must implement it
 * too, or serializing the outer object fails.
 */
package com.obrotia.redlips.data.bean.oderformbean;

import com.obrotia.redlips.data.bean.shareBean.ShareEntity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared here or in any nested type, so the JVM derives one from each
 * class's shape. Adding, removing or retyping a member makes previously serialized copies fail to
 * deserialize.
 */
public class OderformDetail implements Serializable {

    private int code;
    /**
     * Stays null until setData is called. getData returns this same instance, so edits through it
     * change this object.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataEntity getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    /**
     * Mixes two access styles. Fields such as od_sn, need_pay and groupbuy are public and can
     * change without any setter, while the rest go through accessors. o_id is public and also has
     * accessors, so a direct write and setO_id reach the same field.
     */
    public static class DataEntity implements Serializable {

        public String o_id;
        private int o_status;
        private int o_free;
        private String o_coupon;
        private long o_time_create;
        private long o_time_submit;
        /**
         * Typed Object, unlike the three long timestamps around it, so it holds whatever is
         * assigned, including null. A reader must check its runtime type before treating it as a
         * number.
         */
        private Object o_time_pay;
        private long o_time_out;
        private OAddressEntity o_address;
        private List<ODetailEntity> o_detail;
        /**
         * Starts as an empty string rather than null, as do od_sn, need_pay,
         * bulkbuy_constraint_type, o_status_title and o_status_desc. Reading any of them before
         * assignment therefore gives a non-null value. Their setters, or a direct write to the
         * public ones, can still store null.
         */
        private String rule_jump = "";
        /**
         * Distinct from the private od_sn in each ODetailEntity; setting one never changes the
         * other.
         */
        public String od_sn = "";
        public String need_pay = "";
        public String activity_discount;
        public String o_tariff;
        public String total_postage;
        public NoVipEntity temptation_info;
        public VipEntity vip;
        public String o_total;
        /**
         * Separate from the String field share and from share_btn. These are unrelated fields, so
         * each must be set on its own.
         */
        public ShareEntity share_info;
        /**
         * Explicitly null, the same value Java would give it by default. Only a direct write
         * changes it, since no accessor exists.
         */
        public GroupBuy groupbuy = null;
        public String role;
        private ShareBtn share_btn;
        /**
         * Both booleans are public with no accessors and start false. is_groupbuy is not linked to
         * groupbuy, so the flag can be true while groupbuy is null, or the reverse.
         */
        public boolean is_ticket_free;
        public boolean is_groupbuy;
        private String bulkbuy_constraint_type = "";
        /**
         * Independent of bulkbuy_constraint_type; nothing in this class checks that the two agree.
         */
        private BulkBuyEntity bulkbuy;
        private String o_pay_type;
        private String latest_trace;
        private String share;
        private String o_status_title = "";
        private String o_status_desc = "";

        public String getRule_jump() {
            return rule_jump;
        }

        public void setRule_jump(String rule_jump) {
            this.rule_jump = rule_jump;
        }

        public String getBulkbuy_constraint_type() {
            return bulkbuy_constraint_type;
        }

        public void setBulkbuy_constraint_type(String bulkbuy_constraint_type) {
            this.bulkbuy_constraint_type = bulkbuy_constraint_type;
        }

        public String getO_status_title() {
            return o_status_title;
        }

        public void setO_status_title(String o_status_title) {
            this.o_status_title = o_status_title;
        }

        public String getO_status_desc() {
            return o_status_desc;
        }

        public void setO_status_desc(String o_status_desc) {
            this.o_status_desc = o_status_desc;
        }

        public ShareBtn getShare_btn() {
            return share_btn;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }


        public void setShare_btn(ShareBtn share_btn) {
            this.share_btn = share_btn;
        }

        public BulkBuyEntity getBulkbuy() {
            return bulkbuy;
        }

        public void setBulkbuy(BulkBuyEntity bulkbuy) {
            this.bulkbuy = bulkbuy;
        }

        public String getO_pay_type() {
            return o_pay_type;
        }

        public void setO_pay_type(String o_pay_type) {
            this.o_pay_type = o_pay_type;
        }

        public String getLatest_trace() {
            return latest_trace;
        }

        public void setLatest_trace(String latest_trace) {
            this.latest_trace = latest_trace;
        }

        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        public void setO_id(String o_id) {
            this.o_id = o_id;
        }

        public void setO_status(int o_status) {
            this.o_status = o_status;
        }

        public void setO_free(int o_free) {
            this.o_free = o_free;
        }

        public void setO_coupon(String o_coupon) {
            this.o_coupon = o_coupon;
        }

        public void setO_time_create(long o_time_create) {
            this.o_time_create = o_time_create;
        }

        public void setO_time_submit(long o_time_submit) {
            this.o_time_submit = o_time_submit;
        }

        public void setO_time_pay(Object o_time_pay) {
            this.o_time_pay = o_time_pay;
        }

        public void setO_address(OAddressEntity o_address) {
            this.o_address = o_address;
        }

        public void setO_time_out(long o_time_out) {
            this.o_time_out = o_time_out;
        }

        public void setO_detail(List<ODetailEntity> o_detail) {
            this.o_detail = o_detail;
        }

        public String getO_id() {
            return o_id;
        }

        public int getO_status() {
            return o_status;
        }

        public int getO_free() {
            return o_free;
        }

        public String getO_coupon() {
            return o_coupon;
        }

        public long getO_time_create() {
            return o_time_create;
        }

        public long getO_time_submit() {
            return o_time_submit;
        }

        public Object getO_time_pay() {
            return o_time_pay;
        }

        public OAddressEntity getO_address() {
            return o_address;
        }

        public long getO_time_out() {
            return o_time_out;
        }

        /**
         * Returns the stored list reference itself, or null if it was never set. The same holds
         * for every List getter in this file, so adding to a returned list changes the record that
         * owns it.
         */
        public List<ODetailEntity> getO_detail() {
            return o_detail;
        }


        /**
         * Unlike every other nested type here, this one is not static. Each instance carries a
         * hidden reference to the DataEntity that created it and must be made as entity.new
         * GroupBuy(). Serializing it also writes that enclosing DataEntity.
         */
        public class GroupBuy implements Serializable {
            public String gb_status;
            public int gb_id;
            public String gb_code;
            /**
             * Two independent ints. Nothing here enforces user_min <= user_max or compares either
             * one to the size of user_list.
             */
            public int user_min;
            public int user_max;
            public List<JoinUserList> user_list;
            public ShareEntity share_info;
            /**
             * Typed Share, while share_info holds a ShareEntity. Both can be present at once, and
             * neither is derived from the other.
             */
            public Share share;

        }

        /**
         * Fields are public with no accessors. When left unassigned, the ints read 0 and the
         * strings read null.
         */
        public static class JoinUserList implements Serializable {
            public int uid;
            public String name;
            public String icon;
            public int user_type;
        }

        public static class Share implements Serializable {
            public String title;
            public String desc;
            public String icon;
            public String url;

        }

        /**
         * Stored in DataEntity.vip, while a NoVipEntity sits in temptation_info. Both can hold
         * values at the same time, since nothing here clears one when the other is set.
         */
        public static class VipEntity implements Serializable {
            private double vip_discount;
            private String jump_invite_url;
            private String jump_detail_url;
            private String pay_back;
            private String icon;

            public String getJump_detail_url() {
                return jump_detail_url;
            }

            public void setJump_detail_url(String jump_detail_url) {
                this.jump_detail_url = jump_detail_url;
            }

            public String getJump_invite_url() {
                return jump_invite_url;
            }

            public void setJump_invite_url(String jump_invite_url) {
                this.jump_invite_url = jump_invite_url;
            }

            public String getPay_back() {
                return pay_back;
            }

            public void setPay_back(String pay_back) {
                this.pay_back = pay_back;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public double getVip_discount() {
                return vip_discount;
            }

            public void setVip_discount(double vip_discount) {
                this.vip_discount = vip_discount;
            }
        }

        public static class NoVipEntity implements Serializable {
            private String register_jump_url;

            private double save;
            private String jump_url;

            public String getRegister_jump_url() {
                return register_jump_url;
            }

            public void setRegister_jump_url(String register_jump_url) {
                this.register_jump_url = register_jump_url;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public double getSave() {
                return save;
            }

            public void setSave(double save) {
                this.save = save;
            }
        }

        /**
         * Each element of DataEntity.o_detail is one of these, with its own goods list in
         * og_goods. It also has a public od_trace, which, unlike the other members, has no
         * accessor.
         */
        public static class ODetailEntity implements Serializable {

            private String od_sn;
            private OdShippingEntity od_shipping;
            private int od_status;
            /**
             * An int, whereas DataEntity.total_postage is a String. The class keeps them
             * separately and never sums one into the other.
             */
            private int od_postage;
            /**
             * A String, unlike DataEntity.o_time_out, which is a long; the two are stored
             * independently.
             */
            private String od_timeout;
            private List<OgGoodsEntity> og_goods;
            private String r_name;
            private String superscript;
            public OdTrace od_trace;

            public void setOd_sn(String od_sn) {
                this.od_sn = od_sn;
            }

            public void setOd_shipping(OdShippingEntity od_shipping) {
                this.od_shipping = od_shipping;
            }

            public void setOd_status(int od_status) {
                this.od_status = od_status;
            }

            public void setOd_postage(int od_postage) {
                this.od_postage = od_postage;
            }

            public void setOd_timeout(String od_timeout) {
                this.od_timeout = od_timeout;
            }

            public void setOg_goods(List<OgGoodsEntity> og_goods) {
                this.og_goods = og_goods;
            }

            public String getOd_sn() {
                return od_sn;
            }

            public OdShippingEntity getOd_shipping() {
                return od_shipping;
            }

            public int getOd_status() {
                return od_status;
            }

            public int getOd_postage() {
                return od_postage;
            }

            public String getOd_timeout() {
                return od_timeout;
            }

            public List<OgGoodsEntity> getOg_goods() {
                return og_goods;
            }

            public String getR_name() {
                return r_name;
            }

            public void setR_name(String r_name) {
                this.r_name = r_name;
            }

            public String getSuperscript() {
                return superscript;
            }

            public void setSuperscript(String superscript) {
                this.superscript = superscript;
            }

            /**
             * jump_url and refund_status are public and writable directly, while the rest are
             * private behind accessors. refund_status is initialised to 0, the same value Java
             * would assign anyway.
             */
            public static class OgGoodsEntity implements Serializable {
                public String jump_url;
                public int refund_status=0;
                private int g_id;
                private String g_title;
                private String g_name;
                private String g_image;
                private String gd_name;
                /**
                 * og_number, og_free and og_coupon are ints and og_price is a double, and nothing
                 * here combines them. Any product is left to callers, and double arithmetic is
                 * inexact: 3 × 0.1 yields 0.30000000000000004, so results need rounding before
                 * comparison or display.
                 */
                private int og_number;
                private double og_price;
                private int og_free;
                private int og_coupon;

                public void setG_id(int g_id) {
                    this.g_id = g_id;
                }

                public void setG_title(String g_title) {
                    this.g_title = g_title;
                }

                public void setG_name(String g_name) {
                    this.g_name = g_name;
                }

                public void setG_image(String g_image) {
                    this.g_image = g_image;
                }

                public void setGd_name(String gd_name) {
                    this.gd_name = gd_name;
                }

                public void setOg_number(int og_number) {
                    this.og_number = og_number;
                }

                public void setOg_price(double og_price) {
                    this.og_price = og_price;
                }

                public void setOg_free(int og_free) {
                    this.og_free = og_free;
                }

                public void setOg_coupon(int og_coupon) {
                    this.og_coupon = og_coupon;
                }

                public int getG_id() {
                    return g_id;
                }

                public String getG_title() {
                    return g_title;
                }

                public String getG_name() {
                    return g_name;
                }

                public String getG_image() {
                    return g_image;
                }

                public String getGd_name() {
                    return gd_name;
                }

                public int getOg_number() {
                    return og_number;
                }

                public double getOg_price() {
                    return og_price;
                }

                public int getOg_free() {
                    return og_free;
                }

                public int getOg_coupon() {
                    return og_coupon;
                }
            }

            /**
             * Shares field names with Logistics.DataEntity but not types. Here ot_time is a long
             * and ot_type a String, while there ot_time is a String and ot_type an int. Values
             * therefore cannot be copied across without conversion.
             */
            public static class OdTrace implements Serializable {
                public long ot_time;
                public String ot_type;
                public String ot_content;
            }

            /**
             * Fields are public yet also have getters and setters, so a direct write and the
             * setter change the same value. Neither path validates what it stores.
             */
            public static class OdShippingEntity implements Serializable {

                public String company;
                public String no;
                public String packageId;

                public String getCompany() {
                    return company;
                }

                public void setCompany(String company) {
                    this.company = company;
                }

                public String getNo() {
                    return no;
                }

                public void setNo(String no) {
                    this.no = no;
                }

                public String getPackageId() {
                    return packageId;
                }

                public void setPackageId(String packageId) {
                    this.packageId = packageId;
                }
            }
        }

        /**
         * show defaults to false and earn_price to null. The two are independent, so earn_price
         * may still be null when show is true.
         */
        public static class ShareBtn implements Serializable {

            public boolean show;
            public String earn_price;

        }

        /**
         * Every setter stores its argument unchanged, so nulls and blank strings pass straight
         * through. id reads 0 until setId is called.
         */
        public static class OAddressEntity implements Serializable {

            private String receiver;
            private String mobile;
            private String provice;
            private String city;
            private String area;
            private String detail;
            private String code;
            private int id;

            public void setId(int id) {
                this.id = id;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setProvice(String provice) {
                this.provice = provice;
            }

            public void setReceiver(String receiver) {
                this.receiver = receiver;
            }

            public int getId() {
                return id;
            }

            public String getArea() {
                return area;
            }

            public String getCity() {
                return city;
            }

            public String getCode() {
                return code;
            }

            public String getDetail() {
                return detail;
            }

            public String getMobile() {
                return mobile;
            }

            public String getProvice() {
                return provice;
            }

            public String getReceiver() {
                return receiver;
            }
        }

        public static class BulkBuyEntity implements Serializable {
            /**
             * Public and starts at -1 rather than 0, so an instance whose template_id was never
             * assigned differs from one explicitly given 0.
             */
            public int template_id = -1;
            private long rest_time;
            private int id;
            /**
             * rest_member_str and rest_member_count are stored separately. Setting one does not
             * update the other, and neither is checked against the size of member_list.
             */
            private String rest_member_str;
            private int rest_member_count;
            private List<MemberListBean> member_list;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public long getRest_time() {
                return rest_time;
            }

            public void setRest_time(long rest_time) {
                this.rest_time = rest_time;

            }

            public String getRest_member_str() {
                return rest_member_str;
            }

            public void setRest_member_str(String rest_member_str) {
                this.rest_member_str = rest_member_str;
            }

            public int getRest_member_count() {
                return rest_member_count;
            }

            public void setRest_member_count(int rest_member_count) {
                this.rest_member_count = rest_member_count;
            }

            public List<MemberListBean> getMember_list() {
                return member_list;
            }

            public void setMember_list(List<MemberListBean> member_list) {
                this.member_list = member_list;
            }

            public static class MemberListBean implements Serializable {

                private int id;
                private String nick;
                private boolean is_lead;
                private String avatar;
                private String create_time_str;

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

                /**
                 * Both isIs_lead() and is_lead() below return this same is_lead field, so either
                 * can be used. The only method here that changes the field is setIs_lead.
                 */
                public boolean isIs_lead() {
                    return is_lead;
                }

                public void setIs_lead(boolean is_lead) {
                    this.is_lead = is_lead;
                }

                public String getAvatar() {
                    return avatar;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public boolean is_lead() {
                    return is_lead;
                }

                public String getCreate_time_str() {
                    return create_time_str;
                }

                public void setCreate_time_str(String create_time_str) {
                    this.create_time_str = create_time_str;
                }
            }
        }
    }
}
