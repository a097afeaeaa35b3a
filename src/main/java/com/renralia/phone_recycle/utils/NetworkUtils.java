/*
 * Reports whether and how the phone is connected, as the active network's type plus one, or 0 when
 * offline.
 */
package com.renralia.phone_recycle.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** The type of the connected network (ConnectivityManager.TYPE_* + 1), 0 when there is none. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // The +1 keeps TYPE_MOBILE, which is 0, apart from offline.
        return info != null && info.isConnected() ? info.getType() + 1 : 0;
    }
}
