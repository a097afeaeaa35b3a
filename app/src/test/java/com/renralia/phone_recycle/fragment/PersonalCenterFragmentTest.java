/*
 * Opens the main screen on the personal tab against the stub server and checks the tab logged out,
 * after a login, and through its rows. The login test signs in through the API, stores the
 * preferences the app stores, and sends the refresh-login broadcast. The tab then redraws without
 * a restart. started() gives the class of the next started screen, or null when a tap started
 * none. A fresh server and main screen are made for each test, and @After stops the server and
 * clears its URL property.
 */
package com.renralia.phone_recycle.fragment;

import static com.renralia.phone_recycle.MainScreenRunner.nextStarted;
import static com.renralia.phone_recycle.MainScreenRunner.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.MainScreenRunner;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.phone_recycle.activity.MainActivity;
import com.renralia.phone_recycle.activity.SendAddressActivity;
import com.renralia.phone_recycle.utils.SpUtils;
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

/** The personal centre from the start: logged out, logged in after a sign-in stored as the app stores it, its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class, qualifiers = "w360dp-h640dp")
public class PersonalCenterFragmentTest {
    private static final String ACTIVITY = "com.renralia.phone_recycle.activity.";
    private RecycleServer server;
    private MainActivity main;
    private View tab;

    @Before
    public void start() throws Exception {
        // Each test gets its own server, because the login test depends on the server's stored
        // verify codes and sessions.
        server = StartRunner.startServer();
        main = MainScreenRunner.startMainActivity();
        main.findViewById(R.id.ctv_home_personal_center).performClick();
        // The tab switch is posted; 100 ms of idling lets the personal tab attach before its views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The avatar's grandparent is taken as the tab's root, and every lookup goes through it so
        // it finds this tab's views.
        tab = (View) main.findViewById(R.id.riv_avatar).getParent().getParent();
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    private String started() {
        Intent next = nextStarted();
        // getNextStartedActivity returns null when no start is queued, and that null is passed
        // through.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void loggedOutAsksForTheLogin() throws Exception {
        assertEquals(View.VISIBLE, tab.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tv_username).getVisibility());

        // Logged out, an order entry only shows a toast and starts nothing.
        tap(tab.findViewById(R.id.ll_has_ordered));
        assertEquals(main.getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
        assertNull(started());
        // Logged out, the avatar and the login button both lead to the login screen.
        tap(tab.findViewById(R.id.riv_avatar));
        assertEquals(ACTIVITY + "LoginActivity", started());
        tap(tab.findViewById(R.id.btn_login));
        assertEquals(ACTIVITY + "LoginActivity", started());
    }

    @Test
    public void loggedInShowsTheUserAndOpensTheOrders() throws Exception {
        String phone = "13800138000";
        RecycleApi.getInstance().sendVerifyCode(phone);
        RecycleApi.getInstance().login(phone, server.getSentCode(phone));
        SpUtils.put(main, "SP_LOGIN", true);
        SpUtils.put(main, "LOGIN_TYPE", "mobile");
        SpUtils.put(main, "MOBILE_LOGIN_NUMBER", phone);
        // Without this broadcast the tab keeps the logged-out state it drew at start.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.renralia.phone_recycle.BROADCAST_ACTION_REFRESH_LOGIN_MSG"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(phone, ((TextView) tab.findViewById(R.id.tv_username)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_username).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.btn_login).getVisibility());

        // Entries and tab keys are paired by index: each order entry opens the order list on the
        // tab key at the same position.
        int[] entries = {R.id.ll_header_my_order, R.id.ll_has_ordered, R.id.ll_has_receive_package, R.id.ll_has_finished};
        String[] tabs = {"OPEN_TAB_HAS_DEFAULT", "OPEN_TAB_HAS_ORDERED", "OPEN_TAB_HAS_RECEIVE_PACKAGE", "OPEN_TAB_HAS_FINISHED"};
        for (int i = 0; i < entries.length; i++) {
            tap(tab.findViewById(entries[i]));
            Intent orders = nextStarted();
            assertEquals(ACTIVITY + "MyOrderListActivity", orders.getComponent().getClassName());
            assertEquals(tabs[i], orders.getStringExtra("TAB_KEY"));
        }
        tap(tab.findViewById(R.id.riv_avatar));
        // Once logged in, a tap on the avatar is expected to start nothing.
        assertNull("logged in, the avatar opens nothing", started());
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        RecyclerView menu = tab.findViewById(R.id.rv_list);
        // Position 2 is null because that row opens a dialog, not a screen; it is tapped again
        // below so the dialog can be checked.
        String[] screens = {SendAddressActivity.class.getName(), ACTIVITY + "RecycleCartActivity", null,
                ACTIVITY + "ContactCustomerActivity", ACTIVITY + "SettingsActivity"};
        for (int i = 0; i < screens.length; i++) {
            menu.getLayoutManager().findViewByPosition(i).performClick();
            assertEquals(screens[i], started());
        }
        menu.getLayoutManager().findViewByPosition(2).performClick();
        TextView number = ShadowDialog.getLatestDialog().findViewById(R.id.tv_service_number);
        assertEquals(main.getString(R.string.number), number.getText().toString());
        // The call button dials the number shown in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_call).performClick();
        assertEquals("tel:" + main.getString(R.string.number), nextStarted().getDataString());

        tap(tab.findViewById(R.id.ll_custom_service));
        assertEquals(ACTIVITY + "CustomServiceActivity", started());
        tap(tab.findViewById(R.id.iv_message));
        // The message icon switches the main screen to page 2 instead of starting a screen.
        assertEquals(2, MainScreenRunner.page(main));
    }
}
