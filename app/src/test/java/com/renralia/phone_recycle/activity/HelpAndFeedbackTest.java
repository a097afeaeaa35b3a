package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.MainScreenRunner;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.stubs.server.RecycleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** Help and feedback as the personal tab opens it: help tiles, feedback kept by the server stand-in, customer service. */
@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackTest {
    private RecycleServer server;

    @Before
    public void startServer() throws Exception {
        server = StartRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    private ContactCustomerActivity openHelp() {
        return Robolectric.buildActivity(ContactCustomerActivity.class).setup().get();
    }

    /** The web page the intent opens, with the page the server stand-in serves at its path. */
    private String openWebPage(Intent intent, String title) throws Exception {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Robolectric's WebView renders nothing, and its shadow only records the last URL loaded,
        // so the markup is fetched separately below.
        String url = shadowOf((WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertEquals(intent.getStringExtra(WebViewActivity.EXTRA_URL), url);
        assertEquals(title, ((TextView) web.findViewById(R.id.action_bar_title)).getText().toString());
        try (InputStream in = new URL(server.getBaseUrl() + Uri.parse(url).getPath()).openStream()) {
            // The \\A delimiter makes Scanner return the whole stream as a single token.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    @Test
    public void helpTilesAndMoreOpenTheirPages() throws Exception {
        ContactCustomerActivity help = openHelp();
        GridView grid = help.findViewById(R.id.gv_list);
        assertEquals(6, grid.getAdapter().getCount());
        // getView builds tile 3 on its own against the grid, which is enough to read its title and
        // click it.
        View tile = grid.getAdapter().getView(3, null, grid);
        assertEquals("Quality standard", ((TextView) tile.findViewById(R.id.tv_title)).getText().toString());
        tile.performClick();
        String page = openWebPage(shadowOf(help).getNextStartedActivity(), "Quality standard");
        // The fetched page is passed as the assertion message, so a failure shows the markup.
        assertTrue(page, page.contains("<h1>Quality standard</h1>"));

        help.findViewById(R.id.rl_look_more).performClick();
        page = openWebPage(shadowOf(help).getNextStartedActivity(), "Help centre");
        assertTrue(page, page.contains("<h1>Help centre</h1>"));
    }

    @Test
    public void feedbackNeedsLoginRefusesBadEmailAndIsKept() throws Exception {
        ContactCustomerActivity help = openHelp();
        help.findViewById(R.id.ll_feedback).performClick();
        // While logged out, the feedback entry only shows a toast and starts nothing.
        assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(help).getNextStartedActivity());

        // Setting SP_LOGIN to true is enough for the feedback entry to open the form.
        SpUtils.put(help, "SP_LOGIN", true);
        MainScreenRunner.tap(help.findViewById(R.id.ll_feedback));
        Intent next = shadowOf(help).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        RecyclerView types = feedback.findViewById(R.id.rv_feedback_type);
        // The six feedback types load asynchronously into the list.
        MainScreenRunner.idleUntil(() -> types.getAdapter().getItemCount() == 6);
        // The list is measured and laid out by hand at 900x900 px so that view holders exist for
        // findViewHolderForAdapterPosition.
        types.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        types.layout(0, 0, 900, 900);
        TextView order = types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_type);
        assertEquals("Order", order.getText().toString());
        order.performClick();

        ((EditText) feedback.findViewById(R.id.text)).setText("The courier did not come");
        // The 24 characters typed and the 376 shown add up to 400.
        assertEquals("376", ((TextView) feedback.findViewById(R.id.tv_prompt)).getText().toString());
        ((EditText) feedback.findViewById(R.id.et_phone_num)).setText("me@example");
        feedback.findViewById(R.id.tv_right_text).performClick();
        // The contact must be a well-formed e-mail address; this one is refused and the form stays
        // open.
        assertEquals("Not a valid e-mail address", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_phone_num)).setText("me@example.com");
        feedback.findViewById(R.id.tv_right_text).performClick();
        MainScreenRunner.idleUntil(feedback::isFinishing);
        assertEquals("Feedback sent, thank you", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.getFeedbacks().size());
        JsonObject kept = server.getFeedbacks().get(0);
        assertEquals("The courier did not come", kept.get("content").getAsString());
        assertEquals("me@example.com", kept.get("contact").getAsString());
        // The types array holds the chosen type's lower-case key, not its label Order.
        assertEquals("[\"order\"]", kept.get("types").toString());
    }

    @Test
    public void customServicePageOpensTheChatOnceLoaded() throws Exception {
        // Built directly, without the help screen or any login.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.tv_partem_service).performClick();
        CustomServiceActivity service = Robolectric.buildActivity(CustomServiceActivity.class,
                shadowOf(feedback).getNextStartedActivity()).setup().get();
        WebView webView = service.findViewById(R.id.wv_content);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/page/custom_service"));
        // Until loading ends, the progress bar shows and the WebView is hidden.
        assertEquals(View.VISIBLE, service.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // onPageFinished is called by hand because the shadow WebView never finishes a load by
        // itself.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        // The chat call and the swap of views are posted with a delay, which 1400 ms of looper
        // time covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        // The chat is opened by a javascript: URL loaded into the same WebView, so it becomes the
        // last loaded URL.
        assertEquals("javascript:NTKF.im_openInPageChat('YOUR_NTKF_SETTING_ID')", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, service.findViewById(R.id.progressbar).getVisibility());
    }
}
