package com.obrotia.redlips.activity.photopicker.beans;

import java.util.List;

/**
 * 热门标签接口(hint_list)的返回：data为标签(w_name)列表
 */
public class NewTagBean {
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
