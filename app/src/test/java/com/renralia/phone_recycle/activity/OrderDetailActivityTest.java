/*
 * Tests the order detail screen as opened from the message centre, with orders placed on a stub
 * server started fresh for each test. A booked order shows its details, its payway in a dialog, a
 * copied address and a one-step history, and cancelling it through the dialog marks it cancelled
 * on the server. An order advanced twice to checking turns the cancel button into a call to the
 * service line. The server itself refuses to cancel that order, and its quality report opens as a
 * web page served by the stub server.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.config.ApiConfig;
import com.libapi.recycle.modelreflact.OrderStatusResponseModel;
import com.renralia.phone_recycle.MainScreenRunner;
import com.renralia.phone_recycle.Orders;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.stubs.server.RecycleServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

/** Messages opened to their order: the order's detail, its status history, cancelling it or calling for a checked one. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    private RecycleServer server;

    @Before
    public void startServer() throws Exception {
        server = StartRunner.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps this server's URL, held JVM-wide, from reaching the next
        // test.
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    /** Opens the message centre, waits for its rows and taps the newest; gives the order detail screen it opens. */
    private OrderDetailActivity openNewestMessage(int rows) throws Exception {
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.rv);
        // rows is the number of messages expected. The wait also needs at least one bound row
        // before the empty-state view is checked as hidden.
        MainScreenRunner.idleUntil(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() > 0);
        assertEquals(View.GONE, messages.findViewById(R.id.ll_no_message).getVisibility());
        // Position 0 is the newest message, and the detail intent it starts is launched as a real
        // activity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = StartRunner.awaitStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        return (OrderDetailActivity) StartRunner.launch(detail);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void messageOpensTheOrderItsHistoryAndCancelsIt() throws Exception {
        MessageActivity empty = Robolectric.buildActivity(MessageActivity.class).setup().get();
        MainScreenRunner.idleUntil(() -> true);
        // With no orders, the message centre shows its empty view.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_no_message).getVisibility());
        String orderId = Orders.placePost();

        // Placing one order yields one message, which opens that order's detail.
        OrderDetailActivity detail = openNewestMessage(1);
        assertEquals("RC00000001", text(detail, R.id.tv_orderid));
        assertEquals("Booked", text(detail, R.id.tv_status));
        assertEquals("Xiaomi Mi 9", text(detail, R.id.model));
        assertEquals("By post", text(detail, R.id.tv_recycle_type));
        assertEquals("No quality report yet", text(detail, R.id.tv_look_quality_report));

        MainScreenRunner.tap(detail.findViewById(R.id.ll_recycle_type));
        TextView payway = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        // Tapping the recycle type shows the order's payway in a dialog, with one line per field.
        assertEquals("Alipay name: Li\nAlipay account: a@b.c\n", payway.getText().toString());
        MainScreenRunner.tap(detail.findViewById(R.id.tv_copy_address));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the app's email_address string on the clipboard as its first item.
        assertEquals(detail.getString(R.string.email_address), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        MainScreenRunner.tap(detail.findViewById(R.id.orderStatus));
        Intent status = StartRunner.awaitStartedActivity();
        OrderStatusActivity history = (OrderStatusActivity) StartRunner.launch(status);
        ListView steps = history.findViewById(R.id.lv_order_status);
        // A booked order has a single history step, the booking with its courier waybill.
        assertEquals(1, steps.getAdapter().getCount());
        assertEquals("Order booked; SF courier pickup booked, waybill SF1000000001",
                ((OrderStatusResponseModel.StatusListBean) steps.getAdapter().getItem(0)).getDescription());

        MainScreenRunner.tap(detail.findViewById(R.id.btn_cancel_order));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreenRunner.idleUntil(() -> text(detail, R.id.tv_status).equals("Cancelled"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_cancel_order).getVisibility());
        // The server agrees: the order is first in the cancelled list, and its history gains a
        // second step named Cancelled.
        assertEquals(orderId, RecycleApi.getInstance().getOrderList("ORDER_LIST_CANCEL", 1).getOrders().get(0).getOrderId());
        assertEquals("Cancelled", RecycleApi.getInstance().getOrderStatus(orderId).getStatusList().get(1).getName());
    }

    @Test
    public void checkedOrderIsNotCancelledInTheAppAndShowsItsReport() throws Exception {
        String orderId = Orders.placePost();
        // Two advances take the order from booked to checking, and together with the booking that
        // makes the three messages opened below.
        server.advanceOrder(orderId);
        server.advanceOrder(orderId);

        OrderDetailActivity detail = openNewestMessage(3);
        assertEquals("Checking", text(detail, R.id.tv_status));
        MainScreenRunner.tap(detail.findViewById(R.id.btn_cancel_order));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // For a checked order, the dialog's positive button dials the service line instead of
        // cancelling.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = StartRunner.awaitStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        // The server's refusal surfaces as an IOException from cancelOrder, and the order keeps
        // its Checking status.
        try {
            RecycleApi.getInstance().cancelOrder(orderId);
            fail("a checked order was cancelled");
        } catch (IOException refused) {
            assertEquals("Checking", RecycleApi.getInstance().getOrderDetail(orderId).getOrderDetail().getStatus().getName());
        }

        MainScreenRunner.tap(detail.findViewById(R.id.ll_quality_report));
        Intent web = StartRunner.awaitStartedActivity();
        assertEquals("com.renralia.phone_recycle.activity.WebViewActivity", web.getComponent().getClassName());
        // The report URL from the intent is fetched directly, and the page must name the order and
        // list its storage.
        try (Scanner page = new Scanner(new URL(web.getStringExtra("EXTRA_URL")).openStream(), "UTF-8").useDelimiter("\\A")) {
            String html = page.next();
            assertTrue(html, html.contains("Quality report of RC00000001") && html.contains("Storage: "));
        }
    }
}
