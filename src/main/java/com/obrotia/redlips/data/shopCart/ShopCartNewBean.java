/*
 * Holds a shopping-cart response as a tree of plain mutable objects. The root carries cart-wide
 * totals and two membership blocks (VipInfo and VipNoInfo) plus a list of Vendors. Each Vendors
 * holds a list of Sorted entries, and each Sorted wraps one ChildActivityAndGoodsBean. That bean's
 * items list wraps GoodsBean objects in FinalChildActivityBean, while its gifts list holds
 * GoodsBean objects directly. No method computes anything: every getter returns its field as
 * stored and every setter overwrites it, so calls can come in any order and the tree carries only
 * what was put into it.
 */
package com.obrotia.redlips.data.shopCart;

import java.util.List;

/**
 * 购物车返回参数实体类
 */

public class ShopCartNewBean {
    private String c_pubicon;
    /**
     * Unlike every other field here, this one is public and starts as an empty String rather than
     * null. Outside code can read or assign it without the accessors, and getSign_code() returns
     * non-null until null is passed to setSign_code or assigned directly.
     */
    public String sign_code = "";
    /**
     * Cart-wide count kept apart from each Vendors.goods_quantity. Nothing here adds the vendor
     * counts up, so two vendors holding 2 and 3 leave this at 0 unless it is set separately.
     */
    private int goods_quantity;
    /**
     * Money amounts in this tree usually come as a double plus a matching _show String. Each
     * setter touches only its own field, so setCart_total(12.5) leaves getCart_total_show() at
     * whatever it held, null by default. Code that changes an amount locally has to update both
     * fields to keep them in step.
     */
    private double cart_total;
    private String cart_total_show;
    /**
     * A primitive double, so a tariff that was never set reads 0.0. That cannot be told apart from
     * an explicit zero; goods_tariff_show stays null in that case and can be tested instead.
     */
    private double goods_tariff;
    private String goods_tariff_show;
    /**
     * Root-level counterpart of Vendors.vendor_rebate_self_price_total and
     * GoodsBean.rebate_self_price. No sum is formed here, so the root value agrees with the vendor
     * and item values only as far as whoever filled the tree made it so.
     */
    private double rebate_self_price_total;
    private String rebate_self_price_total_show;
    /**
     * Root-level counterpart of Vendors.vendor_share_economize_price_total. The root keeps a _show
     * String for this amount but the vendor level does not, so per-vendor display text has to be
     * built from the double.
     */
    private double share_economize_price_total;
    private String share_economize_price_total_show;
    /**
     * vip_info and be_member_info are independent references. Nothing here stops both from being
     * set or both from being null, so each needs its own null test before use.
     */
    private VipInfo vip_info;
    private VipNoInfo be_member_info;
    /**
     * The list reference is stored and returned as is, with no copy. Changes a caller makes to the
     * returned list change this bean, and an unset list is null, not empty.
     */
    private List<Vendors> vendors;

    /**
     * Declared after other members but defaults to 0.0 like any double field until setLimit_price
     * runs. No method in this class compares cart_total or any vendor total against it.
     */
    private double limit_price;//标准线
    public double getLimit_price() {
        return limit_price;
    }
    public void setLimit_price(double limit_price) {
        this.limit_price = limit_price;
    }


    public String getSign_code() {
        return sign_code;
    }
    public void setSign_code(String sign_code) {
        this.sign_code = sign_code;
    }
    public VipNoInfo getBe_member_info() {
        return be_member_info;
    }

    public void setBe_member_info(VipNoInfo be_member_info) {
        this.be_member_info = be_member_info;
    }




    public String getC_pubicon() {
        return c_pubicon;
    }

    public void setC_pubicon(String c_pubicon) {
        this.c_pubicon = c_pubicon;
    }

    public VipInfo getVip_info() {
        return vip_info;
    }

    public void setVip_info(VipInfo vip_info) {
        this.vip_info = vip_info;
    }

    public double getCart_total() {
        return cart_total;
    }

    /**
     * Accepts any double, including negatives and NaN, without checks. Sums of these doubles
     * follow binary floating point, so 0.1 + 0.2 gives 0.30000000000000004 rather than 0.3.
     */
    public void setCart_total(double cart_total) {
        this.cart_total = cart_total;
    }

