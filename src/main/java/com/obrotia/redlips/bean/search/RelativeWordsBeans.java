/*
 * Holds an integer code and one DataEntity that groups four lists, of SearchEntity, VideoEntity,
 * UsersEntity and TagEntity, plus a single H5Entity. Each nested class is a static holder with
 * private fields and plain accessors that store and return values unchanged. None of the classes
 * implement Serializable.
 */
package com.obrotia.redlips.bean.search;

import java.util.List;

public class RelativeWordsBeans {

    /**
     * Null until setData runs, so getData().getSearch() needs a null check at both steps.
     */
    private DataEntity data;
    private int code;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataEntity getData() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public static class DataEntity {
        private List<SearchEntity> search;
        private List<VideoEntity> video;
        private List<UsersEntity> users;
        private List<TagEntity> tag;
        /**
         * Unlike the four list fields, this is a single object; it is null until setH5 runs.
         */
        private H5Entity h5;

        public void setSearch(List<SearchEntity> search) {
            this.search = search;
        }

        public void setVideo(List<VideoEntity> video) {
            this.video = video;
        }

        public void setUsers(List<UsersEntity> users) {
            this.users = users;
        }

        public void setTag(List<TagEntity> tag) {
            this.tag = tag;
        }

        public List<SearchEntity> getSearch() {
            return search;
        }

        public List<VideoEntity> getVideo() {
            return video;
        }

        public List<UsersEntity> getUsers() {
            return users;
        }

        public List<TagEntity> getTag() {
            return tag;
        }

        public H5Entity getH5() {
            return h5;
        }

        public void setH5(H5Entity h5) {
            this.h5 = h5;
        }

        public static class H5Entity {

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * w_id is a long, but setW_id takes an int that Java widens to long. Through this setter
         * only values from -2147483648 to 2147483647 can be stored, while getW_id still returns a
         * long.
         */
        public static class SearchEntity {

            /**
             * Compare BaseSearchBean.ItemsEntity, where w_id is an int.
             */
            private long w_id;
            private String w_name;

            public void setW_id(int w_id) {
                this.w_id = w_id;
            }

            public void setW_name(String w_name) {
                this.w_name = w_name;
            }

            public long getW_id() {
                return w_id;
            }

            public String getW_name() {
                return w_name;
            }
        }

        /**
         * Holds an int id and a String vdesc, which stay 0 and null until set.
         */
        public static class VideoEntity {
            private int id;
            private String vdesc;

            public void setId(int id) {
                this.id = id;
            }

            public void setVdesc(String vdesc) {
                this.vdesc = vdesc;
            }

            public int getId() {
                return id;
            }

            public String getVdesc() {
                return vdesc;
            }
        }

        /**
         * Holds an int id plus nick and icon_url as Strings; icon_url is stored exactly as set,
         * with no formatting.
         */
        public static class UsersEntity {

            private int id;
            private String nick;
            private String icon_url;

            public void setId(int id) {
                this.id = id;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public void setIcon_url(String icon_url) {
                this.icon_url = icon_url;
            }

            public int getId() {
                return id;
            }

            public String getNick() {
                return nick;
            }

            public String getIcon_url() {
                return icon_url;
            }
        }

        /**
         * A minimal id and name pair; both setters overwrite without any check, so repeated calls
         * keep only the last value.
         */
        public static class TagEntity {

            private int id;
            private String name;

            public void setId(int id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
