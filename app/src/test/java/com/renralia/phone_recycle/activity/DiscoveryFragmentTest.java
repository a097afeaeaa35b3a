package com.renralia.phone_recycle.activity;

import static com.renralia.phone_recycle.MainScreenRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.MainScreenRunner;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.stubs.server.RecycleServer;
import com.utils.libtools.ShadowNativeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

/** The discovery tab from the start: header entries, articles, pull-down refresh and load-more. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class DiscoveryFragmentTest {
    private RecycleServer server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    /** The discovery tab as a tap on it opens it from the start; gives its pull-down layout. */
    private SwipeRefreshLayout openTab() throws Exception {
        server = StartRunner.startServer();
        MainActivity main = MainScreenRunner.startMainActivity();
        main.findViewById(R.id.ctv_home_message).performClick();
        return main.findViewById(R.id.csr);
    }

    @Test
    public void headerArticlesRefreshAndLoadMore() throws Exception {
        SwipeRefreshLayout refresh = openTab();
        RecyclerView list = refresh.findViewById(R.id.rv_list);
        // The tab's own root view, used later to reach its action bar title and right-hand button.
        View tab = (View) refresh.getParent();
        // the header and the articles come in on their own threads, in either order
        idleUntil(() -> list.getAdapter().getItemCount() >= 1 + 5 && list.getLayoutManager().findViewByPosition(0) instanceof RecyclerView);
        // An extra 100 ms lets the nested header list bind its four entries before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView header = (RecyclerView) list.getLayoutManager().findViewByPosition(0);
        assertEquals(R.id.rv_header, header.getId());
        assertEquals(4, header.getAdapter().getItemCount());
        assertEquals("Discover", ((TextView) tab.findViewById(R.id.action_bar_title)).getText().toString());

        // Each pass notes the count, scrolls far past the end to trigger load-more, and waits
        // until the count grows with refreshing off; with pages of five, the row count goes 6, 11,
        // 13 and the loop stops at 13.
        while (list.getAdapter().getItemCount() < 1 + 12) {
            int before = list.getAdapter().getItemCount();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.scrollBy(0, 20000);
            idleUntil(() -> list.getAdapter().getItemCount() > before && !refresh.isRefreshing());
        }
        list.scrollBy(0, 20000);
        idleUntil(() -> !refresh.isRefreshing());
        assertEquals(1 + 12, list.getAdapter().getItemCount());

        // SwipeRefreshLayout keeps its listener in the private field mListener; calling it through
        // reflection runs the same refresh a pull-down would, without simulating the gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // A refresh replaces all loaded pages with the first one, so the 13 rows drop back to 6.
        idleUntil(() -> list.getAdapter().getItemCount() == 1 + 5 && !refresh.isRefreshing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getLayoutManager().findViewByPosition(1).performClick();
        Intent article = MainScreenRunner.nextStarted();
        assertEquals("com.renralia.phone_recycle.activity.WebViewActivity", article.getComponent().getClassName());
        assertEquals("Five things to do before you sell your phone", article.getStringExtra("EXTRA_TITLE"));
        assertEquals(server.getBaseUrl() + "/page/security_privacy", article.getStringExtra("EXTRA_URL"));

        // The action bar's right button opens the message screen, and refreshing is still off
        // afterwards.
        tab.findViewById(R.id.action_bar_right).performClick();
        assertEquals(MessageActivity.class.getName(), MainScreenRunner.nextStarted().getComponent().getClassName());
        assertFalse(refresh.isRefreshing());
    }

    /**
     * On a 360x640 dp screen, one page of five articles leaves the list unfilled, so a second page
     * arrives without any scroll and the count reaches 1 + 10; only the scroll then brings in the
     * last two.
     */
    @Test
    @Config(shadows = ShadowNativeActivity.class, qualifiers = "w360dp-h640dp")
    public void articlesThatDoNotFillTheListLoadTheNextPageUnasked() throws Exception {
        SwipeRefreshLayout refresh = openTab();
        RecyclerView list = refresh.findViewById(R.id.rv_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 + 10 && !refresh.isRefreshing());
        list.scrollBy(0, 20000);
        idleUntil(() -> list.getAdapter().getItemCount() == 1 + 12 && !refresh.isRefreshing());
    }
}
