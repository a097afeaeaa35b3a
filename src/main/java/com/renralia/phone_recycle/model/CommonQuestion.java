package com.renralia.phone_recycle.model;

/**
 * A tile of the help centre: its title, its icon and what a tap on it opens.
 */
public class CommonQuestion {
    private final String title;
    private final int iconRes;
    private final OnQuestionClickListener listener;

    public CommonQuestion(String title, int iconRes, OnQuestionClickListener listener) {
        this.title = title;
        this.iconRes = iconRes;
        this.listener = listener;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public OnQuestionClickListener getListener() {
        return listener;
    }

    public interface OnQuestionClickListener {
        void onClick();
    }
}
