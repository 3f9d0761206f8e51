package com.obrotia.redlips.data;

import java.util.List;

public class ShareBuyCommentBean {

    public static class DataBean {
        private int u_id;
        private String comments_count;
        private List<HotCommentsBean> hot_comments;
        private List<LatestCommentsBean> latest_comments;

        public int getU_id() {
            return u_id;
        }

        public void setU_id(int u_id) {
            this.u_id = u_id;
        }

        public String getComments_count() {
            return comments_count;
        }

        public void setComments_count(String comments_count) {
            this.comments_count = comments_count;
        }

        public List<HotCommentsBean> getHot_comments() {
            return hot_comments;
        }

        public void setHot_comments(List<HotCommentsBean> hot_comments) {
            this.hot_comments = hot_comments;
        }

        public List<LatestCommentsBean> getLatest_comments() {
            return latest_comments;
        }

        public void setLatest_comments(List<LatestCommentsBean> latest_comments) {
            this.latest_comments = latest_comments;
        }

        public static class HotCommentsBean {
            private String id;
            private String u_id;
            private String nick;
            private String avatar;
            private String content;
            private String date_str;
            private int like_count;
            private boolean is_like;
            private LatestCommentsBean.ParentCommentBean parent_comment;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getU_id() {
                return u_id;
            }

            public void setU_id(String u_id) {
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

            public LatestCommentsBean.ParentCommentBean getParent_comment() {
                return parent_comment;
            }

            public void setParent_comment(LatestCommentsBean.ParentCommentBean parent_comment) {
                this.parent_comment = parent_comment;
            }
        }

        public static class LatestCommentsBean {
            private String id;
            private String u_id;
            private String nick;
            private String avatar;
            private String content;
            private String date_str;
            private int like_count;
            private boolean is_like;
            private ParentCommentBean parent_comment;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getU_id() {
                return u_id;
            }

            public void setU_id(String u_id) {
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
                private String u_id;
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

                public String getU_id() {
                    return u_id;
                }

                public void setU_id(String u_id) {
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
