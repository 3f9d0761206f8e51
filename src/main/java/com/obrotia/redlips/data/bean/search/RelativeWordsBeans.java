package com.obrotia.redlips.data.bean.search;

import java.util.List;

public class RelativeWordsBeans {

    public static class DataEntity {
        private List<SearchEntity> search;
        private List<VideoEntity> video;
        private List<UsersEntity> users;
        private List<TagEntity> tag;
        private List<GoodsEntity> goods;
        private H5Entity h5;

        public List<SearchEntity> getSearch() {
            return search;
        }

        public void setSearch(List<SearchEntity> search) {
            this.search = search;
        }

        public List<VideoEntity> getVideo() {
            return video;
        }

        public void setVideo(List<VideoEntity> video) {
            this.video = video;
        }

        public List<UsersEntity> getUsers() {
            return users;
        }

        public void setUsers(List<UsersEntity> users) {
            this.users = users;
        }

        public List<TagEntity> getTag() {
            return tag;
        }

        public void setTag(List<TagEntity> tag) {
            this.tag = tag;
        }

        public List<GoodsEntity> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsEntity> goods) {
            this.goods = goods;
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

        public static class SearchEntity {
            private long w_id;
            private String w_name;
            private String jump_url;
            private String track_info;

            public long getW_id() {
                return w_id;
            }

            public void setW_id(long w_id) {
                this.w_id = w_id;
            }

            public String getW_name() {
                return w_name;
            }

            public void setW_name(String w_name) {
                this.w_name = w_name;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public String getTrack_info() {
                return track_info;
            }

            public void setTrack_info(String track_info) {
                this.track_info = track_info;
            }
        }

        public static class VideoEntity {
            private int id;
            private String vdesc;
            private String jump_url;
            private String track_info;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getVdesc() {
                return vdesc;
            }

            public void setVdesc(String vdesc) {
                this.vdesc = vdesc;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public String getTrack_info() {
                return track_info;
            }

            public void setTrack_info(String track_info) {
                this.track_info = track_info;
            }
        }

        public static class UsersEntity {
            private int id;
            private String nick;
            private String jump_url;
            private String track_info;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNick() {
                return nick;
            }

            public void setNick(String nick) {
                this.nick = nick;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public String getTrack_info() {
                return track_info;
            }

            public void setTrack_info(String track_info) {
                this.track_info = track_info;
            }
        }

        public static class TagEntity {
            private int id;
            private String name;
            private String jump_url;
            private String track_info;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public String getTrack_info() {
                return track_info;
            }

            public void setTrack_info(String track_info) {
                this.track_info = track_info;
            }
        }

        public static class GoodsEntity {
            private int g_id;
            private String g_name;
            private String track_info;

            public int getG_id() {
                return g_id;
            }

            public void setG_id(int g_id) {
                this.g_id = g_id;
            }

            public String getG_name() {
                return g_name;
            }

            public void setG_name(String g_name) {
                this.g_name = g_name;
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
