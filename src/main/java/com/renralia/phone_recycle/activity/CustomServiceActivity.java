/*
 * Shows a customer-service web page in a WebView, with a progress bar and a no-network panel.
 * onCreate enables JavaScript and installs a chrome client that sends page file-picker requests to
 * a system image chooser. It then starts loading CUSTOM_SERVICE_URL and picks which panel to show
 * from the network type. When a page finishes while pageLoadPending is set, PageLoadClient runs a
 * script call after one second and reveals the WebView 300 ms later. Picked images return through
 * onActivityResult under request code 10000 and go to whichever of the two stored callbacks the
 * page supplied.
 */
package com.renralia.phone_recycle.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.utils.NetworkUtils;
import com.libapi.recycle.ApiConstants;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_custom_service)
public class CustomServiceActivity extends BaseActivity {

    @ViewInject(R.id.wv_content) private WebView webView;
    @ViewInject(R.id.no_net) private TextView noNetText;
    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;

    /**
     * One holds the single-URI callback from openFileChooser, the other the array callback from
     * onShowFileChooser. Each is kept until onActivityResult answers it, then cleared so it is
     * answered only once.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;

    /**
     * Stays true until the delayed reveal runs. Reconnecting sets it again, so the next page
     * finish repeats the script call and the reveal; finishes after the reveal skip both.
     */
    private boolean pageLoadPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.custom_service));

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        WebChromeClient client = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                filePathCallback = uploadMsg;
                launchFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                filePathCallbacks = filePathCallback;
                launchFileChooser();

                return true;
            }
        };
        if (webView instanceof WebView) {
            VdsAgent.setWebChromeClient(webView, client);
        } else {
            webView.setWebChromeClient(client);
        }

        // Loading starts before the network check, and the view stays hidden until
        // PageLoadClient's delayed reveal.
        webView.setVisibility(View.INVISIBLE);
        webView.loadUrl(ApiConstants.CUSTOM_SERVICE_URL);
        webView.setWebViewClient(new PageLoadClient());

        if (actionBarLeft != null) {
            actionBarLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
        }

        Drawable drawable = getResources().getDrawable(R.drawable.wang_luo_jia_zai_shi_bai);
        // setCompoundDrawables draws a drawable only after its bounds are set; the size here is
        // fixed in pixels.
        drawable.setBounds(0, 0, 309, 255);
        noNetText.setCompoundDrawables(null, drawable, null, null);

        int networkStatus = NetworkUtils.getNetworkType(this);

        // A type of 0 is handled as no connection, so only the no-network text shows. Otherwise
        // the progress bar shows, and the WebView stays gone until the reveal.
        if (networkStatus == 0) {
            noNetText.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            noNetText.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

    }

    @Event(R.id.reconnect)
    private void onReConnectClick(View view) {
        int networkStatus = NetworkUtils.getNetworkType(this);

        if (networkStatus == 0) {
            noNetText.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            noNetText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            // Reset before reloading so the reveal sequence runs again on the next page finish.
            pageLoadPending = true;
            webView.loadUrl(ApiConstants.CUSTOM_SERVICE_URL);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private class PageLoadClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads inside this WebView instead of going to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            if (pageLoadPending) {
                // Two nested delays: the script call runs 1000 ms after the finish, and the
                // WebView appears 300 ms after that. pageLoadPending is cleared only in the second
                // step, so a page finish during that wait schedules a second sequence.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:NTKF.im_openInPageChat('YOUR_NTKF_SETTING_ID')");

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                noNetText.setVisibility(View.GONE);
                                pageLoadPending = false;
                            }
                        }, 300);
                    }
                }, 1000);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    private void launchFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        // Request code 10000 ties the picker result back to onActivityResult and
        // onFileChooserResult.
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            // No callback is waiting, so the result is dropped.
            if (null == filePathCallback && null == filePathCallbacks) {
                return;
            }

            // A cancel or a missing intent gives null, which is still delivered so the single-URI
            // callback gets an answer.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();

            // The array callback takes precedence when both are set.
            if (filePathCallbacks != null) {
                onFileChooserResult(requestCode, resultCode, data);
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            }
        }
    }

    @TargetApi(21)
    private void onFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10000 || filePathCallbacks == null) {
            return;
        }

        Uri[] results = null;
        if (resultCode == RESULT_OK && intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }

            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }

        filePathCallbacks.onReceiveValue(results);
        filePathCallbacks = null;
    }

}
