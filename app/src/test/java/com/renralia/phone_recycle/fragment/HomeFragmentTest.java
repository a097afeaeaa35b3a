/*
 * Starts the main screen on the home tab against the stub recycle server and checks what each home
 * element does when tapped. start() waits until the banner view is visible and the high-price list
 * has rows, since both are filled from server answers. Taps that open screens are read back one at
 * a time from the queue of started intents. Taps that switch tabs are checked through the main
 * screen's current page and the class strip. After each test the server is stopped and its URL
 * property cleared.
 */
package com.renralia.phone_recycle.fragment;

import static com.renralia.phone_recycle.MainScreenRunner.idleUntil;
import static com.renralia.phone_recycle.MainScreenRunner.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.libapi.recycle.config.ApiConfig;
import com.libapi.recycle.modelreflact.TypeBrandModel;
import com.renralia.phone_recycle.MainScreenRunner;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.phone_recycle.activity.MainActivity;
import com.renralia.phone_recycle.db.RecycleDb;
import com.renralia.phone_recycle.db.SearchHistoryDbBean;
import com.renralia.phone_recycle.viewcustom.HotNewsView;
import com.renralia.phone_recycle.viewcustom.NavigationTabStrip;
import com.renralia.phone_recycle.viewcustom.ScrollTextView;
import com.renralia.recycle.activity.ArtificialSelectScrollListActivity;
import com.renralia.stubs.server.RecycleServer;
import com.utils.libtools.ShadowNativeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;

