/*
 * Order completion screen showing the phone number and address from a ShippingInfo extra named
 * result; if that extra is absent, the layout text stays. One button sends the go-to-order-detail
 * broadcast defined by MainActivity and closes this screen; the other dials the support number
 * stored in resources.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.utils.PhoneUtils;
import com.libapi.recycle.bean.ShippingInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_orderfinished)
public class OrderFinishedActivity extends BaseActivity {

    @ViewInject(R.id.tv_tel)
    private TextView telView;

    @ViewInject(R.id.address)
    private TextView addressView;

    private ShippingInfo orderResult;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.order_finished));

        // The extra key is the literal string result, which the launching screen has to match.
        orderResult = (ShippingInfo) getIntent().getSerializableExtra("result");

        if (orderResult != null) {
            telView.setText(orderResult.getTel());
            addressView.setText(orderResult.getAddress());
        }
    }

    @Event(R.id.btn_order_detail)
    private void onOrderDetail(View view) {
        sendBroadcast(new Intent(MainActivity.BROADCAST_ACTION_GOTO_ORDER_DETAIL));

        finish();
    }

    @Event(R.id.btn_kf)
    private void onCallSf(View view) {
        // Dials using the application context rather than the activity.
        PhoneUtils.callPhone(getApplicationContext(), getString(R.string.sf_kf_tel));
    }
}
