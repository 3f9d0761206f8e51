package com.obrotia.redlips.data.bean.search;

public class SearchRedirectBean {

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
