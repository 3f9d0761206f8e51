/*
 * Holds a two-level result: an int code and a list of DataEntity groups, each with an id, a name,
 * an untyped icon and its own list of ItemsEntity records. Callers walk getData, then each group's
 * getItems. Nothing is validated; ints start at 0 and references at null until their setters run.
 */
package com.obrotia.redlips.data.bean.search;

import java.util.List;

public class BaseSearchBean {

    private int code;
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
         * Null until setItems runs, so a group built without it has no item list; getItems returns
         * this same reference.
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

        /**
         * Carries the same five fields as BaseFunctionBean.DataEntity but is a separate class, so
         * a value of one type cannot be assigned to the other without copying each field.
         */
        public static class ItemsEntity {

            private int w_id;
            private String w_name;
            /**
             * Declared Object, so its runtime type is whatever the setter was given.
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
}
