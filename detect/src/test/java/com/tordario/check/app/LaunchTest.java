/*
 * Launches the app the way Android does and checks that the logo screen hands over to the main
 * screen showing the three check-mode labels. The test reads the launcher component from the
 * package manager's launch intent, builds that activity, screenshots it, then takes the intent it
 * started and builds MainActivity from it. The static helpers are reused by the other tests
 * through static imports. Each test calls routed first so the routing and activity-tracking
 * singletons point at that test's application. onMain moves work onto the main looper's own
 * thread.
 */
package com.tordario.check.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.common.helper.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** Starts the program as Android does: the manifest's LAUNCHER, then the screen it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the helper library's crash catcher keeps the main looper inside Looper.loop(): it runs on a thread of its own
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class LaunchTest {

    @Test
    public void launcherShowsTheLogoThenTheMainScreenWithTheCheckModes() throws Exception {
        Application app = routed();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is found only through the component name in the launch intent, and
        // asSubclass fails fast if that class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity logo = onMain(() -> Robolectric.buildActivity(launcher, launch).setup().get());
        screenshot(logo, "detect-1-logo.png");
        // By the end of setup the logo screen must already have called finish, so it does not stay
        // on the back stack.
        assertTrue(logo.isFinishing());

        // Pops the intent the logo screen recorded with the shadow application. If nothing was
        // started, this is null and the next line throws.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = start(MainActivity.class, next);
        List<String> texts = onMain(() -> texts(main.getWindow().getDecorView(), new ArrayList<>()));
        System.out.println("main screen texts: " + texts);
        screenshot(main, "detect-2-main.png");
        assertTrue(texts.containsAll(Arrays.asList("手机检测", "中心化检测", "门店检测")));
    }

    /**
     * This test's application, with ARouter set up on it: ARouter keeps its context and main-thread
     * handler in static fields, which outlive the application of an earlier test in the same JVM.
     */
    static Application routed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field hasInit = ARouter.class.getDeclaredField("hasInit");
        hasInit.setAccessible(true);
        // Clearing hasInit makes init run again against this application instead of keeping the
        // earlier one.
        hasInit.set(null, false);
        ARouter.init(app);
        // AppManager binds to the first application of the JVM, in a static initialiser: bind it to this one
        AppManager manager = AppManager.getInstance();
        // Rebinding happens only when the manager still holds another application. The stack is
        // cleared so activities left over from an earlier test are dropped.
        if (AppManager.getApp() != app) {
            Field bound = AppManager.class.getDeclaredField("sApp");
            bound.setAccessible(true);
            bound.set(null, app);
            app.registerActivityLifecycleCallbacks(manager);
            Field stack = AppManager.class.getDeclaredField("mActivityStack");
            stack.setAccessible(true);
            ((List<?>) stack.get(manager)).clear();
        }
        return app;
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) throws Exception {
        T started = onMain(() -> Robolectric.buildActivity(activity, intent).setup().get());
        // Lets work posted during setup finish before the caller inspects the screen.
        InstrumentationRegistry.getInstrumentation().waitForIdleSync();
        return started;
    }

    /** Runs on the main looper's thread and hands back what it returns. */
    static <T> T onMain(Callable<T> call) throws Exception {
        // One-element arrays carry the value and the exception out of the lambda. runOnMainSync
        // blocks until the lambda ends, so both are set before they are read.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        // A checked exception thrown on the main thread is rethrown here, on the test thread.
        if (failure[0] != null) throw failure[0];
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    static List<String> texts(View view, List<String> into) {
        // A view that is not VISIBLE is skipped along with its whole subtree. The walk is
        // depth-first, so a parent's text comes before its children's.
        if (view.getVisibility() != View.VISIBLE) return into;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    static void screenshot(Activity activity, String name) throws Exception {
        Bitmap bitmap = onMain(() -> {
            View root = activity.getWindow().getDecorView();
            // Uses the decor view's laid-out size. Before layout the size is zero and createBitmap
            // throws.
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            return b;
        });
        // The screens.dir property wins; otherwise screenshots go to target/screens under the
        // working directory.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
