/*
 * Looks up parcel tracking by number and lists the returned steps. A number can come from the last
 * saved query, the launching intent, typing plus the query button, or the scanner screen's result,
 * and each path ends in queryLogistics. That method saves the number, shows the loading dialog and
 * asks the presenter. The presenter answers through refreshLogistics, which closes the dialog and
 * replaces the list, or through dismissProgress and showMessage.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.adapter.LogisticsAdapter;
import com.renralia.phone_recycle.bean.LogisticsDataBean;
import com.renralia.phone_recycle.presenter.LogisticsPresenter;
import com.renralia.phone_recycle.view.LogisticsView;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.viewcustom.CustomEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_sf_express_query)
public class SFExpressQueryActivity extends BaseActivity implements LogisticsView {

    @ViewInject(R.id.et_order_num)
    private CustomEditText logisticsNumEdit;
    @ViewInject(R.id.btn_query)
    private Button queryButton;
    @ViewInject(R.id.lv_logistics)
    private ListView logisticsListView;
    @ViewInject(R.id.reminder_text)
    private TextView reminderTextView;
    @ViewInject(R.id.reminder)
    private TextView reminderView;


    /**
     * Request code for the scanner screen; onActivityResult matches the literal 1, so the two must
     * change together.
     */
    private final int requestCode = 1;
    private LogisticsPresenter presenter;
    LogisticsAdapter logisticsAdapter;
    /**
     * The adapter holds this same list, so refreshLogistics refills it in place instead of
     * swapping it.
     */
    private List<LogisticsDataBean> logisticsList = new ArrayList<>();
    private String cachedNumber = "";
    private String intentNumber = "";
    public static final String EXTRA_LOGISTICS_NUM = "EXTRA_LOGISTICS_NUM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.sf_express_title));
        presenter = new LogisticsPresenter(this, this);
        // Read under the same key queryLogistics writes, so the field opens with the last
        // non-empty number queried.
        cachedNumber = (String) SpUtils.get(this, "SP_LOCAL_QUERY_LOGISTICS", "");
        if (!TextUtils.isEmpty(cachedNumber)) {
            logisticsNumEdit.setText(cachedNumber);
        }
        // The reminder views stay visible until the first result arrives in refreshLogistics.
        reminderTextView.setVisibility(View.VISIBLE);
        reminderView.setVisibility(View.VISIBLE);
        logisticsAdapter = new LogisticsAdapter(this, logisticsList, R.layout.adapter_logistics);
        logisticsListView.setAdapter(logisticsAdapter);
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = logisticsNumEdit.getText().toString();
                queryLogistics(number);
            }
        });
        logisticsNumEdit.setDrawableClickListener(new CustomEditText.DrawableClickListener() {
            @Override
            public void onDrawableClick(DrawablePosition position) {
                // The left drawable opens the QR code scanner
                if (DrawablePosition.LEFT.equals(position)) {
                    Intent intent = new Intent(SFExpressQueryActivity.this, QrCodeActivity.class);
                    startActivityForResult(intent, requestCode);
                }
            }
        });
        // A number from the intent overrides the cached one and is queried at once; a null or
        // empty extra leaves the cached text in place.
        intentNumber = getIntent().getStringExtra(EXTRA_LOGISTICS_NUM);
        if (intentNumber != null && intentNumber.length() > 0) {
            cachedNumber = intentNumber;
            logisticsNumEdit.setText(cachedNumber);
            queryLogistics(cachedNumber);
        }
    }

    private void queryLogistics(String number) {
        // Empty input stops here with a toast and nothing is saved or sent; a number of only
        // spaces passes, since the check tests length only.
        if (TextUtils.isEmpty(number)) {
            ToastUtils.show(this, R.string.logistics_not_be_null);
        } else {
            // The analytics event counts every query sent, including those started from the intent
            // or the scanner.
            MobclickAgent.onEvent(SFExpressQueryActivity.this, "SF_BTN_QUERY");
            SpUtils.put(SFExpressQueryActivity.this, "SP_LOCAL_QUERY_LOGISTICS", number);
            loadingDialog.setMessage(R.string.querying);
            loadingDialog.show();
            presenter.queryLogistics(number);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with code 1 is handled, so a cancelled scan leaves the field as
        // it was; a missing number is stopped by the empty check in queryLogistics.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String number = data.getStringExtra("number");
                    logisticsNumEdit.setText(number);
                    queryLogistics(number);
                    break;
            }
        }
    }

    @Override
    public void refreshLogistics(List<LogisticsDataBean> list) {
        loadingDialog.dismiss();
        reminderTextView.setVisibility(View.GONE);
        reminderView.setVisibility(View.GONE);
        // Clears before adding, so each result replaces the earlier list rather than extending it.
        logisticsList.clear();
        logisticsList.addAll(list);
        logisticsAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismissProgress() {
        loadingDialog.dismiss();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(SFExpressQueryActivity.this, message);
    }
}
