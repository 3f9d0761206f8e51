package com.obrotia.redlips.data;

import java.util.List;

public class ShareBuyDetailAutomaticBean {

    public static class DataBean {
        private int count;
        private int like_count;
        private int collect_count;
        private int comment_count;
        private boolean is_like;
        private boolean is_collect;
        private boolean is_user_attach;
        private List<GoodsBean> list;
        private List<TopnCommentsBean> topn_comments;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getCollect_count() {
            return collect_count;
        }

        public void setCollect_count(int collect_count) {
            this.collect_count = collect_count;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public boolean isIs_like() {
            return is_like;
        }

        public void setIs_like(boolean is_like) {
            this.is_like = is_like;
        }

        public boolean isIs_collect() {
            return is_collect;
        }

        public void setIs_collect(boolean is_collect) {
            this.is_collect = is_collect;
        }

        public boolean isIs_user_attach() {
            return is_user_attach;
        }

        public void setIs_user_attach(boolean is_user_attach) {
            this.is_user_attach = is_user_attach;
        }

        public List<GoodsBean> getList() {
            return list;
        }

        public void setList(List<GoodsBean> list) {
            this.list = list;
        }

        public List<TopnCommentsBean> getTopn_comments() {
            return topn_comments;
        }

        public void setTopn_comments(List<TopnCommentsBean> topn_comments) {
            this.topn_comments = topn_comments;
        }

        public static class GoodsBean {
            private int g_id;
            private String g_title;
            private String g_name;
            private String g_image;
            private String g_price_shop;
            private String g_price_market;
            private String jump_url;
            private String track_info;

            public int getG_id() {
                return g_id;
            }

            public void setG_id(int g_id) {
                this.g_id = g_id;
            }

            public String getG_title() {
                return g_title;
            }

            public void setG_title(String g_title) {
                this.g_title = g_title;
            }

            public String getG_name() {
                return g_name;
            }

            public void setG_name(String g_name) {
                this.g_name = g_name;
            }

            public String getG_image() {
                return g_image;
            }

            public void setG_image(String g_image) {
                this.g_image = g_image;
            }

            public String getG_price_shop() {
                return g_price_shop;
            }

            public void setG_price_shop(String g_price_shop) {
                this.g_price_shop = g_price_shop;
            }

            public String getG_price_market() {
                return g_price_market;
            }

            public void setG_price_market(String g_price_market) {
                this.g_price_market = g_price_market;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public String getTrack_info() {
                return track_info;
            }

            public void setTrack_info(String track_info) {
                this.track_info = track_info;
            }
        }

        public static class TopnCommentsBean {
            private int id;
            private int u_id;
            private String nick;
            private String avatar;
            private String content;
            private String date_str;
            private int like_count;
            private boolean is_like;
            private ParentCommentBean parent_comment;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getU_id() {
                return u_id;
            }

            public void setU_id(int u_id) {
                this.u_id = u_id;
            }

            public String getNick() {
                return nick;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getDate_str() {
                return date_str;
            }

            public void setDate_str(String date_str) {
                this.date_str = date_str;
            }

            public int getLike_count() {
                return like_count;
            }

            public void setLike_count(int like_count) {
                this.like_count = like_count;
            }

            public boolean isIs_like() {
                return is_like;
            }

            public void setIs_like(boolean is_like) {
                this.is_like = is_like;
            }

            public ParentCommentBean getParent_comment() {
                return parent_comment;
            }

            public void setParent_comment(ParentCommentBean parent_comment) {
                this.parent_comment = parent_comment;
            }

            public static class ParentCommentBean {
                private int id;
                private int u_id;
                private String nick;
                private String content;
                private int like_count;
                private boolean is_like;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getU_id() {
                    return u_id;
                }

                public void setU_id(int u_id) {
                    this.u_id = u_id;
                }

                public String getNick() {
                    return nick;
                }

                public void setNick(String nick) {
                    this.nick = nick;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public int getLike_count() {
                    return like_count;
                }

                public void setLike_count(int like_count) {
                    this.like_count = like_count;
                }

                public boolean isIs_like() {
                    return is_like;
                }

                public void setIs_like(boolean is_like) {
                    this.is_like = is_like;
                }
            }
        }
    }
}
