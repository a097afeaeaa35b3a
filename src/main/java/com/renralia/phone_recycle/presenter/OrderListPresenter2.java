package com.renralia.phone_recycle.presenter;

import android.app.Activity;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.OrderListItem;
import com.libapi.recycle.bean.OrderListResponse;
import com.libapi.recycle.modelreflact.OrderDetailResponseModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.view.OrderListView2;

/**
 * Loads one tab's orders from the server page by page, and an order's detail when one is tapped. The calls
 * run on a worker thread; the view hears back on the main thread.
 */
public class OrderListPresenter2 {
    private final Activity activity;
    private final OrderListView2 view;
    /** The last page shown (from 1). */
    private int page = 1;

    public OrderListPresenter2(Activity activity, OrderListView2 view) {
        this.activity = activity;
        this.view = view;
    }

    /** The first page of the orders of this type (ORDER_LIST_ALL, _PLACE, _RECEIVE, _FINISH, _CANCEL). */
    public void loadOrders(final String orderType) {
        new Thread(() -> {
            try {
                OrderListResponse response = RecycleApi.getInstance().getOrderList(orderType, 1);
                post(() -> {
                    page = 1;
                    view.setRefreshing(false);
                    view.showOrders(response);
                });
            } catch (Exception e) {
                post(() -> {
                    view.setRefreshing(false);
                    view.showToast(activity.getString(R.string.load_orders_failed));
                });
            }
        }).start();
    }

    /** The next page; an empty one tells that there are no more. */
    public void loadMoreOrders(final String orderType) {
        final int next = page + 1;
        new Thread(() -> {
            try {
                OrderListResponse response = RecycleApi.getInstance().getOrderList(orderType, next);
                post(() -> {
                    view.setRefreshing(false);
                    if (response.isEmpty()) {
                        view.showToast(activity.getString(R.string.has_end));
                    } else {
                        page = next;
                        view.appendOrders(response);
                    }
                });
            } catch (Exception e) {
                post(() -> {
                    view.setRefreshing(false);
                    view.showToast(activity.getString(R.string.load_orders_failed));
                });
            }
        }).start();
    }

    /** Fetches the tapped order's detail and has the view open it. */
    public void openOrderDetail(final OrderListItem item) {
        new Thread(() -> {
            try {
                OrderDetailResponseModel model = RecycleApi.getInstance().getOrderDetail(item.getOrderId());
                post(() -> view.openOrderDetail(model));
            } catch (Exception e) {
                post(() -> view.showToast(activity.getString(R.string.load_order_detail_failed)));
            }
        }).start();
    }

    private void post(Runnable runnable) {
        activity.runOnUiThread(() -> {
            if (!activity.isDestroyed()) {
                runnable.run();
            }
        });
    }
}
