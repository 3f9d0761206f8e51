/*
 * Holds one of the user's own comments: the comment record with its overall and per-aspect scores,
 * and the ordered goods it refers to, both shown by CommentedOrderAdapter.
 */
package com.obrotia.redlips.activity.comment.data;

public class MyCommentBean {
    public GoodsComment goods_comments;
    public GoodsDetail goods_detail;

    public class GoodsComment{
        public String gd_id;
        public String origin_type;
        public String origin_id;
        public String id;
        public String uid;
        public float score;
        /**
         * The per-aspect scores are floats here, where CommentForGoodsBean.GoodsComment uses ints.
         */
        public float good_score;
        public float service_score;
        public float logistics_score;
        public String status;
        public double update_time;
        public double create_time;
    }

    public class GoodsDetail{
        public String g_image;
        public String g_name;
        public int og_number;
        public String gd_id;
        public String g_id;
        public String oid;
        /**
         * Held as text and shown exactly as given, after the currency sign.
         */
        public String og_price;
    }
}
