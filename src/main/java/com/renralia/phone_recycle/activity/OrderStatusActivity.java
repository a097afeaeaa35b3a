/*
 * Order status screen that lists the status entries of an OrderStatusResponseModel, with the order
 * number taken from an OrderDetailBean; both come as Intent extras. The entries are copied into
 * statusItems, which backs an OrderStatusAdapter on the list view. The back button only closes the
 * screen.
 */
package com.renralia.phone_recycle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.OrderStatusAdapter;
import com.renralia.phone_recycle.presenter.OrderStatusPresenter;
import com.renralia.phone_recycle.view.OrderStatusView;
import com.libapi.recycle.modelreflact.OrderDetailResponseModel;
import com.libapi.recycle.modelreflact.OrderStatusResponseModel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_status)
public class OrderStatusActivity extends BaseActivity implements OrderStatusView {

    public static final String EXTRA_ORDER_INFO = "EXTRA_ORDER_INFO";
    public static final String EXTRA_STATUS_MODEL = "EXTRA_STATUS_MODEL";

    @ViewInject(R.id.tv_orderid)
    private TextView orderIdView;
    @ViewInject(R.id.lv_order_status)
    private ListView statusListView;
    @ViewInject(R.id.btn_back_to_order)
    private Button backButton;


    private OrderStatusAdapter statusAdapter;
    private OrderStatusPresenter statusPresenter;

    private OrderStatusResponseModel statusModel;

    private OrderDetailResponseModel.OrderDetailBean orderDetail;


    /**
     * Copy of the status entries that is handed to the adapter; it starts empty, so the field is
     * never null.
     */
    private List<OrderStatusResponseModel.StatusListBean> statusItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitleText(getString(R.string.order_status));

        // Created with this activity as both context and view; onCreate makes no presenter call.
        statusPresenter = new OrderStatusPresenter(this, this);

        statusModel = (OrderStatusResponseModel) getIntent().getSerializableExtra(EXTRA_STATUS_MODEL);
        orderDetail = (OrderDetailResponseModel.OrderDetailBean) getIntent().getSerializableExtra(EXTRA_ORDER_INFO);

        // Both extras are required; the return stops the setup below from running on null after
        // finish() has only been scheduled.
        if (statusModel == null || orderDetail == null) {
            finish();
            return;
        }

        // 获取订单状态列表
        statusItems.addAll(statusModel.getStatusList());


        // Each entry is drawn with the adapter_order_status row layout.
        statusAdapter = new OrderStatusAdapter(this, statusItems, R.layout.adapter_order_status);

        statusListView.setAdapter(statusAdapter);

        orderIdView.setText(orderDetail.getOrderNumber());

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }
}
