/*
 * Holds a status code alongside a list of entries, each carrying an int id, a title, an image
 * string, a url string and an integer point. The class only stores and returns values, with no
 * checks or derived state. Neither class here implements Serializable, unlike the other holders in
 * this package.
 */
package com.obrotia.redlips.data.bean.shoppingcartbean;

import java.util.List;

public class FirstAdvert {

    private int code;
    /**
     * Stays null until setData is called; getData hands back this same list reference, so changes
     * made through it are visible here.
     */
    private List<DataEntity> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        private int is_id;
        private String is_title;
        private String is_image;
        private String is_url;
        private int point;

        public void setIs_id(int is_id) {
            this.is_id = is_id;
        }

        public void setIs_title(String is_title) {
            this.is_title = is_title;
        }

        public void setIs_image(String is_image) {
            this.is_image = is_image;
        }

        public void setIs_url(String is_url) {
            this.is_url = is_url;
        }

        public void setPoint(int point) {
            this.point = point;
        }

        public int getIs_id() {
            return is_id;
        }

        public String getIs_title() {
            return is_title;
        }

        public String getIs_image() {
            return is_image;
        }

        public String getIs_url() {
            return is_url;
        }

        public int getPoint() {
            return point;
        }
    }
}