    /**
     * Null when never set, because sign_code is the only String on the root with an initializer.
     */
    public String getCart_total_show() {
        return cart_total_show;
    }

    public void setCart_total_show(String cart_total_show) {
        this.cart_total_show = cart_total_show;
    }

    public int getGoods_quantity() {
        return goods_quantity;
    }

    /**
     * Stores any int, including zero and negatives. No check ties it to the vendors list or its
     * length.
     */
    public void setGoods_quantity(int goods_quantity) {
        this.goods_quantity = goods_quantity;
    }

    public double getGoods_tariff() {
        return goods_tariff;
    }

    public void setGoods_tariff(double goods_tariff) {
        this.goods_tariff = goods_tariff;
    }

    public String getGoods_tariff_show() {
        return goods_tariff_show;
    }

    public void setGoods_tariff_show(String goods_tariff_show) {
        this.goods_tariff_show = goods_tariff_show;
    }

    public double getRebate_self_price_total() {
        return rebate_self_price_total;
    }

    public void setRebate_self_price_total(double rebate_self_price_total) {
        this.rebate_self_price_total = rebate_self_price_total;
    }

    public String getRebate_self_price_total_show() {
        return rebate_self_price_total_show;
    }

    public void setRebate_self_price_total_show(String rebate_self_price_total_show) {
        this.rebate_self_price_total_show = rebate_self_price_total_show;
    }

    public double getShare_economize_price_total() {
        return share_economize_price_total;
    }

    public void setShare_economize_price_total(double share_economize_price_total) {
        this.share_economize_price_total = share_economize_price_total;
    }

    public String getShare_economize_price_total_show() {
        return share_economize_price_total_show;
    }

    public void setShare_economize_price_total_show(String share_economize_price_total_show) {
        this.share_economize_price_total_show = share_economize_price_total_show;
    }

    /**
     * A full walk to one item's price is
     * getVendors().get(i).getSorted().get(j).getItem().getItems().get(k).getItem().getPrice().
     * Each list, element and item along that chain can be null, so every step needs a guard.
     */
    public List<Vendors> getVendors() {
        return vendors;
    }

    /**
     * Replaces the whole vendor list. There is no add method, so adding one vendor means either
     * mutating the list returned by getVendors() or passing in a new list.
     */
    public void setVendors(List<Vendors> vendors) {
        this.vendors = vendors;
    }

    /**
     * Static nested class, so it can be created as new ShopCartNewBean.VipInfo() with no cart
     * instance. It is reached from the root through vip_info only.
     */
    public static class VipInfo {

        /**
         * Kept as a double, so fractional points are stored as given. Unset, it reads 0.0.
         */
        private double points;
        /**
         * Shares its name with VipNoInfo.jump_url but is a separate field in a separate class;
         * setting one never changes the other.
         */
        private String jump_url;

        public double getPoints() {
            return points;
        }

        public void setPoints(double points) {
            this.points = points;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }

    /**
     * Held by the root in be_member_info. It has no points, but three separate link Strings
     * (h5_jump_url, jump_url and register_jump_url), each stored independently and null until set.
     * A caller choosing a link has to pick one and handle the others being null.
     */
    public static class VipNoInfo {

        private String h5_jump_url;
        private String jump_url;
        /**
         * Only a display String is kept for this amount, with no double beside it. Any arithmetic
         * would need the text parsed first.
         */
        private String rebate_price_show;
        private String register_jump_url;

        public String getRegister_jump_url() {
            return register_jump_url;
        }

        public void setRegister_jump_url(String register_jump_url) {
            this.register_jump_url = register_jump_url;
        }

        public String getH5_jump_url() {
            return h5_jump_url;
        }

        public void setH5_jump_url(String h5_jump_url) {
            this.h5_jump_url = h5_jump_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public String getRebate_price_show() {
            return rebate_price_show;
        }

        public void setRebate_price_show(String rebate_price_show) {
            this.rebate_price_show = rebate_price_show;
        }
    }


    /**
     * One shop's slice of the cart: its codes, name, icon and links, its own totals, postage and
     * tariff figures, and the entries in sorted. It is static nested, so new
     * ShopCartNewBean.Vendors() works without a root object.
     */
    public static class Vendors {

