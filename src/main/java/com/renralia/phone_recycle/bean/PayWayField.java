package com.renralia.phone_recycle.bean;

import java.io.Serializable;

/**
 * One input row of a payway form: its title, the payway field it fills (key "name", "account" or
 * "bankname"), the value typed, its icon, its hint, and the row's mode (1 or 2, as the screens give it).
 */
public class PayWayField implements Serializable {
    private final String title;
    private final String key;
    private String value;
    private final int icon;
    private final String hint;
    private final int mode;

    public PayWayField(String title, String key, String value, int icon, String hint, int mode) {
        this.title = title;
        this.key = key;
        this.value = value;
        this.icon = icon;
        this.hint = hint;
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public String getHint() {
        return hint;
    }

    public int getMode() {
        return mode;
    }
}
