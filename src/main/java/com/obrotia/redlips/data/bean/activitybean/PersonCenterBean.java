package com.obrotia.redlips.data.bean.activitybean;

import com.obrotia.redlips.activity.activityreact.PicsData;
import com.obrotia.redlips.activity.activityreact.ReactMutilPictureBean;
import com.obrotia.redlips.data.User;
import java.util.List;

public class PersonCenterBean {
    private List<ListBean> list;
    private User userInfo;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public static class ListBean {
        private String date;
        private List<DetailBean> detail;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<DetailBean> getDetail() {
            return detail;
        }

        public void setDetail(List<DetailBean> detail) {
            this.detail = detail;
        }

        public static class DetailBean {
            private int type;
            private int id;
            private int user_id;
            private int scroll;
            private String jump_url;
            private String cover_url;
            private String vtitle;
            private String vdesc;
            private String date_add;
            private int likes;
            private int is_like;
            private int comment_count_video;
            private RelGoods relGoods;
            private int s_id;
            private String s_image;
            private String s_title;
            private String s_desc;
            private String s_create_time;
            private int s_like_count;
            private int s_comment_count;
            private List<PicsData> pics;
            private ReactMutilPictureBean.Share share;
            private String l_code;
            private String l_title;
            private String l_desc;
            private String l_image;
            private String l_date;
            private int l_status;
            public boolean is_collect;
            public String shareInfoUrl;
            public User userInfoBean;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public int getScroll() {
                return scroll;
            }

            public void setScroll(int scroll) {
                this.scroll = scroll;
            }

            public String getJump_url() {
                return jump_url;
            }

            public void setJump_url(String jump_url) {
                this.jump_url = jump_url;
            }

            public String getCover_url() {
                return cover_url;
            }

            public void setCover_url(String cover_url) {
                this.cover_url = cover_url;
            }

            public String getVtitle() {
                return vtitle;
            }

            public void setVtitle(String vtitle) {
                this.vtitle = vtitle;
            }

            public String getVdesc() {
                return vdesc;
            }

            public void setVdesc(String vdesc) {
                this.vdesc = vdesc;
            }

            public String getDate_add() {
                return date_add;
            }

            public void setDate_add(String date_add) {
                this.date_add = date_add;
            }

            public int getLikes() {
                return likes;
            }

            public void setLikes(int likes) {
                this.likes = likes;
            }

            public int getIs_like() {
                return is_like;
            }

            public void setIs_like(int is_like) {
                this.is_like = is_like;
            }

            public int getComment_count_video() {
                return comment_count_video;
            }

            public void setComment_count_video(int comment_count_video) {
                this.comment_count_video = comment_count_video;
            }

            public RelGoods getRelGoods() {
                return relGoods;
            }

            public void setRelGoods(RelGoods relGoods) {
                this.relGoods = relGoods;
            }

            public int getS_id() {
                return s_id;
            }

            public void setS_id(int s_id) {
                this.s_id = s_id;
            }

            public String getS_image() {
                return s_image;
            }

            public void setS_image(String s_image) {
                this.s_image = s_image;
            }

            public String getS_title() {
                return s_title;
            }

            public void setS_title(String s_title) {
                this.s_title = s_title;
            }

            public String getS_desc() {
                return s_desc;
            }

            public void setS_desc(String s_desc) {
                this.s_desc = s_desc;
            }

            public String getS_create_time() {
                return s_create_time;
            }

            public void setS_create_time(String s_create_time) {
                this.s_create_time = s_create_time;
            }

            public int getS_like_count() {
                return s_like_count;
            }

            public void setS_like_count(int s_like_count) {
                this.s_like_count = s_like_count;
            }

            public int getS_comment_count() {
                return s_comment_count;
            }

            public void setS_comment_count(int s_comment_count) {
                this.s_comment_count = s_comment_count;
            }

            public List<PicsData> getPics() {
                return pics;
            }

            public void setPics(List<PicsData> pics) {
                this.pics = pics;
            }

            public ReactMutilPictureBean.Share getShare() {
                return share;
            }

            public void setShare(ReactMutilPictureBean.Share share) {
                this.share = share;
            }

            public String getL_code() {
                return l_code;
            }

            public void setL_code(String l_code) {
                this.l_code = l_code;
            }

            public String getL_title() {
                return l_title;
            }

            public void setL_title(String l_title) {
                this.l_title = l_title;
            }

            public String getL_desc() {
                return l_desc;
            }

            public void setL_desc(String l_desc) {
                this.l_desc = l_desc;
            }

            public String getL_image() {
                return l_image;
            }

            public void setL_image(String l_image) {
                this.l_image = l_image;
            }

            public String getL_date() {
                return l_date;
            }

            public void setL_date(String l_date) {
                this.l_date = l_date;
            }

            public int getL_status() {
                return l_status;
            }

            public void setL_status(int l_status) {
                this.l_status = l_status;
            }
        }
    }
}
