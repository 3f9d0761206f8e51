/*
 * Models an integer code plus a list of DataEntity groups, each with an int wg_id, a wg_name, an
 * Object-typed wg_icon and a list of ItemsEntity. It matches BaseSearchBean field for field but is
 * a separate type. Getters return the stored lists themselves, so edits to a returned list change
 * the bean.
 */
package com.obrotia.redlips.bean.search;

import java.util.List;

public class SearchTagBean {

    private int code;
    /**
     * Null until setData runs; iterating getData() before that throws NullPointerException.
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

        private int wg_id;
        private String wg_name;
        private Object wg_icon;
        /**
         * Holds the caller's list itself and is null until setItems runs.
         */
        private List<ItemsEntity> items;

        public void setWg_id(int wg_id) {
            this.wg_id = wg_id;
        }

        public void setWg_name(String wg_name) {
            this.wg_name = wg_name;
        }

        public void setWg_icon(Object wg_icon) {
            this.wg_icon = wg_icon;
        }

        public void setItems(List<ItemsEntity> items) {
            this.items = items;
        }

        public int getWg_id() {
            return wg_id;
        }

        public String getWg_name() {
            return wg_name;
        }

        public Object getWg_icon() {
            return wg_icon;
        }

        public List<ItemsEntity> getItems() {
            return items;
        }

        public static class ItemsEntity {

            private int w_id;
            private String w_name;
            /**
             * Object-typed like wg_icon, so any value, including null, is accepted and returned
             * unchanged.
             */
            private Object wgd_icon;
            /**
             * An int that defaults to 0 when unset; this class gives no meaning to particular
             * values.
             */
            private int wgd_status;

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
        }
    }
}
