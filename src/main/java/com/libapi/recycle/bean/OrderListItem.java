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
}
