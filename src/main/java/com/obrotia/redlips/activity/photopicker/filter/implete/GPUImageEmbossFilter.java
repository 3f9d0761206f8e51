/*
 * Builds an emboss effect as a 3x3 convolution whose kernel weights scale with a stored intensity,
 * reapplied on init.
 */
package com.obrotia.redlips.activity.photopicker.filter.implete;

public class GPUImageEmbossFilter extends
		GPUImage3x3ConvolutionFilter {
	private float mIntensity;

	public GPUImageEmbossFilter() {
		this(1.0f);
	}

	public GPUImageEmbossFilter(final float intensity) {
		mIntensity = intensity;
	}

	@Override
	public void onInit() {
		super.onInit();
		setIntensity(mIntensity);
	}

	public void setIntensity(final float intensity) {
		mIntensity = intensity;
		// Weights always sum to 1 (intensity 1 gives -2,-1,0,-1,1,1,0,1,2), so flat regions keep
		// their brightness.
		final float[] KERNEL = { -2.0f * intensity, -intensity, 0.0f, -intensity, 1.0f,
				intensity, 0.0f, intensity, 2.0f * intensity, };
		setConvolutionKernel(KERNEL);
	}

	public float getIntensity() {
		return mIntensity;
	}
}
