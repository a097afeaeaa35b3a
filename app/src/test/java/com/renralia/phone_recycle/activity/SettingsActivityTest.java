/*
 * Drives the settings screen against a stub recycle server, with a user already signed in. The
 * setup signs in through the real API using the code the server recorded for the phone. It then
 * writes the login preferences a mobile sign-in writes, so the screen opens in its signed-in
 * state. The list is sized and laid out by hand because the tests read rows through their view
 * holders. After each test the server is stopped and the server URL property cleared, so no later
 * test talks to a stopped server.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.RecycleApi;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings as the personal tab opens it, for a user signed in by SMS: its rows, the profile, push and logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Used to sign in, and later expected as both the profile's name and its phone number.
     */
    private static final String PHONE = "13900139000";
    private RecycleServer server;
    private SettingsActivity settings;
    private RecyclerView rows;

    @Before
    public void signInAndOpenSettings() throws Exception {
        server = StartRunner.startServer();
        RecycleApi.getInstance().sendVerifyCode(PHONE);
        // The login needs the code the stub server generated for this number, so sendVerifyCode
        // must run first or getSentCode has nothing to hand back.
        RecycleApi.getInstance().login(PHONE, server.getSentCode(PHONE));
        // The screen reads these three entries when it is created, so they must be written before
        // buildActivity.
        SpUtils.put(RuntimeEnvironment.getApplication(), "SP_LOGIN", true);
        SpUtils.put(RuntimeEnvironment.getApplication(), "LOGIN_TYPE", "mobile");
        SpUtils.put(RuntimeEnvironment.getApplication(), "MOBILE_LOGIN_NUMBER", PHONE);
        settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        rows = settings.findViewById(R.id.rv_list);
        // The list is given an exact 900 by 1600 pixel size and laid out so each of its six rows
        // gets a view holder; row() depends on that.
        rows.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 900, 1600);
    }

    @After
    public void stopServer() {
        server.stop();
        // The property points the API at this server; leaving it set would send the next test's
        // calls to a port nothing answers on.
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    /**
     * Returns the bound row view. findViewHolderForAdapterPosition gives null for a row that has
     * not been laid out, so callers must lay the list out first or this throws.
     */
    private View row(int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowsOpenProfileAboutAndTermsMarkUpdateAndClearCache() throws Exception {
        assertEquals(6, rows.getAdapter().getItemCount());
        // The update mark appears only after an asynchronous check, and the row is rebound on a
        // later layout, so each poll lays the list out again before reading the mark.
        MainScreenRunner.idleUntil(() -> {
            rows.layout(0, 0, 900, 1600);
            return row(2).findViewById(R.id.tv_update_mark).getVisibility() == View.VISIBLE;
        });

        // getNextStartedActivity takes the oldest unread start off the queue, so this is the
        // intent the profile row just sent; it is used to build the real profile screen.
        row(0).performClick();
        PersonalProfileActivity profile = Robolectric.buildActivity(PersonalProfileActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(PHONE, ((TextView) profile.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(PHONE, ((TextView) profile.findViewById(R.id.tv_phone_number)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_phone_num).getVisibility());

        row(1).performClick();
        // Row 1 only shows a toast and starts no screen.
        assertEquals("Image cache cleared", ShadowToast.getTextOfLatestToast());
        row(2).performClick();
        assertEquals("Checking for updates…", ShadowToast.getTextOfLatestToast());
        // The update dialog appears only after the server answers, so the test polls for it; its
        // title is expected to name version 1.1.
        MainScreenRunner.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().contains("1.1"));
        // Row 3 is not exercised here.
        row(4).performClick();
        Intent terms = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("/page/terms"));
        row(5).performClick();
        assertEquals(AboutUsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushSwitchAndLogout() throws Exception {
        SwitchCompat push = settings.findViewById(R.id.sc_push);
        // The switch is expected on at start; setup wrote no push preference.
        assertTrue(push.isChecked());
        push.setChecked(false);
        // The stored value may be written later than the switch change, so the test waits for it.
        // The default of true keeps a missing entry from passing the wait.
        MainScreenRunner.idleUntil(() -> !(Boolean) SpUtils.get(settings, "SP_PUSHABLE", true));

        assertEquals(View.VISIBLE, settings.findViewById(R.id.rl_logout).getVisibility());
        settings.findViewById(R.id.rl_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this confirmation dialog the negative button is the one that performs the logout.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the logout's posted work before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertFalse((Boolean) SpUtils.get(settings, "SP_LOGIN", true));
        // The stored number is expected removed or emptied, either of which reads back as the
        // empty default.
        assertEquals("", SpUtils.get(settings, "MOBILE_LOGIN_NUMBER", ""));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.renralia.phone_recycle.BROADCAST_ACTION_REFRESH_LOGIN_MSG".equals(i.getAction())));
        // The server drops the session only after an asynchronous logout call, so the test polls
        // instead of checking once.
        MainScreenRunner.idleUntil(() -> server.getSessions().isEmpty());
        assertFalse(RecycleApi.getInstance().getUserInfo().isLogin());
    }
}
