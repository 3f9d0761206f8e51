package com.obrotia.redlips.activity.photopicker.sticker;

import android.graphics.Matrix;

/**
 * 矩阵相关工具
 */
public class MatrixUtils {

    /**
     * 用matrix变换points中的(x,y)坐标对，结果写回points
     */
    public static void mapPoints(Matrix matrix, float[] points) {
        matrix.mapPoints(points);
    }
}
