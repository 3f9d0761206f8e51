/*
 * Holds an int code plus a list of entries, each a plain record of five values with getter and
 * setter pairs. Nothing is computed here, so whatever fills the fields decides their contents.
 */
package com.obrotia.redlips.data.bean.logistics;

import java.io.Serializable;
import java.util.List;

/**
 * 物流
 */

public class Logistics implements Serializable {


    private int code;
    /**
     * Stays null until setData is called. getData hands back this same list reference without
     * copying, so edits made through it change this object.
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

    /**
     * Must stay Serializable because data holds these entries. Serializing a Logistics whose list
     * holds a non-serializable element would throw NotSerializableException.
     */
    public static class DataEntity implements Serializable {
        private String ot_id;
        private String ot_time;
        private int ot_type;
        private String ot_content;
        private String ot_status;

        public void setOt_id(String ot_id) {
            this.ot_id = ot_id;
        }

        public void setOt_time(String ot_time) {
            this.ot_time = ot_time;
        }

        public void setOt_type(int ot_type) {
            this.ot_type = ot_type;
        }

        public void setOt_content(String ot_content) {
            this.ot_content = ot_content;
        }

        public void setOt_status(String ot_status) {
            this.ot_status = ot_status;
        }

        public String getOt_id() {
            return ot_id;
        }

        public String getOt_time() {
            return ot_time;
        }

        public int getOt_type() {
            return ot_type;
        }

        public String getOt_content() {
            return ot_content;
        }

        public String getOt_status() {
            return ot_status;
        }
    }
}
