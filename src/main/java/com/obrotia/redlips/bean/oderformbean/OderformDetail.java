/*
 * Holds a nested tree of records: an integer code and one DataEntity, which carries an address, a
 * list of ODetailEntity entries, group-buy data, and amount and time fields. Each ODetailEntity
 * owns a list of OgGoodsEntity items, a shipping record and a trace record. Data moves only
 * through setters and public fields, and no method computes, validates or copies anything, so
 * getters hand back the very objects and lists that were stored. Most nested classes are
 * Serializable, so the tree can be serialized as one object if every list and Object-typed value
 * inside is serializable too.
 */
package com.obrotia.redlips.bean.oderformbean;

import java.io.Serializable;
import java.util.List;

public class OderformDetail implements Serializable{

    /**
     * Null until setData is called, so a chain such as getData().getO_id() needs a null check
     * first.
     */
    private DataEntity data;
    private int code;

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
     * A static nested class, so it can be created without an OderformDetail instance. It mixes
     * private fields behind accessors with the public groupbuy field, which is read and written
     * directly.
     */
    public static class DataEntity implements Serializable {

        private OAddressEntity o_address;
        private int o_free;
        private int o_coupon;
        /**
         * Held as a double, while o_free and o_coupon are ints, so of the three only the total can
         * carry a fractional part such as 12.5.
         */
        private double o_total;
        private long o_timeout;
        private String o_id;
        private List<ODetailEntity> o_detail;
        private int o_status;
        private long o_time_create;
        /**
         * Typed as Object, so it accepts any value and getO_time_pay returns it uncast. Callers
         * must test its runtime type before using it, and it must be Serializable for the
         * enclosing DataEntity to serialize.
         */
        private Object o_time_pay;
        private long o_time_submit;

        /**
         * Returns the String share field declared just below, which is separate from the
         * GroupBuy.share field of type Share.
         */
        public String getShare() {
            return share;
        }

        public void setShare(String share) {
            this.share = share;
        }

        private String share;
        /**
         * A public field with no accessors, null unless assigned. Because GroupBuy is an inner
         * class, a value for it must be created from a DataEntity instance, e.g. dataEntity.new
         * GroupBuy().
         */
        public GroupBuy groupbuy;


        public void setO_id(String o_id) {
            this.o_id = o_id;
        }

        public void setO_status(int o_status) {
            this.o_status = o_status;
        }

        public void setO_total(double o_total) {
            this.o_total = o_total;
        }

        public void setO_free(int o_free) {
            this.o_free = o_free;
        }

        public void setO_coupon(int o_coupon) {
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

        public void setO_timeout(long o_timeout) {
            this.o_timeout = o_timeout;
        }

        /**
         * Keeps the caller's list itself, so adding or removing items on that list afterwards
         * changes what getO_detail returns.
         */
        public void setO_detail(List<ODetailEntity> o_detail) {
            this.o_detail = o_detail;
        }

        public String getO_id() {
            return o_id;
        }

        public int getO_status() {
            return o_status;
        }

        public double getO_total() {
            return o_total;
        }

        public int getO_free() {
            return o_free;
        }

        public int getO_coupon() {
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

        public long getO_timeout() {
            return o_timeout;
        }

        public List<ODetailEntity> getO_detail() {
            return o_detail;
        }

        /**
         * An address record whose id is an int and whose mobile, receiver, provice, city, area,
         * detail and code are Strings that default to null. Nothing is formatted or validated on
         * set.
         */
        public static class OAddressEntity implements Serializable {

            private int id;
            private String mobile;
            private String receiver;
            private String provice;
            private String city;
            private String area;
            private String detail;
            private String code;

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

        /**
         * One entry of o_detail, holding postage and status ints, timeout and sn Strings, the
         * goods list, a shipping record, a trace record and r_name.
         */
        public static class ODetailEntity implements Serializable {

            private int od_postage;
            private int od_status;
            /**
             * Unlike DataEntity.o_timeout, which is a long, this timeout is a String, so any
             * arithmetic on it needs parsing first.
             */
            private String od_timeout;
            private String od_sn;
            private List<OgGoodsEntity> og_goods;
            private OdShippingEntity od_shipping;
            /**
             * A public field without accessors, set and read directly; it stays null unless
             * assigned.
             */
            public OdTrace od_trace;
            private String r_name;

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

            /**
             * One goods line: og_price is a double, while og_number, og_free, og_coupon and g_id
             * are ints. No method combines them, so a line total such as og_price 9.5 times
             * og_number 2 giving 19.0 has to be computed by the caller.
             */
            public static class OgGoodsEntity implements Serializable {

                private String gd_name;
                private String g_name;
                private double og_price;
                private int og_free;
                private int og_number;
                private int og_coupon;
                private String g_title;
                private String g_image;
                private int g_id;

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
             * Carries its data only in public fields and has no methods. Here ot_type is a String
             * and ot_time a long, whereas Logistics.DataEntity keeps ot_type as an int and ot_time
             * as a String.
             */
            public static class OdTrace implements Serializable {
                public String ot_content;
                public String ot_type;
                public long ot_time;
            }

            /**
             * Its three String fields are public and also have getters and setters, so direct
             * access and the accessors read and write the same values.
             */
            public static class OdShippingEntity implements Serializable {
                public String c;
                public String n;
                public String h;

                public String getC() {
                    return c;
                }

                public void setC(String c) {
                    this.c = c;
                }

                public String getN() {
                    return n;
                }

                public void setN(String n) {
                    this.n = n;
                }

                public String getH() {
                    return h;
                }

                public void setH(String h) {
                    this.h = h;
                }
            }
        }


        /**
         * Not static, so each GroupBuy holds a hidden reference to the DataEntity it was created
         * from, and serializing a GroupBuy also serializes that DataEntity.
         */
        public class GroupBuy implements Serializable {
            public String gb_status;
            public String gb_code;
            public int gb_id;
            public int user_max;
            public int user_min;
            /**
             * Refers to the static Share class below, not to the String share field of DataEntity.
             */
            public Share share;
            public List<JoinUserList> user_list;

        }

        /**
         * Static, so it can be built without an enclosing instance; its four fields are public
         * Strings and it has no methods.
         */
        public static class Share implements Serializable {
            public String title;
            public String icon;
            public String desc;
            public String url;
        }

        public static class JoinUserList implements Serializable {
            public String name;
            public String icon;
            public int uid;
            public int user_type;
        }
    }
}
