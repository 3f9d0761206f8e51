package com.obrotia.redlips.activity.photopicker.utils;

import android.content.Context;

import com.obrotia.redlips.activity.photopicker.filter.implete.GPUImageEmbossFilter;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * 滤镜列表(名字与种类一一对应，第0个为原图)及按种类创建GPUImage滤镜
 */
public class GPUImageFilterTools {

    public static FilterList getFilterList() {
        FilterList filters = new FilterList();
        filters.addFilter("原图", FilterType.ORIGINAL);
        filters.addFilter("怀旧", FilterType.SEPIA);
        filters.addFilter("黑白", FilterType.GRAYSCALE);
        filters.addFilter("明亮", FilterType.BRIGHTNESS);
        filters.addFilter("鲜明", FilterType.CONTRAST);
        filters.addFilter("浓郁", FilterType.SATURATION);
        filters.addFilter("暖阳", FilterType.WARM);
        filters.addFilter("清冷", FilterType.COOL);
        filters.addFilter("曝光", FilterType.EXPOSURE);
        filters.addFilter("柔和", FilterType.GAMMA);
        filters.addFilter("淡雅", FilterType.HIGHLIGHT_SHADOW);
        filters.addFilter("暗角", FilterType.VIGNETTE);
        filters.addFilter("锐化", FilterType.SHARPEN);
        filters.addFilter("浮雕", FilterType.EMBOSS);
        filters.addFilter("素描", FilterType.SKETCH);
        return filters;
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case SEPIA:
                return new GPUImageSepiaFilter();
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.1f);
            case CONTRAST:
                return new GPUImageContrastFilter(1.3f);
            case SATURATION:
                return new GPUImageSaturationFilter(1.5f);
            case WARM:
                return new GPUImageWhiteBalanceFilter(6000.0f, 0.0f);
            case COOL:
                return new GPUImageWhiteBalanceFilter(4000.0f, 0.0f);
            case EXPOSURE:
                return new GPUImageExposureFilter(0.3f);
            case GAMMA:
                return new GPUImageGammaFilter(1.3f);
            case HIGHLIGHT_SHADOW:
                return new GPUImageHighlightShadowFilter(0.3f, 1.0f);
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter(0.5f);
            case EMBOSS:
                return new GPUImageEmbossFilter();
            case SKETCH:
                return new GPUImageSketchFilter();
            case ORIGINAL:
            default:
                return new GPUImageFilter();
        }
    }

    public static class FilterList {
        public List<String> names = new ArrayList<>();
        public List<FilterType> filters = new ArrayList<>();

        public void addFilter(final String name, final FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }
}
