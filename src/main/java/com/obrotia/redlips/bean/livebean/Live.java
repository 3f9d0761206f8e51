/*
 * Describes one live broadcast: id, title, code, status, host identity, heat name and link,
 * reminder flag, resolution, and nested description, statistics and stream parameters. Static
 * nested classes model the parameter tree. LParamsEntity holds credentials and a HostsEntity,
 * which splits endpoint URLs into live, playback, play and publish groups. Every field is a plain
 * value set through a setter or directly, with no validation or derived state. Getters therefore
 * return null or 0 for anything never assigned.
 */
package com.obrotia.redlips.bean.livebean;

import java.util.List;

/**
 * 每日直播的内容
 */
public class Live {

    /**
     * An unset int reads as 0, which cannot be told apart from an assigned 0; the same holds for
     * l_status, u_id, a_avsoft, vrate and remind.
     */
    private int l_id;
    private String l_title;
    /**
     * Null until set, so getL_desc().getContent() needs a null check on the description first.
     */
    private LDescEntity l_desc;
    private String l_code;
    /**
     * Raw int status with no constants or range checks in this class.
     */
    private int l_status;
    /**
     * Statistics object; null until assigned, like l_params below.
     */
    private LRecordEntity l_record;
    private int u_id;
    private String u_nick;
    private LParamsEntity l_params;

    /**
     * Resolution kept as an unparsed string.
     */
    private String l_resolution;
    private String u_icon_url;
    private int a_avsoft;
    private int vrate;

    /**
     * Written by setH_name but read back only through getHeat.
     */
    private String h_name;
    private String h_info_url;
    /**
     * Public and without accessors, unlike its neighbours, so it is read and written directly;
     * kept as an unparsed string.
     */
    public String l_time_start;

    /**
     * Reminder flag stored as an int, exposed through getRemind and setRemind further down.
     */
    private int remind;
    public String getH_info_url() {
		return h_info_url;
	}

    /**
     * Returns h_name. Under JavaBeans naming this pairing exposes a read-only property heat and a
     * write-only property h_name, so tools that match getters to setters by name treat them as two
     * properties.
     */
    public String getHeat() {
        return h_name;
    }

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
	 * Plain pass-through; no format is checked on the resolution string.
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

    public int getVrate() {
        return vrate;
    }

    public void setVrate(int vrate) {
        this.vrate = vrate;
    }

    /**
     * Mixes a private content field behind accessors with public share_img and title_img fields
     * that callers touch directly.
     */
    public static class LDescEntity {

        private String content;
        public String share_img;
        public String title_img;

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Counters for the broadcast plus a list of users. Counters start at 0 and users at null.
     */
    public static class LRecordEntity {

        private int online;
        private int reserve;
        private int total;
        private int like;
        private int goods;
        private int qa;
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

        /**
         * Returns the stored list itself, so callers see and share any changes made to it.
         */
        public List<UsersEntity> getUsers() {
            return users;
        }

        /**
         * One listed user; its u_id is held per entry, apart from the outer Live.u_id.
         */
        public static class UsersEntity {

            private int lu_id;
            private int lu_type;
            private String lu_name;
            private int u_id;
            private String lu_icon;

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
     * Stream configuration: id, title, hub, a publish key pair, a disabled flag, untyped profiles,
     * host endpoints and a websocket address. The createdAt and updatedAt timestamps stay as
     * strings.
     */
    public static class LParamsEntity {

        private String createdAt;
        private CredentialsEntity credentials;
        private boolean disabled;
        private HostsEntity hosts;
        private String id;
        /**
         * Declared as Object, so its runtime type depends on what was set, and readers must check
         * it before casting.
         */
        private Object profiles;
        private String publishKey;
        private String publishSecurity;
        private String title;
        private String updatedAt;
        private String ws_socket;
        private String hub;  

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

        public void setHub(String hub){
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

        public String getHub(){
            return hub;
        }

        public String getPublishKey() {
            return publishKey;
        }

        public String getPublishSecurity() {
            return publishSecurity;
        }

        /**
         * Boolean getter named with is rather than get, following the JavaBeans convention for a
         * boolean property disabled.
         */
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
         * Access key and secret key pair, stored as plain strings with ordinary getters and
         * setters.
         */
        public static class CredentialsEntity {

            private String secretKey;
            private String accessKey;

            public void setSecretKey(String secretKey) {
                this.secretKey = secretKey;
            }

            public void setAccessKey(String accessKey) {
                this.accessKey = accessKey;
            }

            public String getSecretKey() {
                return secretKey;
            }

            public String getAccessKey() {
                return accessKey;
            }
        }

        /**
         * Groups endpoint addresses by purpose. Each getter returns null until its group is set,
         * so reading getHosts().getLive().getRtmp() needs a null check at each step.
         */
        public static class HostsEntity {

            private LiveEntity live;
            private PlaybackEntity playback;
            private PlayEntity play;
            private PublishEntity publish;

            public void setLive(LiveEntity live) {
                this.live = live;
            }

            public void setPublish(PublishEntity  publish) {
                this.publish = publish;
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
             * Live stream addresses, one string per field: hdl, http, hls and rtmp.
             */
            public static class LiveEntity {

                private String hdl;
                private String http;
                private String hls;
                private String rtmp;

                public void setHdl(String hdl) {
                    this.hdl = hdl;
                }

                public void setHttp(String http) {
                    this.http = http;
                }

                public void setHls(String hls) {
                    this.hls = hls;
                }

                public void setRtmp(String rtmp) {
                    this.rtmp = rtmp;
                }

                public String getHdl() {
                    return hdl;
                }

                public String getHttp() {
                    return http;
                }

                public String getHls() {
                    return hls;
                }

                public String getRtmp() {
                    return rtmp;
                }
            }

            /**
             * Playback addresses, limited to hls and http.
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
             * Play addresses, limited to http and rtmp.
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

            /**
             * Publish group with a single rtmp address.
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
        }
    }
}
