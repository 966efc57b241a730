package com.cyrenex.android.cachex;

import java.util.HashMap;
import java.util.Map;

/** An in-memory store of cached answers, each with its description (expiry and etag). */
public final class ChocolateCache {
    private static final Map<String, CacheObject> STORE = new HashMap<>();

    private ChocolateCache() {
    }

    public static synchronized CacheObject get(String key) {
        return STORE.get(key);
    }

    public static synchronized void put(String key, CacheObject object) {
        STORE.put(key, object);
    }

    public static class CacheObject {
        public byte[] mData;
        public byte[] mDescription;
    }
}
