package com.obrotia.redlips.data;

import com.obrotia.redlips.data.bean.sharebuy.MainShareList;

import java.io.Serializable;
import java.util.List;

/**
 * The two last ids are separate ints. An unset id reads as 0, the same as a real id of 0.
 */
public class HangShareBuyCardBean implements Serializable {

    private int last_v_id;
    private int last_s_id;

    private List<DetailBean> detail;

    public int getLast_v_id() {
        return last_v_id;
    }

    public void setLast_v_id(int last_v_id) {
        this.last_v_id = last_v_id;
    }

    public int getLast_s_id() {
        return last_s_id;
    }

    public void setLast_s_id(int last_s_id) {
        this.last_s_id = last_s_id;
    }

    public List<DetailBean> getDetail() {
        return detail;
    }

    public void setDetail(List<DetailBean> detail) {
        this.detail = detail;
    }

    public static class DetailBean implements Serializable {
        /**
         * type is a plain int. Nothing here checks which of video, share or user is filled for a
         * given type.
         */
        private int type;

        // the package-level VideoBean, not the nested one below
        private com.obrotia.redlips.data.VideoBean video;

        /**
         * share is public, and its accessors are named getMainShareList and setMainShareList, so
         * searching for getShare finds nothing.
         */
        public MainShareList share;

        public List<master> user;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<master> getUser() {
            return user;
        }

        public void setUser(List<master> user) {
            this.user = user;
        }

        public com.obrotia.redlips.data.VideoBean getVideo() {
            return video;
        }

        public void setVideo(com.obrotia.redlips.data.VideoBean video) {
            this.video = video;
        }

        public MainShareList getMainShareList() {
            return share;
        }

        public void setMainShareList(MainShareList share) {
            this.share = share;
        }

        /**
         * Inside DetailBean, a bare VideoBean resolves to this nested class, which shadows the
         * package-level one. The video field and its accessors therefore spell out the full name.
         */
        public static class VideoBean {
            private int is_collection;



            private int id;


            private String full_path;
            private String full_path_m3u8;
            private String vdesc;
            /**
             * vtitle is typed Object, so any value can be stored in it. Callers must check the
             * runtime type before casting.
             */
            private Object vtitle;
            private String cover_url;
            private double duration;
            private int segment_finshed;
            private int user_id;
            /**
             * date_add is a long, while the ids and counts are ints.
             */
            private long date_add;
            private int likes;
            private int play_count;
            private int comments;
            private int collect_count;
            /**
             * These are wildcard lists: elements can only be read as Object, and nothing but null
             * can be added through these references.
             */
            private List<?> comments_detail;
            private List<?> tags;

            public int getIs_collection() {
                return is_collection;
            }

            public void setIs_collection(int is_collection) {
                this.is_collection = is_collection;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }


            public String getFull_path() {
                return full_path;
            }

            public void setFull_path(String full_path) {
                this.full_path = full_path;
            }

            public String getFull_path_m3u8() {
                return full_path_m3u8;
            }

            public void setFull_path_m3u8(String full_path_m3u8) {
                this.full_path_m3u8 = full_path_m3u8;
            }

            public String getVdesc() {
                return vdesc;
            }

            public void setVdesc(String vdesc) {
                this.vdesc = vdesc;
            }

            public Object getVtitle() {
                return vtitle;
            }

            public void setVtitle(Object vtitle) {
                this.vtitle = vtitle;
            }

            public String getCover_url() {
                return cover_url;
            }

            public void setCover_url(String cover_url) {
                this.cover_url = cover_url;
            }

            public double getDuration() {
                return duration;
            }

            public void setDuration(double duration) {
                this.duration = duration;
            }

            public int getSegment_finshed() {
                return segment_finshed;
            }

            public void setSegment_finshed(int segment_finshed) {
                this.segment_finshed = segment_finshed;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public long getDate_add() {
                return date_add;
            }

            public void setDate_add(long date_add) {
                this.date_add = date_add;
            }

            public int getLikes() {
                return likes;
            }

            public void setLikes(int likes) {
                this.likes = likes;
            }

            public int getPlay_count() {
                return play_count;
            }

            public void setPlay_count(int play_count) {
                this.play_count = play_count;
            }

            public int getComments() {
                return comments;
            }

            public void setComments(int comments) {
                this.comments = comments;
            }

            public int getCollect_count() {
                return collect_count;
            }

            public void setCollect_count(int collect_count) {
                this.collect_count = collect_count;
            }

            public List<?> getComments_detail() {
                return comments_detail;
            }

            public void setComments_detail(List<?> comments_detail) {
                this.comments_detail = comments_detail;
            }

            public List<?> getTags() {
                return tags;
            }

            public void setTags(List<?> tags) {
                this.tags = tags;
            }
        }

        /**
         * A user entry with public fields only and no accessors.
         */
        public static class master implements Serializable {
            public String nick;
            public String jump_url;
            public String avatar;
            public String dcrp;
            /**
             * Starts at -1, so a count that was never assigned can be told apart from a real count
             * of 0.
             */
            public int recent_pub_count=-1;

            public int id;
            /**
             * Defaults to false when unset.
             */
            public boolean is_follow;
        }
    }

}
