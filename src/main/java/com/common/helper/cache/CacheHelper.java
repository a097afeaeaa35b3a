/*
 * Static cache utilities. getCacheSizeTotal adds up four per-source sizes, each of which returns 0
 * here, so the total is 0. cleanCacheAll clears the image disk cache, the OkGo HTTP cache, the
 * SPHelper preferences and then the database step, in that order.
 */
package com.common.helper.cache;

import android.app.Application;

import com.common.helper.Image.ImageHelper;
import com.common.helper.preferences.SPHelper;
import com.lzy.okgo.db.CacheManager;

public class CacheHelper {

    ///////////////////////////////////////////////////////////////////////////
    // get cache-size
    ///////////////////////////////////////////////////////////////////////////
    public static int getCacheSizeTotal() {
        return getHttpCacheSize() + getImageCacheSize() + getSPCacheSize() + getDBSize();
    }


    private static int getHttpCacheSize() {
        return 0;
    }

    private static int getImageCacheSize() {
        return 0;
    }

    private static int getSPCacheSize() {
        return 0;
    }

    private static int getDBSize() {
        return 0;
    }


    ///////////////////////////////////////////////////////////////////////////
    // clean-cache
    ///////////////////////////////////////////////////////////////////////////


    public static void cleanCacheAll(Application application) {
        cleanImageCache(application);
        cleanHttpCache();
        // This clears the preferences held by SPHelper along with the caches, not only cached
        // data.
        cleanSPCache(application);
        cleanDB();
    }


    private static void cleanImageCache(Application application) {
        ImageHelper.clearDiskCache(application);
    }

    private static void cleanHttpCache() {
        CacheManager.getInstance().clear();
    }

    private static void cleanSPCache(Application application) {
        SPHelper.clear(application);
    }

    private static void cleanDB() {
    }
}
