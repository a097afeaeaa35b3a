/*
 * Hosts a WebView page for the app and links it to native screens. The intent's action picks HTML
 * text or a URL to load, and extras set the title and whether the action bar shows. The chrome
 * client drives the title and the progress bar. The URL client sends matching links to native
 * screens, the dialer or a payment app instead of loading them. Page scripts call back in through
 * a bridge object that asks the presenter for evaluation options. A QR scan result is passed back
 * into the page by a JavaScript call.
 */
package com.renralia.phone_recycle.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.presenter.EvaluatePresenter;
import com.renralia.phone_recycle.view.LoadingView;
import com.renralia.phone_recycle.utils.NetworkUtils;
import com.renralia.phone_recycle.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Layout binding comes from xUtils annotations: the views below are injected before onCreate's
 * body runs. The class also serves as the LoadingView for its presenter.
 */
@ContentView(R.layout.activity_webview)
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity implements LoadingView {

    /**
     * intent-extra中提供标题.
     */
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * intent-extra中提供地址.
     */
    public static final String EXTRA_URL = "EXTRA_URL";

    /**
     * intent-extra中提供HTML页面内容.
     */
    public static final String EXTRA_HTML_STRING = "ACTION_MODE_HTML_STRING";
    /**
     * 显示html内容,设定Action.
     */
    public static final String ACTION_HTML_STRING = "ACTION_HTML_STRING";
    /**
     * 显示地址,设定Action.
     */
    public static final String ACTION_URL_STRING = "ACTION_URL_STRING";
    /**
     * 是否隐藏标题.
     */
    public static final String EXTRA_HIDE_TITLE = "EXTRA_HIDE_TITLE";
    /**
     * 扫描二维码的请求码.
     */
    public static final int REQUEST_CODE_QRCODE = 1;

    @ViewInject(R.id.wv_content)
    private WebView webView;
    @ViewInject(R.id.no_net)
    private TextView noNetView;
    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.ll_action_bar_bg)
    LinearLayout actionBarLayout;

    /**
     * Filled once by initUrlRules in onCreate. List order is match priority, because
     * dispatchUrlRule stops at the first prefix that matches.
     */
    private List<UrlRule> urlRules = new ArrayList<>();

    /**
     * The intent's action decides which extra loadPageContent reads. Any action other than the two
     * ACTION_ constants loads nothing.
     */
    private String action;
    /**
     * Built in onCreate with this activity as both the Context and the LoadingView.
     */
    private EvaluatePresenter evaluatePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // JavaScript is required for the JsBridge calls and for the javascript: URL sent in
        // onActivityResult.
        webView.getSettings().setJavaScriptEnabled(true);
        VdsAgent.setWebChromeClient(webView, new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                try {
                    // An empty title extra means the page's own title is shown. If the extra is
                    // absent, the call throws, the catch swallows it, and the title set from the
                    // intent stays.
                    if (getIntent().getStringExtra(EXTRA_TITLE).length() < 1) {
                        setTitleText(title);
                    }
                } catch (Exception e) {
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only 100 hides the bar. Any lower value shows it again, so a new navigation
                // brings the bar back from GONE.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        evaluatePresenter = new EvaluatePresenter(this, this);
        Intent intent = getIntent();
        setTitleText(intent.getStringExtra(EXTRA_TITLE));
        action = intent.getAction();
        boolean isHideTitle = getIntent().getBooleanExtra(EXTRA_HIDE_TITLE, false);
        // Defaults to showing the action bar when the extra is absent.
        actionBarLayout.setVisibility(isHideTitle ? View.GONE : View.VISIBLE);


        // The page starts loading before the network check at the end of onCreate. That check only
        // toggles visibility, so offline the page still loads, hidden behind noNetView.
        loadPageContent();
        initUrlRules();

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); //缓存最多可以有8M
        String cachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cachePath);  //设置缓存路径
        webView.getSettings().setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
        webView.getSettings().setAppCacheEnabled(true);

        String userAgent = webView.getSettings().getUserAgentString();
        // Keeps the default user agent and appends a suffix, so requests carry both.
        webView.getSettings().setUserAgentString(userAgent + "; huishoubao");
        webView.setWebViewClient(new UrlLoadClient());
        // Page scripts can reach JsBridge's @JavascriptInterface methods through a global object
        // named AndroidWebInterface.
        webView.addJavascriptInterface(new JsBridge(this), "AndroidWebInterface");
        // Applies the same back logic as onBackPressed: step back in web history first, and close
        // the activity only when there is none.
        if (actionBarLeft != null) {
            actionBarLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        WebViewActivity.this.finish();
                    }
                }
            });

        }

        Drawable drawable = getResources().getDrawable(R.drawable.wang_luo_jia_zai_shi_bai);
        // setCompoundDrawables draws nothing unless bounds are set, unlike the WithIntrinsicBounds
        // variant.
        drawable.setBounds(0, 0, 309, 255);
        noNetView.setCompoundDrawables(null, drawable, null, null);


        // 初始化页面显示
        int networkType = NetworkUtils.getNetworkType(this);
        if (0 == networkType) {  // 没网
            noNetView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {  // 有网
            noNetView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each rule maps a URL prefix to a native action. Most rules broadcast a MainActivity action
     * and then bring MainActivity forward. The find and message prefixes send the same broadcast.
     */
    private void initUrlRules() {
        urlRules.add(new UrlRule("http://home.hsb2c.com", new UrlRule.UrlHandler() {
            @Override
            public void onUrlMatched(String url) {
                Intent intent = new Intent(MainActivity.BROADCAST_ACTION_GOTO_HOME_PAGE);
                sendBroadcast(intent);
                startActivity(new Intent(WebViewActivity.this, MainActivity.class));
            }
        }));
        urlRules.add(new UrlRule("http://model.hsb2c.com", new UrlRule.UrlHandler() {
            @Override
            public void onUrlMatched(String url) {
                Intent intent = new Intent(MainActivity.BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE);
                sendBroadcast(intent);
                startActivity(new Intent(WebViewActivity.this, MainActivity.class));
            }
        }));
        urlRules.add(new UrlRule("http://find.hsb2c.com", new UrlRule.UrlHandler() {
            @Override
            public void onUrlMatched(String url) {
                Intent intent = new Intent(MainActivity.BROADCAST_ACTION_GOTO_MSG_PAGE);
                sendBroadcast(intent);
                startActivity(new Intent(WebViewActivity.this, MainActivity.class));
            }
        }));
        urlRules.add(new UrlRule("http://profile.hsb2c.com", new UrlRule.UrlHandler() {
            @Override
            public void onUrlMatched(String url) {
                Intent intent = new Intent(MainActivity.BROADCAST_ACTION_GOTO_PERSONAL_PAGE);
                sendBroadcast(intent);
                startActivity(new Intent(WebViewActivity.this, MainActivity.class));
            }
        }));
        // Opens the order list directly, with a tab key extra, instead of going through
        // MainActivity.
        urlRules.add(new UrlRule("http://order.hsb2c.com", new UrlRule.UrlHandler() {
            @Override
            public void onUrlMatched(String url) {
                Intent intent = new Intent(WebViewActivity.this, MyOrderListActivity.class);
                intent.putExtra("TAB_KEY", "OPEN_TAB_HAS_DEFAULT");
                startActivity(intent);
            }
        }));
        urlRules.add(new UrlRule("http://message.hsb2c.com", new UrlRule.UrlHandler() {
            @Override
            public void onUrlMatched(String url) {
                Intent intent = new Intent(MainActivity.BROADCAST_ACTION_GOTO_MSG_PAGE);
                sendBroadcast(intent);
                startActivity(new Intent(WebViewActivity.this, MainActivity.class));
            }
        }));
        urlRules.add(new UrlRule("http://service.hsb2c.com", new UrlRule.UrlHandler() {
            @Override
            public void onUrlMatched(String url) {
                startActivity(new Intent(WebViewActivity.this, CustomServiceActivity.class));
            }
        }));
        // The scan result comes back through onActivityResult with REQUEST_CODE_QRCODE.
        urlRules.add(new UrlRule("http://qrcode.hsb2c.com", new UrlRule.UrlHandler() {
            @Override
            public void onUrlMatched(String url) {
                Intent intent = new Intent(WebViewActivity.this, QrCodeActivity.class);
                startActivityForResult(intent, REQUEST_CODE_QRCODE);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_QRCODE:
                // 完成扫码
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the scanner's "number" extra and hands it to the page's searchExpress
                    // function. For example, a code of 12"3 is quoted as "12\"3", so it stays one
                    // string argument.
                    String code = data.getStringExtra("number");
                    // 扫码内容作为JS字符串字面量传入, 防止脚本注入
                    webView.loadUrl("javascript:searchExpress(" + JSONObject.quote(code) + ")");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据设定的ACTION加载网页显示.
     */
    private void loadPageContent() {
        // Reads only the extra that matches the action. A reconnect click calls this again to
        // reload the same content.
        if (ACTION_HTML_STRING.equals(action)) {
            String data = getIntent().getStringExtra(EXTRA_HTML_STRING);
            // With a null base URL, relative links in the HTML have no site to resolve against.
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else if (ACTION_URL_STRING.equals(action)) {
            String url = getIntent().getStringExtra(EXTRA_URL);
            webView.loadUrl(url);
        }
    }

    /**
     * xUtils binds this to the reconnect view's click. The page reloads only when a network is
     * present; otherwise the offline view stays.
     */
    @Event(value = {R.id.reconnect})
    private void onReConnectClick(View v) {
        // 初始化页面显示
        int networkType = NetworkUtils.getNetworkType(this);
        if (0 == networkType) {  // 没网
            noNetView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {  // 有网
            noNetView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            // 重新加载网页
            loadPageContent();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void hideLoadingProgress() {
        // Closes the loading dialog that getEvaluateOptionTwo shows.
        loadingDialog.dismiss();
    }

    /**
     * Returns true for either payment scheme, whether or not an app launched, so the WebView never
     * tries to load these schemes itself. Any other URL returns false.
     */
    private boolean handleAlipayUrl(String url) {
        boolean flag = false;
        if (url.startsWith("alipays://") || url.startsWith("alipay://")) {
            flag = true;
            // 如果安装了支付宝客户端, 直接打开支付宝客户端
            try {
                // URI_INTENT_SCHEME parses intent-style URIs. The BROWSABLE category and the
                // cleared component limit the launch to browsable activities found by implicit
                // resolution.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                startActivity(intent);
            } catch (Exception e) {
                // 如果没有安装支付宝客户端, 去应用市场下载
                ToastUtils.showToast(WebViewActivity.this, R.string.please_download_alipay);
                // Fallback when the launch fails: open the store listing. If no store app exists,
                // the ActivityNotFoundException is caught and a toast is shown.
                Uri uri = Uri.parse("market://details?id=com.eg.android.AlipayGphone");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e1) {
                    e1.printStackTrace();
                    ToastUtils.showToast(this, R.string.no_market);
                }
                e.printStackTrace();
            }
        }
        return flag;
    }

    private class UrlLoadClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checks run in order: URL rules, then tel:, then payment schemes. Returning true
            // stops the WebView from loading the URL. For example, an order-prefixed link opens
            // the order list and the page stays put, while an ordinary https link falls through to
            // super, which returns false so the WebView loads it.
            boolean isHandled = dispatchUrlRule(url);

            if (isHandled) {
                return true;
            }

            if (url.startsWith("tel:")) {
                // ACTION_DIAL opens the dialer with the number filled in and needs no call
                // permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
                return true;
            }
            if (handleAlipayUrl(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }


        /**
         * These overrides only call through to the base client.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            super.onLoadResource(webView, s);
        }
    }

    /**
     * Methods here run on a WebView background thread when page scripts call them.
     */
    class JsBridge {
        private Context context;

        public JsBridge(Context context) {
            this.context = context;
        }

        // 供网页JS调用, 显示加载框并请求评估选项
        @JavascriptInterface
        public void getEvaluateOptionTwo(final int optionId, final String optionValue) {
            // Dialog and presenter work is posted to the UI thread because the bridge call does
            // not arrive on it.
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.setMessage(R.string.geting_evaluate_option);
                    loadingDialog.show();
                    evaluatePresenter.requestEvaluateOption(optionId, optionValue);
                }
            });
        }


    }

    private boolean dispatchUrlRule(String url) {
        boolean found = false;
        for (UrlRule rule : urlRules) {
            if (url.startsWith(rule.url)) {
                try {
                    rule.handler.onUrlMatched(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Pairs a URL prefix with the handler run on a startsWith match. Both values are set only in
     * the constructor.
     */
    public static class UrlRule {
        private String url;
        private UrlHandler handler;

        public UrlRule(String url, UrlHandler handler) {
            this.url = url;
            this.handler = handler;
        }

        public interface UrlHandler {
            public void onUrlMatched(String url);
        }
    }
}
