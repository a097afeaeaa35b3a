package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the old WeChat SDK's (com.tencent.mm.sdk) request base class: a request WeChat sends to the app.
 * WeChat cannot be reached here, so none ever arrives.
 */
public abstract class BaseReq {
}
