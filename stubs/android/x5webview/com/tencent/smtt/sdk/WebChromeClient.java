package com.tencent.smtt.sdk;

import android.net.Uri;

/**
 * Stand-in for Tencent X5's (TBS, com.tencent.smtt.sdk) browser-chrome callbacks. {@link WebView} hands
 * android.webkit's calls on to these (openFileChooser is the pre-Lollipop form, which android.webkit no longer
 * calls).
 */
public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        uploadFile.onReceiveValue(null);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    /** The file chooser's settings (X5 hands on android.webkit's). */
    public static class FileChooserParams {
        FileChooserParams() {
        }
    }
}
