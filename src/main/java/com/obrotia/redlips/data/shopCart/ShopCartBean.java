/*
 * Plain data holder for a three-level nested structure plus one VIP block: the top object keeps
 * counts, totals and text and a list of CRepositoryBean, each of those keeps a list of
 * RActivityBean, and each of those keeps two separate goods lists. No method computes or checks
 * anything; every accessor only reads or writes its own field. State is never shared between
 * levels, so a total at one level is not updated when another level changes. Accessor names copy
 * the field names with their underscores (getC_count for c_count), so renaming a field means
 * renaming its pair too.
 */
package com.obrotia.redlips.data.shopCart;

import java.util.List;

public class ShopCartBean {

    /**
     * Primitive fields start at 0 or 0.0, and String and List fields start as null until their
     * setter runs.
     */
    private int c_count;
    private double c_total;
    private double c_tariff;
    private String c_all_activity_desc;
    private String c_pubicon;
    private double limit_price;
    /**
     * The getter hands back this exact list reference and the setter stores the caller's
     * reference, so changes made through either are seen by both sides; it stays null if never
     * set.
     */
    private List<CRepositoryBean> c_repository;
    /**
     * Public with no accessor pair, read and written directly, and null unless something assigns
     * it.
     */
    public VipInfoBean vip_info;

    public int getC_count() {
        return c_count;
    }

    public void setC_count(int c_count) {
        this.c_count = c_count;
    }

    public double getC_total() {
        return c_total;
    }

    public void setC_total(double c_total) {
        this.c_total = c_total;
    }

    public double getC_tariff() {
        return c_tariff;
    }

    public void setC_tariff(double c_tariff) {
        this.c_tariff = c_tariff;
    }

    public List<CRepositoryBean> getC_repository() {
        return c_repository;
    }

    public void setC_repository(List<CRepositoryBean> c_repository) {
        this.c_repository = c_repository;
    }

    public String getC_all_activity_desc() {
        return c_all_activity_desc;
    }

    public void setC_all_activity_desc(String c_all_activity_desc) {
        this.c_all_activity_desc = c_all_activity_desc;
    }

    public String getC_pubicon() {
        return c_pubicon;
    }

    public void setC_pubicon(String c_pubicon) {
        this.c_pubicon = c_pubicon;
    }

    public double getLimit_price() {
        return limit_price;
    }

    public void setLimit_price(double limit_price) {
        this.limit_price = limit_price;
    }

    /**
     * Static nested, so an instance can be created on its own without an enclosing ShopCartBean.
     */
    public static class CRepositoryBean {

        private String r_link;
        private String r_title;
        private String r_icon;
        private double r_total;
        private int r_type;
        private String r_free_postage_desc;
        private int r_postage;
        private String r_postage_diff_link;
        /**
         * An int status kept at the group level; AGoodsBean has its own og_status field, and
         * nothing here keeps the two equal.
         */
        private int og_status;
        private double r_offers_price;
        /**
         * Three classes in this file each have an a_id field; they are separate values that no
         * code here links or syncs.
         */
        private long a_id;
        /**
         * Null until setR_activity is called; no empty default is created.
         */
        private List<RActivityBean> r_activity;
        /**
         * Public and set to an empty string at construction, so reads see "" rather than null
         * until something assigns another value.
         */
        public String r_link_v2 = "";

        public double getR_offers_price() {
            return r_offers_price;
        }

        public void setR_offers_price(double r_offers_price) {
            this.r_offers_price = r_offers_price;
        }

        public int getR_type() {
            return r_type;
        }

        public void setR_type(int r_type) {
            this.r_type = r_type;
        }

        public String getR_link() {
            return r_link;
        }

        public void setR_link(String r_link) {
            this.r_link = r_link;
        }

        public String getR_title() {
            return r_title;
        }

        public void setR_title(String r_title) {
            this.r_title = r_title;
        }

        public String getR_icon() {
            return r_icon;
        }

        public void setR_icon(String r_icon) {
            this.r_icon = r_icon;
        }

        public double getR_total() {
            return r_total;
        }

        public void setR_total(double r_total) {
            this.r_total = r_total;
        }

        public String getR_free_postage_desc() {
            return r_free_postage_desc;
        }

        public void setR_free_postage_desc(String r_free_postage_desc) {
            this.r_free_postage_desc = r_free_postage_desc;
        }

        public int getR_postage() {
            return r_postage;
        }

        public void setR_postage(int r_postage) {
            this.r_postage = r_postage;
        }

        public List<RActivityBean> getR_activity() {
            return r_activity;
        }

        public void setR_activity(List<RActivityBean> r_activity) {
            this.r_activity = r_activity;
        }

        public String getR_postage_diff_link() {
            return r_postage_diff_link;
        }

        public void setR_postage_diff_link(String r_postage_diff_link) {
            this.r_postage_diff_link = r_postage_diff_link;
        }

