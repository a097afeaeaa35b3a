package com.renralia.phone_recycle.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a web page in the app's WebViewActivity (named by class name and its intent keys, so that the launcher does
 * not wait for that screen to build).
 */
public class WebPageLauncher {
    private static final String WEB_VIEW_ACTIVITY = "com.renralia.phone_recycle.activity.WebViewActivity";

    public static void open(Context context, String title, String url) {
        Intent intent = new Intent("ACTION_URL_STRING");
        intent.setClassName(context, WEB_VIEW_ACTIVITY);
        intent.putExtra("EXTRA_TITLE", title);
        intent.putExtra("EXTRA_URL", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
