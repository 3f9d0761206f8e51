/*
 * Holds one list entry: an int type, a String tick, and slots for both a MainShareList and a
 * VideoBean.
 */
package com.obrotia.redlips.data.bean.sharebuy;

import com.obrotia.redlips.data.VideoBean;

public class ShareBuyListBean {
    private int type;
    /**
     * Kept as a String, unlike DataEntity's int tick.
     */
    private String tick;
    private MainShareList share;

    /**
     * Both share and video may be set at once; nothing here ties type to which slot is filled.
     */
    private VideoBean video;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTick() {
        return tick;
    }

    public void setTick(String tick) {
        this.tick = tick;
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
