package com.obrotia.redlips.data;

public class ShareBean {
    private boolean is_share;

    public boolean is_share() {
        return is_share;
    }

    public void setIs_share(boolean is_share) {
        this.is_share = is_share;
    }
}
