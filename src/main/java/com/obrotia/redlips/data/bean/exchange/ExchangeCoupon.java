/*
 * Holds an exchange page's coupon data: two section icon strings and two coupon lists, one for
 * main-push entries and one for common entries, both of the CouponsListBean type. Each coupon
 * carries its own CsLimitBean with the limits attached to it. All state sits in plain fields
 * behind getters and setters, and nothing validates or derives values, so the lists and the nested
 * limit object stay null until something sets them.
 */
package com.obrotia.redlips.data.bean.exchange;

import java.util.List;

public class ExchangeCoupon {

    private String section_goodsIcon;
    /**
     * Both lists start null rather than empty, so code iterating either one must check for null
     * first.
     */
    private List<CouponsListBean> mainPushCouponsList;
    private List<CouponsListBean> commonCouponsList;
    private String section_couponIcon;

    public List<CouponsListBean> getCommonCouponsList() {
        return commonCouponsList;
    }

    public void setCommonCouponsList(List<CouponsListBean> commonCouponsList) {
        this.commonCouponsList = commonCouponsList;
    }

    public List<CouponsListBean> getMainPushCouponsList() {
        return mainPushCouponsList;
    }

    public void setMainPushCouponsList(List<CouponsListBean> mainPushCouponsList) {
        this.mainPushCouponsList = mainPushCouponsList;
    }

    public String getSection_couponIcon() {
        return section_couponIcon;
    }

    public void setSection_couponIcon(String section_couponIcon) {
        this.section_couponIcon = section_couponIcon;
    }

    public String getSection_goodsIcon() {
        return section_goodsIcon;
    }

    public void setSection_goodsIcon(String section_goodsIcon) {
        this.section_goodsIcon = section_goodsIcon;
    }


    /**
     * One coupon entry; the id, price and count fields are int and the time fields long, so an
     * unset numeric field reads as 0, which can't be told apart from a real 0.
     */
    public static class CouponsListBean {
        /**
         * lsc_id : 136
         * lsc_price : 9
         * cs_id : 956
         * cs_title : 满199减100
         * cs_desc : 满199，节省100
         * cs_limit : {"price":"","count":2,"start_time":1505188800,"end_time":1505364000}
         * cs_time_start : 1505188800
         * cs_time_out : 1505364000
         * cs_count : 200
         */

        private int lsc_id;
        private int lsc_price;
        private int cs_id;
        private String cs_title;
        private String cs_desc;
        /**
         * Nested limit rules for this coupon; null unless assigned, so callers of getCs_limit()
         * must check before reading counts or times.
         */
        private CsLimitBean cs_limit;
        private long cs_time_start;
        private long cs_time_out;
        private int cs_count;
        /**
         * Held beside the coupon's start and out times, but no method here compares them, so any
         * active or expired check happens in the caller.
         */
        private long cur_time;
        private String rt_title;
        /**
         * Public with no accessors, and nothing in this class assigns them, so whatever code fills
         * time and timeShow is responsible for keeping the two consistent.
         */
        public long time;
        public String timeShow;

        public int getCs_id() {
            return cs_id;
        }

        public void setCs_id(int cs_id) {
            this.cs_id = cs_id;
        }

        public int getCs_count() {
            return cs_count;
        }

        public void setCs_count(int cs_count) {
            this.cs_count = cs_count;
        }

        public String getCs_desc() {
            return cs_desc;
        }

        public void setCs_desc(String cs_desc) {
            this.cs_desc = cs_desc;
        }

        public CsLimitBean getCs_limit() {
            return cs_limit;
        }

        public void setCs_limit(CsLimitBean cs_limit) {
            this.cs_limit = cs_limit;
        }

        public long getCs_time_out() {
            return cs_time_out;
        }

        public void setCs_time_out(long cs_time_out) {
            this.cs_time_out = cs_time_out;
        }

        public long getCs_time_start() {
            return cs_time_start;
        }

        public void setCs_time_start(long cs_time_start) {
            this.cs_time_start = cs_time_start;
        }

        public String getCs_title() {
            return cs_title;
        }

        public void setCs_title(String cs_title) {
            this.cs_title = cs_title;
        }

        public int getLsc_id() {
            return lsc_id;
        }

        public void setLsc_id(int lsc_id) {
            this.lsc_id = lsc_id;
        }

        public int getLsc_price() {
            return lsc_price;
        }

        public void setLsc_price(int lsc_price) {
            this.lsc_price = lsc_price;
        }

        public long getCur_time() {
            return cur_time;
        }

        public void setCur_time(long cur_time) {
            this.cur_time = cur_time;
        }

        public String getRt_title() {
            return rt_title;
        }

        public void setRt_title(String rt_title) {
            this.rt_title = rt_title;
        }

        /**
         * Limits for one coupon: count, start, end and time-out values held as long, plus price
         * and total lists of Integer. The lists start null and can hold null elements, so unboxing
         * an element needs a check.
         */
        public static class CsLimitBean {
            /**
             * price :
             * count : 2
             * start_time : 1505188800
             * end_time : 1505364000
             */
            private long count;
            private long start_time;
            private long end_time;
            /**
             * Separate from end_time; setting one never changes the other.
             */
            private long time_out;
            private List<Integer> price;
            private List<Integer> total;

            public long getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public List<Integer> getPrice() {
                return price;
            }

            public void setPrice(List<Integer> price) {
                this.price = price;
            }

            public List<Integer> getTotal() {
                return total;
            }

            public void setTotal(List<Integer> total) {
                this.total = total;
            }

            public long getStart_time() {
                return start_time;
            }

            public void setStart_time(long start_time) {
                this.start_time = start_time;
            }

            public long getEnd_time() {
                return end_time;
            }

            public void setEnd_time(long end_time) {
                this.end_time = end_time;
            }

            public long getTime_out() {
                return time_out;
            }

            public void setTime_out(long time_out) {
                this.time_out = time_out;
            }
        }
    }
}
