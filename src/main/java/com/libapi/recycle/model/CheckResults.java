package com.libapi.recycle.model;

import java.util.List;

/**
 * The check results stored so far, one per check key, in the order the keys were first stored.
 */
public class CheckResults {
    private final List<TouchCheckItem> items;

    public CheckResults(List<TouchCheckItem> items) {
        this.items = items;
    }

    public List<TouchCheckItem> getItems() {
        return items;
    }
}
