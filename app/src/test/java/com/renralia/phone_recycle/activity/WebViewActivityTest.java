/*
 * Checks the web page screen in its two modes, raw HTML from an extra and a URL to load. It also
 * checks the WebViewClient rules that turn certain URLs into screen starts, a broadcast or a dial
 * intent instead of page loads. The tests get the client and the JavaScript bridge from
 * Robolectric's WebView shadow and call them directly, as a page would. Only the bridge test
 * starts the stub server. The URL test points at a port nothing answers on, so it needs no
 * network.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.MainScreenRunner;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.recycle.view.LoadingDialog;
import com.renralia.stubs.server.RecycleServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The web page screen: HTML content, and the URL rules that switch tabs or open screens. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsHtmlContent() {
        // The HTML mode is chosen by the intent action, not by which extras are present.
        Intent intent = new Intent(WebViewActivity.ACTION_HTML_STRING);
        intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, "Notice");
        intent.putExtra(WebViewActivity.EXTRA_HTML_STRING, "<p>Closed on Sunday</p>");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The HTML is handed to loadDataWithBaseURL and is expected there unchanged.
        assertEquals("<p>Closed on Sunday</p>", shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data);
        assertEquals("Notice", ((TextView) web.findViewById(R.id.action_bar_title)).getText().toString());
    }

    @Test
    public void urlRulesSwitchTabsOrOpenScreens() {
        Intent intent = new Intent(WebViewActivity.ACTION_URL_STRING);
        intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        // Loopback port 1 means the first load has no server behind it; this test only calls the
        // client directly.
        intent.putExtra(WebViewActivity.EXTRA_URL, "http://127.0.0.1:1/page/help");
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.wv_content);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        ShadowActivity shadow = shadowOf(web);

        // A rule returns true to tell the WebView it handled the URL itself. The profile host
        // starts MainActivity and also broadcasts a request to show the personal page.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://profile.hsb2c.com/me"));
        assertEquals("com.renralia.phone_recycle.activity.MainActivity", shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "BROADCAST_ACTION_GOTO_PERSONAL_PAGE".equals(i.getAction())));

        // The order host opens the order list on its default tab.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://order.hsb2c.com"));
        Intent orders = shadow.getNextStartedActivity();
        assertEquals("com.renralia.phone_recycle.activity.MyOrderListActivity", orders.getComponent().getClassName());
        assertEquals("OPEN_TAB_HAS_DEFAULT", orders.getStringExtra("TAB_KEY"));

        // The service host opens the customer service screen.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://service.hsb2c.com"));
        assertEquals(CustomServiceActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // The scan host starts QrCodeActivity for a result. The result's "number" extra is passed
        // into the page as the argument of a searchExpress JavaScript call, loaded as a
        // javascript: URL.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://qrcode.hsb2c.com"));
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals(QrCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("number", "SF1234567890"));
        assertEquals("javascript:searchExpress(\"SF1234567890\")", shadowOf(webView).getLastLoadedUrl());

        // tel: links are sent to the dialer with ACTION_DIAL instead of being loaded.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:4000000000"));
        assertEquals(Intent.ACTION_DIAL, shadow.getNextStartedActivity().getAction());
        // Any other URL, here one of the app's own pages, returns false so the WebView loads it
        // normally.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:1/page/money"));
    }

    @Test
    public void pageAsksForAnEvaluationForm() throws Exception {
        RecycleServer server = StartRunner.startServer();
        try {
            Intent intent = new Intent(WebViewActivity.ACTION_URL_STRING);
            intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class);
            intent.putExtra(WebViewActivity.EXTRA_URL, server.getBaseUrl() + "/page/help");
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            // The bridge is registered under the name "AndroidWebInterface", which pages use to
            // call into the app.
            WebViewActivity.JsBridge bridge = (WebViewActivity.JsBridge) shadowOf((WebView) web.findViewById(R.id.wv_content))
                    .getJavascriptInterface("AndroidWebInterface");
            // The server does not know this model id, so the form request fails.
            bridge.getEvaluateOptionTwo(999999, "No such phone");
            // The bridge call posts its UI work, so the main looper must run before the loading
            // dialog exists.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
            // The dialog closes when the request fails, and the failure is then reported in a
            // toast.
            MainScreenRunner.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("The evaluation questions could not be loaded. Please try again.", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
            System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
        }
    }
}