        public int getOg_status() {
            return og_status;
        }

        public void setOg_status(int og_status) {
            this.og_status = og_status;
        }

        public long getA_id() {
            return a_id;
        }

        public void setA_id(long a_id) {
            this.a_id = a_id;
        }

        /**
         * Nested one level further, still static, so it can be created without an outer instance.
         */
        public static class RActivityBean {
            private String a_desc;
            private int a_type;
            private long a_id;
            private double a_tariff;
            private int a_count;
            private String a_icon;
            private double a_total;
            private String a_link;
            /**
             * Holds the first goods list of this level; it is independent of activityGoods, and
             * setting one leaves the other unchanged.
             */
            private List<AGoodsBean> a_goods;

            /**
             * A second goods list with a different element type and a camelCase name, unlike the
             * other fields; it is stored and returned as-is, null until set.
             */
            private List<ChangePurchaseGood> activityGoods;


            public int getA_type() {
                return a_type;
            }

            public void setA_type(int a_type) {
                this.a_type = a_type;
            }

            public double getA_tariff() {
                return a_tariff;
            }

            public void setA_tariff(double a_tariff) {
                this.a_tariff = a_tariff;
            }

            public int getA_count() {
                return a_count;
            }

            public void setA_count(int a_count) {
                this.a_count = a_count;
            }

            public String getA_icon() {
                return a_icon;
            }

            public void setA_icon(String a_icon) {
                this.a_icon = a_icon;
            }

            public double getA_total() {
                return a_total;
            }

            public void setA_total(double a_total) {
                this.a_total = a_total;
            }

            public String getA_desc() {
                return a_desc;
            }

            public void setA_desc(String a_desc) {
                this.a_desc = a_desc;
            }

            public String getA_link() {
                return a_link;
            }

            public void setA_link(String a_link) {
                this.a_link = a_link;
            }

            public List<AGoodsBean> getA_goods() {
                return a_goods;
            }

            public void setA_goods(List<AGoodsBean> a_goods) {
                this.a_goods = a_goods;
            }

            public List<ChangePurchaseGood> getActivityGoods() {
                return activityGoods;
            }

            public void setActivityGoods(List<ChangePurchaseGood> activityGoods) {
                this.activityGoods = activityGoods;
            }

            public long getA_id() {
                return a_id;
            }

            public void setA_id(long a_id) {
                this.a_id = a_id;
            }

            /**
             * The deepest nested type, holding per-item values, with one plain getter/setter pair
             * for each private field.
             */
            public static class AGoodsBean {

                private long ac_id;
                private int a_type;
                /**
                 * These five fields are typed Object, so any value type can be stored, and callers
                 * must check the runtime type before casting what the getters return.
                 */
                private Object a_price;
                private Object a_free_price;
                private Object a_count;
                private Object a_icon;
                private Object a_name;
                /**
                 * g_id and gd_id are longs while most counters here are ints, so callers that copy
                 * them into int variables lose the high bits.
                 */
                private long g_id;
                private String g_name;
                private String g_title;
                private String gd_name;
                private long gd_id;
                private String g_image;
                /**
                 * A long with no conversion done here; any unit or format is up to whoever sets
                 * it.
                 */
                private long og_time;
                private int og_status;
                private int og_number;
                private int g_status;
                private int gd_limit;
                private int gd_number;
                private String r_code;
                private int r_type;
                /**
                 * Also typed Object, with the same type check needed on read as the fields above.
                 */
                private Object g_shelves_type;
                private String rt_icon;
                private String rt_title;
                private int rt_postage;
                private String cc_name;
                private double cc_tariff;
                private long a_id;
                private double g_tariff;
                private String tariff_des;
                private String sku_info;
                /**
                 * Defaults to false; its accessors follow the boolean naming style isFolded() and
                 * setFolded() rather than get/set.
                 */
                private boolean isFolded;

                /**
                 * Public field that starts as an empty string, not null, until reassigned.
                 */
                public String g_earn_price = "";

                private double g_price_market;
                private double g_price_shop;

                /**
                 * Declared above the jump_url field it returns; field order inside a class does
                 * not matter in Java, so this compiles and behaves like the other accessors.
                 */
                public String getJump_url() {
                    return jump_url;
                }

                public void setJump_url(String jump_url) {
                    this.jump_url = jump_url;
                }

                private String jump_url;

                public long getGd_id() {
                    return gd_id;
                }

