package com.obrotia.redlips.data.bean.search;

import java.util.List;

public class SearchDataList {

    public static class DataBean {
        private boolean isSuggest;
        private String suggestwords;
        private String inputwords;
        private List<ChannelBean> channel;
        private List<ContentBean> content;

        public boolean isIsSuggest() {
            return isSuggest;
        }

        public void setIsSuggest(boolean isSuggest) {
            this.isSuggest = isSuggest;
        }

        public String getSuggestwords() {
            return suggestwords;
        }

        public void setSuggestwords(String suggestwords) {
            this.suggestwords = suggestwords;
        }

        public String getInputwords() {
            return inputwords;
        }

        public void setInputwords(String inputwords) {
            this.inputwords = inputwords;
        }

        public List<ChannelBean> getChannel() {
            return channel;
        }

        public void setChannel(List<ChannelBean> channel) {
            this.channel = channel;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        public void setContent(List<ContentBean> content) {
            this.content = content;
        }

        public static class ChannelBean {
            private String title;
            private String image;
            private String target;
            private int content_count;
            private int follow_count;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getTarget() {
                return target;
            }

            public void setTarget(String target) {
                this.target = target;
            }

            public int getContent_count() {
                return content_count;
            }

            public void setContent_count(int content_count) {
                this.content_count = content_count;
            }

            public int getFollow_count() {
                return follow_count;
            }

            public void setFollow_count(int follow_count) {
                this.follow_count = follow_count;
            }
        }

        public static class ContentBean {
            private String type;
            private ShareBuyBean sharebuy;
            private VideoBean video;

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public ShareBuyBean getSharebuy() {
                return sharebuy;
            }

            public void setSharebuy(ShareBuyBean sharebuy) {
                this.sharebuy = sharebuy;
            }

            public VideoBean getVideo() {
                return video;
            }

            public void setVideo(VideoBean video) {
                this.video = video;
            }

            public static class UserBean {
                private int id;
                private String nick;
                private String avatar;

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
            }

            public static class ShareBuyBean {
                private int id;
                private String title;
                private String dcrp;
                private String cover_url;
                private String jump_url;
                private String pub_time;
                private int like_count;
                private boolean is_like;
                private UserBean user;
                public float width_height_ratio = 1.0f;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDcrp() {
                    return dcrp;
                }

                public void setDcrp(String dcrp) {
                    this.dcrp = dcrp;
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

                public String getPub_time() {
                    return pub_time;
                }

                public void setPub_time(String pub_time) {
                    this.pub_time = pub_time;
                }

                public int getLike_count() {
                    return like_count;
                }

                public void setLike_count(int like_count) {
                    this.like_count = like_count;
                }

                public boolean isIs_like() {
                    return is_like;
                }

                public void setIs_like(boolean is_like) {
                    this.is_like = is_like;
                }

                public UserBean getUser() {
                    return user;
                }

                public void setUser(UserBean user) {
                    this.user = user;
                }
            }

            public static class VideoBean {
                private int id;
                private String title;
                private String dcrp;
                private String cover_url;
                private String jump_url;
                private String pub_time;
                private String play_time;
                private long play_count;
                private int like_count;
                private boolean is_like;
                private UserBean user;
                public float ncover_ratio = 1;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getDcrp() {
                    return dcrp;
                }

                public void setDcrp(String dcrp) {
                    this.dcrp = dcrp;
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

                public String getPub_time() {
                    return pub_time;
                }

                public void setPub_time(String pub_time) {
                    this.pub_time = pub_time;
                }

                public String getPlay_time() {
                    return play_time;
                }

                public void setPlay_time(String play_time) {
                    this.play_time = play_time;
                }

                public long getPlay_count() {
                    return play_count;
                }

                public void setPlay_count(long play_count) {
                    this.play_count = play_count;
                }

                public int getLike_count() {
                    return like_count;
                }

                public void setLike_count(int like_count) {
                    this.like_count = like_count;
                }

                public boolean isIs_like() {
                    return is_like;
                }

                public void setIs_like(boolean is_like) {
                    this.is_like = is_like;
                }

                public UserBean getUser() {
                    return user;
                }

                public void setUser(UserBean user) {
                    this.user = user;
                }
            }
        }
    }
}
