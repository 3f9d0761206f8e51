/*
 * Holds a response made of an int code and a list of DataEntity records, each with an id, a name,
 * an untyped icon, a status and a jump_url; every member is a plain field behind a getter and
 * setter, with no checks or conversion.
 */
package com.obrotia.redlips.data.bean.search;

import java.util.List;

public class BaseFunctionBean {

    private int code;
    /**
     * Null until setData runs; getData hands back this same list object, so changes made through
     * it show in the bean.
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

    public static class DataEntity {

        private int w_id;
        private String w_name;
        /**
         * Declared Object, so callers must check the runtime type before casting it.
         */
        private Object wgd_icon;
        private int wgd_status;
        private String jump_url;


        public void setW_id(int w_id) {
            this.w_id = w_id;
        }

        public void setW_name(String w_name) {
            this.w_name = w_name;
        }

        public void setWgd_icon(Object wgd_icon) {
            this.wgd_icon = wgd_icon;
        }

        public void setWgd_status(int wgd_status) {
            this.wgd_status = wgd_status;
        }

        public int getW_id() {
            return w_id;
        }

        public String getW_name() {
            return w_name;
        }

        public Object getWgd_icon() {
            return wgd_icon;
        }

        public int getWgd_status() {
            return wgd_status;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }
    }
}
