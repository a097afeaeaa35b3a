package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.stubs.server.RecycleServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding an Alipay account: checked on the screen, saved on the server, handed back to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ChooseAlipayActivityTest {
    private RecycleServer server;

    @After
    public void stopServer() {
        server.stop();
        // Removes the server address property so it does not carry over into later tests in the
        // same JVM.
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    @Test
    public void emptyNameIsRefusedAndAFilledFormIsSavedOnTheServer() throws Exception {
        server = StartRunner.startServer();
        ChooseAlipayActivity activity = Robolectric.buildActivity(ChooseAlipayActivity.class).setup().get();

        activity.findViewById(R.id.tv_right_text).performClick();
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getPayways().isEmpty());

        ((EditText) activity.findViewById(R.id.et_truename)).setText("Li Lei");
        ((EditText) activity.findViewById(R.id.et_alipay_account)).setText("lilei@example.com");
        // the server can't be reached: nothing is handed back as saved
        server.stop();
        activity.findViewById(R.id.tv_right_text).performClick();
        // Polls for up to 10 s, idling the main looper every 20 ms so the failed request's toast
        // can be posted; if it times out, the assert after the loop reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!"The payout could not be saved".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("The payout could not be saved", ShadowToast.getTextOfLatestToast());
        // After a failed save the activity stays open, so the same filled form can be submitted
        // again.
        assertFalse(activity.isFinishing());

        // The form fields keep their text, so this click sends the same name and account to the
        // new server.
        server = StartRunner.startServer();
        activity.findViewById(R.id.tv_right_text).performClick();
        end = System.currentTimeMillis() + 10000;
        // The loop waits for the activity to finish, which the assertions below tie to a saved
        // payout and a result handed back.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Exactly one record is expected: the empty-name click sent nothing, and the attempt while
        // the server was down reached no server.
        assertEquals(1, server.getPayways().size());
        JsonObject saved = server.getPayways().get(0);
        assertEquals("alipay", saved.get("type").getAsString());
        assertEquals("Li Lei", saved.get("realName").getAsString());
        assertEquals("lilei@example.com", saved.get("account").getAsString());
        // The result returned to the caller is RESULT_OK and carries the account under the extra
        // key account.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("lilei@example.com", shadowOf(activity).getResultIntent().getStringExtra("account"));
        assertEquals("Added", ShadowToast.getTextOfLatestToast());
    }
}
