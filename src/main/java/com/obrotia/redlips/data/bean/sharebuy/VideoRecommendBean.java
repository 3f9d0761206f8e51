package com.obrotia.redlips.data.bean.sharebuy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 视频详情页的推荐视频
 */
public class VideoRecommendBean {
    private List<VideosInfoEntity> videos_info;
    private String track_info;
    private int pos;
    public String rank;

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

    public static class VideosInfoEntity implements Parcelable {
        private int video_id;
        private String title;
        private String imgURL;
        private String avatar;
        private String username;
        private String duration;
        private String jump_url;
        private long date_add;
        private long play;
        public String dcrp;
        public float ncover_ratio;

        public VideosInfoEntity() {
        }

        protected VideosInfoEntity(Parcel in) {
            video_id = in.readInt();
            title = in.readString();
            imgURL = in.readString();
            avatar = in.readString();
            username = in.readString();
            duration = in.readString();
            jump_url = in.readString();
            date_add = in.readLong();
            play = in.readLong();
            dcrp = in.readString();
            ncover_ratio = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(video_id);
            dest.writeString(title);
            dest.writeString(imgURL);
            dest.writeString(avatar);
            dest.writeString(username);
            dest.writeString(duration);
            dest.writeString(jump_url);
            dest.writeLong(date_add);
            dest.writeLong(play);
            dest.writeString(dcrp);
            dest.writeFloat(ncover_ratio);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<VideosInfoEntity> CREATOR = new Creator<VideosInfoEntity>() {
            @Override
            public VideosInfoEntity createFromParcel(Parcel in) {
                return new VideosInfoEntity(in);
            }

            @Override
            public VideosInfoEntity[] newArray(int size) {
                return new VideosInfoEntity[size];
            }
        };

        public int getVideo_id() {
            return video_id;
        }

        public void setVideo_id(int video_id) {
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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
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

        public long getPlay() {
            return play;
        }

        public void setPlay(long play) {
            this.play = play;
        }
    }
}
