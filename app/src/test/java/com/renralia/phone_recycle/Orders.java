/*
 * Places an order on the running test server with the same RecycleApi calls the payout screen
 * makes. It saves a payway, submits an order with one item carrying four option answers, and then
 * books a pickup for the order id the server returns. Tests use it to create orders that later
 * appear in the order and message lists.
 */
package com.renralia.phone_recycle;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.PostSFRequestModel;
import com.libapi.recycle.modelreflact.SubmitOrderRequestModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Orders placed on the server stand-in through the calls the payout screen makes. */
public final class Orders {
    private Orders() {
    }

    /** Places a post order for a Xiaomi Mi 9 paid to a saved Alipay account and books its SF pickup; gives the order id. */
    public static String placePost() throws Exception {
        Payway payway = new Payway();
        payway.setType("alipay");
        payway.setAccount("a@b.c");
        payway.setRealName("Li");
        // addPayway fills in the server's id on this object, so the same object carries that id
        // into the order below. Its boolean result is not checked.
        RecycleApi.getInstance().addPayway(payway);
        List<SubmitOrderRequestModel.AnswerListBean> answers = new ArrayList<>();
        // Each pair is an option id followed by the answer id chosen for it.
        for (int[] a : new int[][] {{1, 12}, {2, 21}, {3, 31}, {4, 41}}) {
            SubmitOrderRequestModel.AnswerListBean answer = new SubmitOrderRequestModel.AnswerListBean();
            answer.setOptionId(a[0]);
            answer.setAnswerId(a[1]);
            answers.add(answer);
        }
        SubmitOrderRequestModel request = new SubmitOrderRequestModel();
        request.setRecycleType(SubmitOrderRequestModel.TYPE_POST);
        request.setTel("13800000000");
        request.setRealName("Li");
        request.setPayway(payway);
        // 1201 is the model id that the start-screen test expects the server to give this model
        // name.
        request.setItems(Collections.singletonList(new SubmitOrderRequestModel.ItemBean(1201, "Xiaomi Mi 9", "smart", 1600, answers)));
        String orderId = RecycleApi.getInstance().submitOrder(request).getOrderInfo().getOrderId();
        PostSFRequestModel.PostInfoBean pickup = new PostSFRequestModel.PostInfoBean();
        pickup.setCityId("110100");
        pickup.setProvince("Beijing");
        pickup.setCity("Beijing");
        pickup.setCounty("Haidian");
        pickup.setName("Li");
        pickup.setTel("13800000000");
        pickup.setAddress("2 Road");
        PostSFRequestModel booking = new PostSFRequestModel();
        booking.setOrderId(orderId);
        booking.setPostInfo(pickup);
        // The booking needs the id returned by submitOrder, so the order must be submitted first.
        // The booking's result is not checked.
        RecycleApi.getInstance().bookSfPickup(booking);
        return orderId;
    }
}
