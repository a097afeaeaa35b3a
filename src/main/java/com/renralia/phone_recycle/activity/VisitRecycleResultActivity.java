/*
 * Shows the confirmation for a submitted recycle order. It reads the order response, recycle type,
 * model name, price and a show flag from the intent. It then fills the order number, and the
 * address and time from either the visit or the metro info depending on the type, and shows or
 * hides the device and order-number rows together. The back key and the action-bar back open a
 * dialog offering home or the orders; the continue button goes straight to the orders path:
 * broadcast, start MainActivity, finish.
 */
package com.renralia.phone_recycle.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_new_visit_recycle_result)
public class VisitRecycleResultActivity extends BaseActivity
{
    @ViewInject(R.id.tv_ordernum)
    private TextView orderNumberText;
    @ViewInject(R.id.tv_address_title)
    private TextView addressTitleText;
    @ViewInject(R.id.tv_address)
    private TextView addressText;
    @ViewInject(R.id.tv_ordertime)
    private TextView orderTimeText;
    @ViewInject(R.id.tv_model)
    private TextView modelText;
    @ViewInject(R.id.tv_price)
    private TextView priceText;
    @ViewInject(R.id.ll_recycle_device)
    private LinearLayout recycleDeviceLayout;
    @ViewInject(R.id.ll_order_number)
    private LinearLayout orderNumberLayout;


    private SubmitOrderResponseModel orderResponse;

    private String recycleType;

    private String modelName;

    /**
     * Defaults to -1 when the extra is absent, which would show as ¥-1.
     */
    private int evaluatePrice;

    public static final String EXTRA_MODEL_NAME = "EXTRA_MODEL_NAME";
    public static final String EXTRA_EVALUATE_PRICE = "EXTRA_EVALUATE_PRICE";
    /**
     * Despite its value, this key carries the whole serializable response model, not just an id.
     */
    public static final String EXTRA_RESULT_DATA = "EXTRA_ORDER_ID";
    public static final String EXTRA_RECYCLE_TYPE = "EXTRA_RECYCLE_TYPE";
    public static final String TYPE_VISIT_RECYCLE = "TYPE_VISIT_RECYCLE";
    public static final String TYPE_SUBWAY_RECYCLE = "TYPE_SUBWAY_RECYCLE";
    public static final String EXTRA_SHOW_MODELNAME = "EXTRA_SHOW_MODELNAME";

    boolean showModelName = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        orderResponse = (SubmitOrderResponseModel) getIntent().getSerializableExtra(EXTRA_RESULT_DATA);
        recycleType = getIntent().getStringExtra(EXTRA_RECYCLE_TYPE);
        modelName = getIntent().getStringExtra(EXTRA_MODEL_NAME);
        evaluatePrice = getIntent().getIntExtra(EXTRA_EVALUATE_PRICE, -1);
        showModelName = getIntent().getBooleanExtra(EXTRA_SHOW_MODELNAME, false);

        // The response is required; without it the screen closes at once.
        if (orderResponse == null) {
            finish();
            return;
        }

        // With no type, onCreate stops here: no action-bar handler is set and no texts are filled,
        // though the back key still opens the dialog through onKeyDown.
        if (recycleType == null)
            return;

        actionBarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                showExitDialog();
            }
        });

        orderNumberText.setText(orderResponse.getOrderInfo().getOrderNumber());

        // A type matching neither constant leaves the address and time text unset.
        if (TYPE_VISIT_RECYCLE.equals(recycleType)) {
            addressText.setText(orderResponse.getVisitInfo().getAddress());
            orderTimeText.setText(orderResponse.getVisitInfo().getDateTime());
            addressTitleText.setText(R.string.visit_address_color);
        } else if (TYPE_SUBWAY_RECYCLE.equals(recycleType)) {
            addressText.setText(orderResponse.getMetroInfo().getAddress());
            orderTimeText.setText(orderResponse.getMetroInfo().getDateTime());
            addressTitleText.setText(R.string.deal_address_colon);
        }

        modelText.setText(modelName);
        // For example, a price of 1200 shows as ¥1200.
        priceText.setText("¥" + evaluatePrice);


        // The single flag controls both rows: visible for a one-phone cart, hidden otherwise.
        if (showModelName){
            recycleDeviceLayout.setVisibility(View.VISIBLE);
            orderNumberLayout.setVisibility(View.VISIBLE);
        }else{
            recycleDeviceLayout.setVisibility(View.GONE);
            orderNumberLayout.setVisibility(View.GONE);
        }
    }

    @Event(R.id.btn_continue_sell)
    private void onBackClick(View view) {
        // The broadcast is sent before MainActivity starts; this screen is then finished.
        sendBroadcast(new Intent(MainActivity.BROADCAST_ACTION_GOTO_ORDER_DETAIL));
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back shows the exit dialog and consumes the key event; other keys go on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The negative button starts MainActivity without a broadcast and does not finish this screen.
     * The positive button broadcasts the order-detail action, starts MainActivity and finishes.
     */
    private void showExitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.order_success_page_title);
        builder.setNegativeButton(R.string.back_to_home, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);

                startActivity(new Intent(VisitRecycleResultActivity.this, MainActivity.class));
            }
        });
        builder.setPositiveButton(R.string.look_order, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialogInterface, int i) {
                VdsAgent.onClick(this, dialogInterface, i);
                sendBroadcast(new Intent(MainActivity.BROADCAST_ACTION_GOTO_ORDER_DETAIL));
                startActivity(new Intent(VisitRecycleResultActivity.this, MainActivity.class));
                finish();
            }
        });

        // The dialog is created and shown through VdsAgent instead of calling show on it directly.
        VdsAgent.showDialog(builder.create());

    }
}
