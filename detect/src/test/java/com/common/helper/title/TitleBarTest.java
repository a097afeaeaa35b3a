/*
 * Checks the shared title bar of an ActivityHelper screen: the title set in onCreate shows in the
 * centre text view, the right button shows its text and calls the activity's hook, and the left
 * button finishes the activity. The whole test runs inside one runOnMainSync block, so every view
 * call is made on the main thread.
 */
package com.common.helper.title;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.common.helper.ApplicationHelper;
import com.common.helper.R;
import com.common.helper.activity.ActivityHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

// ApplicationHelper's crash catcher runs the main looper itself, so the main thread is not the test thread here
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationHelper.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class TitleBarTest {

    /**
     * Sets up the title bar in onCreate, after super.onCreate and setContentView; rightClicked is
     * set only when a click reaches onClickTitleRightFstBtn.
     */
    public static class Screen extends ActivityHelper {
        boolean rightClicked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new LinearLayout(this));
            setTitle("检测");
            titleHelper.setTitleRightFstBtnText("完成");
            titleHelper.setTitleLeftFstBtnVisibility(true);
        }

        @Override
        public void onClickTitleRightFstBtn() {
            rightClicked = true;
        }
    }

    @Test
    public void titleShowsTextRightButtonCallsBackAndBackButtonLeaves() {
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            // setup() takes the activity through create, start and resume, so the title bar views
            // exist before they are looked up.
            ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
            Screen screen = controller.get();
            assertEquals("检测", ((TextView) screen.findViewById(R.id.common_title_center_textview)).getText().toString());
            TextView right = screen.findViewById(R.id.common_title_right_fst);
            assertEquals(View.VISIBLE, right.getVisibility());
            assertEquals("完成", right.getText().toString());

            right.performClick();
            assertTrue(screen.rightClicked);
            // The left button is made visible in onCreate; clicking it is expected to finish the
            // activity rather than call an overridable hook.
            screen.findViewById(R.id.common_title_left_fst).performClick();
            assertTrue(screen.isFinishing());
            // Ends the lifecycle inside the same main-thread block, so the activity is not left
            // resumed.
            controller.pause().stop().destroy();
        });
    }
}
