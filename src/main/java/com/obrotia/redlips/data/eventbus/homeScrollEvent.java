package com.obrotia.redlips.data.eventbus;

public class homeScrollEvent {
    private boolean doubleClick;
    private int size;

    public boolean isDoubleClick() {
        return doubleClick;
    }

    public void setDoubleClick(boolean doubleClick) {
        this.doubleClick = doubleClick;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
