/*
 * Runs each server call of the payout screen on a new thread and posts its result back through the
 * shared main Handler, so the view is only touched on the UI thread. When the thread work fails,
 * it goes through fail, which closes the loading indicator and shows a string resource. A sign-in
 * that the server accepts writes three settings and sends the refresh broadcast before the view
 * hears of it. submitOrder only builds the request; SubmitOrderPresenter.submit sends it with the
 * cart and calls back the Result, which is handed on to the view.
 */
package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.SubmitOrderRequestModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.view.PaywayView;

import java.util.ArrayList;
import java.util.List;

/**
 * The payout screen's work on the server, off the main thread: the SMS code and the sign-in with it (kept
 * in the app's settings as a mobile login), the saved payways, saving the chosen one, the post order.
 */
public class PaywayPresenter {
    /**
     * Action of the broadcast sent after a sign-in; a receiver has to register this exact string
     * to be told of the login.
     */
    private static final String BROADCAST_ACTION_REFRESH_LOGIN_MSG = "com.renralia.phone_recycle.BROADCAST_ACTION_REFRESH_LOGIN_MSG";

    private final Context context;
    private final PaywayView view;
    /**
     * Bound to the main looper, so a runnable posted from any worker thread runs on the UI thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public PaywayPresenter(Context context, PaywayView view) {
        this.context = context;
        this.view = view;
    }

    /** Fills the form with the last saved Alipay account and the last saved bank card. */
    public void loadPayway() {
        new Thread() {
            @Override
            public void run() {
                try {
                    Payway alipay = null;
                    Payway bankcard = null;
                    // Each match overwrites the one before, so the last payway of each type in the
                    // returned order wins; payways of any other type are skipped.
                    for (Payway payway : RecycleApi.getInstance().getPayways()) {
                        if ("alipay".equals(payway.getType())) {
                            alipay = payway;
                        } else if ("bankcard".equals(payway.getType())) {
                            bankcard = payway;
                        }
                    }
                    // Copied into final locals because the anonymous Runnable can only capture
                    // final variables.
                    final Payway lastAlipay = alipay;
                    final Payway lastBankcard = bankcard;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // A type with no saved payway leaves its part of the form as it was.
                            if (lastAlipay != null) {
                                view.refreshAlipay(lastAlipay.getRealName(), lastAlipay.getAccount());
                            }
                            if (lastBankcard != null) {
                                view.refreshBankcard(lastBankcard.getRealName(), lastBankcard.getAccount(), lastBankcard.getOrganization());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception, from the request or the loop, ends in the load_payway_failed
                    // message and nothing is filled in.
                    fail(R.string.load_payway_failed);
                }
            }
        }.start();
    }

    public void sendVerifyCode(final String phone) {
        new Thread() {
            @Override
            public void run() {
                try {
                    // A code that was sent posts nothing; the view only hears of a failure.
                    RecycleApi.getInstance().sendVerifyCode(phone);
                } catch (Exception e) {
                    fail(R.string.send_verify_code_failed);
                }
            }
        }.start();
    }

    /** Signs in with the code; kept as a mobile login and told to the screens that show the login. */
    public void login(final String phone, final String code) {
        new Thread() {
            @Override
            public void run() {
                try {
                    RecycleApi.getInstance().login(phone, code);
                } catch (Exception e) {
                    fail(R.string.login_code_refused);
                    // Returns so that a refused code writes no settings and sends no broadcast.
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The settings are written before the broadcast goes out, so anything that
                        // reads them when it receives the broadcast finds the mobile login.
                        SpUtils.put(context, "SP_LOGIN", true);
                        SpUtils.put(context, "LOGIN_TYPE", "mobile");
                        SpUtils.put(context, "MOBILE_LOGIN_NUMBER", phone);
                        context.sendBroadcast(new Intent(BROADCAST_ACTION_REFRESH_LOGIN_MSG));
                        view.loginSuccess(phone);
                    }
                });
            }
        }.start();
    }

    /** Saves the payway, or takes the saved one that is the same; the view gets it with its id. */
    public void setPayway(final Payway payway) {
        new Thread() {
            @Override
            public void run() {
                Payway saved = null;
                try {
                    // Compares without the id, so a payway the user typed again matches the stored
                    // copy; with several matches the last one wins, and that copy carries the
                    // server's id.
                    for (Payway known : RecycleApi.getInstance().getPayways()) {
                        if (known.equalsWithoutId(payway)) {
                            saved = known;
                        }
                    }
                } catch (Exception e) {
                    // A list that can't be had stops the save here rather than adding the payway
                    // as a new one.
                    fail(R.string.save_payway_failed);
                    return;
                }
                // Only when nothing matched is the payway added; the object passed in becomes the
                // result only if addPayway reports success.
                if (saved == null && RecycleApi.getInstance().addPayway(payway)) {
                    saved = payway;
                }
                if (saved == null) {
                    fail(R.string.save_payway_failed);
                    return;
                }
                final Payway result = saved;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setPaywaySuccess(result);
                    }
                });
            }
        }.start();
    }

    /** A post order of the cart's phones, paid out to the payway. */
    public void submitOrder(ArrayList<RecycleCartDataBean> cartList, String phone, String realName, Payway payway) {
        // Marks the order as a post order and sets the contact and payout; the phones of cartList
        // are put in by SubmitOrderPresenter.submit.
        SubmitOrderRequestModel request = new SubmitOrderRequestModel();
        request.setRecycleType(SubmitOrderRequestModel.TYPE_POST);
        request.setTel(phone);
        request.setRealName(realName);
        request.setPayway(payway);
        SubmitOrderPresenter.submit(request, cartList, new SubmitOrderPresenter.Result() {
            @Override
            public void onSubmitted(SubmitOrderResponseModel response) {
                view.showSuccessResult(response);
            }

            @Override
            public void onRefused() {
                // A refused order closes the loading indicator first, the same way fail does.
                view.dismessLoading();
                view.showMessage(context.getString(R.string.submit_order_failed));
            }
        });
    }

    /**
     * message is a string resource id; the work is posted, so the worker threads above can call it
     * directly.
     */
    private void fail(final int message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                view.dismessLoading();
                view.showMessage(context.getString(message));
            }
        });
    }
}
