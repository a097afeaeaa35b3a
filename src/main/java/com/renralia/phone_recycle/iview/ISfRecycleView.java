package com.renralia.phone_recycle.iview;

import com.libapi.recycle.modelreflact.ProvinceListModel;

import java.util.List;

/**
 * The SF pickup booking screen: the area list, the booking sent, the result.
 */
public interface ISfRecycleView {
    void refreshAreaView(List<ProvinceListModel> provinceList);

    void showLoadingMessage();

    void dismissLoadingMessage();

    void showMessage(String errMsg);

    void jumpToResultPage();
}
