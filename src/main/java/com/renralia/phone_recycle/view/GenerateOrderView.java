package com.renralia.phone_recycle.view;

import com.libapi.recycle.bean.ShippingInfo;
import com.libapi.recycle.modelreflact.Payway;

import java.util.ArrayList;

/**
 * The older order screen: the saved payways, then the order placed and where the phone goes.
 */
public interface GenerateOrderView {
    void refreshPayWay(ArrayList<Payway> payWays);

    void onFinishedCommitOrder(ShippingInfo shippingInfo);
}