        /**
         * Entries are kept in exactly the order they were set. No method in this class reorders
         * them.
         */
        private List<Sorted> sorted;
        private String shop_code;
        private String shop_name;
        private String shop_icon;
        private String shop_link;
        /**
         * Per-vendor count. Nothing here adds up the num values of the goods under sorted into it.
         */
        private int goods_quantity;
        /**
         * vendor_total and vendor_total_show are set independently. As with the root totals, no
         * method keeps the double and its text in agreement.
         */
        private double vendor_total;
        private String vendor_total_show;
        /**
         * These two vendor totals have no _show partner, unlike vendor_total and
         * vendor_promote_total, so display text for them must come from the double.
         */
        private double vendor_rebate_self_price_total;
        private double vendor_share_economize_price_total;
        /**
         * postage_limit and postage are plain doubles. No method compares vendor_total with
         * postage_limit or adds postage to any total, so a vendor_total of 80.0 against a
         * postage_limit of 99.0 changes nothing here.
         */
        private double postage_limit;
        private double shop_tariff;
        private double postage;
        /**
         * Free text kept apart from postage and postage_limit; nothing here builds it from those
         * numbers.
         */
        private String shop_free_postage_desc;
        /**
         * Raw int with no constants or range check in this class; unset, it reads 0.
         */
        private int shop_type;
        private String shop_link_title;
        /**
         * Stored apart from shop_link. Setting one never changes the other, so both can be
         * non-null at the same time.
         */
        private String shop_link_v2;
        private int og_status;
        /**
         * Paired with vendor_promote_total_show the same way as the other amounts. No method
         * derives it from the promote_total values of the entries in sorted.
         */
        private double vendor_promote_total;
        private String vendor_promote_total_show;

        public int getOg_status() {
            return og_status;
        }

        public void setOg_status(int og_status) {
            this.og_status = og_status;
        }

        public int getGoods_quantity() {
            return goods_quantity;
        }

        public void setGoods_quantity(int goods_quantity) {
            this.goods_quantity = goods_quantity;
        }

        public double getPostage() {
            return postage;
        }

        public void setPostage(double postage) {
            this.postage = postage;
        }

        public double getPostage_limit() {
            return postage_limit;
        }

        public void setPostage_limit(double postage_limit) {
            this.postage_limit = postage_limit;
        }

        public String getShop_code() {
            return shop_code;
        }

        public void setShop_code(String shop_code) {
            this.shop_code = shop_code;
        }

        public String getShop_free_postage_desc() {
            return shop_free_postage_desc;
        }

        public void setShop_free_postage_desc(String shop_free_postage_desc) {
            this.shop_free_postage_desc = shop_free_postage_desc;
        }

        public String getShop_icon() {
            return shop_icon;
        }

        public void setShop_icon(String shop_icon) {
            this.shop_icon = shop_icon;
        }

        public String getShop_link() {
            return shop_link;
        }

        public void setShop_link(String shop_link) {
            this.shop_link = shop_link;
        }

        public String getShop_link_title() {
            return shop_link_title;
        }

        public void setShop_link_title(String shop_link_title) {
            this.shop_link_title = shop_link_title;
        }

        public String getShop_link_v2() {
            return shop_link_v2;
        }

        public void setShop_link_v2(String shop_link_v2) {
            this.shop_link_v2 = shop_link_v2;
        }

        public String getShop_name() {
            return shop_name;
        }

        public void setShop_name(String shop_name) {
            this.shop_name = shop_name;
        }

        public double getShop_tariff() {
            return shop_tariff;
        }

        public void setShop_tariff(double shop_tariff) {
            this.shop_tariff = shop_tariff;
        }

        public int getShop_type() {
            return shop_type;
        }

        public void setShop_type(int shop_type) {
            this.shop_type = shop_type;
        }

        public List<Sorted> getSorted() {
            return sorted;
        }

        public void setSorted(List<Sorted> sorted) {
            this.sorted = sorted;
        }

        public double getVendor_promote_total() {
            return vendor_promote_total;
        }

        public void setVendor_promote_total(double vendor_promote_total) {
            this.vendor_promote_total = vendor_promote_total;
        }

