/*
 * Opens check screens one at a time from their rows in a manual in-store session and answers each
 * one on the screen. The result is then read from the row once its pass or fail icon shows.
 * check() joins the three steps: Phone.row taps the row, the Answer acts on the screen that
 * opened, and Phone.shows waits for the icon. Phone features are changed partway through, before a
 * row opens, so that the screen finds them. The second test adds a face item to the template and
 * phone features before opening; the third replaces AudioManager with a shadow that refuses volume
 * changes.
 */
package com.tordario.check.app;

import static com.tordario.check.app.LaunchTest.onMain;
import static com.tordario.check.app.LaunchTest.routed;
import static com.tordario.check.app.Phone.closed;
import static com.tordario.check.app.Phone.opened;
import static com.tordario.check.app.Phone.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.tordario.detect.tools.R;
import com.tordario.detect.tools.activity.CallActivity;
import com.tordario.detect.tools.activity.CameraActivity;
import com.tordario.detect.tools.activity.CloudActivity;
import com.tordario.detect.tools.activity.FaceidActivity;
import com.tordario.detect.tools.activity.FingerprintActivity;
import com.tordario.detect.tools.activity.FlashActivity;
import com.tordario.detect.tools.activity.GravityActivity;
import com.tordario.detect.tools.activity.NfcActivity;
import com.tordario.detect.tools.activity.PowerActivity;
import com.tordario.detect.tools.activity.ProximityActivity;
import com.tordario.detect.tools.activity.PwdActivity;
import com.tordario.detect.tools.activity.SmartActivity;
import com.tordario.detect.tools.activity.SpeakerActivity;
import com.tordario.detect.tools.activity.SystemActivity;
import com.tordario.detect.tools.activity.TouchActivity;
import com.tordario.detect.tools.activity.VibrateActivity;
import com.tordario.detect.tools.activity.VolumeActivity;
import com.tordario.detect.tools.common.ProDetTplEntity;
import com.tordario.detect.tools.common.Skip;
import com.tordario.detect.tools.smart.HelperKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNfcAdapter;

