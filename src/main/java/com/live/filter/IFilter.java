package com.live.filter;

import java.nio.FloatBuffer;

/**
 * Interface for a filter
 */
public interface IFilter {
    void setTextureSize(int textureWidth, int textureHeight);

    /**
     * glUse program, bind value, bind texture, draw
     *
     * @param mvpMatrix
     * @param vertexBuffer
     * @param coordsPerVertex
     * @param vertexStride
     * @param textureId
     * @param texBuffer
     * @param texStride
     */
    void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                int textureId, int textureTarget, FloatBuffer texBuffer, int texStride, int program);

    /**
     * Texture target this filter samples. onDraw also receives its target as the textureTarget
     * argument.
     */
    int getTextureTarget();

    /**
     * releaseProgram
     */
    void releaseProgram();

}
