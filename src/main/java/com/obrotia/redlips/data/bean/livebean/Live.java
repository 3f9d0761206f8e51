/*
 * Mutable data holder for one live entry. Its fields cover the title, code, status, owner,
 * counters and stream settings. Live holds three nested objects, each kept in a private field with
 * its own getter and setter: LDescEntity for description and images, LRecordEntity for counters
 * and a user list, and LParamsEntity for stream parameters. LParamsEntity in turn holds
 * credentials and a HostsEntity that groups publish, live, playback and play addresses. A separate
 * list of IconEntity items sits on Live itself. The classes hold no logic beyond storing values.
 * No method checks, copies or fills in defaults, so any field left unset stays null, 0 or false.
 */
package com.obrotia.redlips.data.bean.livebean;

import java.util.List;

public class Live {
    /**
     * An int, so it reads 0 until setL_id is called, and 0 cannot be told apart from an id that
     * was set to 0.
     */
    private int l_id;
    private String l_title;
    /**
     * Stays null until setL_desc is called, so a caller reading getL_desc().getContent() must
     * check for null first.
     */
    private LDescEntity l_desc;
    private String l_code;
    private int l_status;
    private String h_info_url;
    private String h_name;
    /**
     * Null until set. Every counter inside it is a primitive int, so a present record with no
     * values set reports 0 for each.
     */
    private LRecordEntity l_record;
    private int u_id;
    private String u_nick;
    /**
     * Holds the whole stream parameter tree. getL_params returns this same object, so changes made
     * through the returned object change this Live too.
     */
    private LParamsEntity l_params;
    private String l_resolution;

    /**
     * Plain string with a getter and setter further down. Nothing checks that it holds a usable
     * address.
     */
    private String u_icon_url;

    /**
     * Int with no range check, so any value passed to setRemind is kept as is.
     */
    private int remind;
    /**
     * Public field with no accessor. Unlike the other fields of this class, it is read and written
     * directly.
     */
    public String l_time_start;

    private int a_avsoft;
    private int vrate;
    private int l_reward;
    /**
     * The setter stores the caller's list reference and the getter returns it. A list added to or
     * cleared elsewhere changes this Live too, and the field is null until set.
     */
    private List<IconEntity> a_reward_m_icon_list;

    public String getH_info_url() {
        return h_info_url;
    }

    /**
     * Returns the h_name field, the value stored by setH_name. It is the only getter for that
     * field, so code looking for getH_name will not find one.
     */
    public String getHeat() {
        return h_name;
    }

    /**
     * Writes the field that getHeat reads back.
     */
    public void setH_name(String h_name) {
        this.h_name = h_name;
    }

    public void setH_info_url(String h_info_url) {
        this.h_info_url = h_info_url;
    }

    public void setL_id(int l_id) {
        this.l_id = l_id;
    }

    public void setL_title(String l_title) {
        this.l_title = l_title;
    }

    public void setL_desc(LDescEntity l_desc) {
        this.l_desc = l_desc;
    }

    public void setL_code(String l_code) {
        this.l_code = l_code;
    }

    public void setL_status(int l_status) {
        this.l_status = l_status;
    }

    public void setL_record(LRecordEntity l_record) {
        this.l_record = l_record;
    }

    public void setU_id(int u_id) {
        this.u_id = u_id;
    }

    public void setU_nick(String u_nick) {
        this.u_nick = u_nick;
    }

    public void setL_params(LParamsEntity l_params) {
        this.l_params = l_params;
    }

    public int getL_id() {
        return l_id;
    }

    public String getL_title() {
        return l_title;
    }

    public LDescEntity getL_desc() {
        return l_desc;
    }

    public String getL_code() {
        return l_code;
    }

    public int getL_status() {
        return l_status;
    }

    public LRecordEntity getL_record() {
        return l_record;
    }

    public int getU_id() {
        return u_id;
    }

    public String getU_nick() {
        return u_nick;
    }

    public LParamsEntity getL_params() {
        return l_params;
    }

    /**
     * Static nested class, so it can be created without a Live instance. Only content goes through
     * accessors; title_img and share_img are public fields set directly.
     */
    public static class LDescEntity {
        private String content;

        /**
         * Public like share_img below and read or written without a getter or setter. Both stay
         * null unless assigned.
         */
        public String title_img;
        public String share_img;


        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

    }

