package com.libapi.recycle.modelreflact;

import java.io.Serializable;

/**
 * A price quote: price in yuan (-1 = none) and the month it dates from (yyyy-MM).
 */
public class EvaluateResultModel implements Serializable {
    private String evaluateId;
    private int price;
    private String data;

    public int getPrice() {
        return price;
    }

    public String getData() {
        return data;
    }
}
