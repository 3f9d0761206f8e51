package com.obrotia.redlips.data;

import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import java.util.List;

public class MallAggrBean {
    public ShareEntity share;
    private AdditionalBean additional;
    private List<BannerBean> banner;
    private ListBean list;

    public AdditionalBean getAdditional() {
        return additional;
    }

    public void setAdditional(AdditionalBean additional) {
        this.additional = additional;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public ListBean getList() {
        return list;
    }

    public void setList(ListBean list) {
        this.list = list;
    }

    public static class AdditionalBean {
        private String page_title;
        private String page_desc;

        public String getPage_title() {
            return page_title;
        }

        public void setPage_title(String page_title) {
            this.page_title = page_title;
        }

        public String getPage_desc() {
            return page_desc;
        }

        public void setPage_desc(String page_desc) {
            this.page_desc = page_desc;
        }
    }

    public static class BannerBean {
        private String tb_image;
        private String tb_url;

        public String getTb_image() {
            return tb_image;
        }

        public void setTb_image(String tb_image) {
            this.tb_image = tb_image;
        }

        public String getTb_url() {
            return tb_url;
        }

        public void setTb_url(String tb_url) {
            this.tb_url = tb_url;
        }
    }

    public static class ListBean {
        private String next;
        private List<DataBean> data;

        public String getNext() {
            return next;
        }

        public void setNext(String next) {
            this.next = next;
        }

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public static class DataBean {
            private int g_id;
            private String g_title;
            private String g_name;
            private String g_image;
            private String g_price_shop;
            private String g_price_market;
            public String g_earn_price;
            private String activity_content;
            private int gd_number;
            private String track_info;

            public int getG_id() {
                return g_id;
            }

            public void setG_id(int g_id) {
                this.g_id = g_id;
            }

            public String getG_title() {
                return g_title;
            }

            public void setG_title(String g_title) {
                this.g_title = g_title;
            }

            public String getG_name() {
                return g_name;
            }

            public void setG_name(String g_name) {
                this.g_name = g_name;
            }

            public String getG_image() {
                return g_image;
            }

            public void setG_image(String g_image) {
                this.g_image = g_image;
            }

            public String getG_price_shop() {
                return g_price_shop;
            }

            public void setG_price_shop(String g_price_shop) {
                this.g_price_shop = g_price_shop;
            }

            public String getG_price_market() {
                return g_price_market;
            }

            public void setG_price_market(String g_price_market) {
                this.g_price_market = g_price_market;
            }

            public String getActivity_content() {
                return activity_content;
            }

            public void setActivity_content(String activity_content) {
                this.activity_content = activity_content;
            }

            public int getGd_number() {
                return gd_number;
            }

            public void setGd_number(int gd_number) {
                this.gd_number = gd_number;
            }

            public String getTrack_info() {
                return track_info;
            }

            public void setTrack_info(String track_info) {
                this.track_info = track_info;
            }
        }
    }
}
