package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Tencent QQ Connect's (com.tencent.tauth) entry point. QQ sign-in cannot work here (no QQ app).
 * A result that does come back to the activity for the QQ sign-in request is handed to the listener: cancelled,
 * the JSON answer QQ put under "key_response", or an error when there is none.
 */
public class Tencent {
    public static final int REQUEST_LOGIN = 11101;

    private Tencent() {
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra("key_response");
        if (response == null) {
            listener.onError(new UiError(-6, "no response", null));
            return true;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, e.getMessage(), response));
        }
        return true;
    }
}
