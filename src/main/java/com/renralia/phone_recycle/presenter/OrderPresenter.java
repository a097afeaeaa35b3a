package com.renralia.phone_recycle.presenter;

import android.content.Context;

import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.EvaluationOption;
import com.libapi.recycle.bean.ShippingInfo;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.SubmitOrderRequestModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.renralia.phone_recycle.view.GenerateOrderView;
import com.renralia.phone_recycle.view.SubmitOrderView;

import java.util.ArrayList;
import java.util.List;

/**
 * The older order screen's work on the server: the saved payways, and a post order of the evaluated
 * phone (placed as SubmitOrderPresenter places it) whose answer tells where the phone is sent.
 */
public class OrderPresenter {
    private final Context context;
    private final GenerateOrderView view;

    public OrderPresenter(Context context, GenerateOrderView view) {
        this.context = context;
        this.view = view;
    }

    public void loadPayWays() {
        PayWayEditPresenter.loadPayWays(context, new PayWayEditPresenter.PayWayList() {
            @Override
            public void refreshPayWay(ArrayList<Payway> payWays) {
                view.refreshPayWay(payWays);
            }
        });
    }

    /** Places the post order; the view gets the phone number given and the address to send the phone to. */
    public void createOrder(final String phone, EvaluateOption option, Payway payway) {
        List<SubmitOrderRequestModel.AnswerListBean> answers = new ArrayList<>();
        for (EvaluationOption question : option.getOptions()) {
            if (question.getAnswerId() >= 0) {
                SubmitOrderRequestModel.AnswerListBean answer = new SubmitOrderRequestModel.AnswerListBean();
                answer.setOptionId(question.getOptionId());
                answer.setAnswerId(question.getAnswerId());
                answers.add(answer);
            }
        }
        new SubmitOrderPresenter(context, new SubmitOrderView() {
            @Override
            public void showSuccessResult(SubmitOrderResponseModel response) {
                view.onFinishedCommitOrder(new ShippingInfo(phone, response.getPostInfo().getAddress()));
            }
        }).submitOrder(option.getProductId(), phone, payway.getRealName(), payway, answers, null);
    }
}
