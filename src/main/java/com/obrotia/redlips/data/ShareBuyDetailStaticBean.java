package com.obrotia.redlips.data;

import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import java.util.List;

public class ShareBuyDetailStaticBean {

    public static class DataBean {
        private int id;
        private int u_id;
        private String nick;
        private String avatar;
        private String title;
        private String img_desc;
        private String date_time_str;
        private int pv;
        private List<PicturesBean> pictures;
        private List<TagsBean> tags;
        public ShareEntity share_info;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getU_id() {
            return u_id;
        }

        public void setU_id(int u_id) {
            this.u_id = u_id;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImg_desc() {
            return img_desc;
        }

        public void setImg_desc(String img_desc) {
            this.img_desc = img_desc;
        }

        public String getDate_time_str() {
            return date_time_str;
        }

        public void setDate_time_str(String date_time_str) {
            this.date_time_str = date_time_str;
        }

        public int getPv() {
            return pv;
        }

        public void setPv(int pv) {
            this.pv = pv;
        }

        public List<PicturesBean> getPictures() {
            return pictures;
        }

        public void setPictures(List<PicturesBean> pictures) {
            this.pictures = pictures;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public void setTags(List<TagsBean> tags) {
            this.tags = tags;
        }

        public static class PicturesBean {
            private String img_url;
            private String img_desc;
            private String width_height_ratio;
            private List<SPropertyBean> s_property;

            public String getImg_url() {
                return img_url;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public String getImg_desc() {
                return img_desc;
            }

            public void setImg_desc(String img_desc) {
                this.img_desc = img_desc;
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
                private String goods;
                private String brand;
                private String price;
                private String x;
                private String y;
                private int style;
                private int goods_code;
                private int brand_code;
                private String inner_goods_direct;
                private String inner_brand_direct;

                public String getGoods() {
                    return goods;
                }

                public void setGoods(String goods) {
                    this.goods = goods;
                }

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

                public int getGoods_code() {
                    return goods_code;
                }

                public void setGoods_code(int goods_code) {
                    this.goods_code = goods_code;
                }

                public int getBrand_code() {
                    return brand_code;
                }

                public void setBrand_code(int brand_code) {
                    this.brand_code = brand_code;
                }

                public String getInner_goods_direct() {
                    return inner_goods_direct;
                }

                public void setInner_goods_direct(String inner_goods_direct) {
                    this.inner_goods_direct = inner_goods_direct;
                }

                public String getInner_brand_direct() {
                    return inner_brand_direct;
                }

                public void setInner_brand_direct(String inner_brand_direct) {
                    this.inner_brand_direct = inner_brand_direct;
                }
            }
        }

        public static class TagsBean {
            private int st_id;
            private String st_name;
            private String direct;

            public int getSt_id() {
                return st_id;
            }

            public void setSt_id(int st_id) {
                this.st_id = st_id;
            }

            public String getSt_name() {
                return st_name;
            }

            public void setSt_name(String st_name) {
                this.st_name = st_name;
            }

            public String getDirect() {
                return direct;
            }

            public void setDirect(String direct) {
                this.direct = direct;
            }
        }
    }
}
