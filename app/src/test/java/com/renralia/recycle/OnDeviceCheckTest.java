/*
 * Drives the phone-evaluation flow under Robolectric against a RecycleServer that StartRunner
 * starts before each test. startAs sets the brand, model and device the phone reports, then
 * launches the start screen. giveTheHostAPhone adds the hardware the checks probe, and runChecks
 * runs SmartCheckActivity while answering its call, sensor and camera needs. setUp swaps
 * RecycleApi's select callback for one that records the handed-over EvaluateOption. tearDown
 * restores the app's own callback, stops the server and clears the server URL property. The tests
 * follow the screen, touch and option pages, the two refusal paths, and re-evaluation through
 * ActionRouter.
 */
package com.renralia.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.EvaluationOption;
import com.libapi.recycle.callback.SelectCallback;
import com.libapi.recycle.config.ApiConfig;
import com.libapi.recycle.model.TouchCheckItem;
import com.libapi.recycle.modelreflact.EvaluateResultModel;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.phone_recycle.activity.AppStartActivity;
import com.renralia.phone_recycle.activity.EvaluatePriceActivity;
import com.renralia.recycle.activity.ArtificialPageActivity;
import com.renralia.recycle.activity.ArtificialSelectActivity;
import com.renralia.recycle.activity.ArtificialSelectScrollListActivity;
import com.renralia.recycle.activity.ScreenCheckActivity;
import com.renralia.recycle.activity.SmartCheckActivity;
import com.renralia.recycle.activity.TouchActivity;
import com.renralia.recycle.modelreflect.CheckItem;
import com.renralia.recycle.modelreflect.CheckResultTableModel;
import com.renralia.recycle.router.ActionRouter;
import com.renralia.recycle.view.CameraTestView;
import com.renralia.stubs.server.RecycleServer;
import com.utils.libtools.ShadowNativeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** "Evaluate this phone": the automatic checks, the screen and touch checks, the option pages, and the phones it can't take. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class, qualifiers = "w360dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnDeviceCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private RecycleServer server;
    /**
     * Written by the recording callback installed in setUp; the first test instead reads it from
     * the price page's intent extras.
     */
    private EvaluateOption handedOver;
    /** The app's own callback, which prices the selection and opens the price page. */
    private SelectCallback appCallback;
    /** The screen the check opened when it ended. */
    private Intent afterCheck;

    @Before
    public void setUp() throws Exception {
        // The server starts before the callback swap, so each test talks to its own fresh server.
        server = StartRunner.startServer();
        // Saved before it is replaced so tearDown, and the first test before its last tap, can put
        // the app's own pricing callback back.
        appCallback = RecycleApi.getInstance().getSelectCallback();
        RecycleApi.getInstance().setSelectCallback(option -> handedOver = option);
    }

    @After
    public void tearDown() {
        RecycleApi.getInstance().setSelectCallback(appCallback);
        server.stop();
        // Cleared so the URL of this test's stopped server does not carry into the next test.
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    /** The program's start identifies the phone from what it reports. */
    private void startAs(String brand, String model, String device) throws Exception {
        // All four Build fields are set before the launch because the start screen identifies the
        // phone from them; changing them afterwards would not affect the identification.
        ShadowBuild.setBrand(brand);
        ShadowBuild.setManufacturer(brand);
        ShadowBuild.setModel(model);
        ShadowBuild.setDevice(device);
        // Blocks until the start screen has started its next activity, which the assertion
        // requires to exist.
        StartRunner.launch(new Intent(app, AppStartActivity.class));
        assertNotNull(StartRunner.awaitStartedActivity());
    }

    /** What a phone has and the host lacks: a camera, a Wi-Fi connection, a SIM, a light sensor. */
    private void giveTheHostAPhone() {
        // Without the camera feature the camera check has nothing to test.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected Wi-Fi network is what lets the Wi-Fi row read "Working".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The connection info gets an SSID and the loopback address so the Wi-Fi check finds a
        // named network with an address.
        WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setInetAddress(java.net.InetAddress.getLoopbackAddress());
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM with an operator code is needed for the dialling check to place its call.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator("46000");
        // Only a light sensor is added, which is why the gyroscope row later reads "Not
        // supported".
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        Camera.CameraInfo rear = new Camera.CameraInfo();
        rear.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as rear-facing, matching the rear camera the check opens.
        ShadowCamera.addCameraInfo(0, rear);
    }

    /** The rear camera's surface comes up and its first picture arrives (mid-grey). */
    private static void showCameraPicture(CameraTestView camera) {
        // The surface callbacks are invoked by hand because no real surface is ever created; the
        // size comes from the view's laid-out width and height.
        camera.surfaceCreated(camera.getHolder());
        camera.surfaceChanged(camera.getHolder(), 0, camera.getWidth(), camera.getHeight());
        // Room for a 2000 x 2000 frame at 12 bits per pixel: 4,000,000 + 2,000,000 = 6,000,000
        // bytes.
        byte[] frame = new byte[2000 * 2000 * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0x80);
        // A null camera is passed because the view only needs the frame bytes here.
        camera.onPreviewFrame(frame, null);
    }

    /**
     * Starts the check as the home tab does (a plain intent) and plays the phone's part while it runs: the test
     * call is answered and hung up, the light sensor reports. Gives the check screen once it has its verdict.
     */
    private SmartCheckActivity runChecks() throws Exception {
        // setup() takes the activity through create, start and resume, which kicks off the checks.
        SmartCheckActivity check = Robolectric.buildActivity(SmartCheckActivity.class, new Intent(app, SmartCheckActivity.class)).setup().get();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        TextView verdict = check.findViewById(R.id.tv_check_result);
        CameraTestView camera = check.findViewById(R.id.camera_test_view);
        boolean cameraShown = false;
        // A wall-clock cap of 90 seconds; if it passes, the test goes on with whatever verdict is
        // showing.
        long end = System.currentTimeMillis() + 90000;
        // Each pass runs one round of main-thread work and answers the check's needs. The loop
        // ends when the activity finishes, the verdict leaves the "checking" text, or time runs
        // out.
        while (!check.isFinishing() && verdict.getText().toString().equals(app.getString(R.string.checking)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            // The dialling check starts a call intent; the test asserts its number and moves the
            // line off-hook as if the call were answered.
            if (started != null && Intent.ACTION_CALL.equals(started.getAction())) {
                assertEquals("tel:10086", started.getDataString());
                shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
            } else if (started != null && !SmartCheckActivity.class.getName().equals(started.getComponent().getClassName())) {
                afterCheck = started;
            }
            // The camera picture is fed only once, and only after the view is visible and laid
            // out; a width of 0 would give a zero-sized surface.
            if (!cameraShown && camera.getVisibility() == View.VISIBLE && camera.getWidth() > 0) {
                cameraShown = true;
                showCameraPicture(camera);
            }
            // Once the dialling result is recorded the line goes idle, which plays the hang-up.
            if (results().containsKey("dial")) {
                shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
            }
            // A reading of 120 lux is sent while listeners are registered and until the light
            // check records its result; this is the "Light: 120.0" row.
            if (!shadowOf(sensors).getListeners().isEmpty() && !results().containsKey("induction")) {
                Sensor light = sensors.getDefaultSensor(Sensor.TYPE_LIGHT);
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{120f}).build(), light);
            }
            // The sleep gives the checks' background threads time to run between looper rounds.
            Thread.sleep(50);
        }
        // One more idle and a drain of the started-activity queue catch an activity started in the
        // last round, after the loop stopped looking.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (!SmartCheckActivity.class.getName().equals(started.getComponent().getClassName())) {
                afterCheck = started;
            }
        }
        return check;
    }

    /**
     * Maps each check type to its result from RecycleApi's check results; if a type appears twice,
     * the later item wins.
     */
    private static Map<String, String> results() {
        Map<String, String> map = new HashMap<>();
        for (TouchCheckItem item : RecycleApi.getInstance().getCheckResults().getItems()) {
            map.put(item.getType(), item.getResult());
        }
        return map;
    }

    /** The text of each row as the check list shows it: "name result". */
    private static Map<String, String> rows(Activity check) {
        // Each row is bound into a fresh view holder of view type 0, so every row is read whether
        // or not it is on screen; rows with the same name keep the last one.
        RecyclerView list = check.findViewById(R.id.rv_check_list);
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.put(((TextView) holder.itemView.findViewById(R.id.tv_check_name)).getText().toString(),
                    ((TextView) holder.itemView.findViewById(R.id.tv_check_result_text)).getText().toString());
        }
        return rows;
    }

    /**
     * Waits through StartRunner for the next started activity and fails if it is not of the
     * expected class.
     */
    private Intent nextStarted(Class<?> expected) throws InterruptedException {
        Intent next = StartRunner.awaitStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Down time and event time are equal, and the event is recycled right after dispatch so it is
     * not reused.
     */
    private static void tap(View view, float x, float y, int action) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** One finger stroke from (x0, y0) to (x1, y1). */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        tap(view, x0, y0, MotionEvent.ACTION_DOWN);
        // The stroke is split into 50 equal moves; across a 360 px view each move advances 7.2 px.
        for (int i = 1; i <= 50; i++) {
            tap(view, x0 + (x1 - x0) * i / 50, y0 + (y1 - y0) * i / 50, MotionEvent.ACTION_MOVE);
        }
        tap(view, x1, y1, MotionEvent.ACTION_UP);
    }

    @Test
    public void verifiedPhoneGoesThroughTheChecksAndOptionPagesToTheCallback() throws Exception {
        // This Samsung model is identified by the server, which later names it "Samsung Galaxy
        // S10" on the option list.
        startAs("samsung", "SM-G973F", "beyond1");
        giveTheHostAPhone();

        SmartCheckActivity check = runChecks();

        // Each check's result in its row, recorded through RecycleApi and in the check_result table.
        Map<String, String> rows = rows(check);
        assertEquals("Working", rows.get("Wi-Fi"));
        assertEquals("Working", rows.get("Dialling"));
        assertEquals("Light: 120.0", rows.get("Light sensor"));
        assertEquals("Not supported", rows.get("Gyroscope"));
        assertEquals("Working", rows.get("Camera"));
        Map<String, String> results = results();
        assertEquals("ok", results.get("wifi"));
        assertEquals("ok", results.get("dial"));
        assertEquals("ok", results.get("induction"));
        assertEquals("ok", results.get("camera"));
        assertEquals("no", results.get("microphone"));  // the host's microphone hears nothing
        // The same ten results are in RecycleApi and in the check_result table.
        assertEquals(10, results.size());
        List<CheckResultTableModel> table = x.getDb(CheckItem.DB_CONFIG).findAll(CheckResultTableModel.class);
        assertEquals(10, table.size());
        // The microphone row is stored as a failure under its own code.
        assertEquals(CheckResultTableModel.STATUS_RESULT_FAIL,
                x.getDb(CheckItem.DB_CONFIG).findById(CheckResultTableModel.class, CheckResultTableModel.CODE_MICRO).getCheckResult());
        assertTrue(check.isFinishing());
        List<String> service = new java.util.ArrayList<>();
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            service.add(started.getAction());
        }
        // Only the first two service intents are compared: START while checking, then STOP.
        assertEquals(java.util.Arrays.asList("com.renralia.recycle.KeepAliveService_START", "com.renralia.recycle.KeepAliveService_STOP"),
                service.subList(0, 2));  // kept alive while checking

        // Verified: the screen colour check, stepped by taps...
        assertEquals(ScreenCheckActivity.class.getName(), afterCheck.getComponent().getClassName());
        Activity screen = StartRunner.launch(afterCheck);
        View bg = screen.findViewById(R.id.bg);
        // Four taps anywhere on the background step through the colour pages and open the touch
        // check.
        for (int i = 0; i < 4; i++) {
            tap(bg, 10, 10, MotionEvent.ACTION_DOWN);
        }
        // ...then the touch check, wiped along its grey lines.
        Activity touch = StartRunner.launch(nextStarted(TouchActivity.class));
        View wipe = touch.findViewById(R.id.draw_view);
        float w = wipe.getWidth();
        float h = wipe.getHeight();
        // Half of a 42 dp band. The first four strokes run along the centres of the bottom, right,
        // left and top bands, and the last two along both diagonals.
        float half = org.xutils.common.util.DensityUtil.dip2px(42) / 2f;
        stroke(wipe, 0, h - half, w, h - half);
        stroke(wipe, w - half, 0, w - half, h);
        stroke(wipe, half, 0, half, h);
        stroke(wipe, 0, half, w, half);
        stroke(wipe, 0, 0, w, h);
        stroke(wipe, w, 0, 0, h);
        // Renders the view once into a bitmap of its own size before the final tap.
        wipe.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap((int) w, (int) h, android.graphics.Bitmap.Config.ARGB_8888)));
        // A final tap in the middle ends the touch check; the touch result is then "ok" and the
        // option list opens.
        tap(wipe, w / 2, h / 2, MotionEvent.ACTION_DOWN);
        tap(wipe, w / 2, h / 2, MotionEvent.ACTION_UP);

        // The form of the identified model, fetched from the server, on the option list.
        Intent options = nextStarted(ArtificialSelectScrollListActivity.class);
        assertEquals("ok", results().get("touch"));
        Activity select = StartRunner.launch(options);
        assertEquals("Samsung Galaxy S10", ((TextView) select.findViewById(R.id.tv_model_select_scroll)).getText().toString());
        // The counter is answered/total; no option is answered yet.
        assertEquals("0/5", ((TextView) select.findViewById(R.id.tv_check_percent)).getText().toString());
        RecyclerView list = select.findViewById(R.id.listView);
        // The list is scrolled to each row first so its view holder exists before the click.
        for (int row : new int[]{1, 3, 6, 9}) {  // 128 GB, screen intact, body like new, signed out
            list.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
            list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.ll_scroll_item).performClick();
        }
        // Four answers out of five.
        assertEquals("4/5", ((TextView) select.findViewById(R.id.tv_check_percent)).getText().toString());
        // The app's own callback is restored before the bottom button, so this submission is
        // priced by the server and opens the price page.
        RecycleApi.getInstance().setSelectCallback(appCallback);
        select.findViewById(R.id.btnBottom).performClick();

        // The app's callback has the server price the answers, and the price page opens for this phone.
        Intent price = nextStarted(EvaluatePriceActivity.class);
        assertEquals("local", price.getStringExtra(EvaluatePriceActivity.KEY_EVALUATE_TYPE));
        // Any positive price passes; the exact amount comes from the server.
        assertTrue(((EvaluateResultModel) price.getSerializableExtra(EvaluatePriceActivity.KEY_EVALUATE_RESULT)).getPrice() > 0);
        handedOver = (EvaluateOption) price.getSerializableExtra(EvaluatePriceActivity.KEY_OPTION);
        List<EvaluationOption> answered = handedOver.getGroups().get(0).getOptions();
        // The answer ids follow the rows tapped above; the fifth question was not answered and
        // carries -1.
        assertEquals(1001, handedOver.getProductId());
        assertEquals(12, answered.get(0).getAnswerId());
        assertEquals(21, answered.get(1).getAnswerId());
        assertEquals(-1, answered.get(4).getAnswerId());
        // The option list closes once it has handed the answers over.
        assertTrue(select.isFinishing());
    }

    @Test
    public void phoneTheServiceCannotTakeIsReportedOrLeftForAnotherModel() throws Exception {
        // The hardware is given once and serves both phones started below.
        giveTheHostAPhone();

        // Not identified: the model goes to the server, and the report button closes the check.
        startAs("Nobrand", "NB-0001", "nobody");
        SmartCheckActivity check = runChecks();
        assertEquals(app.getString(R.string.auto_check_not_verify), ((TextView) check.findViewById(R.id.tv_check_result)).getText().toString());
        assertEquals(View.VISIBLE, check.findViewById(R.id.ll_bottom).getVisibility());
        check.findViewById(R.id.btn_upload_model).performClick();
        assertEquals(app.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
        assertTrue(check.isFinishing());
        // The upload reaches the server in the background, so the test polls for up to 5 seconds.
        long end = System.currentTimeMillis() + 5000;
        while (server.getUploadedModels().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        JsonObject report = server.getUploadedModels().get(0);
        assertEquals("NB-0001", report.get("model").getAsString());
        assertEquals("Nobrand", report.get("brand").getAsString());

        // Known but not taken (a Galaxy S4): another model is to be chosen on the search tab.
        startAs("samsung", "GT-I9500", "ja3g");
        check = runChecks();
        assertEquals(app.getString(R.string.auto_check_not_recycle), ((TextView) check.findViewById(R.id.tv_check_result)).getText().toString());
        check.findViewById(R.id.btn_recycle_other_model).performClick();
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked; it asks for the search tab, where another model can
        // be chosen.
        assertEquals("BROADCAST_ACTION_GOTO_SEARCH_PHONE_PAGE", broadcasts.get(broadcasts.size() - 1).getAction());
        assertTrue(check.isFinishing());
    }

    @Test
    public void reEvaluateOpensTheOptionPagesForTheForm() throws Exception {
        // A form answered before (one model): the list shows the earlier answers and hands them on again.
        EvaluateOption answered = RecycleApi.getInstance().getEvaluateOption(1201);
        for (EvaluationOption option : answered.getGroups().get(0).getOptions()) {
            // Options of type "3" are left at -1 and all others take their first answer, which the
            // list shows as 4/5.
            option.setSelectedIndex("3".equals(option.getType()) ? -1 : 0);
        }
        ActionRouter.startReEvaluate(app, answered, "Xiaomi Mi 9");
        Activity list = StartRunner.launch(nextStarted(ArtificialSelectScrollListActivity.class));
        assertEquals("4/5", ((TextView) list.findViewById(R.id.tv_check_percent)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.btnBottom).getVisibility());
        list.findViewById(R.id.btnBottom).performClick();
        // The earlier answers are handed on as they were set, with answer id 21 on the second
        // option.
        assertEquals(21, handedOver.getGroups().get(0).getOptions().get(1).getAnswerId());

        // A form for several models: the model first, then one option at a time.
        ActionRouter.startReEvaluate(app, RecycleApi.getInstance().getEvaluateOption("Galaxy"), "Galaxy");
        Activity select = StartRunner.launch(nextStarted(ArtificialSelectActivity.class));
        TextView title = select.findViewById(R.id.selectTitle);
        assertEquals(app.getString(R.string.select_model), title.getText().toString());
        RecyclerView choices = select.findViewById(R.id.listView);
        // The expected title after each tap. The model tap leads to Storage; answering Other
        // faults keeps that title, hence the repeat.
        String[] next = {"Storage", "Screen", "Body", "Account lock", "Other faults", "Other faults"};
        for (int i = 0; i < next.length; i++) {
            // Position 1 is the Galaxy Note9 on the model page; after that, each page's first
            // answer is taken.
            choices.findViewHolderForAdapterPosition(i == 0 ? 1 : 0).itemView.performClick();  // Galaxy Note9, then each first answer
            // The page change is delayed, so the looper is run 300 ms forward before the title is
            // read.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            assertEquals(next[i], title.getText().toString());
            // The new page's rows are measured and laid out at 360 x 800 so the next
            // findViewHolderForAdapterPosition finds them.
            choices.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            choices.layout(0, 0, 360, 800);
        }
        select.findViewById(R.id.btnBottom).performClick();
        // The Note9 form is product 1002; the fifth answer, taken on the Other faults page, has id
        // 51.
        assertEquals(1002, handedOver.getProductId());
        assertEquals(51, handedOver.getGroups().get(0).getOptions().get(4).getAnswerId());

        // A name the service does not know: a page to report the phone's model.
        ActionRouter.route(app, "Nokia 3310");
        Activity page = StartRunner.launch(nextStarted(ArtificialPageActivity.class));
        assertEquals(app.getString(R.string.auto_check_not_verify), ((TextView) page.findViewById(R.id.textInfo)).getText().toString());
        page.findViewById(R.id.btnBottom).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (server.getUploadedModels().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The report sends the device's own Build.MODEL, not the name that was routed.
        assertEquals(android.os.Build.MODEL, server.getUploadedModels().get(0).get("model").getAsString());
    }
}
