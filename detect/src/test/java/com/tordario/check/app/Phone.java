package com.tordario.check.app;

import static com.tordario.check.app.LaunchTest.onMain;
import static com.tordario.check.app.LaunchTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.tordario.detect.tools.activity.SmartActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What a phone gives that the test host lacks, and the user's hands: opening screens, answering them. */
final class Phone {

    static final String[] SESSION = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.BLUETOOTH_SCAN", "android.permission.READ_PHONE_STATE",
            "android.permission.BLUETOOTH_CONNECT", "android.permission.MODIFY_AUDIO_SETTINGS"};

    /** A phone with two SIM cards, Bluetooth on, light, proximity, motion and magnetic sensors, sound, a camera and a charger. */
    static void give(Application app) {
        shadowOf(app).grantPermissions(SESSION);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(0, TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimState(1, TelephonyManager.SIM_STATE_READY);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        for (int type : new int[]{Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            sensors(app).addSensor(ShadowSensor.newInstance(type));
        }
        // every sound the app plays (its own clip, the ringtone) has a length, and the default ringtone is set
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE,
                Uri.parse("content://media/internal/audio/media/1"));
        // the microphone hears the clip played beside it: loud samples, at the pace of a recording
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = offsetInShorts; i < offsetInShorts + sizeInShorts; i++) audioData[i] = (short) (i % 2 == 0 ? 3000 : -3000);
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInShorts;
            }
        });
        // plugged into a wall charger
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // a camera with its app, and a media store that lets this app name the file of a new picture
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.front", true);
        Robolectric.setupContentProvider(MediaStore.class, "media");
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0",
                ShadowCameraCharacteristics.newCameraCharacteristics());
    }

    static ShadowSensorManager sensors(Context context) {
        return shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    }

    /** Waits until something listens to the sensor of the type, then hands it a reading. */
    static void sense(Context context, int type, float... values) throws Exception {
        Sensor sensor = ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(type);
        for (int i = 0; i < 100 && sensors(context).getListeners().stream().noneMatch(l -> sensors(context).hasListener(l, sensor)); i++) {
            Thread.sleep(50);
        }
        onMain(() -> {
            sensors(context).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                    .setTimestamp(System.nanoTime()).build(), sensor);
            return null;
        });
    }

    /** The main screen, its mode of the given index chosen: the check session it opens. */
    static SmartActivity session(Application app, int mode, boolean auto) throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        onMain(() -> {
            ((android.widget.CheckBox) main.findViewById(R.id.main_auto)).setChecked(auto);
            return ((LinearLayout) main.findViewById(R.id.main_modes)).getChildAt(mode).performClick();
        });
        InstrumentationRegistry.getInstrumentation().waitForIdleSync();
        return start(SmartActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** The screen the session opens next, started with the intent the session gave it. */
    static <T extends Activity> ActivityController<T> opened(Application app, Class<T> screen) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(50);
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        Intent given = intent;
        ActivityController<T> controller = onMain(() -> {
            ActivityController<T> built = Robolectric.buildActivity(screen, given);
            shadowOf(built.get()).setIsTaskRoot(false); // it opens over the session, in its task
            built.create();
            // as on a phone, the screen's context is an activity's, shown on a display
            Class<?> contextImpl = Class.forName("android.app.ContextImpl");
            Field type = contextImpl.getDeclaredField("mContextType");
            Field activity = contextImpl.getDeclaredField("CONTEXT_TYPE_ACTIVITY");
            type.setAccessible(true);
            activity.setAccessible(true);
            type.set(built.get().getBaseContext(), activity.get(null));
            return built.start().postCreate(null).resume().visible();
        });
        InstrumentationRegistry.getInstrumentation().waitForIdleSync();
        return controller;
    }

    /** Waits until the screen closes itself, then lets Android take it down. */
    static void closed(ActivityController<? extends Activity> screen) throws Exception {
        for (int i = 0; i < 200 && !screen.get().isFinishing(); i++) Thread.sleep(50);
        assertTrue(screen.get() + " still open", screen.get().isFinishing());
        onMain(() -> screen.pause().stop().destroy());
    }

    /** Taps the view of the id on the screen's dialog, then waits until the screen closes. */
    static void tap(ActivityController<? extends Activity> screen, int id) throws Exception {
        onMain(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(id).performClick());
        closed(screen);
    }

    /** Taps the session's row of the name; hands back its position. */
    static int row(RecyclerView list, String name) throws Exception {
        return onMain(() -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                list.measure(0, 0);
                View row = list.getLayoutManager().findViewByPosition(i);
                if (row != null && name.contentEquals(((TextView) row.findViewById(com.tordario.detect.tools.R.id.check_name)).getText())) {
                    row.performClick();
                    return i;
                }
            }
            throw new AssertionError("no row " + name);
        });
    }

    /** The result text of the row at position once it shows the icon of the id. */
    static String shows(RecyclerView list, int position, int iconId) throws Exception {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            String result = onMain(() -> {
                list.scrollToPosition(position);
                list.measure(0, 0);
                View row = list.getLayoutManager().findViewByPosition(position);
                return row != null && row.findViewById(iconId).getVisibility() == View.VISIBLE
                        ? ((TextView) row.findViewById(com.tordario.detect.tools.R.id.check_result)).getText().toString() : null;
            });
            if (result != null) return result;
        }
        throw new AssertionError("row " + position + " gave no result");
    }

    /** A phone's media store for this app, which asks for its storage the old way: rows kept, file names taken. */
    public static class MediaStore extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
