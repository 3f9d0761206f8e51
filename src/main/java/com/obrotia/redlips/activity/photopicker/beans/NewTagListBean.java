package com.obrotia.redlips.activity.photopicker.beans;

import java.util.List;

/**
 * 标签联想接口(hint_suggest)的返回：data为标签(w_name)列表
 */
public class NewTagListBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String w_name;

        public String getW_name() {
            return w_name;
        }

        public void setW_name(String w_name) {
            this.w_name = w_name;
        }
    }
}
