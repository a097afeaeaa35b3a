/*
 * Opens the main screen on the browse tab and checks its class strip, brand list and paged model
 * list, the cart badge, and the offline view with its retry. The paging test runs its own server
 * over a larger catalogue so that one brand's models span pages. It publishes that server's
 * address through the server URL property before the screen starts. The offline test stops a
 * server and removes the active network before the tab loads. Waits use idleUntil where rows come
 * from server answers, and short fixed idles where only layout is pending.
 */
package com.renralia.phone_recycle.fragment;

import static com.renralia.phone_recycle.MainScreenRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.config.ApiConfig;
import com.libapi.recycle.modelreflact.TypeBrandModel;
import com.renralia.phone_recycle.MainScreenRunner;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.phone_recycle.activity.MainActivity;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.db.RecycleDb;
import com.renralia.phone_recycle.viewcustom.NavigationTabStrip;
import com.renralia.recycle.activity.ArtificialSelectScrollListActivity;
import com.renralia.stubs.server.Catalog;
import com.renralia.stubs.server.RecycleServer;
import com.utils.libtools.ShadowNativeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The browse tab from the start: classes, brands and a brand's models page by page; the cart badge; offline and retry. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class SearchPhoneFragmentTest {
    private RecycleServer server;
    private MainActivity main;

    /**
     * Stops the server the test assigned last and clears the URL property, so later tests never
     * read a stale address.
     */
    @After
    public void stop() {
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    /** The shipped catalogue with 12 more Samsung phones, so that Samsung's phones take two pages. */
    private static Catalog biggerCatalog() throws Exception {
        // Reads the catalogue bundled as a classpath resource and appends to its "models" array
        // before building the Catalog from it.
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                Catalog.class.getResourceAsStream("/recycle-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (int i = 1; i <= 12; i++) {
            // Each added model has brand "10", category "7001", is marked available and has a base
            // price of 50000; only the id and name change.
            JsonObject model = JsonParser.parseString("{\"brandId\":\"10\",\"categoryId\":\"7001\",\"codes\":[],\"devices\":[],"
                    + "\"available\":true,\"basePrice\":50000}").getAsJsonObject();
            // With i running from 1 to 12, the ids are 1901 to 1912.
            model.addProperty("id", 1900 + i);
            model.addProperty("name", "Galaxy A" + i);
            data.getAsJsonArray("models").add(model);
        }
        return new Catalog(data);
    }

    /** The tab's content (ll_bg, which the home banner's layout also names). */
    private View content() {
        return (View) main.findViewById(R.id.nts_top).getParent();
    }

    private RecyclerView products() {
        return main.findViewById(R.id.rv_home);
    }

    /** The model name in the row at this position, once the list has laid out its rows. */
    private String product(int position) {
        // Rows are laid out on the main looper; without this idle, findViewByPosition can return
        // null and the lookup throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) products().getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_product_name))
                .getText().toString();
    }

    @Test
    public void classesBrandsAndModelsPageByPage() throws Exception {
        // Two cart entries saved locally, expected to appear as the badge count 2.
        RecycleDb.getDbManager().save(new RecycleCartDataBean(new EvaluateOption(), "local", "Xiaomi Mi 9", 1500));
        RecycleDb.getDbManager().save(new RecycleCartDataBean(new EvaluateOption(), "local", "Huawei P30", 2100));
        server = new RecycleServer(0, biggerCatalog());
        server.start();
        // Set before the main screen starts, so its first requests already go to this server.
        System.setProperty(ApiConfig.SERVER_URL_PROPERTY, server.getBaseUrl());
        main = MainScreenRunner.startMainActivity();
        main.findViewById(R.id.ctv_home_search_phone).performClick();
        NavigationTabStrip strip = main.findViewById(R.id.nts_top);
        // The first page is expected to hold 10 models.
        idleUntil(() -> products().getAdapter().getItemCount() == 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("[Phone, Pad, Laptop]", java.util.Arrays.toString(strip.getTitles()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_recycle_cart).getVisibility());
        assertEquals("2", ((TextView) main.findViewById(R.id.tv_recycle_data_count)).getText().toString());
        assertEquals("Samsung Galaxy S10", product(0));

        // Scrolling far past the end triggers the next page, which brings the count to 15.
        products().scrollBy(0, 10000);
        idleUntil(() -> products().getAdapter().getItemCount() == 15);
        // A second scroll to the end must not load again because the last page came back with
        // fewer than 10 rows.
        products().scrollBy(0, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("the last page came back short: no more loads", 15, products().getAdapter().getItemCount());
        // The added models are expected at the end, so the last row is the twelfth one added.
        assertEquals("Samsung Galaxy A12", product(14));

        ListView brands = main.findViewById(R.id.lv_menu);
        // Selecting the brand at position 1 loads that brand's models, two here.
        brands.performItemClick(null, 1, 1);
        idleUntil(() -> products().getAdapter().getItemCount() == 2);
        assertEquals("Huawei P30", product(0));

        // The second class tab reloads both lists, here to one brand with one model.
        strip.getChildAt(1).performClick();
        idleUntil(() -> products().getAdapter().getItemCount() == 1 && brands.getAdapter().getCount() == 1);
        assertEquals("Huawei", ((TypeBrandModel.BrandlistBean) brands.getAdapter().getItem(0)).getBrandname());
        assertEquals("Huawei MediaPad M5", product(0));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Tapping a model fetches its form behind a loading dialog, then opens the option screen.
        products().getLayoutManager().findViewByPosition(0).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idleUntil(() -> !loading.isShowing());
        Intent options = MainScreenRunner.nextStarted();
        assertEquals(ArtificialSelectScrollListActivity.class.getName(), options.getComponent().getClassName());
        assertEquals("Huawei MediaPad M5", options.getStringExtra(ArtificialSelectScrollListActivity.ACTION_MODEL_NAME));

        MainScreenRunner.tap(main.findViewById(R.id.iv_recycle_cart));
        assertEquals("com.renralia.phone_recycle.activity.RecycleCartActivity",
                MainScreenRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void offlineViewAndRetry() throws Exception {
        server = StartRunner.startServer();
        // The server is started only to set its URL property and is then stopped, so requests go
        // to an address that does not answer.
        server.stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tab shows its offline view.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main = MainScreenRunner.startMainActivity();
        main.findViewById(R.id.ctv_home_search_phone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_net).getVisibility());
        assertEquals(View.GONE, content().getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_recycle_cart).getVisibility());

        // A new server is started before the retry so the reload can succeed; the old one is
        // already stopped.
        server = StartRunner.startServer();
        // This view acts as the offline view's retry control.
        MainScreenRunner.tap(main.findViewById(R.id.tv_data3));
        idleUntil(() -> content().getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.no_net).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progressbar).getVisibility());
        // After the retry the class strip shows all three classes.
        assertEquals(3, ((NavigationTabStrip) main.findViewById(R.id.nts_top)).getTitles().length);
    }
}
