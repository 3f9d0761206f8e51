/*
 * Models an order as a tree: the order itself, a list of ODetailEntity sub-records under it, and a
 * list of OgGoodsEntity lines under each of those. The order keeps its id and its creation, pay,
 * submit and timeout times as strings, with an integer status, coupon and free value, a double
 * total, one OPayEntity for payment details and a GroupBuy. Each ODetailEntity adds its own
 * status, postage, serial, a long timeout and one OdShippingEntity. Every class in the tree
 * implements Serializable, so the whole order can travel as one serialized object if its lists'
 * runtime types allow it. Nothing is computed or validated, and unset fields hold 0, 0.0 or null.
 */
package com.obrotia.redlips.bean.shoppingcartbean;

import java.io.Serializable;
import java.util.List;

public class MyOrderBean implements Serializable {

    /**
     * The order id is a String here, while ODetailEntity.o_id is an int, so comparing the two
     * needs a conversion such as Integer.parseInt, which throws NumberFormatException on
     * non-numeric text.
     */
    private String o_id;
    private String o_time_create;
    private int o_status;
    private int o_coupon;
    private String o_time_pay;
    private int o_free;
    private double o_total;
    private OPayEntity o_pay;
    private String o_time_submit;
    /**
     * Kept as a String, whereas ODetailEntity.od_timeout is a long; the class does not relate or
     * convert the two.
     */
    private String o_timeout;

    /**
     * Public as well as exposed through getO_detail and setO_detail, so it can change without
     * going through the setter; getO_detail returns this same list reference.
     */
    public List<ODetailEntity> o_detail;

    /**
     * Public, with no accessors in this class; GroupBuy declares only private fields and no
     * methods, so its values can't be read through ordinary Java calls, only by reflection or
     * serialization.
     */
    public GroupBuy groupbuy;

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

    public void setO_time_submit(String o_time_submit) {
        this.o_time_submit = o_time_submit;
    }

    public void setO_timeout(String o_timeout) {
        this.o_timeout = o_timeout;
    }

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

    public String getO_time_submit() {
        return o_time_submit;
    }

    public String getO_timeout() {
        return o_timeout;
    }

    public List<ODetailEntity> getO_detail() {
        return o_detail;
    }

    /**
     * Holds payment details: total is a double, pay_time_record a long, type an int, and the
     * remaining identifiers are Strings.
     */
    public static class OPayEntity implements Serializable {

        private double total;
        private String transaction_time;
        private String trade_no;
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
     * One sub-record of the order, nesting one OdShippingEntity and a list of OgGoodsEntity lines;
     * both nested types must stay Serializable for this class to serialize.
     */
    public static class ODetailEntity implements Serializable {
        private int od_status;
        private int o_id;
        private int od_postage;
        private String od_sn;
        /**
         * A long, unlike the String timeout on the outer order; it reads as 0 until set.
         */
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
         * Three String fields, c, n and h, with plain accessors and no other behavior.
         */
        public static class OdShippingEntity implements Serializable {

            private String c;
            private String n;
            private String h;

            public void setC(String c) {
                this.c = c;
            }

            public void setN(String n) {
                this.n = n;
            }

            public void setH(String h) {
                this.h = h;
            }

            public String getC() {
                return c;
            }

            public String getN() {
                return n;
            }

            public String getH() {
                return h;
            }
        }

        /**
         * One goods line within a sub-record: names, title and image as Strings, a double price,
         * and integer id, coupon, free and number values.
         */
        public static class OgGoodsEntity implements Serializable {
            private String g_name;
            private int og_coupon;
            private String gd_name;
            /**
             * A double, so sums over several lines accumulate binary rounding; for example, 0.1 +
             * 0.2 gives 0.30000000000000004.
             */
            private double og_price;
            private String g_title;
            private String g_image;
            private int g_id;
            private int og_free;
            private int og_number;

            public void setG_name(String g_name) {
                this.g_name = g_name;
            }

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
     * Holds only three private fields with no accessors; an instance made by the default
     * constructor keeps 0 and null values unless reflection or deserialization sets them.
     */
    public static class GroupBuy implements Serializable {
        private int gb_id;
        private int o_id;
        private String gb_status;
    }
}