                public void setGd_id(long gd_id) {
                    this.gd_id = gd_id;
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

                public String getGd_name() {
                    return gd_name;
                }

                public void setGd_name(String gd_name) {
                    this.gd_name = gd_name;
                }

                public String getG_image() {
                    return g_image;
                }

                public void setG_image(String g_image) {
                    this.g_image = g_image;
                }

                public long getG_id() {
                    return g_id;
                }

                public void setG_id(long g_id) {
                    this.g_id = g_id;
                }

                public long getOg_time() {
                    return og_time;
                }

                public void setOg_time(long og_time) {
                    this.og_time = og_time;
                }

                public int getOg_status() {
                    return og_status;
                }

                public void setOg_status(int og_status) {
                    this.og_status = og_status;
                }

                public int getOg_number() {
                    return og_number;
                }

                public void setOg_number(int og_number) {
                    this.og_number = og_number;
                }

                public int getG_status() {
                    return g_status;
                }

                public void setG_status(int g_status) {
                    this.g_status = g_status;
                }

                public int getGd_limit() {
                    return gd_limit;
                }

                public void setGd_limit(int gd_limit) {
                    this.gd_limit = gd_limit;
                }

                public int getGd_number() {
                    return gd_number;
                }

                public void setGd_number(int gd_number) {
                    this.gd_number = gd_number;
                }

                public String getR_code() {
                    return r_code;
                }

                public void setR_code(String r_code) {
                    this.r_code = r_code;
                }

                public int getR_type() {
                    return r_type;
                }

                public void setR_type(int r_type) {
                    this.r_type = r_type;
                }

                public Object getG_shelves_type() {
                    return g_shelves_type;
                }

                public void setG_shelves_type(Object g_shelves_type) {
                    this.g_shelves_type = g_shelves_type;
                }

                public String getRt_icon() {
                    return rt_icon;
                }

                public void setRt_icon(String rt_icon) {
                    this.rt_icon = rt_icon;
                }

                public String getRt_title() {
                    return rt_title;
                }

                public void setRt_title(String rt_title) {
                    this.rt_title = rt_title;
                }

                public int getRt_postage() {
                    return rt_postage;
                }

                public void setRt_postage(int rt_postage) {
                    this.rt_postage = rt_postage;
                }

                public String getCc_name() {
                    return cc_name;
                }

                public void setCc_name(String cc_name) {
                    this.cc_name = cc_name;
                }

                public double getCc_tariff() {
                    return cc_tariff;
                }

                public void setCc_tariff(double cc_tariff) {
                    this.cc_tariff = cc_tariff;
                }

                public int getA_type() {
                    return a_type;
                }

                public void setA_type(int a_type) {
                    this.a_type = a_type;
                }

                public Object getA_price() {
                    return a_price;
                }

                public void setA_price(Object a_price) {
                    this.a_price = a_price;
                }

                public Object getA_free_price() {
                    return a_free_price;
                }

                public void setA_free_price(Object a_free_price) {
                    this.a_free_price = a_free_price;
                }

                public Object getA_count() {
                    return a_count;
                }

                public void setA_count(Object a_count) {
                    this.a_count = a_count;
                }

                public Object getA_icon() {
                    return a_icon;
                }

                public void setA_icon(Object a_icon) {
                    this.a_icon = a_icon;
                }

                public Object getA_name() {
                    return a_name;
                }

                public void setA_name(Object a_name) {
                    this.a_name = a_name;
                }

                public double getG_tariff() {
                    return g_tariff;
                }

                public void setG_tariff(double g_tariff) {
                    this.g_tariff = g_tariff;
                }

                public String getTariff_des() {
                    return tariff_des;
                }

                public void setTariff_des(String tariff_des) {
                    this.tariff_des = tariff_des;
                }

                public String getSku_info() {
                    return sku_info;
                }

                public void setSku_info(String sku_info) {
                    this.sku_info = sku_info;
                }

                /**
                 * The getter has the same name as the field, which Java allows because fields and
                 * methods live in separate namespaces.
                 */
                public boolean isFolded() {
                    return isFolded;
                }

                /**
                 * The parameter is named folded and assigned without this., since it does not
                 * shadow the field isFolded.
                 */
                public void setFolded(boolean folded) {
                    isFolded = folded;
                }

                public double getG_price_market() {
                    return g_price_market;
                }

                public void setG_price_market(double g_price_market) {
                    this.g_price_market = g_price_market;
                }

                public double getG_price_shop() {
                    return g_price_shop;
                }

                public void setG_price_shop(double g_price_shop) {
                    this.g_price_shop = g_price_shop;
                }

                public long getAc_id() {
                    return ac_id;
                }

                public void setAc_id(long ac_id) {
                    this.ac_id = ac_id;
                }

                public long getA_id() {
                    return a_id;
                }

                public void setA_id(long a_id) {
                    this.a_id = a_id;
                }
            }

        }
    }

    /**
     * Static nested and reached from ShopCartBean only through the public vip_info field.
     */
    public static class VipInfoBean {

        private double points;
        /**
         * A raw long with no conversion or validation, stored and returned unchanged.
         */
        private long last_time;
        private String icon;

        public double getPoints() {
            return points;
        }

        public void setPoints(double points) {
            this.points = points;
        }

        public long getLast_time() {
            return last_time;
        }

        public void setLast_time(long last_time) {
            this.last_time = last_time;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
