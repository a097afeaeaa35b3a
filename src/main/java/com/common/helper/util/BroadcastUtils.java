/*
 * Registers a receiver for connectivity changes. On each broadcast the receiver calls
 * NetUtils.getNetWorkType with the receiving context.
 */
package com.common.helper.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class BroadcastUtils {

    public static class BroadcastReceiverNetWork extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetUtils.getNetWorkType(context);
        }
    }

    /**
     * Registers the given receiver for CONNECTIVITY_ACTION and returns the same instance. The
     * caller keeps that instance to unregister it later.
     */
    public static BroadcastReceiverNetWork initRegisterReceiverNetWork(Context context, BroadcastReceiverNetWork broadcastReceiver) {
        final IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(broadcastReceiver, mFilter);
        return broadcastReceiver;
    }
}
