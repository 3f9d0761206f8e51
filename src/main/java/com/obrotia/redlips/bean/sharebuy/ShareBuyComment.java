/*
 * Holds one comment with a string id, a nested CUserEntity author, a time string, the content and
 * an extra date_str field. date_str has its own setter and getter and is never computed from
 * c_time here, so whoever fills the bean must set it separately if it is to be shown. Every id,
 * including the author's u_id, is kept as a String, so any text is accepted without numeric
 * parsing.
 */
package com.obrotia.redlips.bean.sharebuy;

/**
 * @description   评论实体
 */
public class ShareBuyComment {
    /**
     * c_id : 1417014404
     * c_time : 1460438178
     * c_content : 测试测试
     */

    private String c_id;
    private CUserEntity c_user;
    private String c_time;
    private String c_content;
    private String date_str;

    public String getDate_str() {
        return date_str;
    }

    public void setDate_str(String date_str) {
        this.date_str = date_str;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public void setC_user(CUserEntity c_user) {
        this.c_user = c_user;
    }

    public void setC_time(String c_time) {
        this.c_time = c_time;
    }

    public void setC_content(String c_content) {
        this.c_content = c_content;
    }

    public String getC_id() {
        return c_id;
    }

    public CUserEntity getC_user() {
        return c_user;
    }

    public String getC_time() {
        return c_time;
    }

    public String getC_content() {
        return c_content;
    }

    /**
     * Author of the comment; unlike the CUserEntity in SendComment, its u_id is a String.
     */
    public static class CUserEntity {
        /**
         * u_id : 10775
         */

        private String u_id;
        private String u_nick;
        private String u_icon;

        public void setU_id(String u_id) {
            this.u_id = u_id;
        }

        public void setU_nick(String u_nick) {
            this.u_nick = u_nick;
        }

        public void setU_icon(String u_icon) {
            this.u_icon = u_icon;
        }

        public String getU_id() {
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
