/*
 * Feeds PushMessageHandler a go_app message while PhoneRecycleApplication.isLiveMainActivity is
 * true. It expects no activity to start and the message's custom value to be sent as a broadcast
 * action.
 */
package com.renralia.phone_recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A tapped push notification while MainActivity runs: handled at once, no restart through the start screen. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageHandlerTest {

    @After
    public void reset() {
        // The flag is static, so it is reset after each test to keep later tests from seeing it
        // left true.
        PhoneRecycleApplication.isLiveMainActivity = false;
    }

    @Test
    public void liveMainActivityGetsThePageBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneRecycleApplication.isLiveMainActivity = true;
        UMessage message = new UMessage(new JSONObject(
                "{\"body\":{\"after_open\":\"go_app\",\"custom\":\"BROADCAST_ACTION_GOTO_MSG_PAGE\"}}"));

        new PushMessageHandler().handleMessage(app, message);

        assertNull(shadowOf(app).getNextStartedActivity());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, because others may have been sent earlier in the
        // test.
        assertEquals("BROADCAST_ACTION_GOTO_MSG_PAGE", broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