        public String getVendor_promote_total_show() {
            return vendor_promote_total_show;
        }

        public void setVendor_promote_total_show(String vendor_promote_total_show) {
            this.vendor_promote_total_show = vendor_promote_total_show;
        }

        public double getVendor_rebate_self_price_total() {
            return vendor_rebate_self_price_total;
        }

        public void setVendor_rebate_self_price_total(double vendor_rebate_self_price_total) {
            this.vendor_rebate_self_price_total = vendor_rebate_self_price_total;
        }

        public double getVendor_share_economize_price_total() {
            return vendor_share_economize_price_total;
        }

        public void setVendor_share_economize_price_total(double vendor_share_economize_price_total) {
            this.vendor_share_economize_price_total = vendor_share_economize_price_total;
        }

        public double getVendor_total() {
            return vendor_total;
        }

        public void setVendor_total(double vendor_total) {
            this.vendor_total = vendor_total;
        }

        public String getVendor_total_show() {
            return vendor_total_show;
        }

        public void setVendor_total_show(String vendor_total_show) {
            this.vendor_total_show = vendor_total_show;
        }
        /**
         * One entry in a vendor's sorted list: an item_type int stored next to an item. The item's
         * Java type is fixed to ChildActivityAndGoodsBean, so item_type selects nothing within
         * this class.
         */
        public static class Sorted {

            private int item_type;
            /**
             * Null until setItem runs. Every path from a vendor down to its goods passes through
             * this reference.
             */
            private ChildActivityAndGoodsBean item;

            public ChildActivityAndGoodsBean getItem() {
                return item;
            }

            public void setItem(ChildActivityAndGoodsBean item) {
                this.item = item;
            }

            public int getItem_type() {
                return item_type;
            }

            public void setItem_type(int item_type) {
                this.item_type = item_type;
            }
            /**
             * A group of goods under one activity, with the activity's id, icon, link, type codes,
             * a tip, and discount and total figures. The two lists differ in depth. items holds
             * FinalChildActivityBean wrappers that each carry a GoodsBean, while gifts holds
             * GoodsBean objects directly, so code reading both must unwrap only the first.
             */
            public static class ChildActivityAndGoodsBean {

                private String activity_icon;
                /**
                 * A long, so ids beyond the int range are kept. Unset, it reads 0, which this
                 * class cannot tell apart from a real id of 0.
                 */
                private long activity_id;
                private String activity_link;
                /**
                 * activity_store_type and activity_type are plain ints with no constants or checks
                 * here.
                 */
                private int activity_store_type;
                private int activity_type;
                /**
                 * promote_discount and promote_total are stored as given. No method derives one
                 * from the other or from the prices in items.
                 */
                private double promote_discount;
                private double promote_total;
                private String tip;
                private List<FinalChildActivityBean> items;
                /**
                 * The element type is FinalChildActivityBean.GoodsBean, not the GiftsBean class
                 * declared further down. setGifts therefore accepts only GoodsBean lists, and
                 * GiftsBean objects cannot be placed here.
                 */
                private List<FinalChildActivityBean.GoodsBean> gifts;


                public String getActivity_icon() {
                    return activity_icon;
                }

                public void setActivity_icon(String activity_icon) {
                    this.activity_icon = activity_icon;
                }

                public long getActivity_id() {
                    return activity_id;
                }

                public void setActivity_id(long activity_id) {
                    this.activity_id = activity_id;
                }

                public String getActivity_link() {
                    return activity_link;
                }

                public void setActivity_link(String activity_link) {
                    this.activity_link = activity_link;
                }

                public int getActivity_store_type() {
                    return activity_store_type;
                }

                public void setActivity_store_type(int activity_store_type) {
                    this.activity_store_type = activity_store_type;
                }

                public int getActivity_type() {
                    return activity_type;
                }

                public void setActivity_type(int activity_type) {
                    this.activity_type = activity_type;
                }

                public List<FinalChildActivityBean.GoodsBean> getGifts() {
                    return gifts;
                }

                /**
                 * Stores the passed list reference itself, so later changes to that list show
                 * through getGifts().
                 */
                public void setGifts(List<FinalChildActivityBean.GoodsBean> gifts) {
                    this.gifts = gifts;
                }

