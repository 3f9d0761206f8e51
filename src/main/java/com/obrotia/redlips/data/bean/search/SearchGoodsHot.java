package com.obrotia.redlips.data.bean.search;

import java.util.List;

public class SearchGoodsHot {

    public static class DataEntity {
        private String wg_name;
        private List<ItemsEntity> items;

        public String getWg_name() {
            return wg_name;
        }

        public void setWg_name(String wg_name) {
            this.wg_name = wg_name;
        }

        public List<ItemsEntity> getItems() {
            return items;
        }

        public void setItems(List<ItemsEntity> items) {
            this.items = items;
        }

        public static class ItemsEntity {
            private int w_id;
            private String w_name;
            private String jump_url;

            public int getW_id() {
                return w_id;
            }

            public void setW_id(int w_id) {
                this.w_id = w_id;
            }

            public String getW_name() {
                return w_name;
            }

            public void setW_name(String w_name) {
                this.w_name = w_name;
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
