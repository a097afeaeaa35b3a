package com.renralia.phone_recycle.presenter;

import android.app.Activity;

import com.renralia.phone_recycle.view.OrderListView;

/**
 * Presenter of the order list screen; each tab loads its orders through OrderListPresenter2.
 */
public class OrderListPresenter {
    private final Activity activity;
    private final OrderListView view;

    public OrderListPresenter(Activity activity, OrderListView view) {
        this.activity = activity;
        this.view = view;
    }
}
