// Stand-in for okhttputils' CacheMode: how a request uses the response cache.
package com.lzy.okhttputils.cache;

public enum CacheMode {
    /** Network only; nothing is cached. */
    NO_CACHE,
    /** Deliver the cached body first (onCacheSuccess), then the network answer (onSuccess). */
    FIRST_CACHE_THEN_REQUEST
}