                public List<FinalChildActivityBean> getItems() {
                    return items;
                }

                public void setItems(List<FinalChildActivityBean> items) {
                    this.items = items;
                }

                public double getPromote_discount() {
                    return promote_discount;
                }

                public void setPromote_discount(double promote_discount) {
                    this.promote_discount = promote_discount;
                }

                public double getPromote_total() {
                    return promote_total;
                }

                public void setPromote_total(double promote_total) {
                    this.promote_total = promote_total;
                }

                public String getTip() {
                    return tip;
                }

                public void setTip(String tip) {
                    this.tip = tip;
                }

                /**
                 * Wraps one GoodsBean with an item_type, mirroring Sorted one level down. As
                 * there, item's type is fixed, so item_type does not change how item is read here.
                 */
                public static class FinalChildActivityBean{
                    private int item_type;
                    private GoodsBean item;

                    public GoodsBean getItem() {
                        return item;
                    }

                    public void setItem(GoodsBean item) {
                        this.item = item;
                    }

                    public int getItem_type() {
                        return item_type;
                    }

                    public void setItem_type(int item_type) {
                        this.item_type = item_type;
                    }

                    /**
                     * One good in the cart: identity codes, names, image, status flags,
                     * quantities, several prices (most paired with a _show String), rebate and
                     * tariff figures, plus a_id, sort and a Folded flag. Every member is a plain
                     * field with a getter and setter. Nothing validates quantities against limits
                     * or ties a price to its display text.
                     */
                    public static class GoodsBean{

                        /**
                         * A primitive boolean, so an unset value reads false and cannot be told
                         * apart from an explicit false; the same holds for flash_sale.
                         */
                        private boolean check_type;
                        private boolean flash_sale;
                        private int g_consumer;
                        /**
                         * g_id and gd_id are separate long ids; setting one does not affect the
                         * other.
                         */
                        private long g_id;
                        private String g_image;
                        /**
                         * g_limit_start and g_limit_stop are raw Strings. Nothing here parses or
                         * compares them, so their format is whatever was stored.
                         */
                        private String g_limit_start;
                        private String g_limit_stop;
                        private String g_name;
                        private int g_status;
                        /**
                         * Every other int in this class starts at 0, but this one starts at 1. An
                         * object built without a call to setGlocal_status therefore reads 1.
                         */
                        private int glocal_status = 1;//全球购0隐藏1显示,默认1
                        private long gd_id;
                        /**
                         * gd_limit, gd_number and num are independent ints. No setter checks num
                         * against the other two, so num 5 with gd_limit 2 is stored as given.
                         */
                        private int gd_limit;
                        private String gd_name;
                        private int gd_number;
                        private int num;
                        /**
                         * price, shop_price and tariff_price are separate doubles. The first two
                         * have _show partners, while tariff_price has only tariff_tip beside it.
                         * No method computes one price from another.
                         */
                        private double price;
                        private String price_show;
                        private int rebate_id;
                        /**
                         * rebate_self and rebate_self_price are kept separately, and no method
                         * multiplies or otherwise relates them.
                         */
                        private double rebate_self;
                        private double rebate_self_price;
                        private String rebate_self_price_show;
                        /**
                         * share_economize_price has a _show partner and share_rebate_price does
                         * not. The two are set and read independently.
                         */
                        private double share_economize_price;
                        private String share_economize_price_show;
                        private double share_rebate_price;
                        private double shop_price;
                        private String shelves_show;
                        private String shop_price_show;
                        private String sku_code;
                        private String spu_code;
                        private double tariff_price;
                        private String tariff_tip;
                        /**
                         * Explicitly set to 0, the same value Java would give a long field without
                         * an initializer.
                         */
                        private long a_id = 0;


                        public long getA_id() {
                            return a_id;
                        }

                        public void setA_id(long a_id) {
                            this.a_id = a_id;
                        }


                        /**
                         * Holds whatever order key was set. No method in this class sorts by it,
                         * so ordering goods by sort is left to the caller, for example with
                         * Comparator.comparingLong(GoodsBean::getSort).
                         */
                        private long sort;

                        public long getSort() {
                            return sort;
                        }

                        public void setSort(long sort) {
                            this.sort = sort;
                        }


