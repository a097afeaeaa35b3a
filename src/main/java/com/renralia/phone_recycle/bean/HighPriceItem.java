package com.renralia.phone_recycle.bean;

/**
 * A model of the high-price campaign with the price offered for it (yuan).
 */
public class HighPriceItem {
    private int productId;
    private String productName;
    private int price;

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getPrice() {
        return price;
    }
}
