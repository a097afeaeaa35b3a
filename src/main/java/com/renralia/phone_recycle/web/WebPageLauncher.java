/*
 * Builds an explicit intent for WebViewActivity that carries the title and URL as extras, and
 * starts it from the given context.
 */
package com.renralia.phone_recycle.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renralia.phone_recycle.activity.WebViewActivity;

/**
 * Opens a web page in the app's WebViewActivity.
 */
public class WebPageLauncher {

    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(WebViewActivity.ACTION_URL_STRING);
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
