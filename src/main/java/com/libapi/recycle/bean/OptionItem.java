package com.libapi.recycle.bean;

import java.io.Serializable;

/**
 * One answer of an evaluation option (e.g. "screen cracked").
 */
public class OptionItem implements Serializable {
    private int id;
    private String text;

    public OptionItem() {
    }

    public OptionItem(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