    /**
     * Static nested class holding six int counters and a user list. None of the setters checks for
     * negative values, and nothing keeps the counters consistent with each other or with the size
     * of users.
     */
    public static class LRecordEntity {
        private int online;
        private int reserve;
        private int total;
        private int like;
        private int goods;
        private int qa;
        /**
         * May be null or empty. Nothing here sets it to an empty list by default.
         */
        private List<UsersEntity> users;

        public void setOnline(int online) {
            this.online = online;
        }

        public void setReserve(int reserve) {
            this.reserve = reserve;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public void setLike(int like) {
            this.like = like;
        }

        public void setGoods(int goods) {
            this.goods = goods;
        }

        public void setQa(int qa) {
            this.qa = qa;
        }

        /**
         * Keeps the caller's list object itself, not a copy, so later changes to that list show up
         * through getUsers.
         */
        public void setUsers(List<UsersEntity> users) {
            this.users = users;
        }

        public int getOnline() {
            return online;
        }

        public int getReserve() {
            return reserve;
        }

        public int getTotal() {
            return total;
        }

        public int getLike() {
            return like;
        }

        public int getGoods() {
            return goods;
        }

        public int getQa() {
            return qa;
        }

        public List<UsersEntity> getUsers() {
            return users;
        }

        /**
         * Its u_id is a separate field from Live.u_id. Nothing in these classes links or syncs the
         * two.
         */
        public static class UsersEntity {
            private int lu_id;
            private int lu_type;
            private String lu_name;
            private String lu_icon;
            private int u_id;

            public int getLu_id() {
                return lu_id;
            }

            public void setLu_id(int lu_id) {
                this.lu_id = lu_id;
            }

            public int getLu_type() {
                return lu_type;
            }

            public void setLu_type(int lu_type) {
                this.lu_type = lu_type;
            }

            public String getLu_name() {
                return lu_name;
            }

            public void setLu_name(String lu_name) {
                this.lu_name = lu_name;
            }

            public String getLu_icon() {
                return lu_icon;
            }

            public void setLu_icon(String lu_icon) {
                this.lu_icon = lu_icon;
            }

            public int getU_id() {
                return u_id;
            }

            public void setU_id(int u_id) {
                this.u_id = u_id;
            }
        }
    }

    /**
     * Static nested class with plain setters and getters. Credentials and hosts are nested objects
     * that stay null until their setters run; the remaining fields are strings plus one boolean.
     */
    public static class LParamsEntity {
        private CredentialsEntity credentials;
        private String id;
        private String createdAt;
        private String updatedAt;
        private String title;
        private String hub;
        private String publishKey;
        private String publishSecurity;
        /**
         * Primitive boolean, so it reads false until setDisabled(true) is called. Its getter is
         * named isDisabled, not getDisabled.
         */
        private boolean disabled;
        /**
         * Typed as Object, so any value can be stored. Callers must cast the result of getProfiles
         * to whatever type they expect.
         */
        private Object profiles;
        private HostsEntity hosts;
        /**
         * Plain string with no format check.
         */
        private String ws_socket;

