package com.renralia.phone_recycle.view;

/**
 * The order status screen (it shows the history it is given).
 */
public interface OrderStatusView {
}
