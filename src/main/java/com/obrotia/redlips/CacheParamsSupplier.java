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
     * _lambda$configureCaches$0.
     */
    @Override
    public final MemoryCacheParams get() {
        MemoryCacheParams params = this.params;
        ImagePipelineConfigFactory._lambda$configureCaches$0(params);
        return params;
    }
}
