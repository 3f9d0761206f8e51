package com.obrotia.redlips.bean.shoppingcartbean;

public class RedbagBean {

    public static class DataEntity {
        private String cs_title;
        private String cs_url;

        public String getCs_title() {
            return cs_title;
        }

        public void setCs_title(String cs_title) {
            this.cs_title = cs_title;
        }

        public String getCs_url() {
            return cs_url;
        }

        public void setCs_url(String cs_url) {
            this.cs_url = cs_url;
        }
    }
}
