package com.renralia.phone_recycle.view;

import com.libapi.recycle.modelreflact.ProvinceListModel;
import com.libapi.recycle.modelreflact.SubmitOrderResponseModel;
import com.libapi.recycle.modelreflact.Payway;

import java.util.ArrayList;
import java.util.List;

/**
 * The older post order screens: the saved payways, the SF areas (only the screen with an address
 * picker shows them), the order sent and where the phone goes.
 */
public interface IPostRecycleView {
    void refreshPayWay(ArrayList<Payway> payWays);

    void showLoadingMessage();

    void dismissLoadingMessage();

    void showSuccessResult(SubmitOrderResponseModel response);

    default void refreshAreaView(List<ProvinceListModel> provinceList) {
    }
}
