package com.libapi.recycle.model;

/**
 * One stored check result: the check's key (touch, wifi, camera...) and "ok" or "no".
 */
public class TouchCheckItem {
    private final String type;
    private final String result;

    public TouchCheckItem(String type, String result) {
        this.type = type;
        this.result = result;
    }

    public String getType() {
        return type;
    }

    public String getResult() {
        return result;
    }
}
