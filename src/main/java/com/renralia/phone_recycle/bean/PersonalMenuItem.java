package com.renralia.phone_recycle.bean;

import android.view.View;

/**
 * A row of the personal centre's menu: icon, title, a red dot when set, a text on the right, and what a tap does.
 */
public class PersonalMenuItem {
    private int iconRes;
    private String title;
    private boolean showDot;
    private String rightText;
    private View.OnClickListener listener;

    public PersonalMenuItem(int iconRes, String title, boolean showDot, String rightText, View.OnClickListener listener) {
        this.iconRes = iconRes;
        this.title = title;
        this.showDot = showDot;
        this.rightText = rightText;
        this.listener = listener;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowDot() {
        return showDot;
    }

    public String getRightText() {
        return rightText;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
