package com.renralia.phone_recycle.db;

import java.io.Serializable;

/**
 * A model found by a keyword search: its id in the catalogue, name and the best price it can get.
 */
public class ProductListDataBean implements Serializable {
    private int id;
    private String name;
    private int maxPrice;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The price with the best answers, -1 when the model is not taken. */
    public int getMaxPrice() {
        return maxPrice;
    }
}
