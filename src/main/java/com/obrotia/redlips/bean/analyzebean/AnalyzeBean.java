/*
 * Carries one video playback event's fields; toString keeps Object's default identity form.
 */
package com.obrotia.redlips.bean.analyzebean;

public class AnalyzeBean {
    //视频播放相关
    public String action;

    public int playtime;
    public int duration;
    public String vid;

    @Override
    public String toString() {
        return super.toString();
    }
}
