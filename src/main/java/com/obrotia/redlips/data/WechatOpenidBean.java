package com.obrotia.redlips.data;

public class WechatOpenidBean {

    public static class DataBean {
        private String open_id;

        public String getOpen_id() {
            return open_id;
        }

        public void setOpen_id(String open_id) {
            this.open_id = open_id;
        }
    }
}
