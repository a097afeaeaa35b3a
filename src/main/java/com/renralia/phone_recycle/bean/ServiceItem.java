package com.renralia.phone_recycle.bean;

/**
 * A service promise shown on the price page: its icon and title.
 */
public class ServiceItem {
    private final int iconRes;
    private final int titleRes;

    public ServiceItem(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