/** Each check screen opened from its row of a session, answered there; the row shows the answer. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CheckScreensTest {

    /**
     * Lets each test answer a screen with a lambda that may throw, since the Phone helpers and
     * onMain throw checked exceptions.
     */
    interface Answer<T extends Activity> {
        void on(ActivityController<T> screen) throws Exception;
    }

    /**
     * app and list are set by open(), which every test calls before check().
     */
    private Application app;
    private RecyclerView list;

    /** Taps the row, answers the screen it opens, and hands back the row's result once it shows the icon. */
    private <T extends Activity> String check(String row, Class<T> screen, Answer<T> answer, int icon) throws Exception {
        // The row is tapped before opened() so that opened() picks up the screen the tap started.
        int position = Phone.row(list, row);
        answer.on(opened(app, screen));
        return Phone.shows(list, position, icon);
    }

    /** The in-store session (门店检测) by hand, on a phone with what the checks need. */
    private void open() throws Exception {
        app = routed();
        Phone.give(app);
        SmartActivity smart = Phone.session(app, 1, false);
        list = smart.findViewById(R.id.recyclerView);
    }

    @Test
    public void answersGivenOnEachScreenShowOnItsRow() throws Exception {
        open();
        int failed = R.id.check_failed;
        int passed = R.id.check_success;
        // Two abnormal choices and then confirm: the row is expected to show both labels joined by
        // "、".
        assertEquals("有黑斑、抖动/颠倒/分层", check("后置摄像头", CameraActivity.class, camera -> closed(onMain(() -> {
            shadowOf(app).getNextStartedActivity(); // the camera app, asked for a picture: the user shoots
            camera.get().findViewById(R.id.key_result_camera_abnormal_2).performClick();
            camera.get().findViewById(R.id.key_result_camera_abnormal_5).performClick();
            camera.get().findViewById(R.id.key_result_camera_abnormal_confirm).performClick();
            return camera;
        })), failed));
        // a phone without a front camera
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.front", false);
        assertEquals("无法开关/报错/全黑/缺失/损坏", check("前置摄像头", CameraActivity.class, Phone::closed, failed));
        assertEquals("音量小", check("扬声器", SpeakerActivity.class, s -> tap(s, R.id.btn_error_1), failed));
        // Leaving a screen with the back key is expected to fail its check.
        assertEquals("异常", check("震动", VibrateActivity.class, CheckScreensTest::leave, failed));
        assertEquals("异常", check("重力感应", GravityActivity.class, s -> tap(s, R.id.btn_error_3), failed));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ring volume is read before the proximity screen, so it can be compared after that
        // screen has closed.
        int ring = audio.getStreamVolume(AudioManager.STREAM_RING);
        assertEquals("异常", check("距离感应", ProximityActivity.class, s -> tap(s, R.id.btn_error_1), failed));
        // the ringtone's call mode and low volumes end with the screen
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertEquals(ring, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals("异常", check("闪光灯", FlashActivity.class, s -> tap(s, R.id.btn_error_3), failed));
        assertEquals("异常", check("有线充电", PowerActivity.class, s -> tap(s, R.id.btn_error_3), failed));
        assertEquals("反馈不灵敏", check("音量+键", VolumeActivity.class, s -> tap(s, R.id.btn_error_1), failed));
        // the power key turns the screen off; the screen is checked when it comes back
        assertEquals("正常", check("电源键", SystemActivity.class, s -> {
            onMain(() -> {
                app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
                return s.pause().stop();
            });
            InstrumentationRegistry.getInstrumentation().waitForIdleSync();
            onMain(() -> s.restart().resume());
            closed(s);
        }, passed));
        // two backs within half a second with cells left untouched
        assertEquals("异常", check("触屏功能", TouchActivity.class, s -> {
            back(s);
            leave(s);
        }, failed));
        assertEquals("异常", check("通话功能", CallActivity.class, CheckScreensTest::leave, failed));
        assertEquals("有锁", check("账号锁", CloudActivity.class, CheckScreensTest::leave, failed));
        // With the device now reporting a secure lock, the screen-lock check is expected to find a
        // lock.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        assertEquals("有锁", check("屏幕锁", PwdActivity.class, s -> tap(s, R.id.dialog_left), failed));
    }

    @Test
    public void nfcTagFingerprintAndFaceOnAPhoneThatHasThem() throws Exception {
        // opened by its route while the template holds no face item, on a phone without face unlock: failed, not a crash
        Application bare = routed();
        Skip.INSTANCE.skipFaceid(null);
        // Opened without any row tap, the face screen is expected to close itself and store FAILED
        // for key_faceid.
        Phone.closed(opened(bare, FaceidActivity.class));
        assertEquals("FAILED", bare.getSharedPreferences("sp_helper", Context.MODE_PRIVATE).getString("sp_key_check_status_key_faceid", null));

        // a face item, as a template from the server may hold one
        ProDetTplEntity.DetTplDataBean face = new com.google.gson.Gson().fromJson("{\"key\":\"key_faceid\",\"tag\":\"centralization,distributed\","
                + "\"name\":\"面容解锁\",\"value\":[{\"key\":\"key_0\",\"id\":\"126\",\"name\":\"正常\"},{\"key\":\"key_1\",\"id\":\"127\","
                + "\"name\":\"异常\"},{\"key\":\"key~1\",\"id\":\"128\",\"name\":\"不支持\"}]}", ProDetTplEntity.DetTplDataBean.class);
        // Added to the template that HelperKt hands out, so the session that open() starts has a
        // 面容解锁 row.
        HelperKt.getProDetTplResponse().detTplData.add(face);
        for (String feature : new String[]{"android.hardware.nfc", "android.hardware.fingerprint", "android.hardware.biometrics.face"}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(feature, true);
        }
        // NFC hardware and a biometric manager that can authenticate are set before open(), so the
        // session treats these checks as supported.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class)))
                .setCanAuthenticate(true);
        open();
        // NFC is switched on only after open(), on the adapter of the application that open()
        // returned.
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);

        assertEquals("正常", check("NFC功能", NfcActivity.class, s -> {
            // A discovered-tag intent sent to the open screen passes the NFC check.
            onMain(() -> s.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)));
            closed(s);
        }, R.id.check_success));
        // The row shows "不支持" with the success icon, so an unsupported answer is not counted as a
        // failure.
        assertEquals("不支持", check("面容解锁", FaceidActivity.class, s -> {
            onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick());
            tap(s, R.id.btn_error_3);
        }, R.id.check_success));
        // a finger on the sensor
        assertEquals("正常", check("指纹解锁", FingerprintActivity.class, s -> {
            // The fingerprint prompt appears later, so the test polls every 50 ms, for up to about
            // 5 s, before it authenticates.
            for (int i = 0; i < 100 && ShadowBiometricPrompt.getCurrentPrompt() == null; i++) Thread.sleep(50);
            onMain(() -> {
                ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                return null;
            });
            closed(s);
        }, R.id.check_success));
    }

    /** A phone in do-not-disturb, where the app may not change the volumes. */
    @Implements(AudioManager.class)
    public static class VolumeLocked extends ShadowAudioManager {
        @Implementation
        @Override
        protected void setStreamVolume(int streamType, int index, int flags) {
            throw new SecurityException("Not allowed to change Do Not Disturb state");
        }
    }

    @Test
    @Config(shadows = VolumeLocked.class)
    public void volumesThatCannotBeRaisedSendTheUserToTheSoundSettings() throws Exception {
        open();
        Phone.row(list, "扬声器");
        ActivityController<SpeakerActivity> speaker = opened(app, SpeakerActivity.class);
        // The speaker screen is expected to show a dialog when it cannot set the volume; its right
        // button opens the sound settings.
        onMain(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick());
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Ends the speaker screen's lifecycle, since the test leaves it open after the settings
        // intent.
        onMain(() -> speaker.pause().stop().destroy());
    }

    /**
     * Presses back and then waits, through closed, for the screen to finish.
     */
    private static void leave(ActivityController<? extends Activity> screen) throws Exception {
        back(screen);
        closed(screen);
    }

    private static void back(ActivityController<? extends Activity> screen) throws Exception {
        // onMain takes a callable that returns a value, hence the null return.
        onMain(() -> {
            screen.get().onBackPressed();
            return null;
        });
    }
}
