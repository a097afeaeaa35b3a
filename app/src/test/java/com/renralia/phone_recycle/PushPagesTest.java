/*
 * Runs the app against a RecycleServer started fresh for each test and drives push messages
 * through PushMessageHandler. Two tests reach MainActivity through MainScreenRunner and create
 * orders with Orders.placePost. They then idle the main looper until the message tab's right-hand
 * compound drawable, the red dot, appears or clears and until the lists reach their expected
 * counts. The last test starts from a push with the app not running and follows three started
 * activities to the device info page, checking rows built from the build values and the device
 * configuration.
 */
package com.renralia.phone_recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.activity.DeviceInfoActivity;
import com.renralia.phone_recycle.activity.DiscoveryFragment;
import com.renralia.phone_recycle.activity.MainActivity;
import com.renralia.phone_recycle.activity.MessageActivity;
import com.renralia.phone_recycle.activity.MyOrderListActivity;
import com.renralia.stubs.server.RecycleServer;
import com.umeng.message.entity.UMessage;
import com.utils.libtools.ShadowNativeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** A tapped push opens its page with the app running and when it starts the app; pushes and read messages move the red dot. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class PushPagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RecycleServer server;

    @Before
    public void startServer() throws Exception {
        server = StartRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
        // isLiveMainActivity is static, so it is reset here to keep a later test from seeing it
        // left true.
        PhoneRecycleApplication.isLiveMainActivity = false;
    }

    private void push(String page) throws Exception {
        // The page goes into the JSON unescaped, so it must not contain quotes. Tests pass an
        // empty page where only the arrival of a push matters.
        new PushMessageHandler().handleMessage(app, new UMessage(new JSONObject("{\"body\":{\"title\":\"Order\",\"text\":\"News\","
                + "\"after_open\":\"go_custom\",\"custom\":\"" + page + "\"}}")));
    }

    /**
     * Reads the rows currently laid out as name=value lines. Only children present on screen are
     * read, which is why the last test scrolls before checking the bottom rows.
     */
    private static String rows(RecyclerView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText()).append('=')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.tv_value)).getText()).append('\n');
        }
        return shown.toString();
    }

    @Test
    public void pushWhileRunningOpensTheOrdersAndLightsTheDotUntilTheMessagesAreRead() throws Exception {
        MainActivity main = MainScreenRunner.startMainActivity();
        CheckedTextView messageTab = main.findViewById(R.id.ctv_home_message);
        Orders.placePost();

        push("BROADCAST_ACTION_GOTO_ORDER_DETAIL");
        // The dot is the drawable at index 2 of the compound drawables, the right side. The push
        // must light it before the orders screen is awaited.
        MainScreenRunner.idleUntil(() -> messageTab.getCompoundDrawables()[2] != null);
        Intent orders = StartRunner.awaitStartedActivity();
        assertEquals(MyOrderListActivity.class.getName(), orders.getComponent().getClassName());
        RecyclerView list = StartRunner.launch(orders).findViewById(R.id.rv_list);
        MainScreenRunner.idleUntil(() -> list.getAdapter().getItemCount() == 1);

        // Opens the message tab, then taps the action bar's right button in the discovery
        // fragment; the next started activity must be the message centre.
        main.findViewById(R.id.ctv_home_message).performClick();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof DiscoveryFragment) {
                tab.getView().findViewById(R.id.action_bar_right).performClick();
            }
        }
        Intent messageCentre = MainScreenRunner.nextStarted();
        assertEquals(MessageActivity.class.getName(), messageCentre.getComponent().getClassName());
        RecyclerView messages = StartRunner.launch(messageCentre).findViewById(R.id.rv);
        // Opening the message list with its one message must also clear the dot, so the wait needs
        // both conditions to hold together.
        MainScreenRunner.idleUntil(() -> messages.getAdapter().getItemCount() == 1 && messageTab.getCompoundDrawables()[2] == null);
        Orders.placePost();
        // A second order plus an empty push must make the already open message list grow to two
        // entries.
        push("");
        MainScreenRunner.idleUntil(() -> messages.getAdapter().getItemCount() == 2);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theSecondPageOfMessagesPutsOutTheDot() throws Exception {
        MainActivity main = MainScreenRunner.startMainActivity();
        CheckedTextView messageTab = main.findViewById(R.id.ctv_home_message);
        // Eleven orders give eleven messages, one more than the ten the list first shows.
        for (int i = 0; i < 11; i++) {
            Orders.placePost();
        }
        push("");
        MainScreenRunner.idleUntil(() -> messageTab.getCompoundDrawables()[2] != null);
        RecyclerView messages = StartRunner.launch(new Intent(app, MessageActivity.class)).findViewById(R.id.rv);
        MainScreenRunner.idleUntil(() -> messages.getAdapter().getItemCount() == 10);
        // Scrolling far past the end makes the list load its second page with the eleventh
        // message, and only then must the dot clear.
        messages.scrollBy(0, 20000);
        MainScreenRunner.idleUntil(() -> messages.getAdapter().getItemCount() == 11 && messageTab.getCompoundDrawables()[2] == null);
    }

    @Test
    public void pushStartsTheAppAndOpensTheDeviceInfoPage() throws Exception {
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("MI 9");
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor version in its
        // lower 16 bits, so 0x30002 means 3.2, the value the last row must show.
        gl.reqGlEsVersion = 0x30002;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        push("BROADCAST_ACTION_GOTO_INFO_PAGE");
        // With the app not running, the push starts the start screen, which starts MainActivity,
        // which opens the page. Each activity is launched in turn.
        StartRunner.launch(StartRunner.awaitStartedActivity());
        StartRunner.launch(StartRunner.awaitStartedActivity());
        Intent page = StartRunner.awaitStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), page.getComponent().getClassName());

        DeviceInfoActivity info = (DeviceInfoActivity) StartRunner.launch(page);
        RecyclerView rows = info.findViewById(R.id.rv_info);
        // The wait covers both an adapter not yet set and too few rows laid out.
        MainScreenRunner.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() > 2);
        assertTrue(rows(rows), rows(rows).contains("Brand=Xiaomi\n") && rows(rows).contains("Model=MI 9\n"));
        // The memory and GL rows are last and stay off screen until scrolled to. The memory value
        // is matched by pattern, one decimal in GB, because the test does not fix it.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        MainScreenRunner.idleUntil(() -> rows(rows).matches("(?s).*Memory=\\d+\\.\\d GB\n.*"));
        assertTrue(rows(rows), rows(rows).endsWith("OpenGL ES version=3.2\n"));
    }
}