/** The home tab from the start: banners of each kind, the high-price campaign, the shortcuts and the search ticker. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class HomeFragmentTest {
    /**
     * Prefix of the activity class names that the intents are compared against.
     */
    private static final String ACTIVITY = "com.renralia.phone_recycle.activity.";
    private RecycleServer server;
    private MainActivity main;

    private void start() throws Exception {
        server = StartRunner.startServer();
        main = MainScreenRunner.startMainActivity();
        idleUntil(() -> main.findViewById(R.id.hnv).getVisibility() == View.VISIBLE
                && ((RecyclerView) main.findViewById(R.id.rv_high_price)).getAdapter().getItemCount() > 0);
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    private void tapBanner(int position) {
        ViewPager pager = ((HotNewsView) main.findViewById(R.id.hnv)).getViewPager();
        // Jumps to the page without animation; the idle lets the pager settle before its child is
        // clicked.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void bannersOfEachKind() throws Exception {
        start();
        // The older banner view is expected hidden while the banner pager is shown.
        assertEquals(View.GONE, main.findViewById(R.id.old_banner).getVisibility());

        tapBanner(1);
        Intent web = nextStarted();
        assertEquals(ACTIVITY + "WebViewActivity", web.getComponent().getClassName());
        assertEquals("How recycling works", web.getStringExtra("EXTRA_TITLE"));
        assertEquals(server.getBaseUrl() + "/page/recycle_flow", web.getStringExtra("EXTRA_URL"));

        tapBanner(2);
        Intent search = nextStarted();
        assertEquals(ACTIVITY + "SearchActivity", search.getComponent().getClassName());
        assertEquals("Galaxy", search.getStringExtra("EXTRA_WORD"));
        // This banner's word is searched straight away, not just filled in.
        assertTrue(search.getBooleanExtra("EXTRA_WORD_AUTO_SEARCH", false));

        tapBanner(4);
        assertEquals("com.renralia.recycle.activity.SmartCheckActivity", nextStarted().getComponent().getClassName());

        // This banner moves the main screen to page 1, so it is tapped last while the other taps
        // still need home showing.
        tapBanner(3);
        NavigationTabStrip strip = main.findViewById(R.id.nts_top);
        // The class titles come from the server, so the test waits for them before reading the
        // selected one.
        idleUntil(() -> strip.getTitles().length > 0);
        assertEquals(1, MainScreenRunner.page(main));
        assertEquals("Phone", strip.getTitles()[strip.getTabIndex()]);
    }

    @Test
    public void highPriceListCountsDownAndFetchesTheForm() throws Exception {
        start();
        // Seconds from now until the campaign's fixed end instant. Divided by 86400 they give the
        // whole days the counter shows: with 200000 seconds left, the day field reads 2.
        long left = Instant.parse("2030-01-01T00:00:00Z").getEpochSecond() - System.currentTimeMillis() / 1000;
        assertEquals(String.valueOf(left / 86400), text(main.getWindow().getDecorView(), R.id.tv_day));
        long shown = remaining();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // idleFor advances Robolectric's clock by three seconds and runs the ticks that fall due,
        // so the counter must drop by exactly three.
        assertEquals(shown - 3, remaining());

        RecyclerView list = main.findViewById(R.id.rv_high_price);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Samsung Galaxy S10", text(first, R.id.tv_high_price_name));
        assertEquals("¥1900", text(first, R.id.tv_high_price_price));

        // The evaluate button fetches the model's form behind a loading dialog and opens the
        // option screen only once the form arrives.
        first.findViewById(R.id.tv_high_price_evaluate).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idleUntil(() -> !loading.isShowing());
        Intent options = nextStarted();
        assertEquals(ArtificialSelectScrollListActivity.class.getName(), options.getComponent().getClassName());
        assertEquals("Samsung Galaxy S10", options.getStringExtra(ArtificialSelectScrollListActivity.ACTION_MODEL_NAME));

        // With the server stopped the fetch fails, and the failure appears as a toast once the
        // dialog closes.
        server.stop();
        first.findViewById(R.id.tv_high_price_evaluate).performClick();
        idleUntil(() -> !loading.isShowing());
        assertEquals(main.getString(R.string.get_evaluate_option_failed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Folds the day, hour, minute and second fields back into seconds. For example, 1 day, 2
     * hours, 3 minutes and 4 seconds gives 86400 + 7200 + 180 + 4 = 93784.
     */
    private long remaining() {
        return Long.parseLong(text(main.getWindow().getDecorView(), R.id.tv_day)) * 86400 + Long.parseLong(text(main.getWindow().getDecorView(), R.id.tv_hour)) * 3600
                + Long.parseLong(text(main.getWindow().getDecorView(), R.id.tv_min)) * 60 + Long.parseLong(text(main.getWindow().getDecorView(), R.id.tv_sec));
    }

    @Test
    public void shortcutsAndTheSearchTicker() throws Exception {
        // Two history entries are saved before start; the ticker is expected to show the one saved
        // with 2000 rather than the one saved with 1000.
        RecycleDb.getDbManager().save(new SearchHistoryDbBean("Huawei P30", 1000));
        RecycleDb.getDbManager().save(new SearchHistoryDbBean("Galaxy S10", 2000));
        start();

        ScrollTextView ticker = main.findViewById(R.id.scrollTextView);
        idleUntil(() -> ticker.getCurrentText() != null);
        assertEquals("Galaxy S10", ticker.getCurrentText());
        // The search icon passes the ticker's current word to the search screen.
        main.findViewById(R.id.iv_search_icon).performClick();
        Intent search = nextStarted();
        assertEquals(ACTIVITY + "SearchActivity", search.getComponent().getClassName());
        assertEquals("Galaxy S10", search.getStringExtra("EXTRA_WORD"));

        MainScreenRunner.tap(main.findViewById(R.id.tv_looking_for_estimated_price));
        assertEquals("com.renralia.recycle.activity.SmartCheckActivity", nextStarted().getComponent().getClassName());

        // The laptop shortcut moves to page 1 with the third class tab selected and that class's
        // single brand listed.
        MainScreenRunner.tap(main.findViewById(R.id.ll_laptop_recycle));
        NavigationTabStrip strip = main.findViewById(R.id.nts_top);
        ListView brands = main.findViewById(R.id.lv_menu);
        idleUntil(() -> strip.getTabIndex() == 2 && brands.getAdapter().getCount() == 1);
        assertEquals(1, MainScreenRunner.page(main));
        assertEquals("Lenovo", ((TypeBrandModel.BrandlistBean) brands.getAdapter().getItem(0)).getBrandname());

        // The test goes back to home first, since the pad shortcut is on the home tab.
        main.findViewById(R.id.ctv_home).performClick();
        MainScreenRunner.tap(main.findViewById(R.id.ll_pad_recycle));
        idleUntil(() -> strip.getTabIndex() == 1 && MainScreenRunner.page(main) == 1);
        assertEquals("Pad", strip.getTitles()[1]);
        assertFalse(main.isFinishing());
    }
}