                        public String getShelves_show() {
                            return shelves_show;
                        }

                        public void setShelves_show(String shelves_show) {
                            this.shelves_show = shelves_show;
                        }
                        public int getGlocal_status() {
                            return glocal_status;
                        }

                        public void setGlocal_status(int glocal_status) {
                            this.glocal_status = glocal_status;
                        }
                        /**
                         * Capitalised field with accessors isFolded and setFolded. Bean-style
                         * access therefore sees a property named folded, while lookup by field
                         * name sees Folded. It defaults to false.
                         */
                        private boolean Folded;
                        public boolean isFolded() {
                            return Folded;
                        }

                        /**
                         * The assignment needs no this. because the parameter folded differs in
                         * case from the field Folded, so the parameter does not shadow the field.
                         */
                        public void setFolded(boolean folded) {
                            Folded = folded;
                        }


                        public boolean isCheck_type() {
                            return check_type;
                        }

                        public void setCheck_type(boolean check_type) {
                            this.check_type = check_type;
                        }

                        public boolean isFlash_sale() {
                            return flash_sale;
                        }

                        public void setFlash_sale(boolean flash_sale) {
                            this.flash_sale = flash_sale;
                        }

                        public int getG_consumer() {
                            return g_consumer;
                        }

                        public void setG_consumer(int g_consumer) {
                            this.g_consumer = g_consumer;
                        }

                        public long getG_id() {
                            return g_id;
                        }

                        public void setG_id(long g_id) {
                            this.g_id = g_id;
                        }

                        public String getG_image() {
                            return g_image;
                        }

                        public void setG_image(String g_image) {
                            this.g_image = g_image;
                        }

                        public String getG_limit_start() {
                            return g_limit_start;
                        }

                        public void setG_limit_start(String g_limit_start) {
                            this.g_limit_start = g_limit_start;
                        }

                        public String getG_limit_stop() {
                            return g_limit_stop;
                        }

                        public void setG_limit_stop(String g_limit_stop) {
                            this.g_limit_stop = g_limit_stop;
                        }

                        public String getG_name() {
                            return g_name;
                        }

                        public void setG_name(String g_name) {
                            this.g_name = g_name;
                        }

                        public int getG_status() {
                            return g_status;
                        }

                        public void setG_status(int g_status) {
                            this.g_status = g_status;
                        }

                        public long getGd_id() {
                            return gd_id;
                        }

                        public void setGd_id(long gd_id) {
                            this.gd_id = gd_id;
                        }

                        public int getGd_limit() {
                            return gd_limit;
                        }

                        public void setGd_limit(int gd_limit) {
                            this.gd_limit = gd_limit;
                        }

                        public String getGd_name() {
                            return gd_name;
                        }

                        public void setGd_name(String gd_name) {
                            this.gd_name = gd_name;
                        }

                        public int getGd_number() {
                            return gd_number;
                        }

                        public void setGd_number(int gd_number) {
                            this.gd_number = gd_number;
                        }

                        public int getNum() {
                            return num;
                        }

                        /**
                         * Stores any int, including zero or negatives; no limit from gd_limit or
                         * gd_number is applied.
                         */
                        public void setNum(int num) {
                            this.num = num;
                        }

                        public double getPrice() {
                            return price;
                        }

                        public void setPrice(double price) {
                            this.price = price;
                        }

                        public String getPrice_show() {
                            return price_show;
                        }

                        public void setPrice_show(String price_show) {
                            this.price_show = price_show;
                        }

                        public int getRebate_id() {
                            return rebate_id;
                        }

                        public void setRebate_id(int rebate_id) {
                            this.rebate_id = rebate_id;
                        }

                        public double getRebate_self() {
                            return rebate_self;
                        }

                        public void setRebate_self(double rebate_self) {
                            this.rebate_self = rebate_self;
                        }

                        public double getRebate_self_price() {
                            return rebate_self_price;
                        }

                        public void setRebate_self_price(double rebate_self_price) {
                            this.rebate_self_price = rebate_self_price;
                        }

                        public String getRebate_self_price_show() {
                            return rebate_self_price_show;
                        }

                        public void setRebate_self_price_show(String rebate_self_price_show) {
                            this.rebate_self_price_show = rebate_self_price_show;
                        }

