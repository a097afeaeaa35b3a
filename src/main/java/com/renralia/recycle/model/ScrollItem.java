package com.renralia.recycle.model;

/**
 * One row of the scrolling option list: an answer (item) of an evaluation option, checked or not.
 */
public class ScrollItem {
    private final int optionId;
    private final int itemId;
    private final String optionTitle;
    private final String text;
    private final String imageUrl;
    private final String description;
    private boolean checked;

    public ScrollItem(int optionId, int itemId, String optionTitle, String text, String imageUrl, String description, boolean checked) {
        this.optionId = optionId;
        this.itemId = itemId;
        this.optionTitle = optionTitle;
        this.text = text;
        this.imageUrl = imageUrl;
        this.description = description;
        this.checked = checked;
    }

    public int getOptionId() {
        return optionId;
    }

    public int getItemId() {
        return itemId;
    }

    public String getOptionTitle() {
        return optionTitle;
    }

    public String getText() {
        return text;
    }

    /** The answer's picture, null when it has none. */
    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
