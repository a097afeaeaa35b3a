/*
 * Confirmation screen shown after an order is placed, where each way out leads to MainActivity.
 * The action bar back arrow and the back key both start MainActivity. The order-again button also
 * sends the go-to-order-detail broadcast and then closes this screen.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * des:下单顺丰上门之后点击返回所看到的提示
 */
@ContentView(R.layout.activity_sf_order_success)
public class OrderSFSuccessActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setTitleText(getString(R.string.order_sf_success));


        //点击左上角的返回按钮时回到主界面
        actionBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only starts MainActivity; this screen is not finished here.
                startActivity(new Intent(OrderSFSuccessActivity.this, MainActivity.class));
            }
        });


    }


    /**
     * 返回键回到主界面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts MainActivity on the back key, then still passes the key to the default handling,
        // so the usual back behavior follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, MainActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Event(R.id.order_again)
    private void onBtnSFPostClick(View view){
        // Broadcast is sent before MainActivity is started and this screen finishes.
        sendBroadcast(new Intent(MainActivity.BROADCAST_ACTION_GOTO_ORDER_DETAIL));

        startActivity(new Intent(this, MainActivity.class));

        finish();
    }
}
