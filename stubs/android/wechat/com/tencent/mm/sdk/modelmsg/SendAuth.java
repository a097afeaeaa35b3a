package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the old WeChat SDK's (com.tencent.mm.sdk) sign-in message. Its response carries the authorisation
 * code the app exchanges for a login.
 */
public final class SendAuth {

    private SendAuth() {
    }

    /** The sign-in request: the scope asked for and a state WeChat hands back unchanged. */
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
    }
}
