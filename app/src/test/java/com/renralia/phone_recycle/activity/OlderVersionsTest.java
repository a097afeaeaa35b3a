/*
 * Opens older screens of the app one at a time with hand-built intents and drives each against a
 * stub recycle server started fresh for every test. Setup saves one Alipay payway on the server.
 * The payway screens therefore show it, an edited or added payway becomes the server's second one
 * with id 2, and order screens send id 1. Order screens receive an evaluation form fetched from
 * the server with the first answer of each question chosen. Results arrive asynchronously, so
 * waitFor polls a condition against wall-clock time while idling the main looper, and tap sleeps
 * first so the screens' click guard lets each tap through.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.EvaluationOption;
import com.libapi.recycle.bean.ShippingInfo;
import com.libapi.recycle.config.ApiConfig;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.phone_recycle.adapter.PayWayAdapter;
import com.renralia.phone_recycle.fragment.DeviceInfoFragment;
import com.renralia.phone_recycle.fragment.LoginFragment;
import com.renralia.phone_recycle.fragment.WxLoginFragment;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.wheel.view.WheelView;
import com.renralia.stubs.server.RecycleServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** The screens of other versions, each opened by its intent: payway editors, the older order and post order screens. */
@RunWith(RobolectricTestRunner.class)
public class OlderVersionsTest {
    private static final String PHONE = "13800138000";
    /**
     * JUnit creates a new instance for each test, so this context is read afresh every time and is
     * used to build every intent here.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private RecycleServer server;
    private Payway alipay;

    @Before
    public void startServer() throws Exception {
        server = StartRunner.startServer();
        alipay = new Payway();
        alipay.setType("alipay");
        alipay.setRealName("Li Lei");
        alipay.setAccount("lilei@example.com");
        // Setup fails if addPayway does not succeed. This payway is the server's first, so
        // getPayways().get(1) in the tests is the one a screen saved.
        assertTrue(RecycleApi.getInstance().addPayway(alipay));
    }

    @After
    public void stopServer() {
        server.stop();
        // The server URL property outlives the test in the JVM, so it is cleared after stopping
        // the server.
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    @Test
    public void payWayListShowsTheSavedAccountAndSavesAnEditedOne() throws Exception {
        Activity screen = StartRunner.launch(new Intent(app, PayWayActivity.class).putExtra(PayWayActivity.EXTRA_SELECTED, alipay));
        ExpandableListView list = screen.findViewById(R.id.lv_paylist);
        PayWayAdapter adapter = (PayWayAdapter) list.getExpandableListAdapter();
        // Group 0 is the saved Alipay payway, and its field 1 showing the account means the list
        // has loaded from the server.
        waitFor(() -> "lilei@example.com".equals(adapter.getGroups().get(0).getFields().get(1).getValue()));

        // The wait makes sure the expanded row at index 2, which holds the editable value, exists
        // before its text is changed.
        waitFor(() -> list.getChildCount() >= 3);
        ((EditText) list.getChildAt(2).findViewById(R.id.et_value)).setText("li.lei@example.com");
        tap(screen, R.id.btn_continue_sell);
        waitFor(screen::isFinishing);

        // The edited payway is stored as a new entry with id 2 and keeps the real name of the
        // selected one while taking the new account.
        Payway saved = (Payway) shadowOf(screen).getResultIntent().getSerializableExtra("payway");
        assertEquals(2, saved.getId());
        assertEquals("li.lei@example.com", server.getPayways().get(1).get("account").getAsString());
        assertEquals("Li Lei", server.getPayways().get(1).get("realName").getAsString());
    }

    @Test
    public void newPayWayLoadsTheSavedOnesAndAddsABankCard() throws Exception {
        Activity screen = StartRunner.launch(new Intent(app, NewPayWayActivity.class));
        waitFor(() -> "lilei@example.com".equals(text(screen, R.id.et_alipay_receive_account)));
        assertEquals("Li Lei", text(screen, R.id.et_alipay_account));

        // Tapping the bank-card group switches the form to the card fields.
        tap(screen, R.id.pwg_bankcard);
        text(screen, R.id.et_receive_money_man, "Han Meimei");
        // Twelve digits is below the 13 to 19 allowed, so the first confirm is refused with a
        // toast and the screen stays open.
        text(screen, R.id.et_bankcard_num, "622588123456");
        text(screen, R.id.et_bankcard_category, "招商银行");
        tap(screen, R.id.btn_confirm);
        assertEquals("A bank card number has 13 to 19 digits", ShadowToast.getTextOfLatestToast());

        // Sixteen digits passes, so the card is saved as the server's second payway and handed
        // back with RESULT_OK.
        text(screen, R.id.et_bankcard_num, "6225881234567890");
        tap(screen, R.id.btn_confirm);
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, ((Payway) shadowOf(screen).getResultIntent().getSerializableExtra("payway")).getId());
        JsonObject card = server.getPayways().get(1);
        assertEquals("bankcard", card.get("type").getAsString());
        assertEquals("招商银行", card.get("organization").getAsString());
    }

    @Test
    public void networkBankSavesTheCardAndHandsItBack() throws Exception {
        Activity screen = StartRunner.launch(new Intent(app, ChooseNetWorkBankActivity.class));
        text(screen, R.id.name, "Han Meimei");
        text(screen, R.id.banknumber, "622588123456");
        text(screen, R.id.bankname, "招商银行");
        // a number the server refuses as a card: reported, nothing handed back
        tap(screen, R.id.tv_right_text);
        // The refusal arrives later, so the test waits for its toast instead of reading it right
        // after the tap.
        waitFor(() -> "The payout could not be saved".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // With a sixteen-digit number the card is saved on the server and its bank name is
        // returned to the caller.
        text(screen, R.id.banknumber, "6225881234567890");
        tap(screen, R.id.tv_right_text);
        waitFor(screen::isFinishing);
        assertEquals("招商银行", shadowOf(screen).getResultIntent().getStringExtra("bankname"));
        assertEquals("6225881234567890", server.getPayways().get(1).get("account").getAsString());
    }

    @Test
    public void generatedOrderShowsWhereToSendThePhone() throws Exception {
        Activity screen = StartRunner.launch(new Intent(app, GenerateOrderActivity.class)
                .putExtra(GenerateOrderActivity.KEY_SELECTOPEION, answeredForm()));
        // The receiver name appears only after the saved payway loads, which marks the screen as
        // ready.
        waitFor(() -> "Li Lei".equals(text(screen, R.id.tv_receive_people)));
        tap(screen, R.id.bt_commit_generate_order);
        // Committing with the phone field empty is refused with a toast before any order is sent.
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());

        text(screen, R.id.et_phone_number, PHONE);
        tap(screen, R.id.bt_commit_generate_order);
        // The finished screen receives the shipping info as a serializable extra, and launching it
        // shows the address and phone that came back.
        Intent finished = StartRunner.awaitStartedActivity();
        assertEquals(OrderFinishedActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals(PHONE, ((ShippingInfo) finished.getSerializableExtra("result")).getTel());
        Activity done = StartRunner.launch(finished);
        assertEquals("Recycling Centre, 1 Example Road, Haidian, Beijing", text(done, R.id.address));
        assertEquals(PHONE, text(done, R.id.tv_tel));
        // The server's first order holds product 1001 from the answered form and the Alipay
        // account saved in setup.
        JsonObject order = server.getOrders().get(0);
        assertEquals(1001, order.getAsJsonArray("items").get(0).getAsJsonObject().get("productId").getAsInt());
        assertEquals("lilei@example.com", order.getAsJsonObject("payway").get("account").getAsString());
    }

    @Test
    public void postRecycleOrdersAQuoteWithTheSavedPayway() throws Exception {
        EvaluateOption form = answeredForm();
        // The quoted option carries the evaluateId the server returned, together with the form's
        // category and question groups.
        EvaluateOption quoted = new EvaluateOption(quote(form), form.getCategoryId(), form.getGroups());
        Activity screen = StartRunner.launch(new Intent(app, PostRecycleActivity.class)
                .putExtra(PostRecycleActivity.KEY_SELECTOPEION, quoted).putExtra(PostRecycleActivity.KEY_EVALUATE_TYPE, "other"));
        waitFor(() -> text(screen, R.id.tv_paynum).endsWith("lilei@example.com"));
        // Ten digits is one short of a mobile number. The clause box is ticked before submitting
        // so that the number is the only thing the refusal can be about.
        text(screen, R.id.et_phone_num, "1380013800");
        ((CheckBox) screen.findViewById(R.id.cb_clause)).setChecked(true);
        tap(screen, R.id.btn_continue_sell);
        assertEquals("Not a valid mobile number", ShadowToast.getTextOfLatestToast());

        text(screen, R.id.et_phone_num, PHONE);
        tap(screen, R.id.btn_continue_sell);
        Intent result = StartRunner.awaitStartedActivity();
        assertEquals(PostResultActivity.class.getName(), result.getComponent().getClassName());
        SubmitOrderResponseModel response = (SubmitOrderResponseModel) result.getSerializableExtra(PostResultActivity.EXTRA_RESULT_DATA);
        assertEquals("Recycling Centre, 1 Example Road, Haidian, Beijing", response.getPostInfo().getAddress());
        // The order keeps the request as sent: the quote's evaluateId, the phone, and the payway
        // with id 1 saved in setup.
        JsonObject request = server.getOrders().get(0).getAsJsonObject("request");
        assertEquals(quoted.getEvaluateId(), request.get("evaluateId").getAsString());
        assertEquals(PHONE, request.get("tel").getAsString());
        assertEquals(1, request.getAsJsonObject("payway").get("id").getAsInt());
    }

    @Test
    public void newPostRecycleOrdersWithThePaywayHandedIn() throws Exception {
        Activity screen = StartRunner.launch(new Intent(app, NewPostRecycleAcitivity.class)
                .putExtra(NewPostRecycleAcitivity.KEY_SELECTOPEION, answeredForm())
                .putExtra(NewPostRecycleAcitivity.KEY_PAYWAY, alipay).putExtra(NewPostRecycleAcitivity.KEY_EVALUATE_TYPE, "other"));
        // The continue button starts disabled and is only tapped after the clause is ticked and
        // the phone entered.
        assertTrue(!screen.findViewById(R.id.btn_continue_sell).isEnabled());
        ((CheckBox) screen.findViewById(R.id.cb_clause)).setChecked(true);
        text(screen, R.id.et_phone_num, PHONE);
        tap(screen, R.id.btn_continue_sell);
        Intent result = StartRunner.awaitStartedActivity();
        assertEquals(PostResultActivity.class.getName(), result.getComponent().getClassName());
        // Here the payway comes from the intent, and the evaluate type passed as "other" is stored
        // on the ordered item.
        JsonObject item = server.getOrders().get(0).getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1001, item.get("productId").getAsInt());
        assertEquals("other", item.get("evaluateType").getAsString());
    }

    @Test
    public void oldSfPostScreenLoadsAreasAndTheSavedPayway() throws Exception {
        PostSFRecycleActivity_old screen = (PostSFRecycleActivity_old) StartRunner.launch(new Intent(app, PostSFRecycleActivity_old.class)
                .putExtra(PostSFRecycleActivity_old.KEY_SELECTOPEION, answeredForm()));
        // The area list and the saved payway load separately, so the wait covers both.
        waitFor(() -> screen.provinceNames.length > 0 && text(screen, R.id.tv_paynum).endsWith("lilei@example.com"));
        tap(screen, R.id.et_area);
        ((WheelView) screen.findViewById(R.id.id_province)).setCurrentItem(1);
        tap(screen, R.id.btn_confirm_time);
        assertEquals("GuangdongGuangzhouTianhe", text(screen, R.id.et_area));
    }

    @Test
    public void serviceRatingTellsTheStarsTapped() throws Exception {
        Activity screen = StartRunner.launch(new Intent(app, ServiceEvaluationActivity.class));
        ((android.view.ViewGroup) screen.findViewById(R.id.rbv)).getChildAt(3).performClick();
        assertEquals("bindObject : 14", ShadowToast.getTextOfLatestToast());
        // The bind-phone screen is only checked to open and stay open.
        assertTrue(!StartRunner.launch(new Intent(app, BindPhoneNumActivity.class)).isFinishing());
    }

    @Test
    public void olderLoginFragmentsSignInBySmsCodeAndRefuseWeChatWithoutTheApp() throws Exception {
        // A bare FragmentActivity hosts each older fragment, which show places into the content
        // view.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View login = show(host, new LoginFragment());
        ((EditText) login.findViewById(R.id.mobilenum)).setText(PHONE);
        login.findViewById(R.id.tb_verify).performClick();
        waitFor(() -> server.getSentCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.verifycode)).setText(server.getSentCode(PHONE));
        // The sleep goes past the 300 ms click guard because the verify button was tapped just
        // before.
        Thread.sleep(350);
        login.findViewById(R.id.btn_login).performClick();
        // Success shows as the phone number stored in shared preferences, with the login type set
        // to mobile.
        waitFor(() -> PHONE.equals(SpUtils.get(app, "MOBILE_LOGIN_NUMBER", "")));
        assertEquals("mobile", SpUtils.get(app, "LOGIN_TYPE", ""));

        View wx = show(host, new WxLoginFragment());
        Thread.sleep(350);
        wx.findViewById(R.id.iv_wx_login).performClick();
        // No WeChat app is installed under the test runner, so the fragment refuses with a toast.
        assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceInfoFragmentListsThisPhone() throws Exception {
        // ram is given in bytes: 8589934592 is 8 × 1024³, which the list shows as "8.0 GB".
        RecycleApi.getInstance().load("{\"brand\":\"samsung\",\"model\":\"SM-G9730\",\"ram\":8589934592}");
        View page = show(Robolectric.buildActivity(FragmentActivity.class).setup().get(), new DeviceInfoFragment());
        RecyclerView list = page.findViewById(R.id.rv_info);
        // Three rows are expected. Row 1 shows the model and row 2 the memory.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        assertEquals("SM-G9730", ((TextView) list.getChildAt(1).findViewById(R.id.tv_value)).getText().toString());
        assertEquals("8.0 GB", ((TextView) list.getChildAt(2).findViewById(R.id.tv_value)).getText().toString());
    }

    private static View show(FragmentActivity host, Fragment fragment) {
        // commitNow runs the transaction at once, so the fragment's view exists when this returns.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return fragment.getView();
    }

    /** The Galaxy S10's evaluation form with the first answer of every question chosen. */
    private static EvaluateOption answeredForm() throws Exception {
        // Product 1001's form is fetched from the server, and index 0 is set on every question.
        EvaluateOption option = RecycleApi.getInstance().getEvaluateOption(1001);
        for (EvaluationOption question : option.getOptions()) {
            question.setSelectedIndex(0);
        }
        return option;
    }

    /** The server's price quote for the answered form, as the older price page got it; gives its evaluateId. */
    private String quote(EvaluateOption form) throws Exception {
        // Builds the answer list from each question's option and answer ids, posts it with the
        // product id to the evaluate endpoint, and reads data.evaluateId from the JSON reply.
        JSONArray answers = new JSONArray();
        for (EvaluationOption question : form.getOptions()) {
            answers.put(new JSONObject().put("optionId", question.getOptionId()).put("answerId", question.getAnswerId()));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/evaluate").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("productId", form.getProductId()).put("answers", answers).toString().getBytes("UTF-8"));
        }
        // The \A delimiter makes next() return the whole response body as one token.
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(in.next()).getJSONObject("data").getString("evaluateId");
        }
    }

    /** A tap as a user makes it: the screens' click handlers take no second tap within 300 ms. */
    private static void tap(Activity activity, int id) throws InterruptedException {
        // 350 ms is longer than the 300 ms guard, so consecutive taps in a test never fall inside
        // it.
        Thread.sleep(350);
        activity.findViewById(id).performClick();
    }

    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows ten seconds of wall-clock time. Each round checks the condition, fails once time
        // is up, then idles the main looper and sleeps 20 ms so background work can finish.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
