/*
 * Carries a single comment record with an int id, a nested CUserEntity for the author, a time
 * string and the content text. Fields are set and read directly with no validation. The author
 * object is shared by reference and stays null until setC_user is called.
 */
package com.obrotia.redlips.bean.sharebuy;

public class SendComment {
    /**
     * c_id : 1417334441
     * c_time : 1460704345
     * c_content : 测试
     */

    private int c_id;
    private CUserEntity c_user;
    /**
     * c_time is a String and is stored without parsing.
     */
    private String c_time;
    private String c_content;

    public void setC_id(int c_id) {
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

    public int getC_id() {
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

    public static class CUserEntity {
        /**
         * u_id : 10776
         */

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
