package com.obrotia.redlips.activity.photopicker.filter.implete;

/**
 * 3x3卷积滤镜，沿用GPUImage库的实现，子类(如浮雕)在onInit后设置卷积核
 */
public class GPUImage3x3ConvolutionFilter extends jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter {
}
