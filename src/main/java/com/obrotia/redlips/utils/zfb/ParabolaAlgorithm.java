package com.obrotia.redlips.utils.zfb;

/**
 * 过三点的抛物线 y = a*x*x + b*x + c
 */
public class ParabolaAlgorithm {

    /**
     * points: 三个点 {x, y}; 返回 {a, b, c}
     */
    public static float[] calculate(float[][] points) {
        float x1 = points[0][0], y1 = points[0][1];
        float x2 = points[1][0], y2 = points[1][1];
        float x3 = points[2][0], y3 = points[2][1];
        float denom = (x1 - x2) * (x1 - x3) * (x2 - x3);
        float a = (x3 * (y2 - y1) + x2 * (y1 - y3) + x1 * (y3 - y2)) / denom;
        float b = (x3 * x3 * (y1 - y2) + x2 * x2 * (y3 - y1) + x1 * x1 * (y2 - y3)) / denom;
        float c = (x2 * x3 * (x2 - x3) * y1 + x3 * x1 * (x3 - x1) * y2 + x1 * x2 * (x1 - x2) * y3) / denom;
        return new float[]{a, b, c};
    }
}
