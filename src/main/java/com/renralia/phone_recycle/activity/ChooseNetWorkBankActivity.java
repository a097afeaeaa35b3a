/*
 * Collects an account holder name, a bank card number and a bank name, checks that none is empty
 * and saves them as a "bankcard" payway through RecycleApi. On success it returns all three values
 * to the calling activity with RESULT_OK and closes. On failure it shows a message and keeps the
 * form filled.
 */
package com.renralia.phone_recycle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.modelreflact.Payway;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_network_bank)
public class ChooseNetWorkBankActivity extends BaseActivity {

    /**
     * Filled by the xUtils injection in BaseActivity.onCreate and read only when the right-hand
     * confirm text is tapped.
     */
    @ViewInject(R.id.name)
    private EditText nameEdit;

    @ViewInject(R.id.banknumber)
    private EditText bankNumberEdit;

    @ViewInject(R.id.bankname)
    private EditText bankNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.choose_network_bank_get_money));
        setRightText(getString(R.string.confirm));
        setRightClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Values are captured as final strings on the UI thread so the worker thread below
                // uses them without reading the EditTexts.
                final String name = nameEdit.getText().toString();
                final String bankNumber = bankNumberEdit.getText().toString();
                final String bankName = bankNameEdit.getText().toString();

                // Checked in order name, card number, bank name; only the first empty one gets a
                // toast. For example, with all three blank the user sees only the name message.
                // Whitespace-only input passes.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(ChooseNetWorkBankActivity.this, R.string.username_not_be_null);
                } else if (TextUtils.isEmpty(bankNumber)) {
                    ToastUtils.showToast(ChooseNetWorkBankActivity.this, R.string.bank_number_not_be_null);
                } else if (TextUtils.isEmpty(bankName)) {
                    ToastUtils.showToast(ChooseNetWorkBankActivity.this, R.string.bank_type_not_be_null);
                } else {
                    // addPayway runs on a worker thread. The toast, setResult and finish are
                    // posted back to the UI thread after the call returns; a payway the server did
                    // not save is reported and the screen stays.
                    new Thread() {
                        @Override
                        public void run() {
                            // The card number goes into the account field and the bank name into
                            // organization, matching how the Alipay screen uses account for its
                            // own identifier.
                            Payway payway = new Payway();
                            payway.setRealName(name);
                            payway.setAccount(bankNumber);
                            payway.setOrganization(bankName);
                            payway.setType("bankcard");
                            final boolean saved = RecycleApi.getInstance().addPayway(payway);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!saved) {
                                        ToastUtils.showToast(ChooseNetWorkBankActivity.this, R.string.save_payway_failed);
                                        return;
                                    }
                                    ToastUtils.showToast(ChooseNetWorkBankActivity.this, R.string.add_success);
                                    Intent intent = new Intent();
                                    // Result keys "name", "account" and "bankname" are what the
                                    // caller reads back; "account" holds the card number here, so
                                    // a caller can treat both payway screens alike.
                                    intent.putExtra("name", name);
                                    intent.putExtra("account", bankNumber);
                                    intent.putExtra("bankname", bankName);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });


                        }
                    }.start();
                }

            }
        });
    }
}
