package com.obrotia.redlips.data;

import java.io.Serializable;

/**
 * 一条评论. 旧接口给 user_icon/user_name/date_add, 新接口给 avatar/nick/date_str.
 */
public class CommentBean implements Serializable {
    private String id;
    private String vid;
    private String user_id;
    private String content;
    private String date_add;
    private String date_str;
    private String user_icon;
    private String user_name;
    private String avatar;
    private String nick;
    private int like_count;
    private boolean is_like;
    private ParentCommentBean parent_comment;

    public CommentBean() {
    }

    public CommentBean(String id, String vid, String user_id, String content, String date_add, String user_icon, String user_name) {
        this.id = id;
        this.vid = vid;
        this.user_id = user_id;
        this.content = content;
        this.date_add = date_add;
        this.user_icon = user_icon;
        this.user_name = user_name;
    }

    public CommentBean(String id, String vid, String user_id, String content, String date_str, String avatar, String nick, ParentCommentBean parent_comment) {
        this.id = id;
        this.vid = vid;
        this.user_id = user_id;
        this.content = content;
        this.date_str = date_str;
        this.avatar = avatar;
        this.nick = nick;
        this.parent_comment = parent_comment;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate_add() {
        return date_add;
    }

    public void setDate_add(String date_add) {
        this.date_add = date_add;
    }

    public String getDate_str() {
        return date_str;
    }

    public void setDate_str(String date_str) {
        this.date_str = date_str;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public boolean is_like() {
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

    /**
     * 被回复的那条评论
     */
    public static class ParentCommentBean implements Serializable {
        private int id;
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

        public boolean is_like() {
            return is_like;
        }

        public boolean isIs_like() {
            return is_like;
        }

        public void setIs_like(boolean is_like) {
            this.is_like = is_like;
        }
    }
}
