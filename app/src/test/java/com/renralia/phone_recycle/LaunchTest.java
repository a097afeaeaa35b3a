/*
 * Drives a full app start under Robolectric with native graphics. StartRunner serves a
 * RecycleServer on loopback, the build values are set to a phone, and the launcher intent from the
 * package manager is launched. Each activity the app then starts is awaited and launched in turn.
 * The start and main screens are drawn to PNG files together with any extra windows above them,
 * and their visible texts and the identified model are printed. The single assertion is that the
 * start screen's next activity is MainActivity.
 */
package com.renralia.phone_recycle;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.libapi.recycle.config.ApiConfig;
import com.renralia.recycle.check.CheckState;
import com.renralia.stubs.server.RecycleServer;
import com.utils.libtools.ShadowNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts program A as Android does: the LAUNCHER activity of the manifest, with the server stand-in up on loopback,
 * on a phone the server knows, and follows the start into MainActivity. Writes the start screen and the main
 * screen to screens.dir and prints their texts and the model identified.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherReachesMainActivity() throws Exception {
        RecycleServer server = StartRunner.startServer();
        // These build values are set before the launcher runs, so the app sees them from its first
        // activity on.
        ShadowBuild.setBrand("google");
        ShadowBuild.setModel("Pixel 4");
        ShadowBuild.setDevice("flame");
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("LAUNCHER " + launcher.getComponent().getClassName());
            // The launcher activity is not the start screen: it starts another activity, which the
            // await below receives.
            StartRunner.launch(launcher);

            Intent start = StartRunner.awaitStartedActivity();
            Activity startScreen = StartRunner.launch(start);
            File png = screenshot(startScreen, "app-start.png");
            System.out.println("screen " + startScreen.getClass().getName() + " -> " + png);
            System.out.println("texts on screen: " + texts(startScreen));

            // awaitStartedActivity gives null after 20 s, so a start that never moves on fails on
            // the next line with a NullPointerException.
            Intent main = StartRunner.awaitStartedActivity();
            System.out.println("next: " + main + " extras " + main.getExtras());
            System.out.println("identified model: " + CheckState.getInstance().getModelId() + " "
                    + CheckState.getInstance().getModel());
            assertEquals("com.renralia.phone_recycle.activity.MainActivity", main.getComponent().getClassName());

            Activity mainScreen = StartRunner.launch(main);
            // Server answers arrive on other threads, so the main looper runs for 3 s to let the
            // main screen fill before it is drawn.
            StartRunner.idleFor(3000);
            png = screenshot(mainScreen, "app-main.png");
            System.out.println("screen " + mainScreen.getClass().getName() + " -> " + png);
            System.out.println("texts on screen: " + texts(mainScreen));
        } finally {
            server.stop();
            System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
        }
    }

    /** The activity's window with the windows added above it (the start screen's logo) where their gravity puts them. */
    private static File screenshot(Activity activity, String name) throws Exception {
        // The bitmap takes the decor view's laid-out size. The view must already be laid out,
        // because createBitmap rejects a width or height of zero.
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Rect screen = new Rect(0, 0, decor.getWidth(), decor.getHeight());
        for (View root : overlays()) {
            Rect frame = new Rect();
            // Overlay windows are not inside the decor, so each one is placed by its own gravity
            // within the screen rect. For example, a 100-pixel-wide root with CENTER_HORIZONTAL on
            // a 720-pixel screen gets left = (720 - 100) / 2 = 310.
            Gravity.apply(((WindowManager.LayoutParams) root.getLayoutParams()).gravity,
                    root.getWidth(), root.getHeight(), screen, frame);
            // save and restore stop each overlay's translation from adding to the next one's.
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
        }
        // The output folder comes from the screens.dir system property, defaulting to
        // target/screens. mkdirs creates it when needed, and its result is not checked.
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The windows that are not an activity's own (toasts, overlays). */
    private static List<View> overlays() {
        // Checks every root registered with WindowManagerGlobal. Roots without
        // WindowManager.LayoutParams are skipped, and so are those of TYPE_BASE_APPLICATION, the
        // type of activity windows, which leaves out each activity's own decor.
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View root = windows.getRootView(name);
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type
                    != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                roots.add(root);
            }
        }
        return roots;
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        for (View root : overlays()) {
            collectTexts(root, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Only text views that are shown are collected. The walk goes depth first in child order,
        // so texts come out in the order the layout nests them.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
