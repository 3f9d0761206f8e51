package com.obrotia.redlips.bean.sharebuy;

import java.util.List;

public class VideoRecommendBean {
    private List<VideosInfoEntity> videos_info;
    private String track_info;
    private int pos;

    public List<VideosInfoEntity> getVideos_info() {
        return videos_info;
    }

    public void setVideos_info(List<VideosInfoEntity> videos_info) {
        this.videos_info = videos_info;
    }

    public String getTrack_info() {
        return track_info;
    }

    public void setTrack_info(String track_info) {
        this.track_info = track_info;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public static class VideosInfoEntity {
        private String video_id;
        private String title;
        private String imgURL;

        public String getVideo_id() {
            return video_id;
        }

        public void setVideo_id(String video_id) {
            this.video_id = video_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImgURL() {
            return imgURL;
        }

        public void setImgURL(String imgURL) {
            this.imgURL = imgURL;
        }
    }
}
