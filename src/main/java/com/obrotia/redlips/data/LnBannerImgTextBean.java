package com.obrotia.redlips.data;

import java.util.List;

public class LnBannerImgTextBean {

    public static class DataBean {
        private String module_type;
        private int column;
        private int height;
        private String title;
        private String subtitle;
        private boolean more_display;
        private String more_text;
        private String more_icon;
        private String more_universal_navigator;
        private List<DetailBean> detail;

        public String getModule_type() {
            return module_type;
        }

        public void setModule_type(String module_type) {
            this.module_type = module_type;
        }

        public int getColumn() {
            return column;
        }

        public void setColumn(int column) {
            this.column = column;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public boolean isMore_display() {
            return more_display;
        }

        public void setMore_display(boolean more_display) {
            this.more_display = more_display;
        }

        public String getMore_text() {
            return more_text;
        }

        public void setMore_text(String more_text) {
            this.more_text = more_text;
        }

        public String getMore_icon() {
            return more_icon;
        }

        public void setMore_icon(String more_icon) {
            this.more_icon = more_icon;
        }

        public String getMore_universal_navigator() {
            return more_universal_navigator;
        }

        public void setMore_universal_navigator(String more_universal_navigator) {
            this.more_universal_navigator = more_universal_navigator;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }

        public static class DetailBean {
            private String img_url;
            private String universal_navigator;
            private String g_title;
            private String g_image;
            private String g_price_shop;
            private String g_price_market;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getUniversal_navigator() {
                return universal_navigator;
            }

            public void setUniversal_navigator(String universal_navigator) {
                this.universal_navigator = universal_navigator;
            }

            public String getG_title() {
                return g_title;
            }

            public void setG_title(String g_title) {
                this.g_title = g_title;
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
        }
    }
}
