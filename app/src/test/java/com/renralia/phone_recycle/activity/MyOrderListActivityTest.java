/*
 * Tests the order list reached from the personal-centre tab after a mobile sign-in, with the
 * orders placed on a stub server. The single test seeds twelve post orders, cancels one and
 * advances another. It then opens the list from three rows of the personal tab: all orders, loaded
 * ten per page with more on scrolling; a received tab holding one order; and an empty paid tab.
 * Each list is read from the fragment the pager currently shows, and each wait runs the main
 * looper until the adapter reaches the expected count.
 */
package com.renralia.phone_recycle.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.config.ApiConfig;
import com.libapi.recycle.modelreflact.OrderDetailResponseModel;
import com.renralia.phone_recycle.MainScreenRunner;
import com.renralia.phone_recycle.Orders;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.StartRunner;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.stubs.server.RecycleServer;
import com.utils.libtools.ShadowNativeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The order list as the signed-in personal tab's order rows open it: a tab per status, pages of ten, the empty state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class MyOrderListActivityTest {
    private RecycleServer server;

    @After
    public void stopServer() {
        // The server URL property lives for the whole JVM, so it is cleared here to keep later
        // tests from inheriting it.
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    /** Taps an order row of the personal tab and opens the order list it starts. */
    private static MyOrderListActivity open(View personalTab, int row) throws Exception {
        // The next started intent is launched as a real activity and cast, so the tapped row must
        // open MyOrderListActivity.
        MainScreenRunner.tap(personalTab.findViewById(row));
        return (MyOrderListActivity) StartRunner.launch(MainScreenRunner.nextStarted());
    }

    /** The list of the tab the pager shows. */
    private static View shownTab(MyOrderListActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp);
        // orderFragments is indexed by pager position, so the fragment at the current item is the
        // tab on screen. Fragment.getView is null until that fragment has created its view.
        return activity.orderFragments[pager.getCurrentItem()].getView();
    }

    @Test
    public void ordersByTabInPagesOfTenAndTheEmptyTab() throws Exception {
        server = StartRunner.startServer();
        // Twelve orders give one full page of ten and a second page of two.
        for (int i = 0; i < 12; i++) {
            Orders.placePost();
        }
        // One order is cancelled and another is advanced one step, so the received tab below holds
        // exactly one order and the paid tab holds none.
        RecycleApi.getInstance().cancelOrder("3");
        server.advanceOrder("5");

        String phone = "13800138000";
        // Sign-in goes through the server using the code it recorded as sent. The login flags are
        // then written to shared preferences directly so the personal tab renders as signed in.
        RecycleApi.getInstance().sendVerifyCode(phone);
        RecycleApi.getInstance().login(phone, server.getSentCode(phone));
        MainActivity main = MainScreenRunner.startMainActivity();
        SpUtils.put(main, "SP_LOGIN", true);
        SpUtils.put(main, "LOGIN_TYPE", "mobile");
        SpUtils.put(main, "MOBILE_LOGIN_NUMBER", phone);
        main.findViewById(R.id.ctv_home_personal_center).performClick();
        // The personal tab's root is taken as the avatar's grandparent, and the order rows are
        // looked up within that view.
        View personal = (View) main.findViewById(R.id.riv_avatar).getParent().getParent();

        MyOrderListActivity all = open(personal, R.id.ll_header_my_order);
        RecyclerView list = shownTab(all).findViewById(R.id.rv_list);
        // Waits for the first page: ten items and at least one bound row. The newest order,
        // RC00000012, is listed first.
        MainScreenRunner.idleUntil(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        assertEquals("RC00000012", ((TextView) list.getChildAt(0).findViewById(R.id.tv_order_number)).getText().toString());
        // Scrolling far past the end loads the next page, which brings the count to 12.
        list.scrollBy(0, 10000);
        MainScreenRunner.idleUntil(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        // After scrolling back, the holder for position 0 exists only once that row has been laid
        // out again.
        MainScreenRunner.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = StartRunner.awaitStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row hands the whole order to the detail screen as a serializable extra.
        assertEquals("RC00000012", ((OrderDetailResponseModel.OrderDetailBean) detail.getSerializableExtra("EXTRA_ORDER_INFO")).getOrderNumber());

        MyOrderListActivity received = open(personal, R.id.ll_has_receive_package);
        RecyclerView receivedList = shownTab(received).findViewById(R.id.rv_list);
        MainScreenRunner.idleUntil(() -> receivedList.getAdapter().getItemCount() == 1 && receivedList.getChildCount() == 1);
        assertEquals("Received", ((TextView) receivedList.getChildAt(0).findViewById(R.id.tv_order_status)).getText().toString());

        MyOrderListActivity paid = open(personal, R.id.ll_has_finished);
        View paidTab = shownTab(paid);
        // With no paid orders, the tab shows its no_content view and hides the list.
        MainScreenRunner.idleUntil(() -> paidTab.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, paidTab.findViewById(R.id.rv_list).getVisibility());
    }
}
