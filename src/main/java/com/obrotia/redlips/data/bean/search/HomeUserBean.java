package com.obrotia.redlips.data.bean.search;

public class HomeUserBean {

    public static class DataBean {
        private int id;
        private String nick;
        private String avatar;
        private String dcrp;
        private int fans_count;
        private String jump_url;
        private boolean is_follow;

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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDcrp() {
            return dcrp;
        }

        public void setDcrp(String dcrp) {
            this.dcrp = dcrp;
        }

        public int getFans_count() {
            return fans_count;
        }

        public void setFans_count(int fans_count) {
            this.fans_count = fans_count;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public boolean isIs_follow() {
            return is_follow;
        }

        public void setIs_follow(boolean is_follow) {
            this.is_follow = is_follow;
        }
    }
}
