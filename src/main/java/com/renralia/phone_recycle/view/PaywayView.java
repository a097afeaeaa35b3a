package com.renralia.phone_recycle.view;

import com.libapi.recycle.modelreflact.Payway;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;

/**
 * The payout screen: sign-in by SMS code, the payway saved, the post order submitted.
 */
public interface PaywayView {
    /** The saved Alipay payway: the owner's name (into et_alipay_account) and the account. */
    void refreshAlipay(String realName, String account);

    void refreshBankcard(String bankMan, String bankNum, String bankType);

    void showMessage(String msg);

    void loginSuccess(String phone);

    void setPaywaySuccess(Payway payway);

    void showSuccessResult(SubmitOrderResponseModel response);

    void dismessLoading();
}
