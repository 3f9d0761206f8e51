package com.obrotia.redlips.data;

import java.util.List;

public class HobbyBean {
    private String icon;
    private List<TalentListBean> talentList;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<TalentListBean> getTalentList() {
        return talentList;
    }

    public void setTalentList(List<TalentListBean> talentList) {
        this.talentList = talentList;
    }

    public static class TalentListBean {
        private String user_id;
        private String user_nick;
        private String user_icon;
        private boolean is_concerned;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_nick() {
            return user_nick;
        }

        public void setUser_nick(String user_nick) {
            this.user_nick = user_nick;
        }

        public String getUser_icon() {
            return user_icon;
        }

        public void setUser_icon(String user_icon) {
            this.user_icon = user_icon;
        }

        public boolean isIs_concerned() {
            return is_concerned;
        }

        public void setIs_concerned(boolean is_concerned) {
            this.is_concerned = is_concerned;
        }
    }
}
