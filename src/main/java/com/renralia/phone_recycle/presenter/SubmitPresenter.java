/*
 * Every server call runs on its own new thread and reports back through the handler on the main
 * looper. The payways come from PayWayEditPresenter.loadPayWays, whose callback dismisses the
 * loading message that loadData put up, so loadData belongs before loadPayWays. A failure of the
 * area list or of the order goes through toast. toast dismisses the loading message and shows a
 * string resource as a toast. A successful order hands the server's response to showSuccessResult.
 */
package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.ProvinceListModel;
import com.libapi.recycle.modelreflact.SubmitOrderRequestModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.view.IPostRecycleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The older post order screens' work on the server, off the main thread: the saved payways (with the
 * loading message while loadData has it shown), the SF areas, and a post order for a price quote
 * (evaluateId) with its answers.
 */
public class SubmitPresenter {
    private final Context context;
    private final IPostRecycleView view;
    /**
     * View calls are posted through this handler so that they happen on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public SubmitPresenter(Context context, IPostRecycleView view) {
        this.context = context;
        this.view = view;
    }

    /** Shows the loading message until the saved payways have come. */
    public void loadData() {
        // Nothing is fetched here. The message stays up until loadPayWays' callback or toast
        // dismisses it.
        view.showLoadingMessage();
    }

    public void loadPayWays() {
        // The loading message comes down in this callback before the list reaches the view.
        PayWayEditPresenter.loadPayWays(context, new PayWayEditPresenter.PayWayList() {
            @Override
            public void refreshPayWay(ArrayList<Payway> payWays) {
                view.dismissLoadingMessage();
                view.refreshPayWay(payWays);
            }
        });
    }

    public void loadAreaList() {
        new Thread() {
            @Override
            public void run() {
                try {
                    final List<ProvinceListModel> areas = RecycleApi.getInstance().getSfAreaList();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.refreshAreaView(areas);
                        }
                    });
                } catch (Exception e) {
                    // toast also dismisses a loading message, though loadAreaList shows none
                    // itself.
                    toast(R.string.load_area_failed);
                }
            }
        }.start();
    }

    /** A post order for the quote evaluateId, paid out to payway; the view gets where to send the phone. */
    public void submitOrder(String evaluateId, String phone, String realName, Payway payway,
                            List<SubmitOrderRequestModel.AnswerListBean> answers, String evaluateType) {
        // This request names the quote by evaluateId and carries the answers and the evaluation
        // type on the request itself, not as order items.
        final SubmitOrderRequestModel request = new SubmitOrderRequestModel();
        request.setEvaluateId(evaluateId);
        request.setRecycleType(SubmitOrderRequestModel.TYPE_POST);
        request.setTel(phone);
        request.setRealName(realName);
        request.setPayway(payway);
        request.setAnswerList(answers);
        request.setEvaluateType(evaluateType);
        // On failure, toast takes this loading message down. The success path below does not
        // dismiss it.
        view.showLoadingMessage();
        new Thread() {
            @Override
            public void run() {
                try {
                    final SubmitOrderResponseModel response = RecycleApi.getInstance().submitOrder(request);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            view.showSuccessResult(response);
                        }
                    });
                } catch (Exception e) {
                    toast(R.string.submit_order_failed);
                }
            }
        }.start();
    }

    /**
     * message is a string resource id. Dismissing first keeps a failed request from leaving the
     * loading message up behind the toast.
     */
    private void toast(final int message) {
        main.post(new Runnable() {
            @Override
            public void run() {
                view.dismissLoadingMessage();
                ToastUtils.show(context, message);
            }
        });
    }
}
