package com.cyrenex.android.cachex;

/** Answers from the cache when the loader accepts the cached entry, else loads and stores a fresh one. */
public final class CacheHelper {
    private CacheHelper() {
    }

    public interface CacheDataLoader {
        /** The data from a cached entry (null when there is none), or null to load afresh. */
        Object buildData(ChocolateCache.CacheObject cacheObject);

        ResultAndCache<Object> loadAndBuildCache(String cacheKey, ChocolateCache.CacheObject originCacheObject) throws Exception;
    }

    public static class ResultAndCache<T> {
        public T result;
        public ChocolateCache.CacheObject cacheObject;
    }

    public static Object getOrLoad(String key, int cacheType, CacheDataLoader loader) throws Exception {
        ChocolateCache.CacheObject cached = ChocolateCache.get(key);
        Object data = loader.buildData(cached);
        if (data != null) return data;
        ResultAndCache<Object> fresh = loader.loadAndBuildCache(key, cached);
        if (fresh.cacheObject != null) ChocolateCache.put(key, fresh.cacheObject);
        return fresh.result;
    }
}
