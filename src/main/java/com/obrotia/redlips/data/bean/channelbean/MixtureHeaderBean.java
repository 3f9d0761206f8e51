package com.obrotia.redlips.data.bean.channelbean;

import com.obrotia.redlips.data.bean.shareBean.ShareEntity;

public class MixtureHeaderBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String tag_id;
        private String tag_name;
        private String tagdesc;
        private String focus_url;
        private String videos_count;
        private String users_count;
        private boolean is_attention;
        public ShareEntity share_info;

        public String getTag_id() {
            return tag_id;
        }

        public void setTag_id(String tag_id) {
            this.tag_id = tag_id;
        }

        public String getTag_name() {
            return tag_name;
        }

        public void setTag_name(String tag_name) {
            this.tag_name = tag_name;
        }

        public String getTagdesc() {
            return tagdesc;
        }

        public void setTagdesc(String tagdesc) {
            this.tagdesc = tagdesc;
        }

        public String getFocus_url() {
            return focus_url;
        }

        public void setFocus_url(String focus_url) {
            this.focus_url = focus_url;
        }

        public String getVideos_count() {
            return videos_count;
        }

        public void setVideos_count(String videos_count) {
            this.videos_count = videos_count;
        }

        public String getUsers_count() {
            return users_count;
        }

        public void setUsers_count(String users_count) {
            this.users_count = users_count;
        }

        public boolean isIs_attention() {
            return is_attention;
        }

        public void setIs_attention(boolean is_attention) {
            this.is_attention = is_attention;
        }
    }
}