                        public double getShare_economize_price() {
                            return share_economize_price;
                        }

                        public void setShare_economize_price(double share_economize_price) {
                            this.share_economize_price = share_economize_price;
                        }

                        public String getShare_economize_price_show() {
                            return share_economize_price_show;
                        }

                        public void setShare_economize_price_show(String share_economize_price_show) {
                            this.share_economize_price_show = share_economize_price_show;
                        }

                        public double getShare_rebate_price() {
                            return share_rebate_price;
                        }

                        public void setShare_rebate_price(double share_rebate_price) {
                            this.share_rebate_price = share_rebate_price;
                        }

                        public double getShop_price() {
                            return shop_price;
                        }

                        public void setShop_price(double shop_price) {
                            this.shop_price = shop_price;
                        }

                        public String getShop_price_show() {
                            return shop_price_show;
                        }

                        public void setShop_price_show(String shop_price_show) {
                            this.shop_price_show = shop_price_show;
                        }

                        public String getSku_code() {
                            return sku_code;
                        }

                        public void setSku_code(String sku_code) {
                            this.sku_code = sku_code;
                        }

                        public String getSpu_code() {
                            return spu_code;
                        }

                        public void setSpu_code(String spu_code) {
                            this.spu_code = spu_code;
                        }

                        public double getTariff_price() {
                            return tariff_price;
                        }

                        public void setTariff_price(double tariff_price) {
                            this.tariff_price = tariff_price;
                        }

                        public String getTariff_tip() {
                            return tariff_tip;
                        }

                        public void setTariff_tip(String tariff_tip) {
                            this.tariff_tip = tariff_tip;
                        }
                    }
                }
                /**
                 * Declared inside ChildActivityAndGoodsBean, next to FinalChildActivityBean, as
                 * the closing braces show. It has GoodsBean's fields except glocal_status, a_id
                 * and sort, so it has no field starting at 1 and no order key. Building one needs
                 * no outer instances, since every enclosing class is static.
                 */
                public static class GiftsBean{

                    private boolean check_type;
                    private boolean flash_sale;
                    private int g_consumer;
                    private long g_id;
                    private String g_image;
                    private String g_limit_start;
                    private String g_limit_stop;
                    private String g_name;
                    private int g_status;
                    private long gd_id;
                    private int gd_limit;
                    private String gd_name;
                    private int gd_number;
                    /**
                     * As in GoodsBean, not checked against gd_limit or gd_number.
                     */
                    private int num;
                    private double price;
                    private String price_show;
                    private int rebate_id;
                    private double rebate_self;
                    private double rebate_self_price;
                    private String rebate_self_price_show;
                    private double share_economize_price;
                    private String share_economize_price_show;
                    private double share_rebate_price;
                    private String shelves_show;
                    private double shop_price;
                    private String shop_price_show;
                    private String sku_code;
                    private String spu_code;
                    private double tariff_price;
                    private String tariff_tip;


                    public String getShelves_show() {
                        return shelves_show;
                    }

                    public void setShelves_show(String shelves_show) {
                        this.shelves_show = shelves_show;
                    }
                    /**
                     * Same capitalised field and accessor pair as in GoodsBean; false when unset.
                     */
                    private boolean Folded;
                    public boolean isFolded() {
                        return Folded;
                    }

                    public void setFolded(boolean folded) {
                        Folded = folded;
                    }


                    public boolean isCheck_type() {
                        return check_type;
                    }

                    public void setCheck_type(boolean check_type) {
                        this.check_type = check_type;
                    }

                    public boolean isFlash_sale() {
                        return flash_sale;
                    }

                    public void setFlash_sale(boolean flash_sale) {
                        this.flash_sale = flash_sale;
                    }

                    public int getG_consumer() {
                        return g_consumer;
                    }

                    public void setG_consumer(int g_consumer) {
                        this.g_consumer = g_consumer;
                    }

                    public long getG_id() {
                        return g_id;
                    }

                    public void setG_id(long g_id) {
                        this.g_id = g_id;
                    }

                    public String getG_image() {
                        return g_image;
                    }

                    public void setG_image(String g_image) {
                        this.g_image = g_image;
                    }

