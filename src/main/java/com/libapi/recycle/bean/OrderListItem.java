/*
 * Holds one order's ids, status text, model name, price and creation time for the order list, read
 * only through getters because the class has no setters.
 */
package com.libapi.recycle.bean;

import java.io.Serializable;

/**
 * One order in the user's order list.
 */
public class OrderListItem implements Serializable {
    private String orderId;
    private String orderNumber;
    private String statusName;
    private String modelName;
    private int price;
    private long createTime;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getModelName() {
        return modelName;
    }

    public int getPrice() {
        return price;
    }

    public long getCreateTime() {
        return createTime;
    }
}
