/*
 * Holds one record with an id, image, description, collect and like counts, and a nested
 * SUserEntity for its user; every field sits behind a plain getter and setter.
 */
package com.obrotia.redlips.data.bean.sharebuy;

public class GoInChannelList {
    private int s_id;
    private String s_image;
    private String s_desc;
    private int s_collect_count;
    private int s_like_count;
    /**
     * Null until setS_user runs, so callers chaining getS_user().getU_nick() must check for null
     * first.
     */
    private SUserEntity s_user;

    public void setS_id(int s_id) {
        this.s_id = s_id;
    }

    public void setS_image(String s_image) {
        this.s_image = s_image;
    }

    public void setS_desc(String s_desc) {
        this.s_desc = s_desc;
    }

    public void setS_collect_count(int s_collect_count) {
        this.s_collect_count = s_collect_count;
    }

    public void setS_like_count(int s_like_count) {
        this.s_like_count = s_like_count;
    }

    /**
     * Stores the given reference itself, so later changes to that SUserEntity show through
     * getS_user.
     */
    public void setS_user(SUserEntity s_user) {
        this.s_user = s_user;
    }

    public int getS_id() {
        return s_id;
    }

    public String getS_image() {
        return s_image;
    }

    public String getS_desc() {
        return s_desc;
    }

    public int getS_collect_count() {
        return s_collect_count;
    }

    public int getS_like_count() {
        return s_like_count;
    }

    public SUserEntity getS_user() {
        return s_user;
    }

    /**
     * Holds u_id, u_nick and u_icon behind plain accessors, with u_id defaulting to 0 and the
     * strings to null.
     */
    public static class SUserEntity {
        private int u_id;
        private String u_nick;
        private String u_icon;

        public void setU_id(int u_id) {
            this.u_id = u_id;
        }

        public void setU_nick(String u_nick) {
            this.u_nick = u_nick;
        }

        public void setU_icon(String u_icon) {
            this.u_icon = u_icon;
        }

        public int getU_id() {
            return u_id;
        }

        public String getU_nick() {
            return u_nick;
        }

        public String getU_icon() {
            return u_icon;
        }
    }
}
