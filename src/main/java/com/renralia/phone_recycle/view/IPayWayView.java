package com.renralia.phone_recycle.view;

import com.libapi.recycle.modelreflact.Payway;

import java.util.ArrayList;

/**
 * The older payway editors: the saved payways, a refusal, the payway saved (handed back to the caller).
 */
public interface IPayWayView {
    void refreshPayWay(ArrayList<Payway> payWays);

    void showMessage(String message);

    void successFinish(Payway payway);
}
