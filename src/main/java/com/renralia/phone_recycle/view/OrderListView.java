package com.renralia.phone_recycle.view;

/**
 * The order list screen (its tabs show the lists through OrderListView2).
 */
public interface OrderListView {
}
