/*
 * Runs a whole automatic session of mode 1 on a simulated phone. Each check screen that the
 * session opens is answered where it opens, using the Phone helpers (opened, closed, tap, sense)
 * and LaunchTest.onMain. The steps follow the order in which the session opens its screens, so
 * they cannot be reordered one by one. The test then waits for the finish button and compares the
 * row results and the values stored in "sp_helper". It finishes into QRCodeActivity, reopens the
 * session to see the same results, and rechecks and backs out.
 */
package com.tordario.check.app;

import static com.tordario.check.app.LaunchTest.onMain;
import static com.tordario.check.app.LaunchTest.routed;
import static com.tordario.check.app.LaunchTest.texts;
import static com.tordario.check.app.Phone.closed;
import static com.tordario.check.app.Phone.opened;
import static com.tordario.check.app.Phone.sense;
import static com.tordario.check.app.Phone.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tordario.detect.tools.R;
import com.tordario.detect.tools.activity.CallActivity;
import com.tordario.detect.tools.activity.CameraActivity;
import com.tordario.detect.tools.activity.CloudActivity;
import com.tordario.detect.tools.activity.FlashActivity;
import com.tordario.detect.tools.activity.GravityActivity;
import com.tordario.detect.tools.activity.MicroActivity;
import com.tordario.detect.tools.activity.PowerActivity;
import com.tordario.detect.tools.activity.ProximityActivity;
import com.tordario.detect.tools.activity.PwdActivity;
import com.tordario.detect.tools.activity.QRCodeActivity;
import com.tordario.detect.tools.activity.SmartActivity;
import com.tordario.detect.tools.activity.SpeakerActivity;
import com.tordario.detect.tools.activity.SystemActivity;
import com.tordario.detect.tools.activity.TouchActivity;
import com.tordario.detect.tools.activity.VibrateActivity;
import com.tordario.detect.tools.activity.VolumeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The automatic session of a mode: every check of the template in turn, each screen answered by the user. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AutoSessionTest {

    @Test
    public void everyCheckRunsInTurnAndTheFinishedSessionShowsItsResults() throws Exception {
        Application app = routed();
        Phone.give(app);
        SmartActivity smart = Phone.session(app, 1, true);
        RecyclerView list = smart.findViewById(R.id.recyclerView);
        // 26 rows, one for each result that is compared at the end.
        assertEquals(26, (int) onMain(() -> list.getAdapter().getItemCount()));
        // btn_checking is the button that shows while the session is still running.
        assertEquals(View.VISIBLE, smart.findViewById(R.id.btn_checking).getVisibility());

        // Readings for the checks that need no screen are sent before the first screen opens.
        sense(app, Sensor.TYPE_MAGNETIC_FIELD, 20f, 0f, -40f); // compass: the earth's field and gravity
        sense(app, Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.8f);
        sense(app, Sensor.TYPE_LIGHT, 120f);
        closed(opened(app, MicroActivity.class)); // front microphone: hears the clip, closes itself
        closed(opened(app, MicroActivity.class)); // back microphone
        // The gravity screen is opened first; the upright reading and then the sideways reading
        // are sent to it in that order before it closes.
        ActivityController<GravityActivity> gravity = opened(app, GravityActivity.class);
        sense(app, Sensor.TYPE_ACCELEROMETER, 0f, 9.8f, 0f); // upright
        sense(app, Sensor.TYPE_ACCELEROMETER, -9.8f, 0f, 0f); // turned on its side
        closed(gravity);
        // A far reading of 5 and then 0 gives the change from far to near that the screen waits
        // for.
        ActivityController<ProximityActivity> proximity = opened(app, ProximityActivity.class);
        sense(app, Sensor.TYPE_PROXIMITY, 5f);
        sense(app, Sensor.TYPE_PROXIMITY, 0f); // a hand over the sensor
        closed(proximity);
        tap(opened(app, VibrateActivity.class), R.id.btn_success_0);
        ActivityController<CallActivity> call = opened(app, CallActivity.class);
        // The call screen first shows a dialog; its left button is pressed before the screen's
        // pass button.
        onMain(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick());
        tap(call, R.id.btn_success_0);
        tap(opened(app, SpeakerActivity.class), R.id.btn_success_0);
        // The only failure in the run: it becomes the "杂音" row, the "1 项检测异常" text, and the FAILED
        // status with key_2 stored for key_receiver.
        tap(opened(app, SpeakerActivity.class), R.id.btn_error_2); // the receiver crackles
        tap(opened(app, FlashActivity.class), R.id.btn_success_0);
        tap(opened(app, SystemActivity.class), R.id.btn_success_0); // power key
        // Each volume key has a screen of its own, and a single key-down event answers it.
        for (int key : new int[]{KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN}) {
            ActivityController<VolumeActivity> volume = opened(app, VolumeActivity.class);
            onMain(() -> volume.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            closed(volume);
        }
        closed(opened(app, PowerActivity.class)); // charging for three seconds
        ActivityController<TouchActivity> touch = opened(app, TouchActivity.class);
        touchEverywhere(touch.get());
        closed(touch);
        // Two camera screens in turn; each one asks for ACTION_IMAGE_CAPTURE, gets RESULT_OK back
        // as if a picture was taken, and is then marked normal.
        for (int i = 0; i < 2; i++) {
            ActivityController<CameraActivity> camera = opened(app, CameraActivity.class);
            onMain(() -> {
                Intent capture = shadowOf(app).getNextStartedActivity(); // the camera app, asked for a picture
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
                shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK, new Intent());
                return camera.get().findViewById(R.id.key_result_camera_normal).performClick();
            });
            closed(camera);
        }
        tap(opened(app, CloudActivity.class), R.id.dialog_left);
        closed(opened(app, PwdActivity.class)); // no screen lock: passes at once

        // The session moves on by itself, so the test polls every 100 ms, for up to about 10 s,
        // until btn_finish shows; if it never shows, the assertions below fail.
        for (int i = 0; i < 100 && smart.findViewById(R.id.btn_finish).getVisibility() != View.VISIBLE; i++) Thread.sleep(100);
        List<String> texts = onMain(() -> texts(smart.getWindow().getDecorView(), new ArrayList<>()));
        System.out.println("automatic session texts: " + texts);
        assertTrue(texts.containsAll(Arrays.asList("100", "1 项检测异常", "重新检测", "完成检测")));
        // Thirteen passes, then the receiver's "杂音", then the checks this phone cannot run ("不支持")
        // and the two lock checks that found no lock ("无锁").
        assertEquals(Arrays.asList("正常", "正常", "正常", "正常", "正常", "正常", "正常", "正常", "正常", "正常", "正常", "正常",
                "正常", "杂音", "正常", "不支持", "正常", "正常", "正常", "正常", "正常", "正常", "正常", "不支持", "无锁", "无锁"),
                results(list));
        SharedPreferences stored = app.getSharedPreferences("sp_helper", Context.MODE_PRIVATE);
        assertEquals("FAILED", stored.getString("sp_key_check_status_key_receiver", null));
        assertEquals("key_2", stored.getString("sp_key_check_result_key_receiver", null));
        // The NFC result is stored under the "lasttime" key as UNSUPPORT.
        assertEquals("UNSUPPORT", stored.getString("sp_key_check_lasttime_status_key_nfc", null));

        // finished: the result code, and the session opened again shows the same results
        onMain(() -> smart.findViewById(R.id.btn_finish).performClick());
        // Finishing starts QRCodeActivity.
        assertEquals(QRCodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The reopened session is expected to rebuild its rows from the stored results, so both
        // lists must match row for row.
        SmartActivity again = Phone.session(app, 1, true);
        RecyclerView rows = again.findViewById(R.id.recyclerView);
        assertEquals(results(list), results(rows));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_recheck).getVisibility());

        // checked again: the rows start over; back once warns, twice within 2 s leaves
        Thread.sleep(1100);
        onMain(() -> again.findViewById(R.id.btn_recheck).performClick());
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_checking).getVisibility());
        onMain(() -> {
            again.onBackPressed();
            return null;
        });
        assertEquals("再按一次退出检测", onMain(() -> texts(ShadowToast.getLatestToast().getView(), new ArrayList<>())).get(0));
        assertTrue(!again.isFinishing());
        onMain(() -> {
            again.onBackPressed();
            return null;
        });
        assertTrue(again.isFinishing());
    }

    /** Each row's result text, in order. */
    static List<String> results(RecyclerView list) throws Exception {
        // Runs on the main thread because it scrolls and lays out the list.
        return onMain(() -> {
            List<String> results = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                // Scrolling to the row and then measuring lays it out, so findViewByPosition
                // returns a view even for a row that was off screen.
                list.scrollToPosition(i);
                list.measure(0, 0);
                View row = list.getLayoutManager().findViewByPosition(i);
                results.add(((TextView) row.findViewById(R.id.check_result)).getText().toString());
            }
            return results;
        });
    }

    /** One finger drawn over the whole screen, row by row, in steps of 0.6 of a grid cell. */
    static void touchEverywhere(TouchActivity touch) throws Exception {
        // Draws the rows in alternate directions, so the finger's path is continuous: even rows go
        // left to right and odd rows right to left. For example, with a step of 15.6 and a width
        // of 1080, row 0 starts at x = 7.8 and row 1 starts at x = 1072.2. Drawing stops once the
        // screen finishes.
        View grid = touch.findViewById(R.id.viewTouch);
        float step = touch.getResources().getDimension(R.dimen.dp_26) * 0.6f;
        // All events share one down time, so together they form a single gesture: the first event
        // is ACTION_DOWN and every later one is ACTION_MOVE.
        long down = SystemClock.uptimeMillis();
        int action = MotionEvent.ACTION_DOWN;
        for (int row = 0; (row + 0.5f) * step < grid.getHeight() && !touch.isFinishing(); row++) {
            for (int i = 0; (i + 0.5f) * step < grid.getWidth() && !touch.isFinishing(); i++) {
                float x = row % 2 == 0 ? (i + 0.5f) * step : grid.getWidth() - (i + 0.5f) * step;
                float y = (row + 0.5f) * step;
                // Copied into act, x and y so that the lambda captures values that do not change.
                int act = action;
                onMain(() -> touch.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), act, x, y, 0)));
                action = MotionEvent.ACTION_MOVE;
            }
        }
    }
}
