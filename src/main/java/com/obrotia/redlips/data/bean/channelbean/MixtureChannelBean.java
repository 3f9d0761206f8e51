package com.obrotia.redlips.data.bean.channelbean;

import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import java.util.List;

public class MixtureChannelBean {
    private List<DataEntity> data;

    public List<DataEntity> getData() {
        return data;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public static class DataEntity {
        private int type;
        private String scroll;
        private VideoBean video;
        private MainShareList share;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getScroll() {
            return scroll;
        }

        public void setScroll(String scroll) {
            this.scroll = scroll;
        }

        public VideoBean getVideo() {
            return video;
        }

        public void setVideo(VideoBean video) {
            this.video = video;
        }

        public MainShareList getShare() {
            return share;
        }

        public void setShare(MainShareList share) {
            this.share = share;
        }
    }
}
