/*
 * Runs AppStartActivity from an intent through StartRunner and waits for the activity it starts
 * next, which every test requires to be MainActivity. The identified model is read back from
 * CheckState.getInstance(). The cases cover a phone the server knows, one it does not, a server
 * that is down, and a push that starts the app. In the push case the message must be handed on to
 * MainActivity as extras.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.PhoneRecycleApplication;
import com.renralia.phone_recycle.PushMessageHandler;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.recycle.check.CheckState;
import com.renralia.stubs.server.RecycleServer;
import com.umeng.message.entity.UMessage;
import com.utils.libtools.ShadowNativeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The start screen: the native stand-in's device JSON, the model the server identifies, the jump to MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class AppStartActivityTest {
    private static final String MAIN_ACTIVITY = "com.renralia.phone_recycle.activity.MainActivity";
    private RecycleServer server;

    /**
     * server is null when a test already stopped it itself. The URL property is cleared in every
     * case so the next test points at its own server.
     */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    /**
     * setClass aims the given intent at the start screen while keeping its extras, so the push
     * intent built by the handler can be replayed through it.
     */
    private Intent runStart(Intent intent) throws Exception {
        intent.setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class);
        StartRunner.launch(intent);
        Intent next = StartRunner.awaitStartedActivity();
        // awaitStartedActivity returns null after 20 s, so a start that never moves on fails here.
        assertEquals(MAIN_ACTIVITY, next.getComponent().getClassName());
        return next;
    }

    @Test
    public void identifiesTheModelAndOpensMainActivity() throws Exception {
        server = StartRunner.startServer();
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("MI 9");
        ShadowBuild.setDevice("cepheus");

        Intent main = runStart(new Intent());

        // The test expects the server's catalog to give this model id 1201 and this display name.
        assertEquals(1201, CheckState.getInstance().getModelId());
        assertEquals("Xiaomi Mi 9", CheckState.getInstance().getModel());
        // A plain start, with no push, carries no push flag on to MainActivity.
        assertTrue(!main.hasExtra(AppStartActivity.ACTION_HAS_PUSH));
    }

    @Test
    public void unknownPhoneKeepsUnknownIdAndMovesOn() throws Exception {
        server = StartRunner.startServer();
        ShadowBuild.setBrand("Nobrand");
        ShadowBuild.setModel("NB-0001");
        ShadowBuild.setDevice("nobody");

        runStart(new Intent());

        // -1000 is the id this test expects when the server does not know the phone.
        assertEquals(-1000, CheckState.getInstance().getModelId());
    }

    @Test
    public void serverDownStillMovesOn() throws Exception {
        // The server is stopped right after starting, so the property points at a port where
        // nothing listens. server is set to null so teardown does not stop it a second time.
        server = StartRunner.startServer();
        server.stop();
        server = null;

        runStart(new Intent());

        // The start still moves on, with the same id as for a phone the server does not know.
        assertEquals(-1000, CheckState.getInstance().getModelId());
    }

    @Test
    public void pushMessageStartsTheAppAndReachesMainActivity() throws Exception {
        server = StartRunner.startServer();
        // With no live main activity, the handler starts the app instead of sending a broadcast.
        PhoneRecycleApplication.isLiveMainActivity = false;
        UMessage message = new UMessage(new JSONObject(
                "{\"msg_id\":\"m1\",\"body\":{\"title\":\"Order\",\"text\":\"Your order was paid\","
                        + "\"after_open\":\"go_custom\",\"custom\":\"BROADCAST_ACTION_GOTO_ORDER_DETAIL\"}}"));

        new PushMessageHandler().handleMessage(RuntimeEnvironment.getApplication(), message);
        Intent start = StartRunner.awaitStartedActivity();
        assertEquals(AppStartActivity.class.getName(), start.getComponent().getClassName());
        // The intent the handler started is replayed through the start screen, which must pass the
        // push on to MainActivity.
        Intent main = runStart(start);

        assertTrue(main.getBooleanExtra(AppStartActivity.ACTION_HAS_PUSH, false));
        // The message travels as its JSON string under ACTION_PUSH_UMESSAGE and is parsed back to
        // check its custom page.
        UMessage forwarded = new UMessage(new JSONObject(main.getStringExtra(AppStartActivity.ACTION_PUSH_UMESSAGE)));
        assertEquals("BROADCAST_ACTION_GOTO_ORDER_DETAIL", forwarded.custom);
    }
}