                    public String getG_limit_start() {
                        return g_limit_start;
                    }

                    public void setG_limit_start(String g_limit_start) {
                        this.g_limit_start = g_limit_start;
                    }

                    public String getG_limit_stop() {
                        return g_limit_stop;
                    }

                    public void setG_limit_stop(String g_limit_stop) {
                        this.g_limit_stop = g_limit_stop;
                    }

                    public String getG_name() {
                        return g_name;
                    }

                    public void setG_name(String g_name) {
                        this.g_name = g_name;
                    }

                    public int getG_status() {
                        return g_status;
                    }

                    public void setG_status(int g_status) {
                        this.g_status = g_status;
                    }

                    public long getGd_id() {
                        return gd_id;
                    }

                    public void setGd_id(long gd_id) {
                        this.gd_id = gd_id;
                    }

                    public int getGd_limit() {
                        return gd_limit;
                    }

                    public void setGd_limit(int gd_limit) {
                        this.gd_limit = gd_limit;
                    }

                    public String getGd_name() {
                        return gd_name;
                    }

                    public void setGd_name(String gd_name) {
                        this.gd_name = gd_name;
                    }

                    public int getGd_number() {
                        return gd_number;
                    }

                    public void setGd_number(int gd_number) {
                        this.gd_number = gd_number;
                    }

                    public int getNum() {
                        return num;
                    }

                    public void setNum(int num) {
                        this.num = num;
                    }

                    /**
                     * Stored as given; no method relates it to shop_price or tariff_price.
                     */
                    public double getPrice() {
                        return price;
                    }

                    public void setPrice(double price) {
                        this.price = price;
                    }

                    public String getPrice_show() {
                        return price_show;
                    }

                    public void setPrice_show(String price_show) {
                        this.price_show = price_show;
                    }

                    public int getRebate_id() {
                        return rebate_id;
                    }

                    public void setRebate_id(int rebate_id) {
                        this.rebate_id = rebate_id;
                    }

                    public double getRebate_self() {
                        return rebate_self;
                    }

                    public void setRebate_self(double rebate_self) {
                        this.rebate_self = rebate_self;
                    }

                    public double getRebate_self_price() {
                        return rebate_self_price;
                    }

                    public void setRebate_self_price(double rebate_self_price) {
                        this.rebate_self_price = rebate_self_price;
                    }

                    public String getRebate_self_price_show() {
                        return rebate_self_price_show;
                    }

                    public void setRebate_self_price_show(String rebate_self_price_show) {
                        this.rebate_self_price_show = rebate_self_price_show;
                    }

                    public double getShare_economize_price() {
                        return share_economize_price;
                    }

                    public void setShare_economize_price(double share_economize_price) {
                        this.share_economize_price = share_economize_price;
                    }

                    public String getShare_economize_price_show() {
                        return share_economize_price_show;
                    }

                    public void setShare_economize_price_show(String share_economize_price_show) {
                        this.share_economize_price_show = share_economize_price_show;
                    }

                    public double getShare_rebate_price() {
                        return share_rebate_price;
                    }

                    public void setShare_rebate_price(double share_rebate_price) {
                        this.share_rebate_price = share_rebate_price;
                    }

                    public double getShop_price() {
                        return shop_price;
                    }

                    public void setShop_price(double shop_price) {
                        this.shop_price = shop_price;
                    }

                    public String getShop_price_show() {
                        return shop_price_show;
                    }

                    public void setShop_price_show(String shop_price_show) {
                        this.shop_price_show = shop_price_show;
                    }

                    public String getSku_code() {
                        return sku_code;
                    }

                    public void setSku_code(String sku_code) {
                        this.sku_code = sku_code;
                    }

                    public String getSpu_code() {
                        return spu_code;
                    }

                    public void setSpu_code(String spu_code) {
                        this.spu_code = spu_code;
                    }

                    public double getTariff_price() {
                        return tariff_price;
                    }

                    public void setTariff_price(double tariff_price) {
                        this.tariff_price = tariff_price;
                    }

                    public String getTariff_tip() {
                        return tariff_tip;
                    }

                    public void setTariff_tip(String tariff_tip) {
                        this.tariff_tip = tariff_tip;
                    }
                }
            }
        }
    }
}
