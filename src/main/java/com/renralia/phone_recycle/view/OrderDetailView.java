package com.renralia.phone_recycle.view;

import com.libapi.recycle.modelreflact.OrderStatusResponseModel;

/**
 * The order detail screen: cancelling the order and asking for its status history.
 */
public interface OrderDetailView {
    /** Shows the loading dialog; a null message keeps its text. */
    void showLoading(String message);

    void showMessage(String message);

    void showStatusResult(OrderStatusResponseModel model);

    void stopLoading();

    void hideLoadingProgress();

    /** The order (the bean the screen shows, now with its new status) was cancelled. */
    void cancelOrderSuccess();
}
