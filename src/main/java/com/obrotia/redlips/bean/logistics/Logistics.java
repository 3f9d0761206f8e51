/*
 * Holds an integer code together with a list of DataEntity records, each a set of ot_-prefixed
 * fields. The getters and setters store and return values without checks or copies.
 */
package com.obrotia.redlips.bean.logistics;

import java.io.Serializable;
import java.util.List;

public class Logistics implements Serializable {

    private int code;
    /**
     * Null until setData is called; Java serialization of a Logistics only succeeds if the
     * concrete List stored here is itself Serializable.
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
        private String ot_id;
        private String ot_time;
        /**
         * The only numeric field of the entry; it defaults to 0 when never set, while the String
         * fields default to null.
         */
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
