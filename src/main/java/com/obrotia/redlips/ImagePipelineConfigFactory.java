package com.obrotia.redlips;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco 图片管道配置: 内存缓存取可用内存的 1/4
 */
public class ImagePipelineConfigFactory {

    private static final int MAX_CACHE_ENTRIES = 56;
    private static final int MAX_CACHE_EVICTION_ENTRIES = 5;

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memory = (am == null ? 64 : am.getMemoryClass()) * 1024 * 1024;
        int cacheSize = memory / 4;
        MemoryCacheParams params = new MemoryCacheParams(cacheSize, MAX_CACHE_ENTRIES, cacheSize,
                MAX_CACHE_EVICTION_ENTRIES, cacheSize / 8);
        return ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(new CacheParamsSupplier(params))
                .setDownsampleEnabled(true)
                .build();
    }

    /**
     * 每次取缓存参数时调用
     */
    public static MemoryCacheParams onCacheParamsRequested(MemoryCacheParams params) {
        return params;
    }
}
