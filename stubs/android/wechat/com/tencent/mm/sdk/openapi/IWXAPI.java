package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK's (com.tencent.mm.sdk) API handle, made by {@link WXAPIFactory}.
 */
public interface IWXAPI {
    /** Registers the app with WeChat; false when WeChat is not on the device, as here. */
    boolean registerApp(String appId);

    /** Reads a WeChat answer out of the intent that started the app's WeChat activity and reports it. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    /** Sends a request (such as a sign-in) to the WeChat app; false when WeChat is not on the device, as here. */
    boolean sendReq(BaseReq req);
}
