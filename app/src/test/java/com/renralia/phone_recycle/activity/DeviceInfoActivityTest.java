package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.Orders;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.stubs.server.RecycleServer;
import com.utils.libtools.ShadowNativeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/** The device information page shows the device JSON the start screen built and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class DeviceInfoActivityTest {
    private RecycleServer server;

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    private static String shown(RecyclerView rows) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText()).append('=')
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_value)).getText()).append('\n');
        }
        return shown.toString();
    }

    @Test
    public void showsTheDeviceTheStartScreenIdentified() throws Exception {
        server = StartRunner.startServer();
        ShadowBuild.setBrand("Xiaomi");
        ShadowBuild.setModel("MI 9");
        StartRunner.launch(new Intent(RuntimeEnvironment.getApplication(), AppStartActivity.class));
        StartRunner.awaitStartedActivity();

        DeviceInfoActivity info = (DeviceInfoActivity) StartRunner.launch(new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class));
        RecyclerView rows = info.findViewById(R.id.rv_info);
        Orders.await(() -> rows.getAdapter() != null && rows.getChildCount() > 2);
        assertTrue(shown(rows), shown(rows).contains("Brand=Xiaomi\n") && shown(rows).contains("Model=MI 9\n"));
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Orders.await(() -> shown(rows).matches("(?s).*Memory=\\d+\\.\\d GB\n.*"));
        assertEquals("Device information", ((TextView) info.findViewById(R.id.action_bar_title)).getText().toString());
    }
}
