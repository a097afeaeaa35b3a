/*
 * Records a timestamp in shared preferences for each HTTP call, keyed by the value of the call's
 * RequestSerial header. Calls without that header are skipped.
 */
package com.common.helper.http;

import com.common.helper.AppManager;
import com.common.helper.preferences.SPHelper;
import com.common.helper.util.DataUtils;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;

public class HttpEventListener extends EventListener {

    /**
     * Creates a fresh listener for each call; HttpHelper installs it.
     */
    public static final EventListener.Factory FACTORY = call -> new HttpEventListener();

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        String callNumber = call.request().header(HttpHelper.HTTP_CALL_NUMBER);
        if (DataUtils.isNullString(callNumber)) {
            return;
        }
        SPHelper.setParam(AppManager.getApp(), callNumber, System.currentTimeMillis());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        String callNumber = call.request().header(HttpHelper.HTTP_CALL_NUMBER);
        if (DataUtils.isNullString(callNumber)) {
            return;
        }
        // Overwrites the callStart time, so the stored value ends as the moment a connection was
        // obtained.
        SPHelper.setParam(AppManager.getApp(), callNumber, System.currentTimeMillis());
    }
}
