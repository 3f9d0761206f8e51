package com.obrotia.redlips.data;

import java.util.List;

public class UserCollectBean {

    public static class DataBean {
        private String last_id;
        private List<ListBean> list;

        public String getLast_id() {
            return last_id;
        }

        public void setLast_id(String last_id) {
            this.last_id = last_id;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {
            private int id;
            private int type;
            private String cover_url;
            private String dcrp;
            private String duration;
            private int collect_count;
            private int comment_count;
            private int pic_count;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getCover_url() {
                return cover_url;
            }

            public void setCover_url(String cover_url) {
                this.cover_url = cover_url;
            }

            public String getDcrp() {
                return dcrp;
            }

            public void setDcrp(String dcrp) {
                this.dcrp = dcrp;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public int getCollect_count() {
                return collect_count;
            }

            public void setCollect_count(int collect_count) {
                this.collect_count = collect_count;
            }

            public int getComment_count() {
                return comment_count;
            }

            public void setComment_count(int comment_count) {
                this.comment_count = comment_count;
            }

            public int getPic_count() {
                return pic_count;
            }

            public void setPic_count(int pic_count) {
                this.pic_count = pic_count;
            }
        }
    }
}
