/*
 * Holds one comment on goods: the comment record with its scores and timestamps, and the user who
 * wrote it. CommentForGoodsAdapter reads these for the avatar, nickname, date and rating.
 */
package com.obrotia.redlips.activity.comment.data;

public class CommentForGoodsBean {
    public GoodsComment goods_comments;
    public CommentUser user;
    public class GoodsComment{
        public String gd_id;
        public String origin_type;
        public String origin_id;
        public String id;
        public String uid;
        public float score;
        public int good_score;
        public int service_score;
        public int logistics_score;
        public String status;
        /**
         * The adapter formats this as milliseconds since the epoch.
         */
        public long update_time;
        public long create_time;
    }

    public class CommentUser{
        public String icon_url;
        public String nick;
        public String mobile;
        public String id;
    }
}
