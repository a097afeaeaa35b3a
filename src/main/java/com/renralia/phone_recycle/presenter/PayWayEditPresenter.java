package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.modelreflact.Payway;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.view.IPayWayView;

import java.util.ArrayList;

/**
 * The older payway editors' work on the server, off the main thread: the saved payways, and saving the
 * payway filled in (or taking the saved one that is the same). The payout screen of the running
 * program has its own PaywayPresenter.
 */
public class PayWayEditPresenter {
    private final Context context;
    private final IPayWayView view;
    private final Handler main = new Handler(Looper.getMainLooper());

    public PayWayEditPresenter(Context context, IPayWayView view) {
        this.context = context;
        this.view = view;
    }

    public void loadPayWays() {
        loadPayWays(context, new PayWayList() {
            @Override
            public void refreshPayWay(ArrayList<Payway> payWays) {
                view.refreshPayWay(payWays);
            }
        });
    }

    public void savePayWay(final Payway payway) {
        new Thread() {
            @Override
            public void run() {
                Payway saved = null;
                try {
                    for (Payway known : RecycleApi.getInstance().getPayways()) {
                        if (known.equalsWithoutId(payway)) {
                            saved = known;
                        }
                    }
                } catch (Exception e) {
                    // the saved ones can't be had: the payway is added as a new one
                }
                if (saved == null && RecycleApi.getInstance().addPayway(payway)) {
                    saved = payway;
                }
                final Payway result = saved;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            view.showMessage(context.getString(R.string.save_payway_failed));
                        } else {
                            view.successFinish(result);
                        }
                    }
                });
            }
        }.start();
    }

    /** Who gets the saved payways. */
    interface PayWayList {
        void refreshPayWay(ArrayList<Payway> payWays);
    }

    /** The saved payways, oldest first, handed to list on the main thread; a toast and null when they can't be had. */
    static void loadPayWays(final Context context, final PayWayList list) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    final ArrayList<Payway> payWays = new ArrayList<>(RecycleApi.getInstance().getPayways());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            list.refreshPayWay(payWays);
                        }
                    });
                } catch (Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(context, R.string.load_payway_failed);
                            list.refreshPayWay(null);
                        }
                    });
                }
            }
        }.start();
    }
}
