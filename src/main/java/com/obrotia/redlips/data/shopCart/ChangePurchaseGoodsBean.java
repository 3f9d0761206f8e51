/*
 * Holds two lists of activity groups, and each group bundles display text, an id and its own list
 * of ChangePurchaseGood entries. all_activity holds AllActicityBean groups and new_activity holds
 * NewActivityBean groups; the two shapes differ mainly in how price is stored. Setters keep the
 * list reference they receive and getters hand back that same reference, with no copy, so edits to
 * a returned list show up in the bean. Both lists stay null until set.
 */
package com.obrotia.redlips.data.shopCart;

import java.util.List;

public class ChangePurchaseGoodsBean {

    private List<AllActicityBean> all_activity;
    private List<NewActivityBean> new_activity;

    public List<AllActicityBean> getAll_activity() {
        return all_activity;
    }

    public void setAll_activity(List<AllActicityBean> all_activity) {
        this.all_activity = all_activity;
    }

    public List<NewActivityBean> getNew_activity() {
        return new_activity;
    }

    public void setNew_activity(List<NewActivityBean> new_activity) {
        this.new_activity = new_activity;
    }

    /**
     * Group with an icon, a title, a long id, a goods list, a list of Integer values in a_free_gid
     * and a list of Double prices, but no single price value.
     */
    public static class NewActivityBean  {
        private String a_icon;
        private String a_title;
        private List<Integer> a_free_gid;
        private List<ChangePurchaseGood> a_goods;
        /**
         * The elements are boxed Double, so a null element throws NullPointerException when it is
         * unboxed to double.
         */
        private List<Double> a_price;
        private long a_id;

        public String getA_icon() {
            return a_icon;
        }

        public void setA_icon(String a_icon) {
            this.a_icon = a_icon;
        }

        public String getA_title() {
            return a_title;
        }

        public void setA_title(String a_title) {
            this.a_title = a_title;
        }

        public List<Integer> getA_free_gid() {
            return a_free_gid;
        }

        public void setA_free_gid(List<Integer> a_free_gid) {
            this.a_free_gid = a_free_gid;
        }

        public List<ChangePurchaseGood> getA_goods() {
            return a_goods;
        }

        public void setA_goods(List<ChangePurchaseGood> a_goods) {
            this.a_goods = a_goods;
        }

        public List<Double> getA_price() {
            return a_price;
        }

        public void setA_price(List<Double> a_price) {
            this.a_price = a_price;
        }

        public long getA_id() {
            return a_id;
        }

        public void setA_id(long a_id) {
            this.a_id = a_id;
        }
    }

    /**
     * Group keyed by a long p_id with one int p_price, unlike the Double list in NewActivityBean;
     * its goods list has the same a_goods name and element type.
     */
    public static class AllActicityBean  {
        private String p_icon;
        private String p_name;
        private int p_price;
        private long p_id;
        private List<ChangePurchaseGood> a_goods;

        public String getP_icon() {
            return p_icon;
        }

        public void setP_icon(String p_icon) {
            this.p_icon = p_icon;
        }

        public String getP_name() {
            return p_name;
        }

        public void setP_name(String p_name) {
            this.p_name = p_name;
        }

        public int getP_price() {
            return p_price;
        }

        public void setP_price(int p_price) {
            this.p_price = p_price;
        }

        public List<ChangePurchaseGood> getA_goods() {
            return a_goods;
        }

        public void setA_goods(List<ChangePurchaseGood> a_goods) {
            this.a_goods = a_goods;
        }

        public long getP_id() {
            return p_id;
        }

        public void setP_id(long p_id) {
            this.p_id = p_id;
        }
    }
}