        public void setCredentials(CredentialsEntity credentials) {
            this.credentials = credentials;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setHub(String hub) {
            this.hub = hub;
        }

        public void setPublishKey(String publishKey) {
            this.publishKey = publishKey;
        }

        public void setPublishSecurity(String publishSecurity) {
            this.publishSecurity = publishSecurity;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public void setProfiles(Object profiles) {
            this.profiles = profiles;
        }

        public void setHosts(HostsEntity hosts) {
            this.hosts = hosts;
        }

        public void setWs_socket(String ws_socket) {
            this.ws_socket = ws_socket;
        }

        public CredentialsEntity getCredentials() {
            return credentials;
        }

        public String getId() {
            return id;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getTitle() {
            return title;
        }

        public String getHub() {
            return hub;
        }

        public String getPublishKey() {
            return publishKey;
        }

        public String getPublishSecurity() {
            return publishSecurity;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public Object getProfiles() {
            return profiles;
        }

        public HostsEntity getHosts() {
            return hosts;
        }

        public String getWs_socket() {
            return ws_socket;
        }

        /**
         * Holds two strings behind plain accessors. None of the classes in this file overrides
         * toString, so printing an instance shows only the class name and hash code, not these
         * values.
         */
        public static class CredentialsEntity {
            private String accessKey;
            private String secretKey;

            public void setAccessKey(String accessKey) {
                this.accessKey = accessKey;
            }

            public void setSecretKey(String secretKey) {
                this.secretKey = secretKey;
            }

            public String getAccessKey() {
                return accessKey;
            }

            public String getSecretKey() {
                return secretKey;
            }
        }

        /**
         * The four address groups are independent, and any of them may be null while the others
         * are set, so each get call needs its own null check.
         */
        public static class HostsEntity {
            private PublishEntity publish;
            private LiveEntity live;
            private PlaybackEntity playback;
            private PlayEntity play;

            public void setPublish(PublishEntity publish) {
                this.publish = publish;
            }

            public void setLive(LiveEntity live) {
                this.live = live;
            }

            public void setPlayback(PlaybackEntity playback) {
                this.playback = playback;
            }

            public void setPlay(PlayEntity play) {
                this.play = play;
            }

            public PublishEntity getPublish() {
                return publish;
            }

            public LiveEntity getLive() {
                return live;
            }

            public PlaybackEntity getPlayback() {
                return playback;
            }

            public PlayEntity getPlay() {
                return play;
            }

            /**
             * Holds a single rtmp string. It is separate from the rtmp fields in LiveEntity and
             * PlayEntity, and setting one leaves the others unchanged.
             */
            public static class PublishEntity {
                private String rtmp;

                public void setRtmp(String rtmp) {
                    this.rtmp = rtmp;
                }

                public String getRtmp() {
                    return rtmp;
                }
            }

            /**
             * Four independent address strings. Setting one does not fill in or change the others.
             */
            public static class LiveEntity {
                private String hdl;
                private String hls;
                private String http;
                private String rtmp;

                public void setHdl(String hdl) {
                    this.hdl = hdl;
                }

                public void setHls(String hls) {
                    this.hls = hls;
                }

                public void setHttp(String http) {
                    this.http = http;
                }

                public void setRtmp(String rtmp) {
                    this.rtmp = rtmp;
                }

                public String getHdl() {
                    return hdl;
                }

                public String getHls() {
                    return hls;
                }

                public String getHttp() {
                    return http;
                }

                public String getRtmp() {
                    return rtmp;
                }
            }

            /**
             * Same two-string shape as part of LiveEntity, but it is a separate class, so values
             * are never shared between them.
             */
            public static class PlaybackEntity {
                private String hls;
                private String http;

                public void setHls(String hls) {
                    this.hls = hls;
                }

                public void setHttp(String http) {
                    this.http = http;
                }

                public String getHls() {
                    return hls;
                }

                public String getHttp() {
                    return http;
                }
            }

            /**
             * Each of its two strings is set on its own. An object with only http set returns null
             * from getRtmp.
             */
            public static class PlayEntity {
                private String http;
                private String rtmp;

                public void setHttp(String http) {
                    this.http = http;
                }

                public void setRtmp(String rtmp) {
                    this.rtmp = rtmp;
                }

                public String getHttp() {
                    return http;
                }

                public String getRtmp() {
                    return rtmp;
                }
            }
        }
    }

    /**
     * Returned exactly as stored, with no parsing.
     */
    public String getL_resolution() {
        return l_resolution;
    }

    public void setL_resolution(String l_resolution) {
        this.l_resolution = l_resolution;
    }

    public String getU_icon_url() {
        return u_icon_url;
    }

    public void setU_icon_url(String u_icon_url) {
        this.u_icon_url = u_icon_url;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public int getA_avsoft() {
        return a_avsoft;
    }

    public void setA_avsoft(int a_avsoft) {
        this.a_avsoft = a_avsoft;
    }

    /**
     * Int read back unchanged. Any value is accepted.
     */
    public int getVrate() {
        return vrate;
    }

    public void setVrate(int vrate) {
        this.vrate = vrate;
    }

    public int getL_reward() {
        return l_reward;
    }

    public void setL_reward(int l_reward) {
        this.l_reward = l_reward;
    }

    public List<IconEntity> getA_reward_m_icon_list() {
        return a_reward_m_icon_list;
    }

    /**
     * Stores the given list by reference and accepts null.
     */
    public void setA_reward_m_icon_list(List<IconEntity> a_reward_m_icon_list) {
        this.a_reward_m_icon_list = a_reward_m_icon_list;
    }

    /**
     * Static nested class for one entry of a_reward_m_icon_list, holding a single string with a
     * getter and setter.
     */
    public static class IconEntity {
        private String lr_m_icon;

        public String getLr_m_icon() {
            return lr_m_icon;
        }

        public void setLr_m_icon(String lr_m_icon) {
            this.lr_m_icon = lr_m_icon;
        }
    }
}
