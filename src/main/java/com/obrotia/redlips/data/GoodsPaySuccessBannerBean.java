package com.obrotia.redlips.data;

import java.util.List;

public class GoodsPaySuccessBannerBean {

    public static class DataBean {
        private String module_type;
        private List<DetailBean> detail;

        public String getModule_type() {
            return module_type;
        }

        public void setModule_type(String module_type) {
            this.module_type = module_type;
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
        }
    }
}
