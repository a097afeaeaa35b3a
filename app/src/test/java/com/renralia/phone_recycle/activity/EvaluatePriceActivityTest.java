package com.renralia.phone_recycle.activity;

import static com.renralia.phone_recycle.activity.SearchActivityTest.await;
import static com.renralia.phone_recycle.activity.SearchActivityTest.open;
import static com.renralia.phone_recycle.activity.SearchActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.db.RecycleDb;
import com.renralia.phone_recycle.viewcustom.PriceFallChartView;
import com.renralia.recycle.activity.ArtificialSelectScrollListActivity;
import com.renralia.stubs.server.RecycleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * A chosen model's evaluation: the form fetched for the option pages, the finished selection priced by
 * the server, the price page, and the recycle cart it fills.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluatePriceActivityTest {
    /**
     * The sell step's target class name, compared against the component names of started intents.
     */
    private static final String CHOOSE_RECYCLE_TYPE = ChooseRecycleTypeActivity.class.getName();
    private RecycleServer server;

    @Before
    public void startServer() throws Exception {
        server = StartRunner.startServer();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
        // The add button writes cart rows to this database, so dropping it keeps one test's cart
        // out of the next.
        RecycleDb.getDbManager().dropDb();
        RecycleDb.getDbManager().close();
        RecycleApi.getInstance().init(null);
    }

    /** Answers the Pixel 4's form as the option pages do and hands it to the app's callback; gives the price page's intent. */
    private static Intent select(int... answers) throws Exception {
        EvaluateOption form = RecycleApi.getInstance().getEvaluateOption(1501);
        for (int i = 0; i < answers.length; i++) {
            // answers[i] is the chosen index within question i; questions past answers.length keep
            // their default selection, which is how the second cart phone leaves the optional
            // faults open.
            form.getOptions().get(i).setSelectedIndex(answers[i]);
        }
        // The whole option list is marked as the selection handed on, answered or not.
        form.setSelectedOptions(form.getOptions());
        RecycleApi.getInstance().getSelectCallback().onSelectFinished(form);
        // Blocks until the callback's pricing request has returned and an activity was started,
        // and fails unless that activity is the price page.
        Intent next = StartRunner.awaitStartedActivity();
        assertEquals(EvaluatePriceActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenProductIsHandedOverAndTheSelectionIsPricedOnTheServer() throws Exception {
        // open, await and text are shared helpers from SearchActivityTest; the search tap must
        // yield exactly one result before it is clicked.
        final SearchActivity search = open("Pixel");
        search.findViewById(R.id.tv_search).performClick();
        final RecyclerView results = search.findViewById(R.id.rv);
        await(() -> results.getAdapter().getItemCount() == 1);
        text(results, 0, R.id.tv_product_name);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A loading dialog shows while the tapped product is being prepared; it must close without
        // an error toast before the option screen starts.
        assertTrue(search.loadingDialog.isShowing());
        await(() -> !search.loadingDialog.isShowing());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(ArtificialSelectScrollListActivity.class.getName(), StartRunner.awaitStartedActivity().getComponent().getClassName());

        // 128 GB, intact, like new, signed out, camera fails: 1500 x 100% x 100% x 100% x 100% x 85%
        Intent price = select(1, 0, 0, 0, 1);
        // The price page receives the server's result as a Serializable extra under
        // KEY_EVALUATE_RESULT.
        assertEquals(1275, ((com.libapi.recycle.modelreflact.EvaluateResultModel) price.getSerializableExtra(EvaluatePriceActivity.KEY_EVALUATE_RESULT)).getPrice());
        assertEquals("Google Pixel 4", price.getStringExtra(EvaluatePriceActivity.KEY_MODEL_NAME));
        // With no device identity loaded, the evaluation type is other; the next block shows the
        // same answers giving local.
        assertEquals("other", price.getStringExtra(EvaluatePriceActivity.KEY_EVALUATE_TYPE));
        assertFalse(price.getBooleanExtra(EvaluatePriceActivity.EXTRA_DATA_IS_LAPTOP, true));

        // the phone in hand, identified by the service and checked on the device: a local evaluation
        RecycleApi.getInstance().load("{\"brand\":\"google\",\"model\":\"Pixel 4\"}");
        // A loaded identity matching the chosen model and a device check result are both set
        // before the second select.
        RecycleApi.getInstance().putResult("touch", "ok");
        assertEquals("local", select(1, 0, 0, 0, 1).getStringExtra(EvaluatePriceActivity.KEY_EVALUATE_TYPE));
    }

    @Test
    public void pricePageShowsPriceTrendAndAnswers() throws Exception {
        // StartRunner.launch builds the activity from the intent that select returned.
        EvaluatePriceActivity page = (EvaluatePriceActivity) StartRunner.launch(select(1, 0, 0, 0, 1));

        assertEquals("1275", textOf(page.getWindow().getDecorView(), R.id.tv_evaluate_price));
        assertEquals("Google Pixel 4", textOf(page.getWindow().getDecorView(), R.id.tv_model));
        PriceFallChartView chart = page.findViewById(R.id.pricefall);
        // The chart holds five points, with the current price 1275 at index 3 and a lower 1185 at
        // index 4; the forecast text is checked exactly as rendered.
        assertEquals(5, chart.getPoints().size());
        assertEquals(1275, chart.getPoints().get(3).getPrice());
        assertEquals(1185, chart.getPoints().get(4).getPrice());
        assertEquals("Expected to fall by ¥64 next month", textOf(page.getWindow().getDecorView(), R.id.tv_forecast));
        RecyclerView answers = page.findViewById(R.id.simple_expandable_list).findViewById(R.id.rv);
        // One row per question answered, five in all; a sixth row appears only when a device check
        // reports a fault.
        assertEquals(5, answers.getAdapter().getItemCount());
        assertEquals("128 GB", text(answers, 0, R.id.tv_text));
        assertEquals("Camera fails", text(answers, 4, R.id.tv_text));

        // this phone, checked on the device, where the touch check failed: the fault is listed
        RecycleApi.getInstance().load("{\"brand\":\"google\",\"model\":\"Pixel 4\"}");
        // The touch result now reads no, and a new page is launched because the open one has
        // already bound its answers.
        RecycleApi.getInstance().putResult("touch", "no");
        page = (EvaluatePriceActivity) StartRunner.launch(select(1, 0, 0, 0, 1));
        answers = page.findViewById(R.id.simple_expandable_list).findViewById(R.id.rv);
        assertEquals(6, answers.getAdapter().getItemCount());
        assertEquals("Touch screen faulty", text(answers, 5, R.id.tv_text));
    }

    @Test
    public void cartTakesPricedPhonesListsSelectsDeletesAndSells() throws Exception {
        EvaluatePriceActivity page = (EvaluatePriceActivity) StartRunner.launch(select(1, 0, 0, 0, 1));
        // The cart bar stays hidden until the first phone is added.
        assertEquals(View.GONE, page.findViewById(R.id.rl_recycle_cart).getVisibility());
        tap(page.findViewById(R.id.btn_add_recycle_cart));
        assertEquals("Add another phone", ((Button) page.findViewById(R.id.btn_add_recycle_cart)).getText().toString());
        // After one add, the count reads 1 and the button label changes to offer another phone.
        assertEquals("1", textOf(page.getWindow().getDecorView(), R.id.tv_recycle_data_count));
        // Continue sell passes the cart's phones in a bundle under EXTRA_DATA_RECYCLE_CART, along
        // with a laptop flag of false.
        tap(page.findViewById(R.id.btn_continue_sell));
        Intent sell = StartRunner.awaitStartedActivity();
        assertEquals(CHOOSE_RECYCLE_TYPE, sell.getComponent().getClassName());
        assertEquals(1275, soldPhones(sell).get(0).getPrice());
        assertFalse(sell.getBooleanExtra("EXTRA_DATA_IS_LAPTOP", true));

        // a second phone, screen cracked, the optional faults left open: 1500 x 50% = 750
        EvaluatePriceActivity second = (EvaluatePriceActivity) StartRunner.launch(select(1, 2, 0, 0));
        tap(second.findViewById(R.id.btn_add_recycle_cart));
        assertEquals("2", textOf(second.getWindow().getDecorView(), R.id.tv_recycle_data_count));
        // Tapping the cart bar starts RecycleCartActivity, which is launched here from the intent
        // it started.
        tap(second.findViewById(R.id.rl_recycle_cart));
        final RecycleCartActivity cart = (RecycleCartActivity) StartRunner.launch(StartRunner.awaitStartedActivity());

        ListView list = cart.findViewById(R.id.rv_recycle_cart);
        // ListView children exist only after measure and layout, which are run here by hand.
        layout(list);
        // Three children for two phones: phone rows start at child 1, after a leading row.
        assertEquals(3, list.getChildCount());
        assertEquals("Total: ¥2025", textOf(cart.getWindow().getDecorView(), R.id.tv_recycle_all_price));
        // Both phones start checked, so 1275 + 750 = 2025; unchecking child 1 leaves 750, which
        // shows child 1 is the 1275 Pixel.
        list.getChildAt(1).findViewById(R.id.cb_check).performClick();
        assertEquals("Total: ¥750", textOf(cart.getWindow().getDecorView(), R.id.tv_recycle_all_price));

        // A long press on child 2, the 750 phone, asks for confirmation; confirming removes its
        // database row, leaving one.
        list.getChildAt(2).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, RecycleDb.getDbManager().findAll(RecycleCartDataBean.class).size());
        layout(list);
        assertEquals(2, list.getChildCount());
        assertEquals("Google Pixel 4", textOf(list.getChildAt(1), R.id.tv_model_name));
        // The total is 0 because the remaining phone, child 1, was unchecked above.
        assertEquals("Total: ¥0", textOf(cart.getWindow().getDecorView(), R.id.tv_recycle_all_price));
        tap(cart.findViewById(R.id.btn_to_sale));
        // With nothing checked, selling is refused with a toast.
        assertEquals("Please choose the phones to sell", ShadowToast.getTextOfLatestToast());

        // the service offers visits: the checked phone goes on to the choice of the recycle type
        java.lang.reflect.Field showVisit = RecycleCartActivity.class.getDeclaredField("showVisit");
        showVisit.setAccessible(true);
        await(() -> showVisit.getBoolean(cart));
        list.getChildAt(1).findViewById(R.id.cb_check).performClick();
        tap(cart.findViewById(R.id.btn_to_sale));
        sell = StartRunner.awaitStartedActivity();
        assertEquals(CHOOSE_RECYCLE_TYPE, sell.getComponent().getClassName());
        // Only the checked phone is handed on, so the list holds one entry.
        assertEquals(1, soldPhones(sell).size());
        assertEquals("Google Pixel 4", soldPhones(sell).get(0).getModelName());
        // On the recycle type screen opened from the sell intent, the ll_apple_content section is
        // gone.
        assertEquals(View.GONE, StartRunner.launch(sell).findViewById(R.id.ll_apple_content).getVisibility());
    }

    /** A tap on a view of an xUtils @Event, which drops a click less than 300 ms after the last one. */
    private static void tap(View view) throws InterruptedException {
        // Waiting 310 ms clears the 300 ms window, whenever the previous tap happened.
        Thread.sleep(310);
        view.performClick();
    }

    private static void layout(View list) {
        // A fixed 480x2000 px size leaves room for every row of these small carts, so
        // getChildCount matches the number of rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private static ArrayList<RecycleCartDataBean> soldPhones(Intent intent) {
        // The phones to sell sit in a bundle nested inside the intent, as a parcelable list.
        return intent.getBundleExtra("EXTRA_DATA_RECYCLE_CART").getParcelableArrayList("EXTRA_BUNDLE_RECYCLE_CART_LIST");
    }
}
