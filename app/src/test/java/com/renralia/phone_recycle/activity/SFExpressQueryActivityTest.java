/*
 * Drives the waybill query screen against a local RecycleServer holding one post order. The number
 * is scanned by starting the scanner for a result and passing its result back by hand. The route
 * list is then checked, the number is shown again on a new screen instance after the order
 * advances, and an unknown number is refused. The server is started inside the test and stopped,
 * with its URL property cleared, after it.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.libapi.recycle.config.ApiConfig;
import com.renralia.phone_recycle.MainScreenRunner;
import com.renralia.phone_recycle.Orders;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.phone_recycle.bean.LogisticsDataBean;
import com.renralia.stubs.server.RecycleServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A waybill number scanned into the courier query, its route, the number kept for the next visit, refusals. */
@RunWith(RobolectricTestRunner.class)
public class SFExpressQueryActivityTest {
    private RecycleServer server;

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    @Test
    public void scannedWaybillIsQueriedAndRemembered() throws Exception {
        server = StartRunner.startServer();
        // Places a post order whose waybill route the server can answer and later advance.
        String orderId = Orders.placePost();
        SFExpressQueryActivity query = Robolectric.buildActivity(SFExpressQueryActivity.class).setup().get();
        query.findViewById(R.id.btn_query).performClick();
        // An empty number is refused with a toast before any request.
        assertEquals("Please enter the waybill number", ShadowToast.getTextOfLatestToast());

        EditText number = query.findViewById(R.id.et_order_num);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at x 1 and half the field's height, on the number field, starts the scanner
        // for a result.
        number.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, number.getHeight() / 2f, 0));
        Intent scan = shadowOf(query).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeActivity.class.getName(), scan.getComponent().getClassName());
        QrCodeActivity scanner = (QrCodeActivity) StartRunner.launch(scan);
        scanner.onBarcodeRead(new Result("SF1000000001", null, null, BarcodeFormat.CODE_128), null, 1f);
        // Robolectric does not carry the scanner's result back by itself, so it is handed to the
        // query screen here.
        shadowOf(query).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        ListView routes = query.findViewById(R.id.lv_logistics);
        // A new order has one route entry, and the query runs without another tap once the scanned
        // number arrives.
        MainScreenRunner.idleUntil(() -> routes.getAdapter().getCount() == 1);
        assertEquals("SF1000000001", number.getText().toString());
        assertEquals("SF Express: waybill created, waiting for the courier to pick up the parcel",
                ((LogisticsDataBean) routes.getAdapter().getItem(0)).getDescription());
        assertEquals(View.GONE, query.findViewById(R.id.reminder).getVisibility());

        // Advancing the order adds a route step on the server; the new screen must show the number
        // kept from the first visit.
        server.advanceOrder(orderId);
        SFExpressQueryActivity again = Robolectric.buildActivity(SFExpressQueryActivity.class).setup().get();
        EditText kept = again.findViewById(R.id.et_order_num);
        assertEquals("SF1000000001", kept.getText().toString());
        again.findViewById(R.id.btn_query).performClick();
        ListView newer = again.findViewById(R.id.lv_logistics);
        // Two entries now, with the newest, the delivery, at index 0.
        MainScreenRunner.idleUntil(() -> newer.getAdapter().getCount() == 2);
        assertEquals("SF Express: delivered, signed for by the recycling centre",
                ((LogisticsDataBean) newer.getAdapter().getItem(0)).getDescription());

        kept.setText("SF1000000002");
        again.findViewById(R.id.btn_query).performClick();
        // A number the server does not know gives a toast instead of a route.
        MainScreenRunner.idleUntil(() -> "No route found for this waybill number".equals(ShadowToast.getTextOfLatestToast()));
    }
}
