package com.tordario.check.app;

import static com.tordario.check.app.LaunchTest.onMain;
import static com.tordario.check.app.LaunchTest.routed;
import static com.tordario.check.app.LaunchTest.start;
import static com.tordario.check.app.LaunchTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.tordario.detect.tools.R;
import com.tordario.detect.tools.activity.QRCodeActivity;
import com.tordario.detect.tools.activity.ScreenActivity;
import com.tordario.detect.tools.activity.SimActivity;
import com.tordario.detect.tools.activity.SmartActivity;
import com.tordario.detect.tools.activity.WaitActivity;
import com.tordario.detect.tools.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The check session opened by a mode: the template's items for that mode, each run when tapped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SmartCheckTest {

    @Test
    public void tappedItemsRunAndShowTheirResultAndTheProgress() throws Exception {
        Application app = routed();
        // as the route delivers it: the mode and, as text, the auto flag (off: items run when tapped)
        Intent intent = new Intent(app, SmartActivity.class).putExtra("checkTag", "centralization").putExtra("checkAuto", "false");
        SmartActivity smart = start(SmartActivity.class, intent);
        RecyclerView list = smart.findViewById(R.id.recyclerView);
        // 24 items carry the mode; the two fold-screen touch items are left out on a phone that does not fold
        assertEquals(22, (int) onMain(() -> list.getAdapter().getItemCount()));
        assertTrue(onMain(() -> texts(smart.getWindow().getDecorView(), new ArrayList<>())).contains("中心化检测"));

        // network up: WiFi passes; no compass sensor and no "unsupported" option for it: failed
        assertEquals("正常", run(smart, list, "WiFi", R.id.check_success));
        assertEquals("异常", run(smart, list, "指南针", R.id.check_failed));
        List<String> texts = onMain(() -> texts(smart.getWindow().getDecorView(), new ArrayList<>()));
        System.out.println("smart check texts: " + texts);
        LaunchTest.screenshot(smart, "detect-3-smart.png");
        assertTrue(texts.contains("已完成 2/22 项检测"));
    }

    @Test
    public void anItemWithItsOwnScreenWaitsForTheAnswerGivenThere() throws Exception {
        Application app = routed();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        Intent intent = new Intent(app, SmartActivity.class).putExtra("checkTag", "distributed").putExtra("checkAuto", "false");
        SmartActivity smart = start(SmartActivity.class, intent);
        RecyclerView list = smart.findViewById(R.id.recyclerView);

        // no card in slot 2: the SIM screen opens for that slot, and the user answers there
        int position = tap(list, "SIM卡2");
        Intent sim = null;
        for (int i = 0; i < 50 && sim == null; i++) {
            Thread.sleep(100);
            sim = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(SimActivity.class.getName(), sim.getComponent().getClassName());
        SimActivity screen = start(SimActivity.class, sim);
        Dialog dialog = ShadowDialog.getLatestDialog();
        onMain(() -> dialog.findViewById(R.id.btn_error_3).performClick());
        assertTrue(screen.isFinishing());
        assertEquals("单卡机/无实体卡槽", await(list, position, R.id.check_success));
    }

    @Test
    public void finishingShowsTheResultsAsAQrCode() throws Exception {
        Application app = routed();
        Intent intent = new Intent(app, SmartActivity.class).putExtra("checkTag", "centralization").putExtra("checkAuto", "false");
        SmartActivity smart = start(SmartActivity.class, intent);
        RecyclerView list = smart.findViewById(R.id.recyclerView);
        // Wi-Fi on without a connection passes: from Android 10 the saved networks cannot be read
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        run(smart, list, "WiFi", R.id.check_success);
        onMain(() -> smart.findViewById(R.id.btn_finish).performClick());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("centralization", next.getStringExtra("checkTag"));
        QRCodeActivity qr = start(QRCodeActivity.class, next);
        ImageView code = qr.findViewById(R.id.qrcodeCenter);
        Bitmap bitmap = null;
        for (int i = 0; i < 100 && bitmap == null; i++) {
            Thread.sleep(100);
            bitmap = onMain(() -> code.getDrawable() == null ? null : ((BitmapDrawable) code.getDrawable()).getBitmap());
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        System.out.println("result QR code: " + text);
        LaunchTest.screenshot(qr, "detect-4-qrcode.png");
        // version, then one answer per item in a fixed order: WiFi (4th) passed, option id 119 = 0x77
        assertTrue(text.startsWith("AOS_2.2.1_"));
        assertTrue(text.contains(",Android-") && text.contains(",,,,77,") && text.endsWith(",142"));

        // the screen check from there: solid colours, changed by a tap
        onMain(() -> qr.findViewById(R.id.btn_screen).performClick());
        ScreenActivity screen = start(ScreenActivity.class, shadowOf(app).getNextStartedActivity());
        View content = screen.findViewById(android.R.id.content);
        assertEquals(Color.WHITE, ((ColorDrawable) content.getBackground()).getColor());
        for (int colour : new int[]{Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.WHITE}) {
            onMain(() -> content.performClick());
            assertEquals(colour, ((ColorDrawable) content.getBackground()).getColor());
        }

        // left untouched for 90 s, the result screen gives way to the wait screen, which a double tap closes
        Field touched = BaseActivity.class.getDeclaredField("operationTimestamp");
        touched.setAccessible(true);
        touched.set(qr, System.currentTimeMillis() - 90_000);
        Intent wait = null;
        for (int i = 0; i < 80 && wait == null; i++) {
            Thread.sleep(100);
            wait = shadowOf(app).getNextStartedActivity();
        }
        WaitActivity idle = start(WaitActivity.class, wait);
        onMain(() -> idle.findViewById(R.id.layout).performClick());
        assertFalse(idle.isFinishing());
        onMain(() -> idle.findViewById(R.id.layout).performClick());
        assertTrue(idle.isFinishing());
    }

    /** Taps the row named name and waits until the icon iconId shows; hands back the row's result text. */
    private static String run(SmartActivity smart, RecyclerView list, String name, int iconId) throws Exception {
        return await(list, tap(list, name), iconId);
    }

    /** Taps the row named name; hands back its position. */
    private static int tap(RecyclerView list, String name) throws Exception {
        return onMain(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                list.measure(0, 0);
                View row = list.getLayoutManager().findViewByPosition(i);
                if (row != null && name.contentEquals(((TextView) row.findViewById(R.id.check_name)).getText())) {
                    row.performClick();
                    return i;
                }
            }
            throw new AssertionError("no row " + name);
        });
    }

    /** Waits until the row at position shows the icon iconId; hands back the row's result text. */
    private static String await(RecyclerView list, int position, int iconId) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            String result = onMain(() -> {
                View row = list.getLayoutManager().findViewByPosition(position);
                return row != null && row.findViewById(iconId).getVisibility() == View.VISIBLE
                        ? ((TextView) row.findViewById(R.id.check_result)).getText().toString() : null;
            });
            if (result != null) return result;
        }
        throw new AssertionError("row " + position + " gave no result");
    }
}
