/*
 * Lets the message list presenter drive refreshing, replace or append pages of notifications, mark
 * the end or an empty list, and open a tapped order's detail.
 */
package com.renralia.phone_recycle.view;

import com.libapi.recycle.modelreflact.NotifyListModel;
import com.libapi.recycle.modelreflact.OrderDetailResponseModel;

import java.util.List;

/**
 * The message list.
 */
public interface MessageView {
    void setRefreshing(boolean flag);

    void showMessages(List<NotifyListModel> notifyListModel);

    void appendMessages(List<NotifyListModel> notifyListModel);

    void showNoMore();

    void showEmpty();

    void showToast(String s);

    void openOrderDetail(OrderDetailResponseModel model);

    void showLoading();

    void hideLoading();
}
