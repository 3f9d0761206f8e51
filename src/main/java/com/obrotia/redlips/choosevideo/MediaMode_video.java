package com.obrotia.redlips.choosevideo;

import com.meicam.sdk.NvsVideoClip;

/**
 * 本地视频：地址、时长、名称，以及选择界面中的选中、序号和播放状态
 */
public class MediaMode_video {

    private String url;
    private int time;
    private String name;
    private boolean isClicked;
    private boolean playing;
    /** 选中序号，未选中为空串 */
    private String number;
    /** 剪辑时：对应的片段和裁剪的入点、出点 */
    public NvsVideoClip videoClip;
    public long inpoint;
    public long outpoint;

    public MediaMode_video(String url, int time, String name) {
        this.url = url;
        this.time = time;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public int getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setIsClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
