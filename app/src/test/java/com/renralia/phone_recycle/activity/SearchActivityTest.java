/*
 * Tests the keyword search screen against a local RecycleServer and the app's xUtils database.
 * Results come in pages of 8, the next page loads when the list is scrolled to its end or when a
 * page does not fill it, and each searched word is stored as history, newest first. One test holds
 * the server's search answers back by taking its monitor, to check that pages answered after a
 * newer search are dropped. The database is dropped and closed after each test, so history and
 * tables never carry over.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.phone_recycle.db.RecycleDb;
import com.renralia.phone_recycle.presenter.SearchPresenter;
import com.renralia.stubs.server.RecycleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Keyword search as the home tab opens it: results page by page, no result, history kept, hot words. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private RecycleServer server;

    @Before
    public void startServer() throws Exception {
        server = StartRunner.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
        // Dropping the database removes the history this test stored, so the next test's history
        // section starts hidden.
        RecycleDb.getDbManager().dropDb();
        RecycleDb.getDbManager().close();
    }

    /**
     * Polls up to 10 seconds, idling the main looper on each pass so results posted from worker
     * threads are bound.
     */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Opens the screen as the home tab's search ticker does, with the word it shows. */
    static SearchActivity open(String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("EXTRA_WORD", word);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** The text of the view textId in row position of the list, laid out tall enough to hold every row. */
    static String text(RecyclerView list, int position, int textId) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, so the list is given
        // 2000 px of height first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(textId)).getText().toString();
    }

    @Test
    public void searchPagesResultsKeepsHistoryAndShowsNoResult() throws Exception {
        final SearchActivity activity = open("a");
        final RecyclerView results = activity.findViewById(R.id.rv);
        final RecyclerView hot = activity.findViewById(R.id.rv_hot_search);
        // Hot words load on open, before any search.
        await(() -> hot.getAdapter().getItemCount() > 0);
        assertEquals("Galaxy", text(hot, 0, R.id.tv_text));
        // With no stored words the history section stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history).getVisibility());

        activity.findViewById(R.id.tv_search).performClick();
        await(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.csr).getVisibility());
        // The first page of "a" holds 8 results.
        assertEquals(8, results.getAdapter().getItemCount());
        assertEquals("Samsung Galaxy S10", text(results, 0, R.id.tv_product_name));
        assertEquals("Up to ¥1980", text(results, 0, R.id.tv_product_price));

        // scrolled to the end: the next page is added below
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 300);
        results.scrollBy(0, 2000);
        await(() -> results.getAdapter().getItemCount() > 8);
        // The second page adds one result, 9 in all.
        assertEquals(9, results.getAdapter().getItemCount());
        assertEquals("Lenovo ThinkPad X1 Carbon", text(results, 8, R.id.tv_product_name));

        ((TextView) activity.findViewById(R.id.et_search)).setText("Nokia");
        activity.findViewById(R.id.tv_search).performClick();
        // "Nokia" finds nothing, so the no-result view shows and the result list hides.
        await(() -> activity.findViewById(R.id.ll_no_search_result).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.csr).getVisibility());
        // no model found: the community form is fetched for the option pages
        Thread.sleep(310); // xUtils drops an @Event click less than 300 ms after the last one
        activity.findViewById(R.id.btn_community_recycle).performClick();
        // The loading dialog shows at once on the click and hides when the community form has been
        // fetched.
        assertTrue(activity.loadingDialog.isShowing());
        await(() -> !activity.loadingDialog.isShowing());
        // No toast means the fetch did not fail.
        assertNull(ShadowToast.getLatestToast());

        // the next visit lists both words, newest first
        SearchActivity again = open("");
        RecyclerView history = again.findViewById(R.id.rv_history);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_history).getVisibility());
        assertEquals(2, history.getAdapter().getItemCount());
        assertEquals("Nokia", text(history, 0, R.id.tv_text));
        assertEquals("a", text(history, 1, R.id.tv_text));
    }

    @Test
    public void anOlderDatabaseLosesEveryOldTableOnUpgrade() throws Exception {
        // Closed so the file can be replaced by a version 1 database; the next getDbManager call
        // opens it again.
        RecycleDb.getDbManager().close();  // opened again below, from the older file
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(org.xutils.x.app().getDatabasePath("recycle.db"), null);
        old.execSQL("CREATE TABLE pull_time (id INTEGER PRIMARY KEY, stale TEXT)");
        old.setVersion(1);
        old.close();

        // Opening the screen reads history, which opens recycle.db and runs its upgrade from
        // version 1.
        open("a");  // reads the history from recycle.db
        try (Cursor table = RecycleDb.getDbManager().execQuery("SELECT name FROM sqlite_master WHERE name = 'pull_time'")) {
            // No row in sqlite_master means the upgrade dropped the old table.
            assertFalse(table.moveToFirst());
        }
    }

    /** The threads of the search screen waiting for the server's answer, once count of them are held there. */
    private List<Thread> heldAsking(int count) throws Exception {
        // Scans every thread's stack on each pass: a BLOCKED thread inside RecycleServer.search
        // counts as held, and a thread with a frame in SearchPresenter.fetch, or one of its nested
        // classes, counts as asking. The list is cleared each pass and the wait ends when both
        // counts equal count.
        List<Thread> asking = new ArrayList<>();
        await(() -> {
            asking.clear();
            int held = 0;
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().equals(RecycleServer.class.getName()) && frame.getMethodName().equals("search")
                            && thread.getKey().getState() == Thread.State.BLOCKED) {
                        held++;
                    } else if (frame.getClassName().startsWith(SearchPresenter.class.getName()) && frame.getMethodName().equals("fetch")) {
                        asking.add(thread.getKey());
                    }
                }
            }
            return held == count && asking.size() == count;
        });
        return asking;
    }

    @Test
    public void pagesThatComeAfterANewSearchAreDropped() throws Exception {
        SearchActivity activity = open("a");
        RecyclerView results = activity.findViewById(R.id.rv);
        activity.findViewById(R.id.tv_search).performClick();
        await(() -> results.getAdapter().getItemCount() == 8);
        // A second server, to answer the last search while the first one still holds its answers.
        RecycleServer other = StartRunner.startServer();
        try {
            List<Thread> asking;
            synchronized (server) {  // the first server holds back its answers: the next page of "a", the first of "e"
                // Requests go to the first server while its monitor is held here, so its search
                // calls block.
                System.setProperty(ApiConfig.SERVER_URL_PROPERTY, server.getBaseUrl());
                results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
                results.layout(0, 0, 480, 300);
                results.scrollBy(0, 2000);
                // Waits until the next-page request for "a" is blocked inside the first server.
                heldAsking(1);
                Thread.sleep(310); // xUtils drops an @Event click less than 300 ms after the last one
                ((TextView) activity.findViewById(R.id.et_search)).setText("e");
                activity.findViewById(R.id.tv_search).performClick();
                // Now the next page of "a" and the first page of "e" are both held.
                asking = heldAsking(2);
                // "Pixel" goes to the second server, which answers at once with one result.
                System.setProperty(ApiConfig.SERVER_URL_PROPERTY, other.getBaseUrl());
                Thread.sleep(310);
                ((TextView) activity.findViewById(R.id.et_search)).setText("Pixel");
                activity.findViewById(R.id.tv_search).performClick();
                await(() -> results.getAdapter().getItemCount() == 1);
            }
            // Leaving the synchronized block frees the first server; joining the two workers makes
            // sure their late answers have come back.
            for (Thread worker : asking) {
                worker.join();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // After idling, the late pages of "a" and "e" have not changed the list, which still
            // holds only the "Pixel" result.
            assertEquals(1, results.getAdapter().getItemCount());
            assertEquals("Google Pixel 4", text(results, 0, R.id.tv_product_name));
        } finally {
            other.stop();
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void resultsThatDoNotFillTheListLoadTheNextPageUnasked() throws Exception {
        SearchActivity activity = open("e");
        RecyclerView results = activity.findViewById(R.id.rv);
        SwipeRefreshLayout refresh = activity.findViewById(R.id.csr);
        activity.findViewById(R.id.tv_search).performClick();
        await(() -> results.getAdapter().getItemCount() == 9 && !refresh.isRefreshing());
    }
}
