package com.obrotia.redlips.data;

import java.util.List;

public class GraphicDetailsBean {

    public static class DataBean {
        private String title;
        private String sharebuy_desc;
        private List<PicsBean> pics;
        private List<TagsBean> tags;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSharebuy_desc() {
            return sharebuy_desc;
        }

        public void setSharebuy_desc(String sharebuy_desc) {
            this.sharebuy_desc = sharebuy_desc;
        }

        public List<PicsBean> getPics() {
            return pics;
        }

        public void setPics(List<PicsBean> pics) {
            this.pics = pics;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public static class PicsBean {
            private String s_image;
            private String s_desc;
            private String width_height_ratio;
            private List<SPropertyBean> s_property;

            public String getS_image() {
                return s_image;
            }

            public void setS_image(String s_image) {
                this.s_image = s_image;
            }

            public String getS_desc() {
                return s_desc;
            }

            public void setS_desc(String s_desc) {
                this.s_desc = s_desc;
            }

            public String getWidth_height_ratio() {
                return width_height_ratio;
            }

            public void setWidth_height_ratio(String width_height_ratio) {
                this.width_height_ratio = width_height_ratio;
            }

            public List<SPropertyBean> getS_property() {
                return s_property;
            }

            public void setS_property(List<SPropertyBean> s_property) {
                this.s_property = s_property;
            }

            public static class SPropertyBean {
                private String brand;
                private String price;
                private String x;
                private String y;
                private int style;

                public String getBrand() {
                    return brand;
                }

                public void setBrand(String brand) {
                    this.brand = brand;
                }

                public String getPrice() {
                    return price;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public String getX() {
                    return x;
                }

                public void setX(String x) {
                    this.x = x;
                }

                public String getY() {
                    return y;
                }

                public void setY(String y) {
                    this.y = y;
                }

                public int getStyle() {
                    return style;
                }

                public void setStyle(int style) {
                    this.style = style;
                }
            }
        }

        public static class TagsBean {
            private String st_name;

            public String getSt_name() {
                return st_name;
            }

            public void setSt_name(String st_name) {
                this.st_name = st_name;
            }
        }
    }
}
