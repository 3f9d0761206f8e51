package com.obrotia.redlips.activity.photopicker.utils;

/**
 * 图片滤镜种类，ORIGINAL为原图
 */
public enum FilterType {
    ORIGINAL, SEPIA, GRAYSCALE, BRIGHTNESS, CONTRAST, SATURATION, WARM, COOL, EXPOSURE, GAMMA,
    HIGHLIGHT_SHADOW, VIGNETTE, SHARPEN, EMBOSS, SKETCH
}
