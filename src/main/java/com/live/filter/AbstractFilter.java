/*
 * Abstract hooks for subclasses covering the stages of a GL shader draw: creating a program from a
 * Context, reading shader variables, using it, binding a texture and buffers, drawing a vertex
 * range, then unbinding and disusing.
 */
package com.live.filter;

import android.content.Context;

import java.nio.FloatBuffer;

public abstract class AbstractFilter {

	protected abstract int createProgram(Context context);
	
	protected abstract void getGLSLValues();
	
	protected abstract void useProgram();
	
	protected abstract void bindTexture(int textureId);

	protected abstract void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
			FloatBuffer texBuffer, int texStride);
	
	protected abstract void drawArrays(int first, int vertexCount);
	
	protected abstract void unbindTexture();

	protected abstract void unbindGLSLValues();

	protected abstract void disuseProgram();

}
