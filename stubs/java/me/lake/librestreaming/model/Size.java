// Stand-in for librestreaming (RTMP camera streaming, not served): a video size.
package me.lake.librestreaming.model;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
