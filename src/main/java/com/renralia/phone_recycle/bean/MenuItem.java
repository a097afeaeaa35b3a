package com.renralia.phone_recycle.bean;

import android.view.View;

/**
 * A row of the settings menu: its title, the icon at its end, what a tap on it does, and whether it carries the
 * new-version mark.
 */
public class MenuItem {
    private final String title;
    private final int iconRes;
    private final View.OnClickListener listener;
    private boolean hasUpdate;

    public MenuItem(String title, int iconRes, View.OnClickListener listener) {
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

    public View.OnClickListener getListener() {
        return listener;
    }

    public boolean isHasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }
}
