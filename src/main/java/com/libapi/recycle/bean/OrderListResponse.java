/*
 * Wraps one page of orders as a list that may be null.
 */
package com.libapi.recycle.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's orders.
 */
public class OrderListResponse implements Serializable {
    private List<OrderListItem> orders;

    public List<OrderListItem> getOrders() {
        return orders;
    }

    /**
     * A null list counts as empty, so check this before iterating getOrders.
     */
    public boolean isEmpty() {
        return orders == null || orders.isEmpty();
    }
}
