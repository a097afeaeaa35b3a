package com.renralia.phone_recycle.wheel.view;

import android.content.Context;

/**
 * The items of a WheelView from an array, shown by their toString.
 */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        T item = index >= 0 && index < items.length ? items[index] : null;
        return item == null ? "" : item.toString();
    }
}
