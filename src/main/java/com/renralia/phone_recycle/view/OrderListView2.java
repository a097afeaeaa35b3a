/*
 * Lets one order list tab's presenter replace or append a page of orders, control the refresh
 * spinner, show a toast and open an order's detail.
 */
package com.renralia.phone_recycle.view;

import com.libapi.recycle.bean.OrderListResponse;
import com.libapi.recycle.modelreflact.OrderDetailResponseModel;

/**
 * One tab of the order list.
 */
public interface OrderListView2 {
    void appendOrders(OrderListResponse response);

    void showOrders(OrderListResponse response);

    void setRefreshing(boolean flag);

    void showToast(String s);

    void openOrderDetail(OrderDetailResponseModel model);
}
