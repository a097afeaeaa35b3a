/*
 * Calls the order service on new threads and hands the results to the view on the activity's UI
 * thread. Cancelling takes the bean the screen shows and rewrites its status from the server's
 * reply, so the shown order updates in place.
 */
package com.renralia.phone_recycle.presenter;

import android.app.Activity;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.modelreflact.OrderDetailResponseModel;
import com.libapi.recycle.modelreflact.OrderStatusResponseModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.view.OrderDetailView;

/**
 * Cancels an order and fetches its status history on a worker thread; the view hears back on the main thread.
 */
public class OrderDetailPresenter {
    private final Activity activity;
    private final OrderDetailView view;

    public OrderDetailPresenter(Activity activity, OrderDetailView view) {
        this.activity = activity;
        this.view = view;
    }

    /** Cancels the order on the server and gives the shown bean the cancelled status. */
    public void cancelOrder(final OrderDetailResponseModel.OrderDetailBean orderDetail) {
        new Thread(() -> {
            try {
                // The order id comes from the shown bean, and the reply's own detail supplies the
                // new status.
                OrderDetailResponseModel model = RecycleApi.getInstance().cancelOrder(orderDetail.getOrderId());
                activity.runOnUiThread(() -> {
                    // The status is copied onto the caller's bean on the main thread, where the
                    // screen reads it. A failure leaves the bean unchanged and only hides the
                    // progress.
                    orderDetail.setStatus(model.getOrderDetail().getStatus());
                    view.cancelOrderSuccess();
                });
            } catch (Exception e) {
                activity.runOnUiThread(() -> {
                    view.hideLoadingProgress();
                    view.showMessage(activity.getString(R.string.cancel_order_failed));
                });
            }
        }).start();
    }

    public void queryOrderStatus(final String orderId) {
        // The loading text is shown before the thread starts and stopped in both outcomes.
        view.showLoading(activity.getString(R.string.querying));
        new Thread(() -> {
            try {
                OrderStatusResponseModel model = RecycleApi.getInstance().getOrderStatus(orderId);
                activity.runOnUiThread(() -> {
                    view.stopLoading();
                    view.showStatusResult(model);
                });
            } catch (Exception e) {
                activity.runOnUiThread(() -> {
                    view.stopLoading();
                    view.showMessage(activity.getString(R.string.query_order_status_failed));
                });
            }
        }).start();
    }
}
