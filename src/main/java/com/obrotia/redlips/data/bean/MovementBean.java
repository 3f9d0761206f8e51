package com.obrotia.redlips.data.bean;

import java.util.List;

public class MovementBean {
    private List<TabInfoBean> tab_info;
    private List<MessageListBean> message_list;

    public List<TabInfoBean> getTab_info() {
        return tab_info;
    }

    public void setTab_info(List<TabInfoBean> tab_info) {
        this.tab_info = tab_info;
    }

    public List<MessageListBean> getMessage_list() {
        return message_list;
    }

    public void setMessage_list(List<MessageListBean> message_list) {
        this.message_list = message_list;
    }

    public static class TabInfoBean {
        private String name;
        private int type;
        private int index;
        private boolean selected;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class MessageListBean {
        private long id;
        private String title;
        private String content;
        private String cover_url;
        private String jump_url;
        private long date_add;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCover_url() {
            return cover_url;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public String getJump_url() {
            return jump_url;
        }

        public void setJump_url(String jump_url) {
            this.jump_url = jump_url;
        }

        public long getDate_add() {
            return date_add;
        }

        public void setDate_add(long date_add) {
            this.date_add = date_add;
        }
    }
}
