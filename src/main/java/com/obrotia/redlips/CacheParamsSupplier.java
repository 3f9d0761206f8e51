package com.obrotia.redlips;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * 内存缓存参数
 */
public final class CacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private final MemoryCacheParams params;

    public CacheParamsSupplier(MemoryCacheParams params) {
        this.params = params;
    }

    /**
     * Returns the single instance passed to the constructor on every call, after passing it to
     * onCacheParamsRequested.
     */
    @Override
    public final MemoryCacheParams get() {
        ImagePipelineConfigFactory.onCacheParamsRequested(params);
        return params;
    }
}
