/*
 * Wraps one DataBean of hint, wg_name, wg_icon and code with plain getters and setters, in the
 * shape of a nested data object.
 */
package com.obrotia.redlips.activity.photopicker.beans;

public class HeadTagBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String hint;
        private String wg_name;
        /**
         * Typed as Object, so whatever value is assigned is kept as is and callers must cast it.
         */
        private Object wg_icon;
        private int code;

        public String getHint() {
            return hint;
        }

        public void setHint(String hint) {
            this.hint = hint;
        }

        public String getWg_name() {
            return wg_name;
        }

        public void setWg_name(String wg_name) {
            this.wg_name = wg_name;
        }

        public Object getWg_icon() {
            return wg_icon;
        }

        public void setWg_icon(Object wg_icon) {
            this.wg_icon = wg_icon;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
