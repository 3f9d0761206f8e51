/*
 * Declares two native pixel-conversion methods that take a YUV byte array, width, height and an
 * int output buffer, and loads the "gpuimage-library" shared library when the class is first used.
 */
package com.obrotia.redlips.activity.photopicker.filter.implete;

/**
 * java层:定义native的接口
 */
public class GPUImageNativeLibrary {

    public native static void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);

    public native static void YUVtoARBG(byte[] yuv, int width, int height, int[] out);

    // 在静态代码块里面加载SO库
    static {
        System.loadLibrary("gpuimage-library");
    }
}
