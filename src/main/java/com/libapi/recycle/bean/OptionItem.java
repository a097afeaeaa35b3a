package com.libapi.recycle.bean;

import java.io.Serializable;

/**
 * One answer of an evaluation option (e.g. "screen cracked").
 */
public class OptionItem implements Serializable {
    private int id;
    private String text;
    /** A picture of the answer and what it means, when the service has them. */
    private String imageUrl;
    private String description;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }
}
