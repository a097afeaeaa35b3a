/*
 * One model in a product list: numeric id, name, picture and the highest price offered, all
 * read-only.
 */
package com.libapi.recycle.modelreflact;

import java.io.Serializable;

/**
 * One model in a product list.
 */
public class ProductListBean implements Serializable {
    private int id;
    private String name;
    private String picture;
    private int maxPrice;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public int getMaxPrice() {
        return maxPrice;
    }
}
