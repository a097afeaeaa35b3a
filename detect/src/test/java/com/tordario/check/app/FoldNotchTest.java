/*
 * Two cases. In the first, a folding phone is simulated by a brand, a model and a
 * WindowInfoTracker that reports a posture flow the test controls. Its session gets a 内屏检测 row
 * whose touch screen refuses touches while folded and passes once a flat hinge is reported and the
 * screen is touched all over. In the second, Notch.getNotchRectF finds no notch on a plain
 * context, but finds a top-centred rectangle once a notch system property is set and the system
 * resources supply its width and height.
 */
package com.tordario.check.app;

import static com.tordario.check.app.LaunchTest.onMain;
import static com.tordario.check.app.LaunchTest.routed;
import static com.tordario.check.app.LaunchTest.texts;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import com.tordario.detect.tools.R;
import com.tordario.detect.tools.activity.SmartActivity;
import com.tordario.detect.tools.activity.TouchActivity;
import com.tordario.detect.tools.notch.Notch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** A folding phone's two touch checks, following the fold the phone reports; a notch the phone declares. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class FoldNotchTest {

    @After
    public void reset() {
        // The tracker override is static, so it is reset after each test to keep it from reaching
        // later tests.
        WindowInfoTracker.reset();
    }

    @Test
    public void theInnerScreenIsCheckedOnceThePhoneIsUnfolded() throws Exception {
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setModel("SM-F9360");
        // the phone reports its posture: folded (no hinge across the window) until the user opens it
        MutableStateFlow<WindowLayoutInfo> posture = StateFlowKt.MutableStateFlow(new WindowLayoutInfo(Collections.emptyList()));
        // Every activity is given the same posture flow, so setting its value reaches the open
        // touch screen.
        WindowInfoTracker.overrideDecorator(tracker -> activity -> posture);
        Application app = routed();
        Phone.give(app);
        MainActivity main = LaunchTest.start(MainActivity.class, new Intent(app, MainActivity.class));
        // The model line shows a readable name that the app derives from the brand and model set
        // above.
        assertEquals("Samsung Galaxy Z Fold 4", ((TextView) main.findViewById(R.id.main_model)).getText().toString());
        SmartActivity smart = Phone.session(app, 1, false);
        RecyclerView list = smart.findViewById(R.id.recyclerView);
        // 27 rows: this phone's session has the inner-screen check in addition.
        assertEquals(27, (int) onMain(() -> list.getAdapter().getItemCount()));

        int position = Phone.row(list, "内屏检测");
        ActivityController<TouchActivity> touch = Phone.opened(app, TouchActivity.class);
        // A single touch while folded only shows the toast asking to unfold.
        onMain(() -> touch.get().dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0)));
        assertEquals("请将屏幕展开后再操作", onMain(() -> texts(ShadowToast.getLatestToast().getView(), new ArrayList<>())).get(0));

        posture.setValue(new WindowLayoutInfo(Collections.singletonList(new Hinge())));
        // Lets the new posture reach the screen before the finger is drawn.
        InstrumentationRegistry.getInstrumentation().waitForIdleSync();
        AutoSessionTest.touchEverywhere(touch.get());
        Phone.closed(touch);
        // The inner-screen row passes once every cell has been touched.
        assertEquals("正常", Phone.shows(list, position, R.id.check_success));
    }

    @Test
    public void aMiuiNotchIsCentredAtTheTop() {
        Context plain = InstrumentationRegistry.getInstrumentation().getTargetContext();
        // With no notch property set, no notch rectangle is returned.
        assertEquals(null, Notch.getNotchRectF(1080, plain));
        // a MIUI phone with a notch: the property, and its system's notch sizes
        ShadowSystemProperties.override("ro.miui.notch", "1");
        Resources system = plain.getResources();
        // Fake system resources: the android dimen notch_width maps to id 1 and notch_height to id
        // 2, any other name maps to 0; id 1 measures 560 and every other id measures 89.
        Resources miui = new Resources(system.getAssets(), system.getDisplayMetrics(), system.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return "android".equals(pkg) && "dimen".equals(type) ? name.equals("notch_width") ? 1 : name.equals("notch_height") ? 2 : 0 : 0;
            }

            @Override
            public float getDimension(int id) {
                return id == 1 ? 560f : 89f;
            }

            @Override
            public int getDimensionPixelSize(int id) {
                return id == 1 ? 560 : 89;
            }
        };
        RectF notch = Notch.getNotchRectF(1080, new ContextWrapper(plain) {
            @Override
            public Resources getResources() {
                return miui;
            }
        });
        // A 560-wide notch centred on a 1080 screen: left = (1080 − 560) / 2 = 260 and right =
        // 820; it runs from the top edge down to its height of 89.
        assertEquals(new RectF(260, 0, 820, 89), notch);
    }

    /** The hinge of an opened phone: flat, across the middle from top to bottom. */
    static class Hinge implements FoldingFeature {
        @Override
        public Rect getBounds() {
            return new Rect(540, 0, 540, 2000);
        }

        @Override
        public boolean isSeparating() {
            return false;
        }

        @Override
        public OcclusionType getOcclusionType() {
            return OcclusionType.NONE;
        }

        @Override
        public Orientation getOrientation() {
            return Orientation.VERTICAL;
        }

        @Override
        public State getState() {
            return State.FLAT;
        }
    }
}
