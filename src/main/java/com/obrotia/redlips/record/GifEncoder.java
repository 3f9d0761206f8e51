package com.obrotia.redlips.record;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * GIF89a 编码: 逐帧写入动图. 每帧用固定的 256 色调色板(红绿各 8 级, 蓝 4 级), LZW 压缩.
 */
public class GifEncoder {

    private OutputStream out;
    private int width;
    private int height;
    private int delay = 10; // 1/100 秒
    private int repeat = -1;
    private boolean started;
    private boolean firstFrame = true;

    public void setFrameRate(float fps) {
        if (fps > 0) {
            delay = Math.round(100f / fps);
        }
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /**
     * 固定调色板, 不做颜色采样, 所以质量参数不起作用
     */
    public void setQuality(int quality) {
    }

    /**
     * 0: 无限循环; -1: 不循环
     */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public boolean start(OutputStream os) {
        out = os;
        firstFrame = true;
        try {
            writeString("GIF89a");
            started = true;
        } catch (IOException e) {
            started = false;
        }
        return started;
    }

    public boolean addFrame(Bitmap frame) {
        if (!started || frame == null) {
            return false;
        }
        try {
            if (firstFrame) {
                if (width <= 0 || height <= 0) {
                    width = frame.getWidth();
                    height = frame.getHeight();
                }
                writeLogicalScreen();
                writePalette();
                if (repeat >= 0) {
                    writeNetscapeExt();
                }
            }
            Bitmap img = frame.getWidth() == width && frame.getHeight() == height ? frame
                    : Bitmap.createScaledBitmap(frame, width, height, true);
            int[] pixels = new int[width * height];
            img.getPixels(pixels, 0, width, 0, 0, width, height);
            byte[] indexed = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                indexed[i] = (byte) ((((p >> 16) & 0xFF) >> 5) << 5 | (((p >> 8) & 0xFF) >> 5) << 2 | ((p & 0xFF) >> 6));
            }
            writeGraphicCtrlExt();
            writeImageDesc();
            writePixels(indexed);
            firstFrame = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean finish() {
        if (!started) {
            return false;
        }
        started = false;
        try {
            out.write(0x3b);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void writeLogicalScreen() throws IOException {
        writeShort(width);
        writeShort(height);
        out.write(0x80 | 0x70 | 7); // 全局调色板, 8 位色深, 256 色
        out.write(0);
        out.write(0);
    }

    private void writePalette() throws IOException {
        for (int i = 0; i < 256; i++) {
            out.write(((i >> 5) & 7) * 255 / 7);
            out.write(((i >> 2) & 7) * 255 / 7);
            out.write((i & 3) * 255 / 3);
        }
    }

    private void writeNetscapeExt() throws IOException {
        out.write(0x21);
        out.write(0xff);
        out.write(11);
        writeString("NETSCAPE2.0");
        out.write(3);
        out.write(1);
        writeShort(repeat);
        out.write(0);
    }

    private void writeGraphicCtrlExt() throws IOException {
        out.write(0x21);
        out.write(0xf9);
        out.write(4);
        out.write(0);
        writeShort(delay);
        out.write(0);
        out.write(0);
    }

    private void writeImageDesc() throws IOException {
        out.write(0x2c);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        out.write(0);
    }

    /**
     * LZW 压缩后按 255 字节一块写出
     */
    private void writePixels(byte[] indexed) throws IOException {
        final int minCodeSize = 8;
        out.write(minCodeSize);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int next = end + 1;
        Map<Integer, Integer> table = new HashMap<>();
        int bitBuf = 0;
        int bitCount = 0;
        // 先写清除码
        bitBuf |= clear << bitCount;
        bitCount += codeSize;
        int prefix = indexed.length > 0 ? indexed[0] & 0xFF : -1;
        for (int i = 1; i < indexed.length; i++) {
            int c = indexed[i] & 0xFF;
            int key = (prefix << 8) | c;
            Integer code = table.get(key);
            if (code != null) {
                prefix = code;
                continue;
            }
            bitBuf |= prefix << bitCount;
            bitCount += codeSize;
            while (bitCount >= 8) {
                data.write(bitBuf & 0xFF);
                bitBuf >>>= 8;
                bitCount -= 8;
            }
            if (next < 4096) {
                if (next == (1 << codeSize)) {
                    codeSize++;
                }
                table.put(key, next++);
            } else {
                bitBuf |= clear << bitCount;
                bitCount += codeSize;
                while (bitCount >= 8) {
                    data.write(bitBuf & 0xFF);
                    bitBuf >>>= 8;
                    bitCount -= 8;
                }
                table.clear();
                codeSize = minCodeSize + 1;
                next = end + 1;
            }
            prefix = c;
        }
        if (prefix >= 0) {
            bitBuf |= prefix << bitCount;
            bitCount += codeSize;
            if (next == (1 << codeSize) && codeSize < 12) {
                codeSize++;
            }
        }
        bitBuf |= end << bitCount;
        bitCount += codeSize;
        while (bitCount > 0) {
            data.write(bitBuf & 0xFF);
            bitBuf >>>= 8;
            bitCount -= 8;
        }
        byte[] bytes = data.toByteArray();
        for (int i = 0; i < bytes.length; i += 255) {
            int n = Math.min(255, bytes.length - i);
            out.write(n);
            out.write(bytes, i, n);
        }
        out.write(0);
    }

    private void writeShort(int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private void writeString(String s) throws IOException {
        for (int i = 0; i < s.length(); i++) {
            out.write((byte) s.charAt(i));
        }
    }
}
