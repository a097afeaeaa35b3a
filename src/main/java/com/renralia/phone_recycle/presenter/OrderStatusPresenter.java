package com.renralia.phone_recycle.presenter;

import android.app.Activity;

import com.renralia.phone_recycle.view.OrderStatusView;

/**
 * Presenter of the order status screen; the history arrives with the screen's intent.
 */
public class OrderStatusPresenter {
    private final Activity activity;
    private final OrderStatusView view;

    public OrderStatusPresenter(Activity activity, OrderStatusView view) {
        this.activity = activity;
        this.view = view;
    }
}
