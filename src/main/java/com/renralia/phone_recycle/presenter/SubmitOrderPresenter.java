package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.EvaluationOption;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.SubmitOrderRequestModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.view.SubmitOrderView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Places orders on the server off the main thread: a post order of one evaluated phone, and the orders of
 * the recycle cart's phones for the payout, visit and subway screens.
 */
public class SubmitOrderPresenter {
    private final Context context;
    private final SubmitOrderView view;

    public SubmitOrderPresenter(Context context, SubmitOrderView view) {
        this.context = context;
        this.view = view;
    }

    /** A post order of one phone with its answers; the view gets where to send it, a toast tells a refusal. */
    public void submitOrder(int productId, String phone, String realName, Payway payway,
                            List<SubmitOrderRequestModel.AnswerListBean> answers, String evaluateType) {
        SubmitOrderRequestModel request = new SubmitOrderRequestModel();
        request.setRecycleType(SubmitOrderRequestModel.TYPE_POST);
        request.setTel(phone);
        request.setRealName(realName);
        request.setPayway(payway);
        request.setItems(Arrays.asList(new SubmitOrderRequestModel.ItemBean(productId, null, evaluateType, 0, answers)));
        submit(request, new Result() {
            @Override
            public void onSubmitted(SubmitOrderResponseModel response) {
                view.showSuccessResult(response);
            }

            @Override
            public void onRefused() {
                ToastUtils.show(context, R.string.submit_order_failed);
            }
        });
    }

    /** What comes of a submission, on the main thread. */
    interface Result {
        void onSubmitted(SubmitOrderResponseModel response);

        void onRefused();
    }

    /** Sends the order with the phones of the cart and tells the result on the main thread. */
    static void submit(final SubmitOrderRequestModel request, List<RecycleCartDataBean> cart, final Result result) {
        try {
            request.setItems(items(cart));
        } catch (RuntimeException e) {
            result.onRefused();
            return;
        }
        submit(request, result);
    }

    private static void submit(final SubmitOrderRequestModel request, final Result result) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    final SubmitOrderResponseModel response = RecycleApi.getInstance().submitOrder(request);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            result.onSubmitted(response);
                        }
                    });
                } catch (Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            result.onRefused();
                        }
                    });
                }
            }
        }.start();
    }

    /** One order item per cart entry: the chosen model, the answered questions, the evaluation type and the price. */
    private static List<SubmitOrderRequestModel.ItemBean> items(List<RecycleCartDataBean> cart) {
        List<SubmitOrderRequestModel.ItemBean> items = new ArrayList<>();
        for (RecycleCartDataBean entry : cart) {
            EvaluateOption option = entry.getSelectOption();
            List<SubmitOrderRequestModel.AnswerListBean> answers = new ArrayList<>();
            for (EvaluationOption question : option.getOptions()) {
                if (question.getAnswerId() >= 0) {
                    SubmitOrderRequestModel.AnswerListBean answer = new SubmitOrderRequestModel.AnswerListBean();
                    answer.setOptionId(question.getOptionId());
                    answer.setAnswerId(question.getAnswerId());
                    answers.add(answer);
                }
            }
            items.add(new SubmitOrderRequestModel.ItemBean(option.getProductId(), entry.getModelName(),
                    entry.getmEvaluateType(), entry.getPrice(), answers));
        }
        return items;
    }
}
