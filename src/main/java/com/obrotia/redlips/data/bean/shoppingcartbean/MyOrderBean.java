/*
 * Models an order as a tree: top-level totals, status, times, the object in o_pay and a list of
 * detail entries, where each detail carries postage, a timeout, shipping data and its own list of
 * goods lines. Every nested type implements Serializable, which default serialization of the whole
 * tree needs, since each reachable non-transient field object must be serializable. Private fields
 * behind get/set pairs sit beside public fields read directly, and some public fields also have
 * accessors, so both routes reach the same value. Nothing is computed from the stored numbers.
 */
package com.obrotia.redlips.data.bean.shoppingcartbean;

import java.io.Serializable;
import java.util.List;

public class MyOrderBean implements Serializable{

    /**
     * A double, whereas o_coupon and o_free are ints, so any sum across these fields widens to
     * double.
     */
    private double o_total;

    private int o_status;

    /**
     * The times here and o_timeout are Strings, while OPayEntity.pay_time_record and
     * ODetailEntity.od_timeout are longs, so comparing them needs parsing first.
     */
    private String o_time_create;
    /**
     * A String at this level, while ODetailEntity keeps its o_id as an int.
     */
    private String o_id;
    private String o_pay_type;

    private String o_time_pay;

    private int o_free;

    private OPayEntity o_pay;

    private String o_timeout;

    private List<ODetailEntity> o_detail;

    private int o_coupon;

    /**
     * Public, yet also exposed through getNeed_pay and setNeed_pay; both paths read and write this
     * one field.
     */
    public double need_pay;
    public double o_total_display;

    /**
     * These public fields have no accessors; is_groupbuy defaults to false, rest_member_count to
     * 0, and the Strings and groupbuy to null until assigned.
     */
    public boolean is_groupbuy;
    public String total_postage;
    public int rest_member_count;
    public String ticket_id;
    public GroupBuy groupbuy;
    /**
     * Starts as an empty string rather than null, so callers can use it without a null check
     * unless null is assigned explicitly. ODetailEntity has its own od_sn with no initializer,
     * which stays null until set.
     */
    public String od_sn = "";

    public double getNeed_pay() {
        return need_pay;
    }

    public void setNeed_pay(double need_pay) {
        this.need_pay = need_pay;
    }

    public String getO_pay_type() {
        return o_pay_type;
    }

