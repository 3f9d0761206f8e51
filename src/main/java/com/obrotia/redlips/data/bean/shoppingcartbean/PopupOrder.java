/*
 * Holds a status code and a list of entries, each with a String id, an int id, a title, a time
 * string and content. Both levels implement Serializable and only store and return values.
 */
package com.obrotia.redlips.data.bean.shoppingcartbean;

import java.io.Serializable;
import java.util.List;

public class PopupOrder implements Serializable{

    private int code;
    /**
     * Null until setData runs; getData returns the same list reference that was stored.
     */
    private List<DataEntity> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity implements Serializable {

        /**
         * s_id is a String while g_id is an int; s_time is kept as text, so any time comparison
         * needs parsing first.
         */
        private String s_id;
        private int g_id;
        private String s_title;
        private String s_time;
        private String s_content;

        public void setS_id(String s_id) {
            this.s_id = s_id;
        }

        public void setG_id(int g_id) {
            this.g_id = g_id;
        }

        public void setS_title(String s_title) {
            this.s_title = s_title;
        }

        public void setS_time(String s_time) {
            this.s_time = s_time;
        }

        public void setS_content(String s_content) {
            this.s_content = s_content;
        }

        public String getS_id() {
            return s_id;
        }

        public int getG_id() {
            return g_id;
        }

        public String getS_title() {
            return s_title;
        }

        public String getS_time() {
            return s_time;
        }

        public String getS_content() {
            return s_content;
        }
    }
}
