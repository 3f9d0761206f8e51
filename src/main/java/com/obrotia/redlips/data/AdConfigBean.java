package com.obrotia.redlips.data;

public class AdConfigBean {
    private boolean auto_skip;
    private boolean show_skip_btn;
    private int duration;

    public boolean isAuto_skip() {
        return auto_skip;
    }

    public void setAuto_skip(boolean auto_skip) {
        this.auto_skip = auto_skip;
    }

    public boolean isShow_skip_btn() {
        return show_skip_btn;
    }

    public void setShow_skip_btn(boolean show_skip_btn) {
        this.show_skip_btn = show_skip_btn;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