    public void setO_pay_type(String o_pay_type) {
        this.o_pay_type = o_pay_type;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public void setO_time_create(String o_time_create) {
        this.o_time_create = o_time_create;
    }

    public void setO_status(int o_status) {
        this.o_status = o_status;
    }

    public void setO_coupon(int o_coupon) {
        this.o_coupon = o_coupon;
    }

    public void setO_time_pay(String o_time_pay) {
        this.o_time_pay = o_time_pay;
    }

    public void setO_free(int o_free) {
        this.o_free = o_free;
    }

    public void setO_total(double o_total) {
        this.o_total = o_total;
    }

    public void setO_pay(OPayEntity o_pay) {
        this.o_pay = o_pay;
    }

    public void setO_timeout(String o_timeout) {
        this.o_timeout = o_timeout;
    }

    /**
     * Stores the given list itself, so later changes to that list show up through getO_detail.
     */
    public void setO_detail(List<ODetailEntity> o_detail) {
        this.o_detail = o_detail;
    }



    public String getO_id() {
        return o_id;
    }

    public String getO_time_create() {
        return o_time_create;
    }

    public int getO_status() {
        return o_status;
    }

    public int getO_coupon() {
        return o_coupon;
    }

    public String getO_time_pay() {
        return o_time_pay;
    }

    public int getO_free() {
        return o_free;
    }

    public double getO_total() {
        return o_total;
    }

    public OPayEntity getO_pay() {
        return o_pay;
    }

    public String getO_timeout() {
        return o_timeout;
    }

    public List<ODetailEntity> getO_detail() {
        return o_detail;
    }
    public double getO_total_display() {
        return o_total_display;
    }

    public void setO_total_display(double o_total_display) {
        this.o_total_display = o_total_display;
    }
    /**
     * Type of the o_pay field, which stays null until setO_pay is called, so callers of getO_pay
     * must handle null.
     */
    public static class OPayEntity implements Serializable {

        private double total;

        private String transaction_time;
        private String trade_no;
        /**
         * A long, unlike transaction_time, which is kept as a String.
         */
        private long pay_time_record;
        private String paysn;
        private int type;
        private String transaction_id;

        public void setTotal(double total) {
            this.total = total;
        }

        public void setTransaction_time(String transaction_time) {
            this.transaction_time = transaction_time;
        }

        public void setTrade_no(String trade_no) {
            this.trade_no = trade_no;
        }

        public void setPay_time_record(long pay_time_record) {
            this.pay_time_record = pay_time_record;
        }

        public void setPaysn(String paysn) {
            this.paysn = paysn;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTransaction_id(String transaction_id) {
            this.transaction_id = transaction_id;
        }

        public double getTotal() {
            return total;
        }

        public String getTransaction_time() {
            return transaction_time;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public long getPay_time_record() {
            return pay_time_record;
        }

        public String getPaysn() {
            return paysn;
        }

        public int getType() {
            return type;
        }

        public String getTransaction_id() {
            return transaction_id;
        }
    }


    /**
     * One entry of o_detail, linking to its shipping object and goods list; od_shipping and
     * og_goods both default to null.
     */
    public static class ODetailEntity implements Serializable {

        private int od_status;

        private int o_id;

        private int od_postage;
        private String od_sn;

        private long od_timeout;

        private OdShippingEntity od_shipping;

        private List<OgGoodsEntity> og_goods;

        public void setOd_status(int od_status) {
            this.od_status = od_status;
        }

        public void setO_id(int o_id) {
            this.o_id = o_id;
        }

        public void setOd_postage(int od_postage) {
            this.od_postage = od_postage;
        }

        public void setOd_sn(String od_sn) {
            this.od_sn = od_sn;
        }

        public void setOd_timeout(long od_timeout) {
            this.od_timeout = od_timeout;
        }

        public void setOd_shipping(OdShippingEntity od_shipping) {
            this.od_shipping = od_shipping;
        }

        public void setOg_goods(List<OgGoodsEntity> og_goods) {
            this.og_goods = og_goods;
        }

        public int getOd_status() {
            return od_status;
        }

        public int getO_id() {
            return o_id;
        }

        public int getOd_postage() {
            return od_postage;
        }

        public String getOd_sn() {
            return od_sn;
        }

        public long getOd_timeout() {
            return od_timeout;
        }

        public OdShippingEntity getOd_shipping() {
            return od_shipping;
        }
        public List<OgGoodsEntity> getOg_goods() {
            return og_goods;
        }

        /**
         * Carries three Strings with get/set pairs and no checks, so an empty or null value passes
         * through unchanged.
         */
        public static class OdShippingEntity implements Serializable {

            private String company;
            private String no;
            private String packageId;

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

        /**
         * One entry of og_goods. Private fields use accessors, while g_name, od_sn, refund_status
         * and has_commented are public, and g_name also has a setter and getter.
         */
        public static class OgGoodsEntity implements Serializable {

            private int g_id;

            private String gd_name;
            private String g_title;
            private String sku_info;

            public String g_name;

            public String od_sn = "";


            public int refund_status = 0;
            /**
             * Unlike a plain boolean field, this starts as true, so a line that never has it
             * assigned counts as already commented; refund_status starts at 0 and od_sn at an
             * empty string.
             */
            public boolean has_commented = true;

            public String getSku_info() {
                return sku_info;
            }

            public void setSku_info(String sku_info) {
                this.sku_info = sku_info;
            }

            /**
             * Declared mid-class, which does not change behaviour. gd_id is a String here while
             * ShoppingCartBean and FreeGiftCartBean.GoodsEntity keep gd_id as an int.
             */
            private String gd_id;

            public String getGd_id() {
                return gd_id;
            }

            public void setGd_id(String gd_id) {
                this.gd_id = gd_id;
            }

            public void setG_name(String g_name) {
                this.g_name = g_name;
            }

            private int og_number;
            private int og_free;

            /**
             * og_price is a double while og_number is an int, so a product such as og_price 9.5
             * times og_number 3 gives 28.5 as a double.
             */
            private double og_price;
            private String g_image;
            private int og_coupon;

            public void setOg_coupon(int og_coupon) {
                this.og_coupon = og_coupon;
            }

            public void setGd_name(String gd_name) {
                this.gd_name = gd_name;
            }

            public void setOg_price(double og_price) {
                this.og_price = og_price;
            }

            public void setG_title(String g_title) {
                this.g_title = g_title;
            }

            public void setG_image(String g_image) {
                this.g_image = g_image;
            }

            public void setG_id(int g_id) {
                this.g_id = g_id;
            }

            public void setOg_free(int og_free) {
                this.og_free = og_free;
            }

            public void setOg_number(int og_number) {
                this.og_number = og_number;
            }

            public String getG_name() {
                return g_name;
            }

            public int getOg_coupon() {
                return og_coupon;
            }

            public String getGd_name() {
                return gd_name;
            }

            public double getOg_price() {
                return og_price;
            }

            public String getG_title() {
                return g_title;
            }

            public String getG_image() {
                return g_image;
            }

            public int getG_id() {
                return g_id;
            }

            public int getOg_free() {
                return og_free;
            }

            public int getOg_number() {
                return og_number;
            }
        }
    }
    /**
     * Held in the public groupbuy field; it implements Serializable so that serializing an order
     * with a non-null groupbuy does not throw NotSerializableException.
     */
    public static class GroupBuy implements Serializable {
        private String gb_status;
        private int o_id;
        private int gb_id;

    }


}
