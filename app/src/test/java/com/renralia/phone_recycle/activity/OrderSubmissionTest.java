/*
 * Walks the recycling checkout from the recycle-type screen to a placed order, in Robolectric,
 * against a local RecycleServer started fresh for each test. Each test builds a one-item cart
 * intent, taps a recycle type, and passes every started intent to next(), which checks the target
 * class before launching it. Async answers are awaited by idling the main looper in a polling
 * loop. Afterwards the test reads what the server recorded, such as orders, payways and sent SMS
 * codes, and checks the JSON the app submitted.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.EvaluationOption;
import com.libapi.recycle.config.ApiConfig;
import com.libapi.recycle.modelreflact.Payway;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.viewcustom.DropDownMenu;
import com.renralia.phone_recycle.wheel.view.WheelView;
import com.renralia.stubs.server.RecycleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

/** From the cart's recycle-type screen to a placed order: post with SF pickup, door-to-door and subway. */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmissionTest {
    /**
     * Used both as the number typed at sign-in and as the number the sign-in helper stores, so
     * later screens can be checked for it as a prefill.
     */
    private static final String PHONE = "13800138000";
    private RecycleServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // A new server per test starts with empty order and payway lists, which is why the tests
        // read the submitted order with get(0).
        server = StartRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // Cleared only after stop, so the property never points at a server that is gone when the
        // next test starts.
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    @Test
    public void postOrderWithSmsSignInThenSfPickup() throws Exception {
        // Price 1500 with the post type must lead to the payway screen; no sign-in is stored in
        // this test.
        Activity payway = next(chooseType(1500, R.id.ll_post_recycle), ChoosePaywayActivity.class);

        // Without a stored sign-in, the first submit is refused until a phone number is entered.
        tap(payway, R.id.btn_continue_sell);
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());
        text(payway, R.id.et_phone_num, PHONE);
        tap(payway, R.id.tb_verify);
        // The code is only known once the server has recorded sending it, so the test polls
        // instead of reading it right away.
        waitFor(() -> server.getSentCode(PHONE) != null);
        String code = server.getSentCode(PHONE);
        // Always a wrong code: "000001" if the real one is "000000", otherwise "000000".
        text(payway, R.id.et_verify_code, code.equals("000000") ? "000001" : "000000");
        text(payway, R.id.et_alipay_account, "Li Lei");
        text(payway, R.id.et_alipay_receive_account, "lilei@example.com");
        tap(payway, R.id.btn_continue_sell);
        waitFor(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code must not create a payway on the server.
        assertTrue(server.getPayways().isEmpty());

        text(payway, R.id.et_verify_code, code);
        tap(payway, R.id.btn_continue_sell);
        // The correct code signs in, stores the number and places the order in one submit, so the
        // next intent must open the post result screen.
        Activity result = next(StartRunner.awaitStartedActivity(), PostResultActivity.class);
        assertEquals(PHONE, SpUtils.get(app, "MOBILE_LOGIN_NUMBER", ""));
        assertEquals("Recycling Centre, 1 Example Road, Haidian, Beijing", text(result, R.id.et_detail_address));
        JsonObject order = server.getOrders().get(0);
        // Type 1 is post; product 1001 and price 1500 come from cartIntent.
        assertEquals(1, order.get("recycleType").getAsInt());
        assertEquals(1001, order.getAsJsonArray("items").get(0).getAsJsonObject().get("productId").getAsInt());
        assertEquals(1500, order.getAsJsonArray("items").get(0).getAsJsonObject().get("price").getAsInt());
        assertEquals("lilei@example.com", order.getAsJsonObject("payway").get("account").getAsString());
        assertEquals("Li Lei", order.getAsJsonObject("payway").get("realName").getAsString());

        tap(result, R.id.tv_recycle_now);
        PostSFRecycleActivity sf = (PostSFRecycleActivity) next(StartRunner.awaitStartedActivity(), PostSFRecycleActivity.class);
        // The area picker can only be filled once the province list has arrived from the server.
        waitFor(() -> sf.provinceNames.length > 0);
        assertEquals(PHONE, text(sf, R.id.et_phone_num));
        // Province index 1 and city index 2 give a city with no counties, so the area text is just
        // the two names joined with no separator.
        tap(sf, R.id.et_area);
        ((WheelView) sf.findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) sf.findViewById(R.id.id_city)).setCurrentItem(2);  // a city without counties
        tap(sf, R.id.btn_confirm_time);
        assertEquals("GuangdongDongguan", text(sf, R.id.et_area));
        // Reopened with city index 1, which has counties, so the first county is appended:
        // "GuangdongShenzhenNanshan".
        tap(sf, R.id.et_area);
        ((WheelView) sf.findViewById(R.id.id_city)).setCurrentItem(1);
        tap(sf, R.id.btn_confirm_time);
        assertEquals("GuangdongShenzhenNanshan", text(sf, R.id.et_area));
        text(sf, R.id.et_name, "Li Lei");
        text(sf, R.id.et_detail_address, "8 Keji Road");
        tap(sf, R.id.btn_submit);
        next(StartRunner.awaitStartedActivity(), OrderSFSuccessActivity.class);
        JsonObject pickup = server.getOrders().get(0).getAsJsonObject("sfPickup");
        // The server gets the city code of the chosen city and an address that is the area text
        // followed directly by the detail address.
        assertEquals("440300", pickup.get("cityId").getAsString());
        assertEquals("GuangdongShenzhenNanshan8 Keji Road", pickup.get("address").getAsString());
    }

    @Test
    public void bankCardPayoutForAPostOrder() throws Exception {
        // With a stored sign-in the payway screen asks for no phone or code.
        signedIn();
        Activity payway = next(chooseType(1500, R.id.ll_post_recycle), ChoosePaywayActivity.class);
        tap(payway, R.id.ll_bank_payway);
        text(payway, R.id.et_receive_money_man, "Han Meimei");
        // 11 digits fall below the 13 to 19 digit rule, so submit is refused with a toast and
        // nothing reaches the server.
        text(payway, R.id.et_bankcard_num, "62258812345");
        text(payway, R.id.et_bankcard_category, "招商银行");
        tap(payway, R.id.btn_continue_sell);
        assertEquals("A bank card number has 13 to 19 digits", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getPayways().isEmpty());

        // 16 digits pass the length rule.
        text(payway, R.id.et_bankcard_num, "6225881234567890");
        tap(payway, R.id.btn_continue_sell);
        next(StartRunner.awaitStartedActivity(), PostResultActivity.class);
        JsonObject paidTo = server.getOrders().get(0).getAsJsonObject("payway");
        // The bank card payway is sent with type "bankcard", the card number as account and the
        // bank name as organization.
        assertEquals("bankcard", paidTo.get("type").getAsString());
        assertEquals("6225881234567890", paidTo.get("account").getAsString());
        assertEquals("招商银行", paidTo.get("organization").getAsString());
    }

    @Test
    public void visitOrderWithTheSavedAlipayAccount() throws Exception {
        signedIn();
        Payway saved = new Payway();
        saved.setType("alipay");
        saved.setRealName("Han Meimei");
        saved.setAccount("hanmeimei@example.com");
        // A payway saved before the screen opens is the server's first, so it gets id 1.
        assertTrue(RecycleApi.getInstance().addPayway(saved));

        Activity payway = next(chooseType(1500, R.id.ll_visit_recycle), ChoosePaywayActivity.class);
        // The saved Alipay account is filled in asynchronously, so the test waits for it before
        // reading the name field.
        waitFor(() -> "hanmeimei@example.com".equals(text(payway, R.id.et_alipay_receive_account)));
        assertEquals("Han Meimei", text(payway, R.id.et_alipay_account));
        tap(payway, R.id.btn_continue_sell);
        Intent visitIntent = StartRunner.awaitStartedActivity();
        // The saved payway is passed on by id, and the server still has one payway, so submitting
        // reused it and did not add a copy.
        assertEquals(1, ((Payway) visitIntent.getSerializableExtra("KEY_PAYWAY")).getId());
        assertEquals(1, server.getPayways().size());

        Activity visit = next(visitIntent, VisitRecycleActivity.class);
        // The menus load from the server; the time menu is the last one waited on before changing
        // selections.
        waitFor(() -> menu(visit, R.id.ddm_time).getSelectedText(0) != null);
        // setSelection(1, 0) picks index 1 in each menu: the second district, the second day and
        // the second time slot.
        menu(visit, R.id.ddm_district).setSelection(1, 0);
        menu(visit, R.id.ddm_day).setSelection(1, 0);
        menu(visit, R.id.ddm_time).setSelection(1, 0);
        text(visit, R.id.editText, "5 Zhongguancun Street");
        ((CheckBox) visit.findViewById(R.id.cb_clause)).setChecked(true);
        tap(visit, R.id.btn_continue_sell);
        Activity result = next(StartRunner.awaitStartedActivity(), VisitRecycleResultActivity.class);

        // Day index 1 is two days from today and time index 1 is the afternoon slot, so the
        // expected slot is day(2) plus " 13:00-18:00".
        String slot = day(2) + " 13:00-18:00";
        assertEquals("BeijingHaidian5 Zhongguancun Street", text(result, R.id.tv_address));
        assertEquals(slot, text(result, R.id.tv_ordertime));
        // The first order on a fresh server gets number RC00000001.
        assertEquals("RC00000001", text(result, R.id.tv_ordernum));
        JsonObject order = server.getOrders().get(0);
        // Type 2 is door-to-door; the chosen slot is sent as place.dateTime.
        assertEquals(2, order.get("recycleType").getAsInt());
        assertEquals(slot, order.getAsJsonObject("place").get("dateTime").getAsString());
        assertEquals("hanmeimei@example.com", order.getAsJsonObject("payway").get("account").getAsString());
        assertEquals(1001, order.getAsJsonArray("items").get(0).getAsJsonObject().get("productId").getAsInt());
    }

    @Test
    public void subwayOrderAtTheChosenStation() throws Exception {
        signedIn();
        ChoosePaywayActivity payway = (ChoosePaywayActivity) next(chooseType(1500, R.id.ll_subway_recycle), ChoosePaywayActivity.class);
        // Signed in but with empty Alipay fields, submit is refused before any request, so the
        // loading dialog is not left showing.
        tap(payway, R.id.btn_continue_sell);
        assertEquals("Please enter the name of the Alipay account", ShadowToast.getTextOfLatestToast());
        assertFalse(payway.loadingDialog.isShowing());
        text(payway, R.id.et_alipay_account, "Li Lei");
        text(payway, R.id.et_alipay_receive_account, "lilei@example.com");
        tap(payway, R.id.btn_continue_sell);
        Activity subway = next(StartRunner.awaitStartedActivity(), SubwayRecycleActivity.class);

        waitFor(() -> menu(subway, R.id.ddm_station).getSelectedText(0) != null);
        // Choosing line index 1 resets the station menu to that line's first station,
        // "Zhongguancun".
        menu(subway, R.id.ddm_line).setSelection(1, 0);
        assertEquals("Zhongguancun", menu(subway, R.id.ddm_station).getSelectedText(0));
        ((CheckBox) subway.findViewById(R.id.cb_clause)).setChecked(true);
        tap(subway, R.id.btn_continue_sell);
        Activity result = next(StartRunner.awaitStartedActivity(), VisitRecycleResultActivity.class);

        // The address joins city, line and station with no separator.
        assertEquals("BeijingLine 4Zhongguancun", text(result, R.id.tv_address));
        // Day and time menus left untouched keep their first entries: tomorrow, 09:00-12:00.
        assertEquals(day(1) + " 09:00-12:00", text(result, R.id.tv_ordertime));
        JsonObject order = server.getOrders().get(0);
        // Type 3 is subway; the station is sent by its id as request.metroId.
        assertEquals(3, order.get("recycleType").getAsInt());
        assertEquals("104", order.getAsJsonObject("request").get("metroId").getAsString());
        assertEquals("lilei@example.com", order.getAsJsonObject("payway").get("account").getAsString());
    }

    @Test
    public void cartUnder100IsOnlyTakenByPost() throws Exception {
        // 80 is below the 100 yuan minimum for door-to-door.
        Intent intent = cartIntent(80);
        Activity choose = StartRunner.launch(intent);
        tap(choose, R.id.ll_visit_recycle);
        assertEquals("Door-to-door recycling takes orders of 100 yuan or more", ShadowToast.getTextOfLatestToast());
        // A refused type starts no activity.
        assertNull(shadowOf(choose).getNextStartedActivity());
    }

    /** The cart's intent to the recycle-type screen with one Galaxy S10 evaluated as the price page keeps it. */
    private Intent cartIntent(int price) throws Exception {
        // Fetches the evaluation questions for product 1001 from the server and answers every
        // question with its first option, so the cart item carries a complete evaluation.
        EvaluateOption option = RecycleApi.getInstance().getEvaluateOption(1001);
        for (EvaluationOption question : option.getOptions()) {
            question.setSelectedIndex(0);
        }
        ArrayList<RecycleCartDataBean> cart = new ArrayList<>();
        cart.add(new RecycleCartDataBean(option, "other", "Samsung Galaxy S10", price));
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ChooseRecycleTypeActivity.EXTRA_BUNDLE_RECYCLE_CART_LIST, cart);
        return new Intent(app, ChooseRecycleTypeActivity.class)
                .putExtra(ChooseRecycleTypeActivity.EXTRA_DATA_RECYCLE_CART, bundle)
                .putExtra(ChooseRecycleTypeActivity.EXTRA_DATA_EVALUATE_TYPE, "other");
    }

    /** Taps a recycle type and gives the intent it starts. */
    private Intent chooseType(int price, int type) throws Exception {
        // Launches the type screen with a fresh cart each time, taps the given type and returns
        // the intent that tap started.
        tap(StartRunner.launch(cartIntent(price)), type);
        return StartRunner.awaitStartedActivity();
    }

    private Activity next(Intent intent, Class<?> expected) throws Exception {
        // Checking the component first makes a wrong screen fail here with the class names rather
        // than later with a cast error.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return StartRunner.launch(intent);
    }

    private void signedIn() {
        // These three preferences are what the bank card, saved payway and subway tests rely on to
        // skip the phone and code step.
        SpUtils.put(app, "SP_LOGIN", true);
        SpUtils.put(app, "LOGIN_TYPE", "mobile");
        SpUtils.put(app, "MOBILE_LOGIN_NUMBER", PHONE);
    }

    /** A tap as a user makes it: the screens' click handlers take no second tap within 300 ms. */
    private static void tap(Activity activity, int id) throws InterruptedException {
        // 350 ms keeps each tap past the 300 ms window, even for two taps in a row on the same
        // screen.
        Thread.sleep(350);
        activity.findViewById(id).performClick();
    }

    private static DropDownMenu menu(Activity activity, int id) {
        return (DropDownMenu) activity.findViewById(id);
    }

    private static void text(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The date n days from today, as the server stand-in opens days from tomorrow. */
    private static String day(int n) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, n);
        // Locale.US keeps the date digits and format the same whatever the test machine's locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 seconds; each pass idles the main looper so posted callbacks run,
        // then sleeps 20 ms so server threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
