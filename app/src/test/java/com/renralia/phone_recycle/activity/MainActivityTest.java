/*
 * Drives the main screen under Robolectric against a stub recycle server started fresh for each
 * test. It checks tab switches by tap and by app-wide broadcast, the update dialog with its
 * download intent, and the back key's two-press exit. Each test starts the server before the
 * activity, and tear-down stops the server and clears the server URL system property. Receivers,
 * dialogs and delayed work posted to the main looper run only when a test idles that looper, so
 * each check comes after an idle.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.MainScreenRunner;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.stubs.server.RecycleServer;
import com.utils.libtools.ShadowNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The main screen reached from the start: its tabs, the broadcasts it serves, the update check, the two-press exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class MainActivityTest {
    private RecycleServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The server comes up before the activity because the update test waits for a dialog
        // without doing anything else, so the activity's own startup must already reach the
        // server.
        server = StartRunner.startServer();
        main = MainScreenRunner.startMainActivity();
    }

    @After
    public void stop() {
        server.stop();
        // System properties last for the whole JVM, so the URL is cleared to keep it out of later
        // tests.
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    /**
     * Checks both the pager index MainScreenRunner reports and that the matching tab view is
     * checked. The broadcast table below pairs the pages as 0 home, 1 search phone, 2 message and
     * 3 personal centre.
     */
    private void assertOnPage(int page, int tabId) {
        assertEquals(page, MainScreenRunner.page(main));
        assertTrue(((CheckedTextView) main.findViewById(tabId)).isChecked());
    }

    @Test
    public void tabsSwitchByTapAndByBroadcast() throws Exception {
        assertOnPage(0, R.id.ctv_home);
        main.findViewById(R.id.ctv_home_message).performClick();
        assertOnPage(2, R.id.ctv_home_message);
        // Switching tabs must also uncheck the previous tab, not only check the new one.
        assertFalse(((CheckedTextView) main.findViewById(R.id.ctv_home)).isChecked());
        main.findViewById(R.id.ctv_home_personal_center).performClick();
        assertOnPage(3, R.id.ctv_home_personal_center);

        // These are parallel arrays: expected[i] holds the page index and tab id that actions[i]
        // should select. For example, i = 0 sends the search-phone action and expects page 1 with
        // ctv_home_search_phone checked.
        String[] actions = {MainActivity.BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE, MainActivity.BROADCAST_ACTION_GOTO_MSG_PAGE,
                MainActivity.BROADCAST_ACTION_GOTO_HOME_PAGE, MainActivity.BROADCAST_ACTION_GOTO_PERSONAL_PAGE};
        int[][] expected = {{1, R.id.ctv_home_search_phone}, {2, R.id.ctv_home_message}, {0, R.id.ctv_home},
                {3, R.id.ctv_home_personal_center}};
        for (int i = 0; i < actions.length; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(actions[i]));
            // Broadcast delivery goes through the main looper, so the looper is idled before each
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            assertOnPage(expected[i][0], expected[i][1]);
        }

        // These two actions open other screens instead of switching tabs, and the started intent's
        // component is compared by fully qualified class name.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MainActivity.BROADCAST_ACTION_GOTO_ORDER_DETAIL));
        assertEquals("com.renralia.phone_recycle.activity.MyOrderListActivity", MainScreenRunner.nextStarted().getComponent().getClassName());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(MainActivity.BROADCAST_ACTION_GOTO_INFO_PAGE));
        assertEquals("com.renralia.phone_recycle.activity.DeviceInfoActivity", MainScreenRunner.nextStarted().getComponent().getClassName());
    }

    @Test
    public void updateCheckOffersTheServersNewerVersion() throws Exception {
        // idleUntil keeps running the looper until the latest dialog is an AlertDialog, which the
        // update check shows once it hears of version 1.1.
        MainScreenRunner.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Version 1.1 is available", shadowOf(dialog).getTitle().toString());
        // Accepting the update must start an ACTION_VIEW intent whose data is the APK path under
        // the server's base URL.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent download = MainScreenRunner.nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.getBaseUrl() + "/download/phone-recycle-1.1.apk", download.getDataString());
    }

    private void pressBack() {
        // Sends a full down and up pair, as a real key press would, then idles so the toast and
        // any posted work are handled.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        // The first press only shows the exit hint toast and leaves the activity running.
        pressBack();
        assertEquals(main.getString(R.string.click_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // 2100 ms puts the next press past the two-second window, so that press counts as a new
        // first press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        pressBack();
        assertFalse("a press 2 s after the first starts over", main.isFinishing());

        // This press follows the previous one with no clock advance, so it is inside the window
        // and the activity finishes.
        pressBack();
        assertTrue(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }
}
