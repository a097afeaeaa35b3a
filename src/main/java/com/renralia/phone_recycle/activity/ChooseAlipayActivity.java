/*
 * Collects a real name and an Alipay account, checks that neither is empty and saves them as an
 * "alipay" payway through RecycleApi. On success it returns the two values to the calling activity
 * with RESULT_OK and closes. The confirm action is the action bar's right text.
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

@ContentView(R.layout.activity_choose_alipay)
public class ChooseAlipayActivity extends BaseActivity {

    /**
     * Both inputs are injected by BaseActivity.onCreate and read only inside the click listener.
     */
    @ViewInject(R.id.et_truename)
    private EditText trueNameEdit;

    @ViewInject(R.id.et_alipay_account)
    private EditText alipayAccountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.choose_alipay));
        setRightText(getString(R.string.confirm));
        setRightClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Text is read on the UI thread and captured in final locals, so the worker thread
                // never touches the views.
                final String trueName = trueNameEdit.getText().toString();
                final String alipayAccount = alipayAccountEdit.getText().toString();
                // Only the first empty field is reported, name before account. TextUtils.isEmpty
                // treats a value of only spaces as non-empty, so it passes.
                if (TextUtils.isEmpty(trueName)) {
                    ToastUtils.showToast(ChooseAlipayActivity.this, R.string.username_not_be_null);
                } else if (TextUtils.isEmpty(alipayAccount)) {
                    ToastUtils.showToast(ChooseAlipayActivity.this, R.string.alipay_not_be_null);
                } else {

                    // addPayway runs on a worker thread. The toast, setResult and finish are
                    // posted back to the UI thread after the call returns; a payway the server did
                    // not save is reported and the screen stays.
                    new Thread() {
                        @Override
                        public void run() {
                            // Type "alipay" marks this as an Alipay payway; no organization is
                            // set, unlike the bank-card screen.
                            Payway payway = new Payway();
                            payway.setRealName(trueName);
                            payway.setAccount(alipayAccount);
                            payway.setType("alipay");
                            final boolean saved = RecycleApi.getInstance().addPayway(payway);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!saved) {
                                        ToastUtils.showToast(ChooseAlipayActivity.this, R.string.save_payway_failed);
                                        return;
                                    }
                                    ToastUtils.showToast(ChooseAlipayActivity.this, R.string.add_success);
                                    Intent intent = new Intent();
                                    // The caller reads the result under the keys "name" and
                                    // "account"; changing them breaks the receiving side.
                                    intent.putExtra("name", trueName);
                                    intent.putExtra("account", alipayAccount);
                                    setResult(RESULT_OK,intent);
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
