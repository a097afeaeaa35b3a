package com.renralia.phone_recycle.view;

import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;

/**
 * A screen that places an order and shows where the phone goes.
 */
public interface SubmitOrderView {
    void showSuccessResult(SubmitOrderResponseModel response);
}
