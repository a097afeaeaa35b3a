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
import com.renralia.phone_recycle.fragment.OrderListFragment;
import com.renralia.stubs.server.RecycleServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The order list as the personal centre's order rows open it: a tab per status, pages of ten, the empty state. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {
    private RecycleServer server;

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiConfig.SERVER_URL_PROPERTY);
    }

    private static MyOrderListActivity open(String tab) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class);
        intent.putExtra("TAB_KEY", tab);
        return (MyOrderListActivity) StartRunner.launch(intent);
    }

    /** The list of the tab the pager shows. */
    private static View shownTab(MyOrderListActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp);
        return activity.orderFragments[pager.getCurrentItem()].getView();
    }

    @Test
    public void ordersByTabInPagesOfTenAndTheEmptyTab() throws Exception {
        server = StartRunner.startServer();
        for (int i = 0; i < 12; i++) {
            Orders.placePost();
        }
        RecycleApi.getInstance().cancelOrder("3");
        server.advanceOrder("5");

        MyOrderListActivity all = open("OPEN_TAB_HAS_DEFAULT");
        RecyclerView list = shownTab(all).findViewById(R.id.rv_list);
        MainScreenRunner.idleUntil(() -> list.getAdapter().getItemCount() == 10 && list.getChildCount() > 0);
        assertEquals("RC00000012", ((TextView) list.getChildAt(0).findViewById(R.id.tv_order_number)).getText().toString());
        list.scrollBy(0, 10000);
        MainScreenRunner.idleUntil(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(0);
        MainScreenRunner.idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = StartRunner.awaitStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("RC00000012", ((OrderDetailResponseModel.OrderDetailBean) detail.getSerializableExtra("EXTRA_ORDER_INFO")).getOrderNumber());

        MyOrderListActivity received = open("OPEN_TAB_HAS_RECEIVE_PACKAGE");
        RecyclerView receivedList = shownTab(received).findViewById(R.id.rv_list);
        MainScreenRunner.idleUntil(() -> receivedList.getAdapter().getItemCount() == 1 && receivedList.getChildCount() == 1);
        assertEquals("Received", ((TextView) receivedList.getChildAt(0).findViewById(R.id.tv_order_status)).getText().toString());

        MyOrderListActivity paid = open("OPEN_TAB_HAS_FINISHED");
        View paidTab = shownTab(paid);
        MainScreenRunner.idleUntil(() -> paidTab.findViewById(R.id.no_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, paidTab.findViewById(R.id.rv_list).getVisibility());
    }
}
