// Stand-in for OkGo's CacheManager (com.lzy.okgo.db, not served): the HTTP response cache, here the cache of OkGo's
// OkHttpClient.
package com.lzy.okgo.db;

import com.lzy.okgo.OkGo;

import okhttp3.Cache;

public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Empties the response cache; true when there was none or it was emptied. */
    public boolean clear() {
        Cache cache = OkGo.getInstance().getOkHttpClient().cache();
        if (cache == null) {
            return true;
        }
        try {
            cache.evictAll();
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }
}
