/*
 * Shows an info toast through ToastHelper on the main thread and reads its text from the
 * toast_text view of the toast's custom layout, using Robolectric's record of the latest toast.
 */
package com.common.helper.toast;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.common.helper.ApplicationHelper;
import com.common.helper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationHelper.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class ToastHelperTest {

    @Test
    public void infoToastShowsItsText() {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> ToastHelper.info("再按一次退出检测"));

        // Read on the test thread after runOnMainSync has returned, so the toast has already been
        // shown.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("再按一次退出检测", ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
    }
}
